/*
 * Keeps the first-launch time, two usage counters and a stop flag in the "appirater" preferences.
 * appLaunched and significantEvent each bump their own counter through count, which then decides
 * whether to show the rate dialog. The dialog's buttons are the only code that sets the stop flag
 * or resets the counters.
 */
package com.GallaRio.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app in the market once it has been used enough: at least
 * DAYS_UNTIL_PROMPT days after the first launch and either LAUNCHES_UNTIL_PROMPT launches (main
 * screen shown) or EVENTS_UNTIL_PROMPT significant events (videos watched). "Later" starts the
 * counting again from now; "Rate" and "No, thanks" end the asking for good.
 */
public class Appirater {

	private static final String PREFS = "appirater";
	private static final String PREF_FIRST_LAUNCH = "date_firstlaunch";
	private static final String PREF_LAUNCHES = "launch_count";
	private static final String PREF_EVENTS = "event_count";
	private static final String PREF_DONT_SHOW = "dontshowagain";

	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 10;
	static final int EVENTS_UNTIL_PROMPT = 5;

	public static void appLaunched(Context context) {
		count(context, PREF_LAUNCHES);
	}

	public static void significantEvent(Context context) {
		count(context, PREF_EVENTS);
	}

	private static void count(Context context, String counter) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(PREF_DONT_SHOW, false))
			return;
		long now = System.currentTimeMillis();
		long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, 0);
		SharedPreferences.Editor editor = prefs.edit();
		// Zero means no first launch has been stored yet, so the first counted call stamps now.
		// The day wait is measured from that time.
		if (firstLaunch == 0) {
			firstLaunch = now;
			editor.putLong(PREF_FIRST_LAUNCH, now);
		}
		editor.putInt(counter, prefs.getInt(counter, 0) + 1);
		// apply updates the in-memory preferences at once, so the reads just below already see the
		// new count.
		editor.apply();

		// Either counter alone can meet its limit, e.g. 2 launches and 5 events qualify.
		boolean used = prefs.getInt(PREF_LAUNCHES, 0) >= LAUNCHES_UNTIL_PROMPT
				|| prefs.getInt(PREF_EVENTS, 0) >= EVENTS_UNTIL_PROMPT;
		// Three days is 3 × 24 × 60 × 60 × 1000 = 259200000 ms, and 24L keeps the product in long
		// arithmetic. The dialog needs a live Activity, so calls with any other Context only
		// count.
		if (used && now - firstLaunch >= DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000
				&& context instanceof Activity && !((Activity) context).isFinishing())
			showRateDialog((Activity) context, prefs);
	}

	private static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
		CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName + ", would you mind taking a moment to rate it?")
				.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before the market is opened, so further prompts stop
						// even if no market app is installed.
						prefs.edit().putBoolean(PREF_DONT_SHOW, true).apply();
						// When nothing handles the market URI, the exception is dropped and
						// nothing opens.
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
						}
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting the time and both counters makes the whole wait start over:
						// another three days plus another full count.
						prefs.edit().putLong(PREF_FIRST_LAUNCH, System.currentTimeMillis())
								.putInt(PREF_LAUNCHES, 0).putInt(PREF_EVENTS, 0).apply();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(PREF_DONT_SHOW, true).apply();
					}
				})
				.show();
	}
}
