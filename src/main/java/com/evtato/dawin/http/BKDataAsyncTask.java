/*
 * Runs one HTTP GET off the main thread for the URL given to execute and reads the whole body into
 * a string in the background. It then reports on the main thread through OnTaskStateListener,
 * tagged with the request code. setRequestCode must be called before execute, since doInBackground
 * passes that code to BKHttpRequest to choose timeouts. Status 200 goes to onTaskFinished with the
 * body. Any other status goes to onHttpRequestError with that status, and a null response goes
 * there as OTHER_CONNECTION_ERROR.
 */
package com.evtato.dawin.http;

import android.content.Context;
import android.os.AsyncTask;

import com.evtato.dawin.util.BKLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class BKDataAsyncTask extends AsyncTask<String, Void, HttpResponse> {
	public static final int HTTP_STATUS_OK = 200;

	private Context mContext;
	private OnTaskStateListener mTaskListener;
	private int mCurrentRequest;
	private String mUrl;
	private String mParsingString;

	public void setOnTaskStateListener(OnTaskStateListener listener) {
		mTaskListener = listener;
	}

	public void setRequestCode(int request) {
		mCurrentRequest = request;
	}

	/**
	 * Without a listener, results are dropped unless setOnTaskStateListener is called before the
	 * task ends.
	 */
	public BKDataAsyncTask(Context context) {
		mContext = context;
	}
	
	public BKDataAsyncTask(Context context, OnTaskStateListener listener) {
		mContext = context;
		mTaskListener = listener;
	}

	@Override
	protected void onPreExecute() {
		BKLog.d("onPreExecute() - " + mCurrentRequest);
	}

	@Override
	protected HttpResponse doInBackground(String... params) {
		HttpResponse result = null;

		BKLog.d("doin background Start " + mCurrentRequest);

		mUrl = params[0];
		if (mUrl != null && !mUrl.equals("")) {
			BKLog.i("url : " + mUrl);
			
			result = BKHttpRequest.getResponseForGet(mUrl, null, mContext, mCurrentRequest);
			
			if(result != null)
			{
				// The body is read here, off the main thread, because reading the stream is
				// network I/O. When the response is null, mParsingString stays null.
				mParsingString = getParsingString(result);
			}
			BKLog.d("doin background End " + mCurrentRequest);
		} else {
			BKLog.e("url null or empty!!");
		}

		return result;
	}

	@Override
	protected void onPostExecute(HttpResponse response) {
		BKLog.e("onPostExecute - " + mCurrentRequest);

		if (response != null) {
			int status = response.getStatusLine().getStatusCode();

			BKLog.i("Response code : " + status);

			if (status == HTTP_STATUS_OK) {
				if (mTaskListener != null) {
					mTaskListener.onTaskFinished(mCurrentRequest, response, mParsingString);
				}
			}
			else 
			{ 
				if (mTaskListener != null)
					mTaskListener.onHttpRequestError(mCurrentRequest, status, response);
			}
		} 
		else 
		{ 
			if (mTaskListener != null)
				mTaskListener.onHttpRequestError(mCurrentRequest, BKConnectionManager.OTHER_CONNECTION_ERROR, response);
		}
		
		
	}

	/**
	 * Reads line by line and appends "\n" after each line, so a body "a\r\nb" becomes "a\nb\n".
	 * With no entity, or if any exception occurs before the read completes, it returns "". After
	 * this call the content stream has been read and closed, so listeners should use the string.
	 */
	public String getParsingString(HttpResponse response) {
		String xmlStringResult = "";
		InputStream is = null;
		try {
		if (response.getEntity() != null) {

		is = response.getEntity().getContent();

		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);

		StringBuilder sb = new StringBuilder();

		String line = null;

		while ((line = reader.readLine()) != null) {

		sb.append(line + "\n");

		}

		is.close ();
		xmlStringResult = sb.toString();

		}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignored) { }
			}
		}
		
		return xmlStringResult;
	}

	public interface OnTaskStateListener {
		public void onTaskFinished(int request, HttpResponse response, String parsingString);
		public void onHttpRequestError(int request, int resultCode, HttpResponse response);
	}

}
