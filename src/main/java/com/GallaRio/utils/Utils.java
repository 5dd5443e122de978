package com.GallaRio.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import com.GallaRio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Static helpers shared by the screens and the network layer: unit conversion, device and
 * network state, locale codes, shared preferences and small text helpers.
 */
public class Utils {

	/**
	 * dp to pixels with the display density of res, e.g. 8dp at density 2.0 gives 16.0.
	 */
	public static float dp2pixel(Resources res, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * sp to pixels, following the user's font scale as well as the density.
	 */
	public static float sp2pixel(Resources res, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
	}

	/**
	 * The display density as a whole number: 1 for mdpi, 2 for xhdpi, 3 for xxhdpi (1.5 gives 1).
	 */
	public static int getDensity(Context context) {
		return (int) context.getResources().getDisplayMetrics().density;
	}

	/**
	 * True for large and xlarge screens.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The orientation the device has at rotation 0: ORIENTATION_LANDSCAPE for devices whose
	 * natural hold is landscape, else ORIENTATION_PORTRAIT.
	 */
	public static int getDeviceDefaultOrientation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = context.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();

		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * "WIFI" on a wifi connection, "3G" on any other connected network, "none" when nothing is
	 * connected; null only when the connectivity service is unavailable.
	 */
	public static String isNetWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return "3G";
	}

	/**
	 * The installed versionCode, or 0 when the package can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The installed versionName for the logs, e.g. "3.1.2"; "" when the package can't be read.
	 */
	public static String getLogAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The service country from the device language: "kr" for Korean, "jp" for Japanese and "en"
	 * for every other language. Sent as Accept-Language.
	 */
	public static String getCountry() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("ko")) {
			return "kr";
		} else if (lang.equals("ja")) {
			return "jp";
		}
		return "en";
	}

	/**
	 * The UI language code of the logs, the same codes as the language parameter elsewhere:
	 * "40001" Korean, "40003" Japanese, "40002" any other language.
	 */
	public static String getLogLanguageCode() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("ko")) {
			return "40001";
		} else if (lang.equals("ja")) {
			return "40003";
		}
		return "40002";
	}

	/**
	 * The device id sent with the logs: the ANDROID_ID, or, where the device has none, a random id
	 * made once and kept in the "setting" store.
	 */
	public static String getUniqueDeviceId_Log(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = getSharedPreferenceString(context, "setting", "deviceid", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				setSharedPreferenceString(context, "setting", "deviceid", id);
			}
		}
		return id;
	}

	public static boolean isVaildEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getSharedPreferenceString(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setSharedPreferenceString(Context context, String name, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean getSharedPreferenceBoolean(Context context, String name, String key, boolean defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setSharedPreferenceBoolean(Context context, String name, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static long getSharedPreferenceLong(Context context, String name, String key, long defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	public static void setSharedPreferenceLong(Context context, String name, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * The quality label of a vod URL, from its path segment as the player shows it: /fhd/ 1080P,
	 * /hd/ 720P, /sd/ 480P, /flv/ 360P, /vld/ 240P, anything else "0p".
	 */
	public static String getVideoQuality(String url) {
		if (url == null) {
			return "0p";
		}
		if (url.contains("/fhd/")) {
			return "1080P";
		} else if (url.contains("/hd/")) {
			return "720P";
		} else if (url.contains("/sd/")) {
			return "480P";
		} else if (url.contains("/flv/")) {
			return "360P";
		} else if (url.contains("/vld/")) {
			return "240P";
		}
		return "0p";
	}

	/**
	 * How long ago "yyyy-MM-dd HH:mm[:ss]" was: an earlier day gives "yyyy-MM-dd HH:mm", an earlier
	 * hour today the hours, else the minutes, else the "now" text. Same rule as the lists' own
	 * getTimeInterval. A blank date and time (the comment list's placeholder row) gives "".
	 */
	public static String UpdateTimeInterval(Context context, String regDate) {
		if (regDate.trim().isEmpty()) return "";
		Date date = new Date(System.currentTimeMillis());

		int cdate = Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(date));
		int chour = Integer.valueOf(new SimpleDateFormat("HH").format(date));
		int cminute = Integer.valueOf(new SimpleDateFormat("mm").format(date));

		ArrayList<String> dateList = getToken(regDate, " ");
		int idate = Integer.valueOf(dateList.get(0).replace("-", ""));
		ArrayList<String> timelist = getToken(dateList.get(1), ":");
		int ihour = Integer.valueOf(timelist.get(0));
		int iminute = Integer.valueOf(timelist.get(1));

		if (cdate > idate) {
			return dateList.get(0) + " " + timelist.get(0) + ":" + timelist.get(1);
		} else if (chour > ihour) {
			return (chour - ihour) + context.getString(R.string.commentlist_time_hour);
		} else if ((cminute - iminute) > 0) {
			return (cminute - iminute) + context.getString(R.string.commentlist_time_min);
		}
		return context.getString(R.string.commentlist_time_cur);
	}

	/**
	 * Every character of delim is a delimiter and empty tokens are skipped: "1::5" on ":" gives
	 * [1, 5].
	 */
	public static ArrayList<String> getToken(String data, String delim) {
		StringTokenizer token = new StringTokenizer(data, delim);
		ArrayList<String> list = new ArrayList<String>();
		while (token.hasMoreTokens()) {
			list.add(token.nextToken());
		}
		return list;
	}

	/**
	 * A count with thousands separators, "1234567" gives "1,234,567"; text that is not a whole
	 * number comes back as it is.
	 */
	public static String getNumberValue(String value) {
		try {
			return new DecimalFormat("#,##0").format(Long.parseLong(value.trim()));
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * The full-size user picture: user pictures are served from "imguser" hosts and their
	 * originals from the matching "imguser-org" host. Other URLs are returned as they are.
	 */
	public static String getOriginUserThumb(String url) {
		if (url != null && url.contains("//imguser") && !url.contains("//imguser-org")) {
			return url.replace("//imguser", "//imguser-org");
		}
		return url;
	}

	/**
	 * The large video thumbnail. The server already hands the large picture (thumb_url_720) to
	 * the parsers for large rows, so the URL is used as given.
	 */
	public static String getLargeThumb(String url) {
		return url;
	}

	/**
	 * True when the task on top of the device belongs to packageName, i.e. the app is in front.
	 */
	public static boolean checkTopPackage(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return packageName.equals(tasks.get(0).topActivity.getPackageName());
		}
		return false;
	}

	/**
	 * The file name without its last extension: "a.b.png" gives "a.b", "a" stays "a".
	 */
	public static String stripExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		if (dot <= 0) {
			return name;
		}
		return name.substring(0, dot);
	}
}
