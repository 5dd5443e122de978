/*
 * Bundles the five parser results for one ad and exposes their values through getters that each
 * check their parser for null. When a parser is absent, these getters return "", -1, false or null
 * instead. isParsingProblemOccured combines the flags of the basic, tracking, media-file and icon
 * parsers; the additional-info parser plays no part in it. The additional-info accessors first
 * require isAdditionalInfoAvailable and then the specific ticker or share flag.
 */
package com.evtato.dawin.objects;

import com.evtato.dawin.http.parser.AdditionalInfoParser;
import com.evtato.dawin.http.parser.BasicInfoParser;
import com.evtato.dawin.http.parser.IconInfoParser;
import com.evtato.dawin.http.parser.MediaFileInfoParser;
import com.evtato.dawin.http.parser.TrackingInfoParser;

import java.util.ArrayList;

public class AdInfos {

	// 1. Public Constants
	public static final int SCREEN = 0;
    public static final int FACEBOOK = 100;
    public static final int TWITTER = 200;
    public static final int SKIP = 400;
    public static final int SKIP_DESCRIPTION = 401;
    public static final int EVENT = 500;
    public static final int MAP = 600;
    public static final int DOWNLOAD = 700;
    public static final int CALL = 800;
    public static final int SNS_SHARE = 900;

    /**
     * The action-mode codes start at 10000 and step by 1000, so they never overlap the codes
     * above, which all lie below 1000.
     */
    public static final int ACTION_MODE_SNS = 10000;
    public static final int ACTION_MODE_EVENT = 11000;
    public static final int ACTION_MODE_MAP = 12000;
    public static final int ACTION_MODE_DOWNLOAD = 13000;
    public static final int ACTION_MODE_CALL = 14000;
	public static final int ACTION_MODE_NONE = 15000;
    
    // 2. Object Instances
    private BasicInfoParser mBasicInfo;
    private TrackingInfoParser mTrackingInfo;
    private MediaFileInfoParser mMediaFileInfo;
    private IconInfoParser mIconInfo;
    private AdditionalInfoParser mAddInfo;
    
    /**
     * References are stored as given, and any of them may be null.
     */
    public AdInfos(BasicInfoParser basicInfo, TrackingInfoParser trackingInfo, MediaFileInfoParser mediaFileInfo, IconInfoParser iconInfo, AdditionalInfoParser addInfo) {
    	mBasicInfo = basicInfo;
    	mTrackingInfo = trackingInfo;
    	mMediaFileInfo = mediaFileInfo;
    	mIconInfo = iconInfo;
    	mAddInfo = addInfo;
    }
    
    public boolean isParsingProblemOccured() {
    	
    	// An ad id of "-1" reports no problem at once. The other parsers are not checked in that
    	// case, even if they are null or flagged.
    	if(mBasicInfo != null && mBasicInfo.getAdId().equals("-1"))
    		return false;
    	
    	// A missing basic, tracking, media-file or icon parser counts as a problem, as does any of
    	// their flags. mAddInfo is not checked.
    	return ((mBasicInfo == null || mTrackingInfo == null || mMediaFileInfo == null || mIconInfo == null) 
    			? true : (mBasicInfo.isParsingProblemOccured() || mTrackingInfo.isParsingProblemOccured() 
    			|| mMediaFileInfo.isParsingProblemOccured() || mIconInfo.isParsingProblemOccured()) ? true : false);
    }
       
    // 1. AdSystem
    public String getAdSystem() {
    	return mBasicInfo == null ? "" : mBasicInfo.getAdSystem();
    }
    
    // 2. AdId
    public String getAdId() {
    	return mBasicInfo == null ? "" : mBasicInfo.getAdId();
    }
    
    // 3. AdTitle
    public String getAdTitle() {
    	return mBasicInfo == null ? "" : mBasicInfo.getAdTitle();
    }
    
    // 4. Ad Description
    public String getAdDescription() {
    	return mBasicInfo == null ? "" : mBasicInfo.getAdDescription();
    }
    
    // 5. Error Url
    public String getErrorUrl() {
    	return mBasicInfo == null ? "" : mBasicInfo.getErrorUrl();
    }
    
    // 6. Ad Duration
    public String getAdDuration() {
    	return mBasicInfo == null ? "" : mBasicInfo.getAdDuration();
    }
    
    // 7. Video Click Throguh
    public String getVideoclickThrough() {
    	return mBasicInfo == null ? "" : mBasicInfo.getVideoClickThrough();
    }

    // 8. Video Click Tracking
    public String getVideoClickTracking() {
    	return mBasicInfo == null ? "" : mBasicInfo.getVideoClickTracking();
    }
    
    // 9. Action Button Mode
    public int getActionMode() {
    	// -1 without an icon parser, which matches none of the ACTION_MODE_ constants.
    	return mIconInfo == null ? -1 : mIconInfo.getActionButtonMode();
    }
    
    // 1. MediaFileUrl
    public String getMediaFileUrl() {
    	return mMediaFileInfo == null ? "" : mMediaFileInfo.getMediaFileUrl();
    }
    
    // 2. Media Delivery
    public String getMediaDelivery() {
    	return mMediaFileInfo == null ? "" : mMediaFileInfo.getMediaDelivery();
    }
    
