package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether videos may play over the mobile network: a setting kept in the app's preferences, off
 * until the user confirms it.
 */
public class Setting3G {
	static final String PREF = "setting3g";
	static final String KEY = "setting3g";

	/** True when the active network is a mobile one. */
	static boolean isMobile(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	static boolean isSetting3G(Context context) {
		return Prefs(context).getBoolean(KEY, false);
	}

	static void ToggleSetting3GOn(Context context) {
		Prefs(context).edit().putBoolean(KEY, true).commit();
	}

	static void ToggleSetting3GOff(Context context) {
		Prefs(context).edit().putBoolean(KEY, false).commit();
	}

	static SharedPreferences Prefs(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	/** Asks whether to play over the mobile network; the screen says what Ok and Cancel do. */
	abstract static class Setting3GAlert {
		Context context;

		Setting3GAlert(Context acontext) {
			context = acontext;
		}

		void Alert() {
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setMessage(R.string.setting3g_alert);
			ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Ok();
				}
			});
			ab.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Cancel();
				}
			});
			ab.setCancelable(false);
			ab.show();
		}

		abstract void Ok();

		abstract void Cancel();
	}
}
