/*
 * Drives the tweet screen from the intent the game's services start, using three instances built
 * from that one intent so each exit runs on its own. Share opens a browser view with the edited
 * text encoded, while the cancel button and back each finish without starting anything. The
 * analytics log must then hold one send and two cancels in that order.
 */
package com.arellomobile.stickylinky.ui;

import static com.arellomobile.callbacks.ServicesTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.arellomobile.callbacks.Services;
import com.arellomobile.stickylinky.ui.activities.TwitterActivity;
import com.welberex.StickyLinky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {
    @Test
    public void sendOrCancel() {
        // start() comes from ServicesTest; showTwitter's intent is read back from that activity's
        // shadow.
        ShadowActivity g = shadowOf(start());
        Services.getInstance().showTwitter();
        Intent in = g.getNextStartedActivity();
        TwitterActivity[] t = new TwitterActivity[3];
        for (int i = 0; i < 3; i++) t[i] = Robolectric.buildActivity(TwitterActivity.class, in).setup().get();
        EditText text = t[0].findViewById(R.id.tweet_message);
        assertEquals("I'm playing Sticky Linky!", text.getText().toString());
        // A space, an ampersand and a hash are each percent-encoded in the URL checked below:
        // space becomes %20, & becomes %26 and # becomes %23.
        text.setText("a b&c#");
        t[0].findViewById(R.id.shareBtn).performClick();
        Intent view = shadowOf(t[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://mobile.twitter.com/intent/tweet?text=a%20b%26c%23", view.getDataString());
        t[1].findViewById(R.id.cancelButton).performClick();
        t[2].onBackPressed();
        for (TwitterActivity a : t) assertTrue(a.isFinishing());
        // Only the share path starts an activity; cancel leaves the started-activity queue empty.
        assertNull(shadowOf(t[1]).getNextStartedActivity());
        // logs filters the FlurryAgent tag by the pattern, so only Twitter_Send and Twitter_Cancel
        // events count, in the order the three instances ran.
        assertEquals(asList("logEvent(Twitter_Send)", "logEvent(Twitter_Cancel)", "logEvent(Twitter_Cancel)"),
                logs("FlurryAgent", ".*Twitter_[SC].*"));
    }
}
