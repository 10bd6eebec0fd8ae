/*
 * Robolectric test that the PUSH_RECEIVE_EVENT extra is shown as a toast, both when GameActivity
 * is created with it and when a later intent arrives.
 */
package com.arellomobile.stickylinky;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void pushTextShowsAsToastOnStartAndOnNewIntent() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("PUSH_RECEIVE_EVENT", "Level pack ready")).setup();
        assertEquals("Level pack ready", ShadowToast.getTextOfLatestToast());
        // newIntent delivers the intent to the running instance instead of creating a new one.
        c.newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", "New levels"));
        assertEquals("New levels", ShadowToast.getTextOfLatestToast());
    }
}
