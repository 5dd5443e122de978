/*
 * Asks the scrapPlaylist endpoint to scrap another user's playlist folder and reports the server's
 * proc_code. scrapPlaylistFolder sends the same device and level headers as the other playlist
 * requests. It posts userid, ch_userid and categ_id as a UTF-8 form and hands the first reply line
 * to parsing. A failure to reach or read the server ends in 0, which is also what parsing gives
 * when "request" is false, so 0 covers both cases.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlaylistFolderScrap extends PandoraAPI {

	public RequestPlaylistFolderScrap(Context context) {
		super(context);

	}

	/**
	 * Scraps a playlist folder.
	 * @param userid
	 * @param ch_userid
	 * @param folderid    :folder id
	 * @return proc_code from the server, or 0 on failure
	 * @throws JSONException
	 */
	// /api/scrapPlaylist

	public int scrapPlaylistFolder(String userid, String ch_userid, String folderid) throws JSONException {
		// Stays 0 unless parsing returns first, so it is the result for non-200 statuses, empty
		// bodies and caught exceptions.
		int proc_code = 0;
		String url = "http://media-api.example/api/scrapPlaylist";
		HttpPost httpPost = new HttpPost(url);

		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		nameValuePairs.add(new BasicNameValuePair("ch_userid", ch_userid));
		nameValuePairs.add(new BasicNameValuePair("categ_id", folderid));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					// Only the first line of the body is parsed, so a reply split across lines
					// would fail as JSON.
					line = br.readLine();
				} finally {
					br.close();
				}
				if (line != null) {
					LogUtil.d(line);
					return parsing(line);
				}
			} else {
				LogUtil.e("Error Code = " + statusCode);
				// Drains the unused error body so the connection can be released.
				EntityUtils.consume(response.getEntity());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return proc_code;
	}

	/**
	 * Reads proc_code from the top level of the reply, not from a nested "data" object. With
	 * {"request":true,"proc_code":1} it returns 1, and with "request" false it returns 0. A true
	 * flag without proc_code throws JSONException.
	 */
	public int parsing(String jsonString) throws JSONException {
		int proc_code = 0;
		JSONObject json = new JSONObject(jsonString);
		boolean data = json.getBoolean("request");
		if (data) {
			proc_code = json.getInt("proc_code");


		} else {
			return proc_code = 0; 
		}
		return proc_code;
	}

}
