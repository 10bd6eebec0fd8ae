/*
 * Checks the launching intent, after onPostCreate, and each intent that arrives through
 * onNewIntent for push event extras. It passes the extra's string to one of five abstract hooks,
 * which subclasses implement.
 */
package com.welberex.biglib.utils.pushwoosh;

import android.content.Intent;
import android.os.Bundle;

import com.welberex.biglib.utils.tracking.usual.AppTrackerActivity;

public abstract class PushHandlerWithTrackingActivity extends AppTrackerActivity {
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Running after onPostCreate means the subclass's onCreate has finished before any hook
		// runs.
		checkMessage(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is checked directly, since getIntent still returns the one that launched
		// the activity.
		checkMessage(intent);
	}

	private void checkMessage(Intent intent) {
		if (intent != null) {
			// Keys are tested in a fixed order and only the first match is dispatched: an intent
			// holding both PUSH_RECEIVE_EVENT and REGISTER_EVENT calls only doOnMessageReceive. An
			// intent with none of the keys does nothing.
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				doOnMessageReceive(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				doOnRegistered(intent.getExtras().getString("REGISTER_EVENT"));
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				doOnUnregistered(intent.getExtras().getString("UNREGISTER_EVENT"));
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				doOnRegisteredError(intent.getExtras().getString("REGISTER_ERROR_EVENT"));
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				doOnUnregisteredError(intent.getExtras().getString("UNREGISTER_ERROR_EVENT"));
			}
		}
	}

	protected abstract void doOnMessageReceive(String message);

	protected abstract void doOnRegistered(String regId);

	protected abstract void doOnRegisteredError(String error);

	protected abstract void doOnUnregistered(String error);

	protected abstract void doOnUnregisteredError(String error);
}
