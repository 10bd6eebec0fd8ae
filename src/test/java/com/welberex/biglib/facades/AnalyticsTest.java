/*
 * Reads the Robolectric log to check what the analytics facades report. A game event reaches both
 * tracking tags inside a session that the activity's stop ends. Two base activity kinds track a
 * fresh app start, while the other two track sessions and page views. The Flurry adapter's calls
 * each map to one agent line. The log helper joins messages so one string comparison checks both
 * content and order.
 */
package com.welberex.biglib.facades;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import com.arellomobile.stickylinky.GameActivity;
import com.arellomobile.stickylinky.common.EventsStatistic;
import com.welberex.biglib.utils.flurry.FlurryAgentAdapter;
import com.welberex.biglib.utils.tracking.startapp.StartAppActivity;
import com.welberex.biglib.utils.tracking.startapp.StartAppFragmentActivity;
import com.welberex.biglib.utils.tracking.usual.AppTrackerActivity;
import com.welberex.biglib.utils.tracking.usual.AppTrackerFragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    static final String FLURRY_SESSION = "onStartSession(YOUR_FLURRY_API_KEY);";

    /**
     * Messages are grouped tag by tag in the order given, not interleaved by time, and each is
     * ended by ';'; a tag with no entries adds nothing.
     */
    static String log(String... tags) {
        StringBuilder b = new StringBuilder();
        for (String t : tags) for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(t)) b.append(i.msg).append(';');
        return b.toString();
    }

    @Test
    public void gameEventReachesBothAndStartStopFramesTheSession() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        EventsStatistic.levelStart("3");
        c.stop();
        assertTrue(log("AppsFlyer").contains("sendTrackingWithEvent(YOUR_APPSFLYER_DEV_KEY, Level_3_Start, );"));
        String f = log("FlurryAgent");
        // endsWith proves the event was logged before onEndSession, which c.stop() brings about.
        assertTrue(f, f.contains(FLURRY_SESSION) && f.endsWith("logEvent(Level_3_Start);onEndSession();"));
    }

    @Test
    public void baseActivitiesTrackFreshStartsAndSessions() {
        String start = "sendTracking(YOUR_APPSFLYER_DEV_KEY);register(YOUR_PUSHWOOSH_APP_ID, YOUR_SENDER_ID);"
                + "register(com.welberex.StickyLinky);";
        // Expected tail: the first instance starts a session and recreate's teardown ends it. The
        // new instance, having saved state, then logs a page view and starts a fresh session.
        String session = FLURRY_SESSION + "onEndSession();onPageView();" + FLURRY_SESSION;
        Class<?>[] k = {StartAppActivity.class, StartAppFragmentActivity.class,
                AppTrackerActivity.class, AppTrackerFragmentActivity.class};
        for (int i = 0; i < 4; i++) {
            // Cleared for each class so each is judged on its own lines only.
            ShadowLog.clear();
            // recreate() starts again with saved state: no second app start, a page view.
            Robolectric.buildActivity(k[i].asSubclass(Activity.class)).setup().recreate();
            String got = log("AppsFlyer", "PushManager", "SponsorPayAdvertiser", "FlurryAgent");
            // The first two kinds must log exactly one app start and no Flurry lines, with
            // recreation adding nothing. The last two must end with the session sequence and never
            // register.
            assertTrue(k[i] + got, i < 2 ? got.equals(start) : got.endsWith(session) && !got.contains("register"));
        }
    }

    @Test
    public void flurryAdapterTimedEventUserDataAndPageViewOnRecreation() {
        // The adapter comes from an activity that is built but not set up; the log is cleared
        // afterwards so nothing logged while obtaining it is compared.
        FlurryAgentAdapter f = FlurryAgentAdapter.getInstance(Robolectric.buildActivity(Activity.class).get());
        ShadowLog.clear();
        f.logEvent("Boss", true);
        f.logEventEnds("Boss");
        f.setUserId("u1");
        f.setAge(30);
        // Male is sent as 1 and female as 0, in call order.
        f.setGenderMale();
        f.setGenderFemale();
        // A null bundle, as on a fresh create, logs nothing; a non-null one, as on recreation,
        // logs onPageView.
        f.onActivityCreated(null);
        f.onActivityCreated(new Bundle());
        assertEquals("logEvent(Boss, timed);endTimedEvent(Boss);setUserId(u1);setAge(30);setGender(1);"
                + "setGender(0);onPageView();", log("FlurryAgent"));
    }
}
