/*
 * Robolectric tests that GameActivity passes lifecycle, renderer, touch and key events and device
 * queries to the native side. They are checked through lines logged under StickyLinkyNative. Most
 * steps clear the log first so the next assertion sees only that step's calls. nativeCalls is
 * shared with SoundTest.
 */
package com.arellomobile.stickylinky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.arellomobile.callbacks.ServicesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private static List<String> logs(String tag) {
		// Every message for the tag, in log order.
		return ServicesTest.logs(tag, ".*");
	}

	static List<String> nativeCalls() {
		return logs("StickyLinkyNative");
	}

	@Test
	public void lifecycleReachesNativeSideAndServices() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// After setup the native side has been initialised, push registration requested, and an
		// analytics session started.
		assertTrue(nativeCalls().contains("nativeInitActivity(activity)"));
		assertTrue(logs("PushManager").contains("register(YOUR_PUSHWOOSH_APP_ID, YOUR_SENDER_ID)"));
		assertTrue(logs("FlurryAgent").contains("onStartSession(YOUR_FLURRY_API_KEY)"));
		// No surface exists yet, so resuming doesn't resume the native renderer.
		assertFalse(nativeCalls().contains("nativeResume()"));

		// Pause reaches native code, and destroy ends the analytics session.
		controller.pause();
		assertTrue(nativeCalls().contains("nativePause()"));
		controller.stop().destroy();
		assertTrue(logs("FlurryAgent").contains("onEndSession()"));
	}

	@Test
	public void rendererHandsSurfaceAndFramesToNativeSide() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// Private fields are reached through ReflectionHelpers.
		GameRenderer renderer = ReflectionHelpers.getField(controller.get(), "gameRenderer");

		ShadowLog.clear();
		renderer.onSurfaceCreated(null, null);
		// Surface creation resumes native code; a size change sends resize then surface-created;
		// each frame sends one render call.
		assertEquals(List.of("nativeResume()"), nativeCalls());
		ShadowLog.clear();
		renderer.onSurfaceChanged(null, 800, 480);
		assertEquals(List.of("nativeResize(800, 480)", "nativeSurfaceCreated()"), nativeCalls());
		ShadowLog.clear();
		renderer.onDrawFrame(null);
		assertEquals(List.of("nativeRender()"), nativeCalls());

		controller.pause();
		ShadowLog.clear();
		// Once a surface exists, resuming after a pause does call nativeResume.
		controller.resume();
		assertEquals(List.of("nativeResume()"), nativeCalls());
	}

	@Test
	public void touchesAndBackKeyReachNativeSideUntilPause() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		View view = ReflectionHelpers.getField(activity, "gameView");

		ShadowLog.clear();
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		// Arguments are pointer id, action, x and y; ACTION_DOWN is 0.
		assertEquals(List.of("nativeOnTouchEvent(0, 0, 10.0, 20.0)"), nativeCalls());

		ShadowLog.clear();
		// 261 is ACTION_POINTER_DOWN (5) with pointer index 1 shifted into the index bits: 5 | 1
		// << 8 = 261.
		view.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_DOWN));
		// Each pointer's raw event, then the second pointer's down once.
		assertEquals(List.of("nativeOnTouchEvent(0, 261, 10.0, 20.0)", "nativeOnTouchEvent(1, 261, 30.0, 40.0)",
				"nativeOnTouchEvent(1, 0, 30.0, 40.0)"), nativeCalls());
		ShadowLog.clear();
		view.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_UP));
		// Only checks that pointer 1 is reported up (action 1) exactly once.
		assertEquals(1, Collections.frequency(nativeCalls(), "nativeOnTouchEvent(1, 1, 30.0, 40.0)"));

		ShadowLog.clear();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Back down and up are both consumed and passed on with action 0 or 1 and key code 4; the
		// menu key is not passed on.
		assertEquals(List.of("nativeOnKeyEvent(0, 4, 0)", "nativeOnKeyEvent(1, 4, 0)"), nativeCalls());

		controller.pause();
		ShadowLog.clear();
		// After pause, key events reach no native code.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of(), nativeCalls());
	}

	/** Pointer 1 (index 1) goes down or up while pointer 0 stays. */
	private static MotionEvent twoPointers(int action) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits at (10, 20) and pointer 1 at (30, 40).
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		// The index bits pick pointer 1 as the acting pointer. Two pointers, x and y precision 1,
		// and zero for meta, buttons, device, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void deviceInfoForNativeSide() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The profile path is the files directory, and the OBB path follows
		// Android/obb/<package>/main.<version>.<package>.obb with version 1.
		assertEquals(activity.getFilesDir().getPath(), GameActivity.getProfilePath());
		assertTrue(GameActivity.getScreenWidth() > 0 && GameActivity.getScreenHeight() > 0);
		assertTrue(GameActivity.getObbPath().endsWith(
				"/Android/obb/com.welberex.StickyLinky/main.1.com.welberex.StickyLinky.obb"));
		assertEquals(activity.getPackageResourcePath(), GameActivity.getApkPath());
		// CheckPurchase is true in this setup; goBackground moves the task to the back.
		assertTrue(GameActivity.CheckPurchase());
		GameActivity.goBackground();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void exitDialogShowsNativeTextsNoGoesNativeYesFinishes() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameActivity.canCloseApplication();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// In this setup the title reads game_quit and the negative button reads no.
		assertEquals("game_quit", shadowOf(dialog).getTitle());
		assertEquals("no", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

		ShadowLog.clear();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Click handlers are posted, so idling the looper runs them before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("onNo()"), nativeCalls());
		assertFalse(activity.isFinishing());

		GameActivity.canCloseApplication();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
