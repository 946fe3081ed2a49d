package jallavo.mootor.helium;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The activity's GL view: renders through a RenderWrapper and hands pause and resume on to it, so
 * the music pauses and plays with the activity.
 */
public class TouchSurfaceView extends GLSurfaceView {
	RenderWrapper mRenderer;
	
	public TouchSurfaceView(Context context) {
		super(context);
		mRenderer = new RenderWrapper(false, context);
		// GLSurfaceView accepts setRenderer only once per view, and it starts the GL thread that
		// calls the renderer.
		setRenderer(mRenderer);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mRenderer.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mRenderer.onResume();
	}
}
