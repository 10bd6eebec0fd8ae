/*
 * FragmentActivity counterpart of AppTrackerActivity: onCreate, onStart and onStop each call the
 * superclass first and then forward to AnalyticsFacade, so subclasses get lifecycle tracking.
 */
package com.welberex.biglib.utils.tracking.usual;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welberex.biglib.facades.AnalyticsFacade;

public class AppTrackerFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		AnalyticsFacade.onActivityCreated(this, saveInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsFacade.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsFacade.onStop(this);
	}
	
}
