/*
 * Keeps one login record for the app in a static field and rebuilds it on every getLoginData call,
 * from a cached login file or else from a saved preference string. setLoginData and clear replace
 * or drop the held record directly. getLoginData also copies the level type into a static on
 * PandoraPlusApplication.
 */
package com.GallaRio.model;

import android.content.Context;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.data.LoginData;
import com.GallaRio.network.RequestLogin;
import com.GallaRio.utils.Preference;

import java.io.File;

import org.json.JSONException;

public class LoginDataManager {
	private static LoginDataManager mInstance;
	/**
	 * Static, so all callers share it; getLoginData overwrites it whenever a source parses.
	 */
	private static LoginData mLoginData = null;
	
	public static LoginDataManager getInstance() {
		if (null == mInstance) {
			mInstance = new LoginDataManager();
		}
		return mInstance;
	}
	private LoginDataManager () {}
	
	/**
	 * If neither source exists or parsing throws, the record held before is returned unchanged,
	 * and that may be null after clear.
	 */
	public synchronized LoginData getLoginData(Context context) {
		try {
			// Prefer the cached login file, fall back to the saved login preference
			File file = FileCache.getCacheFile(context, "login");
			// The file takes priority: when it exists, the preference is not consulted, even if
			// parsing the file fails.
			if (file.exists()) {
				try {
					String jsonStr = FileCache.readAllCachedText(context, "login");
					RequestLogin loginReq = new RequestLogin(context);
					mLoginData = loginReq.parsing(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				String str = Preference.getLoginInfo(context);
				if (null != str) {
					try {
						RequestLogin loginReq = new RequestLogin(context);
						mLoginData = loginReq.parsing(Preference.getLoginInfo(context));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != mLoginData) {
			// Refreshed only while a record is held.
			PandoraPlusApplication.LOGIN_LEVER_TYPE = mLoginData.getLevelType();
		}
		return mLoginData;
	}
	
	public void setLoginData(LoginData data) {
		mLoginData = data;
	}
	
	public void clear() {
		mLoginData = null;
	}
}
