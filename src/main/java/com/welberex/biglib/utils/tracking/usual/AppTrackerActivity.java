/*
 * Base activity that forwards its onCreate, onStart and onStop to AnalyticsFacade, each after the
 * superclass call, so subclasses get lifecycle tracking by extending it.
 */
package com.welberex.biglib.utils.tracking.usual;

import android.app.Activity;
import android.os.Bundle;

import com.welberex.biglib.facades.AnalyticsFacade;

public class AppTrackerActivity extends Activity {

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
		// Pairs with the onStart call above.
		AnalyticsFacade.onStop(this);
	}
	
}
