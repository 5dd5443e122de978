/*
 * Loads the real-time search keyword list from getRealKeyword with an empty form POST. It returns
 * the words in server order followed by a fixed trailing entry. Before any network work,
 * getKeywordList checks that a context and stored login data exist. If either is missing, it sends
 * a Google Analytics event labelled chk1 or chk2 and returns null. Null is also the result for
 * non-200 statuses, empty bodies, caught I/O errors and a false "request" flag.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 실시간 검색 키워드
 */
public class RequestRealKeyword extends PandoraAPI {
	public RequestRealKeyword(Context context) {
		super(context);
	}
	
	/**
	 * The local result stays null unless a first reply line is parsed, so null is the failure
	 * value for every path through this method.
	 */
	public ArrayList<String> getKeywordList() throws JSONException {
		/* 실시간 검색 키워드 로딩 */
		ArrayList<String> result = null;
		
		String url = "http://media-api.example/api/getRealKeyword";
		
		HttpPost httpPost = new HttpPost(url);
		
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");

		// getContext() is checked first because the login lookup below needs it. The two labels
		// let analytics show which check failed.
		if(getContext() == null){
			PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Android_Plus")
					.setAction("Realkeyword")
					.setLabel("chk1")
					.build());
			return null;

		}else if(LoginDataManager.getInstance().getLoginData(getContext()) == null){
			PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Android_Plus")
					.setAction("Realkeyword")
					.setLabel("chk2")
					.build());
			return null;
		}
		
		
		try{
			// The login lookup is repeated here. Any exception while reading the level type makes
			// the header fall back to the literal "9" instead of ending the request.
			httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");
		}catch(Exception e){
			httpPost.addHeader("LEVEL-TYPE", "9");
		}
		

		// The list is left empty, so the POST carries no form fields, only the headers.
		List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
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
					result = parsing(line);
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
		
		return result;
	}
	
	/**
	 * For data [{"search_word":"a"},{"search_word":"b"}] the list becomes ["a","b","TEMP"], and an
	 * empty array still gives ["TEMP"]. When "request" is false the result is null. Any element
	 * without search_word throws JSONException.
	 */
	public ArrayList<String> parsing(String jsonString) throws JSONException {
		/* Result JSON 파싱 */
		ArrayList<String> item = new ArrayList<String>();
		
		JSONObject data = new JSONObject(jsonString);
		boolean returnValue = data.getBoolean("request");
		if(returnValue) {
			JSONArray returnData = data.getJSONArray("data");
			
			for (int i=0; i < returnData.length(); i++) {
				JSONObject obj = returnData.getJSONObject(i);
				String keyword = obj.getString("search_word");
	
				item.add(keyword);
			}
			
			// 마지막에 고정 항목 추가
			item.add("TEMP");
		} else
			item = null;
			
		return item;
	}
}
