/*
 * Signs up a new account by email, sending the email, password, gender and loginType "email" as a
 * UTF-8 form POST to the newer sign-up endpoint through the inherited mHttpClient. On status 200
 * the first line of the reply is logged, stored through FileCache and Preference.setLoginInfo, and
 * parsed into a LoginData. parsing clears both stores again when the reply reports failure. A
 * non-200 status, an empty body or a caught I/O error gives null, while a JSONException reaches
 * the caller.
 */
package com.GallaRio.network;

import android.content.Context;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestNewJoinEmail extends PandoraSSLAPI {

	/**
	 * Lets parsing clear the cache, reset Preference and load localized error strings.
	 */
	private Context mContext;

	public RequestNewJoinEmail(Context context) {
		super(context);

		mContext = context;
	}

	/**
	 * Gender is the only field added beyond the basic email sign-up, and the call returns null on
	 * any failure except a JSON error.
	 */
	public LoginData emailJoin(String email, String pw, String gender) throws JSONException {
		HttpPost request;
		request = new HttpPost("https://ssl.videosite.example/www/sign/new_app/signup_new.ptv");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", android.os.Build.MODEL);
		request.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<>();
		nameValuePair.add(new BasicNameValuePair("email", email));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "email"));
		nameValuePair.add(new BasicNameValuePair("gender", gender));

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse httpResponse = mHttpClient.execute(request);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String responseData;
				// The reader is closed in finally right after the single readLine, so the response
				// stream is closed even when reading throws; that IOException is caught below and
				// leads to null.
				try {
					responseData = rd.readLine();
				} finally {
					rd.close();
				}

				if (responseData != null) {
					LogUtil.d(responseData);

					// The reply is stored before parsing, so the failure branch of parsing is what
					// removes a rejected sign-up from the cache and preferences.
					FileCache.writeAllCachedText(mContext, "login", responseData);

					Preference.setLoginInfo(mContext, responseData);

					return parsing(responseData);
				}
			} else {
				LogUtil.e("Error Code = " + httpResponse.getStatusLine().getStatusCode());
				// A non-200 body is read to its end and its stream closed, since this method does
				// not call release the way RequestLoginSSL does.
				EntityUtils.consume(httpResponse.getEntity());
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
	 * Parses one JSON reply into a new LoginData; the request flag picks between filling the user
	 * fields and building an error message, and missing keys throw JSONException.
	 */
	public LoginData parsing(String jsonStr) throws JSONException {
		LoginData loginData = new LoginData();

		JSONObject jsonObj = new JSONObject(jsonStr);
		boolean request = jsonObj.getBoolean("request");

		if (request) {
			JSONObject jsonData = jsonObj.getJSONObject("data");

			String userId = jsonData.getString("userid");
			String nickName = jsonData.getString("nickname");
			String userName = jsonData.getString("username");
			String thumbImg = jsonData.getString("thumbimg");
			String geoip = jsonData.getString("GEOIP");
			String loginType = jsonData.getString("loginType");
			String email = jsonData.getString("email");
			String channelName = jsonData.getString("channel_name");
			String rid = jsonData.getString("rid");
			// Every "#" is removed from rid, so "#ab#12" becomes "ab12".
			rid = rid.replace("#", "");
			String gender = jsonData.getString("gender");
			int levelType = jsonData.getInt("level_type");

			loginData.setGeoIP(geoip);
			loginData.setLoginType(loginType);
			loginData.setThumbImg(thumbImg);
			loginData.setNickName(nickName);
			loginData.setUserName(userName);
			loginData.setUserId(userId);
			loginData.setEmail(email);
			loginData.setChannelName(channelName);
			loginData.setrId(rid);
			loginData.setGender(gender);
			loginData.setLevelType(levelType);

			// The guest flag is set only when userid exactly equals this fixed value; otherwise
			// setIsGuest is not called and LoginData keeps its own default.
			if(userId.equals("panios")){
				loginData.setIsGuest(true);
			}

		} else {
			// A rejected reply clears the cache and the saved login info that emailJoin wrote just
			// before calling parsing.
			FileCache.clearFileCache(mContext);
			Preference.setLoginInfo(mContext, null);

			JSONObject jsonData = jsonObj.getJSONObject("data");

			// Codes 1001, 2001 and 2002 get their own messages; any other code leaves an empty
			// string.
			String code = jsonData.getString("code");
			String errorMsg = "";
			if (code.equals("1001")) {
				errorMsg = mContext.getString(R.string.login_error1001);
			} else if (code.equals("2001")) {
				errorMsg = mContext.getString(R.string.login_error2001);
			} else if (code.equals("2002")) {
				errorMsg = mContext.getString(R.string.login_error2002);
			}
			loginData.setErrorMessage(errorMsg);
		}

		return loginData;
	}

}
