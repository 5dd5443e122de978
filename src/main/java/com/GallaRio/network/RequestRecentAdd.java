/*
 * Reports a playback event to the putRecent endpoint as a recently-viewed log entry and returns
 * whether the server accepted it. The add that takes a String inflow builds a fifteen-field form
 * from its arguments, fixed values and device state. It posts that form with the shared client
 * headers and returns the "request" flag parsed from the first reply line. The enum overload only
 * converts its inflow type with toString and delegates, so both paths send the same request. Any
 * non-200 status, empty reply or caught network error returns false.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.PandoraPlusApplication;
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

public class RequestRecentAdd extends PandoraAPI {

	/**
	 * Holds the constructor's context for the Utils.isNetWifi call that fills the network field.
	 */
	private Context mContext;
	public RequestRecentAdd(Context context) {
		super(context);
		mContext = context;
	}

	// Sends a recently-viewed log entry
	public boolean add(String loginid, 
			String userid, String prgid, 
			String rid, 
			String videoquality, 
			String inflowtype, 
			PandoraPlusApplication.LOG_CALLVIEW_TYPE callviewtype ,
			String recent,
			String hit,
			int adcnt) throws JSONException {

		String url = "http://media-api.example/api/putRecent" ;

		HttpPost httpPost = new HttpPost(url);

		httpPost.addHeader("Accept-Language",  Utils.getCountry());
		httpPost.addHeader("User-Device",  Build.MODEL);
		httpPost.addHeader("User-OS",  Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type",  "android");
		// LEVEL-TYPE reads the stored login data directly, so a null login record throws
		// NullPointerException here, before the form is built.
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("log_uid",loginid));
		nameValuePairs.add(new BasicNameValuePair("userid",userid));
		nameValuePairs.add(new BasicNameValuePair("prg_id",prgid));
		nameValuePairs.add(new BasicNameValuePair("rid",rid));
		nameValuePairs.add(new BasicNameValuePair("hit",hit));
		nameValuePairs.add(new BasicNameValuePair("recent",recent));
		// callviewtype is sent as its toString value under "type", and inflowtype is sent under
		// the key referer.
		nameValuePairs.add(new BasicNameValuePair("type",callviewtype.toString()));
		nameValuePairs.add(new BasicNameValuePair("referer",inflowtype.toString()));
		// device, mode and playtype are fixed literals in this method, not taken from the
		// arguments.
		nameValuePairs.add(new BasicNameValuePair("device","android_a"));
		nameValuePairs.add(new BasicNameValuePair("mode","pd"));
		nameValuePairs.add(new BasicNameValuePair("quality", videoquality));
		nameValuePairs.add(new BasicNameValuePair("network", Utils.isNetWifi(mContext)));
		nameValuePairs.add(new BasicNameValuePair("uilang",Utils.getLogLanguageCode()));
		
		nameValuePairs.add(new BasicNameValuePair("playtype","video"));
		// adcnt is sent as decimal text under ad_type, so 2 is sent as "2".
		nameValuePairs.add(new BasicNameValuePair("ad_type",""+adcnt));

		try {
			// An unsupported charset, a protocol error or an I/O error is printed and ends in
			// false. A malformed reply instead throws JSONException from parsing.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if ( statusCode == HttpStatus.SC_OK ) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					line = br.readLine();
				} finally {
					br.close();
				}
				if ( line != null ) {
					return parsing(line);
				}
			}  else {
				LogUtil.e("Error Code = " + statusCode);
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


	// Same as above, taking the inflow type as an enum
	public boolean add(String loginid, 
			String userid, String prgid, 
			String rid, 
			String videoquality, 
			PandoraPlusApplication.LOG_INFLOW_TYPE inflowtype, 
			PandoraPlusApplication.LOG_CALLVIEW_TYPE callviewtype ,
			String recent,
			String hit ,
			int adcnt) throws JSONException {

		// Converting the enum with toString lets this overload reuse the String version unchanged.
		// A null inflowtype throws NullPointerException here.
		return add(loginid, userid, prgid, rid, videoquality ,inflowtype.toString(), callviewtype , recent, hit, adcnt);
	}


	/**
	 * Returns only the reply's "request" boolean and ignores the other fields. A missing "request"
	 * key throws JSONException.
	 */
	public boolean parsing(String jsonString) throws JSONException {

		JSONObject returnData = new JSONObject(jsonString);
		boolean returnValue = returnData.getBoolean("request");


		return returnValue;
	}
}
