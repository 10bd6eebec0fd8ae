/*
 * Checks Share's chooser. With no app accepting ACTION_SEND, it shows a toast. After three apps
 * are registered, it lists them with the mail app last, whose intent carries the app's name as
 * subject. Clicking either other row starts that app's send intent with the shared text.
 */
package com.welberex.core.share;

import static com.arellomobile.callbacks.ServicesTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.widget.*;

import com.welberex.biglib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void share() throws Exception {
        Activity a = start();
        new Share(a, "hi").share();
        // No activity handles ACTION_SEND yet, so Share falls back to this toast.
        assertEquals("Sorry, no application to share with was found.", ShadowToast.getTextOfLatestToast());
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        for (String p : new String[] {"com.twitter.android", "com.facebook.katana", "com.example.mail"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            pm.installPackage(info);
            ComponentName c = new ComponentName(p, p + ".Send");
            // Each app gets one sending activity whose filter matches ACTION_SEND with its data
            // type.
            pm.addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
            // Intents resolved for starting match only filters that include the default category.
            f.addCategory(Intent.CATEGORY_DEFAULT);
            // The mail app takes message/rfc822; the other two take text/plain.
            f.addDataType(p.contains("mail") ? "message/rfc822" : "text/plain");
            pm.addIntentFilterForActivity(c, f);
        }
        new Share(a, "hi").share();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_list);
        ListAdapter adapter = list.getAdapter();
        // All three apps are listed, with the mail app at index 2.
        assertEquals(3, adapter.getCount());
        Intent mail = ((SocialNetwork) adapter.getItem(2)).getIntent();
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals("Sticky Linky", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("hi", mail.getStringExtra(Intent.EXTRA_TEXT));
        String[] order = {"com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < 2; i++) {
            // Rows 0 and 1 show their package names in the order given by the order array.
            LinearLayout row = (LinearLayout) adapter.getView(i, null, list);
            assertEquals(order[i], ((TextView) row.findViewById(R.id.share_service)).getText().toString());
            // Clicking a row starts an intent aimed at that row's package and carrying the shared
            // text.
            row.performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(order[i], sent.getPackage());
            assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
