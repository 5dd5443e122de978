/*
 * Logs a user in through a single endpoint using four variants that differ only in their form
 * fields. The "facebook" variant sends an id, and the "kakao" variant sends a numeric id plus an
 * optional old_userid. The "pandora" and "email" variants each send id plus passwd. Every variant
 * adds the same device headers and posts a UTF-8 form through the inherited mHttpClient. On HTTP
 * 200 it stores the first line of the reply in FileCache under "login" and in Preference, then
 * passes it to parsing. release(response) runs in a finally block after every executed request.
 * Caught transport failures give null, while JSON errors reach the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.R;
import com.GallaRio.data.LoginData;
import com.GallaRio.model.FileCache;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestNewLogin extends PandoraSSLAPI {

	/**
	 * Needed by parsing and by every login variant for FileCache, Preference and string resources.
	 */
	private Context mContext;

	public RequestNewLogin(Context c) {
		super(c);
		mContext = c;
	}

	/**
	 * Returns null on a non-200 status, an empty body, or a caught encoding, protocol or I/O
	 * exception. Otherwise it returns the parsed result, which for a rejected login is a LoginData
	 * carrying only an error message.
	 */
	public LoginData facebookLogin(String uid) throws JSONException {

		HttpPost httppost = new HttpPost("https://ssl.tvsite.example/www/sign/new_app/login_new.ptv");
		httppost.addHeader("Accept-Language", Utils.getCountry());
		httppost.addHeader("User-Device", Build.MODEL);
		httppost.addHeader("User-OS", Build.VERSION.RELEASE);
		httppost.addHeader("User-Type", "android");

		String resp = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// 페이스북일 경우
		param.add(new BasicNameValuePair("id", uid));
		param.add(new BasicNameValuePair("loginType", "facebook"));
		

		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = mHttpClient.execute(httppost);
			// The inner try makes release(response) run on every path after execute, including the
			// return from parsing and any JSONException that parsing throws.
			try {
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Only the first line is read. It is cached and saved to Preference before parsing
				// decides whether the login succeeded.
				if ((resp = reader.readLine()) != null) {
					LogUtil.d(resp);
					FileCache.writeAllCachedText(mContext, "login", resp);
					Preference.setLoginInfo(mContext, resp);
					return parsing(resp);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine()
						.getStatusCode());
			}
			} finally {
				release(response);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The long uid is sent as its decimal text, e.g. 1234 becomes "1234". A null olduserid omits
	 * old_userid; otherwise that field is added after loginType.
	 */
	public LoginData kakaoLogin(long uid, String olduserid) throws JSONException {
		HttpPost httppost = new HttpPost("https://ssl.tvsite.example/www/sign/new_app/login_new.ptv");
		httppost.addHeader("Accept-Language", Utils.getCountry());
		httppost.addHeader("User-Device", Build.MODEL);
		httppost.addHeader("User-OS", Build.VERSION.RELEASE);
		httppost.addHeader("User-Type", "android");

		String resp = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// 카카오톡일 경우
		param.add(new BasicNameValuePair("id", "" + uid));
		param.add(new BasicNameValuePair("loginType", "kakao"));
		
		if (olduserid != null)
			param.add(new BasicNameValuePair("old_userid", olduserid));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = mHttpClient.execute(httppost);
			try {
			// Same response handling as facebookLogin: first line only, stored before parsing,
			// null for any other status.
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				if ((resp = reader.readLine()) != null) {
					LogUtil.d(resp);
					FileCache.writeAllCachedText(mContext, "login", resp);
					Preference.setLoginInfo(mContext, resp);
					return parsing(resp);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine()
						.getStatusCode());
			}
			} finally {
				release(response);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same flow as facebookLogin but sends passwd alongside id with loginType
	 * "pandora". The password travels only in the UTF-8 form body of this POST.
	 */
	public LoginData pandoraLogin(String id, String password)
							throws JSONException {

		HttpPost httppost = new HttpPost("https://ssl.tvsite.example/www/sign/new_app/login_new.ptv");
		httppost.addHeader("Accept-Language", Utils.getCountry());
		httppost.addHeader("User-Device", Build.MODEL);
		httppost.addHeader("User-OS", Build.VERSION.RELEASE);
		httppost.addHeader("User-Type", "android");

		String resp = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		// 자체 계정으로 로그인할 경우, password가 필요함
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("passwd", password));
		param.add(new BasicNameValuePair("loginType", "pandora"));
		

		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = mHttpClient.execute(httppost);
			try {

			// A non-200 status is logged and falls through to the final return null after
			// release(response) runs.
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				if ((resp = reader.readLine()) != null) {
					LogUtil.d(resp);
					FileCache.writeAllCachedText(mContext, "login", resp);
					Preference.setLoginInfo(mContext, resp);
					return parsing(resp);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine()
						.getStatusCode());
			}
			} finally {
				release(response);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Identical to pandoraLogin except that loginType is "email". Both post to the same endpoint,
	 * so the server can tell them apart only by that field.
	 */
	public LoginData emailLogin(String id, String password)
								throws JSONException {

		HttpPost httppost = new HttpPost("https://ssl.tvsite.example/www/sign/new_app/login_new.ptv");
		httppost.addHeader("Accept-Language", Utils.getCountry());
		httppost.addHeader("User-Device", Build.MODEL);
		httppost.addHeader("User-OS", Build.VERSION.RELEASE);
		httppost.addHeader("User-Type", "android");

		String resp = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		// 이메일인 경우, password가 필요함
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("passwd", password));
		param.add(new BasicNameValuePair("loginType", "email"));
		

		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = mHttpClient.execute(httppost);
			try {
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// An empty body makes readLine return null, so the method skips caching and
				// parsing and returns null.
				if ((resp = reader.readLine()) != null) {
					LogUtil.d(resp);
					FileCache.writeAllCachedText(mContext, "login", resp);
					Preference.setLoginInfo(mContext, resp);
					return parsing(resp);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine()
						.getStatusCode());
			}
			} finally {
				release(response);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws JSONException if request or data is missing, if any of the eleven success fields is
	 * absent, or if level_type cannot be read as an int.
	 */
	public LoginData parsing(String data) throws JSONException {
		LoginData loginData = new LoginData();

		// 데이터 구조
		JSONObject jsonData = new JSONObject(data);
		String errorMessage = "";
		String userid = "";
		String nickname = "";
		String username = "";
		String thumbimg = "";
		String channel_name = "";
		String rid = "";
		String email = "";
		String loginType = "";
		String geoip = "";
		String gender = "";
		int level_type = 0;

		boolean isSuccess = jsonData.getBoolean("request");
		if (isSuccess) {
			JSONObject jsonLoginData = jsonData.getJSONObject("data");

			userid = jsonLoginData.getString("userid");
			nickname = jsonLoginData.getString("nickname");
			username = jsonLoginData.getString("username");
			thumbimg = jsonLoginData.getString("thumbimg");
			geoip = jsonLoginData.getString("GEOIP");
			loginType = jsonLoginData.getString("loginType");
			email = jsonLoginData.getString("email");
			channel_name = jsonLoginData.getString("channel_name");
			rid = jsonLoginData.getString("rid");
			// Removes each '#', e.g. "#a1" becomes "a1".
			rid = rid.replace("#", "");
			gender = jsonLoginData.getString("gender");
			level_type = jsonLoginData.getInt("level_type");

			loginData.setGeoIP(geoip);
			loginData.setLoginType(loginType);
			loginData.setThumbImg(thumbimg);
			loginData.setNickName(nickname);
			loginData.setUserName(username);
			loginData.setUserId(userid);
			loginData.setEmail(email);
			loginData.setChannelName(channel_name);
			loginData.setrId(rid);
			loginData.setGender(gender);
			loginData.setLevelType(level_type);
			// Only the exact userid "guestuser" sets the guest flag; for other ids setIsGuest is
			// not called.
			if (userid.equals("guestuser")) {
				// 게스트 계정일 경우
				loginData.setIsGuest(true);
			}

		} else {
			// 캐시파일을 삭제
			FileCache.clearFileCache(mContext);
			// Replaces the login text that the calling variant saved just before parsing, so a
			// rejected login leaves null in Preference.
			Preference.setLoginInfo(mContext, null);

			JSONObject jsonErrorData = jsonData.getJSONObject("data");
			String errorCode = jsonErrorData.getString("code");

			// Only 1001, 2001 and 2002 get messages here. Code 1002 or any other code leaves
			// errorMessage as the empty string.
			if (errorCode.equals("1001")) {
				errorMessage = mContext.getString(R.string.login_error1001);
			} else if (errorCode.equals("2001")) {
				errorMessage = mContext.getString(R.string.login_error2001);
			} else if (errorCode.equals("2002")) {
				errorMessage = mContext.getString(R.string.login_error2002);
			}

			loginData.setErrorMessage(errorMessage);
		}

		return loginData;
	}

}
