/*
 * Robolectric tests of RenderWrapper's static calls for sound effects, music and engine data. Each
 * test starts a fresh activity through JavaBaseTest.start and reads RenderWrapper's private static
 * fields by reflection to check what they hold.
 */
package jallavo.mootor.helium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RenderWrapperTest {
	/**
	 * Returns the activity through JavaBase.instance, which the started activity sets.
	 */
	private JavaBase start() {
		JavaBaseTest.start(Robolectric.buildActivity(JavaBase.class).setup());
		return (JavaBase) JavaBase.instance();
	}

	/**
	 * The result type is inferred from the assignment, so a wrong target type fails only where the
	 * value is used.
	 */
	private static <T> T field(String name) {
		return ReflectionHelpers.getStaticField(RenderWrapper.class, name);
	}

	@Test
	public void soundsPlayThroughTheSoundPoolAtTheEffectVolume() {
		start();
		RenderWrapper.setOption(2, 75);
		// Only one of these two calls plays plask, and it plays at a left volume of 0.4 with the
		// effect volume at 75.
		RenderWrapper.playSound(13, 0.8f);
		RenderWrapper.playSound(20, 1f);
		List<ShadowSoundPool.Playback> played = shadowOf((SoundPool) field("_soundsPool")).getResourcePlaybacks(R.raw.plask);
		assertEquals(1, played.size());
		assertEquals(0.4f, played.get(0).leftVolume, 1e-6f);
	}

	@Test
	public void onSamsungAtMostFiveMediaPlayersPlayAndAFinishedSlotIsReused() {
		// With the manufacturer set to samsung, effects play through the _mediaPlayers slots.
		ShadowBuild.setManufacturer("samsung");
		start();
		int[] sounds = field("_sounds");
		// Every effect lasts ten seconds except index 2, which at 50 ms finishes during the 100 ms
		// idle below.
		for (int i = 0; i < sounds.length; i++) JavaBaseTest.addMedia(sounds[i], i == 2 ? 50 : 10000);
		List<MediaPlayer> created = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		for (int i = 0; i < 5; i++) RenderWrapper.playSound(i, 0.3f);
		MediaPlayer[] players = field("_mediaPlayers");
		// Snapshot of the slots once all five are playing.
		MediaPlayer[] five = players.clone();
		// Each effect creates only the player that its slot keeps.
		assertEquals(Arrays.asList(five), created);
		// A sixth effect while all five still play must leave every slot as it was.
		RenderWrapper.playSound(5, 0.3f);
		assertArrayEquals(five, players);
		for (MediaPlayer player : players) {
			assertTrue(player.isPlaying());
			assertEquals(0.2f, shadowOf(player).getLeftVolume(), 1e-6f);
		}
		MediaPlayer finished = players[2];
		// Idling the main looper past 50 ms delivers the completion of the player in slot 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The next effect releases that finished player and starts its own in the freed slot.
		RenderWrapper.playSound(7, 1f);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
		assertTrue(players[2].isPlaying());

		// A new start has all five slots again.
		start();
		RenderWrapper.playSound(0, 1f);
		assertTrue(((MediaPlayer[]) field("_mediaPlayers"))[0].isPlaying());
	}

	@Test
	public void musicLoopsAtTheMusicVolumeFollowsItAndStops() {
		start();
		// A music volume of 50 gives the player a left volume of 0.5, and setting it to 20 below
		// changes the playing player to 0.2.
		RenderWrapper.setOption(3, 50);
		MediaPlayer music = JavaBaseTest.playMusic();
		assertTrue(music.isLooping() && music.isPlaying());
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 1e-6f);
		RenderWrapper.setOption(3, 20);
		assertEquals(0.2f, shadowOf(music).getLeftVolume(), 1e-6f);
		// Stopping releases the player, leaving it in the END state.
		RenderWrapper.stopMusic(0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void engineDataCallsActOnTheActivityAndIgnoreIdsPastTheEnd() {
		JavaBase activity = start();
		RenderWrapper.setOption(1, 7);
		// Ids equal to the array lengths (6 options, 10 levels, 7 keys) are ignored on set and
		// read back as 0.
		RenderWrapper.setOption(6, 9);
		RenderWrapper.setLevelData(0, 2);
		RenderWrapper.setLevelData(10, 9);
		RenderWrapper.setBtnData(6, 33);
		RenderWrapper.setBtnData(7, 9);
		// Setters write straight into the activity's arrays, and getters read them back.
		assertEquals(7, activity._optionData[1]);
		assertEquals(7, RenderWrapper.getOption(1));
		assertEquals(2, RenderWrapper.getLevelData(0));
		assertEquals(33, RenderWrapper.getBtnData(6));
		assertEquals(0, RenderWrapper.getOption(6));
		assertEquals(0, RenderWrapper.getLevelData(10));
		assertEquals(0, RenderWrapper.getBtnData(7));
	}
}
