/*
 * Collects FlurryReward objects from an XML document as a SAX handler. Each incentivizedInstall
 * element inside incentivizedInstalls starts a new reward. The text of its installTimestamp or
 * referralTimestamp child is parsed as a long and set on that reward. Closing the
 * incentivizedInstall element appends the reward to the list. Boolean flags record which elements
 * are open, and only local names are compared, never qName.
 */
package com.welberex.biglib.utils.flurry.circle;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RewardParser extends DefaultHandler {

	private final String incentivizedInstalls;
 
	private final String incentivizedInstall;
	private final String installTimestamp;
	private final String referralTimestamp;
	/**
	 * Created fresh in startDocument, so each parse starts with an empty list and the getter
	 * returns null before any parse has begun.
	 */
	private List<FlurryReward> RewardContainer;
	/**
	 * Non-null only between the start and end of an incentivizedInstall element.
	 */
	private FlurryReward CurrentParsingReward;
	
	private boolean isincentivizedInstalls;
	
	private boolean isincentivizedInstall;
	private boolean isinstallTimestamp;
	private boolean isreferralTimestamp;
	// a timestamp's text so far: SAX may hand it on in pieces
	private final StringBuilder timestampText = new StringBuilder();
	
	
	public RewardParser()
	{
		
		incentivizedInstalls = "incentivizedInstalls";
		incentivizedInstall = "incentivizedInstall";
	    installTimestamp = "installTimestamp";
		referralTimestamp = "referralTimestamp";
		
		
		isincentivizedInstalls = false;
		isincentivizedInstall = false;
		isinstallTimestamp = false;
		isreferralTimestamp = false;
			
		
	}
	@Override
	public void startDocument() throws SAXException {
	
		RewardContainer = new ArrayList<FlurryReward>();
		CurrentParsingReward = null;
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing at each element start keeps one timestamp's text from joining the next.
		timestampText.setLength(0);
		
		
		if ( localName.equals(incentivizedInstalls) )
		{
			isincentivizedInstalls = true;
		}
		
		if ( localName.equals(incentivizedInstall) )
		{
			isincentivizedInstall = true;
			CurrentParsingReward = new FlurryReward(); 
		}
		
		if ( localName.equals(installTimestamp) )
		{
			isinstallTimestamp = true;
		}
		
		if ( localName.equals(referralTimestamp) )
		{
			isreferralTimestamp = true;	
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		
		// Text counts only when both outer elements are open, so an installTimestamp outside
		// incentivizedInstall is ignored.
		if (isincentivizedInstalls)
		{
			if (isincentivizedInstall)
			{
				// installTimestamp is checked first; the referral branch runs only while no
				// install timestamp is open.
				if (isinstallTimestamp)
				{
				   // Each chunk is appended and the whole buffer is parsed again, so the last call
				   // sets the full value: chunks "123" then "45" set 123, then 12345.
				   CurrentParsingReward.setInstallTime(
						   Long.parseLong(timestampText.append(ch, start, length).toString()));
				}
				else
				{
					if (isreferralTimestamp)
					{
						CurrentParsingReward.setReferalTime
						(Long.parseLong(timestampText.append(ch, start, length).toString()));
					}
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if ( localName.equals(incentivizedInstalls) )
		{
			isincentivizedInstalls = false;
		}
		
		if ( localName.equals(incentivizedInstall) )
		{
			isincentivizedInstall = false;
			// The reward is added whether or not any timestamp was seen inside it.
			RewardContainer.add(CurrentParsingReward);
			CurrentParsingReward = null;
		}
		
		if ( localName.equals(installTimestamp) )
		{
			isinstallTimestamp= false;
		}
		
		if ( localName.equals(referralTimestamp) )
		{
			isreferralTimestamp = false;	
		}
	
	}
	
	public List<FlurryReward> getRewardContainer()
	{
		return RewardContainer;
	}

}
