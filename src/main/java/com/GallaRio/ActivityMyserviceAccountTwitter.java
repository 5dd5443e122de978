package com.GallaRio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ActivityMyserviceAccountTwitter extends ActivityDefault {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myservice_account_twitter);
		
		Intent intent = getIntent();

		Uri uri = intent.getData();
		
		// AccTokenInit runs before CreateBody, so the token check in CreateBody already sees a
		// token obtained from this URI. The call is skipped when an access token already exists.
		if ( uri != null && !Comm.tw.AccTokenCheck(this)) {
			Comm.tw.AccTokenInit(uri, this);			
		}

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
        title.setText(R.string.myservice_account_twitter);
		
		if (Comm.tw.AccTokenCheck(this) == true) {
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(getResources().getString(R.string.myservice_account) + " : " + Comm.tw.GetScreenName());
			
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(true);
		}
		else {
			// A missing access token also clears any stored state, so the screen starts fully
			// logged out.
			Comm.tw.Clear(this);
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(R.string.myservice_account_twitter_loginmsg);
			
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(false);
		}
		
		// The listener is attached after the initial setChecked, so restoring the state does not
		// start the authorization flow.
		ToggleButton login = (ToggleButton) findViewById(R.id.login);
		login.setOnCheckedChangeListener(new OnCheckedChangeListenerLogin());		
	}

	class OnCheckedChangeListenerLogin implements ToggleButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// The login leaves this screen: the toggle stays checked, and the info text
				// changes only when onCreate runs again with the returned URI.
				Comm.tw.Clear(ActivityMyserviceAccountTwitter.this);
				Comm.tw.ReqTokenInit("gallario://login");
				Intent intent = Comm.tw.AuthIntent();
				startActivity(intent);
			} else {
				//logout
				Comm.tw.Clear(ActivityMyserviceAccountTwitter.this);

				TextView info = (TextView) findViewById(R.id.info);
				info.setText(R.string.myservice_account_twitter_loginmsg);
			}
		}
	}
}
