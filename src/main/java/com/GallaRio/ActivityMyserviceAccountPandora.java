/*
 * Shows the app's own member login and, for one country code, the expiry dates held in three
 * premium cookies. CreateBody fills the info line, checks the toggle and calls PremiumSet only
 * when Login.Check succeeds, and then attaches the toggle listener. Turning the toggle on opens a
 * LoginAlert dialog. Its Success, Failure and Cancel overrides first run the base behaviour and
 * then update this screen. Turning the toggle off logs out, restores the prompt text and hides the
 * premium area.
 */
package com.GallaRio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.cookie.Cookie;

public class ActivityMyserviceAccountPandora extends ActivityDefault {

	ArrayList<Integer> menu = null;
	MyserviceMenu.MyserviceMenuAdapter menuadapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myservice_account_pandora);
		
		CreateLogo();
		CreateSearch();
		CreateBody();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "0", "");
	}
	
	void CreateBody() {
		TextView title = (TextView) findViewById(R.id.titlebar);
        title.setText(R.string.myservice_account_pandora);
		
		// There is no else branch: when not logged in, the layout's own text and toggle state stay
		// as they are and nothing is cleared.
		if (Login.Check() == true) {
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(getResources().getString(R.string.myservice_account) + " : " + Login.GetId());
			
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(true);
			
			PremiumSet();
		}
		
		// The listener is attached after the initial setChecked, so the restored state does not
		// open the login dialog.
		ToggleButton login = (ToggleButton) findViewById(R.id.login);
		login.setOnCheckedChangeListener(new OnCheckedChangeListenerLogin());
	}

	void PremiumSet() {
		View premiumview = findViewById(R.id.premium_view);
		// premium info is shown only for country code 40003
		if (Comm.GetCountryCode(this).equals("40003")) {
			premiumview.setVisibility(View.VISIBLE);
			
			View premiumlayer = findViewById(R.id.premium_layer);
			View upremiumlayer = findViewById(R.id.upremium_layer);
			View mpremiumlayer = findViewById(R.id.mpremium_layer);
			
			// Each of the three cookies follows the same rule: its layer is shown only when the
			// cookie exists and its value is neither empty nor the literal "empty"; otherwise the
			// layer is set to GONE.
			Cookie premiumvalue = Comm.http.GetCookie("premium");
			Cookie upremiumvalue = Comm.http.GetCookie("upremium");
			Cookie mpremiumvalue = Comm.http.GetCookie("mpremium");
			
			// Cookie values are URL-decoded, parsed with the first pattern and re-formatted with
			// the second. The time part becomes an AM/PM marker plus a 12-hour hour, so 14:30:00
			// is shown as "PM 2", and the minutes and seconds are dropped.
			SimpleDateFormat sdfs2d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfd2s = new SimpleDateFormat("yyyy-MM-dd a h");
			if ((premiumvalue != null) && (premiumvalue.getValue().equals("") == false) && (premiumvalue.getValue().equals("empty") == false)) {
				premiumlayer.setVisibility(View.VISIBLE);
				TextView preminum = (TextView) findViewById(R.id.premium);
				try {
					preminum.setText(sdfd2s.format(sdfs2d.parse(URLDecoder.decode(premiumvalue.getValue(), "utf-8"))));	
				} catch(Exception e) {e.printStackTrace();}
			}
			else {
				premiumlayer.setVisibility(View.GONE);
			}
			
			if ((upremiumvalue != null) && (upremiumvalue.getValue().equals("") == false) && (upremiumvalue.getValue().equals("empty") == false)) {
				upremiumlayer.setVisibility(View.VISIBLE);
				TextView upreminum = (TextView) findViewById(R.id.upremium);
				try {
					upreminum.setText(sdfd2s.format(sdfs2d.parse(URLDecoder.decode(upremiumvalue.getValue(), "utf-8"))));	
				} catch(Exception e) {e.printStackTrace();}
			}
			else {
				upremiumlayer.setVisibility(View.GONE);
			}
			
			if ((mpremiumvalue != null) && (mpremiumvalue.getValue().equals("") == false) && (mpremiumvalue.getValue().equals("empty") == false)) {
				mpremiumlayer.setVisibility(View.VISIBLE);
				TextView mpreminum = (TextView) findViewById(R.id.mpremium);
				try {
					mpreminum.setText(sdfd2s.format(sdfs2d.parse(URLDecoder.decode(mpremiumvalue.getValue(), "utf-8"))));	
				} catch(Exception e) {e.printStackTrace();}
			}
			else {
				mpremiumlayer.setVisibility(View.GONE);
			}
		}
		else {
			premiumview.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Only the outer premium view is hidden; the inner layers keep whatever visibility PremiumSet
	 * last gave them.
	 */
	void PreminumReset() {
		View premiumview = findViewById(R.id.premium_view);

		premiumview.setVisibility(View.GONE);

		
	}
	
	class LoginAlert extends Login.LoginAlert {
		LoginAlert(Context acontext) {
			super(acontext);
		}

		@Override
		void Failure(String id) {
			super.Failure(id);
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			// Unchecking fires the toggle listener's off branch, which calls Login.Logout and
			// resets the text and the premium area.
			login.setChecked(false);
		}
		
		@Override
		void Success(String id) {
			// The dialog is opened only from the toggle's on branch, so the toggle is already
			// checked and only the text and premium info need refreshing.
			super.Success(id);
			TextView info = (TextView) findViewById(R.id.info);
			info.setText("id : " + id);
			PremiumSet();
		}

		@Override
		void Cancel() {
			super.Cancel();
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(false);
		}
	}	
	
	class OnCheckedChangeListenerLogin implements ToggleButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Only opens the dialog; the toggle stays checked until a LoginAlert callback
				// changes it.
				new LoginAlert(ActivityMyserviceAccountPandora.this).Alert();
			} else {
				//logout
				Login.Logout();

				TextView info = (TextView) findViewById(R.id.info);
				info.setText(R.string.myservice_account_pandora_loginmsg);
				PreminumReset();
			}
		}
	}
}
