package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a new password to an account's email address.
 */
public class RequestFindPassword extends PandoraSSLAPI {

	public RequestFindPassword(Context context) {
		super(context);
	}

	/**
	 * The email comes already URL-encoded and goes into the query as given. Returns true when the
	 * server knows the address and sent the mail; false on any failure.
	 */
	public boolean find(String encodedEmail) throws JSONException {
		HttpGet httpget = new HttpGet("https://ssl.videoportal.example/www/sign/new_app/find_passwd.ptv?email=" + encodedEmail);

		httpget.addHeader("User-Device", Build.MODEL);
		httpget.addHeader("User-OS", Build.VERSION.RELEASE);
		httpget.addHeader("User-Type", "android");

		try {
			HttpResponse response = mHttpClient.execute(httpget);

			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
						.getContent()));

				String line = rd.readLine();

				if (line != null) {
					return new JSONObject(line).getBoolean("request");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
