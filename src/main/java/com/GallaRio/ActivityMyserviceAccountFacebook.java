/*
 * Shows whether an external social account is linked and lets a toggle button log in to it or out
 * of it through the shared Comm.fb helper. onCreate sets the layout and then calls CreateBody.
 * CreateBody reads the stored login, fills the info text and sets the toggle before it attaches
 * the listener. Turning the toggle on clears stored state and starts Login with a LoginListener,
 * whose onComplete and onCancel callbacks later update the text and the toggle. Turning it off
 * clears state and restores the prompt text.
 */
package com.GallaRio;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ActivityMyserviceAccountFacebook extends ActivityDefault {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myservice_account_facebook);
		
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
        title.setText(R.string.myservice_account_facebook);
		
		if (Comm.fb.CheckLogin(this) == true) {
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(getResources().getString(R.string.myservice_account) + " : " + Comm.fb.GetId(this));
			
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(true);
		}
		else {
			// A failed login check also wipes any leftover stored state, so the screen starts from
			// a fully logged-out state.
			Comm.fb.Clear(this);
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(R.string.myservice_account_facebook_loginmsg);
			
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(false);
		}
		
		// The listener is attached only after the initial setChecked, so restoring the saved state
		// does not itself trigger a login or logout.
		ToggleButton login = (ToggleButton) findViewById(R.id.login);
		login.setOnCheckedChangeListener(new OnCheckedChangeListenerLogin());
	}
	
	class OnCheckedChangeListenerLogin implements ToggleButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Stale state is cleared before a new login begins.
				Comm.fb.Clear( ActivityMyserviceAccountFacebook.this );
				Comm.fb.Login( ActivityMyserviceAccountFacebook.this, new LoginListener() );
			} else {
				//logout
				Comm.fb.Clear(ActivityMyserviceAccountFacebook.this);

				TextView info = (TextView) findViewById(R.id.info);
				info.setText(R.string.myservice_account_facebook_loginmsg);
			}
		}
	}
	
	public class LoginListener implements Util_FacebookShare.FaceListener {
		@Override
		public void onComplete() {
			TextView info = (TextView) findViewById(R.id.info);
			// Uses a literal "id : " label here, while CreateBody uses the account string
			// resource.
			info.setText("id : " + Comm.fb.GetId( ActivityMyserviceAccountFacebook.this ));
			
			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			login.setChecked(true);
		}

		@Override
		public void onCancel() {
			Comm.fb.Clear( ActivityMyserviceAccountFacebook.this );

			//logout
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(R.string.myservice_account_facebook_loginmsg);

			ToggleButton login = (ToggleButton) findViewById(R.id.login);
			// The toggle was checked when the login began, so this change fires the listener's off
			// branch, which clears state and sets the prompt text a second time.
			login.setChecked(false);
		}
	}
}
