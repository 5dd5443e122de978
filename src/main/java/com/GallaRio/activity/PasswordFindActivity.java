/*
 * Lets the user request a password reset for an email address. Tapping the change button checks
 * the typed address, then sends its URL-encoded form in a background task. When the task ends, a
 * dialog opens whose OK button closes the screen. An invalid address only shows a toast, and the
 * back button and the title both close the screen.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.network.RequestFindPassword;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.PasswordFindDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class PasswordFindActivity extends BaseActivity {
	private Button mBackBtn;
	private TextView mTitleText;
	private Button mPasswordChangeBtn;

	private EditText mEmailEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets may rotate freely, while other screens are locked to portrait.
		if (PandoraPlusApplication.getScreenType(this).equals("Tablet")) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_password_find);
		initLayouts();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}

	private void initLayouts() {
		this.mBackBtn = (Button)findViewById(R.id.password_find_back_btn);
		this.mTitleText = (TextView)findViewById(R.id.password_find_title_text);
		this.mPasswordChangeBtn = (Button)findViewById(R.id.password_find_change_btn);
		this.mEmailEditText = (EditText)findViewById(R.id.password_find_email_edittext);

		mBackBtn.setOnClickListener(mClickListener);
		mPasswordChangeBtn.setOnClickListener(mClickListener);
		mTitleText.setOnClickListener(mClickListener);
	}

	/**
	 * One shared listener serves all three views and tells them apart by identity.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == PasswordFindActivity.this.mBackBtn || v == mTitleText) {
				finish();
			}
			else if (v == PasswordFindActivity.this.mPasswordChangeBtn) {
				final String email = PasswordFindActivity.this.mEmailEditText.getText().toString();
				try {
					// Encoding happens before validation. Java requires every platform to support
					// UTF-8, so the catch below is not expected to run.
					final String encode = URLEncoder.encode(email, "UTF-8");

					// The check runs on the raw text. Only the encoded form is sent, and the
					// dialog receives the raw address.
					if (Utils.isVaildEmail(email)) {
						AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
							@Override
							protected String doInBackground(String... params) {
								try {
									new RequestFindPassword(PasswordFindActivity.this).find(encode);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								// The dialog appears once the request returns, including after a
								// JSONException, unless the screen was left meanwhile. Its OK
								// button closes the activity.
								if (isFinishing()) return;
								PasswordFindDialog dialog = new PasswordFindDialog(PasswordFindActivity.this, email, new PasswordFindDialog.OnOkClickListener() {
									@Override
									public void onClick() {
										finish();
									}
								});
								dialog.show();
							}
						};
						task.execute("");
					}
					else {
						// No request is made for an address that fails the check.
						Toast.makeText(PasswordFindActivity.this, getString(R.string.setting_accountinfo_email_null_msg), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
