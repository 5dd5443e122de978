/*
 * Sends a report about a program on a channel and returns the before_reg value from the server's
 * reply. report posts userid, ch_userid and prgid, logs the first line of a 200 reply and hands it
 * to parsing. False comes back for a non-200 status, an I/O failure, a false request flag or a
 * before_reg of false, so the result alone does not tell these cases apart.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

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

public class RequestReport extends PandoraAPI
{

	public RequestReport(Context context)
	{
		super(context);
	}

	public boolean report(String userid, String chuserid, String prgid) throws JSONException
	{
		HttpPost post = new HttpPost("http://new.videosite.example/api/reportBtn");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chuserid));
		// The field name here is prgid, not prg_id as used by the other requests in this package.
		nameValuePair.add(new BasicNameValuePair("prgid", prgid));

		try
		{
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String result;
				try
				{
					result = br.readLine();
				}
				finally
				{
					br.close();
				}

				if (result != null)
				{
					LogUtil.d(result);
					return parsing(result);
				}
			}
			else
			{
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The data object and its before_reg flag are read only when request is true, so a reply with
	 * request false needs neither key. When request is true, a missing data or before_reg throws
	 * JSONException.
	 */
	public boolean parsing(String result) throws JSONException
	{
		boolean ret = false;
		JSONObject obj = new JSONObject(result);

		boolean request = obj.getBoolean("request");

		if (request)
		{
			JSONObject data_obj = obj.getJSONObject("data");

			ret = data_obj.getBoolean("before_reg");
		}

		return ret;
	}
}
