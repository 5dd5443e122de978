/*
 * Sends a special-viewer request with a message to the remote API and reports whether the server
 * processed it. request posts userid, req_ch_userid and msg with the shared device and login
 * headers. It then passes the reply's first line to parsing, which reads the request flag and
 * data.proc. Every failure path returns false, so a false result does not tell a network failure
 * apart from a refusal; malformed JSON throws JSONException instead.
 */
package com.GallaRio.network;

import android.content.Context;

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

public class RequestSpecialViewer extends PandoraAPI{

	public RequestSpecialViewer(Context context) {
		super(context);
	}
	
	/**
	 * reqUserId is sent under the form name req_ch_userid, and msg is form-encoded as UTF-8.
	 */
	public boolean request(String userId, String reqUserId, String msg)throws JSONException{
		
		HttpPost httpPost = new HttpPost("http://new.pandora.tv/api/putSpecialReq");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", android.os.Build.MODEL);
		httpPost.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("req_ch_userid", reqUserId));
		nameValuePair.add(new BasicNameValuePair("msg", msg));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader br= new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				try {
					line = br.readLine();
				} finally {
					br.close();
				}
				// An empty body skips parsing and ends at the false return below.
				if(line != null) {
					return parsing(line);
				}
			}
			else 
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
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
	 * The result is true only when both "request" and data.proc are true, so
	 * {"request":true,"data":{"proc":false}} yields false. When "request" is false, the data
	 * object is not read at all.
	 */
	public boolean parsing(String jsonStr) throws JSONException{
		boolean retSuccess = false;
		JSONObject jsonObject = new JSONObject(jsonStr);
		boolean status = jsonObject.getBoolean("request");
		if(status){
			JSONObject dataObject = jsonObject.getJSONObject("data");
			retSuccess = dataObject.getBoolean("proc");
		}
		return retSuccess;
	}

}
