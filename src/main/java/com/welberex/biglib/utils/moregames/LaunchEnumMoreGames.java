package com.welberex.biglib.utils.moregames;

/**
 * The more-games module's tab to open; the names match the module's LaunchEnum.
 */
public enum LaunchEnumMoreGames {
	DEFAULT,
	HOT
}
