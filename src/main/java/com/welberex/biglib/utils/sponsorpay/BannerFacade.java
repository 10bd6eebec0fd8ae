/*
 * Listeners live in one static list shared by every caller. Adding a listener registers it once
 * and always fires a fresh banner request. Whatever listeners are in the list when a banner
 * arrives all receive it. Removing a listener only drops it, so a request already in flight still
 * completes and reaches the listeners that remain.
 */
package com.welberex.biglib.utils.sponsorpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welberex.biglib.R;
import com.sponsorpay.sdk.android.publisher.SPOfferBannerListener;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SponsorPay user id and offer banners. Each added listener asks SponsorPay for a banner; a banner
 * that arrives goes to every listener still registered at that moment.
 */
public class BannerFacade {

    public interface BannerHelperCallBack {
        void onBannerReceived(View banner);
    }

    /**
     * Copy-on-write lets the delivery loop iterate a snapshot while listeners are added or
     * removed, with no ConcurrentModificationException.
     */
    private static final List<BannerHelperCallBack> sListeners = new CopyOnWriteArrayList<BannerHelperCallBack>();

    public static String getUserId(Context context) {
        return context.getString(R.string.offer_wall_user_id);
    }

    public static void addBannerListener(Activity activity, BannerHelperCallBack listener) {
        // A null listener returns before any request is made.
        if (listener == null) {
            return;
        }
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        // Requested even when the listener was already registered, so each call adds one request
        // and, if a banner comes, one more delivery to every listener.
        SponsorPayPublisher.requestOfferBanner(activity, getUserId(activity), new SPOfferBannerListener() {

            @Override
            public void onSPOfferBannerAvailable(View banner) {
                for (BannerHelperCallBack callBack : sListeners) {
                    callBack.onBannerReceived(banner);
                }
            }

            @Override
            public void onSPOfferBannerNotAvailable() {
                Log.d(BannerFacade.class.getSimpleName(), "No offer banner available");
            }

        });
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeBannerListener(BannerHelperCallBack listener) {
        sListeners.remove(listener);
    }

}
