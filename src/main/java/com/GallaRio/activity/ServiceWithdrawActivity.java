/*
 * Withdraws the signed-in user's account after the user ticks a confirmation box. Ticking toggles
 * mIsCheck and the OK button's look, and OK calls out() only while the box is ticked. out() sends
 * the withdrawal request on a background task. Only on success does it clear the file cache, the
 * stored login info and the login manager, unlink Kakao, close the Facebook session, broadcast
 * "com.GallaRio.LOGOUT" and finish. On failure it just hides the loading dialog.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.model.FileCache;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestUserOut;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.GallaRio.views.Loading;
import com.facebook.Session;
import com.kakao.auth.APIErrorResult;
import com.kakao.usermgmt.UnlinkResponseCallback;
import com.kakao.usermgmt.UserManagement;

import org.json.JSONException;

public class ServiceWithdrawActivity extends BaseActivity {

    private Loading mLoading;
    private ImageView mCheckbox;
    private Button mOkBtn, mBackBtn;

    /**
     * True while the confirmation box is ticked. The OK button acts only in that state.
     */
    private boolean mIsCheck = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        if ( PandoraPlusApplication.getScreenType(this).equals("Tablet") ) 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
    	setContentView(R.layout.activity_withdraw);
    	
    	mLoading = new Loading(this);
    	
        mCheckbox = (ImageView)findViewById(R.id.withdraw_check);
        mOkBtn   = (Button)findViewById(R.id.withdraw_ok_btn);
        
        mBackBtn = (Button)findViewById(R.id.withdraw_back);
        
        mCheckbox.setOnClickListener(mClickListener);
        mOkBtn.setOnClickListener(mClickListener);
        mBackBtn.setOnClickListener(mClickListener);
    }
    
    /**
     * Shows the loading dialog and starts the withdrawal request. The dialog is dismissed, and the
     * tablet orientation restored, whatever the outcome.
     */
    private void out() {
    	mLoading.show();
    	// Keeps the current orientation while the request runs so the screen is not recreated.
    	if ( PandoraPlusApplication.getScreenType(this).equals("Tablet") )
    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    	
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){
        	// Stays false unless the server call returns true, including when a JSONException is
        	// caught.
        	boolean result;
        	
            @Override
            protected String doInBackground(String... params) {
                String userId = LoginDataManager.getInstance().getLoginData(ServiceWithdrawActivity.this).getUserId();
                
                try {
                	result = new RequestUserOut(ServiceWithdrawActivity.this).out(userId);
                } catch ( JSONException e) { e.printStackTrace(); }
                
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if ( this.result ) {
                	FileCache.clearFileCache(ServiceWithdrawActivity.this);
                    // Local sign-in data is wiped before the social accounts are unlinked, so
                    // nothing here depends on their callbacks.
                    Preference.setLoginInfo(ServiceWithdrawActivity.this, null);

                    //'로그인 매니저 클리어
                    LoginDataManager.getInstance().clear();

                    // kakao 탈퇴
                    try {
                        // The Kakao unlink runs asynchronously and its callbacks only log. Any
                        // exception is caught, so the Facebook logout and the broadcast still run.
                        UserManagement.requestUnlink(new UnlinkResponseCallback() {
                            @Override
                            public void onSuccess(long userId) {
                                LogUtil.d( "kakao unlink success" );
                            }

                            @Override
                            public void onSessionClosedFailure(APIErrorResult errorResult) {
                                LogUtil.d( "kakao unlink SessionClosedFailure = " + errorResult.getErrorMessage() );
                            }

                            @Override
                            public void onFailure(APIErrorResult errorResult) {
                                LogUtil.d( "kakao unlink fail = " + errorResult.getErrorMessage() );
                            }
                        });
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }

                    // FB 탈퇴
                    Session session = Session.getActiveSession();
                    // An open active session has its token cleared. When there is no active
                    // session, a new one is made active just to clear any cached token.
                    if (session != null) {
                        if (!session.isClosed()) {
                            session.closeAndClearTokenInformation();
                        }
                    } else {
                        session = new Session(ServiceWithdrawActivity.this); 
                        Session.setActiveSession(session); 
                        session.closeAndClearTokenInformation();
                    }

                    // Tells listening components, through this action, that the user is logged out
                    // before the screen closes.
                    sendBroadcast(new Intent("com.GallaRio.LOGOUT"));
                    
                    finish();
                }
                mLoading.dismiss();
                if ( PandoraPlusApplication.getScreenType(ServiceWithdrawActivity.this).equals("Tablet") )
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        task.execute("");
    }
    
    //리스너 추가
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips the checkbox state and swaps the checkbox image and the OK button
            // background to match.
            if (v == mCheckbox) {
                if ( mIsCheck ) {
                	mIsCheck = false;
                	mOkBtn.setBackgroundResource(R.drawable.btn_disable);
                	mCheckbox.setImageResource(R.drawable.btn_check_none);
                } else {
                	mIsCheck = true;
                	mOkBtn.setBackgroundResource(R.drawable.btn_confirm);
                	mCheckbox.setImageResource(R.drawable.btn_check_focus);
                }
            } else if( v == mOkBtn){
            	if ( mIsCheck ) out();
            } else if ( v == mBackBtn ) finish();
        }
    };
}
