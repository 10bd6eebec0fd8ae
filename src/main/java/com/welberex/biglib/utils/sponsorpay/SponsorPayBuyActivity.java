/*
 * Opens a SponsorPay offer screen, then asks the currency server whether coins arrived, and
 * returns the outcome to the caller as a Result enum in the RESULT extra. onCreate uses the
 * OPEN_ONE_APP extra to choose between two paths. The single-interstitial path sets
 * mIsNeedToCheckStatus once the ad is about to show, and onResume then runs checkStatus. The full
 * offer wall is started for a result, and onActivityResult runs checkStatus. Each setResult call
 * passes RESULT_OK, so callers must read the RESULT extra to learn what happened.
 */
package com.welberex.biglib.utils.sponsorpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welberex.biglib.R;
import com.sponsorpay.sdk.android.publisher.InterstitialLoader;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayBuyActivity extends Activity {

    /**
     * Values are stored as Serializable extras under RESULT; OK means a positive coin delta,
     * NOT_INSTALL a zero or negative one.
     */
    public enum Result {LOADING_TIME_OUT, REQUEST_ERROR, NOTHING_AVAILABLE, CORE_ERROR, NOT_INSTALL, OK}

    public static final String RESULT = "result";
    /**
     * Boolean intent extra; when absent it reads as false and the full offer wall opens.
     */
    public static final String OPEN_ONE_APP = "open_one_app";
    /**
     * Request code 255, matched in onActivityResult to start the coin check after the offer wall
     * returns.
     */
    private static final int SP_FULL_ACTIVITY_REQUEST_CODE = 0xFF;
    /**
     * Passed as the security token argument of requestNewCoins in checkStatus.
     */
    private static final String SECURITY_TOKEN = "SECURITY_TOKEN_PLACEHOLDER";
    private AlertDialog mProgressDialog;
    private String mUserId;
    /**
     * Set only when an interstitial is about to show, and consumed by the next onResume.
     */
    private boolean mIsNeedToCheckStatus = false;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Built here but shown only by checkStatus; R.string.loading is its message.
        mProgressDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.loading)
                .setCancelable(false)
                .create();
        boolean openOneApp = getIntent().getBooleanExtra(OPEN_ONE_APP, false);

        // Read before either path runs because the offer calls and the later coin request all use
        // this id.
        mUserId = BannerFacade.getUserId(this);

        if (openOneApp) {
            openOneAppWall();
        } else {
            openFullWall();
        }
    }

    private void openOneAppWall() {
        try {
            // The timeout, request-error and no-ad callbacks each finish at once with their
            // matching Result. The show callback does not finish, so the activity waits for the
            // user to come back.
            SponsorPayPublisher.loadShowInterstitial(
                    this,
                    mUserId,
                    new InterstitialLoader.InterstitialLoadingStatusListener() {

                        @Override
                        public void onInterstitialLoadingTimeOut() {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT, Result.LOADING_TIME_OUT);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onInterstitialRequestError() {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT, Result.REQUEST_ERROR);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onNoInterstitialAvailable() {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT, Result.NOTHING_AVAILABLE);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onWillShowInterstitial() {
                            // Deferring to onResume means the coin check runs after the
                            // interstitial is closed, not while it is on screen.
                            mIsNeedToCheckStatus = true;
                        }

                    },
                    false,
                    null,
                    null,
                    10,
                    null
            );
        } catch (Exception e) {
            // Any exception from starting the interstitial is reported as CORE_ERROR.
            Intent intent = new Intent();
            intent.putExtra(RESULT, Result.CORE_ERROR);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void openFullWall() {
        try {
            Intent intent = SponsorPayPublisher.getIntentForOfferWallActivity(this, mUserId);
            // A null intent from the SDK is treated like an empty offer wall and reported as
            // NOTHING_AVAILABLE.
            if (intent != null) {
                startActivityForResult(intent, SP_FULL_ACTIVITY_REQUEST_CODE);
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT, Result.NOTHING_AVAILABLE);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } catch (Exception e) {
            // The log tag is BannerFacade's simple class name.
            Log.e(BannerFacade.class.getSimpleName(), "Error, when offer wall opens", e);
            Intent resultIntent = new Intent();
            resultIntent.putExtra(RESULT, Result.CORE_ERROR);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsNeedToCheckStatus) {
            // Cleared before the check, so later resumes, for example after the progress dialog,
            // do not send a second coin request.
            mIsNeedToCheckStatus = false;
            checkStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The offer wall's own resultCode and data are ignored; only the server's coin delta
        // decides the outcome.
        if (requestCode == SP_FULL_ACTIVITY_REQUEST_CODE) {
            checkStatus();
        }
    }

    private void checkStatus() {
        // The dialog is not cancelable, so it stays up until a server callback or a failed request
        // dismisses it.
        mProgressDialog.show();
        // Both callbacks dismiss the dialog before finishing, so it never outlives the activity's
        // last step.
        SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {

            @Override
            public void onSPCurrencyServerError(CurrencyServerAbstractResponse response) {
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra(RESULT, Result.CORE_ERROR);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response) {
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                // A delta of 5 gives OK; a delta of 0 or -1 gives NOT_INSTALL.
                if (response.getDeltaOfCoins() > 0) {
                    intent.putExtra(RESULT, Result.OK);
                } else {
                    intent.putExtra(RESULT, Result.NOT_INSTALL);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

        };
        try {
            SponsorPayPublisher.requestNewCoins(
                    getApplicationContext(),
                    mUserId,
                    requestListener,
                    null,
                    SECURITY_TOKEN,
                    null
            );
        } catch (RuntimeException e) {
            // Only RuntimeException is caught here; a synchronous failure is mapped to CORE_ERROR
            // just like a server error.
            mProgressDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra(RESULT, Result.CORE_ERROR);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
