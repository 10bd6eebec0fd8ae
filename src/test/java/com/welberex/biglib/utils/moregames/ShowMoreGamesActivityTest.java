/*
 * Starts ShowMoreGamesActivity twice, once from the services' more-games intent and once from an
 * empty intent. Each time it checks that the activity shows a dialog, forwards to the more-games
 * module's screen with a tab, finishes itself, and drops the dialog once paused and stopped.
 */
package com.welberex.biglib.utils.moregames;

import static com.arellomobile.callbacks.ServicesTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.arellomobile.callbacks.Services;
import com.welberex.moregames.api.LaunchEnum;
import com.welberex.moregames.api.MoreGamesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowMoreGamesActivityTest {
    @Test
    public void opensModuleOnTab() {
        android.app.Activity g = start();
        Services.getInstance().showMoreGame();
        Intent hot = shadowOf(g).getNextStartedActivity();
        // The empty intent has no tab extra, so the module gets DEFAULT; the services' intent
        // yields HOT.
        for (Intent in : new Intent[] {hot, new Intent()}) {
            ActivityController<ShowMoreGamesActivity> c = Robolectric.buildActivity(ShowMoreGamesActivity.class, in).setup();
            // The latest dialog is the one this instance just showed.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            Intent m = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(MoreGamesActivity.class.getName(), m.getComponent().getClassName());
            assertEquals(in == hot ? LaunchEnum.HOT : LaunchEnum.DEFAULT, m.getSerializableExtra(MoreGamesActivity.EXTRA_TAB));
            // It finishes right after forwarding, yet its dialog stays showing until the
            // controller pauses and stops it.
            assertTrue(c.get().isFinishing());
            c.pause().stop();
            assertFalse(d.isShowing());
        }
    }
}
