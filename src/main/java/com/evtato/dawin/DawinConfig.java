/*
 * Shared constants: SDK version strings, where the cookie version is appended to request URLs by
 * BKConnectionManager, debug flags, and the two server-type selectors.
 */
package com.evtato.dawin;

import android.content.Context;

public class DawinConfig {
	public static final String DAWIN_SDK_VERSION = "0.2.9 | Date : 20160127";
	public static final String DAWIN_SDK_COOKIE_VERSION = "A01";
	
	public static final boolean isDebugMode = false;
	/**
	 * Unlike isDebugMode it is not final, so it can change at run time.
	 */
	public static boolean isANRMode = false;
	
	// SDK -> Manager's server Error code
	public static final int SERVER_MSG_NO_APPLICABLE_AD = -1;

	// Dawin server
	public static final int DAWIN_SERVER_TEST 	= 10000;
	public static final int DAWIN_SERVER_REAL 	= 20000;
	
	public static final String KEY_UID 	= "uid"; // for UUID
	
	public DawinConfig(Context context) {
	}
	
}
