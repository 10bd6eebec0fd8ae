/*
 * Checks that showMoreGames and showNewsLetter, with and without their second argument, start the
 * more-games and subscriber screens carrying the expected tab or app name. It also checks that
 * calls with a null activity start nothing and don't throw.
 */
package com.welberex.biglib.facades;

import static com.arellomobile.callbacks.ServicesTest.start;
import static com.welberex.biglib.utils.moregames.LaunchEnumMoreGames.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameworkFacadeScreensTest {
    @Test
    public void screens() {
        Activity a = start();
        ShadowActivity s = shadowOf(a);
        // getNextStartedActivity answers the latest first
        FrameworkFacade.showNewsLetter(a, "Other");
        FrameworkFacade.showNewsLetter(a);
        // Read back latest first: the one-argument call below gives HOT, then this explicit
        // DEFAULT follows.
        FrameworkFacade.showMoreGames(a, DEFAULT);
        FrameworkFacade.showMoreGames(a);
        FrameworkFacade.showMoreGames(null);
        FrameworkFacade.showMoreGames(null, HOT);
        FrameworkFacade.showNewsLetter(null);
        FrameworkFacade.showNewsLetter(null, "Other");
        for (Object tab : new Object[] {HOT, DEFAULT}) {
            Intent i = s.getNextStartedActivity();
            assertEquals("com.welberex.biglib.utils.moregames.ShowMoreGamesActivity", i.getComponent().getClassName());
            assertEquals(tab, i.getSerializableExtra("launch_tab_to_open"));
        }
        // Likewise, the one-argument newsletter call uses the app's own name, which is read before
        // "Other".
        for (String name : new String[] {"Sticky Linky", "Other"}) {
            Intent i = s.getNextStartedActivity();
            assertEquals("com.welberex.subscriber.SubscriberActivity", i.getComponent().getClassName());
            assertEquals(name, i.getStringExtra("Application Name"));
        }
        // Exactly four intents: the four null-activity calls added none.
        assertNull(s.getNextStartedActivity());
    }
}
