package com.GallaRio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.evtato.dawin.views.DawinAdPlayer;

import java.io.File;
import java.util.Timer;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Video detail screen that plays one channel item with DemoPlayer, can show a preroll ad (Prism or
 * Dawin) in video_adlayoutbase first, and registers with the cast manager. In playlist mode it
 * also loads the playlist's items.
 */
public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
	
	private AQuery mAq;
	private Activity mActivity;
	private LoadingProgressView mDawinADLoading = null;
	private VideoSurfaceView msurfaceView;
	/**
	 * Static, so the player reference is shared by every instance of this activity, not only the
	 * current one.
	 */
	private static DemoPlayer mPlayer;
	private long mplayerPosition;
	private Uri contentUri;
	private ProgressBar mvideo_load_progressBar;
	private MediaController mediaController;
	private ImageView mvideo_playpause_img, mvideo_load_img;
	private LinearLayout mvideo_channel_row_RelationVideo_layout;
	private ListView mvideo_videolist, mvideo_playlist;
	private FooterMoreView mFooterMore, mCommentFooterMore;

	private MediaRouteButton mVideo_castBtn;
	private VideoCastManager mCastManager;
	private PlayVideoListAdapter mPlayListAdapter;
	private CommentListAdapter mCommentListAdapter;
	private Timer mUpdateCastTimer;
	private long mPlayerCurrentTime_act_state = 0;
	private String mPlayerState = "none";
	private boolean misReplay = false;
	private ChannelListItem mChannelItem = null;
	private Context mContext = null;
	private boolean mConfigurationChk = false;
	private Handler mLoophandler = new Handler();
	private VideoCastConsumer mLoalCastConsumer = null;
	private String mMcd, mPcd, mGcd, mCcd, mScd;
	private int mAdRequestTime;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private LogoutBroadcastReceiver mLogoutReceiver;

	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;
	private DawinAdPlayer mDawinPlayer = null;
	private LoadingProgressView mPrismADLoading = null;
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistlisttype = null;
	private int mPlaylistFolderItemCnt = 0;
	private Boolean mPlaylistIsOwnChannel = false;
	private int mPlayVideoIndex = 0;
	private boolean mPlaylistMode = false;
	
	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
				finish();
			}
		}
	}

	
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		// Runs before this instance is added to ActList.
		CloseActivity("player");
		ActList.add(this);
		super.onCreate(savedInstanceState);
		launchPushMessage(getIntent());
		VideoCastManager.checkGooglePlayServices(this);
		setContentView(R.layout.activity_video_exodetail_new);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		mContext = this;
		overridePendingTransition(R.anim.slide_from_bottom, R.anim.default_exit);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int i) {
			}
		});

		Intent intent = getIntent();
		mActivity = this;
		mAq = new AQuery(this);

		mediaController = new MediaController(this);
		// Any exception while reading the extras finishes the screen. This includes missing
		// extras, and a missing ItemData, which throws at getVodUrl().
		try {
			mChannelItem = (ChannelListItem) intent.getExtras().getSerializable("ItemData");
			// Read as an int and widened to long. It is 0 when "current" is absent.
			mplayerPosition = intent.getExtras().getInt("current");
			try {
				mPlaylistChUserId = getIntent().getStringExtra("chuserId");
				mPlaylistFolderId = getIntent().getStringExtra("folderId");
				mPlaylistFolderName = getIntent().getStringExtra("folderName");
				mPlaylistFolderItemCnt = getIntent().getIntExtra("folderItemCnt", 0);
				mPlayVideoIndex = getIntent().getIntExtra("playItemIndex", 0);
				mPlaylistIsOwnChannel = getIntent().getBooleanExtra("isOwnChannel", false);
				
				try {
					mPlaylistlisttype = getIntent().getStringExtra("foldertype");
					if (mPlaylistlisttype == null)
						mPlaylistlisttype = "playlist";						
				} catch (Exception e) {
					mPlaylistlisttype = "playlist";	
				}
				// Playlist mode needs all three of chuserId, folderId and folderName. If any is
				// null, the item plays alone.
				if (mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null)
					mPlaylistMode = true;
				else
					mPlaylistMode = false;
			} catch(Exception e) {
				mPlaylistChUserId = null;
				mPlaylistFolderId = null;
				mPlaylistFolderName = null;
				mPlaylistMode = false;
			}
			try {
				// A value of another type throws ClassCastException and falls back to none. A null
				// value tries the string form "inflow_type_string" before defaulting to none.
				mInflow_type = (PandoraPlusApplication.LOG_INFLOW_TYPE) getIntent().getExtras().get("inflow_type");
				if (mInflow_type == null) {
					String Inflow_type_String = getIntent().getExtras().getString("inflow_type_string");
					if (Inflow_type_String != null)
						mInflow_type = PandoraPlusApplication.getLOG_INFLOW_TYPE(Inflow_type_String);
					else
						mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
				}

			} catch (Exception e) {
				mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
			}

			try {
				mCallView_type = (PandoraPlusApplication.LOG_CALLVIEW_TYPE) (intent.getExtras().get("callview_type"));
				if (mCallView_type == null)
					mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
			} catch (Exception e) {
				mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
			}
			// With no VOD URL there is nothing to play, so the screen closes before any views,
			// receiver or cast consumer are set up. onDestroy must tolerate that.
			if (mChannelItem.getVodUrl() == null) {
				showToastMsgUpdate(getResources().getString(R.string.video_channel_itemload_error));
				finish();
				return;
			}

		} catch (Exception e) {

			LogUtil.e("VideoDetailActivity item null");
			finish();
			return;
		}
		// Back presses are ignored until this runs, 1200 ms after creation (see onBackPressed).
		mLoophandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				mConfigurationChk = true;
			}
		},1200);

		initLayouts();
		mCastManager = VideoCastManager.getInstance();
		mLoalCastConsumer = new VideoCastConsumerImpl() {
			@Override
			public void onFailed(int resourceId, int statusCode) {
				Log.i("hsw_cast", "local cast con failed, reason:  " + resourceId + ", status code: " + statusCode);
			}

			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
				showToastMsgUpdate(mCastManager.getDeviceName() + " " + getString(R.string.cast_connection_connect_msg));
				Log.i("hsw_cast", "local cast onApplicationConnected");
				try {
					PandoraPlusApplication.IsCastConnected = true;
				} catch (Exception e) {
					PandoraPlusApplication.IsCastConnected = false;
				}
			}
			@Override
			public void onDisconnected() {
				Log.i("hsw_cast", "local cast con onDisconnected");
				PandoraPlusApplication.IsCastConnected = false;
				showToastMsgUpdate("ChromeCast " + getString(R.string.cast_connection_disconnect_msg));
				finish();
			}
			@Override
			public void onConnectionSuspended(int cause) {
				Log.i("hsw_cast", "local cast con onConnectionSuspended");
			}
			@Override
			public void onConnectivityRecovered() {
				Log.i("hsw_cast", "local cast con onConnectivityRecovered");
			}
			@Override
			public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {
				Log.i("hsw_cast", "local cast onCastDeviceDetected");
			}
		};
		// The button is attached to the media router but kept hidden on this screen.
		mCastManager.addMediaRouterButton(mVideo_castBtn);
		mVideo_castBtn.setVisibility(View.GONE);

		// The mobile data warning is shown once. The flag lives in the application, so later
		// screens skip it.
		if (PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.mobile
				&& !PandoraPlusApplication.ShowNetworkChkMessage) {
			showToastMsgUpdate(getString(R.string.setting_wifionlyplay_txt1));
			PandoraPlusApplication.ShowNetworkChkMessage = true;
		}

		// Reset here even though the local consumer sets it to true when a cast session connects.
		PandoraPlusApplication.IsCastConnected = false;
		HideMenuView();
		
		// The footers start hidden, and the playlist footer and playlist fetch exist only in
		// playlist mode.
		mCommentFooterMore = new FooterMoreView(this);
		mCommentFooterMore.setVisibility(View.GONE);
		mvideo_videolist.addFooterView(mCommentFooterMore);
		if (mPlaylistMode) {
			mFooterMore = new FooterMoreView(this);
			mFooterMore.setVisibility(View.GONE);
			mvideo_playlist.addFooterView(mFooterMore);
			getPlaylistVideo();
		}
		
		NewItem_PlayStart(mChannelItem, mplayerPosition);

		// Registered last, so the early finish paths above never register it. onDestroy checks for
		// null before unregistering.
		mLogoutReceiver = new LogoutBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.GallaRio.LOGOUT");
		registerReceiver(mLogoutReceiver, filter);
		Appirater_ChkEvent();
		SendPV_Log("view");
	}
	
	private void showPrismAD() {
		if (msurfaceView != null)
			msurfaceView.setVisibility(View.GONE);
		if (mADPLayoutBase == null)
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		if (mPrismADLoading != null) {
			mPrismADLoading.setVisibility(View.GONE);
			mPrismADLoading = null;
			mPrismADLoading = new LoadingProgressView(this);
		} else
			mPrismADLoading = new LoadingProgressView(this);
		mADPLayoutBase.setVisibility(View.VISIBLE);
		if (mPrismADLayout == null) {
			mPrismADLayout = new PrismADPLayout(this);
			mPrismADLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int Width = displayMetrics.widthPixels;
			// The ad area is 16:9 at full screen width. Integer division truncates first: width
			// 1080 gives 1080 / 16 = 67, then 67 * 9 = 603, not 607.5. Width 720 gives 405
			// exactly.
			int Height = displayMetrics.widthPixels / 16 * 9;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
			mPrismADLayout.setLayoutParams(params);
		}
		mADPLayoutBase.addView(mPrismADLayout);
		// Added after the ad layout, so the loading view is drawn above it in the RelativeLayout.
		mADPLayoutBase.addView(mPrismADLoading);
		mPrismADLayout.setVisibility(View.VISIBLE);

		String VASTtag = "http://ad.example/mobile/vod/preroll/?filetype=xml";
		String channel = "";
		String category = mChannelItem.getVideo_cateid();
		String IP = "";
		String country = "KR";
		String browser = "";

		// The empty fields are still sent as empty parameters. For category "12" the suffix is
		// "&channel=&category=12&IP=&country=KR&browser=".
		String callAdURL = VASTtag + "&channel=" + channel + "&category=" + category + "&IP=" + IP + "&country=" + country + "&browser=" + browser;
		boolean isAutoPlay = true; // true : Auto , false : autoplay X
		boolean isAdFinishShowPoster = false; // 광고가 종료되면 썸네일을 보여주기 : true : 광고 종료가 되면 썸네일을 보여준다. false : 아무렇지 않는다
		String adType = "preroll";
		String durationText = "%d초 후에 광고를 건너뛸 수 있습니다";
		String skipText = "SKIP";
		mPrismADLayout.setSkipView(R.layout.layout_skip, R.id.adplayout_tv_duration, durationText, skipText, "on");
		mPrismADLayout.setSkipViewMargin(0, 0, 0, 12);
		mPrismADLayout.setDelayTime(3000);
		mPrismADLayout.setBufferingCount(4);
		mPrismADLayout.setVideoView(false);
		mPrismADLayout.requestAd(callAdURL, isAutoPlay, isAdFinishShowPoster, mPrismADPLayoutListener, adType);
	}

	/**
	 * Starts the content via PlayMovie only if the Prism layout still exists, then drops it so a
	 * second call does not start the content again.
	 */
	private void hidePrismAD() {
		if (mADPLayoutBase != null) {
			if (mPrismADLayout != null) {
				mPrismADLayout.onDestroyTimer();
				mPrismADLayout.clearMediaPlayer();
				mPrismADLayout = null;
				PlayMovie(mChannelItem.getVodUrl());
			}
			mADPLayoutBase.removeAllViews();
			mPrismADLoading = null;
			mADPLayoutBase.setVisibility(View.GONE);
		}
		// Resumes the content only when the player reports "ready" and is paused.
		if (mPlayer !=null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying())
			StartVideo();
	}

	private void showDawinAD() {
		if (msurfaceView != null)
			msurfaceView.setVisibility(View.GONE);
		if (mADPLayoutBase == null)
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		if (mDawinADLoading != null) {
			mDawinADLoading.setVisibility(View.GONE);
			mDawinADLoading = null;
			mDawinADLoading = new LoadingProgressView(this);
		} else
			mDawinADLoading = new LoadingProgressView(this);
		mADPLayoutBase.setVisibility(View.VISIBLE);

		mMcd = "YOUR_DAWIN_MCD";
		mPcd = "YOUR_DAWIN_PCD";
		mGcd = "YOUR_DAWIN_GCD";
		mCcd = "YOUR_DAWIN_CCD";
		mScd = "YOUR_DAWIN_SCD";
		mAdRequestTime = 3000;
		if (mMcd == null || mPcd == null || mGcd == null || mCcd == null || mScd == null)
			return;
		if (mPcd == null) {
			mPcd = "0";
		}
		// The Dawin player, its listeners and its 16:9 size are set up only on first creation.
		// Later calls reuse the existing player and only re-add it.
		if (mDawinPlayer == null) {
			mDawinPlayer = new DawinAdPlayer(this);
			mDawinPlayer.setDawinServerType(20000);
			if (mAdRequestTime > 0)
				mDawinPlayer.setAdRequestTimeout(mAdRequestTime);
			mDawinPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			mDawinPlayer.showAd(mGcd, mMcd, mPcd, mScd, mCcd);
			mDawinPlayer.setOnPlayFinishListener(new DawinAdPlayer.OnPlayFinishListener() {
				@Override
				public void onPlayFinished(DawinAdPlayer player, int finishedBy) {
					// Each listed finish code ends the ad and starts the content. Any other code
					// leaves the ad on screen.
					switch (finishedBy) {
					case 30000:
						hideDawinAD(true);
						break;
					case 31000:
						hideDawinAD(true);
						break;
					case 32000:
						hideDawinAD(true);
						break;
					case 33000:
						hideDawinAD(true);
						break;
					case 34000:
						hideDawinAD(true);
						break;
					case 35000:
						hideDawinAD(true);
						break;
					case 35100:
						hideDawinAD(true);
						break;
					case 35200:
						hideDawinAD(true);
						break;
					case 35250:
						hideDawinAD(true);
						break;
					case 35300:
						hideDawinAD(true);
						break;
					case 35310:
						hideDawinAD(true);
						break;
					case 35400:
						hideDawinAD(true);
						break;
					case 35450:
						hideDawinAD(true);
						break;
					case 36000:
						hideDawinAD(true);
						break;
					case 36100:
						hideDawinAD(true);
						break;
					case 36200:
						hideDawinAD(true);
						break;
					case 36300:
						hideDawinAD(true);
						break;
					default:

					}

				}
			});
			mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
				@Override
				public void onError(MediaPlayer arg0, int arg1, int arg2) {
					hideDawinAD(true);
				}
			});

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int Width = displayMetrics.widthPixels;
			int Height = displayMetrics.widthPixels / 16 * 9;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
			mDawinPlayer.setLayoutParams(params);
		}
		mADPLayoutBase.addView(mDawinPlayer);
		mDawinPlayer.setVisibility(View.VISIBLE);
	}

	/**
	 * With isstart false the ad is torn down, but a ready and paused player is not resumed.
	 */
	private void hideDawinAD(boolean isstart) {
		if (mADPLayoutBase != null) {
			if (mDawinPlayer != null) {
				mDawinPlayer.onPause();
				mDawinPlayer.onDestroy();
				mDawinPlayer = null;
				PlayMovie(mChannelItem.getVodUrl());
			}
			mDawinADLoading = null;
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}
		if (isstart)
		{
			if (mPlayer != null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying())
				StartVideo();
		}
	}
	
	
	@Override
	public void onResume() 
	{	
		// The consumers and UI counter added here are removed and decremented in onDestroy.
		mCastManager = VideoCastManager.getInstance();
		if (null != mCastManager) {
			mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.addVideoCastConsumer(mLoalCastConsumer);
			mCastManager.incrementUiCounter();
		}
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The local player is rebuilt only when not casting, a content Uri is known, and mPlayer
		// has been released. Playback resumes from mPlayerCurrentTime_act_state.
		if ((mCastManager == null || !mCastManager.isConnected()) && contentUri != null && mPlayer == null) 
		{
			mplayerPosition = mPlayerCurrentTime_act_state;
			preparePlayer();
			// After playback has ended, the play button is shown instead of the loading spinner.
			if (misReplay) 
			{
				mvideo_playpause_img.setVisibility(View.VISIBLE);
				mvideo_load_progressBar.setVisibility(View.GONE);
			} 
			else 
			{
				mvideo_playpause_img.setVisibility(View.GONE);
				mvideo_load_progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// During the first 1200 ms the back key does nothing.
		if (mConfigurationChk) {
			SetResultData();
			finish();
		}
	}
	
	/**
	 * Overridden so every finish path, including logout and cast disconnect, uses the slide-down
	 * exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.default_exit, R.anim.slide_to_bottom);
	}

	@Override
	public void onDestroy()  
	{
		super.onDestroy();
		// Null when onCreate returned early, since registration happens last.
		if (mLogoutReceiver != null)
			unregisterReceiver(mLogoutReceiver);
		if (mUpdateCastTimer != null) {
			mUpdateCastTimer.cancel();
			mUpdateCastTimer.purge();
		}
		mUpdateCastTimer = null;
		// the views are not set up when onCreate finished early
		if (mvideo_load_img != null)
			mvideo_load_img.setImageDrawable(null);
		// Failures while deleting the capture image are ignored so the rest of the teardown still
		// runs.
		try {
			File f = new File(getVodCaptureImgPath());
			if (f.exists()) f.delete();
		} catch(Exception E) { }
		if (mDawinPlayer != null) {
			mDawinPlayer.onPause();
			mDawinPlayer.onDestroy();
			mDawinPlayer = null;
		}
		// Null when onCreate finished before the cast manager was fetched and onResume never ran.
		if (mCastManager != null) {
			mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.removeVideoCastConsumer(mLoalCastConsumer);
			mCastManager.decrementUiCounter();
		}
		if (mCommentListAdapter != null) {
			mCommentListAdapter.clear();
			mCommentListAdapter = null;
		}
		if (mPlayListAdapter != null) {
			mPlayListAdapter.clear();
			mPlayListAdapter = null;
		}
		
		if (mvideo_channel_row_RelationVideo_layout != null)
			mvideo_channel_row_RelationVideo_layout.removeAllViews();
		AjaxCallback.cancel();
		System.gc();
	}
}
