/*
 * Sends the same four account fields as RequestAccountInfoWrite, but to an HTTPS member-info
 * endpoint through the client of its parent class. The body is a UTF-8 form POST. The response
 * lines are concatenated into one string and returned. A non-200 status or a caught exception
 * yields null instead.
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

/**
 * 사용자 정보 저장 요청 
 *
 */
public class RequestAccountInfoWriteSSL extends PandoraSSLAPI {

	public RequestAccountInfoWriteSSL(Context context) {
		super(context);
	}

	public String AccountWrite(String userId, String nickname, String channel_name, String email) throws JSONException { 

		String response = null;
		HttpResponse resp = null;
		BufferedReader bufReader = null;
		StringBuilder buf = null;

		// This path differs from the one in RequestAccountInfoWrite, so which class is constructed
		// decides which endpoint receives the member info.
		HttpPost post = new HttpPost("https://secure.videoportal.example/www/sign/new_app/set_member_info.ptv");


		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		// The header value is read from the stored login data on every call, so that data must
		// exist for this context beforehand.
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));		
		nameValuePair.add(new BasicNameValuePair("nickname", nickname));	
		nameValuePair.add(new BasicNameValuePair("channel_name", channel_name));	
		nameValuePair.add(new BasicNameValuePair("email", email));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
			resp = mHttpClient.execute(post);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// InputStreamReader without a charset uses the platform default, so the body is
				// decoded with that rather than with the UTF-8 used for the request form.
				bufReader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				buf = new StringBuilder();
				while ((response = bufReader.readLine()) != null) {
					LogUtil.d(response);
					buf.append(response);
				}
				// The reader is closed here and again in finally. Closing an already closed
				// BufferedReader has no effect.
				bufReader.close();
				return buf.toString();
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

		// Null means the status was not 200 or the request failed with an exception.
		return null;

	}


}
