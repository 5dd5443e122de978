/*
 * Creates a playlist folder with a title and an open flag, and returns the proc_code the server
 * reports. addPlaylistFolder posts the form, logs the first line of a 200 reply and passes it to
 * parsing. Any failure path returns 0, which matches the value parsing gives when "request" is
 * false.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlaylistFolderAdd extends PandoraAPI {
	public RequestPlaylistFolderAdd(Context context) {
		super(context);
	}

	/**
	 * Returns 0 on encoding or network errors, a non-200 status or an empty body, and otherwise
	 * whatever parsing returns.
	 */
	public int addPlaylistFolder(String userId, String foldername, String openchk) throws JSONException {
		HttpPost post = new HttpPost("https://api.videoportal.example/api/putPlaylist");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", android.os.Build.MODEL);
		post.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("title", foldername));
		// openchk is passed through unchanged as open_pub; no check is made on its value here.
		nameValuePair.add(new BasicNameValuePair("open_pub", openchk));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String result;
				try {
					result = reader.readLine();
				} finally {
					reader.close();
				}
				if (result != null) {
					LogUtil.d(result);
					return parsing(result);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
				// Consuming the body on an error status releases the connection for reuse by the
				// shared client.
				EntityUtils.consume(response.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * proc_code is read from the nested "data" object. If "request" is true but "data" or
	 * proc_code is missing, JSONException reaches the caller.
	 */
	public int parsing(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		boolean isSuccess = json.getBoolean("request");

		if (isSuccess) {
			JSONObject data = json.getJSONObject("data");
			return data.getInt("proc_code");
		} else {
			return 0;
		}
	}
}
