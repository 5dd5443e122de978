package com.GallaRio.network;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server which pre-roll ad kind the players use: "0" none, "22" the Dawin player,
 * "100" the other ad.
 */
public class RequestADType extends PandoraAPI {

	public RequestADType() {
		super(null);
	}

	/**
	 * Returns the server's ad type, or "0" on a non-200 status, an empty body or an I/O failure.
	 */
	public String getADType() throws JSONException {
		HttpGet httpget = new HttpGet("http://new.videoportal.example/app/adType");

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
					return parsing(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Expects {"request":true,"data":{"ad_type":"22"}}; request false gives "0".
	 */
	public String parsing(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);

		if (obj.getBoolean("request")) {
			return obj.getJSONObject("data").getString("ad_type");
		}
		return "0";
	}
}
