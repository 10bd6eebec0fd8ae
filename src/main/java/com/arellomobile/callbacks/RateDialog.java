/*
 * Shows a three-button rating prompt whose title, message and button labels come from the native
 * Services.textLookup. The user's choice is reported both to native code and to EventsStatistic.
 */
package com.arellomobile.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welberex.StickyLinky.R;
import com.arellomobile.stickylinky.GameActivity;
import com.arellomobile.stickylinky.common.EventsStatistic;

/**
 * Dialog to show rate a game.
 */
public class RateDialog {

    public static void ShowDialog() {
        // AlertDialog must be built and shown on the UI thread, so the work is posted to
        // GameActivity even when ShowDialog is called from a native or background thread.
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.getContext());
                builder.setTitle(Services.textLookup("rate_me_title"));
                builder.setIcon(R.drawable.icon);
                builder.setMessage(Services.textLookup("rate_me_text"));
                builder.setPositiveButton(Services.textLookup("rate_me_yes"),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Only the positive and negative buttons reach native code. The neutral
                        // button records a statistic and nothing else, and cancelling with the
                        // back key calls nothing, since no cancel listener is set.
                        OnRate();
                        EventsStatistic.rateItYes();
                    }
                });
                builder.setNeutralButton(Services.textLookup("rate_me_later"),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        EventsStatistic.rateItLater();
                    }
                });
                builder.setNegativeButton(Services.textLookup("rate_me_no"),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        OnRefusedToRate();
                        EventsStatistic.rateItNo();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private static native void OnRate();

    private static native void OnRefusedToRate();
}
