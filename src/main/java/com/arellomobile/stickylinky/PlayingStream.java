/*
 * Holds a playing stream id together with the time it has left.
 */
package com.arellomobile.stickylinky;

public class PlayingStream {
	public PlayingStream(int soundStreamId, float remainingTime_) {
		streamId = soundStreamId;
		remainingTime = remainingTime_;
	}
	int streamId;
	float remainingTime;
}
