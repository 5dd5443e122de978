/*
 * Registers a user's push token, device id and language with the app-info endpoint and turns the
 * server's JSON reply into a LoginData. addGcmId sets the client headers and a UTF-8 form body,
 * runs the POST on the inherited mHttpClient, reads the first line of a 200 reply and hands it to
 * parsing. When parsing yields data, the raw JSON is stored in both the file cache and
 * preferences. Transport and encoding errors are printed and give null, while a JSONException from
 * parsing reaches the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.LoginData;
import com.GallaRio.model.FileCache;
import com.GallaRio.model.LoginDataManager;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGcmIDAdd extends PandoraAPI
{
	/**
	 * Kept so addGcmId can write the login JSON to the file cache and preferences.
	 */
	private Context mContext;

	public RequestGcmIDAdd(Context context)
	{
		super(context);
		mContext = context;
	}

	/**
	 * Returns null for a non-200 status, an empty body, a reply without usable data, or an I/O
	 * failure.
	 */
	public LoginData addGcmId(String userid, String tokenid, String deviceid, String language) throws JSONException
	{
		HttpPost request = new HttpPost("http://new.videoportal.example/app/appInfo");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		// The level type is appended to an empty string to make header text, so 2 is sent as "2".
		request.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() +"");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("token_id", tokenid));
		nameValuePair.add(new BasicNameValuePair("device_id",deviceid));
		nameValuePair.add(new BasicNameValuePair("device_type", "android"));
		nameValuePair.add(new BasicNameValuePair("language", language));
		try
		{
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				// Only the first line is read, so the whole JSON reply must be on one line;
				// anything after the first newline is ignored.
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String jsonString = null;
				try
				{
					jsonString = rd.readLine();
				}
				finally
				{
					// Closing in finally releases the stream even when readLine throws.
					rd.close();
				}
				if (jsonString != null)
				{
					LogUtil.d(jsonString);
					LoginData loginData = parsing(jsonString);
					if (loginData != null)
					{
						// The raw string is persisted only when parsing produced data, so a reply
						// with "request" false leaves the stored login untouched.
						FileCache.writeAllCachedText(mContext, "login", jsonString);
						Preference.setLoginInfo(mContext, jsonString);
					}
					return loginData;
				}
			}
			else
			{
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
				// The unread body is consumed so the response content is released before returning
				// null.
				EntityUtils.consume(response.getEntity());
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null when "request" is false or there is no "data" object. A missing "request", or
	 * any missing field inside "data", throws JSONException and stores nothing.
	 */
	public LoginData parsing(String jsonString) throws JSONException
	{
		LoginData loginData = null;

		JSONObject json = new JSONObject(jsonString);

		boolean request = json.getBoolean("request");
		if (request)
		{
			if (json.has("data"))
			{
				JSONObject data = json.getJSONObject("data");
				String userid = data.getString("userid");
				String nick = data.getString("nickname");
				String name = data.getString("username");
				String thumbImg = data.getString("thumbimg");
				String geoip = data.getString("GEOIP");
				String loginType = data.getString("loginType");
				String email = data.getString("email");
				String channelName = data.getString("channel_name");
				// Every '#' is removed, not only the first, so "#12#3" becomes "123".
				String rid = ""+data.getString("rid");
				rid = rid.replace("#", "");
				String gender = data.getString("gender");
				// getInt also accepts a numeric string, so "3" gives 3. Other text throws.
				int levelType = data.getInt("level_type");


				loginData = new LoginData();
				loginData.setGeoIP(geoip);
				loginData.setLoginType(loginType);
				loginData.setThumbImg(thumbImg);
				loginData.setNickName(nick);
				loginData.setUserName(name);
				loginData.setUserId(userid);
				loginData.setEmail(email);
				loginData.setChannelName(channelName);
				loginData.setrId(rid);
				loginData.setGender(gender);
				loginData.setLevelType(levelType);
			}
		}

		return loginData;
	}
}
