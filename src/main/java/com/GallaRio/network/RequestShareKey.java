/*
 * Fetches a share key for a program from the remote API and returns it as a string. getKey posts
 * prgid, userid and ch_userid with the same device and login headers used by the other requests.
 * It logs the raw reply and passes its first line to parsing, which extracts data.key. Transport
 * errors, non-200 codes and empty bodies give null, and a reply with a missing key throws
 * JSONException.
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

public class RequestShareKey extends PandoraAPI{
	public RequestShareKey(Context context){
		super(context);
	}
	
	public String getKey(String prgid, String userid, String chit)throws JSONException{
		HttpPost httpPost = new HttpPost("http://new.pandora.tv/api/getShearKey");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", android.os.Build.MODEL);
		httpPost.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("prgid", prgid));
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		// The chit argument is sent under the form name ch_userid.
		nameValuePair.add(new BasicNameValuePair("ch_userid", chit));
		
		try{
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				try {
					line = br.readLine();
				} finally {
					br.close();
				}
				if(line != null){
					// The raw JSON line is logged at debug level before parsing, so each returned
					// key also appears in the log.
					LogUtil.d(line);
					return parsing(line);
				}
			}
			else
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			
		} catch(UnsupportedEncodingException e){
			e.printStackTrace();
		} catch(ClientProtocolException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		
		// null covers an exception while sending, a non-200 status and an empty body.
		return null;
	}
	
	/**
	 * Returns data.key when "request" is true and null otherwise, so
	 * {"request":true,"data":{"key":"k1"}} yields "k1". When "request" is true but "data" or "key"
	 * is missing, it throws JSONException.
	 */
	public String parsing(String jsonStr)throws JSONException{
		JSONObject json = new JSONObject(jsonStr);
		boolean res = json.getBoolean("request");
		if(res)
			return json.getJSONObject("data").getString("key");
		else
			return null;
	}

}
