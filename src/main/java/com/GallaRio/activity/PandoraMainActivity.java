/*
 * The main screen of the app. It shows a tab pager of list fragments under a toolbar that
 * collapses as the lists scroll. It also wires Chromecast, headset, network, logout and
 * upload-progress events to the inline video player of a list row. onCreate reads the push extras,
 * builds the views, sets the cast consumer, registers receivers and starts push registration, then
 * attaches the pager, which may pop a push dialog. A fragment hands its current player in through
 * setPlayerholder. That holder and its item are shared by the headset, network, orientation,
 * pause/resume and back-key handlers. The activity stays locked to portrait, so fullscreen
 * playback is shown landscape by rotating the video view itself, driven by an orientation sensor
 * listener that exists only while the activity is resumed.
 */
package com.GallaRio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.NetworkReceiver;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.Tab1Adapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.fragment.BaseFragment;
import com.GallaRio.fragment.Tab1Fragment;
import com.GallaRio.fragment.Tab2Fragment;
import com.GallaRio.fragment.Tab3Fragment;
import com.GallaRio.fragment.Tab4Fragment;
import com.GallaRio.gcm.GCMPushDialog;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestGcmIDAdd;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.Appirater;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.UploadSelectDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.custom.SlidingTabLayout;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/*
 * 메인액티비티
 * 팬도라 초기화면
 */
public class PandoraMainActivity extends BaseActivity implements ObservableScrollViewCallbacks {

	/**
	 * Request code for the video detail screen; showVideoViewActivity starts it and
	 * onActivityResult matches it to route the returned playback position.
	 */
	public static final int REQUEST_SHOWVIDEOVIEW = 999;
	
	
	/**
	 * Reset to 0 on every up or cancel touch event of the scrolling lists.
	 */
	private int mBaseTranslationY;

	// view component
	private View mToolbarView;                              // toolbar view
	/**
	 * Cast button, hidden or shown from route availability and from the detected route's name and
	 * device model.
	 */
	private MediaRouteButton mCastBtn;                      // chromecast btn
	
	// ViewPager
	private ViewPager mPager;
	/**
	 * Pager adapter whose cached fragments are read back by getCurrentFragment, PauseFragment and
	 * the toolbar propagation loop.
	 */
	private NavigationAdapter mPagerAdapter;
	private SlidingTabLayout mSlideTabLayout;

	/**
	 * Upload bar fed by UploadProgressBroadcastReceiver; it goes back to 0 and INVISIBLE once the
	 * result dialog is answered.
	 */
	private ProgressBar mUploadProgress;
	
	/**
	 * Header image showing either the login button for guests or the user's channel thumbnail;
	 * tapping it routes accordingly.
	 */
	private RoundedImageView mInfoImg;

	private ImageView mLogoImg;
	private Button mSearchBtn;
	private Button mUploadBtn;	
	/**
	 * Pager container whose top padding is 0 in fullscreen video and tab_height otherwise.
	 */
	private FrameLayout mPager_layout;

	private ImageView mVideo_backbtn;
	private ImageView mVideo_screenlockbtn;
	/**
	 * Overlay with back and lock buttons, visible only while a list video is fullscreen;
	 * onBackPressed uses its visibility to detect that state.
	 */
	private RelativeLayout mVideo_Controllayout;	

	/**
	 * The logout and upload receivers live from onCreate to onDestroy; the network receiver is
	 * registered in onResume and unregistered in onPause.
	 */
	private LogoutBroadcastReceiver mLogoutReceiver;
	private NetworkReceiver mNetworkReceiver;
	private UploadProgressBroadcastReceiver mUploadReceiver;


	/**
	 * View holder of the list row whose video is current; null until a fragment calls
	 * setPlayerholder, so every user of it checks for null first.
	 */
	private Tab1Adapter.ViewHolder mPlayerholder = null;
	/**
	 * Item shown in mPlayerholder; onResume replays it and orientationChanged checks its video
	 * type before rotating.
	 */
	private ChannelListItem mPlayChannelData;

	/**
	 * Playback position saved in onPause while fullscreen and restored by seekTo in onResume.
	 */
	private long mPlayPosition = 0;

	/**
	 * Set by the lock button; while true the orientation listener returns at once, so the video
	 * keeps its current rotation.
	 */
	private boolean mSensorScreenlock = false;

	/**
	 * Last applied orientation key, one of "port", "land_90" or "land_-90"; orientationChanged
	 * does nothing when asked for the same key.
	 */
	private String mOldOrientation = "port";
	/**
	 * Last raw sensor angle in degrees, used in place of ORIENTATION_UNKNOWN readings; starts at
	 * -1.
	 */
	private int mOldOrientationInt = -1;	

	// GCM
	private GoogleCloudMessaging gcm;
	/**
	 * Registration id written on the background thread of registerInBackground and then sent by
	 * sendRegistrationIdToBackend.
	 */
	private String regid;
	/**
	 * Sender id passed to GoogleCloudMessaging.register.
	 */
	private String Sender_id = "YOUR_GCM_SENDER_ID";

	private RelativeLayout mSplash_Layout;
	
	//푸쉬 수신 정보
	private String mPushmsgPrgid = null;   //푸쉬 클립아이디 (클립으로 이동시)
	/**
	 * Link type of the launching push; setPageAdapter shows the push dialog only when this is set
	 * and is neither the web nor the channel type.
	 */
	private String mPushmsgType = null;    //푸쉬 링크정보(웹,채널,클립)(멀티 or 클립)
	private String mPushmsgchUserid = null;//푸쉬 채널아이디 (클립으로 이동시)

	// 크롬케스트
	private List<MediaTrack> tracks = new ArrayList<MediaTrack>();

	/**
	 * Armed by the first back press and cleared 3 seconds later by BackPressHandler; a second
	 * press while armed exits.
	 */
	private boolean mIsBackPressed = false;

	/**
	 * Created anew in every onResume and disabled in onPause, so sensor callbacks only arrive
	 * while resumed.
	 */
	private OrientationEventListener mOrientationEventListener;


