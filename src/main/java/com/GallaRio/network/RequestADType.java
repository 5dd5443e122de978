/*
 * Posts a single form field to the ad-type endpoint and turns the one-line JSON reply into an ad
 * code string. getADType builds and sends the request, checks the status and reads the first line,
 * then hands it to parsing. Every failure before parsing ends at the closing "0".
 */
package com.GallaRio.network;

import android.os.Build;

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
 * Asks which pre-roll ad the player shows: "100" Prism, "22" Dawin, "0" none. Made without a
 * Context, so it sends no user headers and keeps the default user agent.
 */
public class RequestADType extends PandoraAPI {

	public RequestADType() {
		super(null);
	}

	/**
	 * The ad kind of a {"request":true,"data":{"ad_type":"22"}} reply. A request=false reply, a
	 * non-200 status or an I/O failure gives "0"; a malformed reply throws JSONException.
	 */
	public String getADType() throws JSONException {
		HttpPost request = new HttpPost("http://new.videoportal.example/app/adType");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("device_type", "android"));

		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			// A transport or protocol failure from here lands in the catch blocks below and falls
			// through to "0".
			HttpResponse response = mHttpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 200 is read. Any other status has its entity consumed, so the response body
			// is fully read before "0" is returned.
			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String jsonString;
				try {
					// Only the first line of the body is read, so the reply must be single-line
					// JSON. An empty body gives null and ends at "0".
					jsonString = rd.readLine();
				} finally {
					rd.close();
				}
				if (jsonString != null) {
					LogUtil.d(jsonString);

					// A JSONException thrown by parsing is not caught here and reaches the caller.
					return parsing(jsonString);
				}
			} else {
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

		return "0";
	}

	public String parsing(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);

		// getBoolean throws when "request" is absent. getString gives the text of a numeric
		// ad_type too, e.g. 22 gives "22".
		if (json.getBoolean("request")) {
			return json.getJSONObject("data").getString("ad_type");
		}
		return "0";
	}
}
