/*
 * Shows a quit confirmation on the UI thread that the user cannot cancel, with texts from
 * Services.textLookup. Yes finishes the activity and kills the process; no reports back to native
 * code through onNo.
 */
package com.arellomobile.stickylinky;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.arellomobile.callbacks.Services;

public class ExitDialog {
	public static void ShowDialog() {
		// Callers may be on any thread, and dialog building must run on the UI thread, so the work
		// is posted there.
		GameActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.getContext());
				builder.setTitle(Services.textLookup("game_quit"));
				builder.setCancelable(false);
				builder.setPositiveButton(Services.textLookup("yes"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						GameActivity.getInstance().finish();
						// Killing the process after finish also unloads the native library and its
						// state.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				builder.setNegativeButton(Services.textLookup("no"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						ExitDialog.onNo();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
	
	private static native void onYes();
	private static native void onNo();
}
