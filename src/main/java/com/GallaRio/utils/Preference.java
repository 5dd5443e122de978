/*
 * Typed getters and setters over the Utils shared-preference helpers, one pair per stored setting.
 * Every key lives in the "setting" group except the login result, which uses "login". Unset values
 * read back with fixed defaults: true for the notice and auto-login flags, null for strings and 0
 * for auto-play.
 */
package com.GallaRio.utils;

import android.content.Context;

public class Preference {
	
	public static void setMyStyle(Context con, String style) {
		Utils.setSharedPreferenceString(con, "setting", "style", style);
	}

	public static String getMyStyle(Context con) {
		return Utils.getSharedPreferenceString(con, "setting", "style", null);
	}
	
	public static void setAutoLogin(Context con, boolean isChecked) {
		Utils.setSharedPreferenceBoolean(con, "setting", "autoLogin", isChecked);
	}

	/**
	 * Returns true when the value was never set, so auto-login is on by default.
	 */
	public static boolean isAutoLogin(Context con) {
		return Utils.getSharedPreferenceBoolean(con, "setting", "autoLogin", true);
	}
	
	/**
	 * The int is stored through the long helper and widened on the way in.
	 */
	public static void setAutoPlay(Context con, int i) {
		Utils.setSharedPreferenceLong(con, "setting", "autoPlay", i);
	}

	/**
	 * Reads the stored long and narrows it to int. Any exception from the read yields 0, the same
	 * as the unset default.
	 */
	public static int getAutoPlay(Context con) {
		int value = 0;
		
		try {
			value = (int) Utils.getSharedPreferenceLong(con, "setting", "autoPlay", 0);
		} catch(Exception e) {
			value = 0;
		}
		
		return value;
	}
	
	public static void setAllNotice(Context con, boolean isChecked) {
		Utils.setSharedPreferenceBoolean(con, "setting", "allnotice", isChecked);
	}

	public static boolean isAllNotice(Context con) {
		return Utils.getSharedPreferenceBoolean(con, "setting", "allnotice", true);
	}
	
	public static void setVideoUpNotice(Context con, boolean isChecked) {
		Utils.setSharedPreferenceBoolean(con, "setting", "videoupnotice", isChecked);
	}

	public static boolean isVideoUpNotice(Context con) {
		return Utils.getSharedPreferenceBoolean(con, "setting", "videoupnotice", true);
	}
	
	public static void setMentNotice(Context con, boolean isChecked) {
		Utils.setSharedPreferenceBoolean(con, "setting", "mentnotice", isChecked);
	}

	public static boolean isMentNotice(Context con) {
		return Utils.getSharedPreferenceBoolean(con, "setting", "mentnotice", true);
	}
	
	/**
	 * Writes the key spelled "stroynotice". isStoryNotice reads the same spelling, so changing
	 * only one of the two would lose stored values.
	 */
	public static void setStoryNotice(Context con, boolean isChecked) {
		Utils.setSharedPreferenceBoolean(con, "setting", "stroynotice", isChecked);
	}

	public static boolean isStoryNotice(Context con) {
		return Utils.getSharedPreferenceBoolean(con, "setting", "stroynotice", true);
	}
	
	public static void setGcmId(Context con, String id) {
		Utils.setSharedPreferenceString(con, "setting", "gcmid", id);
	}

	public static String getGcmId(Context con) {
		return Utils.getSharedPreferenceString(con, "setting", "gcmid", null);
	}
	
	/**
	 * Stored in the "login" group rather than "setting", so it is kept apart from the other
	 * settings.
	 */
	public static void setLoginInfo(Context con, String id) {
		Utils.setSharedPreferenceString(con, "login", "result", id);
	}

	public static String getLoginInfo(Context con) {
		return Utils.getSharedPreferenceString(con, "login", "result", null);
	}
	
	public static void setOldUserid(Context con, String id) {
		Utils.setSharedPreferenceString(con, "setting", "olduserid", id);
	}

	public static String getOldUserid(Context con) {
		return Utils.getSharedPreferenceString(con, "setting", "olduserid", null);
	}
}
