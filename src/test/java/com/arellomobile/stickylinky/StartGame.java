package com.arellomobile.stickylinky;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import com.android.vending.billing.MarketBillingService;

/**
 * Starts the game under Robolectric, the host that runs the app here, with the log on the
 * console: not a test, it asserts nothing. Run it with
 * mvn -B test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		// The store app's billing service (its stand-in), bound as Android would bind it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", MarketBillingService.class.getName()),
				Robolectric.setupService(MarketBillingService.class).onBind(null));
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();

		// The GL thread's part: the surface is created and sized, then one frame is drawn.
		GameRenderer renderer = ReflectionHelpers.getField(activity, "gameRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);

		View view = ReflectionHelpers.getField(activity, "gameView");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100f, 100f, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		controller.pause().stop().destroy();
	}
}
