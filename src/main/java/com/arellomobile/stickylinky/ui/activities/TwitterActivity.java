/*
 * Shows an editable message seeded from the launching intent's "data" extra. On share it opens
 * Twitter's mobile tweet page with that text as the query. Share, cancel and back each record a
 * statistic event and then finish the activity.
 */
package com.arellomobile.stickylinky.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.welberex.StickyLinky.R;
import com.arellomobile.stickylinky.common.EventsStatistic;

/**
 * Lets the player edit the share text (the "data" extra) and post it through Twitter's web page.
 */
public class TwitterActivity extends Activity {

	private static final String TAG = "TwitterActivity";
	private static final String TWEET_URI = "https://mobile.twitter.com/intent/tweet?text=";

	private EditText mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);

		mMessage = (EditText) findViewById(R.id.tweet_message);
		// Seeded only on a fresh start; after recreation the EditText restores the user's edits
		// itself, and seeding again would overwrite them.
		if (savedInstanceState == null) {
			mMessage.setText(getIntent().getStringExtra("data"));
		}

		findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through cancel so it is counted as a cancel, not just a close.
		cancel();
	}

	private void send() {
		String text = mMessage.getText().toString();
		try {
			// Uri.encode percent-escapes the text, so "a&b" becomes "a%26b" and cannot cut the
			// text parameter short.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URI + Uri.encode(text))));
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "No application to open " + TWEET_URI, e);
		}
		// Counted as sent and finished even when no app could open the page.
		EventsStatistic.twitterSend();
		finish();
	}

	private void cancel() {
		EventsStatistic.twitterCancel();
		finish();
	}
}
