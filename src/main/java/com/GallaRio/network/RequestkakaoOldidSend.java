/*
 * Posts a user id and a device token as a form to a sign-up endpoint, and returns the boolean
 * "request" field from the JSON reply. send adds the device headers, reads only the first line of
 * a 200 response and passes it to parsing. Any other status, an empty body, an I/O error or an
 * unparseable reply all give false.
 */
package com.GallaRio.network;

import android.content.Context;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RequestkakaoOldidSend extends PandoraAPI {
	private Context mContext;

	public RequestkakaoOldidSend(Context context) {
		super(context);
		mContext = context;
	}

	public boolean send(String userid, String deviceid) {
		HttpPost httpPost = new HttpPost(
				"http://new.streamsite.example/www/sign/new_app/signup_new.ptv");

		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("deviceToken", deviceid));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse responsePost = mHttpClient.execute(httpPost);

			if ((responsePost.getStatusLine().getStatusCode()) == 200) {

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						responsePost.getEntity().getContent()));

				String line;
				try {
					// Only the first line is read. A reply spread over several lines is parsed
					// from that line alone, which usually fails and gives false.
					line = rd.readLine();
				} finally {
					rd.close();
				}
				// An empty body makes readLine return null, and the method returns false.
				if (line != null) {
					LogUtil.d(line);

					return parsing(line);
				}
			} else {
				LogUtil.e("Error Code = "
						+ responsePost.getStatusLine().getStatusCode());
				// Consuming the entity releases the connection after an error status.
				EntityUtils.consume(responsePost.getEntity());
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
	 * Gives false for invalid JSON, a missing "request" key or a non-boolean value, because the
	 * exception is printed and the default is kept. org.json's getBoolean also accepts the strings
	 * "true" and "false" in any letter case.
	 */
	public boolean parsing(String jsonstr) {

		boolean kakao = false;
		try {
			JSONObject jsObj = new JSONObject(jsonstr);

			kakao = jsObj.getBoolean("request");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return kakao;
	}
}
