/*
 * Sends a folder update as a UTF-8 form POST to the updatePlaylist endpoint and turns the one-line
 * JSON reply into a PlayFolderListItem. The update carries the user id, title, category id and
 * open flag. editPlaylistFolder stores the requested open flag in open_chk before sending, and
 * parsing later copies that field into the item, because the reply fields it reads do not include
 * it. Network and encoding failures are printed and give null, while malformed JSON comes out of
 * parsing as a JSONException.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.PlayFolderListItem;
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

public class RequestPlaylistFolderEdit extends PandoraAPI {

	/**
	 * Holds the last open flag sent by editPlaylistFolder. It starts as "1", so calling parsing
	 * directly before any edit labels the item "1".
	 */
	private String open_chk ="1";
	public RequestPlaylistFolderEdit(Context context) {
		super(context);

	}

	/**
	 * Updates a playlist folder.
	 * @param userid
	 * @param foldername  :folder name
	 * @param folderid    :folder id
	 * @param openchk     :open_pub 
	 * @return the updated folder, or null on failure
	 * @throws JSONException
	 */
	// /api/updatePlaylist
	public PlayFolderListItem editPlaylistFolder(String userid, String foldername,
			String folderid,  String openchk) throws JSONException {
		String url = "http://media-api.example/api/updatePlaylist";
		HttpPost httpPost = new HttpPost(url);

		// The same client headers go on every request. LEVEL-TYPE reads the stored login data
		// directly, so getLoginData must return non-null here or the call throws before anything
		// is sent.
		httpPost.addHeader("Accept-Language",  Utils.getCountry());
		httpPost.addHeader("User-Device",  Build.MODEL);
		httpPost.addHeader("User-OS",  Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type",  "android");
		httpPost.addHeader("LEVEL-TYPE",  LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		nameValuePairs.add(new BasicNameValuePair("title", foldername));
		nameValuePairs.add(new BasicNameValuePair("categ_id", folderid));
		nameValuePairs.add(new BasicNameValuePair("open_pub", openchk));

		// Set before the request, because parsing gets only the reply text and reads the open flag
		// from this field.
		open_chk  =  openchk ;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					// Only the first line of the body is read, so the reply must be single-line
					// JSON. An empty body gives null here and falls through to the final null
					// return.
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
				// Consumes the unread error body so mHttpClient can release the connection.
				EntityUtils.consume(response.getEntity());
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
	 * Returns null when "request" is false. When it is true, ch_userid, categ_name, categ_id and
	 * categ_index must all be present, or getString throws JSONException.
	 */
	public PlayFolderListItem parsing(String jsonString) throws JSONException {
		PlayFolderListItem item = new PlayFolderListItem();

		JSONObject json = new JSONObject(jsonString);
		boolean data = json.getBoolean("request");

		if (data) {
			String userid = json.getString("ch_userid");
			String name = json.getString("categ_name");
			String folderid = json.getString("categ_id");
			String index = json.getString("categ_index");
			// strip HTML tags from the folder name
			name  = name.replaceAll("\\<.*?>","");

			// For categ_name "<b>Rock</b>" the non-greedy pattern removes each tag on its own,
			// leaving "Rock".
			item.setName(name);
			item.setCh_userId(userid);
			item.setFolderId(folderid);
			item.setOpenchk(open_chk);
			item.setIndex(index);

		} else {
			return	item = null; 
		}
		return item;
	}

}
