/*
 * Sends a user's gender setting over HTTPS with a UTF-8 form POST, through the client that
 * PandoraSSLAPI supplies, and returns whether the server accepted it. The LEVEL-TYPE header comes
 * from the current login record, which has to exist first. On HTTP 200 the first line of the body
 * is parsed as JSON and its "request" flag is returned. Other statuses log the code and consume
 * the body, and caught I/O errors give false.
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

/**
 * Works like RequestLoginGender, but posts to a different HTTPS endpoint through the SSL client
 * and releases the body of error replies.
 */
public class RequestLoginGenderSSL extends PandoraSSLAPI {

	
	public RequestLoginGenderSSL(Context context) {
		super(context);
		
	}
	
	public boolean setGender(String userId, String gender) throws JSONException {
		
		HttpPost post = new HttpPost("https://ssl.streamsite.example/www/sign/new_app/set_member_gender.ptv");
	
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
    	post.addHeader("User-OS", Build.VERSION.RELEASE);
    	post.addHeader("User-Type", "android");
    	// This dereferences the login record directly, so with no login it throws
    	// NullPointerException before sending.
    	post.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType()+"");
    	
    	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("gender", gender));
		
		try {
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
				
			HttpResponse response = mHttpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				BufferedReader bfr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str;
				try {
					// Only the first line is read, and the reader is closed in finally whether or
					// not the read succeeds.
					str = bfr.readLine();
				} finally {
					bfr.close();
				}
				
				if(str != null) {
					
					LogUtil.d(str);
					
					return parsing(str);
				}
				
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
				// Consuming the error body lets the SSL client reuse the connection.
				EntityUtils.consume(response.getEntity());
			}
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Reached on a non-200 status, an empty body or a caught exception.
		return false;
		
	}
	
	/**
	 * The result is the "request" value; malformed JSON or a missing key propagates as
	 * JSONException.
	 */
	public boolean parsing(String str) throws JSONException {
		
		JSONObject obj = new JSONObject(str);
		boolean request = obj.getBoolean("request");
		
		return request;
		
	}
	
}
