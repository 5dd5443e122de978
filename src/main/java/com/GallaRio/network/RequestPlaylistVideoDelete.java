/*
 * Removes videos from a playlist folder on the server. deleteItem removes one program through
 * delPlaylistVod, and deleteAllItem removes every entry through delPlaylistVodAll. Both send the
 * same device, OS and level headers, post a UTF-8 form, read only the first reply line and share
 * parsing, which reduces the reply to its "request" flag. Only deleteItem raises
 * PandoraPlusApplication.PlayFolderListUpdate, and it does so before sending, so the flag is set
 * whether or not the deletion succeeds. Network and encoding errors are printed and reported as
 * false, the same result as a server refusal.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.PandoraPlusApplication;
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

public class RequestPlaylistVideoDelete extends PandoraAPI {

	public RequestPlaylistVideoDelete(Context context) {
		super(context);
	}

	/** Deletes a video from a playlist folder and marks the folder list for refresh. */

	public boolean deleteItem(String userid , String ch_useri , String categ_id , String prgid) throws JSONException {
		// Posts userid, ch_userid, categ_id and prgid. The parameter ch_useri is sent under the
		// key ch_userid.
		String url = "http://media-api.example/api/delPlaylistVod" ;		

		HttpPost httpPost = new HttpPost(url);

		httpPost.addHeader("Accept-Language",  Utils.getCountry());
		httpPost.addHeader("User-Device",  Build.MODEL);
		httpPost.addHeader("User-OS",  Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type",  "android");
		// getLoginData must return non-null here, or this line throws before any request is made.
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid",userid));
		nameValuePairs.add(new BasicNameValuePair("ch_userid",ch_useri));
		nameValuePairs.add(new BasicNameValuePair("categ_id",categ_id));
		nameValuePairs.add(new BasicNameValuePair("prgid",prgid));

		// mark the folder list for refresh
		PandoraPlusApplication.PlayFolderListUpdate = true;

		// A non-200 status or an empty body falls through to false. A malformed body throws
		// JSONException from parsing.
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if ( statusCode == HttpStatus.SC_OK ) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					line = br.readLine();
				} finally {
					br.close();
				}
				if ( line != null ) {
					return parsing(line);
				}
			}  else {
				LogUtil.e("Error Code = " + statusCode);
				// Consumes the unread error body so mHttpClient can reuse the connection.
				EntityUtils.consume(response.getEntity());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false; 
	}

	
	/** Deletes all videos from a playlist folder. */

	public boolean deleteAllItem(String userid , String categ_id) throws JSONException {
		// Clears a whole folder using only userid and categ_id. Unlike deleteItem, it leaves the
		// folder-list refresh flag untouched.
		String url = "http://media-api.example/api/delPlaylistVodAll" ;

		HttpPost httpPost = new HttpPost(url);

		httpPost.addHeader("Accept-Language",  Utils.getCountry());
		httpPost.addHeader("User-Device",  Build.MODEL);
		httpPost.addHeader("User-OS",  Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type",  "android");
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid",userid));
		nameValuePairs.add(new BasicNameValuePair("categ_id",categ_id));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if ( statusCode == HttpStatus.SC_OK ) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					// Only the first reply line is parsed, and a null line returns false.
					line = br.readLine();
				} finally {
					br.close();
				}
				if ( line != null ) {
					return parsing(line);
				}
			}  else {
				LogUtil.e("Error Code = " + statusCode);
				EntityUtils.consume(response.getEntity());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false; 
	}




	/**
	 * The result is just the reply's "request" boolean. A reply without that key throws
	 * JSONException rather than returning false.
	 */
	public boolean parsing(String jsonString) throws JSONException {
		JSONObject data = new JSONObject(jsonString);
		boolean returnValue = data.getBoolean("request");
		
		return returnValue; 
	}
}
