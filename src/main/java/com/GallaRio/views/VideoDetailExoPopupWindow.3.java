package com.GallaRio.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.androidquery.AQuery;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.evtato.dawin.views.DawinAdPlayer;

import java.io.IOException;
import java.util.HashMap;

import tv.pandora.prismadp_lib.PrismADPLayout;

/*
 * Popup that shows a video detail view: it sets up playback, the ad layers (Prism and Dawin),
 * the cast connection, the playlist and comment footers, and the logout and dismiss handling.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {
	
	private Context mContext = null;	
	private AQuery mAq ;
	private ListView mvideo_videolist , mvideo_playlist;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private Activity mActivity;
	
	private View mContextView = null;
	private WindowManager mWindowManager;
	private FooterMoreView mCommentFooterMore;
	private FooterMoreView mFooterMore ;
	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;
	private LoadingProgressView mPrismADLoading = null;
    private String mMcd , mPcd , mGcd , mCcd , mScd;
    private int mAdRequestTime;
    private LoadingProgressView mDawinADLoading = null;
    private DawinAdPlayer mDawinPlayer = null;
    private MediaRouteButton mVideo_castBtn;
    private VideoCastManager mCastManager;
    private VideoCastConsumer mLoalCastConsumer = null;
    private DemoPlayer mPlayer;
    private MediaController mediaController;
    private long mplayerPosition;
    private TextureView msurfaceView;
    private String mPlayerState = "none";
    private boolean mConfigurationChk = false;
    /**
     * A no-argument Handler binds to the current thread's Looper, so this popup must be built on a
     * thread that has one.
     */
    private Handler mLoophandler = new Handler();
    
    private class LogoutBroadcastReceiver extends BroadcastReceiver {  
		  
	    public LogoutBroadcastReceiver(){  
	    }  
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
	        	onDestroy();
	        }
	    }  
	}
    
	private LogoutBroadcastReceiver mLogoutReceiver;
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call its
	 * completion listener.
	 */
	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener(){
    	@Override
		public boolean onError(MediaPlayer mp, int what, int extra){
			return true;
		}
    };
	
	private int mCommentListTotalCnt = 0;
	private int mCommentListTotalPageCnt = 0;
	/**
	 * Page counters are 1-based. The total counts stay at 0 until a list has loaded.
	 */
	private int mCommentListPage = 1;
	
	private int mPlayListCurrentPage = 1;
	private int mPlayListTotalPage = 0;
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistlisttype = null;
	
	private int mPlaylistFolderItemCnt = 0;
	private Boolean mPlaylistIsOwnChannel = false;
	private boolean mIsMorePlaylistStart = false;
	private boolean mIsMoreCommentlistStart = false;
	private boolean mIsMoreRelationlistStart = false;
	private ChannelListItem mChannelItem = null;	
	
	private int mPlayVideoIndex = 0;
	private View mInfoView = null;
	private boolean mPlaylistMode = false;
	
	private HashMap<Integer,Boolean> map = new HashMap<Integer,Boolean>();
	private int beforeLikePos = -1;
	
	Handler commentlikeHandler = new Handler(new commentLikeHandler());

	Handler likeHandler = new Handler(new LikeHandler());

	private Toast m_ToastMessage = null;

	/**
	 * Only a renderer initialization failure schedules a retry. The other player errors are just
	 * logged, and playback stays where it stopped.
	 */
	private DemoPlayer.InternalErrorListener mErrorListener = new DemoPlayer.InternalErrorListener() {
		@Override
		public void onRendererInitializationError(Exception e) {
			Log.e("player_chk", "onError act onRendererInitializationError");
			// retry through the loop runnable a second later
			mLoophandler.postDelayed(mLoopRunnable, 1000L);
		}

		@Override
		public void onLoadError(int sourceId, IOException e) {
			Log.e("player_chk", "onError onLoadError");
		}

		@Override
		public void onDrmSessionManagerError(Exception e) {
			Log.e("player_chk", "onError onDrmSessionManagerError");
		}

		@Override
		public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
			Log.e("player_chk", "onError onDecoderInitializationError");
		}

		@Override
		public void onCryptoError(MediaCodec.CryptoException e) {
			Log.e("player_chk", "onError onCryptoError");
		}

		@Override
		public void onAudioTrackWriteError(AudioTrack.WriteException e) {
			Log.e("player_chk", "onError onAudioTrackWriteError");
		}

		@Override
		public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
			Log.e("player_chk", "onError onAudioTrackInitializationError");
		}
	};
	
	 /**
	  * The fields are stored before PopupWindow is called because onCreate reads mChannelItem and
	  * the log types.
	  */
	 public VideoDetailExoPopupWindow(Context con, Activity act,
			PandoraPlusApplication.LOG_INFLOW_TYPE intype, PandoraPlusApplication.LOG_CALLVIEW_TYPE calltype,
			ChannelListItem item, View contentView, int width,
			int height) {
		mContext = con;
		mChannelItem = item;
		mActivity = act;
		mInflow_type = intype;
		mCallView_type = calltype;
		mContextView = contentView;
		// set content, size and focus the way the PopupWindow constructor would
		
		PopupWindow(contentView, width, height, false);
		
	}
	 
	 /**
	  * This is a plain method that shares the class name. It is not a constructor. The content
	  * view is set before onCreate, and the size and focus are applied afterwards, even when
	  * onCreate has already dismissed the popup.
	  */
	 public void PopupWindow(View contentView, int width, int height,
				boolean focusable){
			
			// mWindowManager is only obtained when there is a content view. The ad sizing in
			// showPrismAD and showDawinAD dereferences it.
			if(contentView!=null){
				mContext = contentView.getContext();
				mWindowManager =  (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			}
			setContentView(contentView);
			
			onCreate();
			setWidth(width);
			setHeight(height);
			setFocusable(focusable);
			
		}

	 /**
	  * Order matters. The playlist and log fields are set first, the popup dismisses itself when
	  * there is no VOD URL, and only then are the layouts, cast, footers, receiver and dismiss
	  * listener set up. On an early return none of the later steps run, and the dismiss listener
	  * is not set yet, so onPause, onStop and onDestroy are not called either.
	  */
	 public void onCreate() {
		 mAq = new AQuery(mContext);
		 mediaController = new MediaController(mContext);
		 try {
			 mplayerPosition = 0L;
			 try {
				 mPlaylistChUserId = mChannelItem.getPackagePlaylistfolerUserid();
				 mPlaylistFolderId = mChannelItem.getPackagePlaylistfolerid();
				 mPlaylistFolderName = mChannelItem.getPackagePlaylistfolername();
				 // Integer.valueOf throws on a null or non-numeric count. The catch below then
				 // clears the playlist fields and turns playlist mode off.
				 mPlaylistFolderItemCnt = Integer.valueOf(mChannelItem.getPackagePlaylistfolderItemcnt());
				 mPlayVideoIndex = 0;
				 mPlaylistIsOwnChannel = false;
				 try {
					 mPlaylistlisttype = "playlist";
					 if (mPlaylistlisttype == null) {
						 mPlaylistlisttype = "playlist";
					 }
				 } catch (Exception e1) {
					 mPlaylistlisttype = "playlist";
				 }
				 // Playlist mode needs all three values to be non-null. If any one is missing,
				 // only the related list and comments are used.
				 if (mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null) {
					 mPlaylistMode = true;
				 } else {
					 mPlaylistMode = false;
				 }
			 } catch (Exception e1) {
				 mPlaylistChUserId = null;
				 mPlaylistFolderId = null;
				 mPlaylistFolderName = null;
				 mPlaylistMode = false;
			 }
			 try {
				 if (mInflow_type == null) {
					 mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
				 }
			 } catch (Exception e1) {
				 mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
			 }
			 try {
				 if (mCallView_type == null) {
					 mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
				 }
			 } catch (Exception e1) {
				 mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
			 }
			 // A null mChannelItem also ends up here. The inner catch swallows its first
			 // exception, this call throws, and the outer catch logs the error and dismisses.
			 if (mChannelItem.getVodUrl() == null) {
				 showToastMsgUpdate(mContext.getResources().getString(R.string.video_channel_itemload_error));
				 dismiss();
				 return;
			 }
		 } catch (Exception e1) {
			 LogUtil.e("VideoDetailActivity item null");
			 dismiss();
			 return;
		 }
		 // configuration changes are only handled once the popup has settled
		 mLoophandler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 mConfigurationChk = true;
			 }
		 }, 1200L);
		 // mVideo_castBtn, mvideo_videolist and, in playlist mode, mvideo_playlist are
		 // dereferenced below, so they must be assigned by this point.
		 initLayouts();
		 mCastManager = VideoCastManager.getInstance();
		 mLoalCastConsumer = new VideoCastConsumerImpl() {
			 @Override
			 public void onFailed(int resourceId, int statusCode) {
				 Log.i("player_cast", "local cast con failed, reason:  " + resourceId + ", status code: " + statusCode);
			 }

			 @Override
			 public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
				 showToastMsgUpdate(mCastManager.getDeviceName() + " " + mContext.getString(R.string.cast_connection_connect_msg));
				 Log.i("player_cast", "local cast onApplicationConnected");
				 try {
					 PandoraPlusApplication.IsCastConnected = true;
				 } catch (Exception e) {
					 PandoraPlusApplication.IsCastConnected = false;
				 }
			 }

			 @Override
			 public void onDisconnected() {
				 Log.i("player_cast", "local cast con onDisconnected");
				 PandoraPlusApplication.IsCastConnected = false;
				 showToastMsgUpdate("ChromeCast " + mContext.getString(R.string.cast_connection_disconnect_msg));
				 onDestroy();
			 }

			 @Override
			 public void onConnectionSuspended(int cause) {
				 Log.i("player_cast", "local cast con onConnectionSuspended");
			 }

			 @Override
			 public void onConnectivityRecovered() {
				 Log.i("player_cast", "local cast con onConnectivityRecovered");
			 }

			 @Override
			 public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
				 Log.i("player_cast", "local cast onCastDeviceDetected");
			 }
		 };
		 mCastManager.addMediaRouterButton(mVideo_castBtn);
		 mVideo_castBtn.setVisibility(View.GONE);
		 // ShowNetworkChkMessage is static, so the mobile network warning appears once per
		 // process, not once per popup.
		 if (PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.mobile
				 && !PandoraPlusApplication.ShowNetworkChkMessage) {
			 showToastMsgUpdate(mContext.getString(R.string.setting_wifionlyplay_txt1));
			 PandoraPlusApplication.ShowNetworkChkMessage = true;
		 }
		 // The cast flag is reset on every open. Only onApplicationConnected sets it back to true.
		 PandoraPlusApplication.IsCastConnected = false;
		 HideMenuView();
		 mCommentFooterMore = new FooterMoreView(mContext);
		 mCommentFooterMore.setVisibility(View.GONE);
		 mvideo_videolist.addFooterView(mCommentFooterMore);
		 if (mPlaylistMode) {
			 mFooterMore = new FooterMoreView(mContext);
			 mFooterMore.setVisibility(View.GONE);
			 mvideo_playlist.addFooterView(mFooterMore);
			 getPlaylistVideo();
		 }
		 mLogoutReceiver = new LogoutBroadcastReceiver();
		 // The receiver is registered on mContext, which is the content view's context.
		 // Unregistering has to use that same context.
		 mContext.registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
		 Appirater_ChkEvent();
		 setOnDismissListener(new PopupWindow.OnDismissListener() {
			 @Override
			 public void onDismiss() {
				 // Tearing down through dismiss always runs pause, then stop, then destroy.
				 onPause();
				 onStop();
				 onDestroy();
			 }
		 });
	 }

	 private void showPrismAD() {
		 if (msurfaceView != null) {
			 msurfaceView.setVisibility(View.GONE);
		 }
		 if (mADPLayoutBase == null) {
			 mADPLayoutBase = (RelativeLayout) mContextView.findViewById(R.id.video_adlayoutbase);
		 }
		 if (mPrismADLoading != null) {
			 mPrismADLoading.setVisibility(View.GONE);
			 mPrismADLoading = null;
			 mPrismADLoading = new LoadingProgressView(mContext);
		 } else {
			 mPrismADLoading = new LoadingProgressView(mContext);
		 }
		 mADPLayoutBase.setVisibility(View.VISIBLE);
		 if (mPrismADLayout == null) {
			 mPrismADLayout = new PrismADPLayout(mContext);
			 // swallow clicks so they do not reach the views below the ad
			 mPrismADLayout.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {}
			 });
			 DisplayMetrics displayMetrics = new DisplayMetrics();
			 mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
			 int Width = displayMetrics.widthPixels;
			 // The integer division happens before the multiply. For example, 1080 / 16 = 67, and
			 // 67 * 9 = 603 instead of 607. A width of 720 gives exactly 405.
			 int Height = displayMetrics.widthPixels / 16 * 9;
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
			 mPrismADLayout.setLayoutParams(params);
		 }
		 // addView throws if the view already has a parent. So showPrismAD has to be followed by
		 // hidePrismAD, which clears the base and nulls the layout, before it is called again.
		 mADPLayoutBase.addView(mPrismADLayout);
		 mADPLayoutBase.addView(mPrismADLoading);
		 mPrismADLayout.setVisibility(View.VISIBLE);
		 String VASTtag = "http://ads.example/mobile_a/vod/preroll/?filetype=xml";
		 String channel = "";
		 String category = mChannelItem.getVideo_cateid();
		 String IP = "";
		 String country = "KR";
		 String browser = "";
		 String callAdURL = VASTtag + "&channel=" + channel + "&category=" + category + "&IP=" + IP + "&country="
				 + country + "&browser=" + browser;
		 boolean isAutoPlay = true;
		 boolean isAdFinishShowPoster = false;
		 String adType = "preroll";
		 String durationText = "%d\ucd08 \ud6c4\uc5d0 \uad11\uace0\ub97c \uac74\ub108\ub6f8 \uc218 \uc788\uc2b5\ub2c8\ub2e4";
		 String skipText = "SKIP";
		 mPrismADLayout.setSkipView(R.layout.layout_skip, R.id.adplayout_tv_duration, durationText, skipText, "on");
		 mPrismADLayout.setSkipViewMargin(0, 0, 0, 12);
		 mPrismADLayout.setDelayTime(4000);
		 mPrismADLayout.setBufferingCount(4);
		 mPrismADLayout.setVideoView(false);
		 mPrismADLayout.requestAd(callAdURL, isAutoPlay, isAdFinishShowPoster, mPrismADPLayoutListener, adType);
	 }

	 /**
	  * Playback of the VOD URL starts only if a Prism layout existed. Nulling the layout makes the
	  * next showPrismAD build a new one.
	  */
	 private void hidePrismAD() {
		 if (mADPLayoutBase != null) {
			 if (mPrismADLayout != null) {
				 mPrismADLayout.onDestroyTimer();
				 mPrismADLayout = null;
				 PlayMovie(mChannelItem.getVodUrl());
			 }
			 mPrismADLoading = null;
			 mADPLayoutBase.removeAllViews();
			 mADPLayoutBase.setVisibility(View.GONE);
		 }
		 // Resuming happens only once the player has reported "ready". The state starts as "none".
		 if (mPlayer != null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying()) {
			 StartVideo();
		 }
	 }

	 /**
	  * Unlike the Prism path, the Dawin player is built once. Its listeners are attached only when
	  * it is created, and a later call reuses the same instance until hideDawinAD nulls it.
	  */
	 private void showDawinAD() {
		 if (msurfaceView != null) {
			 msurfaceView.setVisibility(View.GONE);
		 }
		 if (mADPLayoutBase == null) {
			 mADPLayoutBase = (RelativeLayout) mContextView.findViewById(R.id.video_adlayoutbase);
		 }
		 if (mDawinADLoading != null) {
			 mDawinADLoading.setVisibility(View.GONE);
			 mDawinADLoading = null;
			 mDawinADLoading = new LoadingProgressView(mContext);
		 } else {
			 mDawinADLoading = new LoadingProgressView(mContext);
		 }
		 mADPLayoutBase.setVisibility(View.VISIBLE);
		 // fixed Dawin ad slot codes
		 mMcd = "85";
		 mPcd = "1";
		 mGcd = "01040100";
		 mCcd = "1";
		 mScd = "02020202";
		 mAdRequestTime = 3000;
		 if (mMcd != null && mPcd != null && mGcd != null && mCcd != null && mScd != null) {
			 if (mPcd == null) {
				 mPcd = "0";
			 }
			 if (mDawinPlayer == null) {
				 mDawinPlayer = new DawinAdPlayer(mContext);
				 mDawinPlayer.setDawinServerType(20000);
				 // The timeout is applied only when it is positive. Here it is 3000 ms.
				 if (mAdRequestTime > 0) {
					 mDawinPlayer.setAdRequestTimeout(mAdRequestTime);
				 }
				 mDawinPlayer.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {}
				 });
				 mDawinPlayer.showAd(mGcd, mMcd, mPcd, mScd, mCcd);
				 mDawinPlayer.setOnPlayFinishListener(new DawinAdPlayer.OnPlayFinishListener() {
					 @Override
					 public void onPlayFinished(DawinAdPlayer player, int finishedBy) {
						 // every known finish code closes the ad and resumes the video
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
							 // An unknown finish code leaves the ad on screen and the video
							 // paused.
							 default:
								 break;
						 }
					 }
				 });
				 // Any ad playback error closes the ad and resumes the video.
				 mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
					 @Override
					 public void onError(MediaPlayer mp, int what, int extra) {
						 hideDawinAD(true);
					 }
				 });
				 DisplayMetrics displayMetrics = new DisplayMetrics();
				 mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				 int Width = displayMetrics.widthPixels;
				 int Height = displayMetrics.widthPixels / 16 * 9;
				 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
				 mDawinPlayer.setLayoutParams(params);
			 }
			 mADPLayoutBase.addView(mDawinPlayer);
			 mDawinPlayer.setVisibility(View.VISIBLE);
		 }
	 }

	 /**
	  * isstart only decides whether a ready, paused player is restarted. PlayMovie runs whenever a
	  * Dawin player existed, whatever the value of isstart.
	  */
	 private void hideDawinAD(boolean isstart) {
		 if (mADPLayoutBase != null) {
			 if (mDawinPlayer != null) {
				 // The player is paused before it is destroyed, and it is then nulled so the next
				 // showDawinAD creates a fresh one.
				 mDawinPlayer.onPause();
				 mDawinPlayer.onDestroy();
				 mDawinPlayer = null;
				 PlayMovie(mChannelItem.getVodUrl());
			 }
			 mDawinADLoading = null;
			 mADPLayoutBase.removeAllViews();
			 mADPLayoutBase.setVisibility(View.GONE);
		 }
		 if (isstart && mPlayer != null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying()) {
			 StartVideo();
		 }
	 }

}
