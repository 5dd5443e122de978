// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.util.Util: only getUserAgent, which
// the video-detail screens call to build the User-Agent header of the stream requests.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

	private Util() {
	}

	/** "applicationName/appVersion (Linux;Android release)". */
	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}
}
