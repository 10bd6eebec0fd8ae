/*
 * Stand-in for the maker's more-games (cross-promotion) module, which is not available here.
 * It has no catalog: getModuleUpdates answers 0 games and 0 news on the main thread, and
 * startMoreGamesModule opens the stand-in's own MoreGamesActivity on the given tab.
 */
package com.welberex.moregames.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class NewContnentHelper {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected = true;

	public NewContnentHelper(Context context) {
		mContext = context;
	}

	public void getModuleUpdates(final MoreGamesAction action) {
		mConnected = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mConnected) {
					action.processNewData(0, 0);
				}
			}
		});
	}

	public void startMoreGamesModule(LaunchEnum tab) {
		Intent intent = new Intent(mContext, MoreGamesActivity.class);
		intent.putExtra(MoreGamesActivity.EXTRA_TAB, tab);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}

	/** Drops updates not yet delivered. */
	public void stopServiceConnection() {
		mConnected = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}
