/*
 * Robolectric tests that drive the Services and Achievement singletons against a started
 * GameActivity. Effects are checked through started intents and log lines under the FlurryAgent,
 * StickyLinkyNative and OpenFeint tags. The static logs and start helpers are reused by other test
 * classes. services() reads started activities in order, so each Services call must be consumed
 * before the next one is made.
 */
package com.arellomobile.callbacks;

import static android.content.DialogInterface.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.arellomobile.stickylinky.GameActivity;
import com.welberex.biglib.utils.moregames.LaunchEnumMoreGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Returns the messages logged under tag, in log order, whose whole text matches regex;
     * String.matches anchors both ends, so a pattern such as ".*Facebook.*" is needed to find a
     * substring.
     */
    public static List<String> logs(String tag, String regex) {
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).filter(m -> m.matches(regex))
                .collect(Collectors.toList());
    }

    public static GameActivity start() {
        // Runs the activity through its full startup lifecycle so its services are set up before a
        // test calls them.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Pops the next started intent: explicit intents give their component's class name, and link
     * views give their data URL. It throws NullPointerException when nothing was started.
     */
    static String started(ShadowActivity a) {
        Intent i = a.getNextStartedActivity();
        return i.getComponent() == null ? i.getDataString() : i.getComponent().getShortClassName();
    }

    @Test
    public void services() {
        ShadowActivity a = shadowOf(start());
        Services s = Services.getInstance();
        s.showFacebook();
        assertEquals("http://www.facebook.com/ExampleGames", started(a));
        s.showRate();
        assertEquals("https://play.google.com/store/apps/details?id=com.welberex.StickyLinky", started(a));
        s.showTwitter();
        // peek reads the next intent without removing it, so started() can pop the same intent
        // afterwards.
        assertEquals("I'm playing Sticky Linky!", a.peekNextStartedActivity().getStringExtra("data"));
        assertEquals("com.arellomobile.stickylinky.ui.activities.TwitterActivity", started(a));
        s.showMoreGame();
        assertEquals(LaunchEnumMoreGames.HOT, a.peekNextStartedActivity().getSerializableExtra("launch_tab_to_open"));
        assertEquals("com.welberex.biglib.utils.moregames.ShowMoreGamesActivity", started(a));
        s.showSubscription();
        // Subscription is started for a result with request code 1; delivering both OK and
        // CANCELED checks that each result logs its own event.
        ShadowActivity.IntentForResult r = a.getNextStartedActivityForResult();
        assertEquals(1, r.requestCode);
        assertEquals("com.welberex.subscriber.SubscriberActivity", r.intent.getComponent().getClassName());
        a.receiveResult(r.intent, Activity.RESULT_OK, null);
        a.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        // Only Facebook, RateIT and Subscribe events are kept, in the order they were logged.
        assertEquals(asList("logEvent(FacebookLike_Tap)", "logEvent(RateIT_Tap)", "logEvent(Subscribe_Tap)",
                "logEvent(Subscribe_Yes)", "logEvent(Subscribe_No)"),
                logs("FlurryAgent", ".*(Facebook|RateIT|Subscribe).*"));
        String m = Build.MANUFACTURER;
        // MANUFACTURER is patched by reflection; "HTC One" counts as HTC while lower-case "htc"
        // does not. The real value is restored afterwards so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HTC One");
        assertTrue(s.isHTCDevice());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "htc");
        assertFalse(s.isHTCDevice());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", m);
    }

    @Test
    public void rateDialog() {
        start();
        // Each pass opens a fresh dialog; idling the main looper runs the posted click handler
        // before the next dialog opens.
        for (int button : new int[] {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE}) {
            Services.getInstance().showRateDialog();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the positive and negative buttons reach native code; the neutral button logs only
        // its analytics event.
        assertEquals(asList("OnRate()", "OnRefusedToRate()"), logs("StickyLinkyNative", "On.*"));
        assertEquals(asList("logEvent(RateIT_Yes)", "logEvent(RateIT_Later)", "logEvent(RateIT_No)"),
                logs("FlurryAgent", ".*RateIT.*"));
    }

    @Test
    public void achievements() {
        start();
        Achievement.getInstance().showAchievement();
        Achievement.getInstance().showLeaderBoard();
        Achievement.getInstance().reportLeaderBoard(50);
        Achievement.getInstance().reportAchievement("first");
        // Expected in call order, with a GetID() line logged between the dashboard lines and the
        // score submission.
        assertEquals(asList("Showing open feint dashboard: OpenFeintWindowIDAchievments",
                "Showing open feint dashboard: OpenFeintWindowIDHighscores", "GetID()",
                "Request to submit score 50 to leaderboard 211912", "Request to unlock achievement first"),
                logs("OpenFeint", ".*"));
    }
}