    // 3. Media Type
    public String getMediaType() {
    	return mMediaFileInfo == null ? "" : mMediaFileInfo.getMediaType();
    }
    
    // 4. Media Bitrate
    public int getMediaBitrate() {
    	return mMediaFileInfo == null ? -1 : mMediaFileInfo.getMediaBitrate();
    }
    
    // 5. Media VideoWidth
    public int getMediaWidth() {
    	return mMediaFileInfo == null ? -1 : mMediaFileInfo.getMediaWidth();
    }
    
    // 6. Media Height
    public int getMediaHeight() {
    	return mMediaFileInfo == null ? -1 : mMediaFileInfo.getMediaHeight();
    }
    
    // 7. Media Thumbnail URl
    public String getMediaThumbnailUrl() {
    	return mMediaFileInfo == null ? "" : mMediaFileInfo.getMediaThumbnailUrl();
    }

    // 1. Get Start Tag
	public String getStartTag() {
		return mTrackingInfo == null ? "" : mTrackingInfo.getStartTag();
	}
	
	// 2. Get Quarter Tag
	public String getQuarterTag(int index) {
		// Without a tracking parser this returns "". With one, an index outside 1 to 3 yields
		// null, so callers may see either value.
		return mTrackingInfo == null ? "" : mTrackingInfo.getQuarterTag(index);
	}
	
	// 3. Get Quarter Time
	public int getQuarterTime(int index) {
		// Returns -1 without a tracking parser or for an index outside 1 to 3. Otherwise the value
		// is the rt attribute times 1000.
		return mTrackingInfo == null ? -1 : mTrackingInfo.getQuarterTime(index);
	}
	
	// 4. Get End Tag
	public String getEndTag() {
		return mTrackingInfo == null ? "" : mTrackingInfo.getEndTag();
	}
	
	// 5. Get Skip Tag
	public String getSkipTag() {
		return mTrackingInfo == null ? "" : mTrackingInfo.getSkipTag();
	}
	
	// 6. Get Charge Tag
	public String getChargeTag() {
		return mTrackingInfo == null ? "" : mTrackingInfo.getChargeTag();
	}
	
	// 7. Get Charge Time
	public int getChargeTime() {
		return mTrackingInfo == null ? -1 : mTrackingInfo.getChargeTime();
	}
    
    // 1. Check is data available
    public boolean isAvailable(int index) {
    	// Reports false when there is no icon parser. Otherwise the answer for the index comes
    	// from IconInfoParser.
    	return mIconInfo == null ? false : mIconInfo.isAvailable(index);
    }
    
    // 2. Get icon url with index
    public String getIconUrl(int index) {
    	return mIconInfo == null ? "" : mIconInfo.getIconUrl(index);
    }
    
    // 3. Get click through url with index
    public String getClickThrough(int index) {
    	return mIconInfo == null ? "" : mIconInfo.getClickThrough(index);
    }
    
    // 4. Get tracking url with index
    public String getTrackingUrl(int index) {
    	return mIconInfo == null ? "" : mIconInfo.getTrackingUrl(index);
    }
    
    // 5. Get show time with index
    public int getIconShowTime(int index) {
    	return mIconInfo == null ? -1 : mIconInfo.getIconShowTime(index);
    }
    
    /**
     * Unlike the other icon accessors, this one takes a type argument rather than an index.
     */
    public boolean isIconShowDirectly(int type) {
    	return mIconInfo == null ? false : mIconInfo.isIconShowDirectly(type);
    }
    
    // 1. Additional Info Available
    public boolean isAdditionalInfoAvailable() {
    	return mAddInfo == null ? false : mAddInfo.isAdditionalInfoAvailable();
    }
    
    // 2. is Ticker Available
    public boolean isTickerAvailable() {
    	// Both isAdditionalInfoAvailable and isTickerAvailable must be true; if either is false,
    	// the result is false.
    	return mAddInfo == null ? false : mAddInfo.isAdditionalInfoAvailable() ? mAddInfo.isTickerAvailable() : false;
    }
    
    // 3. is SNS Share Available
    public boolean isSnsShareAvailable() {
    	return mAddInfo == null ? false : mAddInfo.isAdditionalInfoAvailable() ? mAddInfo.isSnsShareAvailable() : false;
    }
    
    // 4. Get Sns Share List
    public ArrayList<AdditionalInfoParser.SnsShare> getSnsShareList() {
    	// Returns null rather than an empty list in three cases: the parser is absent, additional
    	// info is unavailable, or sharing is unavailable. Callers must check for null.
    	return mAddInfo == null ? null : mAddInfo.isAdditionalInfoAvailable() ? mAddInfo.isSnsShareAvailable() ? mAddInfo.getSnsShareList() : null : null;
    }
    
    // 5. Get Ticker List
    public ArrayList<AdditionalInfoParser.TickerAd> getTickerList() {
    	// Returns null in the same three kinds of case as the share list, with the ticker flag in
    	// place of the share flag.
    	return mAddInfo == null ? null : mAddInfo.isAdditionalInfoAvailable() ? mAddInfo.isTickerAvailable() ? mAddInfo.getTickerAdList() : null : null;
    }
}
