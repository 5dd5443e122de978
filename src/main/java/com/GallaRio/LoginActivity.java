/*
 * Signs a user in or up with an email or account id and password, a Kakao account or a Facebook
 * account, then preloads the data the main screen needs and opens it. onCreate checks the network,
 * picks a layout from the measured screen diagonal and installs a guest LoginData when none is
 * stored. Unless the "login" extra is set, it runs an update check that either sends the user to
 * the store or goes on to NextAction. The static mIsLoginMode flag decides whether the social SDK
 * callbacks and the complete button run a login or a join, and the gender screen collects what a
 * join or a gender-less account still lacks. NextAction starts the background loads, and
 * UpdateProgressBar opens the phone or tablet main activity once every completion flag is set.
 */
package com.GallaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.PasswordFindActivity;
import com.GallaRio.activity.PolicyActivity;
import com.GallaRio.anim.Flip3dAnimation;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.data.UpdateCheck;
import com.GallaRio.model.FileCache;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestADType;
import com.GallaRio.network.RequestJoinCheck;
import com.GallaRio.network.RequestLoginGenderSSL;
import com.GallaRio.network.RequestNewJoinEmail;
import com.GallaRio.network.RequestNewJoinFacebook;
import com.GallaRio.network.RequestNewJoinKakao;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestRecommendChannel;
import com.GallaRio.network.RequestThemeList;
import com.GallaRio.network.RequestUpdateCheck;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.network.RequestkakaoOldidSend;
import com.GallaRio.network.new_RequestMain_Home;
import com.GallaRio.tablet.Tab_PandoraMainActivity;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.Loading;
import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.kakao.auth.APIErrorResult;
import com.kakao.auth.Session;
import com.kakao.auth.SessionCallback;
import com.kakao.usermgmt.LogoutResponseCallback;
import com.kakao.usermgmt.MeResponseCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class LoginActivity extends Activity {

	/**
	 * True while the login form is the active mode. The join button sets it to false, and the
	 * login button and onDestroy set it back to true. The Kakao and Facebook callbacks and the
	 * complete button read it to choose between login and join. Being static, it outlives a single
	 * instance of this activity.
	 */
	private static boolean mIsLoginMode = true;
	/**
	 * Request codes for PolicyActivity. onActivityResult resumes the matching join path only when
	 * the result is RESULT_OK: the email form is shown, or the hidden Facebook or Kakao SDK button
	 * is clicked.
	 */
	public static final int REQUEST_POLICY_EMAIL = 1001;
	public static final int REQUEST_POLICY_KAKAO = 1002;
	public static final int REQUEST_POLICY_FACEBOOK = 1003;

	private SurfaceView mSurface;
	private Button mCloseBtn,mRealLoginBtn,mPwVisibleBtn,mEmailJoinNextBtn,mCompleteBtn;
	private ImageView mMaleBtn,mFemaleBtn;
	private LinearLayout mFindPwBtn,mJoinBtn,mLoginBtn;
	private RelativeLayout mJoinBtnLayout,mLoginBase,mLoginLayout,mEmailJoinLayout,mFacebookLoginBtn,mFacebookJoinBtn,mEmailJoinBtn,mKakaoLoginBtn,mKakaoJoinBtn,mLoadingLayout;
	private RelativeLayout mJoinLayout;
	private LinearLayout mGenderLayout;
	private EditText mLoginEmail,mLoginPw,mEmailJoinEditText,mEmailJoinPwEditText,mEmailJoinPw1EditText,mAddEmail;
	private TextView mEmailNotiMsg;
	private LoginButton mFacebookBtn;
	private com.kakao.usermgmt.LoginButton mKakaoBtn;
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	/**
	 * At most one of mIsMale and mIsFemale is true after a gender tap or a Facebook profile fetch.
	 * When both are false, the complete button shows the gender error instead of sending anything.
	 */
	private boolean mIsPwVisible = false,mIsMale=false,mIsFemale = false;
	/**
	 * Completion flags for the five startup loads: home list, theme list, recommended channels, ad
	 * type and push link item. Each load sets its flag in onPostExecute, whether or not its
	 * request succeeded. UpdateProgressBar opens the main screen only when all five are true.
	 */
	private boolean mHomeListDown = false,mThemeListDown = false,mRecommendChDown = false,mAdTypeDown = false,mLinkItemDown = false;
	/**
	 * Counts the UpdateProgressBar calls made while some load is still pending. Each such call
	 * adds downcnt*20 to the progress bar, so the first pending call adds 20 and the second adds
	 * 40.
	 */
	private int downcnt = 0;
	/**
	 * Set once activityStart is about to run. NextAction and UpdateProgressBar check it so the
	 * preloads and the main screen are started only once.
	 */
	private boolean mIsStartActivity = false;
	private ProgressBar mActionProgressBar;
	/**
	 * mActivityState is "none" until the first onResume, then follows resume and pause;
	 * activityStart reads it. The three text fields hold join input copied from the views on the
	 * main thread, so background tasks never read the EditTexts.
	 */
	private String mActivityState = "none",mEmainJoinTxt = "none",mEmailJoinPwTxt = "none",mAddEmailTxt = "none";
	/**
	 * Filled in the background by getLinkItem when a push link names a program. activityStart
	 * passes it on as the "ItemData" extra when it is not null.
	 */
	private ChannelListItem mLinkVideoitem = null;
	private Loading mLoading;
	/**
	 * mIsKakaoLogin and mIsFacebookLogin make repeated SDK callbacks send only one server request
	 * per attempt; the requests' onPostExecute clears them. mIsKakaoJoin and mIsFacebookJoin
	 * record which join button led to the gender screen, so the complete button knows which
	 * request to send.
	 */
	private static boolean mIsKakaoJoin = false,mIsKakaoLogin = false,mIsFacebookLogin = false,mIsFacebookJoin = false;
	/**
	 * Stored by the Kakao session callback in join mode, then read by requestKakaoJoin when the
	 * complete button is tapped.
	 */
	private static UserProfile mKakaoUserProfile;
	private UiLifecycleHelper mUiHelper;
	/**
	 * Filled from the Facebook Graph user in onUserInfoFetched and sent by facebookjonLoginChk. In
	 * join mode, facebook_Email can be replaced by the address typed on the gender screen.
	 */
	private String facebook_id = null,facebook_link=null,facebook_name=null,facebook_gender=null,facebook_Email=null;
	/**
	 * Kept in a field so onDestroy can remove it from the Kakao session it was added to.
	 */
	private SessionCallback mKakaoSessionCallback = null;

	/**
	 * Sets up the screen in this order: orientation, login cache, Facebook helper, network check,
	 * layout, Kakao migration, guest fallback, then either the update check or login mode.
	 * initLayouts must follow setContentView, because it looks up views in the chosen layout.
	 */
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation follows the application's screen type: tablets rotate with the sensor, and
		// everything else is locked to portrait. The layout further down is chosen separately,
		// from the diagonal measured here.
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 자동
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		    
		}
		
		// Copies the cached "login" text into Preference only when Preference holds no login info,
		// so a value already in Preference is kept.
		File f = FileCache.getCacheFile(this, "login");
		if(f.exists() && Preference.getLoginInfo(this) == null) {
		    Preference.setLoginInfo(this, FileCache.readAllCachedText(this, "login"));
		}
		
		mUiHelper = new UiLifecycleHelper(this, null);
        mUiHelper.onCreate(savedInstanceState);
		mLoading = new Loading(this);     


		// With no network, a toast is shown and the activity finishes. The whole else branch is
		// skipped, so no content view is set and no view fields are assigned.
		if(Utils.isNetWifi(this).equals("none"))
		{
			Toast.makeText(this, getResources().getString(R.string.Network_not_connect), Toast.LENGTH_LONG).show();
			finish();	
		}
		else
		{
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
				
			// Pixels divided by dots per inch gives inches per side, and the diagonal follows from
			// Pythagoras. Example: 1080x1920 pixels at 480 dpi gives 2.25 and 4.0 inches, and
			// sqrt(5.0625 + 16) is about 4.59 inches, so the device counts as Mobile.
			double x = Math.pow(dm.widthPixels/dm.xdpi,2); 
			double y = Math.pow(dm.heightPixels/dm.ydpi,2); 
			double screenInches = Math.sqrt(x+y); 
				
			String SCREENTYPE;
			// Both bounds are exclusive. A 7.0 inch diagonal gives Tablet_7, an 8.0 inch diagonal
			// gives Tablet, and a diagonal of exactly 6.5 or 7.3 inches falls through to Mobile.
			if((float) screenInches > 6.5f && (float) screenInches < 7.3f)
			{
				SCREENTYPE = "Tablet_7";
			}
			else if((float) screenInches > 7.3f)
			{
				SCREENTYPE = "Tablet";
			}
			else
			{
				SCREENTYPE = "Mobile";
			}
				
			if(SCREENTYPE.equals("Tablet"))
			{
				setContentView(R.layout.tab_activity_login);
			}
			else if(SCREENTYPE.equals("Tablet_7"))
			{
				setContentView(R.layout.tab_activity_login_7inch);
			}
			else
			{
				setContentView(R.layout.activity_login);
			}
				
			// Looks up and wires every view used below. The update check and the login-mode branch
			// both touch mLoadingLayout and the login fields, so this call has to come first.
			initLayouts();	
			
			
			LoginData logindata = LoginDataManager.getInstance().getLoginData(this);
			// Runs only for a stored Kakao login that has no old user id recorded. Because the old
			// id is written first, the condition fails on every later start. The old id is sent to
			// the server with the device id, the stored login is dropped, and the Kakao session is
			// logged out, so the user has to sign in again.
			if(logindata != null && logindata.getLoginType().equals("kakao") && Preference.getOldUserid(getApplicationContext()) == null) {
				Preference.setOldUserid(getApplicationContext(), logindata.getUserId());
				final String olduserid = logindata.getUserId();
				final String deviceid = Utils.getUniqueDeviceId_Log(this);
				
				// Sends the old id on a background thread. The screen carries on without waiting
				// for the send to finish.
				AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
					boolean chk;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						
					}
					@Override
					protected String doInBackground(String... params) {
						chk = new RequestkakaoOldidSend(LoginActivity.this).send(olduserid, deviceid);
						return null;
					}
	
					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						
					}
				};
				task.execute("");
				
				// Drops the stored Kakao login from the file cache, from Preference and from the
				// in-memory manager.
				FileCache.clearFileCache(this);
				Preference.setLoginInfo(this, null);
				LoginDataManager.getInstance().clear(); // 이전 로그인 데이터는 날리고
				// The Kakao logout result is only logged. The surrounding catch keeps an exception
				// from the SDK call from stopping onCreate.
				try {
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
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
				
			// With no stored login, a guest LoginData is installed. Every startup load reads the
			// user id from LoginDataManager, so they always have an id to send.
			if(LoginDataManager.getInstance().getLoginData(this) == null) {
				LoginData data = new LoginData();
				
				data.setChannelName("AppGuest's Channel");
				data.setEmail("guest.user@mail.example");
				data.setGender("1");
				data.setGeoIP("");
				data.setLevelType(9);
				data.setLoginType("pandora");
				data.setNickName("AppGuest");
				data.setrId("notval");
				data.setThumbImg("http://images.example/channel_img/guest/logo_s.gif");
				data.setUserId("guestuser");
				data.setUserName("Guest");
				data.setIsGuest(true);
				LoginDataManager.getInstance().setLoginData(data);
			}

			// With "login" false, the screen acts as a splash: it runs the update check and then
			// preloads without any sign-in. With "login" true, the form is usable at once, and
			// surfaceCreated prepares the background video only in this case.
			boolean login = getIntent().getBooleanExtra("login",false);
			if(!login)
			{			
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					UpdateCheck update;
	
					@Override
					protected void onPreExecute() {
						// While the check runs, the overlay is shown and the login fields are made
						// unfocusable, so nothing can be typed into the form behind it.
						mLoadingLayout.setVisibility(View.VISIBLE);
						mLoginEmail.setFocusable(false);
						mLoginPw.setFocusable(false);
						super.onPreExecute();
					}
					
					@Override
					protected String doInBackground(String... params) {
						// A null result is treated like "no update", and startup goes on through
						// NextAction.
						update = new RequestUpdateCheck(LoginActivity.this).update();
						return null;
					}
	
					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						if(update != null)
						{
							// Adds the server's ad exception list to the application-wide list
							// before any version comparison.
							PandoraPlusApplication.AD_EXCEPTLIST.addAll(update.getAd_Except());
	
							// Only a server version higher than the installed version code prompts
							// the user. An equal or lower version goes straight to NextAction.
							if(update.getVersion() > Utils.getVersionCode(LoginActivity.this))
							{
								// Update type "A" shows a dialog that cannot be cancelled and has
								// only OK, which opens the store and finishes, so startup never
								// continues. Any other type also offers Cancel, which continues
								// with NextAction.
								if(update.getUpdateType().equals("A"))
								{
									AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
									dialog.setMessage(update.getMessage());
									dialog.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
									{
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())) );
											finish();
										}
									});
									
									dialog.setCancelable(false);
									
									dialog.show();
								}
								else
								{
									AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
									dialog.setMessage(update.getMessage());
									dialog.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
									{
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())) );
											finish();
										}
									});
									dialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											NextAction();
										}
									});
									
									dialog.setCancelable(false);
									
									dialog.show();
								}
							}
							else
							{
								NextAction();
							}
						}
						else
						{
							NextAction();
						}
					}
				};
				task.execute("");
	
			}
			else
			{
				// In login mode there is no update check. NextAction runs only after a sign-in or
				// join succeeds.
				mLoadingLayout.setVisibility(View.GONE);
				mLoginEmail.setFocusable(true);
				mLoginPw.setFocusable(true);
			}
	
			// On non-tablet screens, the login base is stretched to fill its parent by editing its
			// existing layout params in place.
			if(PandoraPlusApplication.getScreenType(this).equals("Tablet"))
			{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLoginBase.getLayoutParams();
			}
			else
			{
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mLoginBase.getLayoutParams();
				rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			}

		}

	}
	
	/**
	 * Binds the views, the background video, the input validation and the Kakao and Facebook
	 * callbacks. Button listeners and SDK callbacks all lead into mClickListener or the tasks
	 * further down.
	 */
	@SuppressWarnings("deprecation")
	private void initLayouts() {
        // These are the SDK login buttons. The visible custom login and join buttons start a
        // social login by calling performClick on them.
        mFacebookBtn = (LoginButton) findViewById(R.id.splash_login_facebook_btn);
        mKakaoBtn = (com.kakao.usermgmt.LoginButton) findViewById(R.id.splash_login_kakao_btn);
        
		mSurface = (SurfaceView) findViewById(R.id.login_surface);
		// Puts the video surface on top in z-order. The push-buffer surface type is what
		// MediaPlayer needed on older platform versions and is ignored on newer ones, which is why
		// the deprecation warning is suppressed.
		mSurface.setZOrderOnTop(true);
		mSurface.setZOrderMediaOverlay(true);
		mHolder = mSurface.getHolder();
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// surfaceCreated arrives later on the main thread, after mPlayer has been created below,
		// so the player exists when the display is attached. The data source is set and prepared
		// only when the "login" extra is true.
		mHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mPlayer.setDisplay(mHolder);
				try {
					Uri uriPath;
					// Tablets play a different raw video. The resource URI is built from the
					// package name and the raw resource id.
					if(PandoraPlusApplication.getScreenType(LoginActivity.this).equals("Tablet"))
						uriPath = Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.loginbg_tab);
					else
						uriPath = Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.loginbg_2);
					boolean login = getIntent().getBooleanExtra("login",false);
					if(login)
					{
						mPlayer.setDataSource(LoginActivity.this, uriPath);
						// prepare() is synchronous. When it completes, the OnPreparedListener
						// below turns on looping and sizes the surface.
						mPlayer.prepare();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}catch(IllegalStateException e) {
					e.printStackTrace();
				}
				mPlayer.start();
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});

		// The player is created after the surface callback is registered. That order works because
		// the callback only runs once the surface exists.
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				// setVideoSize also starts playback when the player is not already playing.
				setVideoSize();
			}
		});
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false tells MediaPlayer the error was not handled, so it goes on to
				// call the completion listener, if one is set.
				return false;
			}
		});
		
		mCloseBtn = (Button) findViewById(R.id.splash_login_close_btn);
		mLoginEmail = (EditText) findViewById(R.id.splash_login_layout_email);
		mLoginPw = (EditText) findViewById(R.id.splash_login_layout_pw);
		mPwVisibleBtn = (Button) findViewById(R.id.splash_login_layout_pw_show);
		mFindPwBtn = (LinearLayout) findViewById(R.id.splash_login_layout_findpw_btn);
		mFacebookLoginBtn = (RelativeLayout) findViewById(R.id.splash_login_layout_facebook_btn);
		mKakaoLoginBtn = (RelativeLayout) findViewById(R.id.splash_login_layout_kakao_btn);
		mJoinBtn = (LinearLayout) findViewById(R.id.splash_login_layout_join_btn);
		mLoginLayout = (RelativeLayout) findViewById(R.id.splash_login_layout);
		mRealLoginBtn = (Button) findViewById(R.id.splash_login_layout_login_btn);
		
		mFacebookJoinBtn = (RelativeLayout) findViewById(R.id.splash_join_layout_facebook_btn);
		mEmailJoinBtn = (RelativeLayout) findViewById(R.id.splash_join_layout_email_btn);
		mKakaoJoinBtn = (RelativeLayout) findViewById(R.id.splash_join_layout_kakao_btn);
		mLoginBtn = (LinearLayout) findViewById(R.id.splash_join_layout_login_btn);
		mJoinLayout = (RelativeLayout) findViewById(R.id.splash_join_layout);
		mJoinBtnLayout = (RelativeLayout) findViewById(R.id.splash_join_btn_layout);
		mLoginBase = (RelativeLayout) findViewById(R.id.login_base);
		mEmailJoinLayout = (RelativeLayout) findViewById(R.id.splash_join_email_layout);
		
		mEmailJoinEditText = (EditText) findViewById(R.id.splash_join_layout_email);
		mEmailJoinPwEditText = (EditText) findViewById(R.id.splash_join_layout_pw);
		mEmailJoinPw1EditText = (EditText) findViewById(R.id.splash_join_layout_pw1);
		mEmailJoinNextBtn = (Button) findViewById(R.id.splash_join_layout_next_btn);
		mGenderLayout = (LinearLayout) findViewById(R.id.splash_gender_layout);
		mMaleBtn = (ImageView)findViewById(R.id.splash_gender_male);
		mFemaleBtn = (ImageView)findViewById(R.id.splash_gender_female);
		mAddEmail = (EditText)findViewById(R.id.splash_gender_email);
		mCompleteBtn = (Button) findViewById(R.id.splash_gender_complete_btn);
		mEmailNotiMsg = (TextView)findViewById(R.id.splash_gender_msg);
		mActionProgressBar = (ProgressBar) findViewById(R.id.splash_LoadingProgressBar);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.splash_loading_bg);
		// The loading overlay consumes every touch, so taps cannot reach the form underneath while
		// startup loads run.
		mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// mEmailJoinNextBtn and mCompleteBtn are not wired here. The text watchers and gender
		// buttons attach mClickListener to them only when their input is valid, and set it to null
		// otherwise, so an invalid form cannot be submitted.
		mRealLoginBtn.setOnClickListener(mClickListener);
		mCloseBtn.setOnClickListener(mClickListener);
		mPwVisibleBtn.setOnClickListener(mClickListener);
		mFindPwBtn.setOnClickListener(mClickListener);
		mFacebookLoginBtn.setOnClickListener(mClickListener);
		mKakaoLoginBtn.setOnClickListener(mClickListener);
		mJoinBtn.setOnClickListener(mClickListener);
		mEmailJoinBtn.setOnClickListener(mClickListener);
		mKakaoJoinBtn.setOnClickListener(mClickListener);
		mFacebookJoinBtn.setOnClickListener(mClickListener);
		mLoginBtn.setOnClickListener(mClickListener);
		mMaleBtn.setOnClickListener(mClickListener);
		mFemaleBtn.setOnClickListener(mClickListener);
		mLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// Country codes kr and jp get 16sp login text, and all others get 14sp.
		if(Utils.getCountry().equals("kr")||Utils.getCountry().equals("jp"))
		{
			mLoginPw.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			mLoginEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		}
		else
		{
			mLoginPw.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			mLoginEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		}
		mLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEmailJoinPwEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEmailJoinPw1EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Each of the three join watchers re-checks the whole form, because onTextChanged only
		// passes the text of its own field. The rules are: password longer than 5 and shorter than
		// 13 characters, confirmation equal to it, and a valid email. Example: a 6-character
		// password matching its confirmation passes, while a 13-character one disables Next.
		mEmailJoinPwEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length()>5 && s.toString().length()<13){
					if(mEmailJoinPw1EditText.getText().toString().equals(s.toString()) && Utils.isVaildEmail(mEmailJoinEditText.getText().toString()))
					{
						mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_able);
						mEmailJoinNextBtn.setOnClickListener(mClickListener);
					}
					else
					{
						mEmailJoinNextBtn.setOnClickListener(null);
						mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
					}
				}
				else{
					mEmailJoinNextBtn.setOnClickListener(null);
					mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Mirrors the password watcher from the confirmation side, since either field can be the
		// last one typed in.
		mEmailJoinPw1EditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(s.toString().length()>5 && s.toString().length()<13){
					if(mEmailJoinPwEditText.getText().toString().equals(s.toString()) && Utils.isVaildEmail(mEmailJoinEditText.getText().toString()))
					{
						mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_able);
						mEmailJoinNextBtn.setOnClickListener(mClickListener);
					}
					else
					{
						mEmailJoinNextBtn.setOnClickListener(null);
						mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
					}
				}
				else{
					mEmailJoinNextBtn.setOnClickListener(null);
					mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mEmailJoinEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Email edits check that the password is 6 to 12 characters and equals the
				// confirmation.
				if(mEmailJoinPwEditText.getText().toString().length()>5 && mEmailJoinPwEditText.getText().toString().length()<13 && mEmailJoinPwEditText.getText().toString().equals(mEmailJoinPw1EditText.getText().toString()) && Utils.isVaildEmail(s.toString()))
				{
					mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_able);
					mEmailJoinNextBtn.setOnClickListener(mClickListener);
				}
				else
				{
					mEmailJoinNextBtn.setOnClickListener(null);
					mEmailJoinNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// On the gender screen, Complete is enabled only when a gender is chosen and the extra
		// address is a valid email. The gender buttons run the reverse check, so whichever of the
		// two is done last enables the button.
		mAddEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if((mIsMale||mIsFemale) && s.toString().length()>0 && Utils.isVaildEmail(s.toString()))
				{
					mCompleteBtn.setOnClickListener(mClickListener);
					mCompleteBtn.setBackgroundResource(R.drawable.btn_login_able);
				}
				else
				{
					mCompleteBtn.setOnClickListener(null);
					mCompleteBtn.setBackgroundResource(R.drawable.btn_login_disable);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Runs after the Kakao SDK login that the hidden button starts. mIsKakaoLogin makes
		// repeated openings send a single profile request. Once the profile arrives, login mode
		// sends it to the server, and join mode keeps it and moves to the gender screen.
		mKakaoSessionCallback = new SessionCallback() {

			@Override
			public void onSessionOpened() {
			    LogUtil.d("kakaoSessionOpen = " + mIsKakaoLogin);
				if(!mIsKakaoLogin) {
				    mIsKakaoLogin = true;
    				UserManagement.requestMe(new MeResponseCallback() {
    
    					@Override
    					public void onSessionClosedFailure(APIErrorResult errorResult) {
    					}
    
    					@Override
    					public void onNotSignedUp() {
    						//세션토큰은 살아있지만 회원가입이 되어있지 않는 경우 호출
    					}
    
    					@Override
    					public void onSuccess(final UserProfile userProfile) {
    						LogUtil.d("mIsLoginMode = " + mIsLoginMode);
    						if(mIsLoginMode)
    						{
    							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
    							{
    								LoginData loginData;
    								// The old user id recorded by the onCreate migration, or by an
    								// earlier Kakao login, is read when the task is built and sent
    								// along with the Kakao id.
    								final String olduserid = Preference.getOldUserid(getApplicationContext());
    	
    								@Override
    								protected void onPreExecute()
    								{
    									super.onPreExecute();
    									try {
    									    // Any exception from showing or dismissing the dialog
    									    // is ignored, so the request and its result handling
    									    // still run.
    									    mLoading.show();
    									} catch(Exception e) {}
    								}
    	
    								@Override
    								protected String doInBackground(String... params)
    								{
    									try
    									{
    										loginData = new RequestNewLogin(LoginActivity.this).kakaoLogin(userProfile.getId(), olduserid);
    									}
    									catch(JSONException e)
    									{
    										e.printStackTrace();
    									}
    	
    									return null;
    								}
    	
    								@Override
    								protected void onPostExecute(String result)
    								{
    									super.onPostExecute(result);
    									try {
    									    mLoading.dismiss();
    									} catch(Exception e) {}
    	
    									mIsKakaoLogin = false;
    	
    									// On success, gender "0" opens the gender screen;
    									// mIsLoginMode is still true, so Complete then calls
    									// sendGender. Otherwise the returned user id is stored as
    									// the old user id, and startup continues with NextAction.
    									if(loginData != null && loginData.getErrorMessage()==null)
    									{
    										//로그인 성공
    										if(loginData.getGender().equals("0"))
    										{
    											mLoginLayout.setVisibility(View.GONE);
    											mGenderLayout.setVisibility(View.VISIBLE);
    										}
    										else
    										{
    											Preference.setOldUserid(getApplicationContext(), loginData.getUserId());
    										    NextAction();
    										}
    	
    									}
    									else
    									{
    										//로그인 실패
    										showToast(getString(R.string.login_error2002_1));
    									}
    								}
    	
    							};
    							task.execute("");
    						}
    						else
    						{
    							// Join mode keeps the profile for requestKakaoJoin, which reads it
    							// when Complete is tapped.
    							mKakaoUserProfile = userProfile;

    							// This task makes no request. Its onPostExecute clears the Kakao
    							// guard and swaps the join layout for the gender screen on the
    							// main thread.
    							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
    							{
    								boolean result;

    								@Override
    								protected void onPreExecute()
    								{
    									super.onPreExecute();
    								}

    								@Override
    								protected String doInBackground(String... params)
    								{
    									result = true;

    									return null;
    								}

    								@Override
    								protected void onPostExecute(String s)
    								{
    									super.onPostExecute(s);
    									try {
    									    mLoading.dismiss();
    									} catch(Exception e) {}

    									mIsKakaoLogin = false;

    									// The join layout slides out while the gender layout
    									// slides in, and each visibility change waits for its
    									// animation to end. The extra email field is shown only
    									// when mIsKakaoJoin is set, because a Kakao join sends a
    									// typed address.
    									Animation leftOut = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_right_out);
    									mJoinLayout.clearAnimation();
    									mJoinLayout.startAnimation(leftOut);
    									leftOut.setAnimationListener(new AnimationListener() {

    										@Override
    										public void onAnimationStart(Animation animation) {

    										}

    										@Override
    										public void onAnimationRepeat(Animation animation) {

    										}

    										@Override
    										public void onAnimationEnd(Animation animation) {
    											mJoinLayout.setVisibility(View.GONE);
    										}
    									});

    									Animation in = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_left_in);
    									mGenderLayout.clearAnimation();
    									mGenderLayout.startAnimation(in);
    									in.setAnimationListener(new AnimationListener() {

    										@Override
    										public void onAnimationStart(Animation animation) {

    										}

    										@Override
    										public void onAnimationRepeat(Animation animation) {

    										}

    										@Override
    										public void onAnimationEnd(Animation animation) {
    											mGenderLayout.setVisibility(View.VISIBLE);
    											if(mIsKakaoJoin)
    											{
    												mAddEmail.setVisibility(View.VISIBLE);
    												mEmailNotiMsg.setVisibility(View.VISIBLE);
    											}
    											else
    											{
    												mAddEmail.setVisibility(View.GONE);
    												mEmailNotiMsg.setVisibility(View.GONE);
    											}
    										}
    									});
    								}
    							};
    							task.execute("");
    						}

    					}

    					@Override
    					public void onFailure(APIErrorResult errorResult) {
    					}
    
    				});
				}
			}

			@Override
			public void onSessionOpening() {
			    LogUtil.d("onSessionOpening");
			}

			@Override
			public void onSessionClosed(KakaoException exception) {
			    LogUtil.d("onSessionClosed");
			}
		};
		// Registers the callback with the current Kakao session. onDestroy removes it again.
		Session session = Session.getCurrentSession();
		session.addCallback(mKakaoSessionCallback);
		
		// Asks for the email permission, so the fetched Graph user can contain an email address.
		mFacebookBtn.setReadPermissions(Arrays.asList("email"));
	    // A null user is only logged. mIsFacebookLogin makes later fetches do nothing until
	    // facebookjonLoginChk's onPostExecute clears it, so one login sends one request.
	    mFacebookBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			
			@Override
			public void onUserInfoFetched(GraphUser user) {
				if(user != null) {
				    if(!mIsFacebookLogin) { // 한번만 처리하도록
    				    mIsFacebookLogin = true;
    				    LogUtil.d(user.getInnerJSONObject().toString());
    				    String email = null;
    								try {
    									// Email is optional. The other four keys are read with
    									// getString, which throws JSONException when a key is
    									// missing; that exception is caught below and only
    									// printed.
    									if(user.getInnerJSONObject().has("email"))
    									{
    										email = user.getInnerJSONObject().getString("email");
    									}
    										facebook_id = user.getInnerJSONObject().getString("id");
    										facebook_link  = user.getInnerJSONObject().getString("link");
    										facebook_name  = user.getInnerJSONObject().getString("name");
    										facebook_gender  = user.getInnerJSONObject().getString("gender");  
    										facebook_Email  = email;
    										// Any gender other than "female" counts as male. The
    										// flags are preset so that Complete already has a
    										// gender when the Facebook join skips the gender
    										// buttons.
    										if(facebook_gender.equals("female"))
    										{
    											mIsMale = false;
    											mIsFemale = true;
    											
    										}
    										else
    										{
    											mIsMale = true;
    											mIsFemale = false;
    											
    										}
    										// A join with no Facebook email hides the gender
    										// buttons, enables Complete and shows the email field,
    										// so the user only types an address. Complete then
    										// stores it and calls facebookjonLoginChk. Login mode,
    										// or a profile that has an email, goes straight to the
    										// server.
    										if(facebook_Email==null && !mIsLoginMode) {
    											 mMaleBtn.setVisibility(View.GONE);
    								             mFemaleBtn.setVisibility(View.GONE);
    								             mCompleteBtn.setBackgroundResource(R.drawable.btn_login_able);
    								             mCompleteBtn.setOnClickListener(mClickListener);

    								             Animation leftOut = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_right_out);
    								             mJoinLayout.clearAnimation();
    								             mJoinLayout.startAnimation(leftOut);
    								             leftOut.setAnimationListener(new AnimationListener() {
    									
    								             @Override
    								             public void onAnimationStart(Animation animation) {
    										 
    								             }
    									
    								             @Override
    								             public void onAnimationRepeat(Animation animation) {
    										 
    								             }
    									
    									          @Override
    									          public void onAnimationEnd(Animation animation) {
    										          mJoinLayout.setVisibility(View.GONE);
    									          }
    								          });
    								             Animation in = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_left_in);
    								            mGenderLayout.clearAnimation();
    								            mGenderLayout.startAnimation(in);
    								            in.setAnimationListener(new AnimationListener() {
    									
    								            @Override
    								            public void onAnimationStart(Animation animation) {
    										 
    								            }
    								            
    								            @Override
    								            public void onAnimationRepeat(Animation animation) {
    										 
    								            }
    									
    								            @Override
    								            public void onAnimationEnd(Animation animation) {
    										 
    								            	mGenderLayout.setVisibility(View.VISIBLE);
    								            	mAddEmail.setVisibility(View.VISIBLE);
    								            	mEmailNotiMsg.setVisibility(View.VISIBLE);
    								            }
    								          });
    								       }
    										
    										else
    		                                {
    		                                    facebookjonLoginChk(); // 서버 로그인/가입 처리
    		                                }
    								} catch (JSONException e) {
    									e.printStackTrace();
    								}
				    }
								
				}
				else
				{
				    LogUtil.d("user is null");
				}
			}
		});
	    
	    mFacebookBtn.setOnErrorListener(new LoginButton.OnErrorListener() {
	    	
			@Override
			public void onError(FacebookException error) {
				// Facebook login errors are only logged, and the screen stays as it is.
				LogUtil.d("error = " + error.getMessage() + ", Cause = " + error.getCause());
			}
		});
	    
	}
	
	/**
	 * Facebook 자신의 서버에서 로그인 과정
	 */
	private void facebookjonLoginChk() {
		// Login mode sends only the Facebook id. Join mode sends id, name, gender and email. Both
		// paths reset mIsFacebookLogin when done, so the next user-info fetch is handled again.
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
			LoginData loginData;
			boolean result;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
				    // The loading dialog is shown only while the full-screen overlay is hidden, so
				    // two loading indicators never appear together.
				    if(mLoadingLayout != null && mLoadingLayout.getVisibility() == View.GONE) {
				        mLoading.show();
				    }
				} catch(Exception e) {}
			}
			@Override
			protected String doInBackground(String... params) {
				if(mIsLoginMode) {
				    try {
                        loginData = new RequestNewLogin(LoginActivity.this).facebookLogin(facebook_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				} else {
				    result = true;
				    if(result) {
				        try {
                            loginData = new RequestNewJoinFacebook(LoginActivity.this).facebookJoin(facebook_id, facebook_name, facebook_gender,
                                        facebook_Email);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
				    }
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				try {
				    mLoading.dismiss();
				} catch(Exception e) {}
				
				mIsFacebookLogin = false;
				if(mIsLoginMode) {
				    // A failed login shows an error and closes the Facebook session with its token
				    // cleared, so the next tap starts a fresh Facebook login and fetches the user
				    // again. When there is no active session, one is created and set only so it
				    // can be closed.
				    if(loginData != null && loginData.getErrorMessage()==null) {
                        NextAction();
                            
					} else {
					    showToast(getString(R.string.login_error2002_1));
					    com.facebook.Session fbSession = com.facebook.Session.getActiveSession();
					    
					    if(fbSession != null) {
					        if(!fbSession.isClosed()){
					            fbSession.closeAndClearTokenInformation();
					        }
					    } else {
					        fbSession = new com.facebook.Session(LoginActivity.this);
					        com.facebook.Session.setActiveSession(fbSession);
					        fbSession.closeAndClearTokenInformation();
					    }
					}
				} else {
	                if(!result) {
	                    showToast(getString(R.string.login_error1001_1));
	                    com.facebook.Session fbSession = com.facebook.Session.getActiveSession();
	                    
	                    if(fbSession != null) {
	                        if(!fbSession.isClosed()){
	                            fbSession.closeAndClearTokenInformation();
	                        }
	                    } else {
	                        fbSession = new com.facebook.Session(LoginActivity.this);
	                        com.facebook.Session.setActiveSession(fbSession);
	                        fbSession.closeAndClearTokenInformation();
	                    }
	                } else {
	                    // A successful join goes on to NextAction, and a server error message is
	                    // shown. When loginData is null after a JSONException, nothing is shown.
	                    if(loginData != null && loginData.getErrorMessage()==null) {
	                        NextAction();
	                    } else if(loginData != null) {
	                        showToast(loginData.getErrorMessage());
	                    }
	                }
				}
			}
		};
		task.execute("");
	}
	
	/**
	 * 카카오 회원가입
	 */
	private void requestKakaoJoin(final String gender) {
		// The extra email and the old user id are read on the main thread before the task starts.
		// mKakaoUserProfile must already be set by the Kakao session callback in join mode.
		mAddEmailTxt = mAddEmail.getText().toString();
		final String olduserid = Preference.getOldUserid(getApplicationContext());
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
			LoginData loginData;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				try {
				    mLoading.show();
				} catch(Exception e) {}
			}

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					// The numeric Kakao id becomes a string through concatenation with an empty
					// string.
					loginData = new RequestNewJoinKakao(LoginActivity.this).kakaoJoin(mKakaoUserProfile.getProfileImagePath(),mKakaoUserProfile.getThumbnailImagePath(),""+mKakaoUserProfile.getId(), mKakaoUserProfile.getNickname(), gender, mAddEmailTxt, olduserid);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				try {
				    mLoading.dismiss();
				} catch(Exception e) {}
				// On success, the returned user id is stored as the old user id, as a successful
				// Kakao login does, and startup continues.
				if(loginData != null && loginData.getErrorMessage()==null) {
				    Preference.setOldUserid(getApplicationContext(), loginData.getUserId());
				    NextAction();
				} else if(loginData != null) {
				    showToast(loginData.getErrorMessage());
				}
			}

		};
		task.execute("");
	}
	
	/**
	 * Gives the signed-in account that has no gender the chosen one, then goes on with NextAction.
	 * A failed request leaves the user on the gender screen with a message.
	 */
	private void sendGender(final String userId, final String gender) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
			boolean result;

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					result = new RequestLoginGenderSSL(LoginActivity.this).setGender(userId, gender);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				if(result) {
				    NextAction();
				} else {
				    showToast(getString(R.string.Network_not_connect));
				}
			}
		};
		task.execute("");
	}

	/**
	 * 이메일 회원가입
	 */
	private void requestEmailJoin(final String gender) {
		// Both fields are copied on the main thread, because doInBackground must not read views.
		mEmainJoinTxt = mEmailJoinEditText.getText().toString();
		mEmailJoinPwTxt = mEmailJoinPwEditText.getText().toString();
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
			LoginData loginData;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				try {
				    mLoading.show();
				} catch(Exception e) {}
			}

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					loginData = new RequestNewJoinEmail(LoginActivity.this).emailJoin(mEmainJoinTxt, mEmailJoinPwTxt, gender);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				try {
				    mLoading.dismiss();
				} catch(Exception e) {}
				if(loginData != null && loginData.getErrorMessage()==null) {
				    // The joined account is stored in LoginDataManager before NextAction, because
				    // every startup load reads the user id from there.
				    LoginDataManager.getInstance().setLoginData(loginData);
				    NextAction();
				    // 로그인 성공 후에 액션
				} else if(loginData != null) {
				    showToast(loginData.getErrorMessage());
				}
			}
		};
		task.execute("");
	}
	
	/**
	 * Resizes the video surface to the display size after a configuration change such as rotation.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setVideoSize();
    }

    /**
     * Sizes the surface from the display size. Playback is started here when onPrepared arrives
     * before the player is playing.
     */
    private void setVideoSize() {
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        float videoProportion = (float) videoWidth / (float) videoHeight;

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        float screenProportion = (float) screenWidth / (float) screenHeight;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurface.getLayoutParams();
        
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = screenHeight;
        }else{
            lp.width = screenWidth;
            lp.height = screenHeight;
        }
        
		// Landscape fills the screen. Portrait uses a 16:9 width from the height, with integer
		// division first. Example: a height of 1920 gives 1920/9 = 213, so a width of 3408. The
		// surface is centred, so its sides reach past the screen edges.
		if(screenWidth>screenHeight){
			lp.width = screenWidth;
			lp.height = screenHeight;
		}else{
			lp.width = 16*(screenHeight/9);
			lp.height = screenHeight;
		}
		// Scale-to-fit-with-cropping fills the surface while keeping the video's aspect ratio, and
		// cuts off whatever overflows.
		mPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSurface.setLayoutParams(lp);
		if(!mPlayer.isPlaying())
			mPlayer.start();
    }
    
	/**
	 * The Facebook UiLifecycleHelper has to be told about each lifecycle step. mActivityState
	 * records resume for activityStart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mUiHelper.onResume();
		mActivityState = "resume";
	}
	
	/**
	 * Records pause, so that activityStart finishes without opening the main screen while this
	 * screen is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mUiHelper.onPause();
		mActivityState = "pause";
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Puts the static login mode back, unhooks the Kakao callback so the session stops calling
	 * into this instance, and stops, resets and releases the player. mPlayer is set to null
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        mUiHelper.onDestroy();
        mIsLoginMode = true; // 액티비티 리스타트 하면 로그인 모드로..
        Session session = Session.getCurrentSession();
        if(session != null && mKakaoSessionCallback != null) {
            session.removeCallback(mKakaoSessionCallback);
        }
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			mPlayer.release();
			mPlayer = null;

			LogUtil.e("release error");
		}
	}
	
	/**
	 * Passes results to the Facebook helper first, so its login completes. Every result also sets
	 * both application-wide update flags, whatever the request code.
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
        final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUiHelper.onActivityResult(requestCode, resultCode, data);
        PandoraPlusApplication.Tab3Update = true;
        PandoraPlusApplication.Tab4Update = true;
        
        // After the policy screen returns OK, the email join shows its form, while Facebook and
        // Kakao joins click their hidden SDK button. mIsLoginMode is still false, so the SDK
        // callbacks take their join branches.
        if(resultCode == RESULT_OK && requestCode == REQUEST_POLICY_EMAIL) {
            mJoinBtnLayout.setVisibility(View.GONE);
            mEmailJoinLayout.setVisibility(View.VISIBLE);
        } else if(resultCode == RESULT_OK && requestCode == REQUEST_POLICY_FACEBOOK) {
            mFacebookBtn.performClick();
        } else if(resultCode == RESULT_OK && requestCode == REQUEST_POLICY_KAKAO) {
            mKakaoBtn.performClick();
        }
        
        // The Kakao session is given the result last, so it can finish a Kakao login.
        if(Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)){
            return;
        }
    }
	
	@Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mUiHelper.onSaveInstanceState(bundle);
    }

	private void showToast(String p_msg)
	{
		if(this!=null)
		{
			Toast.makeText(this,p_msg,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Starts the startup loads once. The overlay blocks input, the close button hides, and the
	 * progress bar moves by 15 before any load finishes.
	 */
	private void NextAction()
	{
		if(this!=null && !mIsStartActivity)
		{
			mLoadingLayout.setVisibility(View.VISIBLE);
			mCloseBtn.setVisibility(View.GONE);
			mActionProgressBar.incrementProgressBy(15);
			
			Intent intent = getIntent();

			// Push로 전달받은 정보 가져오기
			String Type = intent.getStringExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE);
			// These extras come with a push launch. Only the web and recommend link types fetch a
			// video item. Any other type, or none at all, marks the link load as done straight
			// away.
			String chuserId = intent.getStringExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID);
			String prgId = intent.getStringExtra(PandoraPlusApplication.PUSH_LINKVALUE_PRGID);

			//No info 관련 처리
			if(Type!=null && (Type.equals(PandoraPlusApplication.PUSH_LINKTYPE_WEB) || Type.equals(PandoraPlusApplication.PUSH_LINKTYPE_RECOMMEND)))
			{
				if(prgId != null && chuserId != null)
				{
					// A push link needs both ids longer than 3 characters. Shorter, missing or
					// other links count as already loaded, with no item.
					if(prgId.length()>3 && chuserId.length()>3)
					{
						// Clearing the flag after execute() is safe. getLinkItem's onPostExecute,
						// which sets it back to true, runs on this main thread only after this
						// method returns.
						getLinkItem(prgId,chuserId);
						mLinkItemDown = false;
					}
					else
					{
						mLinkVideoitem = null;
						mLinkItemDown = true;
					}
				}
				else
				{
					mLinkVideoitem = null;
					mLinkItemDown = true;
				}
			}
			else
			{
				mLinkItemDown = true;
			}
			// A fresh map replaces the application-wide video list before the loads start.
			PandoraPlusApplication.APPCASTVIDEOLIST = new HashMap<String,ChannelListItem>();
			// On current platforms, execute() uses AsyncTask's serial executor. These tasks
			// therefore run one after another in call order, and each onPostExecute sets its flag
			// and calls UpdateProgressBar.
			getHotList();

			getADType();

			getThemeData();

			getRecommendChannel();

			//년 월 일 오늘날짜 구하고자 하는 부분
			long now = System.currentTimeMillis();
			Date date = new Date(now);
			// Today's date is stored as yyyy-MM-dd, using the device's default time zone.
			SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String strCurDate = CurDateFormat.format(date);
			PandoraPlusApplication.CURRENTDATE = strCurDate;
		}
	}

	/**
	 * Called after each load finishes. Example with no push link: the link flag is already true,
	 * so the first three finished loads add 20, 40 and 60, and the fourth adds 100 and opens the
	 * main screen.
	 */
	private synchronized void UpdateProgressBar()
	{
		if(mHomeListDown&&mRecommendChDown&&mThemeListDown&&mAdTypeDown&&mLinkItemDown)
		{
			mActionProgressBar.incrementProgressBy(100);
			// Later calls, after all flags are set, still add progress but never start the main
			// screen a second time.
			if(!mIsStartActivity)
			{
				mIsStartActivity = true;
				activityStart();
			}
		}
		else
		{
			downcnt++;
			mActionProgressBar.incrementProgressBy(downcnt*20);
		}
	}

	/**
	 * Opens the tablet or phone main activity with CLEAR_TOP, then closes this screen.
	 */
	private void activityStart()
	{
		Intent i;
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet"))
		{
			i = new Intent(LoginActivity.this, Tab_PandoraMainActivity.class);
		}
		else
		{
			i = new Intent(this, PandoraMainActivity.class);
		}

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		try {
			Intent pi = getIntent();
			// When the launch intent has no link type, mType is null. The equals call below then
			// throws, and the catch opens the main screen without extras.
			String mType = pi.getStringExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE);
			
			// When paused (and not back yet), this screen closes without opening the main screen.
			if(LoginActivity.this != null && mActivityState != "pause") {
			    // A non-basic link forwards all incoming extras to the main screen, plus the
			    // fetched item when there is one.
			    if(!mType.equals(PandoraPlusApplication.PUSH_LINKTYPE_BASIC)) {
			        i.putExtras(pi.getExtras());
			        if(mLinkVideoitem != null)
			        {
					    i.putExtra("ItemData", mLinkVideoitem);
				    }

			        startActivity(i);
				    finish();
			    } else {
			        startActivity(i);
			        finish();
			    }
			} else {
			    finish();
			}
		} catch(Exception e) {
		    startActivity(i);
		    finish();
		}
	    
	}

	/**
	 * Loads the home data into the application-wide CHANNELDATA. Tablets pass 5 as the last
	 * argument and other devices pass 3. The flag is set even after a JSONException, so a failed
	 * load cannot block startup.
	 */
	private void getHotList()
	{
		final String devicetype = PandoraPlusApplication.getScreenType(this);
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance().getLoginData(LoginActivity.this).getUserId();
					if(devicetype.equals("Tablet")){
						PandoraPlusApplication.CHANNELDATA = new new_RequestMain_Home(LoginActivity.this).getMainHomeData(userId, 0, 5);
					}else
						PandoraPlusApplication.CHANNELDATA = new new_RequestMain_Home(LoginActivity.this).getMainHomeData(userId, 0, 3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(LoginActivity.this != null)
				{
					mHomeListDown = true;
					UpdateProgressBar();
				}
			}
		};
		task.execute("");
	}

	/**
	 * Loads the theme list into THEMEDATA. Any exception is caught, including one from missing
	 * login data, and the flag is still set.
	 */
	private void getThemeData()
	{
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance().getLoginData(LoginActivity.this).getUserId();
					PandoraPlusApplication.THEMEDATA = new RequestThemeList(LoginActivity.this).getThemeList(userId, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(LoginActivity.this != null)
				{
					mThemeListDown = true;
					UpdateProgressBar();
				}
			}
		};
		task.execute("");
	}

	/**
	 * Only "100" and "22" are passed through to ADKIND. Any other code, a null result, or a
	 * JSONException (which yields "0") gives "0", and the flag is set in every case.
	 */
	protected void getADType()
	{
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
			@Override
			protected String doInBackground(String... params)
			{
				String adType = null;
				try
				{
					adType = new RequestADType().getADType();
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					adType = "0";
				}

				return adType;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				if(result != null)
				{
					if(result.equals("100"))
					{
						PandoraPlusApplication.ADKIND = "100";
					}
					else if(result.equals("22"))
					{
						PandoraPlusApplication.ADKIND = "22";
					}
					else
					{
						PandoraPlusApplication.ADKIND = "0";
					}
				}
				else
				{
					PandoraPlusApplication.ADKIND = "0";
				}

				mAdTypeDown = true;
				UpdateProgressBar();
			}
		};
		task.execute("");
	}

	/**
	 * Fetches the video item a push link names. It is written on the background thread and read in
	 * activityStart after onPostExecute. AsyncTask makes doInBackground's writes visible to
	 * onPostExecute.
	 */
	private void getLinkItem(final String prgid,final String chuserid)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				try {
					String userId = LoginDataManager.getInstance().getLoginData(LoginActivity.this).getUserId();
					mLinkVideoitem = new RequestVideoInfo_new(LoginActivity.this).getData(prgid, chuserid,userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				mLinkItemDown = true;
				UpdateProgressBar();
			}
		};
		task.execute("");
	}

	//추천 채널 리스트 익스큐트
	private void getRecommendChannel()
	{
		// Loads the recommended channels into RECOMMENDCHDATA. The flag is set whether or not the
		// request succeeded.
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance().getLoginData(LoginActivity.this).getUserId();
					PandoraPlusApplication.RECOMMENDCHDATA = new RequestRecommendChannel(LoginActivity.this).getRecommendChannel(userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(LoginActivity.this != null)
				{
					mRecommendChDown = true;
					UpdateProgressBar();
				}
			}
		};
		task.execute("");
	}

	/**
	 * A single listener serves every button and picks the action by comparing the view's identity.
	 * The Next and Complete buttons get it only while their input is valid.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In join mode, Close acts like the login button and flips back to the login form
			// instead of finishing.
			if(v==mCloseBtn) {
			    if(mIsLoginMode) {
                    finish();
				} else {
				    mClickListener.onClick(mLoginBtn);
				}
			} else if(v==mPwVisibleBtn) {
				// Switches the password between hidden and plain text, then moves the cursor back
				// to the end of the text after the input type changes.
				if(mIsPwVisible) {
					mIsPwVisible = false;
					mPwVisibleBtn.setBackgroundResource(R.drawable.btn_closedeyes);
					mLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mLoginPw.setSelection(mLoginPw.getText().length());
				} else {
					mIsPwVisible = true;
					mPwVisibleBtn.setBackgroundResource(R.drawable.btn_openeyes);
					mLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
					mLoginPw.setSelection(mLoginPw.getText().length());
				}

			} else if(v==mRealLoginBtn) {
			    // Checks run in this order: empty id, empty password, password shorter than 6. An
			    // id that is a valid email uses emailLogin, and any other id uses pandoraLogin.
			    // Example: id "abc" with password "secret1" goes to pandoraLogin. mIsFacebookJoin
			    // is cleared, so Complete takes the gender branch.
			    mIsFacebookJoin = false;
                final String id = mLoginEmail.getText().toString();
                final String pw = mLoginPw.getText().toString();
                
                if(id.length()>0) {
                    if(pw.length()>0) {
                        if(pw.length()<6) {
                            showToast(getText(R.string.splash_error3).toString());
                        } else if(Utils.isVaildEmail(id)) {
                            AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
                                LoginData loginData;
    
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    mLoading.show();
                                }
    
                                @Override
                                protected String doInBackground(String... params) {
                                    try {
                                        loginData = new RequestNewLogin(LoginActivity.this).emailLogin(id, pw);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
    
                                    return null;
                                }
    
                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    mLoading.dismiss();
                                    
                                    // Gender "0" opens the gender screen while mIsLoginMode is
                                    // true, so Complete later calls sendGender for this account. A
                                    // null result means the request failed.
                                    if(loginData != null && loginData.getErrorMessage()==null) { // 에러가 없으면
                                        if(loginData.getGender().equals("0")) { // 성별이 없으면
                                            mLoginLayout.setVisibility(View.GONE);
                                            mGenderLayout.setVisibility(View.VISIBLE);
                                        } else { // 다 채워져있으면
                                            NextAction();
                                        }
                                        
                                    } else if(loginData != null) { // 에러가 있으면
                                        showToast(loginData.getErrorMessage());
                                    } else {
                                        showToast(getString(R.string.Network_not_connect));
                                    }
                                }
                            };
    
                            task.execute("");
                            
                            
                        } else {
                            
                            AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {
                                LoginData loginData;
                                
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    mLoading.show();
                                }
                                
                                @Override
                                protected String doInBackground(String... params) {
                                    LogUtil.d("id = " + id);
                                    
                                    try {
                                        loginData = new RequestNewLogin(LoginActivity.this).pandoraLogin(id, pw);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    
                                    return null;
                                }
                                
                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    mLoading.dismiss();
                                    
                                    if(loginData != null && loginData.getErrorMessage()==null) { // 에러가 없으면
                                        if(loginData.getGender().equals("0")) { // 성별이 없으면
                                            mLoginLayout.setVisibility(View.GONE);
                                            mGenderLayout.setVisibility(View.VISIBLE);
                                        } else { // 다 채워져있으면
                                            NextAction();
                                        }
                                        
                                    } else if(loginData != null) { // 에러가 있으면
                                        showToast(loginData.getErrorMessage());
                                    }
                                }
                            };
    
                            task.execute("");
                        }
                    } else {
                        showToast(getText(R.string.splash_error2).toString());
                    }
                } else {
                    showToast(getText(R.string.splash_error1).toString());
                }
            
			} else if(v==mFindPwBtn) {
			    Intent i = new Intent(LoginActivity.this, PasswordFindActivity.class);
                startActivity(i);
			} else if(v==mFacebookLoginBtn) {
				// mIsFacebookJoin is cleared before the hidden SDK button is clicked. The callback
				// then logs in, because mIsLoginMode is true.
				mIsFacebookJoin = false;
			    mFacebookBtn.performClick();
			} else if(v==mKakaoLoginBtn) {
			    mIsFacebookJoin = false;
			    mKakaoBtn.performClick();
			} else if(v==mJoinBtn) { // 회원가입 버튼 클릭
				// Switches to join mode before the flip starts. When the flip ends, the join
				// buttons are shown and the email form is hidden.
				mIsLoginMode = false;
				Flip3dAnimation rotation = new Flip3dAnimation(mLoginLayout);
				rotation.applyPropertiesInRotation();
				mLoginLayout.startAnimation(rotation);
				rotation.setAnimationListener(new AnimationListener() {
					     
					@Override
					public void onAnimationStart(Animation animation) {          
					}
				     
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				     
					@Override
					public void onAnimationEnd(Animation animation) {
						mLoginLayout.clearAnimation();
						mLoginLayout.setVisibility(View.GONE);
						mJoinLayout.setVisibility(View.VISIBLE);
						mJoinBtnLayout.setVisibility(View.VISIBLE);
						mEmailJoinLayout.setVisibility(View.GONE);
					} 
				});
			} else if(v==mEmailJoinBtn) { // 이메일로 가입하기 버튼
				mIsKakaoJoin = false;
				mIsFacebookJoin = false;
				// 이메일로 가입하기
				Intent i = new Intent(LoginActivity.this, PolicyActivity.class);
				// The Kakao and Facebook flags are both cleared before the policy screen opens.
				// The email form appears only after onActivityResult receives RESULT_OK.
				startActivityForResult(i, REQUEST_POLICY_EMAIL);
			} else if(v==mFacebookJoinBtn) { // 페이스북으로 가입하기
				mIsKakaoJoin = false;
				// Each social join button sets its pair of flags first. They decide whether
				// Complete sends a Facebook join or a Kakao join.
				mIsFacebookJoin = true;
				Intent i = new Intent(LoginActivity.this, PolicyActivity.class);
                startActivityForResult(i, REQUEST_POLICY_FACEBOOK);
			} else if(v==mKakaoJoinBtn) {
				mIsKakaoJoin = true;
				mIsFacebookJoin = false;
			    Intent i = new Intent(LoginActivity.this, PolicyActivity.class);
                startActivityForResult(i, REQUEST_POLICY_KAKAO);
			} else if(v==mLoginBtn) { // 로그인 버튼
				// The gender screen is hidden at once, and the join layout flips back to the login
				// form.
				mIsLoginMode = true;
				mGenderLayout.setVisibility(View.GONE);
				Flip3dAnimation rotation = new Flip3dAnimation(mJoinLayout);
				rotation.applyPropertiesInRotation();
				mJoinLayout.startAnimation(rotation);
				rotation.setAnimationListener(new AnimationListener() {
					     
					@Override
					public void onAnimationStart(Animation animation) {          
					}
				     
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				     
					@Override
					public void onAnimationEnd(Animation animation) {
						mJoinLayout.clearAnimation();
						mLoginLayout.setVisibility(View.VISIBLE);
						mJoinLayout.setVisibility(View.GONE);
					} 
				});
			} else if(v==mEmailJoinNextBtn) { // 다음 성별란으로 넘어가는 버튼
				// The typed email is checked with the "email" check type. A true result slides in
				// the gender screen. A false result, including one left after a JSONException,
				// shows the error toast.
				mEmainJoinTxt = mEmailJoinEditText.getText().toString();
				
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
				{
					boolean result;
					
					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						try {
						    mLoading.show();
						} catch(Exception e) {}
					}
					
					@Override
					protected String doInBackground(String... params)
					{
						try
						{
							result = new RequestJoinCheck(LoginActivity.this).check(mEmainJoinTxt, "email");
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(String s)
					{
						super.onPostExecute(s);
						try {
						    mLoading.dismiss();
						} catch(Exception e) {}
						
						if(result)
						{
							
							Animation leftOut = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_right_out);
							mJoinLayout.startAnimation(leftOut);
							leftOut.setAnimationListener(new AnimationListener() {
								 
								@Override
								public void onAnimationStart(Animation animation) {
								         
								}
							     
								@Override
								public void onAnimationRepeat(Animation animation) {
								         
								}
							     
								@Override
								public void onAnimationEnd(Animation animation) {
									mJoinLayout.setVisibility(View.GONE);
								}
							 });
							
							Animation in = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_left_in);
							mGenderLayout.startAnimation(in);
							in.setAnimationListener(new AnimationListener() {
								 
								@Override
								public void onAnimationStart(Animation animation) {
								         
								}
							     
								@Override
								public void onAnimationRepeat(Animation animation) {
								         
								}
							     
								@Override
								public void onAnimationEnd(Animation animation) {
									mGenderLayout.setVisibility(View.VISIBLE);
									if(mIsKakaoJoin) {
										mAddEmail.setVisibility(View.VISIBLE);
										mEmailNotiMsg.setVisibility(View.VISIBLE);
									} else {
										mAddEmail.setVisibility(View.GONE);
										mEmailNotiMsg.setVisibility(View.GONE);
									}
								}
							     
							});
							
						}
						else
						{
							showToast(getString(R.string.login_error1001));
						}
					}
				};
				task.execute("");
			} else if(v == mMaleBtn) { // 성별 남버튼
				// For an email join, picking a gender is enough to enable Complete. For a Kakao
				// join, the extra address must also be a valid email; otherwise Complete is left
				// as it was.
				mIsMale = true;
				mIsFemale = false;
				mMaleBtn.setBackgroundResource(R.drawable.btn_man_focus);
				mFemaleBtn.setBackgroundResource(R.drawable.btn_woman_none);
				if(!mIsKakaoJoin) {
				    mCompleteBtn.setBackgroundResource(R.drawable.btn_login_able);
		            mCompleteBtn.setOnClickListener(mClickListener);
				} else {
				    String str= mAddEmail.getText().toString();
				    if(Utils.isVaildEmail(str)) {
				        mCompleteBtn.setBackgroundResource(R.drawable.btn_login_able);
			            mCompleteBtn.setOnClickListener(mClickListener);
				    }
				}
			} else if(v == mFemaleBtn) { // 성별 여자버튼
			    mIsMale = false;
                mIsFemale = true;
                mMaleBtn.setBackgroundResource(R.drawable.btn_man_none);
                mFemaleBtn.setBackgroundResource(R.drawable.btn_woman_focus);
                if(!mIsKakaoJoin) {
                    mCompleteBtn.setBackgroundResource(R.drawable.btn_login_able);
                    mCompleteBtn.setOnClickListener(mClickListener);
                } else {
                    String str= mAddEmail.getText().toString();
                    if(Utils.isVaildEmail(str)) {
                        mCompleteBtn.setBackgroundResource(R.drawable.btn_login_able);
                        mCompleteBtn.setOnClickListener(mClickListener);
                    }
                }
                
			} else if(v == mCompleteBtn) {
			    // The Facebook join already has its gender preset, so it only needs a non-empty
			    // address containing "@" before it is stored and sent.
			    if(mIsFacebookJoin) { // 페이스북인 경우
			        String tempmail = mAddEmail.getText().toString();
			        if(tempmail.length()>0 && tempmail.contains("@")) {
			            facebook_Email = tempmail;
			            facebookjonLoginChk();
			        } else {
			            Toast.makeText(LoginActivity.this, getString(R.string.setting_accountinfo_email_null_msg), Toast.LENGTH_SHORT).show();
			        }
			    } else {
    				if(mIsMale||mIsFemale) {
        				// Gender code "1" means male and "2" means female.
        				String gender = "1";
        				if(mIsFemale) {
                            gender = "2";
                        }
        				// Login mode means a signed-in account without a gender. Otherwise the
        				// Kakao join flag picks the Kakao join, and anything else is an email
        				// join.
        				if(mIsLoginMode) { // 로그인한 계정에 성별이 없는 경우
        				    sendGender(LoginDataManager.getInstance().getLoginData(LoginActivity.this).getUserId(), gender);
        				} else if(mIsKakaoJoin) { // 카카오톡인 경우
        				    requestKakaoJoin(gender);
        				} else { // 이메일로 가입하는 경우
        					requestEmailJoin(gender);
        				}
        			} else {
        				Toast.makeText(LoginActivity.this, getString(R.string.splash_gender_error), Toast.LENGTH_SHORT).show();
        			}
			    }
			}
		}
    };

}
