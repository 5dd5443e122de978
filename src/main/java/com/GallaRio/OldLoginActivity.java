/*
 * Shows a sign-in screen over a looping intro video, offering email login or join plus Facebook
 * and Kakao sign-in, and then opens the main activity. onCreate first copies a cached "login" text
 * into preferences, then builds the views, seeds a guest LoginData when none is stored and
 * registers a Kakao session callback. Unless the "login" extra is true, it also runs an update
 * check that ends in a store dialog or in activityStart. A single click listener drives the
 * login/join toggle (mIsLogin), the auto-login preference, the social buttons and the gender
 * picker. Email, join and Kakao results whose gender is "0" show the picker, and sendGender then
 * calls activityStart. The MediaPlayer is built in initLayouts, started from surfaceCreated and
 * resized by setVideoSize.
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
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.PasswordFindActivity;
import com.GallaRio.anim.Flip3dAnimation;
import com.GallaRio.data.LoginData;
import com.GallaRio.data.UpdateCheck;
import com.GallaRio.model.FileCache;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLoginGenderSSL;
import com.GallaRio.network.RequestLoginSSL;
import com.GallaRio.network.RequestUpdateCheck;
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
import com.kakao.usermgmt.MeResponseCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * 로그인 페이지
 * 
 */
public class OldLoginActivity extends Activity {
	private ImageView mBgImg;

	/**
	 * Hosts the intro video; its holder callback, registered in initLayouts, attaches mPlayer once
	 * the surface exists.
	 */
	private SurfaceView mSurface;
	/**
	 * Created at the end of initLayouts, after the holder callback that uses it; surfaceCreated
	 * only fires once the view has a surface, after onCreate has returned, so the player is set by
	 * then.
	 */
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;

	private RelativeLayout mLoginLayout;
	private TextView mTitleText;
	private Button mFacebookLoginBtn;
	private Button mKakaoLoginBtn;
	private Button mEmailLoginBtn;

	private LoginButton mFacebookLogin;
	private com.kakao.usermgmt.LoginButton mKakaoLogin;
	/**
	 * True while the form is in login mode; false in join mode, where the confirm-password field
	 * and agreement text are shown and the OK button calls emailJoin.
	 */
	private boolean mIsLogin = true;
	private RelativeLayout mInputLayout;
	private RelativeLayout mAutoLoginLayout;
	private ImageView mAutoLoginBtn;
	private LinearLayout mFindPwBtn;
	/**
	 * Replaced by the stored preference in onCreate right after initLayouts; the auto-login
	 * checkbox flips it and writes the new value back to Preference.
	 */
	private boolean mIsAutoLogin = true;
	private Button mOkBtn;
	private TextView mAgreeText;
	private EditText mEmailEditText;
	private EditText mPwEditText;
	/**
	 * Confirm-password field, made visible only in join mode and compared with mPwEditText before
	 * emailJoin.
	 */
	private EditText mPwEditText1;

	private LinearLayout mGenderLayout;
	private ImageView mMaleBtn;
	private ImageView mFemaleBtn;
	private Button mCompleteBtn;
	/**
	 * The two gender flags are set as a pair by the picker buttons, so at most one is true; both
	 * stay false until a tap, and the Complete button rejects that state.
	 */
	private boolean mIsMale = false;
	private boolean mIsFemale = false;

	/**
	 * Dim background shown with the start-up loading dialog during the update check and hidden
	 * again when a Kakao login finishes.
	 */
	private RelativeLayout mLoadingLayout_bg;
	/**
	 * mLoading covers login and join requests, while mLoading_start covers only the start-up
	 * update check.
	 */
	private Loading mLoading;
	private Loading mLoading_start;

	/**
	 * Facebook SDK lifecycle helper; every lifecycle override below forwards to it, so it must be
	 * created in onCreate before onResume can run.
	 */
	private UiLifecycleHelper mUiHelper;
	/**
	 * Static re-entry guards for the Kakao and Facebook flows, shared by all instances in the
	 * process; each is set before a request starts and cleared in the request's onPostExecute.
	 */
	private static boolean mIsKakaoLogin = false;
	private static boolean mIsFacebookLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices whose model name contains this prefix are locked to landscape and all others to
		// portrait; surfaceCreated repeats the same test to pick the matching video resource.
		if (android.os.Build.MODEL.contains("SM-T67")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_login);

