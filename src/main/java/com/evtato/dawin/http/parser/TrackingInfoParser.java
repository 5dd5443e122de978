/*
 * Collects tracking URLs from the Tracking child elements of the first node in the list. Each one
 * is keyed by its event attribute: start, skip, complete, firstQuartile, midpoint, thirdQuartile
 * or paytime. For the quartile, midpoint and paytime events it also stores the rt attribute
 * multiplied by 1000. A later Tracking element with the same event overwrites an earlier one, and
 * unknown events are ignored. getQuarterTag and getQuarterTime map index 1, 2 and 3 to first
 * quartile, midpoint and third quartile. A null list or any exception sets the problem flag.
 */
package com.evtato.dawin.http.parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class TrackingInfoParser {
	
	private String mStartTag = "", mQuarterTag = "", mHalfTag = "", mQuarter3Tag = "", mEndTag = "", mSkipTag = "", mChargeTag = "";
	
	/**
	 * -1 marks an event that was never seen.
	 */
	private int mQuarterTime = -1, mHalfTime = -1, mQuarter3Time = -1, mChargeTime = -1;
	
	private boolean mIsParsingProblemOccured = false;
	
	/**
	 * Holds the rt and event attributes of a single Tracking element. Both stay null when the
	 * attribute is missing.
	 */
	private class AttributeObject {
		private String rtValue;
		public void setRtValue(String rtValue) {
			this.rtValue = rtValue;
		}
		public String getRtValue() {
			return rtValue;
		}

		private String eventValue;
		public void setEventValue(String eventValue) {
			this.eventValue = eventValue;
		}
		public String getEventValue() {
			return eventValue;
		}
	}
	
	public TrackingInfoParser(NodeList trackingNodeList) {
		
		if(trackingNodeList != null) {
		
			try {
			
				// Only item(0)'s children are read. If the list is empty, item(0) is null and the
				// exception sets the flag.
				NodeList trackingEvents = trackingNodeList.item(0).getChildNodes();
				
				for(int i = 0; i < trackingEvents.getLength(); i++) {
					
					if(trackingEvents.item(i).getNodeName().equals("Tracking")) {
						NamedNodeMap attributes = trackingEvents.item(i).getAttributes();
						// A Tracking element with no child text throws here, which aborts the
						// remaining events as well.
						String value = trackingEvents.item(i).getFirstChild().getNodeValue();
						
						String nodeValue, nodeName;
						AttributeObject attr = new AttributeObject();
						for(int j = 0; j < attributes.getLength(); j++) {
							nodeValue = attributes.item(j).getNodeValue();
							nodeName = attributes.item(j).getNodeName();
							
							if(nodeName.equals("rt"))
								attr.setRtValue(nodeValue);
							else if(nodeName.equals("event"))
								attr.setEventValue(nodeValue);
						}
						
						// A Tracking element without an event attribute makes getEventValue null,
						// which throws and ends the whole parse.
						if(attr.getEventValue().equals("start"))
							mStartTag = value;
						else if(attr.getEventValue().equals("skip"))
							mSkipTag = value;
						else if(attr.getEventValue().equals("complete"))
							mEndTag = value;
						else if(attr.getEventValue().equals("firstQuartile")) {
							mQuarterTag = value;
							// If rt is missing or not an integer, parseInt throws and the parse
							// stops. For example, rt="15" gives 15000.
							mQuarterTime = Integer.parseInt(attr.getRtValue()) * 1000;
						} else if(attr.getEventValue().equals("midpoint")) {
							mHalfTag = value;
							mHalfTime = Integer.parseInt(attr.getRtValue()) * 1000;
						} else if(attr.getEventValue().equals("thirdQuartile")) {
							mQuarter3Tag = value;
							mQuarter3Time = Integer.parseInt(attr.getRtValue()) * 1000;
						} else if(attr.getEventValue().equals("paytime")) {
							mChargeTag = value;
							mChargeTime = Integer.parseInt(attr.getRtValue()) * 1000;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				mIsParsingProblemOccured = true;
			}
		} else {
			mIsParsingProblemOccured = true;
		}
	}
	
	public boolean isParsingProblemOccured() {
		return mIsParsingProblemOccured;
	}
	
	// 1. Get Start Tag
	public String getStartTag() {
		return mStartTag;
	}
	
	// 2. Get Quarter Tag
	public String getQuarterTag(int index) {
		
		String result = null;
		// Any index other than 1 to 3 returns null, unlike the "" defaults of the fields.
		switch(index) {
			case 1:
				result = mQuarterTag;
				break;
			case 2:
				result = mHalfTag;
				break;
			case 3:
				result = mQuarter3Tag;
				break;
		}
		
		return result;
	}
	
	// 3. Get Quarter Time
	public int getQuarterTime(int index) {

		// Any index other than 1 to 3 returns -1, the same value as an unseen event.
		int result = -1;
		switch(index) {
			case 1:
				result = mQuarterTime;
				break;
			case 2:
				result = mHalfTime;
				break;
			case 3:
				result = mQuarter3Time;
				break;
		}
		
		return result;
	}
	
	// 4. Get End Tag
	public String getEndTag() {
		return mEndTag;
	}
	
	// 5. Get Skip Tag
	public String getSkipTag() {
		return mSkipTag;
	}
	
	// 6. Get Charge Tag
	public String getChargeTag() {
		return mChargeTag;
	}
	
	public int getChargeTime() {
		return mChargeTime;
	}
}
