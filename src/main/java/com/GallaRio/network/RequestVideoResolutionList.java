/*
 * Posts a video's program id, channel owner id and user id as a UTF-8 form, with device and
 * membership-level headers. getListData sends the request and reads one line of the reply. parsing
 * checks only the request flag and returns the line unchanged. Extracting the per-resolution URLs
 * is left to the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the stream URLs of a video per resolution, for the player's resolution menu.
 */
public class RequestVideoResolutionList extends PandoraAPI {

	public RequestVideoResolutionList(Context context) {
		super(context);
	}

	/**
	 * The reply as it came, {"request":true,"data":{"vodUrl":{"1080P":url,"720P":url,…}}}, for the
	 * player to read data.vodUrl from. Null on request=false, a non-200 status or an I/O failure;
	 * a reply that is not JSON throws JSONException.
	 */
	public String getListData(String chUserId, String prgId, String userId) throws JSONException {
		HttpPost httpPost = new HttpPost("http://new.streamsite.example/api/getVodUrlList");

		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		// The level type is read from the stored login data for this request's context on every
		// call. Concatenating it with "" turns the value into header text.
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// The pairs are encoded in this order, e.g. prgid=7&ch_userid=a&userid=b. Each value is
		// UTF-8 and URL-encoded by the entity.
		nameValuePair.add(new BasicNameValuePair("prgid", prgId));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
		nameValuePair.add(new BasicNameValuePair("userid", userId));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(httpPost);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String jsonString;
				try {
					// Only the first line of the body is read. A reply split over several lines is
					// cut here and then fails to parse.
					jsonString = rd.readLine();
				} finally {
					rd.close();
				}
				if (jsonString != null) {
					LogUtil.d(jsonString);

					return parsing(jsonString);
				}
			} else {
				// A non-200 status is logged and ends at the null return below.
				LogUtil.e("Error Code = " + statusCode);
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

	public String parsing(String jsonString) throws JSONException {
		// getBoolean throws JSONException when "request" is absent. It also accepts the strings
		// "true" and "false".
		JSONObject json = new JSONObject(jsonString);

		if (json.getBoolean("request")) {
			// The whole reply is handed back rather than data.vodUrl, so the caller parses the
			// JSON a second time.
			return jsonString;
		}
		return null;
	}
}
