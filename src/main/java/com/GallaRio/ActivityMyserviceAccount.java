/*
 * Account settings screen. It links to three account sub-screens and shows a radio group for video
 * playback on mobile data, backed by Setting3G. Choosing yes opens a confirmation alert: Ok turns
 * the setting on and Cancel moves the choice back to no. Choosing no turns the setting off
 * directly.
 */
package com.GallaRio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/** アカウント情報 */
public class ActivityMyserviceAccount extends ActivityDefault {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myservice_account);
        CreateLogo();
        CreateSearch();
        CreateBody();
    }
    @Override
    public void onStart() {
    	super.onStart();
        Log.LogPageView(this,"","-1","0","","0","");
    }
    /** 基本表示 */
    void CreateBody() {
    	// Titlebar
    	TextView titlebar = (TextView) findViewById(R.id.titlebar);
    	titlebar.setText(R.string.myservice_account);
    	
    	View pandoraview = findViewById(R.id.account_pandora);
        View facebookview = findViewById(R.id.account_facebook);
        View twitterview = findViewById(R.id.account_twitter);
        
    	pandoraview.setOnClickListener(new PandoraOnClickListener());
    	facebookview.setOnClickListener(new FacebookOnClickListener());
    	twitterview.setOnClickListener(new TwitterOnClickListener());
    	
    	// 携帯回線時の再生について
    	RadioGroup setting3gview = (RadioGroup)findViewById(R.id.setting3g);
    	// The initial radio state is set before the change listener is attached, so showing the
    	// saved setting does not open the alert.
    	if( Setting3G.isSetting3G(this) ){
        	RadioButton setting3g_yes_view = (RadioButton)findViewById(R.id.setting3g_yes);
        	setting3g_yes_view.setChecked(true);
    	}else{
        	RadioButton setting3g_no_view = (RadioButton)findViewById(R.id.setting3g_no);
        	setting3g_no_view.setChecked(true);
    	}
    	setting3gview.setOnCheckedChangeListener( new Setting3GOnCheckedChangeListener() );
    }
    /** Pandoraアカウントリスナ */
    class PandoraOnClickListener implements View.OnClickListener {
    	PandoraOnClickListener(){
    		
    	}
    	@Override
    	public void onClick(View v) {
    		startActivity( new Intent(getApplicationContext(), ActivityMyserviceAccountPandora.class) );
    	}
    }
    /** facebookアカウントリスナ */
    class FacebookOnClickListener implements View.OnClickListener {
    	FacebookOnClickListener(){
    		
    	}
    	@Override
    	public void onClick(View v) {
    		startActivity( new Intent(getApplicationContext(), ActivityMyserviceAccountFacebook.class) );
    	}
    }
    /** Twitterアカウントリスナ */
    class TwitterOnClickListener implements View.OnClickListener {
    	TwitterOnClickListener(){
    		
    	}
    	@Override
    	public void onClick(View v) {
    		startActivity( new Intent(getApplicationContext(), ActivityMyserviceAccountTwitter.class) );
    	}
    }
    /** 3G通信確認ダイアログ */
    class Setting3GAlert extends Setting3G.Setting3GAlert {
    	Setting3GAlert(Context acontext){
    		super(acontext);
    	}
    	/** OKだった場合の処理 */
    	void Ok(){
    		// The setting is turned on only after the user confirms, not when yes is first tapped.
    		Setting3G.ToggleSetting3GOn(ActivityMyserviceAccount.this);
    	}
    	/** Noだった場合の処理 */
    	void Cancel(){
    		RadioButton no = (RadioButton)ActivityMyserviceAccount.this.findViewById(R.id.setting3g_no);
    		// Checking no fires the group's listener again, which calls ToggleSetting3GOff, so the
    		// setting stays off.
    		no.setChecked(true);
    	}
    }
    /** 3G通信ラジオボタン */
    class Setting3GOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    	/**
    	 * One alert object is built per listener and reused each time yes is chosen.
    	 */
    	Setting3GAlert alert = new Setting3GAlert(ActivityMyserviceAccount.this);
    	@Override
    	public void onCheckedChanged(RadioGroup group, int checkedId) {
    		// Any other checked id, in practice setting3g_no, turns the setting off with no
    		// prompt.
    		if( checkedId == R.id.setting3g_yes ){
    			alert.Alert();
    		}else{
    			Setting3G.ToggleSetting3GOff(ActivityMyserviceAccount.this);
    		}
    	}
    }
}
