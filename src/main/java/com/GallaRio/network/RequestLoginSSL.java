/*
 * Logs a user in or signs one up with form-encoded HTTPS POSTs sent through the inherited
 * mHttpClient, and turns the server's one-line JSON reply into a LoginData. Every request method
 * takes the same path: add four device and locale headers, build the form fields plus a fixed
 * loginType, execute the request, and on status 200 read the first body line, log it, store it
 * through FileCache and Preference.setLoginInfo, then hand it to parsing. parsing either fills the
 * user fields or, when the reply reports failure, clears both stores again and turns the error
 * code into a localized message. A request method returns null on a non-200 status, an empty body
 * or a caught I/O error, while a JSONException from parsing reaches the caller.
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
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLoginSSL extends PandoraSSLAPI {

	/**
	 * Kept in addition to the superclass copy so parsing can reach FileCache, Preference and the
	 * string resources for error messages.
	 */
	private Context mContext;

	public RequestLoginSSL(Context context) {
		super(context);

		mContext = context;
	}

	/**
	 * Sends the five given values unchanged, plus loginType "facebook", to the login endpoint; the
	 * caught exceptions cover only encoding and I/O, so a JSONException from parsing is still
	 * thrown to the caller.
	 */
	public LoginData facebookLogin(String id, String email, String link, String name, String gender) throws JSONException {
		HttpPost request;
		request = new HttpPost("https://ssl.videosite.example/www/sign/new_app/login.ptv");

		// All five request methods send these same four headers: the value from
		// Utils.getCountry(), the device model, the OS release and a fixed client type.
		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", android.os.Build.MODEL);
		request.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<>();
		nameValuePair.add(new BasicNameValuePair("id", id));
		nameValuePair.add(new BasicNameValuePair("email", email));
		nameValuePair.add(new BasicNameValuePair("link", link));
		nameValuePair.add(new BasicNameValuePair("name", name));
		nameValuePair.add(new BasicNameValuePair("gender", gender));
		nameValuePair.add(new BasicNameValuePair("loginType", "facebook"));

		try {
			// The form is encoded as UTF-8, so a name of "a b" is sent as name=a+b;
			// UnsupportedEncodingException is caught below.
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse httpResponse = mHttpClient.execute(request);
			// The inner try ensures release runs after every outcome for this response, including
			// the return from parsing and a JSONException that parsing throws.
			try {

			// Only status 200 is read; any other code is logged and falls through to the null
			// return.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                // Only the first line of the body is read, so the whole JSON reply must sit on one
                // line; readLine gives null for an empty body, and that case also ends in null.
                String responseData = rd.readLine();

				if (responseData != null) {
					LogUtil.d(responseData);

					// The raw reply is stored before it is parsed, so a reply with request false
					// is saved first and then wiped by the failure branch of parsing, while a
					// reply that fails to parse stays stored.
					FileCache.writeAllCachedText(mContext, "login", responseData);

					Preference.setLoginInfo(mContext, responseData);

					return parsing(responseData);
				}
			} else {
				LogUtil.e("Error Code = " + httpResponse.getStatusLine().getStatusCode());
			}
			} finally {
				// release is inherited and runs in finally, so the response is handed back whether
				// the status was 200 or not.
				release(httpResponse);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null is returned for a non-200 status, an empty body, or a caught encoding, protocol or
		// I/O error, so callers must check for it.
		return null;
	}

	/**
	 * Posts the two image paths, the numeric id and the nickname with loginType "kakao" to the
	 * same login endpoint, and handles the reply like the other login methods.
	 */
	public LoginData kakaoLogin(String profileImagePath, String thumbnailImagePath, long id, String nickname) throws JSONException {
		HttpPost request;
		request = new HttpPost("https://ssl.videosite.example/www/sign/new_app/login.ptv");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", android.os.Build.MODEL);
		request.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<>();
		nameValuePair.add(new BasicNameValuePair("profileImagePath", profileImagePath));
		nameValuePair.add(new BasicNameValuePair("thumbnailImagePath", thumbnailImagePath));
		// The long id is sent as its decimal text, so 12345L becomes "12345".
		nameValuePair.add(new BasicNameValuePair("id", id + ""));
		nameValuePair.add(new BasicNameValuePair("nickname", nickname));
		nameValuePair.add(new BasicNameValuePair("loginType", "kakao"));

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse httpResponse = mHttpClient.execute(request);
			try {

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String responseData = rd.readLine();

				if (responseData != null) {
					LogUtil.d(responseData);

					FileCache.writeAllCachedText(mContext, "login", responseData);

					Preference.setLoginInfo(mContext, responseData);

					return parsing(responseData);
				}
			} else {
				LogUtil.e("Error Code = " + httpResponse.getStatusLine().getStatusCode());
			}
			} finally {
				release(httpResponse);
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
	 * Sends the credentials under the field names userid and passwd; emailLogin uses the same
	 * endpoint but puts the first argument in the email field.
	 */
	public LoginData pandoraLogin(String id, String pw) throws JSONException {
		HttpPost request;
		request = new HttpPost("https://ssl.videosite.example/www/sign/new_app/login.ptv");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", android.os.Build.MODEL);
		request.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<>();
		nameValuePair.add(new BasicNameValuePair("userid", id));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "pandora"));

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse httpResponse = mHttpClient.execute(request);
			try {

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String responseData = rd.readLine();

				if (responseData != null) {
					LogUtil.d(responseData);

					FileCache.writeAllCachedText(mContext, "login", responseData);

					Preference.setLoginInfo(mContext, responseData);

					return parsing(responseData);
				}
			} else {
				LogUtil.e("Error Code = " + httpResponse.getStatusLine().getStatusCode());
			}
			} finally {
				release(httpResponse);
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
	 * The id argument is sent as the email field, and loginType "email" selects this form of login
	 * on the same endpoint.
	 */
	public LoginData emailLogin(String id, String pw) throws JSONException {
		HttpPost request;
		request = new HttpPost("https://ssl.videosite.example/www/sign/new_app/login.ptv");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", android.os.Build.MODEL);
		request.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<>();
		nameValuePair.add(new BasicNameValuePair("email", id));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "email"));

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse httpResponse = mHttpClient.execute(request);
			try {

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String responseData = rd.readLine();

				if (responseData != null) {
					LogUtil.d(responseData);

					FileCache.writeAllCachedText(mContext, "login", responseData);

					Preference.setLoginInfo(mContext, responseData);

					return parsing(responseData);
				}
			} else {
				LogUtil.e("Error Code = " + httpResponse.getStatusLine().getStatusCode());
			}
			} finally {
				release(httpResponse);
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
	 * Posts to the sign-up endpoint rather than the login one, but the reply is handled exactly
	 * like a login, so a successful sign-up also stores the login info and returns a filled
	 * LoginData.
	 */
	public LoginData emailJoin(String id, String pw) throws JSONException {
		HttpPost request;
		request = new HttpPost("https://ssl.videosite.example/www/sign/new_app/signup.ptv");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", android.os.Build.MODEL);
		request.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<>();
		nameValuePair.add(new BasicNameValuePair("email", id));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "email"));

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse httpResponse = mHttpClient.execute(request);
			try {

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String responseData = rd.readLine();

				if (responseData != null) {
					LogUtil.d(responseData);

					FileCache.writeAllCachedText(mContext, "login", responseData);

					Preference.setLoginInfo(mContext, responseData);

					return parsing(responseData);
				}
			} else {
				LogUtil.e("Error Code = " + httpResponse.getStatusLine().getStatusCode());
			}
			} finally {
				release(httpResponse);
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
	 * Builds a LoginData from one JSON reply and always returns a new object, never null; a
	 * missing key or a value of the wrong type in either branch throws JSONException.
	 */
	public LoginData parsing(String jsonStr) throws JSONException {
		LoginData loginData = new LoginData();

		JSONObject jsonObj = new JSONObject(jsonStr);
		// The request flag chooses the branch: true means the data object holds the user fields,
		// false means it holds an error code.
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

		} else {
			// A failed reply undoes what the request method just stored: the file cache is cleared
			// and the saved login info is set to null before the error code is read.
			FileCache.clearFileCache(mContext);
			Preference.setLoginInfo(mContext, null);

			JSONObject jsonData = jsonObj.getJSONObject("data");

			// Only codes 1001, 2001 and 2002 map to messages; any other code, such as "3001",
			// leaves errorMsg as "" and the LoginData carries an empty error message.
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
