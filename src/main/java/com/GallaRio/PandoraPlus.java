/*
 * Holds app-wide constants: broadcast action names, activity request codes, gallery limits, a
 * hashtag pattern and builders for view URLs.
 */
package com.GallaRio;

public class PandoraPlus {
	/**
	 * Matches '#' followed by Hangul jamo or syllables, ASCII letters, digits, '_' or '-'. Group 1
	 * holds the tag without the '#'.
	 */
	public static final String HASH_TAG_STRING = "#([ㄱ-ㅣ가-힣A-Za-z0-9_-]+)";
	public static final String VIDEO_UPLOAD = "tv.pandora.plus.VIDEO_UPLOAD";
	
	public static final String STORY_UPDATE = "com.GallaRio.STORY_UPDATE";
	public static final String LOGIN = "com.GallaRio.LOGIN";
	public static final String LOGOUT = "com.GallaRio.LOGOUT";
	public static final String UPLOAD_PROGRESS = "com.GallaRio.UPLOAD_PROGRESS";
	public static final String UPLOAD_OK = "com.GallaRio.UPLOAD_OK";
	public static final String UPLOAD_FAIL = "com.GallaRio.UPLOAD_FAIL";
	public static final String RECORD_EXIT = "com.GallaRio.RECORD_EXIT";
	
	public static final String SAMSUNG_DEVICE = "SM-T67";
	public static final String NEXUS_DEVICE = "Nexus";
	
	public static final String FACEBOOK_AD_KEY = "YOUR_FACEBOOK_PLACEMENT_ID";

	public static final int REQUEST_IMAGE_CAPTURE = 1;
	public static final int REQUEST_VIDEO_CAPTURE = 2;
	
	public static final int GALLERY_IMAGE = 100;
	public static final int GALLERY_VIDEO = 101;
	public static final int GALLERY_MAX_COUNT = 20;
	
	/**
	 * Joins the parameters as given, without URL encoding. For example, chUserId "a", prgId "7"
	 * and key "k" give a query ending in "&ch_userid=a&prgid=7&key=k".
	 */
	public static String getURL(String chUserId, String prgId, String key) {
		return "http://m.video.example/?c=view&ch_userid=" + chUserId + "&prgid=" + prgId + "&key=" + key;
	}
	
	/**
	 * Same as the three-argument form without the key parameter, so the query ends at "&prgid="
	 * plus prgId.
	 */
	public static String getURL(String chUserId, String prgId) {
		return "http://m.video.example/?c=view&ch_userid=" + chUserId + "&prgid=" + prgId;
	}
	public static final int RESULT_TAKE_PHOTO = 1000;
}
