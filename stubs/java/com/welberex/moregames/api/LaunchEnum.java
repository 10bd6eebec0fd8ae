/*
 * Stand-in for the maker's more-games (cross-promotion) module, which is not available here:
 * the tabs that module opens on.
 */
package com.welberex.moregames.api;

public enum LaunchEnum {
	DEFAULT,
	HOT
}
