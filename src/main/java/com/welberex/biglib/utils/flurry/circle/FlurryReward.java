/*
 * Plain holder for one reward's install and referral times, both 0 until set.
 */
package com.welberex.biglib.utils.flurry.circle;

public class FlurryReward {
	/**
	 * Only code in this package can create instances.
	 */
	FlurryReward(){}
	private long installTime=0;
	private long referalTime=0;

	public void setInstallTime(long installTime){
		this.installTime=installTime;
	}
		
	public void setReferalTime(long referalTime){
		this.referalTime=referalTime;
	}

	public long getInstallTime(){
		return this.installTime;
	}
	
	public long getReferalTime(){
		return this.referalTime;
	}

}
