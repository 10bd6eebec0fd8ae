/*
 * FragmentActivity counterpart of StartAppActivity: after the superclass onCreate, it passes
 * itself and its saved state to AnalyticsFacade.trackAppStarts, so subclasses get start tracking.
 */
package com.welberex.biglib.utils.tracking.startapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welberex.biglib.facades.AnalyticsFacade;

public class StartAppFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		AnalyticsFacade.trackAppStarts(this, saveInstanceState);
	}
	
}
