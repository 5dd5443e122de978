/*
 * Sends a like for a program on behalf of a user, with the uploader and mentid, and returns the
 * server's vote status and count. like posts the form, reads the first line of a 200 reply and
 * passes it to parsing. It returns null on a non-200 status, an empty body, a reply with "request"
 * false, or an I/O error, while a JSONException reaches the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.LikeData;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLike extends PandoraAPI 
{
	public RequestLike(Context context)
	{
		super(context);
	}
	
	/**
	 * The result reflects the server's state after the call: the returned vote status and count
	 * come from the reply, not from local state.
	 */
	public LikeData like(String prgid, String userid, String upload_user, String mentid) throws JSONException
	{
		HttpPost request = new HttpPost("http://new.videoportal.example/api/LikesBtn");
		
		request.addHeader("Accept-Language", Utils.getCountry());	
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		request.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() +"");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("prgid", prgid));
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("upload_user", upload_user));
		nameValuePair.add(new BasicNameValuePair("mentid", mentid));
		
		try 
		{
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			
			HttpResponse response = mHttpClient.execute(request);
			
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) 
			{	
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				String jsonString = null;
				try
				{
					// Only the first line is read, so a multi-line reply would be cut short and
					// fail to parse.
					jsonString = rd.readLine();
				}
				finally
				{
					rd.close();
				}
				
				if (jsonString != null)
				{
					LogUtil.d(jsonString);
					return parsing(jsonString);
				}
			}
			else
			{
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
				// Consuming the body releases the response content before returning null.
				EntityUtils.consume(response.getEntity());
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The LikeData is built first and dropped to null when "request" is false. When "request" is
	 * true, a missing "data", "vote_status" or "vote_cnt" throws JSONException.
	 */
	public LikeData parsing(String jsonString) throws JSONException
	{
		LikeData data = new LikeData();
		
		JSONObject json = new JSONObject(jsonString);
		
		boolean request = json.getBoolean("request");
		if (request)
		{
			JSONObject likeData = json.getJSONObject("data");

			boolean status = likeData.getBoolean("vote_status");
			// The count is kept as text. Android's getString turns a numeric 5 into "5".
			String cnt = likeData.getString("vote_cnt");
	
			data.setVoteCnt(cnt);
			data.setVoteStatus(status);
		}
		else
		{
			data = null;
		}
	
		return data;
	}
}
