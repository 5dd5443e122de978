/*
 * Sends a linked-action POST for a user id and a channel user id, and reports whether the server
 * answers that the two are now linked. Before the request goes out, subscribe sets two shared
 * update flags on the application class. It also clears the user status of the matching item in
 * the cached recommended-channel list, so both changes happen even when the network call fails.
 * The reply's first line is passed to parsing, which turns the JSON into the returned boolean.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.data.LinkListItem;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSubscribe extends PandoraAPI {

	public RequestSubscribe(Context c) {
		super(c);
	}
	
	/**
	 * Returns true only when the server answers 200 and the first line of the body is JSON with
	 * request true and data.linked true. A non-200 status, an empty body or a caught I/O error
	 * gives false, while malformed JSON propagates as JSONException.
	 */
	public boolean subscribe(String id, String chid) throws JSONException {
		
		String data = "";
		HttpPost request = new HttpPost("http://new.streamhub.example/api/linkedAction");
		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");	
		request.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		// Both flags are set before the request is built, so they are raised whether or not the
		// subscription succeeds.
		PandoraPlusApplication.Tab3Update = true;
		PandoraPlusApplication.Tab4Update = true;
		
		if(PandoraPlusApplication.RECOMMENDCHDATA != null){
			for(int i = 0; i < PandoraPlusApplication.RECOMMENDCHDATA.getListItem().size(); i++){
				LinkListItem temp_item = PandoraPlusApplication.RECOMMENDCHDATA.getListItem().get(i);
				// Only the first item whose audience user id equals chid is changed. chid must be
				// non-null, since equals is called on it.
				if(chid.equals(temp_item.getAudienceUserId())){
					temp_item.setUserStatus(false);
					break;
				}
			}
		}
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("userid", id));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chid));
		
		try{
			request.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
			
			HttpResponse response = mHttpClient.execute(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				try{
					// Only the first line of the body is read, so a reply spread over several
					// lines reaches parsing cut short.
					data = reader.readLine();
				}finally{
					reader.close();
				}
				
				if(data != null){
					LogUtil.d(data);
					return parsing(data);
				}
			}else{
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return false;
	}	
	
	public boolean parsing(String data) throws JSONException{
		
	    JSONObject object = new JSONObject(data);
	    // getBoolean throws JSONException if request is absent. The data object is read only when
	    // request is true, so a false request returns false without touching data.
	    boolean result = object.getBoolean("request");
	    boolean status = false;
	    
	    if(result){
	    	JSONObject dataObject = object.getJSONObject("data");
	    		    	
		    status = dataObject.getBoolean("linked");
	    }
	    
	    return status;
	}
}
