/*
 * Performs one blocking GET, with a new DefaultHttpClient on each call, so it is called from
 * BKDataAsyncTask.doInBackground. The user agent joins the system http.agent with the SDK version,
 * and the request code picks the timeouts. Cookies persist between calls through CommonUtils: the
 * saved store is loaded into the client before the request, and the client's cookies are saved and
 * written to a file afterwards. Any exception, timeouts included, is printed and yields null,
 * which the task reports as OTHER_CONNECTION_ERROR.
 */
package com.evtato.dawin.http;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.evtato.dawin.DawinConfig;
import com.evtato.dawin.util.BKLog;
import com.evtato.dawin.util.CommonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class BKHttpRequest {
	
	/**
	 * Static and not final, so setHttpRequestTime changes it for every later request with code
	 * 1700 in the process.
	 */
	private static int HTTP_VAST_REQUEST_TIMEOUT = 2000;
	private static int HTTP_OTHER_REQUEST_TIMEOUT = 10000;
	
	/**
	 * Example form: "[Dawin Library for Android/Linux] " + http.agent + " SDK Version : " +
	 * DAWIN_SDK_VERSION. The prefix stands alone when http.agent is unset.
	 */
	public final static String HTTP_USER_AGENT = ((System.getProperty("http.agent") != null) ? "[Dawin Library for Android/Linux] " + System.getProperty("http.agent") : "[Dawin Library for Android/Linux]")
	        + " SDK Version : " + DawinConfig.DAWIN_SDK_VERSION;
	
	
	public static HttpResponse getResponseForGet(String url, String queryString, Context ctx, int mCurrentRequest)
	{
		HttpResponse response = null;
		BKLog.e("%%%%%%%%%%%%%%%%%%%%%%%%% User agent!! " + HTTP_USER_AGENT);
		String requestUrl = url;
		
		try {
			// Appended with '&', so it assumes url already has a query part. BKDataAsyncTask
			// passes null, which leaves the URL unchanged.
			if(queryString != null)
				requestUrl += ("&" + queryString);

			BKLog.i("REQUEST URL with saved UID : " + requestUrl);

			AbstractHttpClient httpClient = new DefaultHttpClient();
			HttpParams params = new BasicHttpParams();
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, false);
			// The user agent goes on the client's own params, while version, charset and timeouts
			// go on params attached to the request.
			HttpProtocolParams.setUserAgent(httpClient.getParams(), HTTP_USER_AGENT);
			
			// Code 1700 uses HTTP_VAST_REQUEST_TIMEOUT (2000 by default), code 10001 uses 1000,
			// and any other code uses 10000, each for both connect and read. REQUEST_SEND_TAG
			// (1000) and REQUEST_AD_INFOS (2000) fall into the last branch.
			if(mCurrentRequest == 1700) 
			{
				HttpConnectionParams.setConnectionTimeout(params, HTTP_VAST_REQUEST_TIMEOUT);
		        HttpConnectionParams.setSoTimeout(params, HTTP_VAST_REQUEST_TIMEOUT);
			}
			else if(mCurrentRequest == 10001)
			{
				HttpConnectionParams.setConnectionTimeout(params, 1000);
		        HttpConnectionParams.setSoTimeout(params, 1000);
			}
			else 
			{
				HttpConnectionParams.setConnectionTimeout(params, HTTP_OTHER_REQUEST_TIMEOUT);
		        HttpConnectionParams.setSoTimeout(params, HTTP_OTHER_REQUEST_TIMEOUT);
			}

			HttpGet request = new HttpGet(requestUrl);
	        request.setParams(params);
	        
			CookieSyncManager.createInstance(ctx);
			
	        
			CookieStore cs = CommonUtils.getCookieStore(ctx);
	
			if(cs != null)
			{
				httpClient.setCookieStore(cs);
				BKLog.i("setCookieStore : " + httpClient.getCookieStore().getCookies().toString());
			}
			
			response = httpClient.execute(request);
			
			// Runs only after execute succeeds, so cookies set by the response are kept. A failed
			// request skips saving.
			CommonUtils.setCookie(ctx, httpClient.getCookieStore());
			CommonUtils.writeCookieToFile(ctx);
			
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
		
	}
	
	/**
	 * Only requests with code 1700 use this value.
	 */
	public static void setHttpRequestTime(int mTime){
		HTTP_VAST_REQUEST_TIMEOUT = mTime;
	}
}
