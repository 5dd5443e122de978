/*
 * Removes a program from a user's bookmarks with a UTF-8 form POST of prg_id and userid, and
 * returns whether the server reports success. deleteBookmark passes the first response line to
 * parsing, which yields data.proc only when the top-level request flag is true. False covers a
 * server refusal and every failure: a non-200 status, an empty body or a caught I/O exception.
 * Malformed JSON is not caught and surfaces as JSONException.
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

public class RequestBookmarkDelete extends PandoraAPI {

	public RequestBookmarkDelete(Context context) {
		super(context);
	}
	
	public boolean deleteBookmark(String userId, String prgId) throws JSONException {
		
		String response = null;
		HttpResponse resp = null;
		BufferedReader bufReader = null;
		// The default result, kept when the status is not 200 or a request exception is caught.
		boolean val = false;
		
		HttpPost post = new HttpPost("http://www.videoportal.example/api/delPrgBookmark");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("prg_id", prgId));
		nameValuePair.add(new BasicNameValuePair("userid", userId));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			resp = mHttpClient.execute(post);
		
			// A non-200 status is only logged, and the method then returns false.
			if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bufReader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				// The reply is expected on one line. An empty body returns false.
				if ((response = bufReader.readLine()) != null) {
					val = parsing(response);
				} else {
					val = false;
				}
				
			} else {
				LogUtil.e("Error Code = " + resp.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return val;
		
	}

	public boolean parsing(String response) throws JSONException {
		boolean val = false;
		
		JSONObject parser = new JSONObject(response);
		// getBoolean accepts a JSON boolean or the strings "true"/"false" in any case. A missing
		// key or any other value throws JSONException.
		boolean result = parser.getBoolean("request");
		if (result) {
			
			JSONObject data = parser.getJSONObject("data");
			// When request is true, the result is exactly the server's proc flag. For example,
			// {"request":true,"data":{"proc":false}} returns false.
			val = data.getBoolean("proc");
			
		} else {
			val = false;
		}

		return val;
	}
		
}