		mLoading = new Loading(this);
		mLoading_start = new Loading(this);

		// Copies the cached login text into preferences only when none is stored yet, so an
		// existing preference value is never overwritten.
		File f = FileCache.getCacheFile(this, "login");
		if (f.exists()) {
			if (Preference.getLoginInfo(this) == null) {
				Preference.setLoginInfo(this, FileCache.readAllCachedText(this, "login"));
			}
		}

		initLayouts();

		mIsAutoLogin = Preference.isAutoLogin(this);

		// The helper gets no session status callback; Facebook results reach this screen through
		// the LoginButton callbacks set in the click listener.
		mUiHelper = new UiLifecycleHelper(this, null);
		mUiHelper.onCreate(savedInstanceState);

		// With no network the screen only shows a toast: no Kakao callback is registered, no guest
		// data is seeded and no update check runs.
		if (Utils.isNetWifi(this) == null) {
			Toast.makeText(this, this.getResources().getString(R.string.Network_not_connect), Toast.LENGTH_LONG).show();
		} else {
			Session session = Session.getCurrentSession();
			// Kakao reports session changes here; opening the session fetches the user profile and
			// runs the server login, guarded by mIsKakaoLogin so that repeated openings start only
			// one request.
			session.addCallback(new SessionCallback() {
				@Override
				public void onSessionOpened() {
					LogUtil.d("kakaoSessionOpen = " + mIsKakaoLogin);
					if (mIsKakaoLogin == false) {
						mIsKakaoLogin = true;
						// Only onSuccess acts on the profile; the not-signed-up and failure
						// callbacks do nothing.
						UserManagement.requestMe(new MeResponseCallback() {
							@Override
							public void onSuccess(final UserProfile userProfile) {

								// Sends the Kakao profile image paths, id and nickname to the
								// server off the UI thread; the outcome is not taken from the
								// return value but read afterwards from LoginDataManager.
								AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										try {
											mLoading.show();
										} catch (Exception e) {
										}
										LogUtil.d(userProfile.toString());
									}

									@Override
									protected String doInBackground(String... params) {
										try {
											new RequestLoginSSL(OldLoginActivity.this).kakaoLogin(
													userProfile.getProfileImagePath(),
													userProfile.getThumbnailImagePath(), userProfile.getId(),
													userProfile.getNickname());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										return null;
									}

									@Override
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										// Clears the guard so that a later session opening can log
										// in again.
										mIsKakaoLogin = false;
										mLoadingLayout_bg.setVisibility(View.GONE);
										mLoading.dismiss();
										// With stored data whose gender is "0" the login and input
										// forms are hidden and the gender picker is shown; any
										// other gender opens the main activity directly.
										if (LoginDataManager.getInstance().getLoginData(OldLoginActivity.this) == null) {
											LogUtil.e("error");
										} else {
											if (LoginDataManager.getInstance().getLoginData(OldLoginActivity.this)
													.getGender().equals("0")) {
												mLoginLayout.setVisibility(View.GONE);
												mInputLayout.setVisibility(View.GONE);
												mGenderLayout.setVisibility(View.VISIBLE);
											} else {
												activityStart();
											}
										}
									}
								};
								task.execute("");
							}

							@Override
							public void onNotSignedUp() {
							}

							@Override
							public void onSessionClosedFailure(APIErrorResult errorResult) {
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
			});

			// When nothing is stored yet, a guest LoginData flagged with setIsGuest(true) is
			// stored so the app has an account to work with; its gender "1" counts as already
			// chosen in the gender checks.
			if (LoginDataManager.getInstance().getLoginData(OldLoginActivity.this) == null) {
				LoginData data = new LoginData();
				data.setChannelName("GuestUser's Channel");
				data.setEmail("guest@mail.example");
				data.setGender("1");
				data.setGeoIP("");
				data.setLevelType(9);
				data.setLoginType("pandora");
				data.setNickName("GuestUser");
				data.setrId("notval");
				data.setThumbImg("http://img.media.example/channel_img/guestid/logo_s.gif");
				data.setUserId("guestid");
				data.setUserName("Guest");
				data.setIsGuest(true);
				LoginDataManager.getInstance().setLoginData(data);
			}

			// With the default false, every outcome of the update check leads to the store or to
			// activityStart; passing true skips the check and leaves the user on the sign-in form.
			boolean login = getIntent().getBooleanExtra("login", false);
			if (login == false) {
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					// Written on the background thread and read in onPostExecute; it stays null if
					// the request yields nothing.
					UpdateCheck update;

					@Override
					protected void onPreExecute() {
						mLoading_start.show();
						mLoadingLayout_bg.setVisibility(View.VISIBLE);
						super.onPreExecute();
					}

					@Override
					protected String doInBackground(String... params) {
						update = new RequestUpdateCheck(OldLoginActivity.this).update();
						return null;
					}

					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						mLoading_start.dismiss();
						if (update != null) {
							// A prompt appears only when the server version is higher than the
							// installed version code; for example 12 against 11 prompts, while 11
							// against 11 goes straight on.
							if (update.getVersion() > Utils.getVersionCode(OldLoginActivity.this)) {
								// Type "A" shows a dialog that cannot be cancelled and offers only
								// the store button, which then finishes this activity; any other
								// type adds a cancel button that continues into the app.
								if (update.getUpdateType().equals("A")) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(OldLoginActivity.this);
									dialog.setMessage(update.getMessage());
									dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri
													.parse("market://details?id=" + getPackageName())));
											finish();
										}
									});
									dialog.setCancelable(false);
									dialog.show();
								} else {
									AlertDialog.Builder dialog = new AlertDialog.Builder(OldLoginActivity.this);
									dialog.setMessage(update.getMessage());
									dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri
													.parse("market://details?id=" + getPackageName())));
											finish();
										}
									});

									dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											activityStart();
										}
									});
									dialog.setCancelable(false);
									dialog.show();
								}
							} else {
								activityStart();
							}
						} else {
							// A missing update result is treated like "no update" and continues
							// into the app.
							activityStart();
						}
					}
				};
				task.execute("");
			}
		}
	}

	/**
	 * Opens the main activity with CLEAR_TOP and finishes this one on every path. When the
	 * launching intent carries a link type other than the basic one, all its extras are copied so
	 * the main activity can follow the push link. If the extra is absent, getStringExtra returns
	 * null and equals throws; the catch then starts the plain intent instead.
	 */
	private void activityStart() {

		Intent i = new Intent(OldLoginActivity.this, PandoraMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {
			// 바로가기
			Intent pi = getIntent();

			String mType = pi.getStringExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE);

			if (!mType.equals(PandoraPlusApplication.PUSH_LINKTYPE_BASIC)) {
				// 푸시일때 바로가기.
				i.putExtras(pi.getExtras());

				startActivity(i);
				finish();
			} else {
				startActivity(i);
				finish();
			}

		} catch (Exception e) {
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Each lifecycle callback is forwarded to the Facebook helper after the superclass call.
		super.onResume();
		mUiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
		// stop, reset and release can throw when the player is in an unexpected state; the catch
		// still drops the reference so that no further calls reach it.
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			mPlayer = null;
			LogUtil.e("release error");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both SDKs receive every result: Facebook through the helper and Kakao through its
		// current session, which reports whether it handled the request.
		mUiHelper.onActivityResult(requestCode, resultCode, data);
		if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In join mode or while the gender picker is visible, Back restores the login-mode
			// form (hint, button text, title, hidden confirm field and cleared inputs) instead of
			// reaching the superclass handler.
			if (mIsLogin == false || mGenderLayout.getVisibility() == View.VISIBLE) {
				mAutoLoginLayout.setVisibility(View.VISIBLE);
				mAgreeText.setVisibility(View.GONE);
				mOkBtn.setText(R.string.splash_login);
				mEmailEditText.setHint(R.string.splash_email);
				mEmailEditText.setText("");
				mPwEditText.setText("");
				mPwEditText1.setText("");
				mIsLogin = true;
				mEmailLoginBtn.setSelected(false);
				mTitleText.setText(R.string.login_login);
				mPwEditText1.setVisibility(View.GONE);
			} else {
				returnValue = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}

	/**
	 * Looks up the views, configures the password fields, wires every clickable view to
	 * mClickListener and prepares the video surface and player, in that order.
	 */
	private void initLayouts() {
		mLoginLayout = (RelativeLayout) findViewById(R.id.splash_login_layout);
		mTitleText = (TextView) findViewById(R.id.splash_title);
		mFacebookLoginBtn = (Button) findViewById(R.id.splash_login_facebook);
		mKakaoLoginBtn = (Button) findViewById(R.id.splash_login_kakao);
		mEmailLoginBtn = (Button) findViewById(R.id.splash_login_email);
		mFacebookLogin = (LoginButton) findViewById(R.id.splash_login_facebook_btn);
		mKakaoLogin = (com.kakao.usermgmt.LoginButton) findViewById(R.id.splash_login_kakao_btn);

		mBgImg = (ImageView) findViewById(R.id.splash_bg_img);
		mInputLayout = (RelativeLayout) findViewById(R.id.splash_input_layout);
		mAutoLoginLayout = (RelativeLayout) findViewById(R.id.splash_input_login_auto_layout);
		mAgreeText = (TextView) findViewById(R.id.splash_input_agree_text);
		mOkBtn = (Button) findViewById(R.id.splash_input_ok_btn);
		mEmailEditText = (EditText) findViewById(R.id.splash_input_email);
		mPwEditText = (EditText) findViewById(R.id.splash_input_pw);
		mPwEditText1 = (EditText) findViewById(R.id.splash_input_pw1);
		mAutoLoginBtn = (ImageView) findViewById(R.id.splash_input_login_auto_radio);
		mFindPwBtn = (LinearLayout) findViewById(R.id.splash_input_findpw_btn);
		mGenderLayout = (LinearLayout) findViewById(R.id.splash_gender_layout);
		mMaleBtn = (ImageView) findViewById(R.id.splash_gender_male);
		mFemaleBtn = (ImageView) findViewById(R.id.splash_gender_female);
		mCompleteBtn = (Button) findViewById(R.id.splash_gender_complete_btn);

		mLoadingLayout_bg = (RelativeLayout) findViewById(R.id.splash_loading_bg);
		mLoadingLayout_bg.setVisibility(View.GONE);

		// Both password fields mask input; Korean and Japanese locales get 16sp text and all other
		// locales get 14sp.
		mPwEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		mPwEditText1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		if (Utils.getCountry().equals("kr") || Utils.getCountry().equals("jp")) {
			mPwEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mPwEditText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			mPwEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mPwEditText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		mEmailLoginBtn.setOnClickListener(mClickListener);
		mOkBtn.setOnClickListener(mClickListener);
		mAutoLoginBtn.setOnClickListener(mClickListener);
		mFacebookLoginBtn.setOnClickListener(mClickListener);
		mKakaoLoginBtn.setOnClickListener(mClickListener);
		mFindPwBtn.setOnClickListener(mClickListener);

		mMaleBtn.setOnClickListener(mClickListener);
		mFemaleBtn.setOnClickListener(mClickListener);
		mCompleteBtn.setOnClickListener(mClickListener);

		// The confirm field starts hidden because the screen opens in login mode.
		mPwEditText1.setVisibility(View.GONE);

		// SurfaceView.
		mSurface = (SurfaceView) findViewById(R.id.login_surface);
		// Places the video surface in front of the window's other content.
		mSurface.setZOrderOnTop(true);
		mSurface.setZOrderMediaOverlay(true);

		// Holder를 선언합니다.
		mHolder = mSurface.getHolder();
		// Holder에 Surface 형태로 셋팅합니다.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Surface가 생성됬을때 생명주기를 콜백처리할 수 있는 콜백 메소드 입니다.
		mHolder.addCallback(new SurfaceHolder.Callback() {
			// Surface가 생성됬을때
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Attaches the player to the new surface, loads the device-specific raw video
				// through an android.resource URI and prepares it synchronously; errors are only
				// printed, and start is called either way.
				mPlayer.setDisplay(mHolder);
				try {
					// 재생할 동영상의 주소
					Uri uriPath;
					if (android.os.Build.MODEL.contains("SM-T67")) {
						uriPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_start_2);
					} else {
						uriPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_start);
					}
					mPlayer.setDataSource(OldLoginActivity.this, uriPath);
					mPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mPlayer.start();
			}

			// Surface의 크기가 변했을때
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			// Surface가 종료됬을때
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});

		// 동영상을 재생할 클래스 객체를 생성합니다.
		mPlayer = new MediaPlayer();

		// Prepared가 된상태에 대한 처리를 하는 콜백 메소드를 셋팅합니다.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 동영상이 끝났을경우에 다시 재생되도록 설정합니다.
				mp.setLooping(true);
				setVideoSize();
			}
		});

		// 전원이 꺼지거나 키가 꺼지지 않도록 설정합니다.
		mPlayer.setScreenOnWhilePlaying(true);

		// MediaPlayer가 에러가 발생했을때 호출되는 메소드를 정의합니다.
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false marks the error as unhandled, so the player moves on to a
				// completion listener, and none is set here.
				return false;
			}
		});
	}

	/**
	 * Dispatches on the identity of the clicked view, so each button handled below must be one of
	 * the fields assigned in initLayouts.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mEmailLoginBtn) {
				// From login mode, a flip animation on the input block switches the form to join
				// mode at once; from join mode, a fade-out runs first and the login-mode form is
				// restored only when the animation ends.
				if (mIsLogin == true) {
					final Flip3dAnimation rotation = new Flip3dAnimation(mInputLayout);
					rotation.applyPropertiesInRotation();
					mInputLayout.startAnimation(rotation);

					rotation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mInputLayout.clearAnimation();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});

					mAutoLoginLayout.setVisibility(View.GONE);
					mAgreeText.setVisibility(View.VISIBLE);
					mOkBtn.setText(R.string.splash_ok);
					mEmailEditText.setHint(R.string.splash_email1);
					mEmailEditText.setText("");
					mPwEditText.setText("");
					mPwEditText1.setText("");
					mIsLogin = false;
					mEmailLoginBtn.setSelected(true);
					mTitleText.setText(R.string.login_join);

					mPwEditText1.setVisibility(View.VISIBLE);
				} else {
					Animation ani = AnimationUtils.loadAnimation(OldLoginActivity.this, R.anim.fade_out_500);
					mInputLayout.startAnimation(ani);

					ani.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mAutoLoginLayout.setVisibility(View.VISIBLE);
							mAgreeText.setVisibility(View.GONE);
							mOkBtn.setText(R.string.splash_login);
							mEmailEditText.setHint(R.string.splash_email);
							mEmailEditText.setText("");
							mPwEditText.setText("");
							mPwEditText1.setText("");
							mIsLogin = true;
							mEmailLoginBtn.setSelected(false);
							mTitleText.setText(R.string.login_login);

							mPwEditText1.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			} else if (v == mAutoLoginBtn) {
				if (mIsAutoLogin == true) {
					mIsAutoLogin = false;
					Preference.setAutoLogin(OldLoginActivity.this, false);
					mAutoLoginBtn.setImageResource(R.drawable.btn_check_none);
				} else {
					mIsAutoLogin = true;
					Preference.setAutoLogin(OldLoginActivity.this, true);
					mAutoLoginBtn.setImageResource(R.drawable.btn_check_focus);
				}
			} else if (v == mOkBtn) {
				// Checks run in this order: empty id, empty password, then a password shorter than
				// 6 characters; for example "abc" with "12345" fails on length before the email
				// format is checked.
				final String id = mEmailEditText.getText().toString();
				final String pw = mPwEditText.getText().toString();

				if (id.length() > 0) {
					if (pw.length() > 0) {
						if (pw.length() < 6) {
							Toast.makeText(OldLoginActivity.this, getText(R.string.splash_error3), Toast.LENGTH_SHORT)
									.show();
						} else {
							if (mIsLogin == true) {
								// In login mode a valid email goes to emailLogin, and any other id
								// goes to pandoraLogin as a plain account id.
								if (Utils.isVaildEmail(id) == true) {
									AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
										LoginData loginData;

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											mLoading.show();
										}

										@Override
										protected String doInBackground(String... params) {
											try {
												loginData = new RequestLoginSSL(OldLoginActivity.this).emailLogin(id,
														pw);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return null;
										}

										@Override
										protected void onPostExecute(String s) {
											super.onPostExecute(s);
											mLoading.dismiss();
											// A null loginData, for example after a JSONException,
											// shows the network message.
											if (loginData == null) {
												Toast.makeText(OldLoginActivity.this,
														getString(R.string.Network_not_connect), Toast.LENGTH_SHORT)
														.show();
											}
											// A result counts as a success only when it is
											// non-null and carries no error message; a server
											// error message is shown as a toast and keeps the form
											// open.
											if (loginData != null && loginData.getErrorMessage() == null) {
												if (loginData.getGender().equals("0")) {
													mLoginLayout.setVisibility(View.GONE);
													mInputLayout.setVisibility(View.GONE);
													mGenderLayout.setVisibility(View.VISIBLE);
												} else {
													activityStart();
												}
											} else if (loginData != null) {
												Toast.makeText(OldLoginActivity.this, loginData.getErrorMessage(),
														Toast.LENGTH_SHORT).show();
											}
										}
									};
									task.execute("");
								} else {
									AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
										LoginData loginData;

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											mLoading.show();
										}

										@Override
										protected String doInBackground(String... params) {
											try {
												loginData = new RequestLoginSSL(OldLoginActivity.this).pandoraLogin(id,
														pw);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return null;
										}

										@Override
										protected void onPostExecute(String s) {
											super.onPostExecute(s);
											mLoading.dismiss();
											if (loginData != null && loginData.getErrorMessage() == null) {
												if (loginData.getGender().equals("0")) {
													mLoginLayout.setVisibility(View.GONE);
													mInputLayout.setVisibility(View.GONE);
													mGenderLayout.setVisibility(View.VISIBLE);
												} else {
													activityStart();
												}
											} else if (loginData != null) {
												Toast.makeText(OldLoginActivity.this, loginData.getErrorMessage(),
														Toast.LENGTH_SHORT).show();
											}
										}
									};
									task.execute("");
								}
							} else {
								// Joining requires a valid email and matching password fields;
								// each failure shows its own toast and sends no request.
								if (Utils.isVaildEmail(id) == true) {
									if (mPwEditText.getText().toString()
											.equals(mPwEditText1.getText().toString()) == true) {
										AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
											LoginData loginData;

											@Override
											protected void onPreExecute() {
												super.onPreExecute();
												mLoading.show();
											}

											@Override
											protected String doInBackground(String... params) {
												try {
													loginData = new RequestLoginSSL(OldLoginActivity.this)
															.emailJoin(id, pw);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												return null;
											}

											@Override
											protected void onPostExecute(String s) {
												super.onPostExecute(s);
												mLoading.dismiss();
												if (loginData != null && loginData.getErrorMessage() == null) {
													if (loginData.getGender().equals("0")) {
														mLoginLayout.setVisibility(View.GONE);
														mInputLayout.setVisibility(View.GONE);
														mGenderLayout.setVisibility(View.VISIBLE);
													} else {
														activityStart();
													}
												} else if (loginData != null) {
													Toast.makeText(OldLoginActivity.this, loginData.getErrorMessage(),
															Toast.LENGTH_SHORT).show();
												}
											}
										};
										task.execute("");
									} else {
										Toast.makeText(OldLoginActivity.this, getText(R.string.splash_pw_error),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(OldLoginActivity.this, getText(R.string.login_error2002),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else {
						Toast.makeText(OldLoginActivity.this, getText(R.string.splash_error2), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(OldLoginActivity.this, getText(R.string.splash_error1), Toast.LENGTH_SHORT).show();
				}
			} else if (v == mFacebookLoginBtn) {
				// Each tap re-arms the hidden SDK LoginButton with the email permission and fresh
				// callbacks, then clicks it programmatically to start the Facebook flow.
				mFacebookLogin.setReadPermissions(Arrays.asList("email"));
				mFacebookLogin.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						if (user != null) {
							// 페이스북 로그인이 진행중이지 않은 경우에만
							if (mIsFacebookLogin == false) {
								mIsFacebookLogin = true;
								LogUtil.d(user.getInnerJSONObject().toString());
								try {
									// The id, link, name and gender keys are read with getString,
									// which throws JSONException when a key is absent, caught
									// below; email is optional and stays null when missing.
									final String id = user.getInnerJSONObject().getString("id");
									String tmpEmail = null;
									if (user.getInnerJSONObject().has("email")) {
										tmpEmail = user.getInnerJSONObject().getString("email");
									}
									final String facebookEmail = tmpEmail;
									final String link = user.getInnerJSONObject().getString("link");
									final String name = user.getInnerJSONObject().getString("name");
									final String gender = user.getInnerJSONObject().getString("gender");

									AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											mLoading.show();
										}

										@Override
										protected String doInBackground(String... params) {
											try {
												new RequestLoginSSL(OldLoginActivity.this).facebookLogin(id,
														facebookEmail, link, name, gender);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return null;
										}

										// After the Facebook request the main activity opens
										// without checking the result or asking for a gender.
										@Override
										protected void onPostExecute(String s) {
											super.onPostExecute(s);
											mLoading.dismiss();

											mIsFacebookLogin = false;
											activityStart();
										}
									};
									task.execute("");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							LogUtil.d("user is null");
						}
					}
				});
				mFacebookLogin.setOnErrorListener(new LoginButton.OnErrorListener() {
					@Override
					public void onError(FacebookException error) {
						LogUtil.d("error = " + error.getMessage() + ", Cause = " + error.getCause());
					}
				});
				mFacebookLogin.performClick();
			} else if (v == mKakaoLoginBtn) {
				// Starts the Kakao flow through its hidden SDK button; the outcome arrives through
				// the session callback registered in onCreate.
				mKakaoLogin.performClick();
			} else if (v == mFindPwBtn) {
				Intent i = new Intent(OldLoginActivity.this, PasswordFindActivity.class);
				startActivity(i);
			} else if (v == mMaleBtn) {
				mIsMale = true;
				mIsFemale = false;
				mMaleBtn.setBackgroundResource(R.drawable.btn_man_focus);
				mFemaleBtn.setBackgroundResource(R.drawable.btn_woman_none);
			} else if (v == mFemaleBtn) {
				mIsMale = false;
				mIsFemale = true;
				mMaleBtn.setBackgroundResource(R.drawable.btn_man_none);
				mFemaleBtn.setBackgroundResource(R.drawable.btn_woman_focus);
			} else if (v == mCompleteBtn) {
				if (mIsMale == true || mIsFemale == true) {
					// Gender codes sent to the server are "1" for male and "2" for female,
					// together with the user id of the currently stored login data.
					String gender = "1";
					if (mIsFemale == true) {
						gender = "2";
					}

					sendGender(LoginDataManager.getInstance().getLoginData(OldLoginActivity.this).getUserId(), gender);
				} else {
					Toast.makeText(OldLoginActivity.this, getString(R.string.splash_gender_error), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * Posts the chosen gender off the UI thread; result stays false unless setGender returns true,
	 * so a JSONException is handled like a refusal.
	 */
	private void sendGender(final String userId, final String gender) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {
				try {
					result = new RequestLoginGenderSSL(OldLoginActivity.this).setGender(userId, gender);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// A false result, or a JSONException, leaves the user on the gender picker with a
				// message.
				if (result == true) {
					activityStart();
				} else {
					Toast.makeText(OldLoginActivity.this, getString(R.string.Network_not_connect),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute("");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Runs only when the activity handles configuration changes itself, and refits the video
		// surface to the new screen size.
		setVideoSize();
	}

	/**
	 * Compares the video's aspect ratio with the screen's, and either branch gives the surface the
	 * full screen size. For example, a 1920x1080 video (1.78) on a 1080x1920 screen (0.56) gets a
	 * 1080x1920 surface, centred in its parent. The player is then started if it is not already
	 * playing.
	 */
	private void setVideoSize() {
		int videoWidth, videoHeight;
		float videoProportion;

		videoWidth = mPlayer.getVideoWidth();
		videoHeight = mPlayer.getVideoHeight();

		videoProportion = (float) videoWidth / (float) videoHeight;

		int screenWidth = OldLoginActivity.this.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = OldLoginActivity.this.getWindowManager().getDefaultDisplay().getHeight();
		float screenProportion = (float) screenWidth / (float) screenHeight;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurface.getLayoutParams();

		if (videoProportion > screenProportion) {
			lp.width = screenWidth;
			lp.height = screenHeight;
		} else {
			lp.width = screenWidth;
			lp.height = screenHeight;
		}
		LogUtil.d("width = " + lp.width + ", height = " + lp.height);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mSurface.setLayoutParams(lp);

		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}
}
