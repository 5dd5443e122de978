/*
 * Builds a GET URL from a request code, a base URL and a JSONObject of parameters, then starts one
 * BKDataAsyncTask per request and relays its outcome to a single RequestStateListener. The manager
 * is the task's OnTaskStateListener. Success arrives through onTaskFinished and HTTP or connection
 * failures through onHttpRequestError, and both are passed on with the original request code. A
 * connectivity check runs first; when neither Wi-Fi nor mobile is connected, the listener gets
 * NETWORK_DISCONNECTED synchronously and no task starts. Every started task is kept so clearTask
 * can cancel them and isClearTask can report whether any still run.
 */
package com.evtato.dawin.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.evtato.dawin.DawinConfig;
import com.evtato.dawin.util.BKLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class BKConnectionManager implements BKDataAsyncTask.OnTaskStateListener {
	public static final int DATA_PARSING_ERROR 				= -200;
	public static final int OTHER_CONNECTION_ERROR 			= -300;
	public static final int NETWORK_DISCONNECTED 			= -100;

	// HTTP common method
	public static final int HTTP_POST = 0;
	public static final int HTTP_PUT = 1;
	public static final int HTTP_GET = 2;

	public static final int REQUEST_SEND_TAG = 1000;
	public static final int REQUEST_AD_INFOS = 2000;
	public static final int REQUEST_SAMPLE = 11111110;
	
	public static final String REQUEST_SUCCESS = "SUCCESS";
	public static final String REQUEST_FAIL = "FAILED";

	// VAST Quartile
	public static final int TAG_START = 100;
	public static final int TAG_QUARTER = 110;
	public static final int TAG_HALF = 120;
	public static final int TAG_3QUARTER = 130;
	
	public static final String ME2DAY_ICON = "me.png";
	public static final String FACEBOOK_ICON = "face.png";
	public static final String TWITTER_ICON = "twitter.png";
	public static final String SKIP_ICON = "skip.png";
	
	public static final String ICON_BASE_PATH = "http://203.0.113.10:8090/images/app/";
	
	private Context mContext;
	private BKDataAsyncTask mBKTask;
	private RequestStateListener mListener;
	
	/**
	 * Tasks are only ever added here, never removed one by one. Only isClearTask empties the list.
	 */
	private ArrayList<BKDataAsyncTask> arrayTaskList;

	public BKConnectionManager(Context con) {
		mContext = con;
		arrayTaskList = new ArrayList<BKDataAsyncTask>();
	}

	/**
	 * setOnConnectionStateListener must be called first, since the disconnected branch calls
	 * mListener without a null check. Example: base URL U with parameters {"a":"1 2"} becomes
	 * U?a=1+2&dawin=A01, because URLEncoder turns the space into '+'.
	 */
	public void sendRequest(int request, String url, JSONObject parameters) {
		if(!isNetworkConnected(mContext))
		{
			mListener.onRequestError(request, NETWORK_DISCONNECTED, "Network is disconnected");
		}
		else
		{
			String param = null;
			if (parameters != null) {
					Iterator<String> keys = parameters.keys();
					ArrayList<String> paramKeys = new ArrayList<String>();
	
					while (keys.hasNext()) {
						paramKeys.add(keys.next());
					}
					param = getParameter(parameters, paramKeys);
			}
	
			if (param != null) {
				url = url + "?" + param;
			} 
	
			url = url + "&dawin=" + DawinConfig.DAWIN_SDK_COOKIE_VERSION; // set SDK version
			// Each request gets its own task. mBKTask only refers to the latest one, while the
			// list keeps them all.
			mBKTask = new BKDataAsyncTask(mContext, this);
			mBKTask.setRequestCode(request);
			// Returns at once. The listener is called later on the main thread, from the task's
			// onPostExecute.
			mBKTask.execute(url);
			arrayTaskList.add(mBKTask);
		}
		
	}

	/**
	 * Joins key=value pairs with '&'. Values are URL-encoded as UTF-8 but keys are left as they
	 * are. Any JSON or encoding failure makes the whole result null, while an empty key list gives
	 * "", so the URL becomes U?&dawin=A01.
	 */
	private String getParameter(JSONObject param, ArrayList<String> keys) {
		String result = "";
		try {

			for (int i = 0; i < keys.size(); i++) {
				if (i != 0){
					result += "&";
				}
				result += keys.get(i) + "=" + URLEncoder.encode(param.getString(keys.get(i)), "UTF-8");
			}
		} catch (JSONException e) {
			result = null;
		} catch (UnsupportedEncodingException e) {
			result = null;
		}

		return result;
	}
	
	public void setOnConnectionStateListener(RequestStateListener l) {
		mListener = l;
	}

	@Override
	public void onTaskFinished(int request, HttpResponse response, String extractString) {
		if(mListener != null)
			mListener.onRequestFinished(request, response, extractString);
		
	}

	/**
	 * resultCode is either the HTTP status or OTHER_CONNECTION_ERROR. The message is fixed and the
	 * response is not passed on.
	 */
	@Override
	public void onHttpRequestError(int request, int resultCode, HttpResponse response) {

		if(mListener != null)
			mListener.onRequestError(request, resultCode, "Request error");
		
	}
	
	
	/**
	 * Only the Wi-Fi and mobile network types are checked. A network that is available but not
	 * connected counts as offline.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean isWifiAvail = ni != null ? ni.isAvailable() : false;
		boolean isWifiConn  = ni != null ? ni.isConnected() : false;
		
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileAvail= ni != null ? ni.isAvailable() : false;
		boolean isMobileConn = ni != null ? ni.isConnected() : false;
		
		
		String mNetWorkInfo = "WiFi : Avail = " + isWifiAvail + " / Conn = " + isWifiConn + " | Mobile : Avail = " + isMobileAvail + " / Conn = " + isMobileConn;
		BKLog.e("isNetworkConnected => " + mNetWorkInfo);
		
		if(isWifiConn || isMobileConn)
			isConnected = true;
		
		return isConnected;
	
	}
	
	/**
	 * cancel(true) may interrupt a running download, and a cancelled AsyncTask skips
	 * onPostExecute, so no listener call follows. The list is not emptied here.
	 */
	public void clearTask(){
		
		if(this.arrayTaskList != null && this.arrayTaskList.size() > 0){
			for(int i = 0; i<this.arrayTaskList.size(); i++){
				if(this.arrayTaskList.get(i) != null){
					this.arrayTaskList.get(i).cancel(true);
				}
			}
			
			BKLog.i("clearTask End");
		}
	}
	
	/**
	 * Returns false as soon as any task is not FINISHED. The list is cleared either way, so a
	 * second call always returns true.
	 */
	public boolean isClearTask(){
		boolean mBoolean = true;
		if(this.arrayTaskList != null && this.arrayTaskList.size() > 0){
			for(int i = 0; i<this.arrayTaskList.size(); i++){
				if(this.arrayTaskList.get(i) != null && !this.arrayTaskList.get(i).getStatus().equals(AsyncTask.Status.FINISHED)){
					mBoolean = false;
					break;
				}
			}
			this.arrayTaskList.clear();
		}
		return mBoolean;
	}

	public interface RequestStateListener {
		public void onRequestFinished(int request, HttpResponse response, String extractString);
		public void onRequestError(int request, int resultCode, String message);
	}

}
