/*
 * Compile-time store flavour that GameActivity branches on for purchases and push.
 */
package com.arellomobile.stickylinky;

public interface Const {
	public enum AppVersion{
		AMAZON_VERSION,	
		GOOGLE_PLAY_VERSION,
		PARTNER_VERSION
	}

	final static AppVersion APP_VERSION=AppVersion.GOOGLE_PLAY_VERSION;
	
	
	
}
