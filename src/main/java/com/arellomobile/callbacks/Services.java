/*
 * Singleton that carries out native requests for outside pages and in-game screens. Each show
 * method opens a URI, starts an activity or shows a dialog, and then records a tap in
 * EventsStatistic. setContext must be called first, because URIs and activities are launched from
 * that stored context. Store targets depend on Const.APP_VERSION. textLookup and
 * nativeUnlockLevelPack are native entry points, and Java code such as RateDialog uses textLookup.
 */
package com.arellomobile.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.welberex.StickyLinky.R;
import com.welberex.biglib.utils.moregames.LaunchEnumMoreGames;
import com.welberex.biglib.utils.moregames.ShowMoreGamesActivity;
import com.welberex.biglib.utils.newsletter.NewsLetterAdapter;
import com.arellomobile.stickylinky.Const;
import com.arellomobile.stickylinky.GameActivity;
import com.arellomobile.stickylinky.MusicChanger;
import com.arellomobile.stickylinky.common.EventsStatistic;
import com.arellomobile.stickylinky.ui.activities.TwitterActivity;

/**
 * Services like facebook, twitter, rate, more games and so on
 */
public class Services {

    private static final String TAG = "Services";

    // Services
    private static final String facebookUri = "http://www.facebook.com/ExampleGames";
    private static final String twitterUri = "http://mobile.twitter.com/";
    /**
     * These are the rate and more-games targets, and showRate and showMoreGame pick among them by
     * Const.APP_VERSION.
     */
    private static final String moreGameUri = "market://search?q=examplegames";
    private static final String rateUri = "https://play.google.com/store/apps/details?id=com.welberex.StickyLinky";
    private static final String amazonRateUri = "http://www.amazon.com/gp/mas/dl/android?p=com.welberex.StickyLinky";
    private static final String amazonMoreGameUri = "http://www.amazon.com/gp/mas/dl/android?p=com.welberex.StickyLinky&showAll=1";

    private static Services instance = null;

    private Context context = null;

    private Services() {
        super();
    }

    public static synchronized Services getInstance() {
        if (instance == null) {
            instance = new Services();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showFacebook() {
        Log.d(TAG, "showFacebook()");
        showUri(facebookUri);
        EventsStatistic.facebookLikeTap();
    }

    public void showTwitter() {
        Log.d(TAG, "showTwitter()");
        // Unlike showUri, this method does not check for a null context, so setContext must
        // already have run. The share text comes from string resources and is passed under the
        // extra key data.
        context.startActivity(new Intent(context, TwitterActivity.class).putExtra("data", context.getResources().getString(R.string.share_text)));
        EventsStatistic.twitterTap();
    }

    public void showRate() {
        Log.d(TAG, "showRate()");
        // Both listed store builds share the first rate URI. A version that is not listed opens
        // nothing, yet rateItTap is still recorded.
        switch (Const.APP_VERSION) {
            case GOOGLE_PLAY_VERSION:
            case PARTNER_VERSION:
                showUri(rateUri);
                break;
            case AMAZON_VERSION:
                showUri(amazonRateUri);
                break;
        }
        EventsStatistic.rateItTap();
    }

    public void showRateDialog() {
        Log.d(TAG, "showRateDialog()");
        RateDialog.ShowDialog();
    }

    public void showMoreGame() {
        Log.d(TAG, "showMoreGame()");
        switch (Const.APP_VERSION) {
            case GOOGLE_PLAY_VERSION:
            case PARTNER_VERSION:
                // For these builds an in-app activity opens on its HOT tab instead of a URI.
                Intent adsActivity = new Intent(context, ShowMoreGamesActivity.class);
                adsActivity.putExtra("launch_tab_to_open", LaunchEnumMoreGames.HOT);
                context.startActivity(adsActivity);
                break;
            case AMAZON_VERSION:
                showUri(amazonMoreGameUri);
                break;
        }
        EventsStatistic.moreGamesTap();
    }

    public void showSponsorPay() {
        Log.d(TAG, "showSponsorPay()");
        GameActivity.unlockStage();
    }

    public void showSubscription() {
        Log.d(TAG, "showSubscription()");
        // MusicChanger is told about the activity switch before the newsletter is shown.
        MusicChanger.OnActivitySwitch();
        NewsLetterAdapter.showNewsLetter(getContext());
        EventsStatistic.subscribeTap();
    }

    public boolean isHTCDevice() {
       // Returns true when the manufacturer string from Build begins with this prefix; the check
       // is case-sensitive.
       return Build.MANUFACTURER.startsWith("HTC");
    }

    public static native String textLookup(String tagName);

    public static native void nativeUnlockLevelPack();

    /**
     * Does nothing when no context is set. Any exception from parsing or starting the view intent,
     * such as when no app can handle it, is printed and swallowed, so the caller carries on.
     */
    private void showUri(String uriStr) {
        if(getContext() != null) {
            try {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                getContext().startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs an event to the statistics.
     *
     * @param eventName
     */
    public void logEvent(final String eventName) {
        EventsStatistic.logEvent(eventName);
    }
}
