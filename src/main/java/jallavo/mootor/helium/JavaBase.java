/*
 * Hosts the game as a full-screen, landscape activity whose only view is a TouchSurfaceView, and
 * bridges it to the native "mootor" library. onCreate reads saved options, per-level values and
 * key bindings from SharedPreferences into three int arrays. Accessors let other code change those
 * arrays, and saveOptions writes them back on pause and on stop. Lifecycle and key events are
 * passed to native methods, and the static instance() hands the activity to code that has no
 * reference to it.
 */
package jallavo.mootor.helium;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class JavaBase extends Activity {
	/**
	 * Assigned as the last step of onCreate, so instance() returns null until the first onCreate
	 * gets that far.
	 */
	static Activity _instance;
	
	private GLSurfaceView mGLSurfaceView;
	public static final String PREFS_NAME = "HeliumPrefs";
	
	/**
	 * Option slots by index: 0 levels unlocked, 1 levels cleared, 2 sound volume, 3 music volume,
	 * 4 on-screen gamepad flag, 5 screen size; the volumes default to 100.
	 */
	public int _optionData[];
	/**
	 * Ten per-level values stored under the keys "l1" to "l10", each defaulting to 0.
	 */
	public int _levelData[];
	/**
	 * Seven key bindings in the order up, down, left, right, jump, pump, drop.
	 */
	public int _keyData[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each getInt default below applies only when its key has never been saved, for example on
		// first launch.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		_optionData = new int[6];
		_optionData[0] = settings.getInt("levelsunlocked", 0);
		_optionData[1] = settings.getInt("levelscleared", 0);
		_optionData[2] = settings.getInt("soundvolume", 100);
		_optionData[3] = settings.getInt("musicvolume", 100);
		_optionData[4] = settings.getInt("onscreengamepad", 1);
		_optionData[5] = settings.getInt("screensize", 100);
		
		_levelData = new int[10];
		_levelData[0] = settings.getInt("l1", 0);
		_levelData[1] = settings.getInt("l2", 0);
		_levelData[2] = settings.getInt("l3", 0);
		_levelData[3] = settings.getInt("l4", 0);
		_levelData[4] = settings.getInt("l5", 0);
		_levelData[5] = settings.getInt("l6", 0);
		_levelData[6] = settings.getInt("l7", 0);
		_levelData[7] = settings.getInt("l8", 0);
		_levelData[8] = settings.getInt("l9", 0);
		_levelData[9] = settings.getInt("l10", 0);
		
		_keyData = new int[7];
		// The first four defaults are W, S, A and D as ASCII codes; the last three are the D-pad's
		// centre and the gamepad's X and Y buttons.
		_keyData[0] = settings.getInt("k_up", 87);
		_keyData[1] = settings.getInt("k_down", 83);
		_keyData[2] = settings.getInt("k_left", 65);
		_keyData[3] = settings.getInt("k_right", 68);
		_keyData[4] = settings.getInt("k_jump", KeyEvent.KEYCODE_DPAD_CENTER);
		_keyData[5] = settings.getInt("k_pump", KeyEvent.KEYCODE_BUTTON_X);
		_keyData[6] = settings.getInt("k_drop", KeyEvent.KEYCODE_BUTTON_Y);
		
		// Window flags and orientation are set before the surface view is attached as content.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		mGLSurfaceView = new TouchSurfaceView(this);
		setContentView(mGLSurfaceView);
		// Set only after the view is in place.
		_instance = this;
	}
	
	public static Activity instance() {
		return _instance;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mootorOnPause();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Native code is paused first, the settings are saved, and then the GL thread is paused.
		mootorOnPause();
		saveOptions();
		mGLSurfaceView.onPause();
	}
	
	/**
	 * Every key written here must match the key read in onCreate, or that value will not survive a
	 * restart; commit writes synchronously on the calling thread.
	 */
	protected void saveOptions() {
		// We need an Editor object to make preference changes.
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putInt("levelsunlocked", _optionData[0]);
	    editor.putInt("levelscleared", _optionData[1]);
	    editor.putInt("soundvolume", _optionData[2]);
	    editor.putInt("musicvolume", _optionData[3]);
	    editor.putInt("onscreengamepad", _optionData[4]);
	    editor.putInt("screensize", _optionData[5]);
	    
	    editor.putInt("l1", _levelData[0]);
	    editor.putInt("l2", _levelData[1]);
	    editor.putInt("l3", _levelData[2]);
	    editor.putInt("l4", _levelData[3]);
	    editor.putInt("l5", _levelData[4]);
	    editor.putInt("l6", _levelData[5]);
	    editor.putInt("l7", _levelData[6]);
	    editor.putInt("l8", _levelData[7]);
	    editor.putInt("l9", _levelData[8]);
	    editor.putInt("l10", _levelData[9]);
	    
	    editor.putInt("k_up", _keyData[0]);
	    editor.putInt("k_down", _keyData[1]);
	    editor.putInt("k_left", _keyData[2]);
	    editor.putInt("k_right", _keyData[3]);
	    editor.putInt("k_jump", _keyData[4]);
	    editor.putInt("k_pump", _keyData[5]);
	    editor.putInt("k_drop", _keyData[6]);

    	// Commit the edits!
    	editor.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Settings are saved here as well as in onPause, so the latest values are written again
		// when the activity leaves the screen.
		saveOptions();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press, including Back, reaches native code before the Back check below.
		mootorBtnDown(keyCode);
		// Only the first Back event is consumed; auto-repeated Back events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mootorBackBtn();
			return true; // Consume the event
		}
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mootorBtnUp(keyCode);
	    return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * This and the accessors below ignore writes to ids at or past the array length and read such
	 * ids as 0; for example, getOption(6) returns 0.
	 */
	public void setOption(int id, int v) {
		if (id < _optionData.length) _optionData[id] = v;
	}
	
	public int getOption(int id) {
		return (id < _optionData.length ? _optionData[id] : 0);
	}
	
	public void setLevelData(int id, int v) {
		if (id < _levelData.length) _levelData[id] = v;
	}
	
	public int getLevelData(int id) {
		return (id < _levelData.length ? _levelData[id] : 0);
	}
	
	public void setBtnData(int id, int v) {
		if (id < _keyData.length) _keyData[id] = v;
	}
	
	public int getBtnData(int id) {
		return (id < _keyData.length ? _keyData[id] : 0);
	}
	
	/**
	 * These are implemented in the mootor library, which the static block loads when the class is
	 * initialised, before any of them can be called.
	 */
	private native void mootorCrash();
	private native void mootorOnPause();
	private native void mootorBackBtn();
	private native void mootorBtnDown(int code);
	private native void mootorBtnUp(int code);
	
	static
	{
	    System.loadLibrary("mootor");
	}
}
