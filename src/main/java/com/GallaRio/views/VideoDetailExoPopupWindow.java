package com.GallaRio.views;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.GallaRio.FacebookShareActivity;
import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.CommentWriteActivity;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.cast.CastUtils;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.ClipboardManager;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.model.PriorityAsyncTask;
import com.GallaRio.network.LogTask;
import com.GallaRio.network.RequestADType;
import com.GallaRio.network.RequestBookmarkAdd;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestCommentDel;
import com.GallaRio.network.RequestCommentList;
import com.GallaRio.network.RequestCommentReport;
import com.GallaRio.network.RequestLike;
import com.GallaRio.network.RequestPlayVideoList;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestRecentAdd;
import com.GallaRio.network.RequestRelationVideo;
import com.GallaRio.network.RequestReport;
import com.GallaRio.network.RequestShareKey;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.network.RequestVideoADLogResult;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.network.RequestVideoResolutionList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.HlsRendererBuilder;
import com.androidquery.AQuery;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.evtato.dawin.views.DawinAdPlayer;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import org.json.JSONException;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * The implicit no-argument PopupWindow constructor runs first; content, size and focus are applied
 * afterwards by the PopupWindow method that the constructor below calls, so the window is fully
 * configured only once that method returns.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {

	/**
	 * Request code used when CommentWriteActivity is started from the host activity;
	 * onActivityResult matches it and reloads the comment list from page 1.
	 */
	private static final int REQUEST_COMMENT_WRITE = 1002;

	/**
	 * True while the full-screen layout is applied. NewItem_PlayStart and onConfigurationChanged
	 * pass it back into setScreenResize, so a new item or a rotation keeps whichever mode the user
	 * chose.
	 */
	protected boolean mScreenReseze_full = false;
	/**
	 * Lock toggle that only has meaning in full screen: setScreenlock clears it outside full
	 * screen and setScreenResize(false) resets it. While it is set, setScreenResize(true) leaves
	 * the system navigation flags alone.
	 */
	protected boolean mSensorScreenlock = false;

	/**
	 * The channel_row views and mvideo_info_layout belong to the header that AddVideoInfo inflates
	 * for each item, so they stay null until the first item has started; the other view fields are
	 * looked up in mContextView by initLayouts.
	 */
	private RoundedImageView mvideo_channel_row_img,
			mvideo_channel_row_comment_userimg;
	private TextView mvideo_channel_row_title, mvideo_channel_row_channel_name,
			mvideo_channel_row_text, mvideo_channel_row_like_count,
			mvideo_channel_row_view_count, mvideo_channel_row_comment_count,
			mvideo_channel_row_comment_write, mvideo_channel_row_report;
	private LinearLayout mvideo_channel_row_like_btn, mvideo_channel_row_comment_btn,
			mvideo_channel_row_playlistadd_btn, mvideo_channel_row_share_btn,
			mvideo_channel_row_comment_layout,
			mvideo_channel_row_RelationVideo_layout;
	/**
	 * Controls ending in _land and _port come in pairs, one for each bottom menu; the local
	 * progress timer and the seek listener write both of a pair because ShowMenuView and
	 * onConfigurationChanged decide which of the two menus is visible.
	 */
	private ImageView mvideo_channel_row_like_icon, mvideo_prev_img, mvideo_next_img,
			mvideo_playpause_img, mvideo_screen_resize, mvideo_screen_lock,
			mvideo_resol_selimg_1080, mvideo_resol_selimg_720,
			mvideo_resol_selimg_480, mvideo_resol_selimg_360,
			mvideo_resol_selimg_240, mvideo_cast_titleimg;
	private TextView mvideo_textViewPlayed_land, mvideo_textViewPlayed_port,
			mvideo_textViewLength_land, mvideo_textViewLength_port,
			mvideo_resol_txt_land, mvideo_resol_txt_port, mvideo_castplay_msg,
			mvideo_playlist_name, mvideo_playlist_chname;
	private TextView mvideo_resol_seltxt_1080, mvideo_resol_seltxt_720,
			mvideo_resol_seltxt_480, mvideo_resol_seltxt_360,
			mvideo_resol_seltxt_240;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n,
			mvideo_channel_row_subscrbe_btn_y, mvideo_topmenu_bg,
			mvideo_bottommenu_bg, mvideo_bottommenu_layout_land,
			mvideo_bottommenu_layout_port, mvideo_dataloading,
			mvideo_resol_layout_240, mvideo_resol_layout_360,
			mvideo_resol_layout_480, mvideo_resol_layout_720,
			mvideo_resol_layout_1080, mvideo_videoview_layout,
			msurface_view_layout, mvideo_touchlayoutbase,
			mvideo_videoviewbase, mvideo_playlist_showbtn,
			mvideo_playlist_info_layout, mvideo_playmenu_layout;
	private ProgressBar mvideo_load_progressBar;
	private SeekBar mvideo_seekBarProgress_land, mvideo_seekBarProgress_port;
	private LinearLayout mvideo_info_layout, mvideo_resol_select_layout,
			mvideo_videoviewRoot;
	private ImageView mvideo_backView;

	/**
	 * mvideo_videolist carries the info header, the comment rows and the comment footer, while
	 * mvideo_playlist shows the playlist items; the playlist toggle button and setScreenResize
	 * switch which one is visible.
	 */
	private ListView mvideo_videolist, mvideo_playlist;

	/**
	 * Passed to HlsRendererBuilder when each player is built.
	 */
	private TextView mVideo_logview;
	/**
	 * Created in code by initLayouts rather than inflated; the first time its SurfaceTexture
	 * becomes available the first item starts playing.
	 */
	private TextureView msurfaceView;

	private static final String mDefine_str_1080P = "1080P";
	private static final String mDefine_str_720P = "720P";
	private static final String mDefine_str_480P = "480P";
	private static final String mDefine_str_360P = "360P";
	private static final String mDefine_str_240P = "240P";

	/**
	 * Footer of the playlist list, created in onCreate only when playlist mode is on, so the
	 * playlist paging code expects it to exist only in that mode.
	 */
	private FooterMoreView mFooterMore;

	private PlayVideoListAdapter mPlayListAdapter;
	private ChannelData mRelationVideoData;
	private SearchVideoData mPlayListVideoData;
	private CommentListAdapter mCommentListAdapter;
	private CommentData mCommentData;
	private FooterMoreView mCommentFooterMore;
	private VideoCastManager mCastManager;
	private MediaRouteButton mVideo_castBtn;
	/**
	 * Number of one-second progress ticks the menus stay visible; with 5, the controls hide about
	 * five seconds after the last reset of mMenuShowCnt.
	 */
	private int mDefine_MenuShowCnt = 5;
	/**
	 * Counter incremented by each local progress tick; ShowMenuView, the resolution toggle and a
	 * seek-bar drag set it back to 0 so the menus stay up while in use.
	 */
	private int mMenuShowCnt = 0;
	/**
	 * Player position saved by onStop and handed to mplayerPosition by onResume when the released
	 * player is rebuilt, so returning to the activity resumes where it stopped.
	 */
	private long mPlayerCurrentTime_act_state = 0;
	/**
	 * Set to 1 when a Prism ad starts or is prepared and to 0 when it fails or a new item starts;
	 * RecentAdd sends the value with the recent-view request.
	 */
	private int mADViewCnt = 0;
	private boolean misPrePared = false;
	/**
	 * String copy of the last ExoPlayer state written by onStateChanged_local; PlayMovie sets it
	 * to "none" before a new player is built, and the ad hide methods only start the video when it
	 * reads "ready".
	 */
	private String mPlayerState = "none";
	/**
	 * Becomes "pause" when the user pauses; onPrepared then declines to start playback on the next
	 * READY, so a rebuffer does not override the user's pause. Any other value lets it start.
	 */
	private String mPausePlayState = "start";
	/**
	 * Set when the last item ended with nothing left to play; the play button then restarts the
	 * item from 0 through NewItem_PlayStart instead of resuming the ended player.
	 */
	private boolean misReplay = false;
	/**
	 * Guards RecentAdd so the recent-view request goes out once per item; NewItem_PlayStart clears
	 * it.
	 */
	private boolean mSendRecentchk = false;
	private AQuery mAq;
	private WindowManager mWindowManager;
	private MediaInfo mSelectedMedia;
	/**
	 * Orientation last reported to onConfigurationChanged; ShowMenuView uses it to pick the
	 * landscape or portrait bottom menu for type 0 items.
	 */
	private boolean mScnConfiguration_Land = false;
	/**
	 * True while the user drags a seek bar; both progress timers then leave the bars alone so the
	 * thumb does not jump under the finger.
	 */
	private boolean mSeekBarTouchChk = false;
	private ChannelListItem mChannelItem = null;
	/**
	 * Maps a resolution height (1080, 720, 480, 360, 240) to the stream URL for it; SetResolution
	 * and SetResolutionNone fill it and SetVideoResolPath reads it when the user picks a row.
	 */
	private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();
	private PlayFolderListDialog mPlayFolderListDialog;
	/**
	 * Request timeout in milliseconds handed to the Dawin player when it is created.
	 */
	private int mAdRequestTime;
	private Context mContext = null;
	private View mContextView = null;
	/**
	 * Stays false for 1.2 seconds after onCreate; onBackPressed ignores back presses until it
	 * turns true.
	 */
	private boolean mConfigurationChk = false;
	/**
	 * Ensures SendADLog reports once per item; NewItem_PlayStart clears it.
	 */
	private boolean mSendAniLogChk = false;
	/**
	 * Position in milliseconds captured by SetResultData before the popup closes.
	 */
	private int mVideoviewRequestCurPosition = 0;
	/**
	 * Number of retries mLoopRunnable has made for the current player; preparePlayer resets it
	 * when it builds a new player and releasePlayer resets it on release.
	 */
	private int mErrorRePlayerCnt = 0;
	/**
	 * Posts the delayed player retries and the 1.2 second settle flag; releasePlayer removes
	 * pending retries from it.
	 */
	private Handler mLoophandler = new Handler();
	private LogoutBroadcastReceiver mLogoutReceiver;

	/**
	 * Decoded video size from onVideoSizeChanged_local; both stay 0 until the first size report,
	 * and setScreenResize falls back to fixed boxes while they are 0.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	/**
	 * Empty track list attached to each MediaInfo sent to the Cast receiver.
	 */
	private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
    private VideoCastConsumer mLoalCastConsumer = null;

	/**
	 * Slot codes filled in showDawinAD and passed to DawinAdPlayer.showAd.
	 */
	private String mGcd;
	private String mPcd;
	private String mScd;
	private String mCcd;
	private String mMcd;
	/*************************************************************
	 * exo
	 *************************************************************/

	private DemoPlayer mPlayer;
	/**
	 * True right after preparePlayer builds a DemoPlayer so prepare runs once; mLoopRunnable
	 * clears it after a retry.
	 */
	private boolean mPlayerNeedsPrepare;

	/**
	 * Local progress timer; a cancelled Timer cannot be rescheduled, so updateMediaProgress always
	 * creates a new one.
	 */
	private Timer mUpdateTimer;
	private Timer mUpdateCastTimer;
	/**
	 * Position recorded by releasePlayer just before the player is released.
	 */
	private long mReturnPlayPosition;
	/**
	 * Start position in milliseconds for the next player; preparePlayer seeks to it before
	 * preparing. VideoPlayChk asks for a pre-roll ad only while it is 0.
	 */
	private long mplayerPosition;

	/**
	 * Stream URI the next player is built for; PlayMovie sets it, and VideoPlayNextAction sets it
	 * before showing an ad so onResume can still rebuild a player.
	 */
	private Uri contentUri;

	/**
	 * Caching flags passed to each AQuery image load.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;
	private AudioCapabilities audioCapabilities;

	/**
	 * Cast duration and position sampled while the receiver is playing; updateCastMediaProgress
	 * compares them to detect the end of the item, and PlayMovie zeroes them for each new cast
	 * item.
	 */
	private long mplaylist_cast_durationtime = 0;
	private long mplaylist_cast_currenttime = 0;

	private MediaController mediaController;

	/**
	 * The TextureView's SurfaceTexture and the Surface wrapping it, both set by
	 * onSurfaceTextureAvailable; preparePlayer attaches mSurface to each new player.
	 */
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;

	/**
	 * Shared container for either ad view; while it is VISIBLE, onPrepared keeps the prepared
	 * video hidden and paused.
	 */
	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;
	private LoadingProgressView mPrismADLoading = null;
	/**
	 * Every terminal ad event ends in hidePrismAD, which removes the ad and starts the main video;
	 * only onAdStart and onAdPrepared keep the ad running.
	 */
	private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener = new PrismADPLayout.PrismADPLayoutListener() {

		@Override
		public void onReqNative(JSONObject jsonObject) {
			hidePrismAD();
		}

		@Override
		public void onAdVideoLoadError() {
			// Reset so RecentAdd reports that no ad was watched.
			mADViewCnt = 0;
			hidePrismAD();
		}

		@Override
		public void onAdStart() {
			mADViewCnt = 1;
			if (mPrismADLoading != null)
				mPrismADLoading.setVisibility(View.GONE);
		}

		@Override
		public void onAdSkipped(int remainTime) {
			hidePrismAD();
		}

		@Override
		public void onAdRequestFail(String message) {
			mADViewCnt = 0;
			hidePrismAD();
		}

		@Override
		public void onAdPrepared() {
			mADViewCnt = 1;
			if (mPrismADLoading != null)
				mPrismADLoading.setVisibility(View.GONE);
			if (mPrismADLayout != null) {
				// Ad playback is started here once the layout reports the ad prepared.
				mPrismADLayout.start();
			}
		}

		@Override
		public void onAdNo() {
			hidePrismAD();
		}

		@Override
		public void onAdCompletion() {
			hidePrismAD();
		}

		@Override
		public void onAdClicked(int position) {
			hidePrismAD();
		}

		@Override
		public void onNativeListItem(JSONObject jsonObject, boolean flag) {
		}
	};

	/**
	 * Loading view and player of the Dawin ad; hideDawinAD and onPause drop them.
	 */
	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;

	/**
	 * Registered in onCreate for the logout action and unregistered by onDestroy; on logout it
	 * runs onDestroy, which also stops Cast playback and removes the cast consumers.
	 */
	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
				onDestroy();
			}
		}
	}

	// Retries preparing the player a few times, then gives up and reports the stream error
	private Runnable mLoopRunnable = new Runnable() {

		@Override
		public void run() {
			// Counts retries for the current player: calls 1 to 4 prepare the same DemoPlayer
			// again, and the fifth call gives up. Only the renderer initialization error handler
			// posts this runnable, one second after each failure.
			mErrorRePlayerCnt++;

			if (mErrorRePlayerCnt < 5) {
				// releasePlayer removes this runnable from mLoophandler before nulling mPlayer, so
				// a queued retry does not run against a released player.
				mPlayer.prepare();
				mPlayerNeedsPrepare = false;
			} else {
				if (mPlayer != null) {
					// The failing position is sent as a duration bucket by SendStreamErrorLog
					// before the player is released.
					SendStreamErrorLog(mPlayer.getCurrentPosition());
				}
				releasePlayer();
				if (mvideo_load_progressBar.getVisibility() == View.VISIBLE)
					mvideo_load_progressBar.setVisibility(View.GONE);

				Toast.makeText(mContext,
						mContext.getString(R.string.main_no_channelList),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private DemoPlayer.InternalErrorListener mErrorListener_popup = new DemoPlayer.InternalErrorListener() {

		@Override
		public void onRendererInitializationError(Exception e) {
			Log.e("hsw_chk", "onError act onRendererInitializationError");
			mLoophandler.postDelayed(mLoopRunnable, 1000);
		}

		@Override
		public void onLoadError(int sourceId, IOException e) {
			Log.e("hsw_chk", "onError onLoadError");
		}

		@Override
		public void onDrmSessionManagerError(Exception e) {
			Log.e("hsw_chk", "onError onDrmSessionManagerError");
		}

		@Override
		public void onDecoderInitializationError(
				MediaCodecTrackRenderer.DecoderInitializationException e) {
			Log.e("hsw_chk", "onError onDecoderInitializationError");
		}

		@Override
		public void onCryptoError(MediaCodec.CryptoException e) {
			Log.e("hsw_chk", "onError onCryptoError");
		}

		@Override
		public void onAudioTrackWriteError(AudioTrack.WriteException e) {
			Log.e("hsw_chk", "onError onAudioTrackWriteError");
		}

		@Override
		public void onAudioTrackInitializationError(
				AudioTrack.InitializationException e) {
			Log.e("hsw_chk", "onError onAudioTrackInitializationError");
		}
	};

	/**
	 * Records where a touch went down and, on any upward move, shrinks the video base to 80
	 * percent and resizes the popup; returning true consumes every event on the touch layer.
	 */
	private View.OnTouchListener mVideoBaseTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("hsw_chk", "touch ACTION_DOWN");
				mOldX = x;
				mOldY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("hsw_chk", "touch ACTION_MOVE");

				// Dragging upwards shrinks the video view
				if (mOldY - y > 0) {
					// Scale is applied around the view's pivot, so the layout box keeps its size
					// and only the drawing shrinks.
					mvideo_videoviewbase.setScaleX(0.8f);
					mvideo_videoviewbase.setScaleY(0.8f);
					
					// Places the root directly at left 0, top 400, right 500 and bottom 1500
					// pixels within its parent.
					mvideo_videoviewRoot.layout(0, 400, 500, 1500);
					
					// Popup width and height are set in pixels to 400 by 1100.
					mPopupWindow.setWidth(400);
					mPopupWindow.setHeight(1100);
				}

				break;
			case MotionEvent.ACTION_UP:
				Log.i("hsw_chk", "touch ACTION_UP");
				break;
			}

			// Consuming ACTION_DOWN is what makes the following MOVE and UP events arrive at this
			// listener.
			return true;
		}
	};

	/**
	 * Set to this by initLayouts so the anonymous touch listener can resize the popup.
	 */
	private PopupWindow mPopupWindow = null;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, compared against each ACTION_MOVE.
	 */
	private int mOldX = 0;
	private int mOldY = 0;
	/**
	 * Index in mPlayListVideoData of the item playing; setPlaylistView only searches for the
	 * current item while it is 0, and prev, next and auto-advance step from it.
	 */
	private int mPlayVideoIndex = 0;


	/**
	 * Header view of mvideo_videolist for the current item; AddVideoInfo removes the previous one
	 * before inflating a new one, so the list holds one header at a time.
	 */
	private View mInfoView = null;
	/**
	 * Whether the playlist rather than the comment list is shown; setScreenResize(false) restores
	 * that choice after full screen.
	 */
	private boolean mPlaylistMode = false;

	private Activity mActivity;
	
	/**
	 * One listener serves every clickable view, picking the action by comparing the clicked view
	 * with each field.
	 */
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        
		@Override
		public void onClick(View v) {
			
			// A tap on the video area toggles the menus; while a Cast device is connected the tap
			// never hides them, since no local picture is being shown.
			if (v == mvideo_videoview_layout){

				// The menu counts as showing when either bottom menu variant is visible.
				if (mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE ||
						mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
					if (mCastManager != null) {

						if (!mCastManager.isConnected()) {

							HideMenuView();

						}
						return;
					} else {
						HideMenuView();
					}
					return;
				}else {
					ShowMenuView();
				}
				
			}else if (v == mvideo_backView){
				
				// The position is captured before dismiss, whose listener then runs onPause,
				// onStop and onDestroy.
				SetResultData();
				
				
				dismiss();
				
			}else if (v == mvideo_screen_resize){
				
				if (mScreenReseze_full){
					setScreenResize(false);
				}else{
					setScreenResize(true);
				}
				
			}else if (v == mvideo_screen_lock){
				
				setScreenlock();
				
			}else if (v == mvideo_playpause_img){

				// With a cast manager present, the local player is driven only while no device is
				// connected; otherwise play and pause go to the receiver.
				if (mCastManager != null){

					if (!mCastManager.isConnected()) {

						if (mPlayer != null){

							if (mPlayer.getPlayerControl().isPlaying()){

								mPausePlayState = "pause";
								mPlayer.getPlayerControl().pause();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);

							}else if (!mPlayer.getPlayerControl().isPlaying()){

								// After an ended item, play restarts it from position 0, so
								// NewItem_PlayStart reloads its info and VideoPlayChk may request
								// a pre-roll ad again.
								if (misReplay){

									NewItem_PlayStart(mChannelItem,0);

								}else {
									mPausePlayState = "star";
									mPlayer.getPlayerControl().start();
									mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);

								}
							}

						}

					}else{

						// Cast calls can throw while the session changes; the error is swallowed
						// and the icon keeps its state.
						try {

							// 2 = playing, 3 = paused
							if(mCastManager.getPlaybackStatus() == 2){

								mCastManager.pause();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);

							}else if(mCastManager.getPlaybackStatus() == 3){

								mCastManager.play();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);

							}

						} catch (Exception e) {
						}


					}


				}else {
					// Same toggle as above when no cast manager instance exists.
					if (mPlayer != null){
						if (mPlayer.getPlayerControl().isPlaying()){
							mPausePlayState = "pause";
							mPlayer.getPlayerControl().pause();
							mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
						}else if (!mPlayer.getPlayerControl().isPlaying()){
							if (misReplay){
								NewItem_PlayStart(mChannelItem,0);
							}else {
								mPausePlayState = "start";
								mPlayer.getPlayerControl().start();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
							}
						}
					}
				}
			}else if (v == mvideo_prev_img){
				
				// Prev
				if ((mPlayVideoIndex-1) >= 0){
					// Direction -1 makes PlayListVideoStateChk skip backwards over rows that
					// cannot be played.
					PlayListVideoStateChk((mPlayVideoIndex-1),-1);
				}
				
			}else if (v == mvideo_next_img){
				
				// Next
				if (mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)){
					PlayListVideoStateChk((mPlayVideoIndex+1),1);
				}
				
			}else if (v == mvideo_resol_txt_land || v == mvideo_resol_txt_port){
				// Resets the hide countdown so the resolution chooser is not hidden by the next
				// few progress ticks.
				mMenuShowCnt = 0;
				if (mvideo_resol_select_layout.getVisibility() == View.VISIBLE){
					mvideo_resol_select_layout.setVisibility(View.GONE);
				}else{
					mvideo_resol_select_layout.setVisibility(View.VISIBLE);
				}
				
			}else if (v == mvideo_resol_layout_1080){
				// The choice is kept in an application-wide field; NewItem_PlayStart uses it as
				// the JSON key when picking the URL of later items.
				PandoraPlusApplication.PLAYER_RESOL = "1080";
				SetVideoResolPath(1080);
				HideMenuView();
			}else if (v == mvideo_resol_layout_720){
				PandoraPlusApplication.PLAYER_RESOL = "720";
				SetVideoResolPath(720);
				HideMenuView();
			}else if (v == mvideo_resol_layout_480){
				PandoraPlusApplication.PLAYER_RESOL = "480";
				SetVideoResolPath(480);
				HideMenuView();
			}else if (v == mvideo_resol_layout_360){
				// The 360 row stores "336" because that is the key under which SetResolution and
				// NewItem_PlayStart read the 360 entry of the resolution JSON.
				PandoraPlusApplication.PLAYER_RESOL = "336";
				SetVideoResolPath(360);
				HideMenuView();
			}else if (v == mvideo_resol_layout_240){
				PandoraPlusApplication.PLAYER_RESOL = "240";
				SetVideoResolPath(240);
				HideMenuView();
			}else if (v == mvideo_playlist_showbtn){

				// Switches between the comment list and the playlist; mPlaylistMode records the
				// choice for setScreenResize.
				if (mvideo_videolist.getVisibility() == View.GONE){
					mPlaylistMode = false;
					mvideo_videolist.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.GONE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
				}else {
					mPlaylistMode = true;
					mvideo_videolist.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
				}

			}else if (v == mvideo_channel_row_report){

				// The selected reason index is not used; reportVideo sends the program id and the
				// channel owner.
				if (isLoginChk()){
					Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(mContext);
					report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {
						@Override
						public void ok(int selitem) {
							String prgId = mChannelItem.getPrgId();
							String chUserId = mChannelItem.getUserId();
							reportVideo(null,prgId,chUserId);
						}

						@Override
						public void cancel() {

						}
					});
					report_dialog.show();
				}


			}else if (v == mvideo_channel_row_like_btn){

				// Likes need a signed-in user and a current item.
				if (!isLoginChk() || mChannelItem == null) return;

				likeItem();
				
			}else if (v == mvideo_channel_row_share_btn){

				if (!isLoginChk() || mChannelItem == null) return;

				ShareItem();

			}else if (v == mvideo_channel_row_comment_btn){

				// Scrolls the header so only its comment section remains: with a header 1200 px
				// tall and a comment layout 200 px tall, setSelectionFromTop(0, -1000) moves 1000
				// px above the top, leaving the bottom 200 px visible.
				if (mInfoView != null){

					int h = mInfoView.getHeight()-mvideo_channel_row_comment_layout.getHeight();
					mvideo_videolist.setSelectionFromTop(0, -h);

				}
				
			}else if (v == mvideo_channel_row_playlistadd_btn) {

				// The position argument is ignored for the "item" type, which uses the current
				// item.
				PlayListAdd_folder_chk(-1, "item");
				
			}else if (v == mvideo_channel_row_channel_name
					|| v == mvideo_channel_row_img){

				ChannelClick();

			}else if (v == mvideo_channel_row_subscrbe_btn_y){
				
				// Both subscribe buttons call SubscribeChannel, which flips the state based on the
				// item's current subscription.
				if (isLoginChk()){
					SubscribeChannel();
				}
				
			}else if (v == mvideo_channel_row_subscrbe_btn_n){
				
				if (isLoginChk()){
					SubscribeChannel();
				}

			}else if (v == mvideo_channel_row_comment_write){

				if (isLoginChk()){

					// The activity is started from the host activity, so the result only comes
					// back here if the host forwards onActivityResult.
					Intent i = new Intent(mContext,CommentWriteActivity.class);
					String prgId = mChannelItem.getPrgId();
					String chUserId = mChannelItem.getUserId();
					String title = mChannelItem.getTitle();

					i.putExtra("chUserId", chUserId);
					i.putExtra("prgId", prgId);
					i.putExtra("title", title);

					mActivity.startActivityForResult(i, REQUEST_COMMENT_WRITE);
				}
				
			}else if (v == mvideo_playlist_name || v == mvideo_playlist_chname){

				// play list title click
							
				if (mvideo_playlist == null || mvideo_playlist.getVisibility() != View.VISIBLE) return;

				// Jumps the playlist so the playing item is the first visible row.
				mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
			
			}
			
			
		}
	};

    /**
     * A MediaPlayer listener that onStateChanged_local calls directly with null on STATE_ENDED, so
     * the argument must not be used.
     */
    MediaPlayer.OnCompletionListener mOnCompleteListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			
			ShowMenuView();
			
			if (mvideo_load_progressBar != null && mvideo_load_progressBar.getVisibility() == View.VISIBLE){
	    		 mvideo_load_progressBar.setVisibility(View.GONE);
			}
			
			if (mUpdateTimer != null){
				mUpdateTimer.cancel();
			}
			
			// Plays the next loaded playlist item if there is one; otherwise pauses, shows the
			// play icon and arms replay.
			if (mvideo_playlist != null &&
    				mPlayListVideoData != null && mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)){
				PlayListVideoStateChk((mPlayVideoIndex+1),1);
		    }else{
				mPlayer.getPlayerControl().pause();
				mvideo_playpause_img.setVisibility(View.VISIBLE);
				mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
				misReplay = true;
		    }
		}
	};


	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			try{

				int bufferTime = (int)(mp.getDuration() * (percent/100f));
				mvideo_seekBarProgress_land.setSecondaryProgress(bufferTime / 1000);
				mvideo_seekBarProgress_port.setSecondaryProgress(bufferTime / 1000);

			}catch (Exception e){
			}
		}
	};

	/**
	 * Shared by both seek bars, whose progress is in seconds because StartVideo sets their max
	 * from the runtime in seconds; seeks multiply by 1000 to get milliseconds.
	 */
	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Not connected means the local player seeks; connected means the receiver seeks and
			// resumes playing.
			if (!mCastManager.isConnected()){

				if (mPlayer != null){
					mPlayer.seekTo(seekBar.getProgress() * 1000);
					// If there is no player the drag flag stays set, so the progress timer keeps
					// leaving the bar alone.
					mSeekBarTouchChk = false;
				}
			}else{
				try {
					mCastManager.seekAndPlay(seekBar.getProgress() * 1000);
					mSeekBarTouchChk = false;
				}catch (Exception e){
					LogUtil.e("cast seekbar error");
				}
			}
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mSeekBarTouchChk = true;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Runs for timer updates and drags alike; progress 75 becomes 75000 ms and reads
			// "01:15".
			mvideo_textViewPlayed_land.setText(GetTimeFormat2((progress*1000)));
			mvideo_textViewPlayed_port.setText(GetTimeFormat2((progress*1000)));
			// Dragging resets the hide countdown so the menu stays up during a seek.
			if (mSeekBarTouchChk){
				mMenuShowCnt = 0;
			}
			
		}
	};
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener(){
    	@Override
		public boolean onError(MediaPlayer mp, int what, int extra){
			return true;
		}
    };
	
	/**
	 * Comment paging: the total count shown in the header, the total page count from the server,
	 * and the 1-based page last requested.
	 */
	private int mCommentListTotalCnt = 0;
	private int mCommentListTotalPageCnt = 0;
	private int mCommentListPage = 1;
	
	/**
	 * Playlist paging and source: page counter, total pages, folder owner, id and name, and the
	 * list type; onCreate always sets the type to "playlist" and RelationNewItem_Play clears it.
	 */
	private int mPlayListCurrentPage = 1;
	private int mPlayListTotalPage = 0;
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistlisttype = null;
	
	/**
	 * Folder size shown as the denominator in "index/count".
	 */
	private int mPlaylistFolderItemCnt = 0;
	private Boolean mPlaylistIsOwnChannel = false;
	/**
	 * In-flight guards for the playlist, comment and related-video loads, set when a request
	 * starts and cleared in its onPostExecute.
	 */
	private boolean mIsMorePlaylistStart = false;
	private boolean mIsMoreCommentlistStart = false;
	private boolean mIsMoreRelationlistStart = false;
	
	/**
	 * Per comment position, the like state last known to the server; commentLikeHandler compares
	 * it with the current state to decide whether a request is needed.
	 */
	private HashMap<Integer,Boolean> map = new HashMap<Integer,Boolean>();
	/**
	 * First comment position tapped since the last debounced send, or -1 when none.
	 */
	private int beforeLikePos = -1;
	
	/**
	 * Runs commentLikeHandler for the delayed comment-like messages that Commentlike queues.
	 */
	Handler commentlikeHandler = new Handler(new commentLikeHandler());

	/**
	 * Runs LikeHandler for the delayed video-like message queued by likeItem.
	 */
	Handler likeHandler = new Handler(new LikeHandler());

	/**
	 * One Toast reused by showToastMsgUpdate so a new message replaces the one on screen.
	 */
	private Toast m_ToastMessage = null;

	/**
	 * Installed on each new player by preparePlayer; only renderer initialization errors lead to a
	 * retry, the others are only logged.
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
	  * Stores the item, host activity and log types, then calls the PopupWindow method, which sets
	  * the content, runs onCreate and applies the size with focus off.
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
	  * An ordinary method named like the superclass constructor; it switches mContext to the
	  * content view's context, sets the content, runs onCreate, then applies width, height and
	  * focus even when onCreate dismissed early.
	  */
	 public void PopupWindow(View contentView, int width, int height,
				boolean focusable){
			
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
	  * Validates the item, builds the views and cast consumer, adds list footers, loads the first
	  * playlist page in playlist mode and registers the logout receiver. Playback is not started
	  * here; it begins when the TextureView's surface becomes available.
	  */
	 public void onCreate() {
		 mAq = new AQuery(mContext);
		 mediaController = new MediaController(mContext);
		 try {
			 mplayerPosition = 0L;
			 try {
				 // Any exception while reading playlist data, such as a count that Integer.valueOf
				 // cannot parse or a null item, drops to non-playlist mode in the catch below.
				 mPlaylistChUserId = mChannelItem.getPackagePlaylistfolerUserid();
				 mPlaylistFolderId = mChannelItem.getPackagePlaylistfolerid();
				 mPlaylistFolderName = mChannelItem.getPackagePlaylistfolername();
				 mPlaylistFolderItemCnt = Integer.valueOf(mChannelItem.getPackagePlaylistfolderItemcnt());
				 mPlayVideoIndex = 0;
				 mPlaylistIsOwnChannel = false;
				 try {
					 // The list type always ends as "playlist" here, so getPlaylistVideo takes its
					 // playlist request path for the first item.
					 mPlaylistlisttype = "playlist";
					 if (mPlaylistlisttype == null) {
						 mPlaylistlisttype = "playlist";
					 }
				 } catch (Exception e1) {
					 mPlaylistlisttype = "playlist";
				 }
				 // Playlist mode needs all three of owner, folder id and folder name.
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
			 // An item without a stream URL is refused with a toast and the popup is dismissed; a
			 // null item throws instead and lands in the catch below, which also dismisses.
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
		 initLayouts();
		 // The cast manager is a shared singleton; the local consumer built below is registered in
		 // onResume and removed in onDestroy.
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
				 // onDestroy stops cast playback, removes the consumers and unregisters the logout
				 // receiver; it does not dismiss the popup.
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
		 // The route button is attached now but hidden until ShowMenuView finds a connection or an
		 // available route.
		 mCastManager.addMediaRouterButton(mVideo_castBtn);
		 mVideo_castBtn.setVisibility(View.GONE);
		 // The mobile-network warning is shown once per process, tracked by an application-wide
		 // flag.
		 if (PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.mobile
				 && !PandoraPlusApplication.ShowNetworkChkMessage) {
			 showToastMsgUpdate(mContext.getString(R.string.setting_wifionlyplay_txt1));
			 PandoraPlusApplication.ShowNetworkChkMessage = true;
		 }
		 // The application-wide cast flag starts false for each popup; the local consumer sets it
		 // true on connect.
		 PandoraPlusApplication.IsCastConnected = false;
		 HideMenuView();
		 mCommentFooterMore = new FooterMoreView(mContext);
		 mCommentFooterMore.setVisibility(View.GONE);
		 // Footers are added here, before AddVideoInfo and setCommentListView set adapters; older
		 // Android versions reject addFooterView once an adapter is set.
		 mvideo_videolist.addFooterView(mCommentFooterMore);
		 // The playlist footer and the first playlist page exist only in playlist mode;
		 // mFooterMore stays null otherwise.
		 if (mPlaylistMode) {
			 mFooterMore = new FooterMoreView(mContext);
			 mFooterMore.setVisibility(View.GONE);
			 mvideo_playlist.addFooterView(mFooterMore);
			 getPlaylistVideo();
		 }
		 mLogoutReceiver = new LogoutBroadcastReceiver();
		 mContext.registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
		 Appirater_ChkEvent();
		 // Dismissal tears down in order: onPause releases the cast UI counter and ads, onStop
		 // saves the position and releases the player and timer, onDestroy unregisters the
		 // receiver and stops cast.
		 setOnDismissListener(new PopupWindow.OnDismissListener() {
			 @Override
			 public void onDismiss() {
				 onPause();
				 onStop();
				 onDestroy();
			 }
		 });
	 }

	 /**
	  * Hides the video surface, makes sure the ad container and a fresh loading view exist, builds
	  * the Prism layout once, adds both views and requests a pre-roll; the listener's callbacks
	  * decide when the ad ends.
	  */
	 private void showPrismAD() {
		 if (msurfaceView != null) {
			 msurfaceView.setVisibility(View.GONE);
		 }
		 if (mADPLayoutBase == null) {
			 mADPLayoutBase = (RelativeLayout) mContextView.findViewById(R.id.video_adlayoutbase);
		 }
		 // A leftover loading view is hidden and replaced so only the new one is added below.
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
			 // Integer division comes first: a width of 1080 gives 1080 / 16 = 67, times 9 = 603
			 // px rather than 607.
			 int Height = displayMetrics.widthPixels / 16 * 9;
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
			 mPrismADLayout.setLayoutParams(params);
		 }
		 // The views are added on every call; hidePrismAD removes all of them and nulls
		 // mPrismADLayout, so the next call builds a new layout.
		 mADPLayoutBase.addView(mPrismADLayout);
		 mADPLayoutBase.addView(mPrismADLoading);
		 mPrismADLayout.setVisibility(View.VISIBLE);
		 // The request URL appends channel, category, IP, country and browser parameters to the
		 // tag; only the category comes from the item, country is fixed and the other values are
		 // empty.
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
		 // The skip label text carries one %d placeholder and is handed to setSkipView together
		 // with the skip layout and its text view id.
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
	  * Ends the Prism ad: stops its timer, drops it and calls PlayMovie for the item's stream,
	  * then empties and hides the container. PlayMovie resets mPlayerState to "none", so the start
	  * check below only applies when no ad layout was left; after PlayMovie, onPrepared starts the
	  * new player because the container is gone.
	  */
	 private void hidePrismAD() {
		 if (mADPLayoutBase != null) {
			 if (mPrismADLayout != null) {
				 mPrismADLayout.onDestroyTimer();
				 mPrismADLayout = null;
				 // contentUri was already set by VideoPlayNextAction, but PlayMovie takes the
				 // item's URL again and rebuilds the player.
				 PlayMovie(mChannelItem.getVodUrl());
			 }
			 mPrismADLoading = null;
			 mADPLayoutBase.removeAllViews();
			 mADPLayoutBase.setVisibility(View.GONE);
		 }
		 if (mPlayer != null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying()) {
			 StartVideo();
		 }
	 }

	 /**
	  * Same setup as showPrismAD for the Dawin player: hides the video, prepares the container and
	  * loading view, and on first use creates the player, starts the ad and wires the finish and
	  * error listeners.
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
			 // The player, its listeners and the showAd call are created only while mDawinPlayer
			 // is null; hideDawinAD nulls it, so each ad gets a new player.
			 if (mDawinPlayer == null) {
				 mDawinPlayer = new DawinAdPlayer(mContext);
				 mDawinPlayer.setDawinServerType(20000);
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
							 case DawinAdPlayer.AD_FINISH_ACTION_COMPLETE:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_ACTION_SKIP:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_SCREEN_CLICK:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_ACTION_BUTTON_CLICK:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_CALL_ACTION:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_NO_APPLICABLE_AD:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_BACK_KEY_PRESSED:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_AFTER_ACTION:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_BY_SNS_SHARE:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_OTHER_REASON:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_AFTER_SNS_SHARE:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_BY_TICKER:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_AFTER_TICKER:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_NETWORK_DISCONNECTED:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_AD_INFO_RECEIVE_FAIL:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_OTHER_ERROR:
								 hideDawinAD(true);
								 break;
							 case DawinAdPlayer.AD_FINISH_AD_REQUEST_TIMEOUT:
								 hideDawinAD(true);
								 break;
							 default:
								 break;
						 }
					 }
				 });
				 // A playback error ends the ad the same way as a normal finish.
				 mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
					 @Override
					 public void onError(MediaPlayer mp, int what, int extra) {
						 hideDawinAD(true);
					 }
				 });
				 DisplayMetrics displayMetrics = new DisplayMetrics();
				 mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				 int Width = displayMetrics.widthPixels;
				 // 16:9 box from the screen width, e.g. 1080 px wide gives 603 px high after
				 // integer division.
				 int Height = displayMetrics.widthPixels / 16 * 9;
				 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
				 mDawinPlayer.setLayoutParams(params);
			 }
			 mADPLayoutBase.addView(mDawinPlayer);
			 mDawinPlayer.setVisibility(View.VISIBLE);
		 }
	 }

	 /**
	  * Ends the Dawin ad like hidePrismAD: pause, destroy, play the item's stream, clear the
	  * container; isstart gates the final start of an already ready player and is true at every
	  * call shown.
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
		 if (isstart && mPlayer != null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying()) {
			 StartVideo();
		 }
	 }

    /**
     * Registers the shared and local cast consumers and increments the cast UI counter that
     * onPause decrements, keeps the screen on and resumes the Dawin ad. When onStop released the
     * player, it rebuilds one at the saved position, but only while no Cast device is connected.
     */
    public void onResume()
    {
        mCastManager = VideoCastManager.getInstance();
        if (mCastManager != null)
        {
            mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
            mCastManager.addVideoCastConsumer(mLoalCastConsumer);
            mCastManager.incrementUiCounter();
        }

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if( mDawinPlayer != null )
            mDawinPlayer.onResume();

        if( (mCastManager==null || !mCastManager.isConnected()) ) { // 화면 들어올때만
            // After onStop, mPlayer is null and contentUri still points at the stream, so this
            // resumes the saved position; during an ad the same path prepares the stream behind it
            // and onPrepared keeps it paused.
            if (contentUri != null && mPlayer == null ) {
                mplayerPosition = mPlayerCurrentTime_act_state;
                preparePlayer();
                mvideo_playpause_img.setVisibility(View.GONE);
                mvideo_load_progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored during the first 1.2 seconds; it records the position and runs onDestroy but does
     * not dismiss the popup. The cast timer also calls it when the last item ends on the receiver.
     */
    public void onBackPressed()
    {
        if( mConfigurationChk ) {
            SetResultData();
            onDestroy();
        }
    }

    /**
     * Safe to run more than once: the receiver field is nulled after unregistering and the cast
     * timer field after cancelling. Logout, cast disconnect, back and dismissal all reach it.
     */
    public void onDestroy()
    {
        if(mLogoutReceiver!=null) {
            mContext.unregisterReceiver(mLogoutReceiver);
            mLogoutReceiver = null;
        }
        if( mUpdateCastTimer != null ) {
            mUpdateCastTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue.
            mUpdateCastTimer.purge();
        }
        mUpdateCastTimer = null;

        if (mCastManager != null)
        {
            // Stop errors are swallowed so the consumers are still removed.
            try {
                mCastManager.stop();
            }
            catch(Exception e){};

            // remove the application-specific cast consumer
            mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
            mCastManager.removeVideoCastConsumer(mLoalCastConsumer);
        }
    }

    public void onPause()
    {
        // Pairs with the incrementUiCounter call in onResume.
        if (mCastManager != null)
            mCastManager.decrementUiCounter();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The Prism ad is stopped but its reference is kept until onStop or a new item drops it.
        if( mPrismADLayout!=null ) {
            mPrismADLayout.forceStop();
        }
        // The Dawin ad is only paused here; onResume hands it on, which ends it and plays the video.
        if( mADPLayoutBase != null && mDawinPlayer != null ) {
            mDawinPlayer.onPause();
        } else if( mADPLayoutBase != null ) {
            try {
                if( mDawinPlayer!=null ) {
                    mDawinPlayer.onPause();
                    mDawinPlayer.onDestroy();
                    mDawinPlayer = null;
                }
                mDawinADLoading = null;
                mADPLayoutBase.removeAllViews();
                mADPLayoutBase.setVisibility(View.GONE);
            }
            catch(Exception e) { ; }
            finally {
                mDawinADLoading = null;
                if( mADPLayoutBase != null ) {
                    mADPLayoutBase.removeAllViews();
                    mADPLayoutBase.setVisibility(View.GONE);
                }
            }
        }

    }

    public void onStop()
    {
        // The position is read before releasePlayer nulls mPlayer, so onResume can rebuild at the
        // same point.
        if( mPlayer!=null ) {
            mPlayerCurrentTime_act_state = mPlayer.getCurrentPosition();
        }
        if( mPrismADLayout!=null ) {
            mPrismADLayout.forceStop();
            mPrismADLayout = null;
        }

        releasePlayer();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        UpdateTimerClear();
    }

    /**
     * The host activity forwards this. Type 0 items get the whole screen in landscape, e.g. 1920
     * by 1080, and a 16:9 box in portrait, e.g. 1080 by 603; the bottom menu variant switches only
     * if a menu was already showing.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int phoneWidth = metrics.widthPixels;
        int phoneHeight = metrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScnConfiguration_Land = true;
            if (mChannelItem.getVideoType() == 0 && mChannelItem.getVideoType() == 0) {
                msurfaceView.getLayoutParams().width = phoneWidth;
                msurfaceView.getLayoutParams().height = phoneHeight;
            }
            if( mvideo_bottommenu_layout_land.getVisibility()==View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility()==View.VISIBLE )
            {
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScnConfiguration_Land = false;
            if (mChannelItem.getVideoType() == 0) {
                msurfaceView.getLayoutParams().width = phoneWidth;
                msurfaceView.getLayoutParams().height = phoneWidth/16*9;
            }

            if( mvideo_bottommenu_layout_land.getVisibility()==View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility()==View.VISIBLE )
            {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }
        }
        // Reapplying the current screen mode last lets its sizing override the sizes set above.
        setScreenResize(mScreenReseze_full);
    }

    /**
     * Returns false at once for a guest and shows a dialog whose OK opens LoginActivity; the
     * dialog's answer does not change the return value.
     */
    private boolean isLoginChk() {
        boolean rst = true;
        LoginDataManager loginManager = LoginDataManager.getInstance();
        if(loginManager.getLoginData(mContext).isGuest()) {
            rst = false;
            DefaultDialog loginDialog = new DefaultDialog(mContext);
            loginDialog.setMsg(mContext.getResources().getString(R.string.login_chk_msg));
            loginDialog.setListener(new DefaultDialog.DefaultSelCallback() {

                @Override
                public void ok() {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    i.putExtra("login", true);
                    mContext.startActivity(i);
                }

                @Override
                public void cancel() {

                }
            });
            loginDialog.show();
        }
        return rst;
    }


    /**
     * Only stores the start position for the next preparePlayer; a running player is not moved.
     */
    public void seekTo(int pos)
    {
        mplayerPosition = (long)pos;
    }

    /**
     * Builds a DemoPlayer with an HLS renderer for contentUri when none exists, forwards its
     * events to the *_local methods, prepares it once, then attaches mSurface and requests
     * playback as soon as it is ready. contentUri must be set before this runs.
     */
    private void preparePlayer() {
        if (mPlayer == null) {
            String userAgent = Util.getUserAgent(mContext, "ExoPlayer");
            DemoPlayer.RendererBuilder rendererBuilder = new HlsRendererBuilder(mContext, userAgent, contentUri.toString(), mVideo_logview, audioCapabilities);
            mPlayer = new DemoPlayer(rendererBuilder);
            mPlayer.addListener(new DemoPlayer.Listener() {
                @Override
                public void onStateChanged(boolean playWhenReady, int playbackState) {
                    onStateChanged_local(playWhenReady, playbackState);
                }

                @Override
                public void onError(Exception e) {
                    onError_local(e);
                }

                @Override
                public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                    onVideoSizeChanged_local(width, height, pixelWidthHeightRatio);
                }
            });

            // Seeking before prepare makes playback begin at the stored position; after a
            // resolution switch at 90000 ms the new stream starts at 1:30.
            mPlayer.seekTo(mplayerPosition);
            mPlayerNeedsPrepare = true;
            mediaController.setMediaPlayer(mPlayer.getPlayerControl());
            mediaController.setEnabled(true);
            mPlayer.setInternalErrorListener(mErrorListener);
            // A load log is sent and the retry count reset only when a new player is built, not
            // when an existing one is reused.
            SendStreamLoadLog();
            mErrorRePlayerCnt = 0;
        }
        if (mPlayerNeedsPrepare) {
            mPlayer.prepare();
            mPlayerNeedsPrepare = false;
        }
        mPlayer.setSurface(mSurface);
        mPlayer.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        // The pending retry is removed before release so it cannot call prepare on a released
        // player.
        mLoophandler.removeCallbacks(mLoopRunnable);
        mErrorRePlayerCnt = 0;
        if (mPlayer != null) {
            mReturnPlayPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
            mPlayer = null;
        }
        if( msurfaceView!=null ) {
        }
    }

    /**
     * Mirrors the ExoPlayer state into mPlayerState. ENDED pins the bars to the duration and runs
     * the completion listener; READY sets full volume, restarts the progress timer and calls
     * onPrepared, which happens again after every rebuffer.
     */
    public void onStateChanged_local(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                mPlayerState = "buffering";
                break;

            case ExoPlayer.STATE_ENDED:
                text += "ended";
                mPlayerState = "ended";
                // Duration in milliseconds becomes seconds for the bar: 185000 gives 185 and the
                // label reads "03:05".
                mvideo_seekBarProgress_land.setProgress((int)(mPlayer.getDuration()/1000));
                mvideo_seekBarProgress_port.setProgress((int)(mPlayer.getDuration()/1000));
                mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getDuration()));
                mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getDuration()));
                if (mOnCompleteListener!=null)
                    mOnCompleteListener.onCompletion(null);
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                mPlayerState = "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                mPlayerState = "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                mPlayer.SetVolume(1f);
                updateMediaProgress();
                mPlayerState = "ready";
                onPrepared();
                break;
            default:
                text += "unknown";
                break;
        }
    }

    /**
     * Captures the current position for the caller before the popup closes; any failure records 0.
     */
    private void SetResultData()
    {
        try {
            if(mPlayer!=null) mVideoviewRequestCurPosition = (int)mPlayer.getCurrentPosition();
        }
        catch(Exception e) {
            mVideoviewRequestCurPosition = 0;
        }

    }

	
	/**
	 * Binds views from mContextView, builds the TextureView whose surface starts the first item,
	 * wires every click, scroll and seek listener to the shared handlers, and starts with the
	 * portrait bottom menu.
	 */
	private void initLayouts() {
	
		mPopupWindow = this;

		mvideo_videoviewRoot = (LinearLayout) mContextView
				.findViewById(R.id.video_videoviewRoot);

		mvideo_touchlayoutbase = (RelativeLayout) mContextView
				.findViewById(R.id.video_touchlayoutbase);
		mvideo_touchlayoutbase.setOnTouchListener(mVideoBaseTouchListener);

		mvideo_videoviewbase = (RelativeLayout) mContextView
				.findViewById(R.id.video_videoviewbase);
		mvideo_videoview_layout = (RelativeLayout) mContextView
				.findViewById(R.id.video_videoview_layout);
		mvideo_load_progressBar = (ProgressBar) mContextView
				.findViewById(R.id.video_load_progressBar);
		mvideo_load_progressBar.setVisibility(View.GONE);

		mvideo_backView = (ImageView) mContextView
				.findViewById(R.id.video_backView);
		mvideo_screen_resize = (ImageView) mContextView
				.findViewById(R.id.video_screen_resize);
		mvideo_screen_lock = (ImageView) mContextView
				.findViewById(R.id.video_screen_lock);

		msurface_view_layout = (RelativeLayout)mContextView
				.findViewById(R.id.surface_view_layout);
		msurfaceView = new TextureView(mContext);
		msurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				mSurfaceTexture = surface;
				mSurface = new Surface(mSurfaceTexture);
				// Runs each time the TextureView gets a surface, so a surface that is recreated
				// also restarts the current item through NewItem_PlayStart at mplayerPosition.
				NewItem_PlayStart(mChannelItem ,mplayerPosition);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if( mSurface != null )
				mSurface.release();
				if( mSurfaceTexture != null )
				mSurfaceTexture.release();
				// Returning false leaves releasing the SurfaceTexture to this listener, which is
				// done just above.
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
		});

		// The surface fills its layout until setScreenResize or onVideoSizeChanged_local sets
		// explicit sizes.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		msurfaceView.setLayoutParams(rlp);
		msurface_view_layout.addView(msurfaceView);


		mADPLayoutBase = (RelativeLayout) mContextView
				.findViewById(R.id.video_adlayoutbase);
		mvideo_topmenu_bg = (RelativeLayout) mContextView
				.findViewById(R.id.video_topmenu_bg);
		mvideo_bottommenu_bg = (RelativeLayout) mContextView
				.findViewById(R.id.video_bottommenu_bg);
		mvideo_playmenu_layout = (RelativeLayout) mContextView
				.findViewById(R.id.video_playmenu_layout);
		mvideo_playpause_img = (ImageView) mContextView
				.findViewById(R.id.video_playpause_img);
		mvideo_prev_img = (ImageView) mContextView
				.findViewById(R.id.video_prev_img);
		mvideo_next_img = (ImageView) mContextView
				.findViewById(R.id.video_next_img);
		
		// Prev and next stay hidden until ShowMenuView or setPlaylistView finds playlist data.
		mvideo_prev_img.setVisibility(View.GONE);
		mvideo_next_img.setVisibility(View.GONE);
		
		
		mvideo_bottommenu_layout_land = (RelativeLayout) mContextView
				.findViewById(R.id.video_bottommenu_layout_land);
		mvideo_textViewPlayed_land = (TextView) mContextView
				.findViewById(R.id.video_textViewPlayed_land);
		mvideo_seekBarProgress_land = (SeekBar) mContextView
				.findViewById(R.id.video_seekBarProgress_land);
		mvideo_textViewLength_land = (TextView) mContextView
				.findViewById(R.id.video_textViewLength_land);
		mvideo_resol_txt_land = (TextView) mContextView
				.findViewById(R.id.video_resol_txt_land);
		mvideo_bottommenu_layout_port = (RelativeLayout) mContextView
				.findViewById(R.id.video_bottommenu_layout_port);
		mvideo_textViewPlayed_port = (TextView) mContextView
				.findViewById(R.id.video_textViewPlayed_port);
		mvideo_seekBarProgress_port = (SeekBar) mContextView
				.findViewById(R.id.video_seekBarProgress_port);
		mvideo_textViewLength_port = (TextView) mContextView
				.findViewById(R.id.video_textViewLength_port);
		mvideo_resol_txt_port = (TextView) mContextView
				.findViewById(R.id.video_resol_txt_port);
		mvideo_resol_select_layout = (LinearLayout) mContextView
				.findViewById(R.id.video_resol_select_layout);
		mvideo_resol_select_layout.setVisibility(View.GONE);
		mvideo_resol_layout_1080 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_1080);
		mvideo_resol_selimg_1080 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_1080);
		mvideo_resol_seltxt_1080 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_1080);
		mvideo_resol_layout_720 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_720);
		mvideo_resol_selimg_720 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_720);
		mvideo_resol_seltxt_720 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_720);
		mvideo_resol_layout_480 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_480);
		mvideo_resol_selimg_480 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_480);
		mvideo_resol_seltxt_480 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_480);
		mvideo_resol_layout_360 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_360);
		mvideo_resol_selimg_360 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_360);
		mvideo_resol_seltxt_360 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_360);
		mvideo_resol_layout_240 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_240);
		mvideo_resol_selimg_240 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_240);
		mvideo_resol_seltxt_240 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_240);
		mvideo_castplay_msg = (TextView) mContextView
				.findViewById(R.id.video_castplay_msg);
		mvideo_castplay_msg.setVisibility(View.GONE);
		mvideo_playlist_info_layout = (RelativeLayout) mContextView
				.findViewById(R.id.video_playlist_info_layout);
		mvideo_playlist_name = (TextView) mContextView
				.findViewById(R.id.video_playlist_name);
		mvideo_playlist_chname = (TextView) mContextView
				.findViewById(R.id.video_playlist_chname);
		mvideo_playlist_showbtn = (RelativeLayout) mContextView
				.findViewById(R.id.video_playlist_showbtn);
		mvideo_playlist_showbtn.setOnClickListener(onItemClickListener); 
		mvideo_playlist = (ListView) mContextView
				.findViewById(R.id.video_playlist);
		mvideo_videolist = (ListView) mContextView
				.findViewById(R.id.video_videolist);
		
		mvideo_dataloading = (RelativeLayout) mContextView
				.findViewById(R.id.video_dataloading);
		mVideo_logview = (TextView) mContextView.findViewById(R.id.video_logview);
		
		
		mvideo_cast_titleimg = (ImageView) mContextView
				.findViewById(R.id.video_cast_titleimg);
		mVideo_castBtn = (MediaRouteButton)mContextView.findViewById(R.id.video_castbtn);
		
		mvideo_seekBarProgress_land
				.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		mvideo_seekBarProgress_port
				.setOnSeekBarChangeListener(OnSeekBarChangeListener);

		mvideo_videoview_layout.setOnClickListener(onItemClickListener);
		mvideo_backView.setOnClickListener(onItemClickListener);
		mvideo_screen_resize.setOnClickListener(onItemClickListener);
		
		mvideo_screen_lock.setOnClickListener(onItemClickListener);
		mvideo_playpause_img.setOnClickListener(onItemClickListener);
		mvideo_prev_img.setOnClickListener(onItemClickListener);
		mvideo_next_img.setOnClickListener(onItemClickListener);
		mvideo_resol_txt_land.setOnClickListener(onItemClickListener);
		mvideo_resol_txt_port.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_1080.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_720.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_480.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_360.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_240.setOnClickListener(onItemClickListener);
		mvideo_playlist_name.setOnClickListener(onItemClickListener);
		mvideo_playlist_chname.setOnClickListener(onItemClickListener);
		
		
		
		// Swallow touches while the loading overlay is shown
		mvideo_dataloading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Loads the next playlist page when the first visible row passes the loaded count minus
		// 10: with 20 loaded, row 11 triggers page 2. Moving past the last page only hides the
		// footer; getPlaylistVideo sets the busy flag at once, so later scroll events wait for the
		// load.
		mvideo_playlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if ((mPlayListVideoData != null)
						&& (mPlayListVideoData.getVideoList() != null)
						&& (mPlayListVideoData.getVideoList().size() > 0)
						&& ((mPlayListVideoData.getVideoList().size() - 10) < firstVisibleItem) 
						&& (mPlayListCurrentPage <= mPlayListTotalPage)
						&& mIsMorePlaylistStart == false) {
					mPlayListCurrentPage++;
					if( mPlayListCurrentPage > mPlayListTotalPage ){
						mFooterMore.setVisibility(View.GONE);
					}else{
						LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
						mFooterMore.setVisibility(View.VISIBLE);
						getPlaylistVideo();	
					}
				}

			}
		});

		mvideo_videolist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Same trigger as the playlist: the first visible row is past the comment count
				// minus 10, up to the last comment page.
				if ((mCommentData != null)
						&& (mCommentData.getCommentList() != null)
						&& (mCommentData.getCommentList().size() > 0)
						&& ((mCommentData.getCommentList().size() - 10) < firstVisibleItem) 
						&& (mCommentListPage <= mCommentListTotalPageCnt)
						&& mIsMoreCommentlistStart == false
						) {
					// The busy flag is set before the page moves on and is cleared in
					// getCommentDataList's onPostExecute.
					mIsMoreCommentlistStart = true;
					mCommentListPage++;
					if( mCommentListPage > mCommentListTotalPageCnt ){
						mCommentFooterMore.setVisibility(View.GONE);
					}else{
						LogUtil.d("mCommentListPage = " + mCommentListPage);
						mCommentFooterMore.setVisibility(View.VISIBLE);
						getCommentDataList();	
					}
				}
				

			}
		});

		// The popup starts in portrait, so the portrait bottom menu is the initial one.
		mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
		mvideo_bottommenu_layout_land.setVisibility(View.GONE);

		
	}

	/**
	 * Resets both seek bars, then picks the play path: with a connected Cast device it plays
	 * there; at position 0 with pre-roll enabled it asks for the ad type and continues in
	 * VideoPlayNextAction; otherwise it plays locally at once.
	 */
	public void VideoPlayChk() {
		if (mvideo_seekBarProgress_land != null) {
			mvideo_seekBarProgress_land.setProgress(0);
		}
		if (mvideo_seekBarProgress_port != null) {
			mvideo_seekBarProgress_port.setProgress(0);
		}
		
		if (mCastManager != null && mCastManager.isConnected()) { // 장치 연결된 상태
			PlayMovie(mChannelItem.getVodUrl());
			SetResolution(mChannelItem.getVodUrl(), null);
			getVideoResol();
			return;
		}
		
		// Only a start from position 0 can get a pre-roll, so items started from a saved position
		// skip the ad check.
		if( mplayerPosition == 0 &&  PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE == true ){
			//광고 리스트에 속했는지 체크
			getADType();	//광고 설정값 받아옴: VideoPlayNextAction goes on once ADKIND is set
			return;
		}

		PlayMovie(mChannelItem.getVodUrl());
		SetResolution(mChannelItem.getVodUrl(), null);
		getVideoResol();
	}

	/** The pre-roll check of VideoPlayChk, once getADType has set ADKIND. */
	protected void VideoPlayNextAction() {
			// Ads apply to items whose channel status is not "0" and is not in the exception list;
			// kind "22" shows the Dawin ad and "100" the Prism ad, and the stream URI is stored
			// first so the ad's hide method can start it. Any other case plays directly.
			if( mChannelItem.getChannel_Status().equals("0") == false 
					&& PandoraPlusApplication.AD_EXCEPTLIST.contains(mChannelItem.getChannel_Status()) == false ){
				if( PandoraPlusApplication.ADKIND.equals("22") ){
					SetResolution(mChannelItem.getVodUrl(), null);
					getVideoResol();
					contentUri = Uri.parse(  mChannelItem.getVodUrl() );
					showDawinAD();
					return;
				}else if( PandoraPlusApplication.ADKIND.equals("100") ){
					SetResolution(mChannelItem.getVodUrl(), null);
					getVideoResol();
					contentUri = Uri.parse(  mChannelItem.getVodUrl() );
					showPrismAD();
					return;
				}
			}
		
		PlayMovie(mChannelItem.getVodUrl());
		SetResolution(mChannelItem.getVodUrl(), null);
		getVideoResol();
		
		
	}
	
	
	public void DialogCallback_NotPlay() {
		// INVISIBLE hides the spinner while keeping its layout space.
		mvideo_load_progressBar.setVisibility(View.INVISIBLE);

	}

	private void UpdateVideoInfo() {
	}

    private void LinkBodyHashTag(TextView bodyview) {

        SpannableString ss = new SpannableString(bodyview.getText());

        Matcher matcher = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)").matcher(bodyview.getText());

        while (matcher.find()) {
            ClickableString clickableSpan = new ClickableString() {

                @Override
                public void onClick(View widget) {
                    TextView tv = (TextView) widget;
                    Spanned s = (Spanned) tv.getText();
                    int start = s.getSpanStart(this);
                    int end = s.getSpanEnd(this);

                    LogUtil.d("" + s.subSequence(start, end));

                    Intent i = new Intent(mContext, SearchActivity2.class);
                    i.setData(Uri.parse(s.subSequence(start, end).toString()));
                    mContext.startActivity(i);
                }

            };

            ss.setSpan(clickableSpan, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        bodyview.setMovementMethod(LinkMovementMethod.getInstance());

        bodyview.setText(ss);
    }

    /**
     * Cast connected: hides the local surface, shows cast controls and the thumbnail, sends an MP4
     * MediaInfo through the queue popup, switches to the cast progress timer and reports the
     * recent view at once. Otherwise it shows the spinner, stores the URI and rebuilds the local
     * player.
     */
    private void PlayMovie(String url) {
        mPlayerState = "none";

        if (mCastManager.isConnected()) {
            msurfaceView.setVisibility(View.GONE);
            mVideo_castBtn.setVisibility(View.VISIBLE);

            mvideo_screen_resize.setVisibility(View.GONE);
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            mvideo_screen_lock.setVisibility(View.GONE);
            mAq.id(mvideo_cast_titleimg).image(
                    Utils.getLargeThumb(mChannelItem.getVodThumb()), memCache,
                    fileCache, 150, 0, null, R.anim.fade_in_300);
            // Zeroed so end detection does not use the previous cast item's samples.
            mplaylist_cast_durationtime = 0;
            mplaylist_cast_currenttime = 0;

            PandoraPlusApplication.IsCastConnected = true;

            mvideo_resol_txt_land.setEnabled(false);
            mvideo_resol_txt_port.setEnabled(false);

            mvideo_castplay_msg.setVisibility(View.VISIBLE);
            mvideo_castplay_msg.setText(mCastManager.getDeviceName() + " "
                    + mContext.getString(R.string.cast_play_msg));

            MediaMetadata movieMetadata = new MediaMetadata(
                    MediaMetadata.MEDIA_TYPE_MOVIE);

            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE,
                    mChannelItem.getTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE,
                    mChannelItem.getChannelName());

            String videourlmp4 = mChannelItem.getVodUrlmp4();
            String imgurl = mChannelItem.getVodThumb();


            movieMetadata.addImage(new WebImage(Uri.parse(imgurl)));

            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject();
                jsonObj.put("description", "cccc");
            } catch (JSONException e) {

            }

            if (videourlmp4 == null) {
                // Without an MP4 variant the main URL is used, with ".flv" turned into ".mp4":
                // "clip.flv" becomes "clip.mp4".
                videourlmp4 = mChannelItem.getVodUrl();
            }

            if (videourlmp4 != null) {
                videourlmp4 = videourlmp4.replace(".flv", ".mp4");
            }

            // Stream duration in the metadata is a fixed 100 seconds; the progress bar uses the
            // item's runtime instead.
            MediaInfo item = new MediaInfo.Builder(videourlmp4)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4").setMetadata(movieMetadata)
                    .setMediaTracks(tracks).setStreamDuration(100 * 1000)
                    .setCustomData(jsonObj).build();

            mSelectedMedia = item;
            CastUtils.showQueuePopup(mContext, null, mSelectedMedia);

            ShowMenuView();
            // The local timer is cancelled because the cast timer takes over progress updates.
            UpdateTimerClear();

            RecentAdd();

            updateCastMediaProgress();

        } else {
            mvideo_load_progressBar.setVisibility(View.VISIBLE);

            mvideo_playmenu_layout.setVisibility(View.GONE);

            contentUri = Uri.parse(url);
            // Releasing first makes preparePlayer build a new DemoPlayer for the new URI; an
            // existing player would otherwise be reused with its old stream.
            releasePlayer();
            preparePlayer();
        }
    }


    /**
     * Cancels the local progress timer but keeps the reference; updateMediaProgress creates a
     * fresh Timer each time.
     */
    private void UpdateTimerClear() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
    }

    /**
     * Resets all resolution rows to hidden and unselected, then uses url to set the label from its
     * path segment and data, a JSON object, to fill mResolList and show the rows. Callers pass one
     * or the other: the play path passes the URL, getVideoResol passes the JSON.
     */
    private void SetResolution(String url, String data) {
        mvideo_resol_select_layout.setVisibility(View.INVISIBLE);
        mvideo_resol_layout_1080.setVisibility(View.GONE);
        mvideo_resol_layout_720.setVisibility(View.GONE);
        mvideo_resol_layout_480.setVisibility(View.GONE);
        mvideo_resol_layout_360.setVisibility(View.GONE);
        mvideo_resol_layout_240.setVisibility(View.GONE);

        mvideo_resol_selimg_1080.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_720.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_480.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_360.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_240.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#66696e"));

        // The resolution is taken from the path segment of the current URL
        if (url != null) {
            if (url.contains("/fhd/")) {
                mvideo_resol_txt_land.setText("1080P");
                mvideo_resol_txt_port.setText("1080P");
            } else if (url.contains("/hd/")) {
                mvideo_resol_txt_land.setText("720P");
                mvideo_resol_txt_port.setText("720P");
            } else if (url.contains("/sd/")) {
                mvideo_resol_txt_land.setText("480P");
                mvideo_resol_txt_port.setText("480P");
            } else if (url.contains("/flv/")) {
                mvideo_resol_txt_land.setText("360P");
                mvideo_resol_txt_port.setText("360P");
            } else if (url.contains("/vld/")) {
                mvideo_resol_txt_land.setText("240P");
                mvideo_resol_txt_port.setText("240P");
            } else {
                mvideo_resol_txt_land.setText("0p");
                mvideo_resol_txt_port.setText("0p");
            }
        }

        // Two key forms are read: "1080P"-style keys show their row for any value, bare keys
        // ("1080", "720", "480", "336", "240") only when the URL is longer than 5 characters for
        // 1080 and 8 for the others. A bare key read later overwrites the same map slot; a row is
        // marked selected when the item's URL has the matching path segment.
        if (data != null) {
            mResolList.clear();
            try {
                JSONObject jobject = new JSONObject(data);
                if (jobject.has("1080P")) {
                    mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("1080P").toString();
                    if (mChannelItem.getVodUrl().contains("/fhd/")) {
                        mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(1080, resolurl);
                }


                if (jobject.has("1080")) {
                    String resolurl = jobject.get("1080").toString();
                    if (resolurl.length() > 5) {
                        mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/fhd/")) {
                            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(1080, resolurl);
                    }

                }


                if (jobject.has("720P")) {
                    mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("720P").toString();
                    if (mChannelItem.getVodUrl().contains("/hd/")) {
                        mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(720, resolurl);
                }


                if (jobject.has("720")) {
                    String resolurl = jobject.get("720").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/hd/")) {
                            mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(720, resolurl);
                    }

                }


                if (jobject.has("480P")) {
                    mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("480P").toString();
                    if (mChannelItem.getVodUrl().contains("/sd/")) {
                        mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(480, resolurl);
                }

                if (jobject.has("480")) {
                    String resolurl = jobject.get("480").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/sd/")) {
                            mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(480, resolurl);
                    }

                }

                if (jobject.has("360P")) {
                    mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("360P").toString();
                    if (mChannelItem.getVodUrl().contains("/flv/")) {
                        mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(360, resolurl);
                }

                // The 360 row is fed either by "360P" or by "336".
                if (jobject.has("336")) {
                    String resolurl = jobject.get("336").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/flv/")) {
                            mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(360, resolurl);
                    }

                }

                if (jobject.has("240P")) {
                    mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("240P").toString();
                    if (mChannelItem.getVodUrl().contains("/vld/")) {
                        mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(240, resolurl);
                }

                if (jobject.has("240")) {
                    String resolurl = jobject.get("240").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/vld/")) {
                            mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                        }

                        mResolList.put(240, resolurl);
                    }

                }

                // The fallback runs only when no key produced an entry.
                if (mResolList.size() == 0) {
                    SetResolutionNone();
                }

            } catch (Exception e) {
                // A parse failure falls back to showing only the current stream's resolution.
                SetResolutionNone();
            }
        }

    }

    /**
     * Shows just the row whose path segment matches the current URL, marks it selected and maps it
     * to that URL, so choosing it reloads the same stream; a URL with no known segment shows no
     * rows.
     */
    private void SetResolutionNone() {

        String url = mChannelItem.getVodUrl();
        if (url != null) {
            if (url.contains("/fhd/")) {
                mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(1080, url);
            } else if (url.contains("/hd/")) {
                mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(720, url);

            } else if (url.contains("/sd/")) {
                mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(480, url);
            } else if (url.contains("/flv/")) {
                mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(360, url);
            } else if (url.contains("/vld/")) {
                mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(240, url);
            }
        }
    }

    private void addBookmark(final Dialog dialog, final String prgId) {
        final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            int result;

            @Override
            protected String doInBackground(String... params) {

                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

                try {
                    result = new RequestBookmarkAdd(mContext).addBookmark(userId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                String str = "";
                if (this.result == 901) {
                    str = mContext.getString(R.string.dialog_bookmark_ok);
                    showToastMsgUpdate(str);
                } else if (this.result == 902) {
                    str = mContext.getString(R.string.dialog_bookmark_already_add);
                    showToastMsgUpdate(str);
                } else {
                    str = mContext.getString(R.string.dialog_bookmark_error);
                    showToastMsgUpdate(str);
                }

            }
        };

        task.execute("");
    }

    /**
     * Sends the report in the background; a true result shows the report_no message and false the
     * report_ok message. The dialog argument may be null.
     */
    private void reportVideo(final Dialog dialog, final String prgId, final String chUserId) {
        final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            boolean result;

            @Override
            protected String doInBackground(String... params) {

                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

                try {
                    result = new RequestReport(mContext).report(userId, chUserId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (this.result) {
                    showToastMsgUpdate(mContext.getString(R.string.report_no));
                } else {
                    showToastMsgUpdate(mContext.getString(R.string.report_ok));
                }

                if (dialog != null)
                    dialog.dismiss();
            }
        };

        task.execute("");
    }

    /**
     * Called on every READY state. While the ad container is visible, the video stays hidden and
     * paused so only the ad plays; otherwise playback starts unless the user paused it.
     */
    private void onPrepared() {
        // While the ad layout is showing, the prepared video stays hidden and paused
        if (mADPLayoutBase != null && mADPLayoutBase.getVisibility() == View.VISIBLE) {
            if (mPlayer != null) {
                msurfaceView.setVisibility(View.GONE);
                mPlayer.getPlayerControl().pause();
            }
        } else if (mPlayer == null || !mPausePlayState.equals("pause")) {
            StartVideo();
        }
    }

    /**
     * Shows the surface, sends the animation-ad log when AniFlag is "1", starts playback and sets
     * the bars from the item's runtime string rather than the player's duration: "01:02:03" gives
     * a max of 3723 seconds and a length label of "62:03".
     */
    private void StartVideo() {
        if (mPlayer != null) {
            if (msurfaceView != null) {
                msurfaceView.setVisibility(View.VISIBLE);
            }

            try {
                if (mChannelItem.getAniFlag().equals("1")) {
                    SendADLog();
                }
            } catch (Exception e) {
                LogUtil.e("AniFlag chk error");
            }

            mPlayer.getPlayerControl().start();
            misPrePared = true;
            mvideo_playpause_img.setVisibility(View.VISIBLE);

            if (mvideo_load_progressBar.getVisibility() == View.VISIBLE) {
                mvideo_load_progressBar.setVisibility(View.GONE);
            }

            mvideo_seekBarProgress_land.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_textViewLength_land.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
            mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));

            // Restarts the one-second progress timer, cancelling any previous one.
            updateMediaProgress();
        }
    }



	/**
	 * Every second, on the UI thread, moves both bars and labels unless a drag is in progress,
	 * counts menu idle time and reports the recent view. Adding 200 ms rounds late readings up:
	 * 4850 ms shows as 5 seconds. Exceptions, such as a null player after release, are swallowed.
	 */
	private void updateMediaProgress(){

		try{
			if (mUpdateTimer != null) {
				mUpdateTimer.cancel();
			}
			mUpdateTimer = new Timer("progress_Updater");
			mUpdateTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {

							try{
								if(!mSeekBarTouchChk){
									mvideo_seekBarProgress_land.setProgress((int) ((mPlayer.getCurrentPosition()+200) / 1000));
									mvideo_seekBarProgress_port.setProgress((int) ((mPlayer.getCurrentPosition()+200) / 1000));
									mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getCurrentPosition()+200));
									mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getCurrentPosition()+200));
								}
								mMenuShowCnt++;
								// Hides the menus once the counter reaches mDefine_MenuShowCnt
								// ticks.
								if(mMenuShowCnt >= mDefine_MenuShowCnt) HideMenuView();
								// register as recently watched shortly after playback starts
								if(mPlayer.getCurrentPosition() > 1500 && mPlayer.getCurrentPosition() < 4000) RecentAdd();
							}catch(Exception e){}

						}
					});
				}
			}, 0, 1000);
		}catch(Exception e){}

	}

	/**
	 * Cast counterpart of updateMediaProgress. End is detected when the receiver reports status 1
	 * (the Cast idle state) after more than 2 s were seen playing and within 2 s of the duration:
	 * duration 300000 and last position 299000 leave 1000, which ends the item.
	 */
	private void updateCastMediaProgress(){

		try{
			if (mUpdateCastTimer != null) {
				mUpdateCastTimer.cancel();
			}
			mUpdateCastTimer = new Timer("cast progress_Updater");
			mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {

							try{
								if(mCastManager != null && mCastManager.isConnected()){
									// cast playback reached the end: move on to the next playlist item or close
									if(mCastManager.getPlaybackStatus() == 1 && mplaylist_cast_currenttime > 2000 && mplaylist_cast_durationtime-mplaylist_cast_currenttime < 2000){
										if(mUpdateCastTimer != null) mUpdateCastTimer.cancel();
										// The next loaded playlist item plays on the receiver;
										// without one, onBackPressed tears down cast.
										if(mPlayListVideoData != null && mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)) PlayListVideoStateChk((mPlayVideoIndex+1),1);
										else onBackPressed();
									}
									// Samples are taken only while the receiver reports status 2,
									// so the end check uses the last playing position.
									if(mCastManager.getPlaybackStatus() == 2){
										mplaylist_cast_durationtime = mCastManager.getMediaDuration();
										mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();
									}
								}
								// Only the portrait bar and labels are updated for cast playback.
								if(!mSeekBarTouchChk){
									mvideo_seekBarProgress_port.setProgress((int) ((mCastManager.getCurrentMediaPosition()+200) / 1000));
									mvideo_textViewPlayed_port.setText(GetTimeFormat2(mCastManager.getCurrentMediaPosition()+200));
									mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
									mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
								}
							}catch(Exception e){}

						}
					});
				}
			}, 0, 1000);
		}catch(Exception e){}

	}




	/**
	 * Full screen hides the info and lists, sets the fullscreen window flags and sizes the video
	 * base to the whole screen; normal mode restores flags and lists and uses a 16:9 box from the
	 * screen width. The surface is fitted with getVideoScreenSize once the video size is known;
	 * before that each item type has a fixed fallback.
	 */
	private void setScreenResize(boolean isfull) {
		if(isfull) {
			mScreenReseze_full = true;
			if(!mSensorScreenlock){
				if (Build.VERSION.SDK_INT >= 19) {
					mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				} else {
					mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
			View decorView = mActivity.getWindow().getDecorView();
			// FULLSCREEN is ORed onto the current flags so the navigation flag set just above
			// stays.
			int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
			WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();    
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;    
			mActivity.getWindow().setAttributes(attrs);

			if(mvideo_info_layout!=null) mvideo_info_layout.setVisibility(View.GONE);
			mvideo_playlist_info_layout.setVisibility(View.GONE);
			mvideo_playlist.setVisibility(View.GONE);
			mvideo_videolist.setVisibility(View.GONE);
			mvideo_screen_resize.setImageResource(R.drawable.btn_minimize);
			mvideo_screen_lock.setVisibility(View.VISIBLE);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
			final int w = displayMetrics.widthPixels;
			final int h = displayMetrics.heightPixels;

			// Visible ads are resized to a 16:9 box from the screen width.
			if(mPrismADLayout != null && mPrismADLayout.getVisibility() == View.VISIBLE){
				RelativeLayout.LayoutParams ad_p = new RelativeLayout.LayoutParams(w, ((w / 16)*9));
				mPrismADLayout.setLayoutParams(ad_p);
				mPrismADLayout.requestLayout();
			}

			if(mDawinPlayer != null && mDawinPlayer.getVisibility()==View.VISIBLE){
				RelativeLayout.LayoutParams ad_p = new RelativeLayout.LayoutParams(w, ((w / 16)*9));
				mDawinPlayer.setLayoutParams(ad_p);
				mDawinPlayer.requestLayout();
			}

			if(mChannelItem.getVideoType() == 0){
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = h;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, w, h);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					msurfaceView.getLayoutParams().width = w;
					msurfaceView.getLayoutParams().height = ((w / 16)*9);
				}
			} else if(mChannelItem.getVideoType() == 1){
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = h;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, w, h);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					// Fallback for type 1 before the size is known: full height with a 9:16 width,
					// e.g. height 1920 gives width 1920 / 16 * 9 = 1080.
					msurfaceView.getLayoutParams().width = (h / 16)*9;
					msurfaceView.getLayoutParams().height = h;
				}
			}else{
				// Other types get a square whose side is the shorter screen dimension.
				if(w > h){
					mvideo_videoviewbase.getLayoutParams().width = w;
					mvideo_videoviewbase.getLayoutParams().height = h;
					msurfaceView.getLayoutParams().width = h;
					msurfaceView.getLayoutParams().height = h;
				}else{
					mvideo_videoviewbase.getLayoutParams().width = w;
					mvideo_videoviewbase.getLayoutParams().height = h;
					msurfaceView.getLayoutParams().width = w;
					msurfaceView.getLayoutParams().height = w;
				}
			}

		}else{
			mScreenReseze_full = false;
			mSensorScreenlock = false;
			mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
			View decorView = mActivity.getWindow().getDecorView();
			// LAYOUT_STABLE alone replaces the hide and fullscreen flags set by full-screen mode.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(uiOptions);
			WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.getWindow().setAttributes(attrs);
			if(mvideo_info_layout!=null) mvideo_info_layout.setVisibility(View.VISIBLE);
			if(mPlaylistMode){
				mvideo_playlist.setVisibility(View.VISIBLE);
				mvideo_videolist.setVisibility(View.GONE);
			}else{
				mvideo_playlist.setVisibility(View.GONE);
				mvideo_videolist.setVisibility(View.VISIBLE);
			}

			// The playlist info row needs all three playlist fields; otherwise the playlist is
			// hidden as well, overriding the choice made just above.
			if(mPlaylistChUserId!=null && mPlaylistFolderId!=null && mPlaylistFolderName!=null){
				mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
			}else{
				mvideo_playlist_info_layout.setVisibility(View.GONE);
				mvideo_playlist.setVisibility(View.GONE);
			}
			mvideo_screen_resize.setImageResource(R.drawable.btn_maximize);
			mvideo_screen_lock.setVisibility(View.GONE);
			if(mChannelItem.getVideoType() == 0){
				DisplayMetrics displayMetrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int w = displayMetrics.widthPixels;
				final int h = displayMetrics.heightPixels;


				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = (w / 16)*9;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					msurfaceView.getLayoutParams().width = w;
					msurfaceView.getLayoutParams().height = (w / 16)*9;
				}

			}else if(mChannelItem.getVideoType() == 1){
				DisplayMetrics displayMetrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int w = displayMetrics.widthPixels;
				final int h = displayMetrics.heightPixels;
				// For type 1 the fallback fits a 9:16 box inside the 16:9 base: width 1080 gives
				// ny = 603 and a surface 603 / 16 * 9 = 333 px wide.
				final int ny =(w / 16)*9;
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = (w / 16)*9;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					msurfaceView.getLayoutParams().width = (ny / 16)*9;
					msurfaceView.getLayoutParams().height = ny;
				}
			}else{
				DisplayMetrics displayMetrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int w = displayMetrics.widthPixels;
				final int h = displayMetrics.heightPixels;
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = (w / 16)*9;
				// Other types get a square with the base's height as its side.
				msurfaceView.getLayoutParams().width = (w / 16)*9;
				msurfaceView.getLayoutParams().height = (w / 16)*9;
			}
		}
	}




	/**
	 * Toggles the lock only in full screen; outside it the lock is forced off.
	 */
	private void setScreenlock(){
		if(mScreenReseze_full){
			if(!mSensorScreenlock){
				mSensorScreenlock = true;
				mvideo_screen_lock.setImageResource(R.drawable.btn_lock_focus);
			}else{
				mSensorScreenlock = false;
				mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
			}
		}else{
			mSensorScreenlock = false;
			mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
		}
	}


	/**
	 * Resets the idle countdown and shows the top and bottom controls. The cast button shows when
	 * connected or when any route is available, resize and lock hide while connected, the play
	 * menu shows only after loading ends, and prev and next show for playlist items but stay
	 * disabled until playlist data exists.
	 */
	private void ShowMenuView() {
		mMenuShowCnt = 0;
		mvideo_backView.setVisibility(View.VISIBLE);
		mvideo_topmenu_bg.setVisibility(View.VISIBLE);
		mvideo_bottommenu_bg.setVisibility(View.VISIBLE);
		mvideo_screen_resize.setVisibility(View.VISIBLE);
		if(mScreenReseze_full) mvideo_screen_lock.setVisibility(View.VISIBLE);
		else mvideo_screen_lock.setVisibility(View.GONE);

		if(mCastManager !=null){
			if(!mCastManager.isConnected() && !mCastManager.isAnyRouteAvailable()){
				mVideo_castBtn.setVisibility(View.GONE);
			}else{
				mVideo_castBtn.setVisibility(View.VISIBLE);
			}
			if(mCastManager.isConnected()){
				mvideo_screen_resize.setVisibility(View.GONE);
				mvideo_screen_lock.setVisibility(View.GONE);
			}
		}else{
			mVideo_castBtn.setVisibility(View.GONE);
			mvideo_screen_resize.setVisibility(View.VISIBLE);
		}

		if(mvideo_load_progressBar.getVisibility() == View.GONE) mvideo_playmenu_layout.setVisibility(View.VISIBLE);

		// Only type 0 items use the landscape bottom menu; other types always get the portrait
		// one.
		if(mChannelItem.getVideoType() == 0){
			if(mScnConfiguration_Land) {
				mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
				mvideo_bottommenu_layout_port.setVisibility(View.GONE);
			}else {
				mvideo_bottommenu_layout_land.setVisibility(View.GONE);
				mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
			}
		}else{
			mvideo_bottommenu_layout_land.setVisibility(View.GONE);
			mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
		}

		if(mPlaylistChUserId!=null && mPlaylistFolderId!=null && mPlaylistFolderName!=null){
			mvideo_next_img.setVisibility(View.VISIBLE);
			if(mPlayListVideoData == null ) {
				mvideo_next_img.setEnabled(false);
			}else {
				mvideo_next_img.setEnabled(true);
			}
			mvideo_prev_img.setVisibility(View.VISIBLE);
			if(mPlayListVideoData == null) {
				mvideo_prev_img.setEnabled(false);
			}else {
				mvideo_prev_img.setEnabled(true);
			}
		}else{
			mvideo_next_img.setVisibility(View.GONE);
			mvideo_prev_img.setVisibility(View.GONE);
		}
	}


	/**
	 * Hides every overlay control, including the resolution chooser and the prev and next arrows.
	 */
	private void HideMenuView() {
		mvideo_bottommenu_layout_land.setVisibility(View.GONE);
		mvideo_bottommenu_layout_port.setVisibility(View.GONE);
		mvideo_backView.setVisibility(View.GONE);
		mvideo_topmenu_bg.setVisibility(View.GONE);
		mvideo_bottommenu_bg.setVisibility(View.GONE);
		mvideo_resol_select_layout.setVisibility(View.GONE);
		mvideo_screen_resize.setVisibility(View.GONE);
		mvideo_screen_lock.setVisibility(View.GONE);
		mvideo_playmenu_layout.setVisibility(View.GONE);
		mVideo_castBtn.setVisibility(View.GONE);
		mvideo_next_img.setVisibility(View.GONE);
		mvideo_prev_img.setVisibility(View.GONE);
	}

	/**
	 * Span style for the "more" label: grey text, no underline, transparent background; callers
	 * supply the click.
	 */
	private class MoreStringSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#6D7A8A"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {}
	}

	/**
	 * Span style for hashtags: blue text, no underline, transparent background; callers supply the
	 * click.
	 */
	private class ClickableString extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
		}
	}

	/**
	 * Fetches fresh details for the current item and the signed-in user and applies them through
	 * VideoDataUpdate; when no item comes back, the loading overlay set by NewItem_PlayStart stays
	 * up.
	 */
	private void getVodInfo() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			ChannelListItem item;

			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance()
							.getLoginData(mContext).getUserId();
					RequestVideoInfo_new req = new RequestVideoInfo_new(
							mContext);

					item = req.getData(mChannelItem.getPrgId(),
							mChannelItem.getUserId(), userId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (item != null) {
					VideoDataUpdate(item);
				}
			}
		};
		task.execute("");

	}

	/**
	 * Copies like, vote, subscription, channel, nickname and comment data into the current item,
	 * then refreshes the header: subscribe state, report visibility, like icon and counts, and the
	 * body with linked hashtags and a "more" link.
	 */
	private void VideoDataUpdate(ChannelListItem item) {
		mvideo_dataloading.setVisibility(View.GONE);

		if (mChannelItem != null) {

			String hashtag = "";
			if (item.getHashTag() != null) {
				// Tags "a,b" become "  #a   #b ": each tag gets two leading spaces, a '#' and a
				// trailing space.
				ArrayList<String> stringlist = Utils.getToken(item.getHashTag(), ",");
				if (stringlist.size() > 0) {
					for (String str : stringlist) {
						hashtag += "  #" + str + " ";
					}
				}
			}
			String body = item.getBody().replaceAll("\r", "\n");
			mChannelItem.setBody(body);
			mChannelItem.setHashtag(hashtag);
			mChannelItem.setUserLike(item.isUserLike());
			mChannelItem.setVoteCnt(item.getVoteCnt());
			mChannelItem.setSubscribe(item.isSubscribe());
			mChannelItem.setChannelName(item.getChannelName());

			mChannelItem.setNickName(item.getNickName());

			mChannelItem.setMentCnt(item.getMentCnt());
		}

		if (item.isSubscribe()) {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}
		String loginuserId = LoginDataManager.getInstance().getLoginData(
				mContext).getUserId();
		
		// On the user's own video the report and both subscribe buttons are hidden.
		if (mChannelItem.getUserId().equals(loginuserId)) {
			mvideo_channel_row_report.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_report.setVisibility(View.VISIBLE);
		}

		if (mContext != null) {

			if (mChannelItem.isUserLike()) {
				mvideo_channel_row_like_icon
						.setImageResource(R.drawable.btn_like_focus);
			} else {
				mvideo_channel_row_like_icon
						.setImageResource(R.drawable.btn_like_none);
			}

			mvideo_channel_row_like_count.setText(""
					+ mChannelItem.getVoteCnt());
			mvideo_channel_row_comment_count.setText(""
					+ mChannelItem.getMentCnt());
			mvideo_channel_row_channel_name.setText(mChannelItem
					.getChannelName());

			if (mChannelItem.getBody() != null) {
				String body = mChannelItem.getBody();
				// The tag string is empty when the item had no tags, so it is appended only when
				// something was built.
				if (mChannelItem.getHashTag().length() > 1) {
					body = mChannelItem.getBody() + "\n\n"
							+ mChannelItem.getHashTag();
				}

				// The length test uses the body alone but the cut applies to body plus tags: a
				// 100-character body is cut to 80 characters plus the "more" label and its tags
				// drop out, while a 50-character body keeps its tags.
				if (mChannelItem.getBody().length() > 80) {
					body = body.substring(0, 80)
							+ mContext.getString(R.string.main_more);
				}

				SpannableString ss = new SpannableString(body);
				// Matches '#' followed by a run of Hangul jamo, Hangul syllables, Latin letters,
				// digits, underscores or hyphens: "#cat_video!" links "#cat_video".
				String pattern = "#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)";

				Pattern pat1 = Pattern.compile(pattern);
				Matcher matcher = pat1.matcher(body);

				while (matcher.find()) {
					ClickableSpan clickableSpan = new ClickableString() {
						@Override
						public void onClick(View widget) {
							TextView tv = (TextView) widget;
							Spanned s = (Spanned) tv.getText();
							int start = s.getSpanStart(this);
							int end = s.getSpanEnd(this);

							LogUtil.d(s.subSequence(start, end) + "");

							Intent i = new Intent(mContext,
									SearchActivity2.class);
							// The search screen receives the tag text, '#' included, as the
							// intent's data URI.
							i.setData(Uri.parse(s.subSequence(start, end)
									.toString()));
							i.putExtra(
									"inflow_type",
									PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							mContext.startActivity(i);
						}
					};
					ss.setSpan(clickableSpan, matcher.start(), matcher.end(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				}

				// Each occurrence of the "more" label in the text gets a span that expands the
				// full body.
				Pattern pat2 = Pattern
						.compile(mContext.getString(R.string.main_more));
				Matcher matcher2 = pat2.matcher(body);

				while (matcher2.find()) {
					ClickableSpan clickableSpan = new MoreStringSpan() {
						@Override
						public void onClick(View widget) {
							onMoreClick();
						}
					};
					ss.setSpan(clickableSpan, matcher2.start(), matcher2.end(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				}

				mvideo_channel_row_text.setMovementMethod(LinkMovementMethod
						.getInstance());
				mvideo_channel_row_text.setText(ss);
			} else {
				mvideo_channel_row_text.setText("");
			}
		}

	}

	/**
	 * Uses the item's own resolution JSON unless it reads "none"; otherwise fetches the list and
	 * passes its data.vodUrl object to SetResolution. A missing response or a JSON error falls
	 * back to SetResolutionNone.
	 */
	private void getVideoResol() {

		if (!mChannelItem.getVodUrlList().equals("none")) {
			SetResolution(null, mChannelItem.getVodUrlList());
		} else {
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					ChannelListItem _item = mChannelItem;
					;
					String prgID = _item.getPrgId();
					String ch_userId = _item.getUserId();
					String userId = LoginDataManager.getInstance().getLoginData(
							mContext).getUserId();
					String urllist = null;
					try {
						urllist = new RequestVideoResolutionList(mContext)
								.getListData(ch_userId, prgID, userId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return urllist;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						JSONObject resultdata;
						try {
							resultdata = new JSONObject(result);
							JSONObject jobject = resultdata
									.getJSONObject("data").getJSONObject(
											"vodUrl");
							SetResolution(null, jobject.toString());

						} catch (JSONException e) {
							SetResolutionNone();
						}

					} else {
						SetResolutionNone();
					}
				}
			};
			task.execute("");
		}
	}

	/**
	 * Marks the chosen row, sets both labels, records the current position and replays from there
	 * with the chosen URL; this path calls PlayMovie directly, so VideoPlayChk and its pre-roll
	 * check are not involved.
	 */
	private void SetVideoResolPath(int resol) {

		mvideo_resol_selimg_1080.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_720.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_480.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_360.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_240.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#66696e"));

		String path = null;

		if (resol == 1080) {
			path = mResolList.get(1080);;
			mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("1080P");
			mvideo_resol_txt_port.setText("1080P");
		} else if (resol == 720) {
			path = mResolList.get(720);
			mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
            mvideo_resol_txt_land.setText("720P");
			mvideo_resol_txt_port.setText("720P");

		} else if (resol == 480) {
			path = mResolList.get(480);
			mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("480P");
            mvideo_resol_txt_port.setText("480P");

		} else if (resol == 360) {
			path = mResolList.get(360);
			mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("360P");
            mvideo_resol_txt_port.setText("360P");

		} else if (resol == 240) {
			path = mResolList.get(240);
			mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("240P");
            mvideo_resol_txt_port.setText("240P");


        }

		try {
			if (mPlayer != null){
				// The new player resumes at this point: switching to 480 at 95000 ms starts the
				// new stream at 1:35.
				mplayerPosition = mPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			mplayerPosition = 0;
		}
		UpdateTimerClear();
		PlayMovie(path);

	}

	/**
	 * Shows the folder name and "nickname  ·  3/25" for the third item of a 25-item folder.
	 */
	private void UpdatePlayListInfo() {
		mvideo_playlist_name.setText(mPlaylistFolderName);
        mvideo_playlist_chname.setText(mChannelItem.getNickName() + "  ·  " + (mPlayVideoIndex+1) + "/" + mPlaylistFolderItemCnt);
	}

	/**
	 * Sets the busy flag synchronously, then loads one page in the background: the first call
	 * fills mPlayListVideoData and the total page count, later calls put the page in mMorePage,
	 * which onPostExecute appends on the UI thread. "playlist" uses the 1-based playlist request,
	 * other types use the channel view request.
	 */
	private void getPlaylistVideo() {
		mIsMorePlaylistStart = true;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			ArrayList<ChannelListItem> mMorePage = null;

			@Override
			protected String doInBackground(String... params) {

				if (mPlaylistlisttype.equals("playlist")) {
					try {

						if (mPlayListVideoData == null) {

							mPlayListVideoData = new RequestPlayVideoList(
									mContext).PlayList(mPlaylistChUserId,
									mPlaylistFolderId, mPlayListCurrentPage);

							if (mPlayListVideoData != null)
								mPlayListTotalPage = mPlayListVideoData
										.getTotalPage();

						} else if (mPlayListCurrentPage <= mPlayListTotalPage) {
							SearchVideoData _searchVideoData = new RequestPlayVideoList(
									mContext).PlayList(mPlaylistChUserId,
									mPlaylistFolderId, mPlayListCurrentPage);

							if (_searchVideoData != null
									&& _searchVideoData.getVideoList() != null
									&& mPlayListVideoData != null
									&& mPlayListVideoData.getVideoList() != null) {
								mMorePage = _searchVideoData.getVideoList();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					try {
						String userId = LoginDataManager.getInstance()
								.getLoginData(mContext).getUserId();

						if (mPlayListVideoData == null) {

							ChannelViewData _searchVideoData = new RequestChannelView(
									mContext).getChannelView(mPlaylistChUserId,
									userId, 0, mPlaylistFolderId);

							// The channel view path adds 1 to the reported total and requests page
							// mPlayListCurrentPage - 1, so current page 2 asks the channel view
							// for page 1.
							if (_searchVideoData != null)
								mPlayListTotalPage = _searchVideoData
										.getTotalPage() + 1;

							if (_searchVideoData != null) {
							mPlayListVideoData = new SearchVideoData();
							ArrayList<ChannelListItem> listpllistitem = new ArrayList<ChannelListItem>();

							listpllistitem.addAll(_searchVideoData
									.getVideoList());

							mPlayListVideoData.setVideoList(listpllistitem);
							}

						} else if (mPlayListCurrentPage <= mPlayListTotalPage) {
                            ChannelViewData _searchVideoData = new RequestChannelView(
									mContext).getChannelView(mPlaylistChUserId,
									userId, mPlayListCurrentPage - 1,
									mPlaylistFolderId);

							if (_searchVideoData != null
									&& _searchVideoData.getVideoList() != null
									&& mPlayListVideoData != null
									&& mPlayListVideoData.getVideoList() != null) {
								mMorePage = _searchVideoData.getVideoList();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The flag clears before the append, so the next scroll or playlist step may
				// request another page.
				mIsMorePlaylistStart = false;
				if (mMorePage != null && mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
					mPlayListVideoData.getVideoList().addAll(mMorePage);
					if (mPlayListAdapter != null)
						mPlayListAdapter.notifyDataSetChanged();
				}

				// Runs after every page so the current index, adapter and arrows reflect the
				// loaded items.
				setPlaylistView();

			}

		};
		task.execute("");
	}

	// Loads the next playlist page once the playing index is within the last 10 loaded videos.
	private void getNextPlayListPage() {
		// Fires when the playing index enters the last 10 loaded items: with 20 loaded, index 11
		// requests the next page. The flag set afterwards also stops further requests once the
		// page counter passes the last page.
		if (mPlayListVideoData != null
				&& mPlayListVideoData.getVideoList() != null
				&& mPlayListVideoData.getVideoList().size() > 0
				&& (mPlayListVideoData.getVideoList().size() - 10) < mPlayVideoIndex
				&& mPlayListCurrentPage <= mPlayListTotalPage ) {

			if (!mIsMorePlaylistStart) {
				mPlayListCurrentPage += 1;

				if (mPlayListCurrentPage > mPlayListTotalPage) {
					mFooterMore.setVisibility(View.GONE);
					return;
				}

				LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);

				mFooterMore.setVisibility(View.VISIBLE);
				getPlaylistVideo();

			}
			mIsMorePlaylistStart = true;
		}
	}

    /**
     * Shows the playlist, finds the playing item's index, builds the adapter on first use, sets a
     * fresh click listener each call and updates the prev and next icons.
     */
    private void setPlaylistView() {
        // 플레이 리스트
        if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null
                && mPlayListVideoData.getVideoList().size() > 0) {
            mvideo_playlist.setVisibility(View.VISIBLE);

            // Play 아이템 인덱스 세팅
            if (mPlayVideoIndex == 0) {
                // The search covers loaded pages only and runs only while the index is 0; if the
                // item is not among them the index stays 0.
                for (int i = 0; i < mPlayListVideoData.getVideoList().size(); i++) {
                    if (mPlayListVideoData.getVideoList().get(i).getPrgId().equals(mChannelItem.getPrgId())) {
                        mPlayVideoIndex = i;
                        mvideo_playlist_chname.setText(mChannelItem.getNickName() + "  ·  " + (mPlayVideoIndex + 1) + "/"
                                + mPlaylistFolderItemCnt);
                        break;
                    }
                }
            }

            if (mPlayListAdapter == null) {
                mPlayListAdapter = new PlayVideoListAdapter(mContext, R.layout.videoview_listtype_row, mPlayListVideoData.getVideoList());

                mPlayListAdapter.setDeleteMode(false);
                mPlayListAdapter.setVideoViewMode(true);
                mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);

                mvideo_playlist.setAdapter(mPlayListAdapter);
            } else {
                mFooterMore.setVisibility(View.GONE);
            }

            mPlayListAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {

                @Override
                public void onVideoClick(int position) {
                    if (mPlayListVideoData == null || mPlayListVideoData.getVideoList() == null) {
                        return;
                    }

                    String status = mPlayListVideoData.getVideoList().get(position).getStatus();
                    // 인코딩 중
                    if (status.equals("30002")) {
                        showToastMsgUpdate(mContext.getString(R.string.channel_view_encoding));
                    }
                    // 지워진 영상
                    else if (mPlayListVideoData.getVideoList().get(position).getVodUrl().equals("")) {
                        showToastMsgUpdate(mContext.getString(R.string.channel_view_delete));
                    }
                    else if (!mPlayListVideoData.getVideoList().get(position).getAdultChkAge().equals("0")) {

                        // 성인 일때? 체크 나이 != 0
                        showToastMsgUpdate(mContext.getString(R.string.playlist_adultplay_msg));
                    } else {
                        // Direction 1 lets PlayListVideoStateChk skip forward past rows that
                        // cannot be played.
                        PlayListVideoStateChk(position, 1);
                    }
                }

                @Override
                public void onPlaylistAddClick(int position) {
                    PlayListAdd_folder_chk(position, "playlist");
                }

                @Override
                public void onMenuClick(int position) {
                }

                @Override
                public void onLikeClick(int position, boolean mIsLike) {

                }

                @Override
                public void onItemDeleteClick(int position) {

                }

            });

            mvideo_next_img.setEnabled(true);
            mvideo_next_img.setVisibility(View.VISIBLE);
            mvideo_prev_img.setEnabled(true);
            mvideo_prev_img.setVisibility(View.VISIBLE);

            // 플레이 리스트 갯수 관련해서 버튼 색상 변경
            if (mPlayVideoIndex == 0) {
                mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
            } else {
                mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
            }

            if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
                mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
            } else {
                mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
            }
        } else {
            mvideo_playlist.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one comment page in the background: the first call fills mCommentData and the totals,
     * later calls append while pages remain. onPostExecute clears the busy flag, recomputes
     * relative times and refreshes the list.
     */
    private void getCommentDataList() {
        mIsMoreCommentlistStart = true;

        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                try {
                    // Loop에 사용될 데이터 항목들( 중복 )
                    // java.lang.NullPointerException: Attempt to invoke
                    // interface method
                    // 'boolean java.util.List.add(java.lang.Object)' on a null
                    // object reference
                    // 에러 방어에 사용
                    if (mCommentData == null) {
                        mCommentData = new RequestCommentList(mContext).getCommentList(userId, mChannelItem.getPrgId(), mChannelItem.getUserId(),
                                String.valueOf(mCommentListPage));

                        if (mCommentData != null) {
                            mCommentListTotalCnt = mCommentData.getTotalCnt();
                            mCommentListTotalPageCnt = mCommentData.getTotalPage();
                        }
                    }
                    // 방어문이 실제로 걸리는 부분.
                    else {
                        if (mCommentListPage <= mCommentListTotalPageCnt) {
                            CommentData mtempCommentData = new RequestCommentList(mContext).getCommentList(userId, mChannelItem.getPrgId(),
                                    mChannelItem.getUserId(), String.valueOf(mCommentListPage));

                            // 실제로 에러 나는 부분.
                            if (mCommentData != null && mtempCommentData != null) {
                                mCommentData.getCommentList().addAll(mtempCommentData.getCommentList());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                mIsMoreCommentlistStart = false;

                UpdateCommentTimeInterval();
                setCommentListView();
            }
        };
        chListTask.execute("");
    }

    /**
     * Recomputes the relative time text of every loaded comment from its date and time.
     */
    private void UpdateCommentTimeInterval() {
        if (mCommentData != null && mCommentData.getCommentList() != null) {
            for (CommentListItem i : mCommentData.getCommentList()) {
                String timedata = Utils.UpdateTimeInterval(mContext, i.getRegDate() + " " + i.getRegTime());
                i.setTimeInterval(timedata);
            }
        }
    }

    /**
     * Shows the total count, builds the adapter from a copy of the comment list on first use or
     * refills the existing one, and sets a fresh click listener; without comment data it shows a
     * toast instead.
     */
    private void setCommentListView() {
        // 댓글 리스트
        if (mCommentData != null) {
            mvideo_channel_row_comment_count.setText(mCommentListTotalCnt + "");

            if (mCommentListAdapter == null) {
                // 널값이되어 들어왔다면 객체복사를 하여 별도의 리스트로 관리되도록..
                // 리스트 어댑터의 데이터를 참조로 변경하면 기존 리스트 어댑터와 동기화 되버리는 문제때문에 수정함.
                mCommentListAdapter = new CommentListAdapter(mContext, R.layout.videoview_comment_row, (ArrayList<CommentListItem>) mCommentData
                        .getCommentList().clone());

                mvideo_videolist.setAdapter(mCommentListAdapter);
            } else {
                // 일단 현재 리스트 삭제.
                mCommentListAdapter.clear();

                // 먼저 어댑터의 데이터를 추가.
                mCommentListAdapter.addAll(mCommentData.getCommentList());

                // 그 후 데이터셋 변경..
                mCommentListAdapter.notifyDataSetChanged();
            }

            mCommentListAdapter.setCommentListClickListener(new CommentListAdapter.CommentListClickListener() {

                // 좋아요
                @Override
                public void onLikeClick(int position, boolean mIsLike) {
                    if (isLoginChk()) {
                        // 뷰 홀더를 가져옴.
                        CommentListAdapter.ViewHolder holder = mCommentListAdapter.getViewHolder(position);
                        Commentlike(position, holder);

                    }

                }

                // 아직 이벤트 없음
                @Override
                public void onCommentClick(int position) {

                }

                @Override
                public void onThumbClick(int position) {
                    // 채널 뷰 화면으로 넘어가야 하는곳
                    // 채널 아이디 채워서.

                    String userId = mCommentData.getCommentList().get(position).getwUserId();
                    Intent i = new Intent(mContext, ChannelViewActivity.class);
                    i.putExtra("chUserId", userId);
                    i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
                    mActivity.startActivity(i);

                }

                // 신고
                @Override
                public void onReportClick(int position) {
                    if (isLoginChk()) {
                        ShowCommentReportChkDialog(mCommentData.getCommentList().get(position).getMentId(), mChannelItem.getPrgId());
                    }
                }

                @Override
                public void onDelClick(int position) {
                    if (isLoginChk()) {
                        ShowCommentDelChkDialog(position);
                    }
                }
            });

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the comment's like state, count and icon at once and queues a request one second
     * later, keyed by position. Liking and unliking within the second removes the first message
     * and queues a new one, and the handler then finds the state unchanged and sends nothing.
     */
    private void Commentlike(int pos, CommentListAdapter.ViewHolder holder) {
        // *************************************
        // 데이터에 현재 값을 보고 토글링 해준다.
        long cnt = mCommentData.getCommentList().get(pos).getVoteCnt();

        // 바로전 인덱스가 아무것도 없다면 first상태.
        if (beforeLikePos == 0 - 1) {
            beforeLikePos = pos;
            map.put(beforeLikePos, mCommentData.getCommentList().get(pos).isUserLike());
        }

        // 일단 이번 포지션의 TRUE FALSE 값을 저장해준다.
        if (map.get(pos) == null) {
            map.put(pos, mCommentData.getCommentList().get(pos).isUserLike());
        }

        // 현재 이 포지션의 데이터값이 true 인지 false인지부터 판별.
        if (mCommentData.getCommentList().get(pos).isUserLike()) {
            // true면 false 로 바꿔주고. false 그림 처리 해주고.
            holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
            mCommentData.getCommentList().get(pos).setUserLike(false);
            // The decremented value is stored and displayed, so 5 likes become 4.
            mCommentData.getCommentList().get(pos).setVoteCnt(--cnt);

        } else {
            // 지금 false 면 true로 바꿔주고. true 그림 처리 해주고
            holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
            mCommentData.getCommentList().get(pos).setUserLike(true);
            mCommentData.getCommentList().get(pos).setVoteCnt(++cnt);
        }

        // likecount텍스트도 보여준다 이값은 텍스트인데. 뷰홀더에 있는거.
        holder.likeCount.setText(cnt + "");

        holder.likeCount.setText(cnt + "");

        // Since beforeLikePos is fixed at the first tapped position, this clearing happens only
        // for taps on that position. Messages queued for other positions are kept.
        if (beforeLikePos == pos) {
            commentlikeHandler.removeMessages(pos);
        }

        Message msg = new Message();
        msg.obj = holder;
        msg.what = pos;

        // 1초후에  요청.
        commentlikeHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Asks for confirmation before deleting the comment at pos.
     */
    private void ShowCommentDelChkDialog(final int pos) {
        DefaultDialog dialog = new DefaultDialog(mContext);
        dialog.setMsg(mContext.getResources().getString(R.string.comment_del_msg));
        dialog.setListener(new DefaultDialog.DefaultSelCallback() {

            @Override
            public void ok() {
                delComment(pos);
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    private void ShowCommentReportChkDialog(final String mentId, final String prgId) {
        Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(mContext);
        report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {

            @Override
            public void ok(int selitem) {
                // The selected reason index is sent as the report cause.
                ReportComment(mentId, prgId, String.valueOf(selitem));
            }

            @Override
            public void cancel() {

            }
        });
        report_dialog.show();
    }

    /**
     * Deletes the comment at pos through its author and comment ids; on success it drops the
     * loaded comments and reloads from page 1, on failure it only shows a toast.
     */
    private void delComment(final int pos) {
        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {

            boolean result;

            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                String chuserid = mChannelItem.getUserId();
                String prgId = mChannelItem.getPrgId();
                String writeuserid = mCommentData.getCommentList().get(pos).getwUserId();
                String mentId = mCommentData.getCommentList().get(pos).getMentId();

                try {
                    result = new RequestCommentDel(mContext).delComment(userId, chuserid, prgId, writeuserid, mentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (this.result) {
                    showToastMsgUpdate(mContext.getString(R.string.comment_del_success_msg));
                    // 삭제후 리스트 업데이트
                    mCommentData.getCommentList().clear();
                    mCommentData = null;
                    mCommentListPage = 1;

                    getCommentDataList();
                } else {
                    showToastMsgUpdate(mContext.getString(R.string.comment_del_fail_msg));
                }
            }
        };
        chListTask.execute("");
    }

    /**
     * Reports a comment; result "0", "901" and "902" show their own messages, a null result shows
     * the "0" message and any other value shows nothing.
     */
    private void ReportComment(final String mentId, final String prgId, final String cause) {
        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {

            String result;

            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                String chuserId = mChannelItem.getUserId();
                try {
                    result = new RequestCommentReport(mContext).ReportComment(userId, prgId, chuserId, mentId, cause);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (this.result != null) {

                    if (this.result.equals("0")) {
                        showToastMsgUpdate(mContext.getString(R.string.report_msg0));
                    } else if (this.result.equals("901")) {
                        showToastMsgUpdate(mContext.getString(R.string.report_msg901));
                    } else if (this.result.equals("902")) {
                        showToastMsgUpdate(mContext.getString(R.string.report_msg902));
                    }
                } else {
                    showToastMsgUpdate(mContext.getString(R.string.report_msg0));
                }

            }
        };
        chListTask.execute("");
    }

    /**
     * Fetches related videos once per item, since NewItem_PlayStart nulls mRelationVideoData for
     * each new item.
     */
    private void getRelationVideo() {
        mIsMoreRelationlistStart = true;

        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                String chuserid = mChannelItem.getUserId();
                String prgid = mChannelItem.getPrgId();

                try {
                    if (mRelationVideoData == null) {
                        mRelationVideoData = new RequestRelationVideo(mContext).getRelationVideoList(userId, chuserid, prgid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                mIsMoreRelationlistStart = false;
                setRelationListView();
            }
        };
        chListTask.execute("");
    }

	/**
	 * Scrolls the playlist to the playing item, then inflates up to 14 related-video rows into a
	 * plain layout, tagging each with its index for the row and playlist-add clicks.
	 */
	private void setRelationListView(){
		
		if(mvideo_playlist != null){
			if(mvideo_playlist.getVisibility() == View.VISIBLE) mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
		}
		
		
	    if(mRelationVideoData != null) {
	    		if(mRelationVideoData.getChannelList() != null) {
	    			if(mRelationVideoData.getChannelList().size() > 0) {
		    			if(mvideo_channel_row_RelationVideo_layout != null) {
		        			mvideo_channel_row_RelationVideo_layout.removeAllViews();
		        			int maxindex = mRelationVideoData.getChannelList().size();
		        			if(maxindex > 14) maxindex = 14;	    			
		    			for(int a = 0; a < maxindex; a++){
		        			View itemview = LayoutInflater.from(mContext).inflate(
		        		            R.layout.listtype_row_video, null
		        		        );
		        			LinearLayout layout = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_total_layout);
		        			layout.setTag(a);
		        			layout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									RelationNewItem_Play(Integer.valueOf(view.getTag().toString()));
								}
							});
		        			
		        			
		        			ImageView videoThumb = (ImageView) itemview.findViewById(R.id.listtype_video_row_thumb);
		        			TextView videotime = (TextView) itemview.findViewById(R.id.listtype_video_row_time);
		        			TextView title = (TextView) itemview.findViewById(R.id.listtype_video_row_title);
		        			TextView viewCountanddate = (TextView) itemview.findViewById(R.id.listtype_video_row_viewcountanddate);
		        			RelativeLayout status_videoEncoding = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_encoding_layout);
		        			RelativeLayout item_deleteLayout = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);        			
		        			item_deleteLayout = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);
		        			item_deleteLayout.setVisibility(View.GONE);     
		        			
		            		LinearLayout playlistaddbtn = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_playlistadd_layout);
		            		playlistaddbtn.setTag(a);
		            		playlistaddbtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									PlayListAdd_folder_chk(Integer.valueOf(view.getTag().toString()), "relationlist");
								}
							});        			
		        			
		        			ChannelListItem item = mRelationVideoData.getChannelList().get(a);
		        			if (item.getStatus().equals("30002")) {
		        				status_videoEncoding.setVisibility(View.VISIBLE);
		            		} else {
		            			status_videoEncoding.setVisibility(View.GONE);
		            		}
		        			
		            		if (item.getVodUrl() == null) {
		            			item_deleteLayout.setVisibility(View.VISIBLE);
		            		} else {
		            			item_deleteLayout.setVisibility(View.GONE);
		            		}            		
		            		
		            		
		            		if (item.getBgColor() != null) {
		            			// Background colours are applied only to strings longer than 6
		            			// characters, such as "#RRGGBB".
		            			if (item.getBgColor().length() > 6) videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		            		}
		        			if(item.getRuntime() != null) {
		        				String runtime = item.getRuntime();
		        				// A leading "00:" hour is dropped: "00:04:35" shows as "04:35".
		        				if (runtime.length() > 5 && (runtime.substring(0, 2).equals("00"))) {
		        					videotime.setText(item.getRuntime().substring(3, runtime.length()));
		                		} else {
		                			videotime.setText(item.getRuntime());
		                		}
		        			}
		        			
		        			title.setText(item.getTitle());
		        			viewCountanddate.setText(Utils.getNumberValue(item.getViewCount()) + " " + 
		        					mContext.getResources().getString(R.string.videoview_cnt) +  "  ·  " + item.getPassingTime());
		            		if (item.getBgColor() != null) {
		            			if (item.getBgColor().length() > 6) videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		            		}
		            		mAq.id(videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);
		        			mvideo_channel_row_RelationVideo_layout.addView(itemview);	            
		    			}
		    			}
	    			}
	    		}
	    }
	}

	/**
	 * Replaces the list header with a new one for the current item, fills it, wires its clicks,
	 * then starts the related-video and comment loads.
	 */
	private void AddVideoInfo(){

        if(mInfoView!=null) mvideo_videolist.removeHeaderView(mInfoView);
        mInfoView = LayoutInflater.from(mContext).inflate(
        R.layout.header_videoview_list, null
        		);

        mvideo_info_layout = (LinearLayout) mInfoView.findViewById(R.id.video_info_layout);
        mvideo_channel_row_title = (TextView) mInfoView.findViewById(R.id.video_channel_row_title);
        mvideo_channel_row_text = (TextView) mInfoView.findViewById(R.id.video_channel_row_text);
        mvideo_channel_row_view_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_view_count);
        mvideo_channel_row_report = (TextView) mInfoView.findViewById(R.id.video_channel_row_report);    
        mvideo_channel_row_like_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_like_btn);
        mvideo_channel_row_like_icon = (ImageView) mInfoView.findViewById(R.id.video_channel_row_like_icon);
        mvideo_channel_row_like_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_like_count);
        mvideo_channel_row_share_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_share_btn);       
        mvideo_channel_row_comment_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_btn);
        mvideo_channel_row_comment_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_count);
        mvideo_channel_row_playlistadd_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_playlistadd_btn);
        mvideo_channel_row_img = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_img);
    	mvideo_channel_row_channel_name = (TextView) mInfoView.findViewById(R.id.video_channel_row_channel_name);
		mvideo_channel_row_subscrbe_btn_y =  (RelativeLayout) mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_y);    	
		mvideo_channel_row_subscrbe_btn_n = (RelativeLayout)  mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_n);

		mvideo_channel_row_RelationVideo_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_RelationVideo_layout_port);
		mvideo_channel_row_comment_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_layout);
		mvideo_channel_row_comment_userimg = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_comment_userimg);
		mvideo_channel_row_comment_write = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_write);
	
		
		String userid = mChannelItem.getUserId();
		// The icon path is built from the first character, the second character and the whole user
		// id, so the id needs at least two characters for substring to succeed.
		String channeliconimg = "http://imguser.example/media/_channel_img/"
                +userid.substring(0, 1)+"/"
                +userid.substring(1, 2)+"/"
                +userid+"/logo_s.gif";

		mAq.id(mvideo_channel_row_img).image(channeliconimg, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);	
		mAq.id(mvideo_channel_row_comment_userimg).image((LoginDataManager.getInstance().getLoginData(mContext)).getThumbImg(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);

        mvideo_channel_row_report.setOnClickListener(onItemClickListener);
        mvideo_channel_row_share_btn.setOnClickListener(onItemClickListener);      
        mvideo_channel_row_like_btn.setOnClickListener(onItemClickListener);
        mvideo_channel_row_comment_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_playlistadd_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_img.setOnClickListener(onItemClickListener);
		mvideo_channel_row_channel_name.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_y.setOnClickListener(onItemClickListener);	
		mvideo_channel_row_subscrbe_btn_n.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_write.setOnClickListener(onItemClickListener);
		
        mvideo_channel_row_title.setText(mChannelItem.getTitle());
		// The channel name stays blank until VideoDataUpdate fills it.
		mvideo_channel_row_channel_name.setText("");
		mvideo_channel_row_channel_name.setSelected(true);
		
        mvideo_channel_row_view_count.setText(Utils.getNumberValue(mChannelItem.getViewCount()) + 
        			" " + mContext.getResources().getString(R.string.videoview_cnt) + "  ·  " + mChannelItem.getPassingTime());

        try {
            mvideo_channel_row_like_count.setText(""+mChannelItem.getVoteCnt());
        }catch(Exception e){
            mvideo_channel_row_like_count.setText("0");
        }        
        try {
            mvideo_channel_row_comment_count.setText(""+mChannelItem.getCommentData().getTotalCnt());
        }catch(Exception e){
        	mvideo_channel_row_comment_count.setText("0");
        }          
        
	    if (mChannelItem.isSubscribe()) {
	    		mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
	    		mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
	    } else {
	    		mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
	    		mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
	    }
		
	    if(mvideo_videolist != null){
	    		mvideo_videolist.addHeaderView(mInfoView);
	    }
	    
        if(mChannelItem.isUserLike()){
        		mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
        }else{
        		mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
        }
        
    		String loginuserId = (LoginDataManager.getInstance().getLoginData(mContext)).getUserId();
		if (mChannelItem.getUserId().equals(loginuserId)) {
    			mvideo_channel_row_report.setVisibility(View.GONE);
    			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);	
    			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
    		} else {
    			mvideo_channel_row_report.setVisibility(View.VISIBLE);
    		}
		
		getRelationVideo();
        
		getCommentDataList();		
	}

	/**
	 * Plays the item at poschk when it is not age-restricted and has a URL that is neither empty
	 * nor "null"; otherwise it steps one row in the direction of moveindex and tries again,
	 * stopping at either end. With rows 3 and 4 deleted, next from 2 checks 3 and 4 and plays 5.
	 * getNextPlayListPage runs after each level of the recursion.
	 */
	private void PlayListVideoStateChk(int poschk, int moveindex){
		mplayerPosition = 0;
		//adult chk
		if((mPlayListVideoData.getVideoList().get(poschk)).getAdultChkAge().equals("0")&&
			!(mPlayListVideoData.getVideoList().get(poschk)).getVodUrl().equals("")&&
			!(mPlayListVideoData.getVideoList().get(poschk)).getVodUrl().equals("null")){
			if(mPlayListVideoData != null&& mPlayListVideoData.getVideoList() != null){

				mPlayVideoIndex = poschk;
				 NewItem_PlayStart((mPlayListVideoData.getVideoList().get(poschk)), 0);
				 
				 // Moves the adapter's highlight to the new row.
				 mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
				 mPlayListAdapter.notifyDataSetChanged();
				 
			}else{
				 showToastMsgUpdate("플레이할 아이템이 없습니다");
			}
			
		}else{

			if(moveindex == 1){
				if(mPlayListVideoData.getVideoList().size() <= poschk+1){
					return;
				}
				PlayListVideoStateChk(poschk+1, 1);
				
			}else if(moveindex == -1){
				if(poschk-1 < 0){
					return;
				}
				PlayListVideoStateChk(poschk-1, -1);
			}
			
		}
		getNextPlayListPage();
	}
	
	/**
	 * Playing a related video leaves playlist mode: the cleared fields make NewItem_PlayStart hide
	 * the playlist views.
	 */
	private void RelationNewItem_Play(int poschk){
		mPlaylistChUserId = null;
		mPlaylistFolderId = null;
		mPlaylistFolderName = null;
		mPlaylistlisttype = null;
		if(mRelationVideoData != null&& mRelationVideoData.getChannelList() != null){
			 NewItem_PlayStart(mRelationVideoData.getChannelList().get(poschk), 0);
		}else{
			 showToastMsgUpdate("플레이할 아이템이 없습니다");
		}
		
	}

	/**
	 * Resets per-item flags and removes any ad, then, if the item passes the checks, clears
	 * comments and related videos, picks a stream URL, reapplies the screen mode and playlist
	 * views, starts playback through VideoPlayChk and reloads the header and details.
	 */
	private void NewItem_PlayStart(ChannelListItem playItem, long playposition){
		misReplay = false;
		mSendRecentchk = false;
		mSendAniLogChk = false;
		mADViewCnt = 0;
		if(mADPLayoutBase != null && mPrismADLayout != null){
			mPrismADLayout.forceStop();
			mPrismADLayout = null;
		}
		if(mADPLayoutBase != null && mDawinPlayer != null){
			mDawinPlayer.destroy();
			mDawinPlayer = null;			
		}
		// An item played without an ad must not find the old ad's container (onPrepared pauses
		// the video while it is visible).
		if(mADPLayoutBase != null){
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}
		
		// A null item returns after ads have been cleared, leaving the current item's state in
		// place.
		if (playItem == null) return;
        // Age-restricted, deleted and encoding items are refused with a toast; status 30002 is the
        // one reported with the encoding message.
        if(!playItem.getAdultChkAge().equals("0")){
     		showToastMsgUpdate(mContext.getString(R.string.playlist_adultplay_msg));
     	}else if(playItem.getVodUrl().equals("")){
     		showToastMsgUpdate(mContext.getString(R.string.channel_view_delete));
     	}else if(playItem.getStatus().equals("30002")){
     		showToastMsgUpdate(mContext.getString(R.string.channel_view_encoding));
     	}else{
     		mvideo_dataloading.setVisibility(View.VISIBLE);
            if(mCommentListAdapter != null){
            		mCommentListAdapter.clear();
            		mCommentListAdapter = null;
            }
            if(mCommentData != null){
	                if(mCommentData.getCommentList() != null){
	                	mCommentData.getCommentList().clear();
	                }
	            mCommentListPage = 1;
            	mCommentData = null;
            }
            if(mRelationVideoData != null){
                if(mRelationVideoData.getChannelList() != null){
            			mRelationVideoData.getChannelList().clear();
                }
            		mRelationVideoData = null;
            }
            
     		mChannelItem = playItem;
     		// Picks the first VodUrl longer than seven characters. It tries PLAYER_RESOL, then
     		// 720, 480, 336 and 240. If none qualifies, the current VodUrl stays. A missing key
     		// reads as an empty string and is skipped.
     		if (!mChannelItem.getVodUrlList().equals("none")) {
     			// With PLAYER_RESOL "480" and a "480" value that is empty, the "480" test fails
     			// and a 720 URL longer than seven characters is picked next.
     			try {
     				JSONObject jobject = new JSONObject(mChannelItem.getVodUrlList());
     				if (jobject.optString(PandoraPlusApplication.PLAYER_RESOL).length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString(PandoraPlusApplication.PLAYER_RESOL));
     				} else if (jobject.optString("720").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("720"));
     				} else if (jobject.optString("480").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("480"));
     				} else if (jobject.optString("336").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("336"));
     				} else if (jobject.optString("240").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("240"));
     				}
     			} catch (JSONException jsone) {
     				// keep the item's current VodUrl
     			}
     		}
     		
            // Playlist and related items start at 0, so VideoPlayChk applies the pre-roll check to
            // them.
            mplayerPosition = playposition;
            
            // Reapplying the current mode sizes the video base and surface for the new item's
            // type.
            if(mScreenReseze_full){            	
            		setScreenResize(true);
            }else{                  
            	setScreenResize(false);
            }
            
            if(mPlaylistChUserId != null&& mPlaylistFolderId != null&& mPlaylistFolderName != null){
    			
            	mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
    			mvideo_playlist.setVisibility(View.VISIBLE);
            	UpdatePlayListInfo();
    		
            	mvideo_videolist.setVisibility(View.GONE);
            }else{
    			mvideo_playlist_info_layout.setVisibility(View.GONE);
    			mvideo_playlist.setVisibility(View.GONE);
            }
            
            // Arrows are enabled only once playlist data exists; their icons reflect whether a
            // previous or next row is loaded.
            if(mPlayListVideoData != null){        		
        			mvideo_next_img.setEnabled(true);
        			mvideo_next_img.setVisibility(View.VISIBLE);
        			mvideo_prev_img.setEnabled(true);
        			mvideo_prev_img.setVisibility(View.VISIBLE);        			
        			if(mPlayVideoIndex == 0){
        				mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
            	    }else{
            	    	mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
            	    }
        			if(mPlayListVideoData.getVideoList().size() > mPlayVideoIndex+1){
        				mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
            	    }else{
            	    	mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
            	    }        			
            }

            UpdateVideoInfo();
            
     		VideoPlayChk();
     		AddVideoInfo();    		
            
            getVodInfo();
            
     	} 
	}
	
	/**
	 * Deleted playlist rows are refused before the login check; then the program id and owner come
	 * from the playlist, the related list or the current item, and one shared folder dialog is
	 * shown with a new click listener. The tapped folder row's tag is the folder id; an unknown
	 * type shows the error toast.
	 */
	private void PlayListAdd_folder_chk(final int pos, String type) {
		
		if (type.equals("playlist") && mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
			if (mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("")){
				showToastMsgUpdate(mContext.getString(R.string.channel_view_delete));
				return;
			}
		}
		
		if(!isLoginChk()) {
    		return;
    	}
		
		if (type.equals("playlist")) {
			if (mPlayListVideoData != null) {
				if (mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > pos) {
					final String prgId = mPlayListVideoData.getVideoList().get(pos).getPrgId();
					final String chuserid = mPlayListVideoData.getVideoList().get(pos).getUserId();
							if (mPlayFolderListDialog == null)
								mPlayFolderListDialog = new PlayFolderListDialog(mContext);
							mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									addPlaylist(prgId, view.getTag().toString(), chuserid);
									mPlayFolderListDialog.dismiss();
								}

							});
							mPlayFolderListDialog.show();
				}
			}
		} else if (type.equals("relationlist")) {
			if (mRelationVideoData != null) {
				
				if (mRelationVideoData.getChannelList() != null && mRelationVideoData.getChannelList().size() > pos) {
					final String prgId = mRelationVideoData.getChannelList().get(pos).getPrgId();
					final String chuserid = mRelationVideoData.getChannelList().get(pos).getUserId();
							if (mPlayFolderListDialog == null)
								mPlayFolderListDialog = new PlayFolderListDialog(mContext);
							mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									addPlaylist(prgId, view.getTag().toString(), chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
							mPlayFolderListDialog.show();
				}
			}
		} else if (type.equals("item")) {
			if (mChannelItem != null) {
					final String prgId = mChannelItem.getPrgId();
					final String chuserid = mChannelItem.getUserId();
							if (mPlayFolderListDialog == null)
								mPlayFolderListDialog = new PlayFolderListDialog(mContext);
							mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									addPlaylist(prgId, view.getTag().toString(), chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
							mPlayFolderListDialog.show();
			}
		} else {
			showToastMsgUpdate(mContext.getResources().getString(R.string.dialog_bookmark_error));
		}
		
	}
	
	/**
	 * Adds the video to the chosen folder; 901 shows the success message, 902 the already-added
	 * message, anything else the error message.
	 */
	private void addPlaylist(final String prgId, final String folderid, final String chuserid) {
		final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			int result;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				
					try {
						RequestPlaylistVdieoAdd reqAdd = new RequestPlaylistVdieoAdd(mContext);
						result = reqAdd.addPlaylistVideo(userId,folderid, chuserid, prgId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (this.result == 901)		//복사 성공
					showToastMsgUpdate(mContext.getString(R.string.dialog_bookmark_ok));
				else if (this.result == 902)		//복사 비디오 중복
					showToastMsgUpdate(mContext.getString(R.string.dialog_bookmark_already_add));
				else
					showToastMsgUpdate(mContext.getString(R.string.dialog_bookmark_error));
				
			}
		};
		
		task.execute("");
	}
	
	
	private void clearSurface(Surface surface) {
	      EGL10 egl = (EGL10) EGLContext.getEGL();
	      EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	      egl.eglInitialize(display, null);

	      int[] attribList = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
	          EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE, 0, EGL10.EGL_NONE};

	      EGLConfig[] configs = new EGLConfig[1];
	      int[] numConfigs = new int[1];
	      egl.eglChooseConfig(display, attribList, configs, configs.length,
	          numConfigs);
	      EGLConfig config = configs[0];
	      EGLContext context = egl.eglCreateContext(display, config,
	          EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
	      EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config,
	          surface, new int[]{EGL10.EGL_NONE});

	      egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
	      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	      egl.eglSwapBuffers(display, eglSurface);
	      egl.eglDestroySurface(display, eglSurface);
	      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
	          EGL10.EGL_NO_CONTEXT);

	      egl.eglDestroyContext(display, context);
	      egl.eglTerminate(display);
	  }
	
	public String GetTimeFormat(long runtime)
	{
		String reutrnvalue = "00:00:00";
		long  duration =Long.parseLong(String.valueOf(runtime))/1000;
		long hour = duration / 3600; 
		long min = (duration - (hour*3600)) / 60;
		long second = duration - ((hour * 3600) + (min * 60));
		try
		{
			if (hour > 0) {
				reutrnvalue =  String.format("%02d:%02d:%02d", hour, min, second);
			} else {
				reutrnvalue =  String.format("%02d:%02d:%02d", hour, min, second);
			}
		}
		catch(Exception e)
		{
			
		}
		return reutrnvalue;
	}
	
	/**
	 * Formats milliseconds as minutes and seconds with minutes padded below 10: 65000 gives
	 * "01:05", 725000 gives "12:05" and 3723000 gives "62:03".
	 */
	public String GetTimeFormat2(long runtime)
	{
		String reutrnvalue = "00:00";
		long  duration =Long.parseLong(String.valueOf(runtime))/1000;
		long min = duration / 60; 
		long second = duration - (min * 60);
		try
		{
			if (min > 9) {
				reutrnvalue =  String.format("%d:%02d", min, second);
			} else {
				reutrnvalue =  String.format("%02d:%02d", min, second);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return reutrnvalue;
	}
	
	/**
	 * Converts "h:m:s" or "m:s" to seconds: "03:05" gives 185. A null string, a single part or a
	 * non-number throws inside the try and yields 0.
	 */
	public int GetTimeSecond(String RunTime)
	{
		int reutrnvalue = 0;
		ArrayList<String> timelist;
		
		try
		{
			int hour = 0;
			int min = 0;
			int second = 0;
			
			timelist = getToken(RunTime,":");
			
			if (timelist.size() == 3) {				
				hour = Integer.valueOf(timelist.get(0)) * 3600;
				min = Integer.valueOf(timelist.get(1))* 60;
				second = Integer.valueOf(timelist.get(2));
			} else {
				min = Integer.valueOf(timelist.get(0))* 60;
				second = Integer.valueOf(timelist.get(1));
			}
			
			reutrnvalue = hour + min + second;
		}
		catch(Exception e)
		{
			
		}
		
		return reutrnvalue;
	}
	
	/** 주어진 문자열을 tokenring으로 자른다 */
	public ArrayList<String> getToken(String data, String tokenring) {
		 
		// StringTokenizer skips empty tokens, so "a,,b" splits into "a" and "b".
		StringTokenizer token = new StringTokenizer(data, tokenring);
		ArrayList<String> list = new ArrayList<String>();
		
		while(token.hasMoreTokens())
		{
			list.add(token.nextToken());
		}
		
		return list;
	}
	
	/**
	 * Sets the host window's fullscreen flag, which hides the status bar.
	 */
	public void hideStatusBar() 
	{
		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes(); 
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		mActivity.getWindow().setAttributes(attrs); 
	}
	
	/**
	 * Clears the host window's fullscreen flag so the status bar returns.
	 */
	public void showStatusBar() 
	{ 
		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes(); 
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		mActivity.getWindow().setAttributes(attrs); 
	}

	/**
	 * The host activity forwards this. A comment-write result reloads comments from page 1
	 * whatever the result code; the other handled request code only copies the returned comment
	 * count into the item.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_COMMENT_WRITE)
		{
			if (mCommentData != null)
				mCommentData.getCommentList().clear();
			mCommentData = null;
			mCommentListPage = 1;
			getCommentDataList();
		}
		else if (requestCode == 121212)
		{
			if (data == null)
				return;
			mChannelItem.setMentCnt(data.getExtras().getInt("commentcnt"));
			UpdateVideoInfo();
		}
		
	}
	
	private void SendStreamLoadLog() {
		String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&" +
				"network=%s&UILang=%s&playType=%s&type=%s&referer=%s";
		
		// The app version is sent without dots: "2.1.3" becomes "213".
		String ParamValue = String.format(StreamLog, "android_a", 
												Build.VERSION.RELEASE,
												Utils.getLogAppVersion(mContext).replace(".", ""),
												Utils.getCountry(),
												"ld",
												Utils.getVideoQuality(mChannelItem.getVodUrl()),
												mChannelItem.getPrgId(),
												mChannelItem.getUserId(),
												Utils.isNetWifi(mContext),
												Utils.getLogLanguageCode(),
												"Video",
												"main",
												mChannelItem.getPrgSourceCode());
		
		LogTask loadlog = new LogTask(ParamValue,mContext);
		loadlog.execute();
			
	}
	
	/**
	 * Sends the stream-error log with the failing position reduced to a bucket: 75000 ms falls in
	 * 60000 to 119999 and is sent as 2.
	 */
	private void SendStreamErrorLog(long runtime) {
		
		int runtime_type = 0;
		
		//0~29초 0, 30초~1분미만 1, 1분~2분미만 2, 2분~3분미만 3, 3분~5분 4, 5분~10분 5, 10분~15분 6, 15분~20분 7, 20분~30분 8, 30분~40분 9, 40분이상 100입니다.
		if (runtime < 30000)
			runtime_type = 0;
		else if (runtime >= 30000 && runtime < 60000)
			runtime_type = 1;
		else if (runtime >= 60000 && runtime < 120000)
			runtime_type = 2;
		else if (runtime >= 120000 && runtime < 180000)
			runtime_type = 3;
		else if (runtime >= 180000 && runtime < 300000)
			runtime_type = 4;
		else if (runtime >= 300000 && runtime < 600000)
			runtime_type = 5;
		else if (runtime >= 600000 && runtime < 900000)
			runtime_type = 6;
		else if (runtime >= 900000 && runtime < 1200000)
			runtime_type = 7;
		else if (runtime >= 1200000 && runtime < 1800000)
			runtime_type = 8;
		else if (runtime >= 1800000 && runtime < 2400000)
			runtime_type = 9;
		else if (runtime >= 2400000)
			runtime_type = 100;		
		
		try {
			
			String StreamLog = "stream?device=%s&pay=%s&type=%s&cate1=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&" +
					"Mnc=%s&network=%s&UILang=%s&playType=%s&runtime=%s&guid=%s&gubun=%s";
			
			String ParamValue = String.format(StreamLog, "android_a", 
												"f",
												"channel",
												"",
												"pe",
												Utils.getVideoQuality(mChannelItem.getVodUrl()),
												mChannelItem.getPrgId(),
												mChannelItem.getUserId(),
												"0",
												Utils.isNetWifi(mContext),
												Utils.getLogLanguageCode(),
												"Video",
												String.valueOf(runtime_type),
												Utils.getUniqueDeviceId_Log(mContext), "app");
			
			LogTask loadlog = new LogTask(ParamValue,mContext);
			loadlog.execute();
		}
		catch(Exception e)
		{
			
		}
			
	}
	
	/**
	 * Runs once per item in the background: the duration picks a count, under 10 minutes 1 up to
	 * 25 minutes or more 5 (700000 ms gives 2); result "1" is sent that many times, then "3" once,
	 * then an analytics event labelled with the program and group ids.
	 */
	private void SendADLog() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override 
			protected String doInBackground(String... params) { 
				if (!mSendAniLogChk && mPlayer != null) {
					mSendAniLogChk = true;
					int cnt = 0;

					try {
					
						long duration = mPlayer.getDuration();
						
						if (duration < 600000)
							cnt = 1;
						else if (duration >= 600000 && duration < 900000) 
							cnt = 2;
						else if (duration >= 900000 && duration < 1200000) 
							cnt = 3;
						else if (duration >= 1200000 && duration < 1500000) 
							cnt = 4;
						else  
							cnt = 5;
						
						String device = "3";
						String chuserid = mChannelItem.getUserId();
						String prgid = mChannelItem.getPrgId();
						String grpid = mChannelItem.getAniBander();

						for (int a = 0; a < cnt; a++) {
							
							try {
								RequestVideoADLogResult lg = new RequestVideoADLogResult(mContext);
								lg.send("1", device, chuserid, prgid, grpid);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
							
						}
					
						try {
							RequestVideoADLogResult lg = new RequestVideoADLogResult(mContext);
							lg.send("3", device, chuserid, prgid, grpid);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Android_Plus")
							.setAction("Ani_AD")
							.setLabel(String.format("%s_%s", prgid, grpid))
							.build());

					} catch (Exception e) {
						LogUtil.e("SendADLog error");
					}
					
				}
				return null;
			}
	
			
			@Override 
			protected void onPostExecute(String result) {
				
				super.onPostExecute(result); 
			
			}
			 
		}; 
		task.execute(""); 
	}
	
	/**
	 * Runs once per item. hit is "0" when the item started beyond 3000 ms, so an item started at
	 * 5000 ms is reported with hit "0"; '#' is removed from the id sent, and an analytics event
	 * follows the request.
	 */
	private void RecentAdd() {
		if (!mSendRecentchk) {
			mSendRecentchk = true;
		
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				@Override 
				protected String doInBackground(String... params) { 
					String prgId = mChannelItem.getPrgId();
					String UserId = mChannelItem.getUserId();
					String LoginId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
					String rId = LoginDataManager.getInstance().getLoginData(mContext).getrId();
					String vide_quality = Utils.getVideoQuality(mChannelItem.getVodUrl());
					rId = rId.replace("#", "");
					String recent = "1";
					String hit = "1";
					
					if (mplayerPosition > 3000)
						hit = "0";
						
					try {
				
						RequestRecentAdd lg = new RequestRecentAdd(mContext);
						lg.add(LoginId, UserId, prgId, rId, vide_quality, mInflow_type, mCallView_type, recent, hit, mADViewCnt);
						
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
					
					 PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
		                .setCategory("Android_Plus")
		                .setAction("Recent")
		                .setLabel(String.format("%s_%s", mInflow_type, mCallView_type))
		                .build());
							
					return null;
				}
		
				
				@Override 
				protected void onPostExecute(String result) {
					
					super.onPostExecute(result); 
				
				}
				 
			}; 
			task.execute(""); 
		}
	}
	
	public void onError_local(Exception e)
	{
	}
	
	/**
	 * Opens the channel screen with an inflow type taken from the item's source code: mn001 and
	 * mn002 map to themselves, other values to mn003, and an exception such as a null code to
	 * mn001.
	 */
	private void ChannelClick()
	{
		if (mChannelItem == null) {
			return;
		}
		
		String userId = mChannelItem.getUserId().toString();
		Intent i = new Intent(mContext,ChannelViewActivity.class);
		i.putExtra("chUserId", userId);
		
		try {
			if (mChannelItem.getPrgSourceCode().equals("mn001")) {				
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			} else if (mChannelItem.getPrgSourceCode().equals("mn002")) {
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
			} else {
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			}
		} catch (Exception e) {
			i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		}
		
		mActivity.startActivity(i);
	}

	/**
	 * 좋아용 핸들러
	 * 
	 *
	 */
	class LikeHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			LogUtil.d(" user want like = " + mChannelItem.isUserLike());

			PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {

					String mId = mChannelItem.getPrgId();
					String chuserid = mChannelItem.getUploadUserId();
					String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

					try {
						new RequestLike(mContext).like(mId, userId, chuserid, "0");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					return null;
				}

			};

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.what + "");
			LogUtil.d("좋아요 날림");
			return true;
		}

	}

	/**
	 * msg.what is the comment position. A request is sent only when the current like state differs
	 * from the one recorded in map; Commentlike always stores that entry before queuing, so the
	 * lookup has a value.
	 */
	class commentLikeHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			// The Boolean from map is unboxed, so the values are compared rather than the
			// references.
			if (map.get(msg.what) == mCommentData.getCommentList().get(msg.what).isUserLike()) {
				LogUtil.d("이전과 똑같으니 무시");
			} else {

				PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {

						try {

							int index = Integer.valueOf(params[0]);

							CommentListItem item = mCommentData.getCommentList().get(index);

							String mId = mChannelItem.getPrgId();
							String chuserid = mChannelItem.getUserId();
							String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
							String mentId = item.getMentId();

							try {
								new RequestLike(mContext).like(mId, userId, chuserid, mentId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							LogUtil.e("CommentLike error");
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}

				};

				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.what + "");
				LogUtil.d("좋아요 날림");
			}
			// Cleared so the next tap on any comment becomes the new first position, and the sent
			// state is recorded for the next comparison.
			beforeLikePos = -1;
			map.put(msg.what, mCommentData.getCommentList().get(msg.what).isUserLike());
			return true;
		}
	}

	/**
	 * 동영상 구독 처리 메소드
	 * 
	 */
	public void SubscribeChannel() {
		if (isLoginChk()) {

			final String chUserId = mChannelItem.getUserId();

			boolean Subscribe = false;

			if (mChannelItem.isSubscribe()) {
				mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
				mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
				mChannelItem.setSubscribe(false);

				Subscribe = false;
			} else {
				mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
				mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
				mChannelItem.setSubscribe(true);

				Subscribe = true;
			}

			// 재생 목록일때 분기
			if (mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null && mPlayListVideoData != null) {
				for (int i = 0; i < mPlayListVideoData.getVideoList().size(); i++) {
					if (mPlayListVideoData.getVideoList().get(i).getUserId() != null
							&& mPlayListVideoData.getVideoList().get(i).getUserId().equals(chUserId))
						mPlayListVideoData.getVideoList().get(i).setSubscribe(Subscribe);
				}
			}

			// double click 방지
			mvideo_channel_row_subscrbe_btn_y.setEnabled(false);
			mvideo_channel_row_subscrbe_btn_n.setEnabled(false);

			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				boolean result;

				@Override
				protected String doInBackground(String... params) {

					String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
					String chuserid = mChannelItem.getUserId();

					try {
						result = new RequestSubscribe(mContext).subscribe(userId, chuserid);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					mvideo_channel_row_subscrbe_btn_y.setEnabled(true);
					mvideo_channel_row_subscrbe_btn_n.setEnabled(true);
				}
			};

			task.execute("");
		}
	}

	/**
	 * Replaces the truncated body with the full body and its tags, linking each hashtag to the
	 * search screen.
	 */
	private void onMoreClick() {

		if (mChannelItem != null) {

			if (mChannelItem.getBody() != null) {

				String content = mChannelItem.getBody() + "\n\n" + mChannelItem.getHashTag();

				SpannableString str = new SpannableString(content);
				// 해시태그마다 검색 화면으로 이동하는 링크를 건다
				Matcher matcher = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)").matcher(content);
				while (matcher.find()) {

					ClickableString clickedStr = new ClickableString() {
						@Override
						public void onClick(View v) {

							TextView tv = (TextView) v;
							Spanned s = (Spanned) tv.getText();
							int start = s.getSpanStart(this);
							int end = s.getSpanEnd(this);

							LogUtil.d("" + s.subSequence(start, end));

							Intent i = new Intent(mContext, SearchActivity2.class);
							i.setData(Uri.parse(s.subSequence(start, end).toString()));
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							mContext.startActivity(i);
						}
					};

					str.setSpan(clickedStr, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
				mvideo_channel_row_text.setText(str);
			}
		}
	}

	/**
	 * Offers sharing to FacebookShareActivity, KakaoLink or the clipboard; each choice closes the
	 * dialog.
	 */
	private void ShareItem() {
		if (mChannelItem != null) {
			final ShareNewDialog dg = new ShareNewDialog(mContext);
			dg.setShareDialogClickListener(new ShareNewDialog.ShareDialogListener() {

				@Override
				public void onFacebookShare(Dialog dialog) {
					if (mChannelItem != null) {
						Intent i = new Intent(mContext, FacebookShareActivity.class);
						i.putExtra("data", mChannelItem);
						mContext.startActivity(i);

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("type", "facebook");

						dg.dismiss();
					}
				}

				@Override
				public void onKakaoShare(Dialog dialog) {
					if (mChannelItem != null) {
						kakaoShare(mChannelItem);

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("type", "kakao");

						dg.dismiss();
					}
				}

				@Override
				public void onURLCopy(Dialog dialog) {
					if (mChannelItem != null) {
						String chuserid = mChannelItem.getUserId();
						String mId = mChannelItem.getPrgId();

						ClipboardManager clipboard = new ClipboardManager();
						// The copied link is built from the channel owner id and program id.
						clipboard.copyToClipboard(mContext, PandoraPlus.getURL(chuserid, mId));

						dg.dismiss();
					}
				}
			});

			dg.show();

		}
	}

	/**
	 * Requests a share key in the background, then builds a KakaoTalk message with the title, a
	 * 300 by 200 thumbnail and a web button whose URL carries the key.
	 */
	private void kakaoShare(final ChannelListItem item) {

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			String key;

			@Override
			protected String doInBackground(String... arg0) {

				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				try {
					key = new RequestShareKey(mContext).getKey(item.getPrgId(), userId, item.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				KakaoLink link;
				try {
					link = KakaoLink.getKakaoLink(mContext);

					KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();
					builder.addText(item.getTitle());
					builder.addImage(item.getVodThumb(), 300, 200);
					builder.addWebButton("영상 보러가기", PandoraPlus.getURL(item.getUserId(), item.getPrgId(), key));

					link.sendMessage(builder.build(), mContext);

				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute("");

	}

	/**
	 * 좋아요 아이템 처리 을 처리하는 메소드
	 * 
	 */
	private void likeItem() {

		int cnt = mChannelItem.getVoteCnt();

		// Only turns the like on; tapping an already liked video sends nothing: LikesBtn
		// toggles, so it would take the like back.
		if (!mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);

			mChannelItem.setUserLike(true);
			cnt++;
			mChannelItem.setVoteCnt(cnt);

		} else {
			return;
		}

		mvideo_channel_row_like_count.setText(cnt + "");

		// Removing pending messages means taps within 500 ms lead to a single like request.
		likeHandler.removeCallbacksAndMessages(null);
		Message msg = new Message();
		likeHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Stores the decoded size and fits the surface inside the current video base box.
	 */
	public void onVideoSizeChanged_local(int width, int height, float pixelWidthHeightRatio) {
		mVideoWidth = width;
		mVideoHeight = height;

		int[] screenSize;

		screenSize = getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);

		msurfaceView.getLayoutParams().width = screenSize[0];
		msurfaceView.getLayoutParams().height = screenSize[1];

		msurfaceView.requestLayout();
	}

	/**
	 * Fits a video into a box keeping its aspect ratio. A 1280 by 720 video in a 1080 by 607 box
	 * gives 1080 by 607; in a 1200 by 600 box the height 675 exceeds 600, so it becomes 1066 by
	 * 600. A 720 by 1280 video in a 1080 by 1920 box gives 1080 by 1920.
	 */
	private int[] getVideoScreenSize(int videowidth, int videoheight, int screenwidth, int screenheight) {
		int[] returnvalue = { 0, 0 };
		float ratiovideowidth = ((float) videowidth / (float) videoheight);
		float ratiovideoheight = ((float) videoheight / (float) videowidth);

		float ratioscreen = (float) screenwidth / (float) screenheight;

		if (ratioscreen > 1) {
			if (ratiovideowidth > 1) {
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);

				// In a wide box, a wide video that would overflow vertically is limited by the box
				// height instead.
				if (returnvalue[1] > screenheight) {
					returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
					returnvalue[1] = screenheight;
				}
			} else if (ratiovideowidth < 1) {
				returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			} else {
				returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			}

		} else if (ratioscreen <= 1) {
			if (ratiovideowidth > 1) {
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);
			} else if (ratiovideowidth < 1) {
				returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;

				// In a tall box, a tall video that would overflow horizontally is limited by the
				// box width instead.
				if (returnvalue[0] > screenwidth) {
					returnvalue[0] = screenwidth;
					returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);
				}
			} else {
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);
			}
		}

		return returnvalue;
	}

	/**
	 * An empty message cancels the toast on screen; otherwise the single toast is reused with new
	 * text, so messages replace each other instead of queuing.
	 */
	public void showToastMsgUpdate(String msg) {

		if (msg.compareTo("") == 0) {
			try {
				if (m_ToastMessage != null)
					m_ToastMessage.cancel();
				return;
			} catch (Exception ex) {
			}
		}

		if (m_ToastMessage != null) {
			try {
				m_ToastMessage.setText(msg);
				m_ToastMessage.show();
			} catch (Exception ex) {
			}
		} else {
			m_ToastMessage = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			m_ToastMessage.show();
		}
	}

	/**
	 * Fetches the ad kind in the background, with "0" on a JSON error, stores "100", "22" or "0"
	 * in ADKIND and continues the pre-roll decision in VideoPlayNextAction.
	 */
	protected void getADType() {

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				String adKind = "";
				try {
					adKind = new RequestADType().getADType();

				} catch (JSONException e) {
					e.printStackTrace();

					adKind = "0";
				}

				return adKind;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (result.equals("100")) {
					PandoraPlusApplication.ADKIND = "100";
				} else if (result.equals("22")) {
					PandoraPlusApplication.ADKIND = "22";
				} else {
					PandoraPlusApplication.ADKIND = "0";
				}

				VideoPlayNextAction();
			}
		};

		task.execute("");

	}


	/**
	 * 앱 평가 유도를 위한 이벤트를 기록하는 메소드 (국가가 "en"이 아닐 때만)
	 * 
	 */
	protected void Appirater_ChkEvent() {
		if (!Utils.getCountry().equals("en")) {
			Appirater.significantEvent(mContext);
		}
	}


}
