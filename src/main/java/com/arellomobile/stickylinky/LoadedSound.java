/*
 * Pairs a sound pool id with the filename key it was loaded from.
 */
package com.arellomobile.stickylinky;

public class LoadedSound {

	public LoadedSound(int soundPoolId, String filenameKey) {
		soundId = soundPoolId;
		filename = filenameKey;
	}

	int soundId;
	String filename;
}
