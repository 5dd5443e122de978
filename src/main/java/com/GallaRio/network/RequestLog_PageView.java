/*
 * Reports a page view of the given type, tagged with a per-device log id, as a GET request to the
 * log endpoint, and returns whether the server answered 200. The response body is never read, and
 * any I/O error is printed and gives false.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class RequestLog_PageView extends PandoraAPI
{
	private Context mContext;

	public RequestLog_PageView(Context context) 
	{
		super(context);
		mContext = context;
	}

	/**
	 * The type and guid go straight into the query string, so type "home" with guid "abc" gives
	 * "?device=android_a&type=home&guid=abc".
	 */
	public boolean send(String type)
	{
		String guid = Utils.getUniqueDeviceId_Log(mContext);

		String ParamValue = String.format("?device=android_a&type=%s&guid=%s", type, guid );
		
		HttpGet request = new HttpGet("http://new.videoportal.example/api/log/pv" + ParamValue);

		request.addHeader("Accept-Language", Utils.getCountry());	
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		request.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() +"");

		try 
		{
			HttpResponse response = mHttpClient.execute(request);
			
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is consumed before the status is checked, so it is released whether or not
			// the call succeeded.
			EntityUtils.consume(response.getEntity());
			if (statusCode != HttpStatus.SC_OK) 
			{
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			}
			// Returns true only for status 200. Other codes, such as 204, count as failure.
			return statusCode == HttpStatus.SC_OK;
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
}
