/*
 * Checks that PushHandlerWithTrackingActivity routes each push extra to its own hook. This holds
 * both for the intent the activity is created with and for one delivered later through
 * onNewIntent.
 */
package com.welberex.biglib.utils.pushwoosh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushHandlerWithTrackingActivityTest {
    /**
     * Each hook appends its index in keys followed by its argument, so the string shows which hook
     * ran and with what.
     */
    public static class Rec extends PushHandlerWithTrackingActivity {
        String got = "";
        @Override protected void doOnMessageReceive(String s) { got += "0" + s; }
        @Override protected void doOnRegistered(String s) { got += "1" + s; }
        @Override protected void doOnUnregistered(String s) { got += "2" + s; }
        @Override protected void doOnRegisteredError(String s) { got += "3" + s; }
        @Override protected void doOnUnregisteredError(String s) { got += "4" + s; }
    }

    @Test
    public void eachPushExtraReachesItsHandlerOnCreateAndNewIntent() {
        String[] keys = {"PUSH_RECEIVE_EVENT", "REGISTER_EVENT", "UNREGISTER_EVENT",
                "REGISTER_ERROR_EVENT", "UNREGISTER_ERROR_EVENT"};
        for (int i = 0; i < keys.length; i++) {
            ActivityController<Rec> c =
                    Robolectric.buildActivity(Rec.class, new Intent().putExtra(keys[i], "a")).setup();
            c.newIntent(new Intent().putExtra(keys[i], "b"));
            // "a" came in through create and "b" through the new intent. For key 2 the expected
            // string is 2a2b, proving one hook call per intent and none for any other key.
            assertEquals(i + "a" + i + "b", c.get().got);
        }
    }
}
