/*
 * Robolectric tests that drive the JavaBase activity through its lifecycle and key events, then
 * call its renderer's GL callbacks by hand, since no GL thread runs here. The static helpers
 * start, addMedia and playMusic are also used by RenderWrapperTest. start needs an activity that
 * has already been set up, so that its content view holds the TouchSurfaceView. The tests cover
 * orientation and window flags, how the back key ends the game, saved settings, music following
 * pause and resume, and that each id in R names its resource.
 */
package jallavo.mootor.helium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JavaBaseTest {
	private ActivityController<JavaBase> controller;
	private JavaBase activity;
	private RenderWrapper renderer;

	/** Starts the activity as Android does, then calls the renderer as the GL thread would. */
	static RenderWrapper start(ActivityController<JavaBase> started) {
		// The content view's first child must be the TouchSurfaceView, or the cast on the next
		// line fails.
		ViewGroup content = started.get().findViewById(android.R.id.content);
		RenderWrapper renderer = ((TouchSurfaceView) content.getChildAt(0)).mRenderer;
		// Null GL arguments are passed because no GL context exists under Robolectric, and 800 by
		// 480 gives a landscape surface.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		return renderer;
	}

	private void start() {
		controller = Robolectric.buildActivity(JavaBase.class).setup();
		activity = controller.get();
		renderer = start(controller);
	}

	/** Lets Robolectric's MediaPlayer open a raw resource, playing for the given milliseconds. */
	static void addMedia(int resId, int duration) {
		// ShadowMediaPlayer looks media up by data source, so this URI, built from the package and
		// the resource id, must match what the player is given; the second MediaInfo argument is a
		// zero preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://jallavo.mootor.helium/" + resId),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	static MediaPlayer playMusic() {
		addMedia(R.raw.music2, 1000);
		// music2 is registered first so that track 0 can open, and the player is then read from
		// RenderWrapper's private static field.
		RenderWrapper.playMusic(0);
		return ReflectionHelpers.getStaticField(RenderWrapper.class, "_musicPlayer");
	}

	private static KeyEvent back(int repeat) {
		// The last argument is the repeat count: 0 marks a fresh press, which
		// firstBackIsConsumedAndSentToTheEngine tells apart from a repeated one.
		return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, repeat);
	}

	@Test
	public void startsLandscapeFullscreenAndRunsTheEngineEachFrame() {
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, JavaBase.instance());
		// A single frame with no input must not end the game.
		renderer.onDrawFrame(null);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void gameEndReleasesTheSoundsAndFinishes() {
		start();
		MediaPlayer music = playMusic();
		// As on a device, the released player throws if a later pause reaches it.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// A fresh back press followed by one frame ends the game and releases the music player.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back(0));
		renderer.onDrawFrame(null);
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// Runs the rest of the lifecycle after the engine has already finished the activity.
		controller.pause().stop().destroy();
	}

	@Test
	public void settingsAndProgressAreSavedAndComeBack() {
		start();
		// Defaults on a first start are six options, ten zeroed level slots and seven key codes.
		assertArrayEquals(new int[] {0, 0, 100, 100, 1, 100}, activity._optionData);
		assertArrayEquals(new int[10], activity._levelData);
		assertArrayEquals(new int[] {87, 83, 65, 68, 23, 99, 100}, activity._keyData);
		RenderWrapper.setOption(5, 80);
		RenderWrapper.setLevelData(9, 3);
		RenderWrapper.setBtnData(4, 62);
		// Pausing writes the options to SharedPreferences, with option 5 stored under the key
		// screensize.
		controller.pause();
		SharedPreferences saved = activity.getSharedPreferences(JavaBase.PREFS_NAME, Context.MODE_PRIVATE);
		assertEquals(80, saved.getInt("screensize", 0));
		// This change comes after the pause and must still come back after stop and a new start.
		RenderWrapper.setOption(0, 4);
		controller.stop();
		start();
		assertArrayEquals(new int[] {4, 0, 100, 100, 1, 80}, activity._optionData);
		assertEquals(3, activity._levelData[9]);
		assertEquals(62, activity._keyData[4]);
	}

	@Test
	public void firstBackIsConsumedAndSentToTheEngine() {
		start();
		// An ordinary key down and up ahead of the back press must not end the game.
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// A back event with repeat count 1 leaves the activity running after the next frame; only
		// the repeat-0 press below is consumed and ends the game.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back(1));
		renderer.onDrawFrame(null);
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back(0)));
		renderer.onDrawFrame(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void musicPausesAndResumesWithTheActivity() {
		start();
		MediaPlayer music = playMusic();
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
	}

	@Test
	public void eachIdInRNamesItsResource() throws Exception {
		// The activity is only built, not set up, because only its resources are needed.
		Resources resources = Robolectric.buildActivity(JavaBase.class).get().getResources();
		// Walks every nested class of R and each of its static fields, checking that the id
		// resolves to package:type/name.
		for (Class<?> type : R.class.getClasses()) {
			for (Field id : type.getFields()) {
				assertEquals("jallavo.mootor.helium:" + type.getSimpleName() + "/" + id.getName(),
						resources.getResourceName(id.getInt(null)));
			}
		}
	}
}
