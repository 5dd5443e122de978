/*
 * Fetches one page of videos from the channels a user subscribes to and builds a ChannelData from
 * the reply. getSubscribeVideoList posts the user id, the page number and a fixed page size of 30,
 * then passes the first line of a 200 response to parsing. parsing reads the subscribed channel
 * ids, converts each video entry through the inherited parsing_VideoItem, and flags videos whose
 * owner is among those ids. loadJSONFromAsset reads the bundled subscribe.json into a string,
 * using the context kept in mContext.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSubscribeChVideoList extends PandoraAPI_BaseParser {
	
	private Context mContext;

	public RequestSubscribeChVideoList(Context context) {
		
		super(context);
		
		mContext = context;
	}
	
	/**
	 * Returns null for a non-200 status, an empty first line, a caught I/O error or a reply whose
	 * request flag is false. JSON errors raised by parsing are thrown to the caller.
	 */
	public ChannelData getSubscribeVideoList(String userId, int page) throws JSONException {
		
		ChannelData data = null;
		String response = "";
		HttpPost request = new HttpPost("http://new.streamhub.example/api/main/subscribe");
		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		request.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("page", "" + page));
		nameValuePair.add(new BasicNameValuePair("page_cnt", "30"));
		
		
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
			
			HttpResponse in = mHttpClient.execute(request);
			if(in.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				BufferedReader rd = new BufferedReader(new InputStreamReader(in.getEntity().getContent()));
				
				StringBuilder line = new StringBuilder();
				
				try {
					response = rd.readLine();
				} finally {
					rd.close();
				}
				
				if(response != null){
					line.append(response);
					LogUtil.d(line.toString());
					data = parsing(line.toString());
				}
				
			}else{
				LogUtil.e("Error Code = " + in.getStatusLine().getStatusCode());
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return data;
	}
	
	public ChannelData parsing(String data) throws JSONException {
		
		ChannelData channelData = new ChannelData();

		JSONObject object = new JSONObject(data);
		
		ArrayList<String> subscribelist = new ArrayList<String>();
		// The total page count is the constant 100 whenever request is true; it is not read from
		// the reply.
		int page = 100;
		
		boolean result = object.getBoolean("request");
		
		if(result){
			page = 100;
			channelData.setTotalPage(page);
			// getJSONArray throws JSONException when subscribeChannel is absent, so a successful
			// reply must carry that key. The subscribed-channel count is the array length,
			// duplicates included.
			JSONArray slist = object.getJSONArray("subscribeChannel");
			if(slist != null){
				for(int a = 0; a<slist.length();a++){
					subscribelist.add(slist.get(a).toString());
				}
				channelData.setSubscribeChCnt(subscribelist.size());
			}
			
			ArrayList<ChannelListItem> videoList = new ArrayList<ChannelListItem>();
			
    		// A missing or JSON-null data field leaves the video list empty instead of failing the
    		// whole page.
    		if(!(object.isNull("data"))){
    			
    			JSONArray arr = object.getJSONArray("data");
    			for(int i = 0; i < arr.length(); i++){        	    	
    				
    				ChannelListItem item = null;
    				
    				// Each entry is parsed in its own try block, so one malformed video is logged
    				// and skipped while the rest of the page still loads.
    				try{
        				JSONObject dataObject = arr.getJSONObject(i);	
        				
						item = parsing_VideoItem(dataObject.toString(), false, "none");
    				}catch(Exception e){
    					Log.i("list_chk", "getSubscribeVideoList parsing error = " + e.getMessage());
    				}
    				
    				if(item != null){
    					// Membership is an exact string match against the ids from
    					// subscribeChannel. If the array holds "42" and an item's user id is "42",
    					// that item is marked subscribed; "042" would not match.
    					if((subscribelist.contains(item.getUserId()))){
    						item.setSubscribe(true);
    					}
    					videoList.add(item);
    				}
    			}
    		}
    		channelData.setChannelList(videoList);    		
		}else{
			channelData = null;
		}
		
		return channelData;
	}
	
	public String loadJSONFromAsset() { 
		
	    String json = null; 
	    try { 
	        InputStream is = mContext.getAssets().open("subscribe.json"); 
	        // The buffer is sized by available() and filled by a single read, then decoded as
	        // UTF-8. Any IOException is logged and yields null.
	        int size = is.available(); 
	        byte[] buffer = new byte[size]; 
	        is.read(buffer); 
	        is.close(); 
	        json = new String(buffer, "UTF-8"); 
	    } catch (IOException ex) { 
	        ex.printStackTrace(); 
	        return null; 
	    } 

	    return json; 
	}
}
