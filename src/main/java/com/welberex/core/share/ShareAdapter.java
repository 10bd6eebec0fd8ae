/*
 * Binds each SocialNetwork to a row inflated from the given layout id. The app name goes into the
 * given text view and the icon into share_img. A click on the row launches that entry's intent
 * through the adapter's context.
 */
package com.welberex.core.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.biglib.R;

import java.util.List;

/**
 * Rows of the share dialog: the app's icon and name; a tap starts that app's share intent.
 */
public class ShareAdapter extends ArrayAdapter<SocialNetwork> {
	private static final String TAG = "ShareAdapter";
	/**
	 * Kept so getView can inflate and fill rows itself.
	 */
	private final int mResource;
	private final int mTextViewResourceId;
	private final LayoutInflater mInflater;

	public ShareAdapter(Context context, int resource, int textViewResourceId,
			List<SocialNetwork> objects) {
		super(context, resource, textViewResourceId, objects);
		mResource = resource;
		mTextViewResourceId = textViewResourceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; otherwise inflates with attachToRoot false so
		// the list view attaches it.
		View row = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		final SocialNetwork item = getItem(position);
		((TextView) row.findViewById(mTextViewResourceId)).setText(item.getAppName());
		((ImageView) row.findViewById(R.id.share_img)).setImageDrawable(item.getIcon());
		// The listener is set again on every bind, so a recycled row launches its current item's
		// intent, not the intent of the item it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getContext().startActivity(item.getIntent());
				} catch (ActivityNotFoundException e) {
					// If the target app is no longer available, the failure is only logged and the
					// dialog stays open.
					Log.e(TAG, "Cannot share with " + item.getAppName(), e);
				}
			}
		});
		return row;
	}
}
