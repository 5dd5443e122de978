package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

/** Rating a video once: the vote goes to url_rating and the score is kept here per video. */
public class Rating {

	public static class RatingAlert {
		Context context;

		RatingAlert(Context acontext) {
			context = acontext;
		}

		SharedPreferences Prefs() {
			return context.getSharedPreferences("rating", Context.MODE_PRIVATE);
		}

		/** The score given to this video, or "" when it has none yet. */
		String GetRating(String userid, String prgid) {
			return Prefs().getString(userid + "/" + prgid, "");
		}

		/** Asks for a score; once the server takes it, it is kept and shown on the given bar. */
		void Alert(final String userid, final String prgid, final RatingBar target) {
			final View alert_rating = LayoutInflater.from(context).inflate(R.layout.alert_rating, null);
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setView(alert_rating);
			ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					RatingBar bar = (RatingBar) alert_rating.findViewById(R.id.rating_score);
					final String score = String.valueOf((int) bar.getRating());
					final String url = String.format(Comm.url_rating, userid, prgid, score);
					// The vote is sent on its own thread; its outcome is shown on the UI thread.
					new Thread() {
						public void run() {
							Util_Http.Element root = Util_Http.XmlParse(Comm.http.HttpCallGet(url));
							String result = "";
							if (root != null && root.Get("root", 0) != null && root.Get("root", 0).Get("i", 0) != null)
								result = root.Get("root", 0).Get("i", 0).value;
							final boolean failed = result.equals("0") || result.equals("");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									if (failed) {
										Toast.makeText(context, R.string.rating_failure, Toast.LENGTH_SHORT).show();
									} else {
										Prefs().edit().putString(userid + "/" + prgid, score).commit();
										target.setRating(Float.valueOf(score));
									}
								}
							});
						}
					}.start();
				}
			});
			ab.setNegativeButton(android.R.string.cancel, null);
			ab.show();
		}
	}
}
