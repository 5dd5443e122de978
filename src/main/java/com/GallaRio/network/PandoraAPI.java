/*
 * Base for API clients: it holds the caller's context and an HTTP client from PandoraHttpClient
 * whose user agent carries the app's version name and the Android release. Subclasses reach the
 * context through getContext and send requests on mHttpClient.
 */
package com.GallaRio.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class PandoraAPI {
	
	protected static final String URL = "http://www.service.example/";
	
	protected HttpClient mHttpClient;

	private Context mContext;
	
	protected Context getContext() {
		return mContext;
	}

	public PandoraAPI(Context context) {
		mContext = context;

		mHttpClient = PandoraHttpClient.create();

		// If the package lookup fails, the client keeps its default user agent; the failure is
		// printed and construction still completes.
		try {
			setUserAgent(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void setUserAgent(Context context) throws PackageManager.NameNotFoundException {
		// A null context skips the setup and leaves the client's default user agent.
		if (null != context) {
			PackageManager pkgmanager = context.getPackageManager();
			String verName = "";

			if (pkgmanager != null) {
				PackageInfo info = pkgmanager.getPackageInfo(context.getPackageName(), 0);
				if (info != null) {
					verName = info.versionName;
				}
			}

			// With version name V and OS release R this gives PANDORAPLUS/V(Android; OS R)/, and
			// the version part is empty when no package info is returned.
			mHttpClient.getParams().setParameter("http.useragent", 
					"PANDORAPLUS/"
					+ verName
					+ "(Android; OS " + Build.VERSION.RELEASE + ")" + "/");
		}
	}
}
