/*
 * Reports a story to the server and maps the server's "res" text to a three-way result. The body
 * sends rid, uid and oruid inside a "data" object. The method returns null when no verdict could
 * be read at all, so callers must separate null from the ERROR value.
 */
package com.GallaRio.network.sns;

import android.content.Context;
import android.os.Build;

import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.PandoraAPI;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSnsReport extends PandoraAPI {

	/**
	 * OK means the report was accepted. DUPLICATE means the server rejected it as a repeat report.
	 * ERROR covers any other "res" text.
	 */
	public enum ReportResult {
		OK, DUPLICATE, ERROR
	};

	public RequestSnsReport(Context context) {
		super(context);
	}

	/**
	 * The user id is sent under "uid", not "lk_userid" as in the like requests. The method returns
	 * null on a non-200 status, an empty first line or an I/O error.
	 */
	public ReportResult report(String storyId, String userId, String oruid)
			throws JSONException {
		HttpPost httpPost = new HttpPost(
				"http://new.pandora.tv/jmid/Story/Story.sr");

		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader(
				"LEVEL-TYPE",
				""
						+ LoginDataManager.getInstance()
								.getLoginData(getContext()).getLevelType());

		JSONObject parameters = new JSONObject();
		JSONObject data = new JSONObject();
		data.put("rid", storyId);
		data.put("uid", userId);
		data.put("oruid", oruid);
		parameters.put("data", data);

		HttpResponse httpResponse;
		try {
			httpPost.setEntity(new StringEntity(parameters.toString(), "UTF-8"));
			httpResponse = mHttpClient.execute(httpPost);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(httpEntity.getContent()));
				String str;
				try {
					str = bufferReader.readLine();
				} finally {
					bufferReader.close();
				}
				if (str != null) {
					LogUtil.d(str);
					return parsing(str);
				}
			} else {
				LogUtil.e("Error Code = "
						+ httpResponse.getStatusLine().getStatusCode());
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

	private ReportResult parsing(String jsonString) throws JSONException {
		JSONObject object = new JSONObject(jsonString);
		// The comparisons are exact: "report duplicate" maps to DUPLICATE, while a value such as
		// "Report duplicate" falls through to ERROR. A missing "res" throws JSONException.
		String result = object.getString("res");
		if (result.equals("ok")) {
			return ReportResult.OK;
		} else if (result.equals("report duplicate")) {
			return ReportResult.DUPLICATE;
		} else {
			return ReportResult.ERROR;
		}
	}

}
