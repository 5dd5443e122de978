/*
 * Untitled dialog whose OK and Cancel buttons share one click listener. Only the OK branch changes
 * state, in this order: local cache and stored login, then the remote sessions, then the global
 * level value and the broadcast. The Kakao logout is asynchronous, so the broadcast and dismiss
 * happen before its callback reports success or failure.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.model.FileCache;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.facebook.Session;
import com.kakao.auth.APIErrorResult;
import com.kakao.usermgmt.LogoutResponseCallback;
import com.kakao.usermgmt.UserManagement;

/**
 * Logout confirmation. OK clears local login state, signs out of Kakao and Facebook, resets the
 * level type and broadcasts com.GallaRio.LOGOUT.
 */
public class LogOutDialog extends Dialog{

	/**
	 * Kept so the click listener can reach the cache, preferences, the Facebook session and
	 * sendBroadcast.
	 */
	private Context mContext;
	private Button mOkBtn, mCancelBtn;
	
	public LogOutDialog(Context context) {
		super(context);
		
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// An outside touch closes the dialog without running any logout step.
		setCanceledOnTouchOutside(true); 
		
		setContentView(R.layout.dialog_logout);
		
		initLayouts();
	}

	private void initLayouts() {
		mOkBtn = (Button)findViewById(R.id.dialog_logout_okbtn);
		mCancelBtn = (Button)findViewById(R.id.dialog_logout_cancelbtn);
		
		mOkBtn.setOnClickListener(mClickListener); 
		mCancelBtn.setOnClickListener(mClickListener);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
 
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.dialog_logout_okbtn:
				// Local state is cleared first, so an exception in the remote logouts below still
				// leaves the stored login and cache cleared.
				FileCache.clearFileCache(mContext);
				Preference.setLoginInfo(mContext, null);	
				LoginDataManager.getInstance().clear();
				
				// kakao session close
				try {
					// Any exception thrown while starting the Kakao request is only printed, so
					// the Facebook step and the broadcast still run.
					UserManagement.requestLogout(new LogoutResponseCallback() {
						@Override
						public void onSuccess(long userId) {
							LogUtil.d("kakao logout success");
						}

						@Override
						public void onFailure(APIErrorResult errorResult) {
							LogUtil.d("kakao logout FAIL!!");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				

				// fb session close
				Session FBsession = Session.getActiveSession();
				// If there is no active Facebook session, a new one is created and made active
				// only so that it can be closed, which leaves a closed active session rather than
				// none.
				if (FBsession != null) {
					if (!FBsession.isClosed()) {
						FBsession.closeAndClearTokenInformation();
					}
				} else {
					FBsession = new Session(mContext);
					Session.setActiveSession(FBsession);
					FBsession.closeAndClearTokenInformation();
				}

				// reset the login level type
				PandoraPlusApplication.LOGIN_LEVER_TYPE = 0;

				// Sent only after every local and global reset, so receivers of this action see
				// the logged-out state.
				mContext.sendBroadcast(new Intent("com.GallaRio.LOGOUT"));
				dismiss();
				break;
			case R.id.dialog_logout_cancelbtn:
				dismiss();
				break;
			}
			dismiss();
		}
	};
}
