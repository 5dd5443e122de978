package com.evtato.dawin.http.parser;

import com.evtato.dawin.util.CommonUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Holds the attributes of the first MediaFile element with content. Any field not found keeps its
 * default: "" for text, -1 for numbers.
 */
public class MediaFileInfoParser {
	
	private String mMediaFileUrl = "";
	private String mMediaDelivery = "";
	private String mMediaType = "";
	private String mThumbnailUrl = "";

	private int mMediaBitrate = -1;
	private int mMediaWidth = -1;
	private int mMediaHeight = -1;
	
	private boolean mIsParsingProblemOccured = false;
	
	public MediaFileInfoParser(NodeList mediaFileNodeList) {
		
		if(mediaFileNodeList != null) {
		
			try {
			
				NodeList temp1 = null;
				// Only the children of the first non-null item are scanned. If every item is null,
				// temp1 stays null and the next loop throws, which sets the problem flag.
				for(int i = 0; i < mediaFileNodeList.getLength(); i++) {
					if(mediaFileNodeList.item(i) != null) {
						temp1 = mediaFileNodeList.item(i).getChildNodes();
						break;
					}
				}
					
				for(int i = 0; i < temp1.getLength(); i++) {
	
					// Elements with no first child are skipped, so an empty MediaFile is passed
					// over in favour of a later one.
					if(temp1.item(i).getFirstChild() != null && temp1.item(i).getNodeName().equals("MediaFile")) {
						
						mMediaFileUrl = temp1.item(i).getFirstChild().getNodeValue();
	
						NamedNodeMap temp = temp1.item(i).getAttributes();
						String temp2, temp3;
	
						for(int j = 0; j < temp.getLength(); j++) {
							temp2 = temp.item(j).getNodeName(); temp3 = temp.item(j).getNodeValue();
	
							// Unknown attributes are ignored. A bitrate, width or height that
							// fails CommonUtils.isNumber becomes -1, the same as a missing one.
							if(temp2.equals("delivery"))
								mMediaDelivery = temp3;
							else if(temp2.equals("type"))
								mMediaType = temp3;
							else if(temp2.equals("bitrate"))
								mMediaBitrate = CommonUtils.isNumber(temp3) ? Integer.parseInt(temp3) : -1;
							else if(temp2.equals("width"))
								mMediaWidth = CommonUtils.isNumber(temp3) ? Integer.parseInt(temp3) : -1;
							else if(temp2.equals("height"))
								mMediaHeight = CommonUtils.isNumber(temp3) ? Integer.parseInt(temp3) : -1;
							else if(temp2.equals("thumb"))
								mThumbnailUrl = temp3;
						}
						// Only the first matching MediaFile is used; later ones are ignored.
						break;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				// Fields assigned before the exception keep their values, so callers must check
				// the flag.
				mIsParsingProblemOccured = true;
			}
		} else {
			// A null list counts as a parsing problem.
			mIsParsingProblemOccured = true;
		}
	}	
	
	public boolean isParsingProblemOccured() {
		return mIsParsingProblemOccured;
	}
	
	// 1. MediaFileUrl
	public String getMediaFileUrl() {
		return mMediaFileUrl;
	}
	
	// 2. Media Delivery
	public String getMediaDelivery() {
		return mMediaDelivery;
	}
	
	// 3. Media Type
	public String getMediaType() {
		return mMediaType;
	}
	
	// 4. Media Bitrate
	public int getMediaBitrate() {
		return mMediaBitrate;
	}
	
	// 5. Media VideoWidth
	public int getMediaWidth() {
		return mMediaWidth;
	}
	
	// 6. Media Height
	public int getMediaHeight() {
		return mMediaHeight;
	}
	
	// 7. Media Thumbnail URl
	public String getMediaThumbnailUrl() {
		return mThumbnailUrl;
	}
}
