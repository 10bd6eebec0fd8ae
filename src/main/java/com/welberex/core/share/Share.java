/*
 * Builds a dialog that lists apps able to share a plain-text message, followed by the email
 * services from EmailShare. The constructor collects these services, inflates the list layout,
 * wires the cancel button and creates the dialog. share() then shows the dialog, or shows a toast
 * when the list is empty. Entries are ordered by the package prefixes in the share_services
 * resource.
 */
package com.welberex.core.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welberex.biglib.R;
import com.welberex.core.share.email.EmailShare;

import java.util.ArrayList;
import java.util.List;

public class Share {
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private String mMessage;
	private Activity mContext;
	private ArrayList<SocialNetwork> mAvailableServices = new ArrayList<SocialNetwork>();
	/**
	 * Static, so each new Share overwrites the prefix array that every instance shares.
	 */
	private static String[] shareApps;
	private ShareAdapter mAdapter;

	public Share(Activity context, String msg) {
		mContext = context;
		mMessage = msg;
		// Must be loaded before prepareShareApps, which loops over it.
		shareApps = mContext.getResources().getStringArray(R.array.share_services);
		prepareShareApps();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.share,
				(ViewGroup) mContext.findViewById(R.id.share_layout));

		ListView listView = (ListView) layout.findViewById(R.id.share_list);
		Button cancelBtn = (Button) layout.findViewById(R.id.share_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		mAdapter = new ShareAdapter(mContext, R.layout.share_item, R.id.share_service,
				mAvailableServices);
		listView.setAdapter(mAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		builder.setInverseBackgroundForced(true);
		alertDialog = builder.create();
	}

	public void share() {
		// The size also counts the email entries appended by prepareShareApps.
		if (mAvailableServices.size() > 0) {
			alertDialog.show();
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.sorryShare), Toast.LENGTH_LONG).show();
		}
	}
	
	private void prepareShareApps() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");	

		final PackageManager pm = mContext.getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(share,
				PackageManager.MATCH_DEFAULT_ONLY);
		ApplicationInfo ai = null;
		// The outer loop over prefixes sets the list order, and a package matching two prefixes
		// appears twice: with prefixes "com.a" and "com.a.b", package "com.a.b.x" is added twice.
		for(int i=0; i<shareApps.length; i++) {
			for (ResolveInfo info : matches) {
				final String packageName = info.activityInfo.packageName;
				try {
					ai = pm.getApplicationInfo(packageName, 0);
				} catch (final PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// An app whose info cannot be loaded is skipped rather than listed without a
					// label or icon.
					continue;
				}
				final String appName = (String) ((ai != null) ? pm
						.getApplicationLabel(ai) : "(unknown)");
				final Drawable appIcon = pm.getApplicationIcon(ai);

				if(packageName!=null && packageName.startsWith(shareApps[i])) {
					// The shared intent is changed for each match, so the copy below keeps this
					// entry's own package.
					share.setPackage(packageName);
					share.putExtra(android.content.Intent.EXTRA_TEXT, mMessage);
					mAvailableServices.add(new SocialNetwork(new Intent(share), appIcon, appName, mMessage));
				}
			}
		}	
		// Email services always come after the matched apps.
		mAvailableServices.addAll(new EmailShare(mContext, mMessage).getEmailServices());
	}

}