	/**
	 * The order matters. Push extras must be read before setPageAdapter, which decides on the push
	 * dialog. initLayouts must run before the cast code, because it looks up mCastBtn, which the
	 * cast consumer and addMediaRouterButton use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed to portrait; landscape in fullscreen comes from rotating the video view in
		// orientationChanged, not from rotating the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_pandora_main);

		// onNewIntent passes later intents through the same handling.
		launchPushMessage(getIntent());
		// 푸쉬
		if(getIntent().getExtras() != null) {
			// Any missing key leaves the field null.
			mPushmsgPrgid = getIntent().getExtras().getString(PandoraPlusApplication.PUSH_LINKVALUE_PRGID);
			mPushmsgType = getIntent().getExtras().getString(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE);
			mPushmsgchUserid = getIntent().getExtras().getString(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID);
			
		}
		// view init
		initLayouts();
		// 크롬케스트
		mCastManager = VideoCastManager.getInstance();
		// Kept in a static application field so onResume and onStop can add and remove the same
		// consumer instance on the cast manager.
		PandoraPlusApplication.CastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onFailed(int resourceId, int statusCode) {
				if (resourceId > 0) {
					getString(resourceId);
				}

			}

			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
				Log.d("dev_chk", "chromecast onApplicationConnected");
				try {
					// The flag is set first and reset to false if anything later in the block
					// throws; the options menu is refreshed in either case.
					PandoraPlusApplication.IsCastConnected = true;
					showToastMsgUpdate(mCastManager.getDeviceName() + " " + getString(R.string.cast_connection_connect_msg));
					String userId = LoginDataManager.getInstance().getLoginData(PandoraMainActivity.this).getUserId();
					Map<String, String> map = new HashMap<String, String>();
					map.put("user", userId);
				} catch (Exception e) {
					PandoraPlusApplication.IsCastConnected = false;
				}
				invalidateOptionsMenu();
			}

			@Override
			public void onDisconnected() {
				Log.d("dev_chk", "chromecast onDisconnected");
				// A disconnect clears the flag, shows a toast and refreshes the menu so cast state
				// is redrawn.
				PandoraPlusApplication.IsCastConnected = false;
				showToastMsgUpdate("ChromeCast " + getString(R.string.cast_connection_disconnect_msg));
				invalidateOptionsMenu();
			}

			@Override
			public void onConnectionSuspended(int cause) {
			}

			@Override
			public void onConnectivityRecovered() {
				Log.d("dev_chk", "chromecast onConnectivityRecovered");
			}

			@Override
			public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
				// A route whose name contains the given text hides the button. The model check
				// runs afterwards and forces GONE on any device whose model contains "SM-T67",
				// whatever the route.
				if (info.getName().contains("주변 기기")) {
					mCastBtn.setVisibility(View.GONE);
				} else {
					mCastBtn.setVisibility(View.VISIBLE);
				}
				if (Build.MODEL.contains("SM-T67")) {
					mCastBtn.setVisibility(View.GONE);
				}
			}
		};
		// The button is attached and hidden first; the check below shows it again when a session
		// is connected or any route is available.
		mCastManager.addMediaRouterButton(mCastBtn);
		mCastBtn.setVisibility(View.GONE);

		// 크롬케스트
		if (!mCastManager.isConnected() && (!mCastManager.isAnyRouteAvailable())) {
			mCastBtn.setVisibility(View.GONE);
		} else {
			mCastBtn.setVisibility(View.VISIBLE);
		}
		// google cloud message
		gcm = GoogleCloudMessaging.getInstance(this);
		// Does nothing for guests or missing login data; the network work runs on a background
		// thread.
		registerInBackground();
		// 이어폰 연결 장치
		PandoraPlusApplication.EarPhoneIntentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
		// The headset plug broadcast's "state" extra is above 0 when plugged in. The receiver
		// lives in a static field so onDestroy can unregister it.
		PandoraPlusApplication.EarPhoneBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean bConnected = (intent.getIntExtra("state", 0) > 0);
				if (bConnected == true) {
					setEarPhone(true);
				} else {
					setEarPhone(false);
				}
			}
		};
		registerReceiver(PandoraPlusApplication.EarPhoneBroadcastReceiver, PandoraPlusApplication.EarPhoneIntentFilter);
		// 네트워크 체크
		if (Utils.isNetWifi(this).equals("WIFI")) {
			PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.wifi;
		} else if (Utils.isNetWifi(this).equals("3G")) {
			PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.mobile;
		} else {
			PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.none;
		}

		// 로그아웃 수신자
		mLogoutReceiver = new LogoutBroadcastReceiver();
		// A logout broadcast sends the user back to the login screen and closes this activity.
		registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
		
		// 업로드 진행상황 수신자
		mUploadReceiver = new UploadProgressBroadcastReceiver();
		// All three upload actions share one receiver, which branches on the action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.GallaRio.UPLOAD_PROGRESS");
		filter.addAction("com.GallaRio.UPLOAD_OK");
		filter.addAction("com.GallaRio.UPLOAD_FAIL");
		registerReceiver(mUploadReceiver, filter);

		// Runs last, after the views and the push fields are ready.
		setPageAdapter();
	}

	// 네트워크 변경 수신
	private NetworkReceiver.NetworkChangeListener OnNetworkChangeListener = new NetworkReceiver.NetworkChangeListener() {
		@Override
		public void onChange(PandoraPlusApplication.NETWORK_TYPE value) {
			//네트워크변경(3G이고, 미리보기 자동재생이 아닌경우 자동으로 련결을 끊는다.)
			if (PandoraPlusApplication.NETWORK_TYPE.mobile == value && isVideoListAutoPlay() == false) {
				if (mPlayerholder != null && !mPlayerholder.video.getFullScreen()) {
					mPlayerholder.video.release(true);
					mPlayerholder.videoThumb.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * One listener serves the header buttons and the fullscreen overlay buttons, choosing the
	 * branch by the identity of v.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 검색
			if (v == mSearchBtn) {
				// The inline preview is paused and covered by its thumbnail before the search
				// screen opens.
				if (mPlayerholder != null && mPlayerholder.video!=null)
				{
					mPlayerholder.video.pause();
					mPlayerholder.videoThumb.setVisibility(View.VISIBLE);
				}
				Intent i = new Intent(PandoraMainActivity.this, SearchActivity2.class);
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc002);
				startActivity(i);

			} else if (v == mUploadBtn) 
			{
				LoginData loginData = LoginDataManager.getInstance().getLoginData(PandoraMainActivity.this);
				// Guests get the login screen instead of the upload choice.
				if(loginData.isGuest()){
					Intent i = new Intent(PandoraMainActivity.this, LoginActivity.class);
					i.putExtra("login", true);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				} else {
				
				// Camera opens RecordActivity and album opens VideoUploadActivity; either choice
				// dismisses the dialog itself.
				final UploadSelectDialog dialog = new UploadSelectDialog(PandoraMainActivity.this);
				dialog.setUploadBtnClickListener(new UploadSelectDialog.UploadBtnClickListener() {
					
					@Override
					public void onCameraClick() {
						Intent i = new Intent(PandoraMainActivity.this, RecordActivity.class);
						startActivity(i);
						dialog.dismiss();
					}

					@Override
					public void onAlbumClick() {
						Intent i = new Intent(PandoraMainActivity.this, VideoUploadActivity.class);
						startActivity(i);
						dialog.dismiss();
					}
					
				});
				dialog.show();
				}
			}
			else if (v == mInfoImg) {
				// Guests go to login; signed-in users open their own channel page, with their user
				// id and thumbnail as extras and the inline video paused first.
				LoginData loginData = LoginDataManager.getInstance()
						.getLoginData(PandoraMainActivity.this);
				
				if(loginData.isGuest()){
					Intent i = new Intent(PandoraMainActivity.this, LoginActivity.class);
					i.putExtra("login", true);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				} else {
					if(mPlayerholder != null && mPlayerholder.video != null){
						mPlayerholder.video.pause();
					}
					Intent i = new Intent(PandoraMainActivity.this,
							ChannelViewActivity.class);
	                i.putExtra("chUserId",
	                		LoginDataManager.getInstance()
	                                .getLoginData(PandoraMainActivity.this)
	                                .getUserId()
	                                .toString());
	                i.putExtra("chuserthumb",
	                		LoginDataManager.getInstance()
	                                .getLoginData(PandoraMainActivity.this)
	                                .getThumbImg()
	                                .toString());
	                i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.ch001);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				}
			}
			else if (v == mLogoImg) 
			{
				// Tapping the logo scrolls whichever tab is current back to its top.
				Fragment fragment = getCurrentFragment();
				
				if(fragment instanceof Tab1Fragment){
					((Tab1Fragment)fragment).smoothScrollToPositionFromTop(((Tab1Fragment)fragment).getListView(), 0);
				}else if(fragment instanceof Tab2Fragment){
					((Tab2Fragment)fragment).smoothScrollToPositionFromTop();
				}else if(fragment instanceof Tab3Fragment){
					((Tab3Fragment)fragment).smoothScrollToPositionFromTop();
				}else if(fragment instanceof Tab4Fragment){
					((Tab4Fragment)fragment).smoothScrollToPositionFromTop();
				}
			}
			else if (v == mVideo_backbtn) 
			{
				// The overlay's back arrow acts exactly like the system back key.
				onBackPressed();
				
			}
			else if (v == mVideo_screenlockbtn) 
			{
				// Toggles the sensor lock and swaps the button image to match.
				if (mSensorScreenlock == false) {
					mSensorScreenlock = true;
					mVideo_screenlockbtn.setImageResource(R.drawable.btn_lock_focus);
				} else {
					mSensorScreenlock = false;
					mVideo_screenlockbtn.setImageResource(R.drawable.btn_lock_none);
				}
			}
		}
	};

	/**
	 * Checks run in this order: an armed exit flag finishes the activity; an open cast list is
	 * closed; a fullscreen inline video hands back handling to the current fragment; otherwise the
	 * flag is armed for 3 seconds with a toast. For example, back then back within 3 s exits,
	 * while back, a 4 s wait, then back only shows the toast again.
	 */
	@Override
	public void onBackPressed() {
		if (mIsBackPressed) {
			super.onBackPressed();
		} else if (mCastVideoListLayout != null && mCastVideoListLayout.getVisibility() == View.VISIBLE) {
			HideCastListFragment();
		} else {
			if(mVideo_Controllayout.getVisibility() == View.VISIBLE && mPlayerholder.video.getFullScreen()){
				Fragment fragment = getCurrentFragment();
				if(fragment != null){
					((BaseFragment)fragment).callonBackPressed();
				}
			} else {
				mIsBackPressed = true;
				// BackPressHandler clears the flag after 3000 ms.
				new Handler(new BackPressHandler()).sendEmptyMessageDelayed(0, 3000);

				Toast.makeText(this, R.string.app_finish, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 수신한 푸쉬메세지 팝업
	private void ShowPushMsgDialog() {
		// Reads the serialized "ItemData" extra; the dialog shows its title and thumbnail, play
		// opens the video screen from position 0, and cancel does nothing. Any exception while
		// building the dialog is swallowed.
		final ChannelListItem mVideoItem = (ChannelListItem) getIntent().getExtras().getSerializable("ItemData");
		if (mVideoItem != null) {
			try {
				final GCMPushDialog dialog = new GCMPushDialog(this);
				dialog.setMsg(mVideoItem.getTitle());
				AQuery aq = new AQuery(this);
				aq.id(dialog.getThumbimg()).image(mVideoItem.getVodThumb(), true, false, 0, 0, null, R.anim.fade_in_300);
				dialog.setListener(new GCMPushDialog.PushSelCallback() {
					@Override
					public void play() {
						showVideoViewActivity(mVideoItem, 0);
					}
					@Override
					public void cancel() {
					}
				});
				if (mVideoItem != null)
					dialog.show();
			} catch (Exception e) {
			}
		}
	}

	// 영상 재생 보기
	public void showVideoViewActivity(ChannelListItem item, int lastposition) {

		// Builds the detail screen intent. A playlist folder id other than "0" adds the playlist
		// extras. The inflow type comes from the source code: "mn001" gives mn001, "mn002" gives
		// mn002, any other value gives mn003, and an exception, such as a null code, falls back to
		// mn001.
		final Intent i = new Intent(PandoraMainActivity.this, VideoDetailExoActivity_new.class);
		i.putExtra("ItemData", item);
		i.putExtra("current", lastposition);

		//대작전이면?
		if(item.getPackagePlaylistfolerid() != null && !item.getPackagePlaylistfolerid().equals("0"))
		{
			i.putExtra("playItemIndex", 0);
			i.putExtra("folderId", item.getPackagePlaylistfolerid());
			i.putExtra("folderName", item.getPackagePlaylistfolername());
			// The count is parsed with Integer.valueOf, so it must be numeric text; this line is
			// outside the try below.
			i.putExtra("folderItemCnt", Integer.valueOf(item.getPackagePlaylistfolderItemcnt()));
			i.putExtra("chuserId", item.getPackagePlaylistfolerUserid());
			i.putExtra("pub_categ_id", "1");
			i.putExtra("pub_nickname", item.getPackagenickName());
			i.putExtra("pub_lastupdate", item.getPackagePlaylistfolerLastupdate());
			i.putExtra("isOwnChannel", false);
		}
		
		try
		{
			if(item.getPrgSourceCode().equals("mn001") == true)
			{
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);	
			}else if(item.getPrgSourceCode().equals("mn002") == true)
			{
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
			}else
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			
		}catch(Exception e){
			i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		}

		// The result comes back to onActivityResult under REQUEST_SHOWVIDEOVIEW.
		startActivityForResult(i, REQUEST_SHOWVIDEOVIEW);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case REQUEST_SHOWVIDEOVIEW:
				if (data == null)
					return;

				int returntime = data.getExtras().getInt("video_currenttime");
				ChannelListItem item = (ChannelListItem) data.getExtras().getSerializable("video_item");				
				
				Fragment fragment = getCurrentFragment();
				if(fragment instanceof Tab1Fragment){
					((Tab1Fragment)fragment).callonResume(Integer.valueOf(item.getPrgId()), returntime);
				}
				
				break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PandoraPlusApplication.AD_EXCEPTLIST.clear();
		PandoraPlusApplication.SEARCH_KEYWORDLIST.clear();
		PandoraPlusApplication.SEARCH_CATEGORYLIST.clear();

		// 로그아웃 수신자
		if (mLogoutReceiver != null)
			unregisterReceiver(mLogoutReceiver);
		if(mUploadReceiver != null)
			unregisterReceiver(mUploadReceiver);
		if (mCastManager != null)
			mCastManager.clearMediaSession();
		// A failure to unregister the headset receiver is only logged.
		try {
			if (PandoraPlusApplication.EarPhoneBroadcastReceiver != null)
				unregisterReceiver(PandoraPlusApplication.EarPhoneBroadcastReceiver);
		}catch(Exception e){
			LogUtil.e("onDestroy error");
		}
		AjaxCallback.cancel();
		finishAffinity();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayerholder != null && mPlayerholder.video!=null && mPlayerholder.video.getFullScreen())
			mPlayPosition = mPlayerholder.video.getCurrentPosition();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mOrientationEventListener.disable();
		PandoraPlusApplication.OnNetworkChangeListener = null;
		unregisterReceiver(mNetworkReceiver);

	}

	@Override
	protected void onStop() {
		mCastManager.decrementUiCounter();
		mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
		super.onStop();
		if (mPlayerholder != null) {
			if (mPlayerholder.video!=null) {
				mPlayerholder.video.pause();
			}
			if(mPlayerholder.videoThumb != null){
				mPlayerholder.videoThumb.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		
		mCastManager = VideoCastManager.getInstance();
		if (null != mCastManager && null != mCastMiniController) {
			mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.incrementUiCounter();
		}

		super.onResume();
		if (!Utils.getCountry().equals("en")){
			Appirater.appLaunched(this);
		}

		if (getCurrentFragment() != null) {
			if (getCurrentFragment() instanceof Tab3Fragment) {
				((Tab3Fragment) getCurrentFragment()).DataUpdateChk();
			} else if (getCurrentFragment() instanceof Tab4Fragment) {
				((Tab4Fragment) getCurrentFragment()).DataUpdateChk();
			}
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only a fullscreen video with autoplay allowed is resumed, from mPlayPosition;
		// mPlayChannelData must have been set with the holder.
		if (isVideoListAutoPlay() && mPlayerholder != null && mPlayerholder.video!=null&& mPlayerholder.video.getFullScreen()) {
			mPlayerholder.video.seekTo(mPlayPosition, mPlayChannelData.getPrgId());
			mPlayerholder.video.setVideoPath(mPlayChannelData, -1, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
			mPlayerholder.videoLoadingbar.setVisibility(View.VISIBLE);
			// With a headset plugged in, sound is restored together with the sound icon.
			if(PandoraPlusApplication.IsEarPhoneConnected){
				mPlayerholder.video.setMute(false);
				mPlayerholder.video.setVolume(1f, 1f);
				mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
			}
		}

		if(mInfoImg != null){
			if (LoginDataManager.getInstance().getLoginData(this).isGuest()) {
				mInfoImg.setImageResource(R.drawable.btn_login);
			} else {
				// The appended current time makes the URL different on every call, so a newly
				// changed thumbnail is fetched rather than served from a cache keyed by URL.
				String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg() + "?" + System.currentTimeMillis();
				AQuery aq = new AQuery(this);
				aq.id(mInfoImg).image(userThumb, true,
						false, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
			}
		}
		// View land 2 Portrait screen lock 용
		mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Sensor input only matters for a fullscreen inline video with the lock off.
				if (mSensorScreenlock || mPlayerholder == null || mPlayerholder.video == null || !mPlayerholder.video.getFullScreen())
					return;

				// Phones map 0 and 180 to "port", 90 to "land_-90" and 270 to "land_90". Tablets
				// whose natural orientation is landscape are shifted a quarter turn: 0 gives
				// "land_90", 90 and 270 give "port", and 180 gives "land_-90". Portrait tablets
				// follow the phone mapping.
				int res = roundOrientation(orientation);
				if (res == 0) {
					if (Utils.isTablet(PandoraMainActivity.this)) {
						if (Utils.getDeviceDefaultOrientation(PandoraMainActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
							orientationChanged("land_90");
						} else {
							orientationChanged("port");
						}
					} else {
						orientationChanged("port");
					}
				} else if (res == 90) {
					if (Utils.isTablet(PandoraMainActivity.this)) {
						if (Utils.getDeviceDefaultOrientation(PandoraMainActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
							orientationChanged("port");
						} else {
							orientationChanged("land_-90");
						}
					} else {
						orientationChanged("land_-90");
					}
				} else if (res == 180) {
					if (Utils.isTablet(PandoraMainActivity.this)) {
						if (Utils.getDeviceDefaultOrientation(PandoraMainActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
							orientationChanged("land_-90");
						} else {
							orientationChanged("port");
						}
					} else {
						orientationChanged("port");
					}
				} else if (res == 270) {
					if (Utils.isTablet(PandoraMainActivity.this)) {
						if (Utils.getDeviceDefaultOrientation(PandoraMainActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
							orientationChanged("port");
						} else {
							orientationChanged("land_90");
						}
					} else {
						orientationChanged("land_90");
					}
				}

				// The raw value is stored even when it is ORIENTATION_UNKNOWN.
				mOldOrientationInt = orientation;
			}

			// Rounds to the nearest quarter turn, for example 44 to 0, 45 to 90, 134 to 90, 135 to
			// 180, 314 to 270, and 315 falls through to 0. An unknown reading uses the previous
			// angle. If that is also -1, Java's -1 % 360 stays -1, which is below 45 and gives 0.
			private int roundOrientation(int orientationInput) {
				int orientation = orientationInput;
				if (orientation == ORIENTATION_UNKNOWN) {
					orientation = mOldOrientationInt;
				}
				orientation = orientation % 360;
				int res = 0;
				if (orientation < (0 * 90) + 45) {
					res = 0;
				} else if (orientation < (1 * 90) + 45) {
					res = 90;
				} else if (orientation < (2 * 90) + 45) {
					res = 180;
				} else if (orientation < (3 * 90) + 45) {
					res = 270;
				} else {
					res = 0;
				}
				return res;
			}
		};
		// Enabled only on devices that can report orientation.
		if (mOrientationEventListener.canDetectOrientation())
			mOrientationEventListener.enable();
		// The network listener and the receiver that tells it are set only while the activity is
		// resumed, and onPause clears them.
		PandoraPlusApplication.OnNetworkChangeListener = OnNetworkChangeListener;
		mNetworkReceiver = new NetworkReceiver();
		registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}

    /**
     * Applies a layout only for a fullscreen video of type 0, and for "port" only while it is
     * playing. mOldOrientation changes only when a layout is applied, so a skipped change is tried
     * again on the next sensor event.
     */
    public void orientationChanged(String orientation) {
		if (mOldOrientation.equals(orientation)) {
			return;
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(1,1);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		if (orientation.equals("port")) {
			// The holder must be set here; the sensor listener only calls this method when it is.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)mPlayerholder.videoLayout.getLayoutParams();
			if (mPlayerholder != null && mPlayerholder.video.getFullScreen() && mPlayChannelData.getVideoType() == 0&& mPlayerholder.video.isPlaying()) {
				if(displayMetrics!=null){
					llp.width = displayMetrics.widthPixels;
					llp.height = displayMetrics.heightPixels;

					mPlayerholder.videoLayout.setLayoutParams(llp);

					// Height for 16:9 from the screen width with integer division, for example
					// 1080 * 9 / 16 = 607, centered in a container that fills the screen.
					int tempheight = displayMetrics.widthPixels * 9/16;
					rlp.width = displayMetrics.widthPixels;
					rlp.height = tempheight;

					rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
					mPlayerholder.video.setLayoutParams(rlp);
					mPlayerholder.video.setRotation(0f);
					mPlayerholder.video.RotationChange();
					mOldOrientation = orientation;
				}
			}
		} else {
			if (mPlayerholder != null && mPlayerholder.video.getFullScreen() && mPlayChannelData.getVideoType() == 0) {
				if(displayMetrics!=null){
					rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rlp.width = displayMetrics.heightPixels;
					rlp.height = displayMetrics.widthPixels;

					// The view gets swapped dimensions, then is shifted so its center lands on the
					// screen center before it is rotated. For 1080x1920, rlp is 1920x1080, 960 -
					// 540 = 420, point = 1920 / 420 ≈ 4.57, and both margins come to 420. A square
					// screen makes the divisor 0, so point is Infinity and both margins are 0.
					float point = ((float)rlp.width)/((rlp.width/2) - (rlp.height/2));
					rlp.rightMargin = -(int)(displayMetrics.heightPixels / point);
					rlp.topMargin = (int)(displayMetrics.heightPixels / point);

					mPlayerholder.video.setLayoutParams(rlp);
					if (orientation.equals("land_90")) {
						mPlayerholder.video.setRotation(90f);
					} else {
						mPlayerholder.video.setRotation(-90f);
					}
					mPlayerholder.video.RotationChange();
					mOldOrientation = orientation;
				}
			}
		}
	}

	/**
	 * Plugging in unmutes at full volume with the sound icon. Unplugging mutes an inline preview
	 * with the mute icon, but leaves a fullscreen video audible.
	 */
	private void setEarPhone(boolean connected) {
		if (connected) {
			PandoraPlusApplication.IsEarPhoneConnected = true;
			if (mPlayerholder != null && mPlayerholder.video!=null) {
				mPlayerholder.video.setMute(false);
				mPlayerholder.video.setVolume(1f, 1f);
				mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
			}
		} else {
			PandoraPlusApplication.IsEarPhoneConnected = false;
			if (mPlayerholder != null && mPlayerholder.video!=null) {
				if(!mPlayerholder.video.getFullScreen()){
					mPlayerholder.video.setMute(true);
					mPlayerholder.video.setVolume(0f, 0f);
					mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_mute);						
				}else{
					mPlayerholder.video.setMute(false);
					mPlayerholder.video.setVolume(1f, 1f);
				}
			}
		}
	}

	/**
	 * Skips guests and missing login data. An IOException from register leaves nothing sent.
	 */
	private void registerInBackground() {
		LoginData logindata = LoginDataManager.getInstance().getLoginData(this);

		if (logindata != null && !logindata.isGuest()) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					try {
						regid = gcm.register(Sender_id);
						// Runs on the task's background thread right after regid is set.
						sendRegistrationIdToBackend();
					} catch (IOException ex) {
					}
					return "";
				}

				@Override
				protected void onPostExecute(String msg) {
				}
			}.execute(null, null, null);
		}
	}
	
	/**
	 * Sends only when the user id is non-empty and the registration id is longer than 10
	 * characters.
	 */
	private void sendRegistrationIdToBackend() {
		String userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
		if (userId != null && regid != null && userId.length() > 0 && regid.length() > 10) {
			SendGcmId(regid);
		}
	}

	/**
	 * The request runs on a background thread. The language code comes from the default locale:
	 * "ko" gives 40001, "ja" gives 40003 and any other language gives 40002. JSON errors are
	 * printed and dropped.
	 */
	private void SendGcmId(final String gcmid){
		AsyncTask<String, String, String> PushTask = new AsyncTask<String, String, String>(){

			LoginData result;
			
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(PandoraMainActivity.this).getUserId();
				String deviceid = Utils.getUniqueDeviceId_Log(PandoraMainActivity.this);
				final String LangCode = Locale.getDefault().getLanguage();
				String language = "";
				if(LangCode.equals("ko")){
					language = "40001";
				}else if(LangCode.equals("ja")){
					language = "40003";
				}else{
					language = "40002";
				}
				
				try {
					result = new RequestGcmIDAdd(PandoraMainActivity.this).addGcmId(userId, gcmid, deviceid, language);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		PushTask.execute("");
	}

	// view init
	private void initLayouts() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		mHeaderView = findViewById(R.id.header);
		ViewCompat.setElevation(mHeaderView, getResources().getDimension(R.dimen.toolbar_elevation));

		mToolbarView = findViewById(R.id.toolbar);
		
		mPager = (ViewPager) findViewById(R.id.pager);  
		mSlideTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mUploadProgress = (ProgressBar) findViewById(R.id.main_actionbar_upload_progress);
		mPager_layout = (FrameLayout) findViewById(R.id.pager_layout);

		mInfoImg = (RoundedImageView) findViewById(R.id.main_actionbar_info);
		mLogoImg = (ImageView) findViewById(R.id.main_actionbar_logo);
		mSearchBtn = (Button) findViewById(R.id.main_actionbar_search);
		mUploadBtn = (Button) findViewById(R.id.main_actionbar_upload);
		mCastBtn = (MediaRouteButton) findViewById(R.id.main_actionbar_cast);
		mCastMiniController = (MiniController) findViewById(R.id.CastminiController_main);
		// A tap on the bar of what the device plays opens the cast queue over the screen.
		mCastMiniController.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowCastListFragment();
			}
		});
		mCastVideoListLayout = (RelativeLayout) findViewById(R.id.castvideo_fragment_layout);
		// The cast list starts hidden until ShowCastListFragment is called.
		mCastVideoListLayout.setVisibility(View.GONE);
		
		mVideo_backbtn = (ImageView) findViewById(R.id.mainvideo_backView);
		mVideo_screenlockbtn = (ImageView) findViewById(R.id.mainvideo_screenlock);
		mVideo_Controllayout = (RelativeLayout) findViewById(R.id.video_control_layout);
		// Returns false, so the overlay does not consume touches and its normal touch handling
		// still runs.
		mVideo_Controllayout.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		
		mInfoImg.setScaleType(ImageView.ScaleType.FIT_XY);
		if (LoginDataManager.getInstance()!=null&&LoginDataManager.getInstance().getLoginData(this)!=null
				&&LoginDataManager.getInstance().getLoginData(this).getThumbImg()!=null) {
			
			if (LoginDataManager.getInstance().getLoginData(this).isGuest()) {
				mInfoImg.setImageResource(R.drawable.btn_login);
			} else {
				String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg() + "?" + System.currentTimeMillis();
				AQuery aq = new AQuery(this);
				aq.id(mInfoImg).image(userThumb, true, false, 0,
						R.drawable.img_mych, null, R.anim.fade_in_300);
			}

			// A limit of 4 keeps every tab page alive in both tab layouts, so getItemAt can return
			// any of them.
			mPager.setOffscreenPageLimit(4);

			mSearchBtn.setOnClickListener(mClickListener);
			mUploadBtn.setOnClickListener(mClickListener);
			mInfoImg.setOnClickListener(mClickListener);
			mLogoImg.setOnClickListener(mClickListener);
			mVideo_backbtn.setOnClickListener(mClickListener);
			mVideo_screenlockbtn.setOnClickListener(mClickListener);
			
		} else {
			Intent i = new Intent(PandoraMainActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	private void setPageAdapter() {
		// Wires the pager to the tab strip. Selecting Tab1 rebinds its list and marks it shown.
		// Selecting Tab2, Tab3 or Tab4 marks page 0 hidden through PauseFragment, and Tab3 and
		// Tab4 also refresh their data. Afterwards the toolbar state is pushed to all tabs and the
		// push dialog is considered.
		mPagerAdapter = new NavigationAdapter(this, getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mSlideTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		mSlideTabLayout.setSelectedIndicatorColors(Color.parseColor("#DC0032"));

		mSlideTabLayout.setDistributeEvenly(true);
		mSlideTabLayout.setViewPager(mPager);
		mSlideTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LogUtil.d("onPageSelected = "+position);
				Fragment fragment = getCurrentFragment();
				if(fragment instanceof Tab1Fragment){
					((Tab1Fragment)fragment).setBaseListView(((Tab1Fragment)fragment).getListView());
					((Tab1Fragment)fragment).setSwipeLayout(((Tab1Fragment)fragment).getSwipeLayout());
					((Tab1Fragment)fragment).setFragmentIsShow(true);
				}else if(fragment instanceof Tab2Fragment){
					PauseFragment(0);
				}else if(fragment instanceof Tab3Fragment){
					((Tab3Fragment)fragment).DataUpdateChk();
					PauseFragment(0);					
				}else if(fragment instanceof Tab4Fragment){
					((Tab4Fragment)fragment).DataUpdateChk();
					PauseFragment(0);	
				}
			}
			
			@Override
			public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
		});

		propagateToolbarState(toolbarIsShown());
		
		if(mPushmsgType != null && !mPushmsgType.equals(PandoraPlusApplication.PUSH_LINKTYPE_WEB) && !mPushmsgType.equals(PandoraPlusApplication.PUSH_LINKTYPE_CHANNEL))
		{
				ShowPushMsgDialog();
		}
		
	}
	/**
	 * Page 0 is Tab1 in both tab layouts, so this marks Tab1 as not shown. Any exception, such as
	 * an uncreated page, is ignored.
	 */
	private void PauseFragment(int fragment_index){
		try{
			Fragment fragment = mPagerAdapter.getItemAt(fragment_index);
			if(fragment instanceof Tab1Fragment){
				((Tab1Fragment)fragment).setFragmentIsShow(false);
			}	
		}catch(Exception e){
		}
	}

	/**
	 * Country "jp" gets three tabs (Tab1, Tab3, Tab4) and every other country gets four. getCount
	 * follows the length of the icon arrays, so createItem and the arrays must stay in step. Each
	 * fragment receives its own position as its index.
	 */
	public class NavigationAdapter extends CacheFragmentStatePagerAdapter implements SlidingTabLayout.TabIconProvider {
        private Context mContext;

        public NavigationAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        /**
         * Scroll offset set from propagateToolbarState for pages not yet created.
         */
        private int mScrollY;
        
        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        @Override
        protected Fragment createItem(int position) {
            // Initialize fragments.
            Fragment f = null;
            
            if(Utils.getCountry().equals("jp"))
            {
                if (position == 0) {
                    f = Tab1Fragment.newInstance(0);
                } else if (position == 1) {
                    f = Tab3Fragment.newInstance(1);
                } else if (position == 2) {
                    f = Tab4Fragment.newInstance(2);
                }
            }
            else{
                if (position == 0) {
                    f = Tab1Fragment.newInstance(0);
                } else if (position == 1) {
                    f = Tab2Fragment.newInstance(1);
                } else if (position == 2) {
                    f = Tab3Fragment.newInstance(2);
                } else if (position == 3) {
                    f = Tab4Fragment.newInstance(3);
                }
            }
            
            return f;
        }
        
        /**
         * Both destroyItem overloads do nothing, so the pager does not tear down pages that scroll
         * out of range.
         */
        @Override
		public void destroyItem(View container, int position, Object object) {
				
			}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}

        @Override
        public int getCount() {
            return Utils.getCountry().equals("jp")? ICONS_JP.length : ICONS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs show no text titles; SlidingTabLayout takes icons from getDrawableId instead.
            return null;
        }

        public int[] ICONS = {R.drawable.tab1, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4};
        public int[] ICONS_JP = {R.drawable.tab1, R.drawable.tab3, R.drawable.tab4};

        public int getDrawableId(int position){
        	// position must be below getCount for the current country, or the array index fails.
        	return Utils.getCountry().equals("jp")? ICONS_JP[position] : ICONS[position];
        }
    }

	public void SendPageViewLog(String type) {
		// Public entry point that lets fragments send a page view log through SendPV_Log.
		SendPV_Log(type);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		if (scrollY <= mToolbarView.getHeight())
			showToolbar();
	}

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        mBaseTranslationY = 0;
        
    	Fragment fragment = getCurrentFragment();
    	
    	if(null != fragment){
        	View view = fragment.getView();
        	
        	if(null != view){
        		
        		if(scrollState != null){
        			LogUtil.d("scrollSate = "+scrollState.toString());
        		}
		        adjustToolbar(scrollState, view);
        	}
        }
    }
	
	/**
	 * DOWN shows the toolbar. UP hides it only once the list is scrolled at least one toolbar
	 * height: with a 56px toolbar, scrollY 40 shows it and 60 hides it. Otherwise a toolbar
	 * stopped between states is shown, and a settled one is pushed to the other tabs.
	 */
	private void adjustToolbar(ScrollState scrollState, View view) {
		int toolbarHeight = mToolbarView.getHeight();
        final Scrollable scrollView = (Scrollable) view.findViewById(R.id.scroll);
        if (scrollView == null) {
            return;
        }
        int scrollY = scrollView.getCurrentScrollY();
        if (scrollState == ScrollState.DOWN) {
            showToolbar();
        } else if (scrollState == ScrollState.UP) {
            if (toolbarHeight <= scrollY) {
                hideToolbar();
            } else {
                showToolbar();
            }
        } else {
            // Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
            if (!toolbarIsShown() && !toolbarIsHidden()) {
                // Toolbar is moving but doesn't know which to move:
                // you can change this to hideToolbar()
                showToolbar();
            } else {
                propagateToolbarState(toolbarIsShown());
            }
        }
	}

	/**
	 * Returns null when the current page's fragment has not been created.
	 */
	private Fragment getCurrentFragment() {
        return mPagerAdapter.getItemAt(mPager.getCurrentItem());
    }

	/**
	 * Keeps the other tabs' scroll positions consistent with the header, so switching tabs does
	 * not leave a list hidden under the toolbar or a gap above it.
	 */
	private void propagateToolbarState(boolean isShown) {
        int toolbarHeight = mToolbarView.getHeight();
        
        // Set scrollY for the fragments that are not created yet
        mPagerAdapter.setScrollY(isShown ? 0 : toolbarHeight);

        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Skip current item
            if (i == mPager.getCurrentItem()) {
                continue;
            }

            // Skip destroyed or not created item
            Fragment f = mPagerAdapter.getItemAt(i);
            if (f == null) {
                continue;
            }

            View view = f.getView();
            if (view == null) {
                continue;
            }
            propagateToolbarState(isShown, view, toolbarHeight);
        }
    }

	/**
	 * Moves a list only when needed: a shown toolbar brings a scrolled list back to 0, and a
	 * hidden one pushes it down to at least the toolbar height. A list scrolled further than that
	 * stays where it is.
	 */
	private void propagateToolbarState(boolean isShown, View view, int toolbarHeight) {
        Scrollable scrollView = (Scrollable) view.findViewById(R.id.scroll);
        if (scrollView == null) {
            return;
        }
        if (isShown) {
            // Scroll up
            if (0 < scrollView.getCurrentScrollY()) {
                scrollView.scrollVerticallyTo(0);
            }
        } else {
            // Scroll down (to hide padding)
            if (scrollView.getCurrentScrollY() < toolbarHeight) {
                scrollView.scrollVerticallyTo(toolbarHeight);
            }
        }
    }

	/**
	 * An exact float compare; while the header is mid-animation, neither this nor toolbarIsHidden
	 * is true.
	 */
	private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    /**
     * Any running header animation is cancelled and a 200 ms slide to 0 starts, but only when the
     * header is not already there; the other tabs are synced either way.
     */
    private void showToolbar() {
        final float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
        }
        
        propagateToolbarState(true);
    }
	
    /**
     * Same as showToolbar, but slides the header up by the toolbar height.
     */
    private void hideToolbar() {
        final float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        final int toolbarHeight = mToolbarView.getHeight();
        
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200).start();
        }
        
