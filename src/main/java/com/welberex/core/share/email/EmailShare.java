/*
 * Asks the package manager which activities handle ACTION_SEND with type message/rfc822. For each
 * one it builds a separate send intent pinned to that activity's package, carrying the message and
 * subject. Each is wrapped with the activity's label and icon. The list follows the package
 * manager's order and is empty when no mail app is found.
 */
package com.welberex.core.share.email;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welberex.biglib.R;
import com.welberex.core.share.SocialNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Share entries for the installed apps that send email: the message as the text, the shareTheme
 * string as the subject.
 */
public class EmailShare {
	private static final String EMAIL_TYPE = "message/rfc822";
	private Activity mContext;
	private String mMessage;

	public EmailShare(Activity context, String message) {
		mContext = context;
		mMessage = message;
	}

	public List<SocialNetwork> getEmailServices() {
		List<SocialNetwork> services = new ArrayList<SocialNetwork>();
		// This probe intent serves only the query; each entry gets its own intent so its extras
		// and package stay separate.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType(EMAIL_TYPE);
		PackageManager pm = mContext.getPackageManager();
		String subject = mContext.getResources().getString(R.string.shareTheme);
		for (ResolveInfo info : pm.queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(EMAIL_TYPE);
			intent.putExtra(Intent.EXTRA_TEXT, mMessage);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// Pinning the package sends the tap straight to that app instead of a chooser.
			intent.setPackage(info.activityInfo.packageName);
			CharSequence label = info.loadLabel(pm);
			services.add(new SocialNetwork(intent, info.loadIcon(pm),
					label != null ? label.toString() : info.activityInfo.packageName, mMessage));
		}
		return services;
	}
}
