/*
 * Sets up an API client like PandoraAPI but against the HTTPS base. The constructor stores the
 * context, takes a client from PandoraHttpClient and sets the same version-based user agent. The
 * static release helper consumes a response's entity so that its connection is returned to the
 * client.
 */
package com.GallaRio.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PandoraSSLAPI {
	
	protected static final String URL = "https://ssl.service.example/";
	
	protected HttpClient mHttpClient;

	private Context mContext;
	
	protected Context getContext() {
		return mContext;
	}

	/** Consumes the response's entity, so its connection is released. */
	protected static void release(HttpResponse response) {
		try {
			// An IOException while draining is printed and swallowed, so callers never see it.
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public PandoraSSLAPI(Context context) {
		mContext = context;

		mHttpClient = PandoraHttpClient.create();

		
		try {
			setUserAgent(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires a non-null context: there is no null check here, and the constructor catches only
	 * NameNotFoundException.
	 */
	private void setUserAgent(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pkgmanager = context.getPackageManager();
		String verName = "";

		if (pkgmanager != null) {
			PackageInfo info = pkgmanager.getPackageInfo(context.getPackageName(), 0);
			if (info != null) {
				verName = info.versionName;
			}
		}

		// Uses the same format as PandoraAPI, so both clients send an identical user agent.
		mHttpClient.getParams().setParameter("http.useragent", 
				"PANDORAPLUS/"
				+ verName
				+ "(Android; OS " + Build.VERSION.RELEASE + ")" + "/");
		

	}
}
