/*
 * Stand-in for the maker's more-games (cross-promotion) module's screen, which is not available
 * here. It has no catalog: it only names the tab it was opened on.
 */
package com.welberex.moregames.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MoreGamesActivity extends Activity {
	public static final String EXTRA_TAB = "tab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LaunchEnum tab = (LaunchEnum) getIntent().getSerializableExtra(EXTRA_TAB);
		TextView text = new TextView(this);
		text.setText("More games: " + (tab != null ? tab : LaunchEnum.DEFAULT).name());
		setContentView(text);
	}
}
