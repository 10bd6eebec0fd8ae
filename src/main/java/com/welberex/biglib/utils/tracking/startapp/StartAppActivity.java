/*
 * Base activity whose onCreate, after the superclass setup, passes itself and its saved state to
 * AnalyticsFacade.trackAppStarts, so subclasses get start tracking.
 */
package com.welberex.biglib.utils.tracking.startapp;

import android.app.Activity;
import android.os.Bundle;

import com.welberex.biglib.facades.AnalyticsFacade;

public class StartAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		AnalyticsFacade.trackAppStarts(this, saveInstanceState);
	}
	
}
