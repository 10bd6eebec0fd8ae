/*
 * Stand-in for the maker's newsletter subscriber module's screen, which is not available here.
 * It sends nothing: a well-formed email answers RESULT_OK, back answers RESULT_CANCELED.
 */
package com.welberex.subscriber;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a name label, email field and button in code; the result is RESULT_CANCELED from onCreate
 * on, and only a trimmed email matching Patterns.EMAIL_ADDRESS turns it RESULT_OK.
 */
public class SubscriberActivity extends Activity {
	public static final String EXTRA_APPLICATION_NAME = "Application Name";

	private EditText mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView name = new TextView(this);
		name.setText(getIntent().getStringExtra(EXTRA_APPLICATION_NAME));
		layout.addView(name);

		mEmail = new EditText(this);
		mEmail.setHint("Email");
		mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layout.addView(mEmail);

		Button subscribe = new Button(this);
		subscribe.setText("Subscribe");
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});
		layout.addView(subscribe);
		setContentView(layout);
		setResult(RESULT_CANCELED);
	}

	private void subscribe() {
		String email = mEmail.getText().toString().trim();
		if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			setResult(RESULT_OK);
			finish();
		} else {
			mEmail.setError("Please enter a valid email address");
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
