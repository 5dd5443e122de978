package com.GallaRio;

import android.app.Activity;
import android.net.Uri;

/**
 * Usage log of the old screens: each event is one page view on Comm.tracker (started in
 * Comm.Init), its path naming the event and its values.
 */
public class Log {

	static void LogLaunch(Activity activity) {
		Track("/launch?country=" + Comm.GetCountryCode(activity));
	}

	static void LogLogin(Activity activity) {
		Track("/login?userid=" + Login.GetId());
	}

	/**
	 * order: "", "date" or "hit"; cd: the category code or "-1"; more: "1" for a further page of
	 * a list; query: the URL-encoded search words; list: "1" on video lists, "0" on menus; ch: ""
	 * or the channel kind ("1" my channel, "2" joined, "3" someone's channel).
	 */
	static void LogPageView(Activity activity, String order, String cd, String more, String query, String list, String ch) {
		Track("/" + activity.getClass().getSimpleName() + "?order=" + order + "&cd=" + cd + "&more=" + more
				+ "&query=" + query + "&list=" + list + "&ch=" + ch);
	}

	/** state: "ld" loading, "pd" playing, "se" server died, "ke" other player error. */
	static void LogStream(Activity activity, String previous, Video.Item video, String url, String state) {
		Track("/stream/" + state + "?from=" + previous + "&userid=" + video.u + "&prgid=" + video.i + "&url=" + Uri.encode(url));
	}

	static void LogUpload(Activity activity) {
		Track("/upload?userid=" + Login.GetId());
	}

	static void Track(String path) {
		if (Comm.tracker != null)
			Comm.tracker.trackPageView(path);
	}
}
