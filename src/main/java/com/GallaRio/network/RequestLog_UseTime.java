/*
 * Reports how long the app was used to a logging server with a GET request whose query string
 * carries the device tag, the given seconds value and a device id from Utils. Nothing is sent
 * unless a login record exists, because the LEVEL-TYPE header needs it. The result is true only
 * for an HTTP 200 reply.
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

/**
 * 사용 시간 로그 리퀘스트
 */
public class RequestLog_UseTime extends PandoraAPI {
	
	/**
	 * Kept so the device id can be looked up for each call.
	 */
	private Context mContext;

	public RequestLog_UseTime(Context context) {
		super(context);
		mContext = context;
		
	}

	/**
	 * The time string is placed into the query as given, e.g. "120" gives
	 * "?device=android_a&second=120&guid=…".
	 */
	public boolean send(String time) {
		String guid = Utils.getUniqueDeviceId_Log(mContext);
		
		String ParamValue = String.format("?device=android_a&second=%s&guid=%s",time, guid);
		
		HttpGet get = new HttpGet("http://log.sv.streamsite.example/useTime" + ParamValue);
		
		get.addHeader("Accept-Language", Utils.getCountry());
		get.addHeader("User-Device", Build.MODEL);
    	get.addHeader("User-OS", Build.VERSION.RELEASE);
    	get.addHeader("User-Type", "android");
    	
    	// With no login record the method skips the request and returns false.
    	if(LoginDataManager.getInstance().getLoginData(getContext()) != null) {
    		get.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType()+"");
    		
    		try {
	    		HttpResponse response = mHttpClient.execute(get);
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
				// Reads the body to its end before returning, so the shared client's connection is
				// released; the status is checked again only after this.
				EntityUtils.consume(response.getEntity());
				return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    	}
    	
		// Reached when there is no login, or when the request throws one of the caught exceptions.
		return false;
	}
	
}
