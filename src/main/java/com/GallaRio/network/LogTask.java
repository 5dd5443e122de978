/*
 * Sends one HTTP GET to a logging endpoint on a background thread and ignores the reply. The
 * constructors only decide the full URL: three of the four append the given path to a fixed log
 * base, and one takes its own root. The context is stored, but doInBackground never reads it.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LogTask extends AsyncTask<Void, Void, Void> {
	
	public LogTask(String urlPan) {
		context = null;
		
		this.urlPan = "http://www.service.example/api/log/"+urlPan;
	}
	public LogTask(String urlPan, Context context) {
		
		this.context = context;
		
		this.urlPan = "http://www.service.example/api/log/"+urlPan;
	}
	
	/**
	 * Here the caller supplies the base, so urlPan is appended directly to rooturl with no
	 * separator added.
	 */
	public LogTask(String urlPan, Context context, String rooturl) {
		
		this.context = context;
		
		this.urlPan = rooturl+urlPan;
	}
	
	public LogTask(String urlPan, Context context, boolean isAni) {
		
		this.context = context;
		
		this.urlPan = "http://www.service.example/api/log/"+urlPan;
	}
	
	/**
	 * The full request URL, fixed at construction.
	 */
	String urlPan = "";
	Context context = null;
	
	
    private static final String PANLOG = "http://www.service.example/api/log/";
    
    public static final int GUBUN_AD_LOAD = 1;
    public static final int GUBUN_AD_CLICK = 2;
    public static final int GUBUN_STREAMING = 3;
    
    public static final int DEVICE_NUMBER = 3;
    
    public static final String _LOAD = "ld";
    public static final String _PALY_MOVIE_SUCCESS = "pd";
    public static final String _ERROR_MOVIE_PLAYING = "pe";
    public static final String _ERROR_MOVIE_STARTING = "se";
    public static final String _ERROR_MOVIE_SKIP = "ke";
    public static final String _AND_SO_ON = "etc";
    
    public static final String TAG = "TV-LogTask";
    
	@Override
	protected Void doInBackground(Void... params) {
	
		try {
			
			
			HttpGet httpGet;
			HttpResponse httpResp = null;
			httpGet = new HttpGet(urlPan);
			HttpClient httpClient = PandoraHttpClient.create();
			HttpParams httpParameters = httpClient.getParams();
			// Allows up to 5 seconds to connect and 3 seconds between reads, set on the params of
			// the client just created.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			
			// Any failure, including a timeout, is caught below and only printed, so the caller
			// never learns that a log entry was lost.
			httpResp = httpClient.execute(httpGet);
			
            httpResp.getStatusLine().getStatusCode();
			// Consuming the entity releases the connection back to the client.
			EntityUtils.consume(httpResp.getEntity());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
