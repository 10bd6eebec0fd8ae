/*
 * Static launchers that let the application open library screens and services. The more-games and
 * newsletter screens are started with Intents that carry their options as extras. Payments go to
 * the shared PaymentFacade instance, and banner callbacks are added and removed through
 * BannerFacade. The SponsorPay screen is started for a result, so the caller gets it back under
 * its own request code. The more-games and newsletter launchers do nothing when the context is
 * null; the SponsorPay launchers have no such check.
 */
package com.welberex.biglib.facades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welberex.biglib.R;
import com.welberex.biglib.utils.moregames.LaunchEnumMoreGames;
import com.welberex.biglib.utils.moregames.ShowMoreGamesActivity;
import com.welberex.biglib.utils.payment.PaymentFacade;
import com.welberex.biglib.utils.sponsorpay.BannerFacade;
import com.welberex.biglib.utils.sponsorpay.SponsorPayBuyActivity;
import com.welberex.subscriber.SubscriberActivity;

/**
 * In this class you can find different main functional "Bridges" from
 * application to other libraries
 */
public class FrameworkFacade {

  public static void showMoreGames(Context context) {
    if (context != null) {
      Intent intent = new Intent(context, ShowMoreGamesActivity.class);
      // The one-argument form always opens the HOT tab; use the two-argument form to choose
      // another tab.
      intent.putExtra("launch_tab_to_open", LaunchEnumMoreGames.HOT);
      context.startActivity(intent);
    }
  }
  
  public static void showMoreGames(Context context, LaunchEnumMoreGames launch) {
    if (context != null) {
      Intent intent = new Intent(context, ShowMoreGamesActivity.class);
      intent.putExtra("launch_tab_to_open", launch);
      context.startActivity(intent);
    }
  }

  public static void showNewsLetter(Context context) {
    // Passing null makes the overload below fall back to the app_name string resource.
    showNewsLetter(context, null);
  }

  public static void showNewsLetter(Context context, String applicationName) {
    if (context != null) {
      if (applicationName == null) {
        applicationName = context.getString(R.string.app_name);
      }
      Intent intent = new Intent(context, SubscriberActivity.class);
      intent.putExtra("Application Name", applicationName);
      context.startActivity(intent);
    }
  }

  public static void makePayment(final Activity activity, final String productDescription,
      final PaymentFacade.PaymentListener listener) {
    // All three payment overloads forward their arguments unchanged to the PaymentFacade
    // singleton.
    PaymentFacade.getInstance().makePayment(activity, productDescription, listener);
  }

  public static void makePayment(final Activity activity, final String productDescription,
      final String errorPayment, final double credits, final PaymentFacade.PaymentListener listener) {
    PaymentFacade.getInstance().makePayment(activity, productDescription, errorPayment, credits,
        listener);
  }

  public static void makePayment(final Activity activity, final String productDescription,
      final String errorPayment, final Integer bmpRes, final Double saving,
      final PaymentFacade.PaymentListener listener) {
    PaymentFacade.getInstance().makePayment(activity, productDescription, errorPayment, bmpRes,
        saving, listener);
  }

  // Add SponsorPay Banner CallBack Listener
  public static void addBannerListener(Activity activity, BannerFacade.BannerHelperCallBack listener) {
    BannerFacade.addBannerListener(activity, listener);
  }

  public static void removeBannerListener(BannerFacade.BannerHelperCallBack listener) {
    BannerFacade.removeBannerListener(listener);
  }

  public static void showSponsorPayActivity(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, SponsorPayBuyActivity.class);
    // open_one_app is always false here; the three-argument form lets the caller set it.
    intent.putExtra("open_one_app", false);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void showSponsorPayActivity(Activity activity, int requestCode,
      boolean openOneApp) {
    Intent intent = new Intent(activity, SponsorPayBuyActivity.class);
    intent.putExtra("open_one_app", openOneApp);
    activity.startActivityForResult(intent, requestCode);
  }

}
