package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

/**
 * The old screens' login: the id that signed in, kept for the run of the app. The server's
 * cookies for it stay in Comm.http.
 */
public class Login {
	static String id = "";

	static boolean Check() {
		return !id.equals("");
	}

	static String GetId() {
		return id;
	}

	static void Logout() {
		id = "";
	}

	/**
	 * Asks for id and password and calls url_login; the answer's root/i is "0" or empty when the
	 * login is refused. Subclasses add what their screen does after each outcome.
	 */
	public static class LoginAlert {
		Context context;
		View alert_login = null;

		LoginAlert(Context acontext) {
			context = acontext;
		}

		void Alert() {
			alert_login = LayoutInflater.from(context).inflate(R.layout.alert_login, null);
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle(R.string.login_title);
			ab.setView(alert_login);
			ab.setPositiveButton(android.R.string.ok, new OnClickListenerOk());
			ab.setNegativeButton(android.R.string.cancel, new OnClickListenerCancel());
			ab.setCancelable(false);
			ab.show();
		}

		class OnClickListenerOk implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				final String userid = ((EditText) alert_login.findViewById(R.id.login_id)).getText().toString();
				final String pass = ((EditText) alert_login.findViewById(R.id.login_pass)).getText().toString();
				// The login is asked on its own thread; its outcome is told on the UI thread.
				new Thread() {
					public void run() {
						String result = "";
						try {
							String url = String.format(Comm.url_login, URLEncoder.encode(userid, "utf-8"), URLEncoder.encode(pass, "utf-8"));
							Util_Http.Element root = Util_Http.XmlParse(Comm.http.HttpCallGet(url));
							if (root != null && root.Get("root", 0) != null && root.Get("root", 0).Get("i", 0) != null)
								result = root.Get("root", 0).Get("i", 0).value;
						} catch (Exception e) {
							e.printStackTrace();
						}
						final boolean failed = result.equals("0") || result.equals("");
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								if (failed)
									Failure(userid);
								else
									Success(userid);
							}
						});
					}
				}.start();
			}
		}

		class OnClickListenerCancel implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				Cancel();
			}
		}

		void Success(String aid) {
			id = aid;
			if (context instanceof android.app.Activity)
				Log.LogLogin((android.app.Activity) context);
		}

		void Failure(String aid) {
			Toast.makeText(context, R.string.login_failure, Toast.LENGTH_SHORT).show();
		}

		void Cancel() {
		}
	}
}
