/*
 * Shows a non-cancelable loading dialog and asks NewContnentHelper for module updates each time
 * the activity resumes. When the helper calls back into processNewData, it opens the more-games
 * module at the requested tab and finishes. The tab comes from the LAUNCH_TAB_TO_OPEN extra and is
 * DEFAULT when that extra is missing.
 */
package com.welberex.biglib.utils.moregames;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.welberex.biglib.R;
import com.welberex.moregames.api.LaunchEnum;
import com.welberex.moregames.api.MoreGamesAction;
import com.welberex.moregames.api.NewContnentHelper;

public class ShowMoreGamesActivity extends Activity implements MoreGamesAction {

	public static final String LAUNCH_TAB_TO_OPEN = "launch_tab_to_open";
	private AlertDialog mProgressDialog;
	private NewContnentHelper mNewContentHelper;
	private LaunchEnumMoreGames mItemToOpen;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		mProgressDialog = new AlertDialog.Builder(this)
		.setMessage(R.string.loading)
		.setCancelable(false)
		.create();
		
		mItemToOpen = (LaunchEnumMoreGames) getIntent().getSerializableExtra(LAUNCH_TAB_TO_OPEN);
		if(mItemToOpen==null) {
			mItemToOpen = LaunchEnumMoreGames.DEFAULT;
		}
		mNewContentHelper = new NewContnentHelper(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mProgressDialog.show();
		mNewContentHelper.getModuleUpdates(this);
	}

	@Override
	public void processNewData(int gamesAmount, int newsAmount) {
		// Maps the tab by constant name, so each LaunchEnumMoreGames constant needs a LaunchEnum
		// constant of the same name, or valueOf throws IllegalArgumentException.
		mNewContentHelper.startMoreGamesModule(LaunchEnum.valueOf(mItemToOpen.name()));
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Showing in onResume and dismissing here ties the dialog to the visible period, and
		// getModuleUpdates runs again on the next resume.
		mProgressDialog.dismiss();
		mNewContentHelper.stopServiceConnection();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
