/*
 * Provides the game's GL view and forwards input to native code: touches when at most two pointers
 * are down, and the back key. Both are gated by a static input flag that GameActivity sets on
 * resume and clears on pause.
 */
package com.arellomobile.stickylinky;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

class GameGLSurfaceView extends GLSurfaceView {
	
	/**
	 * Static, so the activity can toggle it without a view reference; it applies to every instance
	 * at once.
	 */
	private static boolean inputActive = false;
	
	final private static String TAG = "GameGLSurfaceView";
	
	public GameGLSurfaceView(Context context) {
		super(context);
	    requestFocus();
	    setFocusableInTouchMode(true);
	}
	
	public static void disableInput() {
		inputActive = false;
	}
	
	public static void enableInput() {
		inputActive = true;
	}
    
	/**
	 * Only KEYCODE_BACK is passed on, and nothing at all while input is disabled.
	 */
	public boolean keyIsListen(int nKeyCode)
	{
		if(inputActive == false)
			return false;

		switch(nKeyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return false;
	}

	public boolean keyDown(int nKeyCode, final KeyEvent event) {
		
		if(!keyIsListen(nKeyCode)) {
			return false;
		}
		
		Log.d(TAG, String.format("onKeyDown( %1$d, ... )", nKeyCode));

	    // The event's action tells native code down from up, so keyDown and keyUp make the same
	    // call.
	    nativeOnKeyEvent(event.getAction(), event.getKeyCode(), event.getUnicodeChar());
		
		return true;
	}
	
	public boolean keyUp(int nKeyCode, final KeyEvent event) {
		
		if(!keyIsListen(nKeyCode)) {
			return false;
		}
		
		Log.d(TAG, String.format("onKeyUp( %1$d, ... )", nKeyCode));

		nativeOnKeyEvent(event.getAction(), event.getKeyCode(), event.getUnicodeChar());

		return true;
	}
	
	@Override
     public boolean onTouchEvent(final MotionEvent event) {
		
		// Touches with three or more pointers are consumed without being forwarded.
		if (event.getPointerCount() > 2)
			return true;

        // Each pointer is first reported with the raw action, which for pointer events still
        // carries the pointer-index bits.
        for (int i=0; i<event.getPointerCount(); ++i) {
            nativeOnTouchEvent(event.getPointerId(i), event.getAction(), event.getX(i), event.getY(i));
        }

        switch( event.getAction() & MotionEvent.ACTION_MASK )
        {
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // For a secondary pointer, the index is taken from the action and that pointer is
                // sent again as a plain down event. For example, action 0x105 gives index 1.
                // ACTION_POINTER_UP below is handled the same way with an up event.
                int nPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int nPointerId = event.getPointerId(nPointerIndex);
                nativeOnTouchEvent(nPointerId, MotionEvent.ACTION_DOWN, event.getX(nPointerIndex), event.getY(nPointerIndex));
                break;
            }
            
            case MotionEvent.ACTION_POINTER_UP:
            { 
                int nPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int nPointerId = event.getPointerId(nPointerIndex);
                nativeOnTouchEvent(nPointerId, MotionEvent.ACTION_UP, event.getX(nPointerIndex), event.getY(nPointerIndex));
                break;
            }
        }
       
        // Returns true even for dropped events, so the view keeps receiving the rest of the
        // gesture.
        return true;
     }
	
	private native void nativeOnTouchEvent(int id, int eventType, float x, float y);
	private native void nativeOnKeyEvent(int eventType, int keyCode, int keyUnicode);
}
