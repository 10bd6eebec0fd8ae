/*
 * Stand-in for the maker's more-games (cross-promotion) module, which is not available here:
 * the callback that receives the module's counts of new games and news.
 */
package com.welberex.moregames.api;

public interface MoreGamesAction {
	void processNewData(int gamesAmount, int newsAmount);
}
