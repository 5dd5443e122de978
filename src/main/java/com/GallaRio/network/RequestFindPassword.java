package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the sign-in server to mail a new password to an account's email address.
 */
public class RequestFindPassword extends PandoraSSLAPI {

	public RequestFindPassword(Context context) {
		super(context);
	}

	/**
	 * encodedEmail goes into the query as it is, so the caller URL-encodes it. True when the
	 * server answers {"request":true}; false on request=false, a non-200 status or an I/O
	 * failure. A malformed reply throws JSONException.
	 */
	public boolean find(String encodedEmail) throws JSONException {
		HttpGet request = new HttpGet("https://ssl.videoportal.example/www/sign/new_app/find_passwd.ptv?email=" + encodedEmail);

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		try {
			HttpResponse response = mHttpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String jsonString;
				try {
					jsonString = rd.readLine();
				} finally {
					rd.close();
				}
				if (jsonString != null) {
					LogUtil.d(jsonString);

					return parsing(jsonString);
				}
			} else {
				LogUtil.e("Error Code = " + statusCode);
				EntityUtils.consume(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean parsing(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);

		return json.getBoolean("request");
	}
}
