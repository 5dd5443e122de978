/*
 * Sends a sign-up request with loginType "kakao" through the SSL client inherited from
 * PandoraSSLAPI and turns the server's JSON reply into a LoginData. kakaoJoin posts the profile
 * fields as a UTF-8 form. On HTTP 200 it stores the first line of the reply in FileCache under
 * "login" and in Preference, then hands that line to parsing. parsing fills LoginData on success;
 * on failure it clears the cache, resets the stored login info and maps the error code to a string
 * resource. Caught network and encoding errors are printed and yield null, while JSON errors
 * propagate to the caller.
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

public class RequestNewJoinKakao extends PandoraSSLAPI {

	/**
	 * Used by kakaoJoin and parsing to reach FileCache, Preference and the string resources.
	 */
	private Context mContext;
	public RequestNewJoinKakao(Context c) {
		super(c);
		mContext = c;
	}

	/**
	 * Returns the parsed LoginData only when the server answers 200 with a non-empty first line.
	 * Any other status, an empty body, or a caught encoding, protocol or I/O exception returns
	 * null. A null olduserid leaves out the old_userid field entirely rather than sending an empty
	 * value.
	 */
	public LoginData kakaoJoin(String profileImagePath, String thumbImagePath,
			String id, String nickname, String gender, String email, String olduserid) throws JSONException {

		HttpPost httppost = new HttpPost("https://ssl.tvsite.example/www/sign/new_app/signup_new.ptv");
		httppost.addHeader("Accept-Language", Utils.getCountry());
		httppost.addHeader("User-Device", Build.MODEL);
		httppost.addHeader("User-OS", Build.VERSION.RELEASE);
		httppost.addHeader("User-Type", "android");

		String resp = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		// 회원가입시 필요

		param.add(new BasicNameValuePair("profileImagePath", profileImagePath));
		param.add(new BasicNameValuePair("thumbnailImagePath", thumbImagePath));
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("nickname", nickname));
		param.add(new BasicNameValuePair("loginType", "kakao"));
		param.add(new BasicNameValuePair("gender", gender));
		param.add(new BasicNameValuePair("email", email));

		if (olduserid != null)
			param.add(new BasicNameValuePair("old_userid", olduserid));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = mHttpClient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				try {
					// Only the first line of the body is read. It is written to the cache and to
					// Preference before parsing, so it is stored even when the reply reports a
					// failure.
					if ((resp = reader.readLine()) != null) {
						LogUtil.d(resp);
						FileCache.writeAllCachedText(mContext, "login", resp);
						Preference.setLoginInfo(mContext, resp);
						return parsing(resp);
					}
				} finally {
					// Runs in finally, so the reader is also closed on the return from parsing and
					// when parsing throws.
					reader.close();
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine()
						.getStatusCode());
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
	 * Throws JSONException if request or data is missing, if any success field is absent, or if
	 * level_type cannot be read as an int.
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
			// Removes every '#', e.g. "#12#3" becomes "123".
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
			// Only the exact userid "guestuser" marks the result as a guest; for any other id
			// setIsGuest is not called.
			if (userid.equals("guestuser")) {
				// 게스트 계정일 경우
				loginData.setIsGuest(true);
			}

		} else {
			// 캐시파일을 삭제
			FileCache.clearFileCache(mContext);
			// Replaces the login text that kakaoJoin saved just before calling parsing, so a
			// rejected reply leaves null in Preference.
			Preference.setLoginInfo(mContext, null);

			JSONObject jsonErrorData = jsonData.getJSONObject("data");
			String errorCode = jsonErrorData.getString("code");

			// Codes 1001 and 1002 both use login_error1001. An unlisted code leaves errorMessage
			// as the empty string.
			if (errorCode.equals("1001")) {
				errorMessage = mContext.getString(R.string.login_error1001);
			} else if(errorCode.equals("1002")) {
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
