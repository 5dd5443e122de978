/*
 * Pulls one media file's URL and attributes out of a DOM node list, doing all the work in the
 * constructor. It reads the first MediaFile child element's text as the URL, and reads its
 * delivery, type, bitrate, width, height and thumb attributes. Results are read back through
 * getters. Absent values keep their defaults: "" for strings and -1 for numbers. A null list, or
 * any exception while scanning, sets a flag that callers should check before trusting the values.
 */
package com.evtato.dawin.http.parser;

import com.evtato.dawin.util.CommonUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class MediaFileInfoParser {
	
	private String mMediaFileUrl = "";
	private String mMediaDelivery = "";
	private String mMediaType = "";
	private String mThumbnailUrl = "";

	/**
	 * -1 stays when the attribute is absent or CommonUtils.isNumber rejects its text.
	 */
	private int mMediaBitrate = -1;
	private int mMediaWidth = -1;
	private int mMediaHeight = -1;
	
	private boolean mIsParsingProblemOccured = false;
	
	public MediaFileInfoParser(NodeList mediaFileNodeList) {
		
		if(mediaFileNodeList != null) {
		
			try {
			
				NodeList mediaFiles = null;
				// Only the children of the first non-null item are scanned. If every item is null,
				// mediaFiles stays null and the next loop throws, which sets the problem flag.
				for(int i = 0; i < mediaFileNodeList.getLength(); i++) {
					if(mediaFileNodeList.item(i) != null) {
						mediaFiles = mediaFileNodeList.item(i).getChildNodes();
						break;
					}
				}
					
				for(int i = 0; i < mediaFiles.getLength(); i++) {
	
					// Text and whitespace nodes between elements are skipped here because their
					// node name is not "MediaFile". A MediaFile element with no child is skipped
					// as well.
					if(mediaFiles.item(i).getFirstChild() != null && mediaFiles.item(i).getNodeName().equals("MediaFile")) {
						
						mMediaFileUrl = mediaFiles.item(i).getFirstChild().getNodeValue();
	
						NamedNodeMap attributes = mediaFiles.item(i).getAttributes();
						String attrName, attrValue;
	
						for(int j = 0; j < attributes.getLength(); j++) {
							attrName = attributes.item(j).getNodeName(); attrValue = attributes.item(j).getNodeValue();
	
							if(attrName.equals("delivery"))
								mMediaDelivery = attrValue;
							else if(attrName.equals("type"))
								mMediaType = attrValue;
							else if(attrName.equals("bitrate"))
								mMediaBitrate = CommonUtils.isNumber(attrValue) ? Integer.parseInt(attrValue) : -1;
							else if(attrName.equals("width"))
								mMediaWidth = CommonUtils.isNumber(attrValue) ? Integer.parseInt(attrValue) : -1;
							else if(attrName.equals("height"))
								mMediaHeight = CommonUtils.isNumber(attrValue) ? Integer.parseInt(attrValue) : -1;
							else if(attrName.equals("thumb"))
								mThumbnailUrl = attrValue;
						}
						// Only the first matching MediaFile is used, and any later ones are
						// ignored.
						break;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				// Fields assigned before the exception keep their values, so a flagged result may
				// be partly filled.
				mIsParsingProblemOccured = true;
			}
		} else {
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