        propagateToolbarState(false);
    }

	/**
	 * PROGRESS shows the bar at the "progress" extra, defaulting to 0. OK opens a dialog whose ok
	 * button opens the user's own channel and whose cancel just closes it. FAIL opens a dialog
	 * where either button closes it. Every dialog choice resets the bar to 0 and INVISIBLE.
	 */
	private class UploadProgressBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("com.GallaRio.UPLOAD_PROGRESS")){
				if(mUploadProgress != null){
					mUploadProgress.setVisibility(View.VISIBLE);
					mUploadProgress.setProgress(intent.getIntExtra("progress", 0));
				}
			}else if(action.equals("com.GallaRio.UPLOAD_OK")){
				try {
					final DefaultDialog dialog = new DefaultDialog(PandoraMainActivity.this);
					dialog.setMsg(getString(R.string.upload_success));
					dialog.setListener(new DefaultDialog.DefaultSelCallback() {
						@Override
						public void ok() {
							
							String userId = LoginDataManager.getInstance().getLoginData(PandoraMainActivity.this).getUserId();
							
							final Intent i = new Intent(PandoraMainActivity.this, ChannelViewActivity.class);
							i.putExtra("chUserId", userId);
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
							startActivity(i);
							overridePendingTransition(R.anim.push_left_in,R.anim.zoom_out);
							dialog.dismiss();
							
							if(mUploadProgress != null){
								mUploadProgress.setProgress(0);
								mUploadProgress.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void cancel() {
							dialog.dismiss();
							
							mUploadProgress.setProgress(0);
							mUploadProgress.setVisibility(View.INVISIBLE);
						}
					});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(action.equals("com.GallaRio.UPLOAD_FAIL")){
				try {
					final DefaultDialog dialog = new DefaultDialog(PandoraMainActivity.this);
					dialog.setMsg(getString(R.string.upload_fail));
					dialog.setListener(new DefaultDialog.DefaultSelCallback() {
						@Override
						public void ok() {
							dialog.dismiss();
							if(mUploadProgress != null){
								mUploadProgress.setProgress(0);
								mUploadProgress.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void cancel() {
							dialog.dismiss();
							if(mUploadProgress != null){
								mUploadProgress.setProgress(0);
								mUploadProgress.setVisibility(View.INVISIBLE);
							}
						}
					});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	// 로그아웃 수신자
	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context appcontext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.GallaRio.LOGOUT")) {
				Intent i = new Intent(PandoraMainActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			} else if (action.equals("com.GallaRio.LOGIN")) {
				Log.i("dev_chk","main activity Login chk call");
				finish();
			}
		}
	}

	public VideoCastManager getVideoCastManager() {
		return mCastManager;
	}
	
	/**
	 * VideoLayoutFull and VideoLayoutSmall are a pair. Full removes the pager padding, hides the
	 * header and action bar, and shows the overlay; Small restores the tab_height padding, the
	 * header and the action bar, and hides the overlay.
	 */
	public void VideoLayoutFull() {
		mPager_layout.setPadding(0, 0, 0, 0);
		mHeaderView.setVisibility(View.GONE);
		if (getSupportActionBar()!=null)
			getSupportActionBar().hide();
		if(mVideo_Controllayout != null)
			mVideo_Controllayout.setVisibility(View.VISIBLE);		
	}

	public void VideoLayoutSmall() {
		mPager_layout.setPadding(0, (int)getResources().getDimension(R.dimen.tab_height), 0, 0);
		mPager_layout.getPaddingTop();
		mHeaderView.setVisibility(View.VISIBLE);
		if (getSupportActionBar()!=null)
			getSupportActionBar().show();
		if(mVideo_Controllayout != null)
			mVideo_Controllayout.setVisibility(View.GONE);		
	}
	public RelativeLayout getVideoControlLayout() {
		// Returns the overlay, or null if it was never found.
		return (mVideo_Controllayout != null)? mVideo_Controllayout : null;
	}

	/**
	 * Holder and item should be set together; onResume and orientationChanged read
	 * mPlayChannelData whenever the holder is present.
	 */
	public void setPlayerholder(Tab1Adapter.ViewHolder holder, ChannelListItem channeldata) {
		mPlayerholder = holder;
		mPlayChannelData = channeldata;
	}


	//동영상 미리보기 설정 확인
	public boolean isVideoListAutoPlay() {
		boolean returnvalue = false;
		
		if(Preference.getAutoPlay(this) == 0)
		{
			returnvalue =  true;	
		}
		else if(Preference.getAutoPlay(this) == 1)
		{
			if(PandoraPlusApplication.NetworkType==PandoraPlusApplication.NETWORK_TYPE.wifi)
				returnvalue =  true;	
			else 
				returnvalue =  false;
		}
		else
			returnvalue =  false;
		
		return returnvalue;
		
	}


	/**
	 * Clears the exit flag once the 3-second back window has passed.
	 */
	private class BackPressHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			mIsBackPressed = false;
			return false;
		}
	}
}
