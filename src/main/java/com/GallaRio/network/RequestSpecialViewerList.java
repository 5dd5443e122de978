/*
 * Fetches the special-viewer requests addressed to a user and maps each JSON entry to a
 * SpecialViewerListItem. request posts the userid with the shared device and login headers, then
 * reads the reply's first line and hands it to parsing. A transport error, a non-200 status, an
 * empty body or a false "request" flag all give null. A successful reply with an empty "data"
 * array gives an empty list, so callers can tell "none" from "failed".
 */
package com.GallaRio.network;

import android.content.Context;

import com.GallaRio.data.SpecialViewerListItem;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSpecialViewerList extends PandoraAPI{

	public RequestSpecialViewerList(Context context) {
		super(context);
	
	}
	/**
	 * userId is the only form field. Headers are built afresh on each call from the device and the
	 * current login data.
	 */
	public ArrayList<SpecialViewerListItem> request(String userId ) throws JSONException {
		
		HttpPost httpPost = new HttpPost("http://new.pandora.tv/api/getSpecialReq");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", android.os.Build.MODEL);
		httpPost.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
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
		
		// null signals a failed or empty response; JSON problems are thrown rather than turned
		// into null.
		return null;
	}
	
	public ArrayList<SpecialViewerListItem> parsing(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		// The list is created before the status check, so a successful reply yields a list even
		// when there are no entries.
		ArrayList<SpecialViewerListItem> listData = new ArrayList<SpecialViewerListItem>();
		boolean status = jsonObject.getBoolean("request");
		if(status) {
			JSONArray jArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject dataObject = jArray.getJSONObject(i);
				SpecialViewerListItem item = new SpecialViewerListItem();
				// idx is kept as a string, unchanged from the reply.
				String index = dataObject.getString("idx");
				String reqUserId = dataObject.getString("userid");
				String msg = dataObject.getString("msg");
				String read = dataObject.getString("recv_flag");
				String nickname = dataObject.getString("nickname");
				String thumbimg = dataObject.getString("thumbimg");
				// recv_flag "0" maps to read = true, and any other value, such as "1", leaves it
				// false.
				boolean isRead = false;
				if(read.equals("0"))
					isRead  =true;
				// The date is stored exactly as the server's regDate string, without parsing.
				String date = dataObject.getString("regDate");
				item.setDate(date);
				item.setIndex(index);
				item.setMsg(msg);
				item.setRead(isRead);
				item.setUserId(reqUserId);
				item.setnickname(nickname);
				item.setthumbimg(thumbimg);
				listData.add(item);
			}
		}
		else
			listData = null;
		return listData;
	}

}
