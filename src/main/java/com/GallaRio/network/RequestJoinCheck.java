/*
 * Asks the HTTPS signup endpoint to check an id and login type, with "m" fixed to "chk", and
 * returns the reply's "request" flag. check posts the form, reads the first line of a 200 reply
 * and passes it to parsing. A non-200 status, an empty body or an I/O error all give false, so a
 * false result does not tell a refusal apart from a failure.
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

public class RequestJoinCheck extends PandoraSSLAPI 
{
	private Context mContext;
	
	public RequestJoinCheck(Context context)
	{
		super(context);
		mContext = context;
	}
	
	/**
	 * A JSONException from parsing is not caught and reaches the caller, unlike transport errors,
	 * which give false.
	 */
	public boolean check(String id, String loginType) throws JSONException
	{
		HttpPost request = new HttpPost("https://ssl.videoportal.example/www/sign/new_app/signup_new.ptv");	
		
		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", id));
		nameValuePair.add(new BasicNameValuePair("loginType", loginType));
		nameValuePair.add(new BasicNameValuePair("m", "chk"));
		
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
					// Only the first line of the reply is read, so the JSON must arrive on a
					// single line.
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
				// The status is logged and the body consumed so the response content is released
				// before returning false.
				LogUtil.e( "Error Code = " + new Integer(response.getStatusLine().getStatusCode()).toString());
				EntityUtils.consume(response.getEntity());
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Reads only the boolean "request" field. The call throws JSONException if the text is not
	 * JSON or the flag is missing.
	 */
	public boolean parsing(String jsonString ) throws JSONException 
	{
		JSONObject json = new JSONObject(jsonString);
		
		boolean request = json.getBoolean("request");
		
		return request;
	}
}
