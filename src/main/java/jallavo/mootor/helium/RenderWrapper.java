/*
 * Implements the GL renderer that drives the native engine and also serves as the game's audio and
 * settings bridge. Surface creation passes the APK path to native init, surface changes pass the
 * new size, and each frame calls native update; a true result stops all audio and finishes the
 * activity. At construction, twenty effect resources are registered. They are played through a
 * SoundPool, or, on devices whose manufacturer string reads Samsung, through up to five
 * MediaPlayers. Static methods read and write the activity's settings arrays via
 * JavaBase.instance(), so they depend on that activity existing.
 */
package jallavo.mootor.helium;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderWrapper implements GLSurfaceView.Renderer {
	private Context _context;
	
	private static SoundPool _soundsPool;
	private static int[] _soundIDs;
	private static int _numSounds;
	/**
	 * Raw resource ids indexed by sound number; playSound takes that index.
	 */
	private static int [] _sounds;
	/**
	 * Copied from the constructor so the static playback methods have a Context for
	 * MediaPlayer.create.
	 */
	private static Context _staticContext;
	private boolean mTranslucentBackground;
	private float mAngle;
	private static boolean _useMediaPlayer = false;
	/**
	 * Fixed five-slot pool used only when _useMediaPlayer is true; _numMediaPlayers counts the
	 * slots filled so far.
	 */
	private static MediaPlayer [] _mediaPlayers;
    private static int _numMediaPlayers = 0;
    
    private static MediaPlayer _musicPlayer = null;
    
    public RenderWrapper(boolean useTranslucentBackground, Context context) {
	    _context = context;
	    _staticContext = _context;
	    initsounds();
    }
    
    public void onPause() {
    	if (_musicPlayer != null) _musicPlayer.pause();
    }
    
    public void onResume() {
    	if (_musicPlayer != null) _musicPlayer.start();
    }
    
    
    @Override
    public void onDrawFrame(GL10 gl) {
    	// A true return from native update ends the game, so audio is released before the activity
    	// closes.
    	if (mootorUpdate()) {
    		stopAllSounds();
    		JavaBase.instance().finish();
    	}
    }	
    
    /**
     * Releases whichever effect backend initsounds chose, then the music player.
     */
    public void stopAllSounds() {
		if (!_useMediaPlayer) {
			_soundsPool.release();
		}
		else {
			
			for (int q = 0; q < _numMediaPlayers; ++q) {
				if (_mediaPlayers [q] != null) {
					_mediaPlayers[q].release();
				}
			}
		}
		
		if (_musicPlayer != null) {
			_musicPlayer.release();
			// Cleared so a later pause or resume does not reach the released player.
			_musicPlayer = null;
		}
	}	
    
    static public void playMusic(int sound){
    	if (_musicPlayer != null) _musicPlayer.release();
    	// Music volume is a percentage scaled to 0..1; for example, a stored 50 gives 0.5 on both
    	// channels.
    	float vol = ((JavaBase)JavaBase.instance())._optionData[3] / 100.0f;
    	_musicPlayer = MediaPlayer.create(_staticContext, R.raw.music2);
    	_musicPlayer.start();
    	_musicPlayer.setLooping(true);
    	_musicPlayer.setVolume(vol, vol);
    }
    
    static public void stopMusic(int sound){
    	if (_musicPlayer != null) _musicPlayer.release();
    	_musicPlayer = null;
    }
	
	static public void playSound(int sound, float vol) {
		// Effect volume is scaled by 150 rather than 100, so a stored 100 gives about 0.667, which
		// is then multiplied by the caller's vol; a vol of 0.5 yields about 0.333.
		float volume = ((JavaBase)JavaBase.instance())._optionData[2] / 150.0f;
		if (sound < _numSounds) {
			if (_useMediaPlayer) {
				
				// Reuse the first finished player, or take a new slot (at most 5)
				int q = 0;
				// Scans the filled slots and stops at the first player that has finished,
				// releasing it so the slot can be refilled. If none has finished, q ends at
				// _numMediaPlayers, which is the next unused slot.
				while (q < _numMediaPlayers && q < 5) {
					if (_mediaPlayers[q] != null) {
						if (!_mediaPlayers[q].isPlaying()) {
							_mediaPlayers[q].release();
							break;
						}
					}
					
					++q;
				}
				
				// With all five slots filled and still playing, q reaches 5 and the effect is
				// dropped.
				if (q < 5) {
					_mediaPlayers[q] = MediaPlayer.create(_staticContext, _sounds[sound]);
					_mediaPlayers[q].start();
					_mediaPlayers[q].setVolume(volume * vol, volume * vol);
					
					// The count grows only when a new slot was taken, not when a finished player
					// was replaced.
					if (q >= _numMediaPlayers) {
						++_numMediaPlayers;
					}
				}
			}
			else
				_soundsPool.play(_soundIDs[sound], volume * vol, volume * vol, 0, 0, 0.f);
		}
	}
	
	static public void setOption(int id, int v) {
		((JavaBase)JavaBase.instance()).setOption(id, v);
	    // Id 3 is the music volume, so changing it is applied at once to any music that is
	    // playing.
	    if (id == 3 && _musicPlayer != null) {
	    	float vol = ((JavaBase)JavaBase.instance())._optionData[3] / 100.0f;
	    	_musicPlayer.setVolume(vol, vol);
	    }
    }
	
	static public int getOption(int id) {
		return ((JavaBase)JavaBase.instance()).getOption(id);
	}
	
	static public void setBtnData(int id, int v) {
    	((JavaBase)JavaBase.instance()).setBtnData(id, v);
	}
	
	static public int getBtnData(int id) {
    	return ((JavaBase)JavaBase.instance()).getBtnData(id);
	}
	
	static public void setLevelData(int id, int v) {
	        ((JavaBase)JavaBase.instance()).setLevelData(id, v);
	}
	
	static public int getLevelData(int id) {
	        return ((JavaBase)JavaBase.instance()).getLevelData(id);
	}
	    
	    /**
	     * The array index assigned to each resource is the sound number used by playSound, so
	     * reordering this list changes which effect each number plays.
	     */
	    private void initsounds() {
		_soundIDs = new int[20];
		_sounds = new int[20];
	    
	    _numSounds = 0;
		
		_sounds[0]  = R.raw.jump;
		_sounds[1]  = R.raw.jump2;
		_sounds[2]  = R.raw.jump3;
		_sounds[3]  = R.raw.jumpjump;
		_sounds[4]  = R.raw.jumpjump2;
		_sounds[5]  = R.raw.pump1;
		_sounds[6]  = R.raw.pump2;
		_sounds[7]  = R.raw.pump3;
		_sounds[8]  = R.raw.stomp1;
		_sounds[9]  = R.raw.stomp2;
		_sounds[10] = R.raw.wing;
		_sounds[11] = R.raw.wing2;
		_sounds[12] = R.raw.star;
		_sounds[13] = R.raw.plask;
		_sounds[14] = R.raw.popballoon;
		_sounds[15] = R.raw.dropballoon;
		_sounds[16] = R.raw.fullballoon;
		_sounds[17] = R.raw.explosion1;
		_sounds[18] = R.raw.sword;
		_sounds[19] = R.raw.plask2;
		
		_numSounds = 20;
		
		Log.i("stuff", "initsound");
		
		String deviceModel = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		
		Log.i("stuff", deviceModel);
		Log.i("stuff", manufacturer);
		
		Log.i("stuff", "initsound2");
		// Samsung devices play effects through MediaPlayer instead of SoundPool
		if (!manufacturer.contains("Samsung") && !manufacturer.contains("SAMSUNG") && !manufacturer.contains("samsung"))
		{
			Log.i("stuff", "initsound3");
			// Allows at most six effects to sound at once on the music stream.
			_soundsPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);

			for (int q = 0; q < _numSounds; ++q) {
				// Loading starts for every effect here, and each returned id is kept at the same
				// index as its resource.
				_soundIDs[q] = _soundsPool.load(_context, _sounds[q], 1);
			}
			_useMediaPlayer = false;
		}
		else {	
			Log.i("stuff", "Samsung!!!!!!");
			
			_useMediaPlayer = true;
			Log.i("stuff", "initsound3");
			_mediaPlayers = new MediaPlayer[5];
			_numMediaPlayers = 0;
		}
		
	}
	
	
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	mootorResize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	// The native engine is given the path of this package's APK; if the package cannot be
    	// found, the renderer throws instead of starting without assets.
    	PackageManager packageManager = _context.getPackageManager();
    	ApplicationInfo applicationInfo = null;
    	try
    	{
    		applicationInfo = packageManager.getApplicationInfo("jallavo.mootor.helium", 0);
    	}
    	catch (final PackageManager.NameNotFoundException e)
    	{
    		e.printStackTrace();
    		throw new RuntimeException("Unable to locate assets, aborting...");
    	}
    	final String apkFilePath = applicationInfo.sourceDir;

    	mootorInit(apkFilePath);
    }
    
    private native void mootorInit(String fn);
    private native void mootorResize(int width, int height);
    private native boolean mootorUpdate();
}
