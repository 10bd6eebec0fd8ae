/*
 * Drives native rendering from GLSurfaceView callbacks on the GL thread. nativeSurfaceCreated is
 * called only once both a surface creation and a resize have been seen, and the activity's render
 * loop resumes once a surface exists.
 */
package com.arellomobile.stickylinky;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	
	private static final String TAG = "GameRenderer";
	private static native void nativeRender();
	private static native void nativeResize(int width, int height);
	private static native void nativeSurfaceCreated();
	
	private boolean resized = false;
	private boolean created = false;
	
	boolean IsSurfaceCreated()
	{
		return created;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		Log.i(TAG , "onSurfaceCreated");
		// On first creation no resize has happened yet, so the native call waits for
		// onSurfaceChanged; later recreations call it here.
		if (resized) {
			nativeSurfaceCreated();
		}
		created = true;
		GameActivity.getInstance().continueRender();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i(TAG , "onSurfaceChanged");
		nativeResize(w, h);
		if (created) {
			nativeSurfaceCreated();
		}
		resized = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

}
