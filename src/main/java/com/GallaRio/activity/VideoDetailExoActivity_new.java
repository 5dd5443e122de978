/*
 * Plays one video at a time, either locally through a DemoPlayer built on ExoPlayer with HLS or on
 * a connected cast receiver. Around it the screen shows an info header, comments, related videos
 * and, when opened from a folder, a paged playlist. NewItem_PlayStart starts every item: it clears
 * per-item state, picks a stream URL, then runs VideoPlayChk, which may pass through a pre-roll ad
 * via getADType and VideoPlayNextAction, followed by AddVideoInfo and getVodInfo. PlayMovie
 * rebuilds the player through preparePlayer, and onStateChanged drives onPrepared, StartVideo and
 * a one-second progress timer. onStop releases the player and onResume rebuilds it at the saved
 * position.
 */
package com.GallaRio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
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
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.Report_ItemSel_Dialog;
import com.GallaRio.views.ShareNewDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.HlsRendererBuilder;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.evtato.dawin.views.DawinAdPlayer;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import java.io.File;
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

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener
{
	/**
	 * Request code for CommentWriteActivity. onActivityResult reloads the comment list from page 1
	 * whenever this code comes back, whatever the result code is, so a cancelled write also
	 * refreshes the list.
	 */
	private static final int REQUEST_COMMENT_WRITE = 1002;

	/**
	 * Each instance of this activity owns its own player. mLoopRunnable reaches it
	 * through this field.
	 */
	private DemoPlayer mPlayer;
	/**
	 * Set when preparePlayer builds a new player and cleared once prepare() has been called, by
	 * preparePlayer or by the retry runnable. A later preparePlayer call on the same player then
	 * only rebinds the surface and asks it to play.
	 */
	private boolean mPlayerNeedsPrepare;

	/**
	 * Start position in milliseconds, handed to mPlayer.seekTo when a player is built. It comes
	 * from the "current" extra, is 0 for playlist and related items, takes the live position on a
	 * resolution change and the onStop position on resume. VideoPlayChk checks it for 0 before a
	 * pre-roll, and RecentAdd sends hit "0" when it is above 3000.
	 */
	private long mplayerPosition;

	/**
	 * Used by the Timer threads, which run off the main thread, to post their view updates through
	 * runOnUiThread.
	 */
	private Activity mActivity;

	/**
	 * Stream URI that preparePlayer hands to HlsRendererBuilder. onResume only rebuilds a player
	 * when this is set, so nothing is rebuilt before PlayMovie or an ad path first assigns it.
	 */
	private Uri contentUri;
	/**
	 * Handed unchanged to HlsRendererBuilder each time preparePlayer builds a player.
	 */
	private AudioCapabilities audioCapabilities;
    
	// 해상도 스트링
	private static final String mDefine_str_240P = "240P";
	private static final String mDefine_str_360P = "360P";
	private static final String mDefine_str_480P = "480P";
	private static final String mDefine_str_720P = "720P";
	private static final String mDefine_str_1080P = "1080P";

	/**
	 * Ad request timeout for DawinAdPlayer. showDawinAD sets it to 3000 and passes it to
	 * setAdRequestTimeout only when it is positive.
	 */
	private int mAdRequestTime;
	/**
	 * AQuery instance used for every thumbnail and channel image loaded here, always with the
	 * memCache and fileCache flags below.
	 */
	private AQuery mAq;
	/**
	 * Read from the "callview_type" extra and set to none when the extra is missing or unreadable.
	 * RecentAdd sends it with the recent-view request and in the analytics label.
	 */
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	/**
	 * Shared cast manager. Wherever it reports a connected session, play/pause, seeking and
	 * PlayMovie act on the receiver instead of on mPlayer.
	 */
	private VideoCastManager mCastManager;
	/**
	 * mCcd and the four codes after it are handed together to DawinAdPlayer.showAd; showDawinAD
	 * assigns all five just before use.
	 */
	private String mCcd;
	/**
	 * Comments loaded for the current item. Null means "nothing loaded": getCommentDataList then
	 * fetches page mCommentListPage fresh, otherwise it appends that page. It is reset to null for
	 * a new item, after a successful delete and after a comment write.
	 */
	private CommentData mCommentData;
	/**
	 * Footer under the comment list, shown while a further comment page is requested and hidden
	 * once the last page has been passed.
	 */
	private FooterMoreView mCommentFooterMore;
	/**
	 * Adapter bound to mvideo_videolist. It is created over a shallow copy of the comment list, so
	 * appended pages reach it only through the clear and addAll in setCommentListView.
	 */
	private CommentListAdapter mCommentListAdapter;
	/**
	 * Footer under mvideo_playlist. onCreate creates it only in playlist mode, and only the
	 * playlist paging code shows or hides it.
	 */
	private FooterMoreView mFooterMore;
	private String mGcd;
	/**
	 * Read from the "inflow_type" extra as an enum, then from "inflow_type_string", else none.
	 * RecentAdd reports it.
	 */
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	/**
	 * Finishes this screen on the "com.GallaRio.LOGOUT" broadcast. It is registered at the end of
	 * onCreate and unregistered in onDestroy.
	 */
	private LogoutBroadcastReceiver mLogoutReceiver;
	private String mMcd;
	private String mPcd;
	/**
	 * Created on first use and then reused. Each PlayListAdd_folder_chk call replaces its item
	 * click listener, so the chosen folder receives the video picked last.
	 */
	private PlayFolderListDialog mPlayFolderListDialog;
	/**
	 * Built over mPlayListVideoData's own list, not a copy, so pages appended to that list appear
	 * after notifyDataSetChanged.
	 */
	private PlayVideoListAdapter mPlayListAdapter;
	/**
	 * Playlist videos of the folder named in the intent. It is null until the first page arrives;
	 * getPlaylistVideo then appends each later page to its list on the main thread.
	 */
	private SearchVideoData mPlayListVideoData;
	/**
	 * Related videos for the current item. getRelationVideo only requests while this is null, so
	 * it is fetched once per item; NewItem_PlayStart clears and nulls it.
	 */
	private ChannelData mRelationVideoData;
	/**
	 * Position the player had when releasePlayer last released it.
	 */
	private long mReturnPlayPosition;
	private String mScd;
	/**
	 * One-second Timer that copies the receiver's position into the portrait seek bar while
	 * casting. It is cancelled and purged in onDestroy.
	 */
	private Timer mUpdateCastTimer;
	/**
	 * One-second Timer from updateMediaProgress. It moves both seek bars, swaps the play/pause
	 * icon, counts toward the overlay auto-hide and triggers RecentAdd. Each restart cancels the
	 * previous timer first.
	 */
	private Timer mUpdateTimer;
	/**
	 * Media route button bound to the cast manager in onCreate. ShowMenuView shows it while a
	 * session is connected or while any route is available, and hides it otherwise.
	 */
	private MediaRouteButton mVideo_castBtn;
	/**
	 * Passed to HlsRendererBuilder together with the stream URL whenever a player is built.
	 */
	private TextView mVideo_logview;
	/**
	 * Receives the player control of each player that preparePlayer builds, and is enabled at the
	 * same time.
	 */
	private MediaController mediaController;
	/**
	 * Surface the player draws into. It is hidden while an ad or a cast session is showing, sized
	 * by setScreenResize and onVideoSizeChanged, and made visible again by StartVideo.
	 */
	private VideoSurfaceView msurfaceView;
	private ImageView mvideo_backView;
	private RelativeLayout mvideo_bottommenu_bg;
	private RelativeLayout mvideo_bottommenu_layout_land;
	private RelativeLayout mvideo_bottommenu_layout_port;
	private ImageView mvideo_cast_titleimg;
	private TextView mvideo_castplay_msg;
	private LinearLayout mvideo_channel_row_RelationVideo_layout;
	private TextView mvideo_channel_row_channel_name;
	private LinearLayout mvideo_channel_row_comment_btn;
	private TextView mvideo_channel_row_comment_count;
	private LinearLayout mvideo_channel_row_comment_layout;
	private RoundedImageView mvideo_channel_row_comment_userimg;
	private TextView mvideo_channel_row_comment_write;
	private RoundedImageView mvideo_channel_row_img;
	private LinearLayout mvideo_channel_row_like_btn;
	private TextView mvideo_channel_row_like_count;
	private ImageView mvideo_channel_row_like_icon;
	private LinearLayout mvideo_channel_row_playlistadd_btn;
	private TextView mvideo_channel_row_report;
	private LinearLayout mvideo_channel_row_share_btn;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private TextView mvideo_channel_row_text;
	private TextView mvideo_channel_row_title;
	private TextView mvideo_channel_row_view_count;
	/**
	 * Overlay that consumes every touch while the current item's info loads. NewItem_PlayStart
	 * shows it unless a loaded playlist is visible, and VideoDataUpdate hides it.
	 */
	private RelativeLayout mvideo_dataloading;
	/**
	 * Lives in the header that AddVideoInfo inflates, so it is null until the first header exists;
	 * setScreenResize checks for that before toggling it.
	 */
	private LinearLayout mvideo_info_layout;
	private ImageView mvideo_load_img;
	private ProgressBar mvideo_load_progressBar;
	private ImageView mvideo_next_img;
	private ListView mvideo_playlist;
	private TextView mvideo_playlist_chname;
	private RelativeLayout mvideo_playlist_info_layout;
	private TextView mvideo_playlist_name;
	private RelativeLayout mvideo_playlist_showbtn;
	/**
	 * Holds play/pause and previous/next. PlayMovie hides it while loading, and ShowMenuView shows
	 * it again only once the loading spinner is GONE.
	 */
	private RelativeLayout mvideo_playmenu_layout;
	private ImageView mvideo_playpause_img;
	private ImageView mvideo_prev_img;
	private RelativeLayout mvideo_resol_layout_1080;
	private RelativeLayout mvideo_resol_layout_240;
	private RelativeLayout mvideo_resol_layout_360;
	private RelativeLayout mvideo_resol_layout_480;
	private RelativeLayout mvideo_resol_layout_720;
	/**
	 * Resolution menu opened and closed by the resolution label. HideMenuView and SetResolution
	 * close it.
	 */
	private LinearLayout mvideo_resol_select_layout;
	private ImageView mvideo_resol_selimg_1080;
	private ImageView mvideo_resol_selimg_240;
	private ImageView mvideo_resol_selimg_360;
	private ImageView mvideo_resol_selimg_480;
	private ImageView mvideo_resol_selimg_720;
	private TextView mvideo_resol_seltxt_1080;
	private TextView mvideo_resol_seltxt_240;
	private TextView mvideo_resol_seltxt_360;
	private TextView mvideo_resol_seltxt_480;
	private TextView mvideo_resol_seltxt_720;
	private TextView mvideo_resol_txt_land;
	private TextView mvideo_resol_txt_port;
	private ImageView mvideo_screen_lock;
	private ImageView mvideo_screen_resize;
	private SeekBar mvideo_seekBarProgress_land;
	private SeekBar mvideo_seekBarProgress_port;
	private TextView mvideo_textViewLength_land;
	private TextView mvideo_textViewLength_port;
	private TextView mvideo_textViewPlayed_land;
	private TextView mvideo_textViewPlayed_port;
	private RelativeLayout mvideo_topmenu_bg;
	/**
	 * Comment list with the info header as its first row. Outside fullscreen it shares the area
	 * under the player with mvideo_playlist, and the show button swaps between the two.
	 */
	private ListView mvideo_videolist;
	private RelativeLayout mvideo_videoview_layout;
	private RelativeLayout mvideo_videoviewbase;

	/**
	 * True while the fullscreen layout from setScreenResize(true) is in force. The lock button is
	 * only offered in this state, and NewItem_PlayStart reapplies the current mode for each new
	 * item.
	 */
	protected boolean mScreenReseze_full = false;
	/**
	 * True while setScreenlock holds the orientation locked. Leaving fullscreen clears it.
	 */
	protected boolean mSensorScreenlock = false;
	/**
	 * Number of one-second progress ticks before the overlay hides itself. With 5, an overlay
	 * shown by ShowMenuView, which zeroes the counter, hides on the fifth tick, about five seconds
	 * later.
	 */
	private int mDefine_MenuShowCnt = 5;
	/**
	 * Counted up by the progress timer. ShowMenuView, taps on the resolution label and seek-bar
	 * drags set it back to 0 to keep the overlay up.
	 */
	private int mMenuShowCnt = 0;
	/**
	 * Position saved in onStop before the player is released. onResume copies it into
	 * mplayerPosition, so the rebuilt player seeks back to it.
	 */
	private long mPlayerCurrentTime_act_state = 0L;
	/**
	 * Set to 1 once a PrismADPLayout ad starts or is prepared, and to 0 on ad failure and for each
	 * new item. RecentAdd sends its value.
	 */
	private int mADViewCnt = 0;
	/**
	 * Set to true by StartVideo once playback has been started.
	 */
	private boolean misPrePared = false;
	/**
	 * Text copy of the last ExoPlayer state reported to onStateChanged, set back to "none" by
	 * PlayMovie. The two ad-hide methods start the video only while it reads "ready".
	 */
	private String mPlayerState = "none";
	/**
	 * Becomes "pause" when the user pauses locally. While it holds that value onPrepared leaves
	 * the video paused when the player reports ready again; any other value lets it start.
	 */
	private String mPausePlayState = "start";
	/**
	 * True after the video ended with nothing next to play. The play button then restarts the item
	 * from 0 through NewItem_PlayStart instead of resuming, and onResume shows the play button
	 * instead of the spinner.
	 */
	private boolean misReplay = false;
	/**
	 * Guards RecentAdd so each item is reported once. NewItem_PlayStart clears it.
	 */
	private boolean mSendRecentchk = false;
	/**
	 * Last orientation seen by onConfigurationChanged. It picks the landscape or portrait bottom
	 * bar and hides the resize button in landscape.
	 */
	private boolean mScnConfiguration_Land = false;
	/**
	 * True while a seek bar is being dragged. Both progress timers stop overwriting the bar and
	 * the time labels meanwhile, so the thumb follows the finger.
	 */
	private boolean mSeekBarTouchChk = false;
	/**
	 * Item now on screen. NewItem_PlayStart replaces it, and VideoDataUpdate, the like and
	 * subscribe handlers and onActivityResult update it in place.
	 */
	private ChannelListItem mChannelItem = null;
	/**
	 * Stream URL per resolution key 1080, 720, 480, 360 or 240, filled by SetResolution or
	 * SetResolutionNone. SetVideoResolPath plays the URL stored under the chosen key, or null when
	 * that key is absent.
	 */
	private HashMap<Integer, String> mResolList = new HashMap<>();

	private Context mContext = null;

	/**
	 * Becomes true 1200 ms after onCreate; until then onBackPressed ignores the back key.
	 */
	private boolean mConfigurationChk = false;
	/**
	 * Set by SendADLog so its logs go out once per item; NewItem_PlayStart clears it.
	 */
	private boolean mSendAniLogChk = false;
	/**
	 * Position in milliseconds that SetResultData puts into the result intent as
	 * "video_currenttime".
	 */
	private int mVideoviewRequestCurPosition = 0;

	/**
	 * Renderer-initialization retries made for the current player. preparePlayer zeroes it when
	 * building a player, and releasePlayer zeroes it too.
	 */
	private int mErrorRePlayerCnt = 0;
	/**
	 * Load errors reported since the last manual start. While it is above 0, the play button calls
	 * prepare() again before starting and then zeroes it.
	 */
	private int mLoadErrorCnt = 0;
	/**
	 * Main-thread handler for the delayed player retry and the 1200 ms back-key delay.
	 * releasePlayer removes any pending retry from it.
	 */
	private Handler mLoophandler = new Handler();		

	/**
	 * Decoded video size from onVideoSizeChanged, 0 until known. setScreenResize fits the surface
	 * to it when both values are non-zero and falls back to fixed shapes otherwise.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Handed to MediaInfo.Builder.setMediaTracks when an item is sent to the receiver.
	 */
	private List<MediaTrack> tracks = new ArrayList<>();
	/**
	 * Cast callbacks for this screen. A connect shows a toast and sets IsCastConnected; a
	 * disconnect clears it, shows a toast and finishes the activity. The rest only log.
	 */
	private VideoCastConsumer mLoalCastConsumer = null;

	/**
	 * Cache flags passed to every AQuery image load in this activity.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;

	/**
	 * Receiver duration and position in milliseconds, sampled each second while it plays.
	 * updateCastMediaProgress stops its timer once the receiver is idle with the position past 2 s
	 * and within 2 s of the end.
	 */
	private long mplaylist_cast_durationtime = 0L;
	private long mplaylist_cast_currenttime = 0L;
	/**
	 * Container for ad views. While it is visible, onPrepared keeps the video paused and hidden.
	 */
	private RelativeLayout mADPLayoutBase = null;
	/**
	 * PrismADPLayout ad now showing, or null. hidePrismAD treats a non-null value as the sign that
	 * the video still has to be started.
	 */
	private PrismADPLayout mPrismADLayout = null;
	/**
	 * Spinner shown over the Prism ad until the ad starts or is prepared.
	 */
	private LoadingProgressView mPrismADLoading = null;

	// Retries preparing the player up to 5 times, then gives up and releases it
	private Runnable mLoopRunnable = new Runnable() {
		public void run() 
		{
			// Counts the renderer-initialization failures of the current player. Calls 1 to 4
			// prepare the same player again; the fifth failure logs the position, releases the
			// player and shows a toast.
			mErrorRePlayerCnt ++;
			
			if(mErrorRePlayerCnt <5)
			{
				mPlayer.prepare();
				mPlayerNeedsPrepare = false;
			}
			else
			{
				// Logged before releasePlayer, which sets mPlayer to null.
				if(mPlayer != null) SendStreamErrorLog(mPlayer.getCurrentPosition());
				releasePlayer();

				if(mvideo_load_progressBar.getVisibility() == View.VISIBLE)
				{
					mvideo_load_progressBar.setVisibility(View.GONE);
				}
				Log.i("hsw_chk", "video connect error 5cnt player relese");
				Toast.makeText(mContext, mContext.getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
			}			
		}
	};

	/**
	 * Only renderer-initialization errors schedule a retry, one second later through
	 * mLoopRunnable. Load errors are only counted for the play button, and the remaining callbacks
	 * only log.
	 */
	private DemoPlayer.InternalErrorListener mErrorListener = new DemoPlayer.InternalErrorListener() 
	{	
		@Override
		public void onRendererInitializationError(Exception e) 
		{			
			Log.e("hsw_chk","onError act onRendererInitializationError");	
			mLoophandler.postDelayed(mLoopRunnable, 1000);			
		}

		@Override
		public void onLoadError(int sourceID, IOException e) 
		{
			Log.e("hsw_chk","onError onLoadError");
			// The play/pause handler reads this count and calls prepare() again before resuming
			// while it is above 0.
			mLoadErrorCnt++;
		}

		@Override
		public void onDrmSessionManagerError(Exception e) 
		{
			Log.e("hsw_chk","onError onDrmSessionManagerError");
		}

		@Override
		public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) 
		{
			Log.e("hsw_chk","onError onDecoderInitializationError");
		}

		@Override
		public void onCryptoError(MediaCodec.CryptoException e) 
		{
			Log.e("hsw_chk","onError onCryptoError");
		}

		@Override
		public void onAudioTrackWriteError(AudioTrack.WriteException e) 
		{
			Log.e("hsw_chk","onError onAudioTrackWriteError");
		}

		@Override
		public void onAudioTrackInitializationError(AudioTrack.InitializationException e) 
		{
			Log.e("hsw_chk","onError onAudioTrackInitializationError");
		}
	};

	/**
	 * Each of the listed ending outcomes (no ad, skip, click, completion, request failure, load
	 * error, native request) goes through hidePrismAD, which plays the item. Start and prepared
	 * only hide the spinner and mark the ad as viewed for RecentAdd.
	 */
	private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener = new PrismADPLayout.PrismADPLayoutListener() {

		@Override
		public void onNativeListItem(JSONObject jsonObject, boolean isFull) {
		}
		
		@Override
		public void onReqNative(JSONObject jsonObject) {
			hidePrismAD();
		}
		
		@Override
		public void onAdVideoLoadError() {
			mADViewCnt = 0;
			hidePrismAD();
		}

		@Override
		public void onAdStart() {
			mADViewCnt = 1;
			if(mPrismADLoading != null)
			{
				mPrismADLoading.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAdSkipped(int result) {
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
			if(mPrismADLoading != null)
			{
				mPrismADLoading.setVisibility(View.GONE);
			}
			// Starts the ad as soon as it is prepared. The null check covers a layout that
			// hidePrismAD, onStop or NewItem_PlayStart has already dropped.
			if(mPrismADLayout != null)
				mPrismADLayout.start();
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
		public void onAdClicked(int result) {
			hidePrismAD();
		}
	};

	/**
	 * Receiver registered only for the logout action. It closes this screen when that broadcast
	 * arrives.
	 */
	private class LogoutBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.GallaRio.LOGOUT"))
				finish();
		}
	}
	/**
	 * Loading view recreated by each showDawinAD call and dropped by hideDawinAD and onPause.
	 */
	private LoadingProgressView mDawinADLoading = null;
	/**
	 * DawinAdPlayer now showing, or null. hideDawinAD treats a non-null value as the sign that the
	 * video still has to be played.
	 */
	private DawinAdPlayer mDawinPlayer = null;
	
	/**
	 * One listener for every control in the player overlay and in the info header, dispatched by
	 * comparing the clicked view with the fields. Header views come from AddVideoInfo, so those
	 * branches only match once a header exists.
	 */
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	 
	    	  if(v == mvideo_videoview_layout){
	    		  // A tap on the video toggles the overlay. While a cast session is connected, the
	    		  // tap does not hide it.
	    		  if(mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
	    			  /** 캐스트 연결 상태면 팝업 종료 안함 */
			    		if(mCastManager != null) {
					    	
			    			if(!mCastManager.isConnected()) {
			    				HideMenuView();
			    			}
			    		}else {
			    			HideMenuView();
			    		}
	    		  }else {
	    			  ShowMenuView();
	    		  }
		    	}else if(v == mvideo_backView) {
		        	// SetResultData runs first so the caller gets the item and position before the
		        	// activity finishes.
		        	SetResultData();
		    		finish();
		        }else if(v == mvideo_screen_resize){
			    	
			    	if(mScreenReseze_full){
			    		setScreenResize(false);
			    	}else{
			    		setScreenResize(true);
			    	}
			    }else if(v == mvideo_screen_lock) {
			    	
			    	
			    	setScreenlock();
			    }else if(v == mvideo_playpause_img){
			    		// A cast manager that is not connected behaves like having none. When
			    		// connected, the tap toggles the receiver between playing and paused, and
			    		// any exception from the cast calls is ignored.
			    		if(mCastManager != null){
				    		if(!mCastManager.isConnected()) {
				    			if(mPlayer != null){
						    		if(mPlayer.getPlayerControl().isPlaying()){
						    			mPausePlayState = "pause";
						    			mPlayer.getPlayerControl().pause();
						    			mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
						    		}else if(!mPlayer.getPlayerControl().isPlaying()) {
						    			
						    			// After the video ended, play restarts the same item from
						    			// 0 with full reloading of its info and lists.
						    			if(misReplay){
						    				/** 재생시작*/
						    				NewItem_PlayStart(mChannelItem,0L);
		                                }else{
		                                	/** 로딩 에러로 인한 다시 로딩 시도*/
		                                	if(mLoadErrorCnt > 0){
		                                		mPlayer.prepare();
		                                		mLoadErrorCnt = 0;
		                                	}
		                                	
		                                	mPausePlayState = "star";
		                                	
		                                	  mPlayer.getPlayerControl().start();
		                                	  mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
		                                }
						    		}
				    			}
				    		}else{
				    			try {
									if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
										
										
										mCastManager.pause();
										mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
										
									}else if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED) {
										
										mCastManager.play();
										mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
									}
								} catch (Exception e) {
									
								}
				    		}
			    		}else{
			    			if(mPlayer != null){
					    		if(mPlayer.getPlayerControl().isPlaying()){
					    			mPausePlayState = "pause";
					    			mPlayer.getPlayerControl().pause();
					    			mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
					    		}else if(!mPlayer.getPlayerControl().isPlaying()) {
					    			
					    			if(misReplay){
					    				/** 재생시작*/
					    				NewItem_PlayStart(mChannelItem,0L);
	                                }else{
	                                	mPausePlayState = "start";
	                                	/** 로딩 에러로 인한 다시 로딩 시도*/
			                            if(mLoadErrorCnt > 0){
			                            	mPlayer.prepare();
			                            	mLoadErrorCnt = 0;
		                                }
	                                	  mPlayer.getPlayerControl().start();
	                                	  mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
	                                }
					    		}
			    			}
			    		}
					    				
			    }else if(v == mvideo_prev_img){
			    	// Previous and next go through PlayListVideoStateChk, which skips adult,
			    	// deleted and URL-less entries in the direction of its second argument.
			    	if(mPlayVideoIndex-1 >= 0){
			    		PlayListVideoStateChk(mPlayVideoIndex-1,-1);
			    	}
			    }else if(v == mvideo_next_img){
			    	// The next button is enabled only once mPlayListVideoData is set
			    	// (ShowMenuView, setPlaylistView), and this size check reads that list.
			    	if(mPlayListVideoData.getVideoList().size() > mPlayVideoIndex+1){
			    		PlayListVideoStateChk(mPlayVideoIndex+1,1);
			    	}
			    }else if(v == mvideo_resol_txt_land || v == mvideo_resol_txt_port){
			    	
			    	// Opening the resolution menu restarts the auto-hide count, so the overlay
			    	// does not vanish while the user picks.
			    	mMenuShowCnt = 0;
			    	if(mvideo_resol_select_layout.getVisibility() == View.VISIBLE){
			    		mvideo_resol_select_layout.setVisibility(View.GONE);
					}else{
						mvideo_resol_select_layout.setVisibility(View.VISIBLE);
					}
			    }else if(v == mvideo_resol_layout_1080){
			    	
			    	// PLAYER_RESOL is the key NewItem_PlayStart tries first in the next item's
			    	// resolution JSON, so a choice made here carries over to later videos.
			    	PandoraPlusApplication.PLAYER_RESOL = "1080";
			    	SetVideoResolPath(1080);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_720){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "720";
			    	SetVideoResolPath(720);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_480){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "480";
			    	SetVideoResolPath(480);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_360){
			    	
			    	// The resolution JSON lists 360p under the bare key "336", as SetResolution
			    	// and NewItem_PlayStart read it, so that key is stored here.
			    	PandoraPlusApplication.PLAYER_RESOL = "336";
			    	SetVideoResolPath(360);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_240){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "240";
			    	SetVideoResolPath(240);
			    	HideMenuView();
			    }else if(v == mvideo_playlist_showbtn){
			    	// Swaps the area under the player between the comment list and the playlist.
			    	// Showing the playlist also scrolls it to the playing entry.
			    	if(mvideo_videolist.getVisibility() == View.GONE){
			    		mPlaylistMode = false;
			    		mvideo_videolist.setVisibility(View.VISIBLE);
			    		mvideo_playlist.setVisibility(View.GONE);
			    		mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
			    		
			    	}else{
			    		mPlaylistMode = true;
			    		mvideo_videolist.setVisibility(View.GONE);
			    		mvideo_playlist.setVisibility(View.VISIBLE);
			    		mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
			    		mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
			    	}
			    	
			    }else if(v == mvideo_channel_row_report) {
			    	
			    	// reportVideo gets a null dialog, so it skips the dismiss; the request carries
			    	// the program id and the channel user id.
			    	if(isLoginChk()){
			    		final Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(VideoDetailExoActivity_new.this);
						
						
						report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {
							
							@Override
							public void ok(int selitem) {
								
								String prgId = mChannelItem.getPrgId();
								String chUserId = mChannelItem.getUserId();
							
								reportVideo(null,prgId, chUserId);
								
								
							}
							
							@Override
							public void cancel() {
								
								
								
							}
						});
						
						
						report_dialog.show();
			    	}
			    	
			    }else if(v == mvideo_channel_row_like_btn){
			    	
			    	if(isLoginChk()){
			    		if(mChannelItem != null){
			    			likeItem();
			    		}
			    	}
			    	
			    }else if(v == mvideo_channel_row_share_btn){
			    	
			    	if(isLoginChk()){
			    		if(mChannelItem != null){
			    			ShareItem();
			    		}
			    	}
			    	
			    }else if(v == mvideo_channel_row_comment_btn){
			    	
			    	if(mInfoView != null){
			    		// Scrolls so the header is pushed up until only its comment section is
			    		// left on screen: row 0 is placed at minus the header height plus the
			    		// comment layout height. For example, a 900 px header with a 200 px
			    		// comment section starts 700 px above the list top.
			    		mvideo_videolist.setSelectionFromTop(0, -(mInfoView.getHeight() - mvideo_channel_row_comment_layout.getHeight()));
			    	}
	    			
			    	
			    }else if(v == mvideo_channel_row_playlistadd_btn){
			    	// -1 with "item" means the playing video rather than a list position.
			    	PlayListAdd_folder_chk(-1, "item");
			    }else if(v == mvideo_channel_row_channel_name || v == mvideo_channel_row_img){
			    	
			    	ChannelClick();
			   
			    }else if(v == mvideo_channel_row_subscrbe_btn_y){
			    	
			    	if(isLoginChk()){
			    		SubscribeChannel();
			    	}
			    	
			    }else if(v == mvideo_channel_row_subscrbe_btn_n) {
			    	
			    	if(isLoginChk()){
			    		SubscribeChannel();
			    	}
			    	
			    	
			    }else if(v == mvideo_channel_row_comment_write){
			    	// The write screen returns through onActivityResult with
			    	// REQUEST_COMMENT_WRITE, which reloads the comments from page 1.
			    	if(isLoginChk()){
			    		Intent i;
			    		i = new Intent(VideoDetailExoActivity_new.this, CommentWriteActivity.class);
			    			
			    			final String prgId = mChannelItem.getPrgId();
			    			final String chUserId = mChannelItem.getUserId();
			    			final String title = mChannelItem.getTitle();
			    			
			    			i.putExtra("chUserId" , chUserId);
			    			i.putExtra("prgId", prgId);
			    			i.putExtra("title" , title);
			    			startActivityForResult(i, REQUEST_COMMENT_WRITE);
			    			
			    	}
			    	
			    }else if(v == mvideo_playlist_name || v == mvideo_playlist_chname){
			    	// Tapping the playlist name or channel line scrolls the playlist back to the
			    	// playing entry when the playlist is showing.
			    	if(mvideo_playlist != null){
			    		if(mvideo_playlist.getVisibility() == View.VISIBLE){
			    			mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
			    		}
			    	}
			    	
			    	
			    }
			    
	        }
	};
	
	/**
	 * Shared by the landscape and portrait seek bars. Their progress is in whole seconds, with the
	 * maximum taken from the item runtime, so each value is multiplied by 1000 to get player
	 * milliseconds.
	 */
	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks the local player or the receiver when the drag ends. A local seek also clears
			// misReplay, so the play button resumes instead of restarting the item.
			if(!mCastManager.isConnected()) {
				
				if(mPlayer != null){
					mPlayer.seekTo(seekBar.getProgress() * 1000);
					mSeekBarTouchChk = false;
					misReplay = false;
				}
			}else {
				try {
					mCastManager.seekAndPlay(seekBar.getProgress() * 1000);
					mSeekBarTouchChk = false;
				} catch (Exception e) {
					LogUtil.e("cast seekbar error");
				}
			}
			
			
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
			mSeekBarTouchChk = true;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Also runs for timer updates. For example, progress 75 shows 01:15 on both labels.
			mvideo_textViewPlayed_land.setText(GetTimeFormat2(progress * 1000));
			mvideo_textViewPlayed_port.setText(GetTimeFormat2(progress * 1000));
			// Only during a drag does a change keep the overlay from auto-hiding; timer-driven
			// changes do not.
			if(mSeekBarTouchChk){
				mMenuShowCnt = 0;
			}
		}
	};
	
	/**
	 * onStateChanged calls this with a null MediaPlayer when the stream ends; the body never reads
	 * the argument.
	 */
	MediaPlayer.OnCompletionListener mOnCompleteListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			ShowMenuView();
			if(mvideo_load_progressBar != null){
				if(mvideo_load_progressBar.getVisibility() == View.VISIBLE){
					mvideo_load_progressBar.setVisibility(View.GONE);
				}
			}
			
			
			// Stops progress updates so the bar stays at the end position that onStateChanged just
			// set.
			if(mUpdateTimer != null){
				mUpdateTimer.cancel();
			}
			
			
			if(mvideo_playlist != null){
				/** 만일 해당 채널에 대한 재생리스트가 있을때 다음동영상 자동재생*/
				if(mPlayListVideoData != null && mPlayListVideoData.getVideoList().size() > mPlayVideoIndex+1){
					// Auto-advances to the next entry; PlayListVideoStateChk skips entries that
					// cannot be played.
					PlayListVideoStateChk(mPlayVideoIndex+1,1);
				}else{
					mPlayer.getPlayerControl().pause();
					mvideo_playpause_img.setVisibility(View.VISIBLE);
					mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
					// With nothing left to play, the next tap on play restarts this item from 0.
					misReplay = true;
				}
				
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
			try {
				// Turns a buffered percentage into milliseconds, then seconds for the secondary
				// progress. For example, 600000 ms at 25 percent gives 150000 ms, shown as 150.
				// Any exception is ignored.
				int progress = (int) (mp.getDuration() * (percent/100.0f));
				mvideo_seekBarProgress_land.setSecondaryProgress(progress/1000);
				mvideo_seekBarProgress_port.setSecondaryProgress(progress/1000);
			} catch (Exception e) {
			}
			
			
		}
	};
	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
	
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true reports the error as handled, so MediaPlayer does not go on to its
			// completion callback.
			return true;
		}
	};
	
	/**
	 * Total number of comments from the first page, shown by setCommentListView as the comment
	 * count.
	 */
	private int mCommentListTotalCnt = 0;
	/**
	 * Total number of comment pages from the first response. Paging stops once mCommentListPage
	 * passes it.
	 */
	private  int mCommentListTotalPageCnt = 0;
	/**
	 * 1-based number of the last comment page requested. It goes back to 1 whenever comments
	 * reload.
	 */
	private int mCommentListPage = 1;
	/**
	 * 1-based number of the playlist page last requested. The non-playlist folder branch sends it
	 * minus 1.
	 */
	private int mPlayListCurrentPage = 1;
	/**
	 * For "playlist" folders this is the server's total; for other folder types it is the channel
	 * view total plus 1, matching the minus-1 page number sent later.
	 */
	private int mPlayListTotalPage = 0;
	/**
	 * Folder id, user id and name from the intent. Only when all three are non-null does the
	 * screen use playlist mode and show the playlist header.
	 */
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	/**
	 * Folder type: "playlist" pages come from RequestPlayVideoList, any other value from
	 * RequestChannelView. onCreate defaults it to "playlist" when the extra is missing.
	 */
	private String mPlaylistlisttype = null;
	/**
	 * Denominator of the position label, e.g. the 12 in "3/12".
	 */
	private int mPlaylistFolderItemCnt = 0;
	private Boolean mPlaylistIsOwnChannel = false;
	/**
	 * True while a playlist page request runs, so neither the scroll listener nor
	 * getNextPlayListPage starts another one.
	 */
	private boolean mIsMorePlaylistStart = false;
	/**
	 * True while a comment page request runs, so the scroll listener does not start another one.
	 */
	private boolean mIsMoreCommentlistStart = false;
	/**
	 * True while the related-video request runs.
	 */
	private boolean mIsMoreRelationlistStart = false;
	/**
	 * Index of the playing entry in mPlayListVideoData's list, first from the "playItemIndex"
	 * extra. When it is 0, setPlaylistView looks the entry up by program id.
	 */
	private int mPlayVideoIndex = 0;
	
	/**
	 * Header row of the comment list. AddVideoInfo removes the old one and inflates a new one for
	 * each item.
	 */
	private View mInfoView = null;
	/** true : 재생목록, false : 연관동영상 */
	private boolean mPlaylistMode = false;
	
   
    /**
     * Like state of each comment position as it was before the pending taps. commentLikeHandler
     * sends nothing when the final state equals this baseline.
     */
    private HashMap<Integer,Boolean> map = new HashMap<Integer,Boolean>();
	
    /**
     * Position of the first comment tapped since the last handled message, or -1 when no round is
     * pending.
     */
    private int beforeLikePos = -1;
	
    /**
     * Runs commentLikeHandler on the main thread one second after each comment like tap.
     */
    Handler commentlikeHandler = new Handler(new commentLikeHandler());
	
	/**
	 * Runs LikeHandler on the main thread half a second after the last video like tap.
	 */
	Handler likeHandler = new Handler(new LikeHandler());

	
	/**
	 * Builds the screen and starts the first item. The item must arrive as "ItemData" with a
	 * stream URL; otherwise the activity finishes before initLayouts runs, leaving the view fields
	 * null. Playlist mode needs the folder user id, folder id and folder name all present.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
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
		try {
			// A missing bundle or a value of another type throws here and lands in the outer
			// catch, which finishes the activity.
			mChannelItem = (ChannelListItem) intent.getExtras().getSerializable("ItemData");
			// Start position in milliseconds handed over by the caller.
			mplayerPosition = intent.getExtras().getInt("current");
			try {
				mPlaylistChUserId = getIntent().getStringExtra("chuserId");
				mPlaylistFolderId = getIntent().getStringExtra("folderId");
				mPlaylistFolderName = getIntent().getStringExtra("folderName");
				mPlaylistFolderItemCnt = getIntent().getIntExtra("folderItemCnt", 0);
				// Index of this item within the folder list, used for previous and next.
				mPlayVideoIndex = getIntent().getIntExtra("playItemIndex", 0);
				mPlaylistIsOwnChannel = getIntent().getBooleanExtra("isOwnChannel", false);
				
				try {
					mPlaylistlisttype = getIntent().getStringExtra("foldertype");
					if (mPlaylistlisttype == null)
						mPlaylistlisttype = "playlist";						
				} catch (Exception e) {
					mPlaylistlisttype = "playlist";	
				}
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
				// The enum may arrive as a Serializable, or else as its string form under
				// "inflow_type_string".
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
			// No stream URL: show a toast and close. The views have not been set up yet at this
			// point.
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
		// Back presses are ignored for the first 1200 ms; see mConfigurationChk.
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
		// Binds the route button to the cast manager, then hides it until ShowMenuView decides its
		// visibility.
		mCastManager.addMediaRouterButton(mVideo_castBtn);
		mVideo_castBtn.setVisibility(View.GONE);

		// The mobile-network notice appears once per process, because the flag lives in a static
		// field of the application class.
		if (PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.mobile
				&& !PandoraPlusApplication.ShowNetworkChkMessage) {
			showToastMsgUpdate(getString(R.string.setting_wifionlyplay_txt1));
			PandoraPlusApplication.ShowNetworkChkMessage = true;
		}

		// Starts as not connected; PlayMovie's cast branch and the local cast consumer set it to
		// true later.
		PandoraPlusApplication.IsCastConnected = false;
		HideMenuView();
		
		// The comment footer is always added. The playlist footer is added only in playlist mode,
		// which also requests the first playlist page.
		mCommentFooterMore = new FooterMoreView(this);
		mCommentFooterMore.setVisibility(View.GONE);
		mvideo_videolist.addFooterView(mCommentFooterMore);
		if (mPlaylistMode) {
			mFooterMore = new FooterMoreView(this);
			mFooterMore.setVisibility(View.GONE);
			mvideo_playlist.addFooterView(mFooterMore);
			getPlaylistVideo();
		}
		
		// Starts the first item at the intent's position; this also builds the header and loads
		// comments and related videos.
		NewItem_PlayStart(mChannelItem, mplayerPosition);

		mLogoutReceiver = new LogoutBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.GallaRio.LOGOUT");
		registerReceiver(mLogoutReceiver, filter);
		Appirater_ChkEvent();
		SendPV_Log("view");
	}
	
	/**
	 * Shows a PrismADPLayout pre-roll over the player area. It hides the surface, makes a new
	 * loading view, builds the ad view once at full width in 16:9, adds both views to
	 * mADPLayoutBase and requests the ad. The listener's ending callbacks lead to hidePrismAD,
	 * which plays the item.
	 */
	private void showPrismAD() {
		if (msurfaceView != null)
			msurfaceView.setVisibility(View.GONE);
		if (mADPLayoutBase == null)
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		// A new loading view each time, because hidePrismAD removes every child from the
		// container.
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
			// 16:9 height with integer division: a 1080 px width gives 1080 / 16 * 9 = 67 * 9 =
			// 603 px, slightly under the exact 607.5.
			int Height = displayMetrics.widthPixels / 16 * 9;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, Height);
			mPrismADLayout.setLayoutParams(params);
		}
		mADPLayoutBase.addView(mPrismADLayout);
		mADPLayoutBase.addView(mPrismADLoading);
		mPrismADLayout.setVisibility(View.VISIBLE);

		String VASTtag = "http://ad.example/mobile/vod/preroll/?filetype=xml";
		String channel = "";
		String category = mChannelItem.getVideo_cateid();
		String IP = "";
		String country = "KR";
		String browser = "";

		// Builds the request query: only category carries a value, the item's category id; country
		// is fixed, and channel, IP and browser are sent empty.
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
		// Every ad outcome reaches mPrismADPLayoutListener, passed here.
		mPrismADLayout.requestAd(callAdURL, isAutoPlay, isAdFinishShowPoster, mPrismADPLayoutListener, adType);
	}

	/**
	 * Ends the Prism ad and plays the item. PlayMovie runs only while an ad layout is still
	 * present, so a repeated call does not restart the stream; a player that turned ready and
	 * paused during the ad is started at the end.
	 */
	private void hidePrismAD() {
		if (mADPLayoutBase != null) {
			if (mPrismADLayout != null) {
				mPrismADLayout.onDestroyTimer();
				mPrismADLayout.clearMediaPlayer();
				mPrismADLayout = null;
				PlayMovie(mChannelItem.getVodUrl());
			}
			// Removing every child also drops the loading view, so the next showPrismAD can add
			// fresh ones.
			mADPLayoutBase.removeAllViews();
			mPrismADLoading = null;
			mADPLayoutBase.setVisibility(View.GONE);
		}
		// A player that became ready while the ad was visible was paused by onPrepared, so it is
		// started here.
		if (mPlayer !=null && mPlayerState.equals("ready") && !mPlayer.getPlayerControl().isPlaying())
			StartVideo();
	}

	/**
	 * Shows a DawinAdPlayer pre-roll in mADPLayoutBase. The ad player is built once, with its
	 * finish and error listeners routed to hideDawinAD(true), and sized to full width at 16:9 like
	 * the Prism ad.
	 */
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
					// Each listed finish reason ends the same way, through hideDawinAD(true); a
					// reason that is not listed does nothing.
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

					}

				}
			});
			mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
				@Override
				public void onError(MediaPlayer arg0, int arg1, int arg2) {
					// A playback error in the ad also ends it and plays the item.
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
	 * Removes the Dawin ad and, when an ad player was still present, plays the item through
	 * PlayMovie. With isstart true it also starts a player that is ready but not playing; every
	 * call in this class passes true.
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
		// The consumers added here are removed in onDestroy; the UI counter is decremented in onPause.
		mCastManager = VideoCastManager.getInstance();
		if (null != mCastManager) {
			mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.addVideoCastConsumer(mLoalCastConsumer);
			mCastManager.incrementUiCounter();
		}
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Resumes a Dawin ad that onPause paused.
		if (mDawinPlayer != null)
			mDawinPlayer.onResume();
		// Rebuilds the player released in onStop, but only when not casting, a stream has been
		// chosen and no player exists. The position saved in onStop becomes the start position.
		if ((mCastManager == null || !mCastManager.isConnected()) && contentUri != null && mPlayer == null) 
		{
			mplayerPosition = mPlayerCurrentTime_act_state;
			preparePlayer();
			// An ended video shows the play button; otherwise the spinner shows until the player
			// is ready.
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
		// Back is swallowed during the first 1200 ms. After that it returns the result the same
		// way as the back button in the overlay.
		if (mConfigurationChk) {
			SetResultData();
			finish();
		}
	}
	
	@Override
	public void finish() {
		// Every finish, including those from the logout receiver and a cast disconnect, slides the
		// screen down.
		super.finish();
		overridePendingTransition(R.anim.default_exit, R.anim.slide_to_bottom);
	}

	@Override
	public void onDestroy()  
	{
		// Undoes what onCreate and onResume set up: receiver, cast timer, images, ad player, cast
		// consumers, adapters and pending AQuery loads.
		super.onDestroy();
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
		try {
			// Deletes the captured frame at getVodCaptureImgPath, which VideoPlayChk shows as a
			// placeholder when resuming mid-video.
			File f = new File(getVodCaptureImgPath());
			if (f.exists()) f.delete();
		} catch(Exception E) { }
		if (mDawinPlayer != null) {
			mDawinPlayer.onPause();
			mDawinPlayer.onDestroy();
			mDawinPlayer = null;
		}
		if (mCastManager != null) {
			mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.removeVideoCastConsumer(mLoalCastConsumer);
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
		// Cancels AQuery's pending network loads so none reports back into this finished screen.
		AjaxCallback.cancel();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with incrementUiCounter in onResume, so the cast manager counts this screen as
		// visible only between the two.
		if (mCastManager != null)
			mCastManager.decrementUiCounter();
		VideoDetailExoActivity_new.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Stops the Prism ad while the screen is hidden; onStop then drops the reference.
		if(mPrismADLayout != null)
			mPrismADLayout.forceStop();
		// 다윈 광고: only paused here; onResume hands it on, which ends it and plays the video
		if (mADPLayoutBase != null && mDawinPlayer != null) {
			mDawinPlayer.onPause();
		} else if (mADPLayoutBase != null){
			try {
				if(mDawinPlayer != null) {
					mDawinPlayer.onPause();
					mDawinPlayer.onDestroy();
					mDawinPlayer = null;
				}
	
				mDawinADLoading = null;
				mADPLayoutBase.removeAllViews();
				mADPLayoutBase.setVisibility(View.GONE);
			}catch(Exception e) {
				return;
			}finally {
				mDawinADLoading = null;
				if(mADPLayoutBase != null) {
					mADPLayoutBase.removeAllViews();
					mADPLayoutBase.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();		
		
		// Saved before releasePlayer, which sets mPlayer to null.
		if(mPlayer != null)	
			mPlayerCurrentTime_act_state = mPlayer.getCurrentPosition();

		if(mPrismADLayout != null) {
			mPrismADLayout.forceStop();
			mPrismADLayout = null;
		}
		
		// The player is released on every stop; onResume rebuilds it at the saved position.
		releasePlayer();
		VideoDetailExoActivity_new.this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Stops the progress timer now that no player is left for it to read.
		UpdateTimerClear();

	}

	/*
	* Display changed
	*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On rotation, moves a visible bottom bar to the one for the new orientation and reruns
		// setScreenResize. Landscape always switches to fullscreen and portrait always leaves it;
		// the overlay is hidden afterwards.
		super.onConfigurationChanged(newConfig);		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	

		int dpi = dm.widthPixels;
		int dpi2 = dm.heightPixels;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mScnConfiguration_Land=true;

			if(mChannelItem.getVideoType() == 0 && mChannelItem.getVideoType() == 0){
				// Type 0 items first fill the whole display; setScreenResize below refits them to
				// the video size when that is known.
				msurfaceView.getLayoutParams().width = dpi;
				msurfaceView.getLayoutParams().height = dpi2;
			}

			//세로->가로
			if((mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE) || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE){
				mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
				mvideo_bottommenu_layout_port.setVisibility(View.GONE);
			}
			
			setScreenResize(true);

		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){				
			//가로->세로
			mScnConfiguration_Land=false;
				
			if(mChannelItem.getVideoType() == 0){
				msurfaceView.getLayoutParams().width = dpi;
				// Portrait, type 0: full width at 16:9, e.g. a 1080 px width gives a 603 px
				// height.
				msurfaceView.getLayoutParams().height = dpi/16*9;
			}
	
			if((mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE) || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE){
				mvideo_bottommenu_layout_land.setVisibility(View.GONE);
				mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
			}

			setScreenResize(false);

		}		

		HideMenuView();

	}

	/**
	 * Returns whether the user is logged in as a non-guest. For a guest it also shows a dialog
	 * whose OK opens LoginActivity, so callers simply stop on false.
	 */
	private boolean isLoginChk() {
		boolean bLoginChk = false;
		
		bLoginChk = !LoginDataManager.getInstance().getLoginData(this).isGuest();
		if(!bLoginChk){
			DefaultDialog dialog = new DefaultDialog(VideoDetailExoActivity_new.this);
			dialog.setMsg( getResources().getString(R.string.login_chk_msg));
			dialog.setListener(new DefaultDialog.DefaultSelCallback(){
				@Override
				public void ok() {
					Intent i = new Intent(VideoDetailExoActivity_new.this, LoginActivity.class);
		    		i.putExtra("login", true);
		    		VideoDetailExoActivity_new.this.startActivity(i);
		    		VideoDetailExoActivity_new.this.overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				}

				@Override
				public void cancel() {}
			});
			dialog.show();
			
		}
		
		return bLoginChk;
	}

	/**
	 * Only stores the position for the next preparePlayer; a running player is not moved.
	 */
	public void seekTo(int pos) {

		mplayerPosition = pos;

	}

	/**
	 * Builds a DemoPlayer for contentUri when none exists, sets its start position before prepare
	 * and sends a stream load log. It then binds the surface and asks the player to play as soon
	 * as it is ready. contentUri must be set before this is called.
	 */
	private void preparePlayer() {

		if (mPlayer == null) {

			String userAgent = Util.getUserAgent(this, "ExoPlayer");
			DemoPlayer.RendererBuilder rb = new HlsRendererBuilder(this,
					userAgent, contentUri.toString(), mVideo_logview,
					audioCapabilities);
			mPlayer = new DemoPlayer(rb);
			mPlayer.addListener(this);
			// The start position is set before prepare, so playback begins at the saved point
			// instead of at 0.
			mPlayer.seekTo(mplayerPosition);
			mPlayerNeedsPrepare = true;

			mediaController.setMediaPlayer(mPlayer.getPlayerControl());
			mediaController.setEnabled(true);

			mPlayer.setInternalErrorListener(mErrorListener);

			// One stream log per player built, which includes the rebuilds after onResume and
			// after a resolution change.
			SendStreamLoadLog();
			
			// Each new player gets a fresh retry budget for renderer failures.
			mErrorRePlayerCnt = 0;

		}

		if (mPlayerNeedsPrepare) {

			mPlayer.prepare();
			mPlayerNeedsPrepare = false;

		}

		// The surface is rebound on every call, also for an existing player.
		mPlayer.setSurface(msurfaceView.getHolder().getSurface());
		mPlayer.setPlayWhenReady(true);

	}

	private void releasePlayer() {

		// Pending retries are cancelled first, so mLoopRunnable cannot run against a player that
		// is released or already null.
		mLoophandler.removeCallbacks(mLoopRunnable);
		mErrorRePlayerCnt = 0;
		
		if (mPlayer != null) {
			mReturnPlayPosition = mPlayer.getCurrentPosition();
	
			mPlayer.release();
			mPlayer = null;

		}

		if (msurfaceView != null) {					

		}

	}	

	/**
	 * Puts the current item and position in milliseconds into the launching intent and sets it as
	 * RESULT_OK, on the parent activity when there is one. An exception while reading the position
	 * sends 0.
	 */
	private void SetResultData() {
		try{
			if(mPlayer != null)
			mVideoviewRequestCurPosition = (int)mPlayer.getCurrentPosition();
		}catch(Exception e){
			mVideoviewRequestCurPosition = 0;
		}
		Intent result = getIntent();
		result.putExtra("video_item", mChannelItem);
		result.putExtra("video_currenttime", mVideoviewRequestCurPosition);
		if (getParent() == null) {
		 setResult(Activity.RESULT_OK, result);
		} else {
		 this.getParent().setResult(Activity.RESULT_OK, result);
		}
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {

		String text = "playWhenReady=" + playWhenReady + ", playbackState=";

		switch (playbackState) {

			case ExoPlayer.STATE_IDLE:
				text += "idle";
				mPlayerState = "idle";
				break;

			case ExoPlayer.STATE_PREPARING:
				text += "preparing";
				mPlayerState = "preparing";
				break;

			case ExoPlayer.STATE_BUFFERING:
				text += "buffering";
				mPlayerState = "buffering";
				break;

			case ExoPlayer.STATE_READY:
				text += "ready";

				mPlayer.SetVolume(1.0f);

				// Restarts the progress timer; StartVideo, reached through onPrepared, restarts it
				// once more.
				updateMediaProgress();

				mPlayerState = "ready";

				onPrepared();
				break;

			case ExoPlayer.STATE_ENDED:
				text += "ended";
				mPlayerState = "ended";
				// Duration in milliseconds to whole seconds for the bars, e.g. 125400 ms gives
				// 125.
				mvideo_seekBarProgress_land.setProgress((int)(mPlayer.getDuration()/1000));
				mvideo_seekBarProgress_port.setProgress((int)(mPlayer.getDuration()/1000));
				mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getDuration()));
				mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getDuration()));

		        if (mOnCompleteListener != null)
		        	mOnCompleteListener.onCompletion(null);

				break;

			default:
				text += "unknown";
				break;
		}

	}

    /**
     * Looks up the fixed views of the layout and wires them to the shared click and seek
     * listeners. The info header's views are bound later, in AddVideoInfo.
     */
    private void initLayouts(){
        mvideo_videoviewbase = (RelativeLayout) findViewById(R.id.video_videoviewbase);
        mvideo_videoview_layout = (RelativeLayout) findViewById(R.id.video_videoview_layout);
        mvideo_load_progressBar = (ProgressBar) findViewById(R.id.video_load_progressBar);
        mvideo_load_progressBar.setVisibility(View.GONE);

        mvideo_backView = (ImageView) findViewById(R.id.video_backView);
        mvideo_screen_resize = (ImageView) findViewById(R.id.video_screen_resize);
        mvideo_screen_lock = (ImageView) findViewById(R.id.video_screen_lock);
        msurfaceView = (VideoSurfaceView) findViewById(R.id.surface_view);
        mvideo_load_img = (ImageView) findViewById(R.id.video_load_img);
        mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);

        mvideo_topmenu_bg = (RelativeLayout) findViewById(R.id.video_topmenu_bg);
        mvideo_bottommenu_bg = (RelativeLayout) findViewById(R.id.video_bottommenu_bg);
        mvideo_playmenu_layout = (RelativeLayout) findViewById(R.id.video_playmenu_layout);

        mvideo_playpause_img = (ImageView) findViewById(R.id.video_playpause_img);
        mvideo_prev_img = (ImageView) findViewById(R.id.video_prev_img);
        mvideo_next_img = (ImageView) findViewById(R.id.video_next_img);
        // Previous and next stay hidden until playlist data arrives.
        mvideo_prev_img.setVisibility(View.GONE);
        mvideo_next_img.setVisibility(View.GONE);

        mvideo_bottommenu_layout_land = (RelativeLayout) findViewById(R.id.video_bottommenu_layout_land);
        mvideo_textViewPlayed_land = (TextView) findViewById(R.id.video_textViewPlayed_land);
        mvideo_seekBarProgress_land = (SeekBar) findViewById(R.id.video_seekBarProgress_land);
        mvideo_textViewLength_land = (TextView) findViewById(R.id.video_textViewLength_land);
        mvideo_resol_txt_land = (TextView) findViewById(R.id.video_resol_txt_land);

        mvideo_bottommenu_layout_port = (RelativeLayout) findViewById(R.id.video_bottommenu_layout_port);
        mvideo_textViewPlayed_port = (TextView) findViewById(R.id.video_textViewPlayed_port);
        mvideo_seekBarProgress_port = (SeekBar) findViewById(R.id.video_seekBarProgress_port);
        mvideo_textViewLength_port = (TextView) findViewById(R.id.video_textViewLength_port);
        mvideo_resol_txt_port = (TextView) findViewById(R.id.video_resol_txt_port);

        mvideo_resol_select_layout = (LinearLayout) findViewById(R.id.video_resol_select_layout);
        mvideo_resol_select_layout.setVisibility(View.GONE);

        mvideo_resol_layout_1080 = (RelativeLayout) findViewById(R.id.video_resol_layout_1080);
        mvideo_resol_selimg_1080 = (ImageView) findViewById(R.id.video_resol_selimg_1080);
        mvideo_resol_seltxt_1080 = (TextView) findViewById(R.id.video_resol_seltxt_1080);
        mvideo_resol_layout_720 = (RelativeLayout) findViewById(R.id.video_resol_layout_720);
        mvideo_resol_selimg_720 = (ImageView) findViewById(R.id.video_resol_selimg_720);
        mvideo_resol_seltxt_720 = (TextView) findViewById(R.id.video_resol_seltxt_720);
        mvideo_resol_layout_480 = (RelativeLayout) findViewById(R.id.video_resol_layout_480);
        mvideo_resol_selimg_480 = (ImageView) findViewById(R.id.video_resol_selimg_480);
        mvideo_resol_seltxt_480 = (TextView) findViewById(R.id.video_resol_seltxt_480);
        mvideo_resol_layout_360 = (RelativeLayout) findViewById(R.id.video_resol_layout_360);
        mvideo_resol_selimg_360 = (ImageView) findViewById(R.id.video_resol_selimg_360);
        mvideo_resol_seltxt_360 = (TextView) findViewById(R.id.video_resol_seltxt_360);
        mvideo_resol_layout_240 = (RelativeLayout) findViewById(R.id.video_resol_layout_240);
        mvideo_resol_selimg_240 = (ImageView) findViewById(R.id.video_resol_selimg_240);
        mvideo_resol_seltxt_240 = (TextView) findViewById(R.id.video_resol_seltxt_240);

        mvideo_castplay_msg = (TextView) findViewById(R.id.video_castplay_msg);
        mvideo_castplay_msg.setVisibility(View.GONE);

        mvideo_playlist_info_layout = (RelativeLayout) findViewById(R.id.video_playlist_info_layout);
        mvideo_playlist_name = (TextView) findViewById(R.id.video_playlist_name);
        mvideo_playlist_chname = (TextView) findViewById(R.id.video_playlist_chname);
        mvideo_playlist_showbtn = (RelativeLayout) findViewById(R.id.video_playlist_showbtn);
        mvideo_playlist_showbtn.setOnClickListener(onItemClickListener);

        mvideo_playlist = (ListView) findViewById(R.id.video_playlist);
        mvideo_videolist = (ListView) findViewById(R.id.video_videolist);
        mvideo_dataloading = (RelativeLayout) findViewById(R.id.video_dataloading);
        mVideo_logview = (TextView) findViewById(R.id.video_logview);
        mvideo_cast_titleimg = (ImageView) findViewById(R.id.video_cast_titleimg);
        mVideo_castBtn = (MediaRouteButton) findViewById(R.id.video_castbtn);

        mvideo_seekBarProgress_land.setOnSeekBarChangeListener(OnSeekBarChangeListener);
        mvideo_seekBarProgress_port.setOnSeekBarChangeListener(OnSeekBarChangeListener);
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

        // Returning true keeps touches from reaching the views under the loading overlay.
        mvideo_dataloading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mvideo_playlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Prefetches the next playlist page once the first visible row is within 10 rows
                // of the loaded end, e.g. with 20 entries loaded, row 11 at the top triggers it.
                // getPlaylistVideo sets mIsMorePlaylistStart itself.
                if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > 0
                        && ((mPlayListVideoData.getVideoList().size() - 10) < firstVisibleItem) && (mPlayListCurrentPage <= mPlayListTotalPage) && !mIsMorePlaylistStart) {

                    // The page is advanced before the check, so past the last page the footer only
                    // hides, and the page condition above stops further attempts.
                    mPlayListCurrentPage++;
                    if (mPlayListCurrentPage > mPlayListTotalPage) {
                        mFooterMore.setVisibility(View.GONE);
                    } else {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads the next comment page once the first visible row is within 10 rows of the
                // end of the loaded comments. For example, with 30 comments loaded, scrolling so
                // row 21 is at the top triggers it, while pages are left.
                if (mCommentData != null && mCommentData.getCommentList() != null && mCommentData.getCommentList().size() > 0
                        && ((mCommentData.getCommentList().size() - 10) < firstVisibleItem) && (mCommentListPage <= mCommentListTotalPageCnt) && !mIsMoreCommentlistStart) {

                    mIsMoreCommentlistStart = true;
                    mCommentListPage++;
                    if (mCommentListPage > mCommentListTotalPageCnt) {
                        mCommentFooterMore.setVisibility(View.GONE);
                    } else {
                        LogUtil.d("mCommentListPage = " + mCommentListPage);
                        mCommentFooterMore.setVisibility(View.VISIBLE);

                        getCommentDataList();
                    }
                }

            }
        });

        // The screen starts with the portrait bottom bar.
        mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
        mvideo_bottommenu_layout_land.setVisibility(View.GONE);
    }

    /**
     * Decides how the new item starts: on the receiver when casting, through the ad-type lookup
     * when starting at 0 with pre-roll ads enabled, otherwise directly. Both seek bars are reset
     * first.
     */
    public void VideoPlayChk() {
        if (mvideo_seekBarProgress_land != null) {
            mvideo_seekBarProgress_land.setProgress(0);
        }
        if (mvideo_seekBarProgress_port != null) {
            mvideo_seekBarProgress_port.setProgress(0);
        }
        // Casting skips the ad lookup and plays on the receiver at once.
        if (mCastManager != null && mCastManager.isConnected()) {
            PlayMovie(mChannelItem.getVodUrl());
            SetResolution(mChannelItem.getVodUrl(), null);

            getVideoResol();
            //캐스트모드에서는 광고 패스함

        } else {

            if (mplayerPosition == 0 && PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE) {

                getADType();			///광고 종류를 먼저 확인한다: VideoPlayNextAction goes on once ADKIND is set
                return;
            }

            // When resuming mid-video on API 23 and later, the captured frame is shown as a
            // placeholder until StartVideo hides it and shows the surface.
            if (mplayerPosition > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Bitmap capturebitmap = null;
                capturebitmap = BitmapFactory.decodeFile(getVodCaptureImgPath());
                if (capturebitmap != null && capturebitmap.getWidth() > 0) {
                    mvideo_load_img.setImageBitmap(BitmapFactory.decodeFile(getVodCaptureImgPath()));
                }
            }
            //noneAD
            PlayMovie(mChannelItem.getVodUrl());
            // SetResolution with only the main URL updates the label; getVideoResol then fills the
            // resolution menu.
            SetResolution(mChannelItem.getVodUrl(), null);

            getVideoResol();
        }
    }

    /** The pre-roll check of VideoPlayChk, once getADType has set ADKIND. */
    @Override
    protected void VideoPlayNextAction() {
        if (isFinishing()) return; // left before the ad type came back: nothing to play
        releasePlayer();         ///videoview view refresh

        // An ad is shown only when the channel status is not "0", the viewer does not own the
        // video and the status is not in AD_EXCEPTLIST. ADKIND "22" selects the Dawin ad and "100"
        // the Prism ad; any other value plays without one. contentUri is set before either ad, and
        // hiding the ad plays the item through PlayMovie.
        if (!mChannelItem.getChannel_Status().equals("0")) {
            String userId = "none";
            try {
                // When the lookup fails the viewer id stays "none".
                userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
            } catch (Exception e) {

            }
            if (!mChannelItem.getUserId().equals(userId) && !PandoraPlusApplication.AD_EXCEPTLIST.contains(mChannelItem.getChannel_Status())) {

                if (PandoraPlusApplication.ADKIND.equals("22")) {
                    SetResolution(mChannelItem.getVodUrl(), null);
                    getVideoResol();
                    contentUri = Uri.parse(mChannelItem.getVodUrl());
                    showDawinAD();
                    return;
                } else if (PandoraPlusApplication.ADKIND.equals("100")) {
                    SetResolution(mChannelItem.getVodUrl(), null);
                    getVideoResol();
                    contentUri = Uri.parse(mChannelItem.getVodUrl());
                    showPrismAD();
                    return;
                }
            }
        }
        //noneAD
        PlayMovie(mChannelItem.getVodUrl());
        SetResolution(mChannelItem.getVodUrl(), null);

        getVideoResol();
    }

    public void DialogCallback_NotPlay() {
        // INVISIBLE keeps the spinner's space in the layout, unlike GONE; ShowMenuView then does
        // not show the play menu, which it only shows when the spinner is GONE.
        mvideo_load_progressBar.setVisibility(View.INVISIBLE);
    }

    private void UpdateVideoInfo()
    {
    }

    /**
     * Makes every #tag in the view clickable. A tap opens SearchActivity2 with the tag text,
     * including the '#', as intent data. A tag is a run of Hangul letters, ASCII letters, digits,
     * '_' or '-'.
     */
    private void LinkBodyHashTag(TextView bodyview) {
        SpannableString ss = new SpannableString(bodyview.getText());
        Matcher matcher = Pattern.compile("#([\u3131-\u314e\uac00-\uD7A3A-Za-z0-9_-]+)")
                .matcher(bodyview.getText());
        while (matcher.find()) {
            ClickableSpan clickableSpan = new ClickableString() {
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
            ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }
        bodyview.setMovementMethod(LinkMovementMethod.getInstance());
        bodyview.setText(ss);
    }


    /**
     * Plays url on the receiver or locally. Casting hides the local views, sends the item as an
     * mp4 MediaInfo through CastUtils.showQueuePopup and starts the cast progress timer. Locally
     * it shows the spinner and builds a new player for url.
     */
    private void PlayMovie(String url) {

        mPlayerState = "none";

        if (mCastManager != null && mCastManager.isConnected()) {
            //All Component Hidden
            mvideo_load_img.setVisibility(View.GONE);
            msurfaceView.setVisibility(View.GONE);
            mVideo_castBtn.setVisibility(View.VISIBLE);
            mvideo_screen_resize.setVisibility(View.GONE);
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            mvideo_screen_lock.setVisibility(View.GONE);

            //AutoRotation Get Orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            mAq.id(mvideo_cast_titleimg).image(Utils.getLargeThumb(mChannelItem.getVodThumb()), memCache, fileCache, 150, 0, null,
                    R.anim.fade_in_300);
            mplaylist_cast_durationtime = 0;
            mplaylist_cast_currenttime = 0;
            PandoraPlusApplication.IsCastConnected = true;
            mvideo_resol_txt_land.setEnabled(false);
            mvideo_resol_txt_port.setEnabled(false);

            mvideo_castplay_msg.setVisibility(View.VISIBLE);
            mvideo_castplay_msg.setText(mCastManager.getDeviceName() + " " + getString(R.string.cast_play_msg));
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mChannelItem.getTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE, mChannelItem.getChannelName());
            // The receiver gets the item's mp4 URL, or the stream URL when there is none; in
            // either case ".flv" is replaced by ".mp4".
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
                videourlmp4 = mChannelItem.getVodUrl();
            }
            if (videourlmp4 != null) {
                videourlmp4 = videourlmp4.replace(".flv", ".mp4");
            }

            MediaInfo item = new MediaInfo.Builder(videourlmp4).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4").setMetadata(movieMetadata).setMediaTracks(tracks)
                    .setStreamDuration(100000).setCustomData(jsonObj).build();

            CastUtils.showQueuePopup(this, null, item);

            ShowMenuView();
            UpdateTimerClear();
            // RecentAdd is sent right away when casting, because the local timer that would reach
            // the 1.5 to 4 s window has just been stopped.
            RecentAdd();
            updateCastMediaProgress();

        } else {
            mvideo_load_progressBar.setVisibility(View.VISIBLE);
            mvideo_playmenu_layout.setVisibility(View.GONE);
            contentUri = Uri.parse(url);
            // Releasing first makes preparePlayer build a new player, so a different url, such as
            // a new resolution, takes effect.
            releasePlayer();
            preparePlayer();
        }

    }

    /**
     * Cancels the local progress timer but keeps the field; updateMediaProgress cancels again
     * before replacing it.
     */
    private void UpdateTimerClear() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
    }

    /**
     * Updates the resolution UI. mainres sets the label from the stream URL's path segment: /fhd/
     * 1080P, /hd/ 720P, /sd/ 480P, /flv/ 360P, /vld/ 240P, else "0p". subres is a JSON object of
     * URLs; each usable key shows its menu row, marks it when the playing URL has the matching
     * segment, and fills mResolList. An empty or unparsable JSON falls back to SetResolutionNone.
     */
    private void SetResolution(String mainres, String subres) {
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

        if (mainres != null) {
            if (mainres.contains("/fhd/")) {
                mvideo_resol_txt_land.setText("1080P");
                mvideo_resol_txt_port.setText("1080P");
            } else if (mainres.contains("/hd/")) {
                mvideo_resol_txt_land.setText("720P");
                mvideo_resol_txt_port.setText("720P");
            } else if (mainres.contains("/sd/")) {
                mvideo_resol_txt_land.setText("480P");
                mvideo_resol_txt_port.setText("480P");
            } else if (mainres.contains("/flv/")) {
                mvideo_resol_txt_land.setText("360P");
                mvideo_resol_txt_port.setText("360P");
            } else if (mainres.contains("/vld/")) {
                mvideo_resol_txt_land.setText("240P");
                mvideo_resol_txt_port.setText("240P");
            } else {
                mvideo_resol_txt_land.setText("0p");
                mvideo_resol_txt_port.setText("0p");
            }
        }
        if (subres != null) {
            mResolList.clear();
            try {
                JSONObject resjsonObject = new JSONObject(subres);

                // Two key forms are read. "1080P"-style keys are taken as they are; the bare
                // number keys count only with a value longer than 5 characters for 1080 and 8 for
                // the others. When both forms are present, the bare key is read second and its URL
                // replaces the first in mResolList.
                if (resjsonObject.has("1080P")) {
                    mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("1080P").toString();
                    if (mChannelItem.getVodUrl().contains("/fhd/")) {
                        mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(1080, resolurl);
                }

                if (resjsonObject.has("1080")) {
                    String resolurl = resjsonObject.get("1080").toString();
                    if (resolurl.length() > 5) {
                        mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/fhd/")) {
                            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(1080, resolurl);
                    }
                }

                if (resjsonObject.has("720P")) {
                    mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("720P").toString();
                    if (mChannelItem.getVodUrl().contains("/hd/")) {
                        mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(720, resolurl);
                }
                if (resjsonObject.has("720")) {
                    String resolurl = resjsonObject.get("720").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/hd/")) {
                            mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(720, resolurl);
                    }
                }

                if (resjsonObject.has("480P")) {
                    mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("480P").toString();
                    if (mChannelItem.getVodUrl().contains("/sd/")) {
                        mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(480, resolurl);
                }
                if (resjsonObject.has("480")) {
                    String resolurl = resjsonObject.get("480").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/sd/")) {
                            mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(480, resolurl);
                    }
                }


                if (resjsonObject.has("360P")) {
                    mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("360P").toString();
                    if (mChannelItem.getVodUrl().contains("/flv/")) {
                        mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(360, resolurl);
                }
                // In the bare-number form, 360p is listed under "336".
                if (resjsonObject.has("336")) {
                    String resolurl = resjsonObject.get("336").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/flv/")) {
                            mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(360, resolurl);
                    }
                }

                if (resjsonObject.has("240P")) {
                    mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("240P").toString();
                    if (mChannelItem.getVodUrl().contains("/vld/")) {
                        mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(240, resolurl);
                }
                if (resjsonObject.has("240")) {
                    String resolurl = resjsonObject.get("240").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/vld/")) {
                            mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(240, resolurl);
                    }
                }

                // No usable key at all: fall back to the playing stream's own resolution.
                if (mResolList.size() == 0) {
                    SetResolutionNone();
                }
            } catch (Exception e) {
                SetResolutionNone();
            }
        }

    }

    /**
     * Fallback when no resolution list can be used. It offers only the playing stream's own
     * resolution, found from its path segment, and marks it selected. A URL with none of the
     * segments leaves the menu empty.
     */
    private void SetResolutionNone() {
        String MainRes = mChannelItem.getVodUrl();
        if (MainRes != null) {
            if(MainRes.contains("/fhd/")){
                mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(1080, MainRes);
            }else if(MainRes.contains("/hd/")){
                mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(720, MainRes);
            }else if(MainRes.contains("/sd/")){
                mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(480, MainRes);
            }else if(MainRes.contains("/flv/")){
                mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(360, MainRes);
            }else if(MainRes.contains("/vld/")){
                mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(240, MainRes);
            }
        }
    }

    /**
     * Adds the program to the user's bookmarks off the main thread, then dismisses the dialog and
     * shows a toast by code: 901 the ok message, 902 the already-added message, anything else,
     * including the 0 left after a JSONException, the error message.
     */
    private void addBookmark(final Dialog dialog, final String prgId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            int result;

            @Override
            protected String doInBackground(String... params) {
                String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestBookmarkAdd(VideoDetailExoActivity_new.this).addBookmark(userId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                dialog.dismiss();

                if (result == 901) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
                } else if (result == 902) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
                } else {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
                }

            }

        };

        task.execute("");
    }

    /**
     * Sends a report for the program off the main thread. A true result shows report_no and false
     * shows report_ok, with a JSONException leaving false. The dialog is dismissed only when one
     * was given.
     */
    private void reportVideo(final Dialog dialog, final String prgId, final String chUserId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            boolean result;

            @Override
            protected String doInBackground(String... params) {
                String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestReport(VideoDetailExoActivity_new.this).report(userId, chUserId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (result) {
                    showToastMsgUpdate(getString(R.string.report_no));
                } else {
                    showToastMsgUpdate(getString(R.string.report_ok));
                }

                if (dialog != null)
                    dialog.dismiss();
            }
        };

        task.execute("");
    }

    private void onPrepared() {
        // Runs on every READY report from onStateChanged. While the ad container is visible the
        // video stays paused and hidden; after a user pause it stays paused; otherwise StartVideo
        // runs.
        if (mADPLayoutBase != null && mADPLayoutBase.getVisibility() == View.VISIBLE) { //Ad Play Mode
            if (mPlayer != null) {
                msurfaceView.setVisibility(View.GONE);
                mPlayer.getPlayerControl().pause();
            }
        } else {//Contents Play Mode
            if (mPlayer != null && mPausePlayState.equals("pause")) {

            } else {
                StartVideo();
            }
        }
    }

    /**
     * Shows and plays the video and sends the ad log once for items whose AniFlag is "1". Both
     * seek bars get the item runtime in seconds as their maximum, e.g. "01:02:03" gives 3723,
     * before the progress timer restarts.
     */
    private void StartVideo() {
        if (mPlayer != null) {
            if (mvideo_load_img != null)
                mvideo_load_img.setVisibility(View.GONE);
            if (msurfaceView != null)
                msurfaceView.setVisibility(View.VISIBLE);

            try {
                // A missing AniFlag throws here and is only logged, so playback still starts.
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

            updateMediaProgress();

        }
    }

    /**
     * Restarts the one-second UI timer. TimerTask runs on a background thread, so each tick posts
     * its work to the UI thread, and any exception in a tick, such as from a released player, is
     * swallowed.
     */
    private void updateMediaProgress() {
        try {
            if (mUpdateTimer != null) {
                mUpdateTimer.cancel();
            }

            mUpdateTimer = new Timer("progress_Updater");
            mUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                if (!mSeekBarTouchChk) {
                                    // The extra 200 ms lifts values just short of a second over
                                    // the boundary, e.g. 4850 ms shows as 5 s rather than 4.
                                    mvideo_seekBarProgress_land.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_seekBarProgress_port.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                    mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                }

                                if (mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
                                    mvideo_load_progressBar.setVisibility(View.GONE);
                                } else if (!mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
                                }

                                // Counts ticks toward the overlay auto-hide; see
                                // mDefine_MenuShowCnt.
                                mMenuShowCnt++;

                                if (mMenuShowCnt >= mDefine_MenuShowCnt) {
                                    HideMenuView();
                                }

                                // RecentAdd fires on any tick that sees a position between 1.5 and
                                // 4 seconds; its own flag keeps it to one request per item.
                                if (mPlayer.getCurrentPosition() > 1500 && mPlayer.getCurrentPosition() < 4000) {
                                    RecentAdd();
                                }

                            } catch (Exception e) {
                            }
                        }
                    });

                }
            }, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Same one-second pattern for the receiver. It samples duration and position while playing,
     * stops itself when playback has gone idle near the end, and updates only the portrait seek
     * bar and labels.
     */
    private void updateCastMediaProgress() {
        try {
            if (mUpdateCastTimer != null) {
                mUpdateCastTimer.cancel();
            }

            mUpdateCastTimer = new Timer("cast progress_Updater");
            mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (mCastManager != null && mCastManager.isConnected()) {
                                    // For example, duration 600000, last position 599000 and idle:
                                    // 599000 is above 2000 and the remaining 1000 is under 2000,
                                    // so the timer stops.
                                    if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE && mplaylist_cast_currenttime > 2000 && mplaylist_cast_durationtime - mplaylist_cast_currenttime < 2000) {
                                        if (mUpdateCastTimer != null)
                                            mUpdateCastTimer.cancel();
                                    }

                                    if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
                                        mplaylist_cast_durationtime = mCastManager.getMediaDuration();
                                        mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();

                                    }
                                }

                                if (!mSeekBarTouchChk) {
                                    mvideo_seekBarProgress_port.setProgress((int) ((mCastManager.getCurrentMediaPosition() + 200) / 1000));
                                    mvideo_textViewPlayed_port.setText(GetTimeFormat2(mCastManager.getCurrentMediaPosition() + 200));
                                    mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
                                    mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }

            }, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Switches between fullscreen (true) and the embedded 16:9 player (false): system UI and
     * window fullscreen flags, list visibility and player sizes. Video types 0 and 1 fit the known
     * video size into the area, with fixed shapes while it is unknown; other types use a square
     * surface.
     */
    private void setScreenResize(boolean isfull){

        if(isfull){
            mScreenReseze_full = true;

            if(!mSensorScreenlock) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            // setSystemUiVisibility replaces the whole flag set rather than adding to it, so the
            // last call adds the fullscreen flag to the navigation flags set first.
            if (Build.VERSION.SDK_INT >= 19) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }else{
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);

            if(mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.GONE);
            }

            mvideo_playlist_info_layout.setVisibility(View.GONE);
            mvideo_playlist.setVisibility(View.GONE);
            mvideo_videolist.setVisibility(View.GONE);
            mvideo_screen_resize.setImageResource(R.drawable.btn_minimize);

            if(mScreenReseze_full){
                mvideo_screen_lock.setVisibility(View.VISIBLE);
            }else {
                mvideo_screen_lock.setVisibility(View.GONE);
            }


            /* 비디오 사이즈를 다시 계산해서 세팅 */
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
            int intheight = dm.heightPixels; // 기기 스크린 세로사이즈

            // Ads are resized to full width at 16:9 as well, not stretched to the screen height.
            if(mPrismADLayout != null && mPrismADLayout.getVisibility() == View.VISIBLE){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(intwidth, intwidth/16*9);
                mPrismADLayout.setLayoutParams(lp);
                mPrismADLayout.requestLayout();
            }

            if(mDawinPlayer != null && mDawinPlayer.getVisibility() == View.VISIBLE){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(intwidth, intwidth/16*9);
                mDawinPlayer.setLayoutParams(lp);
                mDawinPlayer.requestLayout();
            }

            if(mChannelItem.getVideoType() == 0){

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intheight;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize = getVideoScreenSize(mVideoWidth, mVideoHeight, intwidth, intheight);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    msurfaceView.getLayoutParams().width = intwidth;
                    msurfaceView.getLayoutParams().height = intwidth/16*9;
                }

            }else if (mChannelItem.getVideoType() == 1){

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intheight;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize = getVideoScreenSize(mVideoWidth, mVideoHeight, intwidth,intheight);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    // Type 1 without a known size gets a 9:16 box as tall as the screen, e.g. a
                    // 1920 px height gives 1920 / 16 * 9 = 1080 px width.
                    msurfaceView.getLayoutParams().width = intheight/16*9;
                    msurfaceView.getLayoutParams().height = intheight;
                }

            }else {

                // Other types get a square the size of the shorter screen side.
                if(intwidth > intheight){
                    /*landscape*/
                    mvideo_videoviewbase.getLayoutParams().width = intwidth;
                    mvideo_videoviewbase.getLayoutParams().height = intheight;
                    msurfaceView.getLayoutParams().width = intheight;
                    msurfaceView.getLayoutParams().height = intheight;
                }else {
                    /*portrait*/
                    mvideo_videoviewbase.getLayoutParams().width = intwidth;
                    mvideo_videoviewbase.getLayoutParams().height = intheight;
                    msurfaceView.getLayoutParams().width = intwidth;
                    msurfaceView.getLayoutParams().height = intwidth;
                }
            }

        }else {
            // Leaving fullscreen also drops the orientation lock.
            mScreenReseze_full = false;
            mSensorScreenlock = false;

            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            View decorView = getWindow().getDecorView();
            // Setting only LAYOUT_STABLE clears the hide-navigation, low-profile and fullscreen
            // flags set for fullscreen.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);

            if(mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.VISIBLE);
            }

            if(mPlaylistMode){
                mvideo_playlist.setVisibility(View.VISIBLE);
                mvideo_videolist.setVisibility(View.GONE);
            }else {
                mvideo_playlist.setVisibility(View.GONE);
                mvideo_videolist.setVisibility(View.VISIBLE);
            }

            // The playlist header shows only with a full folder identity, so after
            // RelationNewItem_Play has cleared it, the playlist stays hidden too.
            if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
                mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
            }else {
                mvideo_playlist_info_layout.setVisibility(View.GONE);
                mvideo_playlist.setVisibility(View.GONE);
            }

            mvideo_screen_resize.setImageResource(R.drawable.btn_maximize);
            mvideo_screen_lock.setVisibility(View.GONE);

            if (mChannelItem.getVideoType() == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                /* 비디오 사이즈를 다시 계산해서 세팅 */
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
                int intheight = dm.heightPixels; // 기기 스크린 세로사이즈

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                // Embedded area: full width at 16:9, e.g. 1080 px wide gives 603 px high.
                mvideo_videoviewbase.getLayoutParams().height = intwidth / 16 * 9;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize =  getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    msurfaceView.getLayoutParams().width = intwidth;
                    msurfaceView.getLayoutParams().height = intwidth / 16 * 9;
                }

            } else if (mChannelItem.getVideoType() == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                /* 비디오 사이즈를 다시 계산해서 세팅 */
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
                int intheight = dm.heightPixels; // 기기 스크린 세로사이즈
                // Type 1 embedded without a known size: a 9:16 box inside the 16:9 area, e.g.
                // width 1080 gives an area height of 603 and a surface width of 603 / 16 * 9 =
                // 333.
                int intscreenheight = intwidth / 16 * 9;

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intwidth / 16 * 9;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize =  getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    msurfaceView.getLayoutParams().width = intscreenheight / 16 * 9;
                    msurfaceView.getLayoutParams().height = intscreenheight;
                }

            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                /* 비디오 사이즈를 다시 계산해서 세팅 */
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
                int intheight = dm.heightPixels; // 기기 스크린 세로사이즈

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intwidth / 16 * 9;
                // Other types embedded: a square as tall as the 16:9 area.
                msurfaceView.getLayoutParams().width = intwidth / 16 * 9;
                msurfaceView.getLayoutParams().height = intwidth / 16 * 9;

            }
        }
    }

    /**
     * Toggles the orientation lock only in fullscreen; outside fullscreen the lock is forced off.
     * SCREEN_ORIENTATION_LOCKED keeps whichever orientation is current.
     */
    private void setScreenlock(){

        if(mScreenReseze_full){
            if(!mSensorScreenlock){
                mSensorScreenlock = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_focus);
            }else {
                mSensorScreenlock = false;
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }else {
            mSensorScreenlock = false;
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


    }



    /**
     * Shows the overlay and restarts its auto-hide count. The lock button shows only in fullscreen
     * and not while casting, the resize button only in portrait, the play menu only once the
     * spinner is GONE, and previous/next only in playlist mode, enabled once playlist data exists.
     */
    private void ShowMenuView(){

        mMenuShowCnt = 0;

        mvideo_backView.setVisibility(View.VISIBLE);
        mvideo_topmenu_bg.setVisibility(View.VISIBLE);
        mvideo_bottommenu_bg.setVisibility(View.VISIBLE);
        mvideo_screen_resize.setVisibility(View.VISIBLE);

        if(mScreenReseze_full){
            mvideo_screen_lock.setVisibility(View.VISIBLE);
        }else {
            mvideo_screen_lock.setVisibility(View.GONE);
        }

        if(mCastManager != null){
            if(!mCastManager.isConnected() && !mCastManager.isAnyRouteAvailable()){
                // 캐스트 모니터링 중이 아니면서 캐스트 기기가 존재 하지 않을때..
                mVideo_castBtn.setVisibility(View.GONE);
            }else{
                mVideo_castBtn.setVisibility(View.VISIBLE);
            }

            if(mCastManager.isConnected()){
                mvideo_screen_resize.setVisibility(View.GONE);
                mvideo_screen_lock.setVisibility(View.GONE);
            }
        }else {
            mVideo_castBtn.setVisibility(View.GONE);
        }

        if(mScnConfiguration_Land){
            mvideo_screen_resize.setVisibility(View.GONE);
        }else {
            mvideo_screen_resize.setVisibility(View.VISIBLE);
        }

        if(mvideo_load_progressBar.getVisibility() == View.GONE){
            mvideo_playmenu_layout.setVisibility(View.VISIBLE);
        }

        // Type 0 items use the bar for the current orientation; every other type uses the portrait
        // bar.
        if(mChannelItem.getVideoType() == 0){
            if(mScnConfiguration_Land){
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }else {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }

        }else {
            // 그외 동영상
            mvideo_bottommenu_layout_land.setVisibility(View.GONE);
            mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);

        }

        if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
            // 플레이리스트 동영상
            mvideo_next_img.setVisibility(View.VISIBLE);

            if(mPlayListVideoData == null){
                mvideo_next_img.setEnabled(false);
            }else {
                mvideo_next_img.setEnabled(true);
            }


            mvideo_prev_img.setVisibility(View.VISIBLE);
            if(mPlayListVideoData == null){
                mvideo_prev_img.setEnabled(false);
            }else {
                mvideo_prev_img.setEnabled(true);
            }
        }else {
            mvideo_next_img.setVisibility(View.GONE);
            mvideo_prev_img.setVisibility(View.GONE);
        }

    }

    /**
     * Hides every overlay control, including the resolution menu, the cast button and
     * previous/next.
     */
    private void HideMenuView(){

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
     * Fetches fresh info for the playing item off the main thread and merges it through
     * VideoDataUpdate. A failed or empty response skips the update, so the loading overlay stays
     * up.
     */
    private void getVodInfo(){
        AsyncTask<String, String, String> vodInfoTask = new AsyncTask<String, String, String>() {
            ChannelListItem item = null;

            @Override
            protected String doInBackground(String... params) {

                try {
                    String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                    item = new RequestVideoInfo_new(VideoDetailExoActivity_new.this).getData(mChannelItem.getPrgId() , mChannelItem.getUserId() , userId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(item != null){
                    VideoDataUpdate(item);
                }
            }
        };
        vodInfoTask.execute("");

    }

    /**
     * Copies the fresh fields into mChannelItem, builds the hashtag line and refreshes the header:
     * subscribe buttons, report link, like icon and count, comment count, channel name, and the
     * body with clickable tags and a "more" link.
     */
    private void VideoDataUpdate(ChannelListItem item){

        mvideo_dataloading.setVisibility(View.GONE);

        if(mChannelItem != null) {
            String str = "";
            if(item.getHashTag() != null ) {
                // Tags arrive comma-separated: "a,b" becomes "  #a   #b ".
                ArrayList<String> stringlist = Utils.getToken(item.getHashTag(), ",");

                if (stringlist.size() > 0) {
                    for (String s : stringlist) {
                        str = str + "  #" + s + " ";
                    }
                }
            }

            String temp = item.getBody();

            // Each carriage return becomes a newline, so "\r\n" turns into two line breaks.
            if (temp != null)
                temp = temp.replaceAll("\r","\n");

            mChannelItem.setBody(temp);
            mChannelItem.setHashtag(str);
            mChannelItem.setUserLike(item.isUserLike());
            mChannelItem.setVoteCnt(item.getVoteCnt());
            mChannelItem.setSubscribe(item.isSubscribe());
            mChannelItem.setChannelName(item.getChannelName());
            mChannelItem.setNickName(item.getNickName());
            mChannelItem.setMentCnt(item.getMentCnt());

        }

        if(item.isSubscribe()){
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
        }else {
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
        }

        String loginuserId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

        // For one's own channel, report and both subscribe buttons are hidden, overriding the
        // subscribe state set just above.
        if(mChannelItem.getUserId().equals(loginuserId)){
            // 나의 채널일때는 제한
            mvideo_channel_row_report.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);

        }else {
            mvideo_channel_row_report.setVisibility(View.VISIBLE);
        }

        if(this != null) {

            if (mChannelItem.isUserLike()) {
                mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
            } else {
                mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
            }


            mvideo_channel_row_like_count.setText("" + mChannelItem.getVoteCnt());
            mvideo_channel_row_comment_count.setText("" + mChannelItem.getMentCnt());

            mvideo_channel_row_channel_name.setText(mChannelItem.getChannelName());

            if (mChannelItem.getBody() != null) {

                String maintext = mChannelItem.getBody();

                // A hashtag line of two or more characters is appended after a blank line.
                if (mChannelItem.getHashTag().length() > 1) {
                    maintext = mChannelItem.getBody() + "\n\n" + mChannelItem.getHashTag();
                }

                // The length test uses the body alone, but the cut applies to body plus tags: an
                // 81-character body keeps the first 80 characters of the combined text and gets
                // the "more" label.
                if (mChannelItem.getBody().length() > 80) {
                    String temp = maintext.substring(0, 80);
                    maintext = temp + mContext.getString(R.string.main_more);
                }

                SpannableString msp = new SpannableString(maintext);
                // Tags are linked in the possibly cut text, so a tag cut at 80 characters is
                // linked up to the cut.
                Matcher mentionMatcher = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)").matcher(maintext);
                while (mentionMatcher.find()) {
                    ClickableString cs = new ClickableString() {

                        @Override
                        public void onClick(View widget) {
                            TextView tv = (TextView) widget;
                            Spanned s = (Spanned) tv.getText();
                            int start = s.getSpanStart(this);
                            int end = s.getSpanEnd(this);

                            LogUtil.d("" + s.subSequence(start, end));
                            Intent i = new Intent(mContext, SearchActivity2.class);
                            Uri uri = Uri.parse(s.subSequence(start, end).toString());
                            i.setData(uri);
                            i.putExtra("inflow_type" , PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
                            mContext.startActivity(i);
                        }
                    };
                    msp.setSpan(cs, mentionMatcher.start(), mentionMatcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // The "more" label string is compiled as the pattern, and each match gets the span
                // that expands the text.
                Matcher moreMatcher = Pattern.compile(mContext.getString(R.string.main_more)).matcher(maintext);
                while (moreMatcher.find()) {
                    MoreStringSpan cs = new MoreStringSpan() {

                        @Override
                        public void onClick(View widget) {
                            // onMoreClick replaces the shortened text with the full body and tags.
                            onMoreClick();
                        }
                    };
                    msp.setSpan(cs, moreMatcher.start(), moreMatcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
                mvideo_channel_row_text.setText(msp);


            } else {

                mvideo_channel_row_text.setText("");
            }
        }

    }


	/**
	 * Fills the resolution menu from the item's own URL list when it has one, otherwise from the
	 * server. The server reply must hold data.vodUrl as an object; a null reply or a parse failure
	 * falls back to SetResolutionNone.
	 */
	private void getVideoResol(){

		if(!mChannelItem.getVodUrlList().equals("none")){
			SetResolution(null, mChannelItem.getVodUrlList());
		}
		else{ // fetch the resolution list from the server
			AsyncTask<String, String, String> mTask = new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {

					ChannelListItem item = mChannelItem;
					String prgId = item.getPrgId();
					String ch_userId = item.getUserId();
					String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
					
					String TempData=null;
					try {
						TempData = new RequestVideoResolutionList(
								VideoDetailExoActivity_new.this).getListData(ch_userId, prgId, userId);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					return TempData;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					if (result != null) {					
						JSONObject jobject;
						try {
							jobject = (new JSONObject(result))
									.getJSONObject("data")
									.getJSONObject("vodUrl");

							SetResolution(null, jobject.toString());
						} catch (JSONException e) {
							SetResolutionNone();
						}
						

					} else {

						SetResolutionNone();

					}
				}

			};
			mTask.execute("");
		}
	}


	/**
	 * Applies a resolution picked in the menu. It marks the row, sets both labels, saves the
	 * current position into mplayerPosition and plays the URL stored in mResolList for that key
	 * through PlayMovie, which builds a new player at that position.
	 */
	private void SetVideoResolPath(int resol){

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

		if(resol == 1080){
			path = mResolList.get(1080);
			mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));

			mvideo_resol_txt_land.setText("1080P");
			mvideo_resol_txt_port.setText("1080P");
		}
		else if(resol == 720){
			path = mResolList.get(720);
			mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));

			mvideo_resol_txt_land.setText("720P");
			mvideo_resol_txt_port.setText("720P");
		}
		else if(resol == 480){
			path = mResolList.get(480);
			mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));	

			mvideo_resol_txt_land.setText("480P");
			mvideo_resol_txt_port.setText("480P");
		}
		else if(resol == 360){
			path = mResolList.get(360);
			mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));

			mvideo_resol_txt_land.setText("360P");
			mvideo_resol_txt_port.setText("360P");
		}
		else if(resol == 240){
			path = mResolList.get(240);
			mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));			

			mvideo_resol_txt_land.setText("240P");
			mvideo_resol_txt_port.setText("240P");
		}

		// for resume playPosition
		try{
			// Keeping the position lets the new stream continue where the old one was, e.g. at
			// 95000 ms.
			if(mPlayer!= null){
				mplayerPosition = mPlayer.getCurrentPosition();
			} 
		}catch (Exception e) {
			mplayerPosition = 0;
		}
		UpdateTimerClear();

		PlayMovie(path);

	}

	/**
	 * Shows the folder name and "nickname  ·  position/total", where position is the index plus 1,
	 * e.g. index 2 of 12 shows 3/12.
	 */
	private void UpdatePlayListInfo(){
		mvideo_playlist_name.setText(mPlaylistFolderName);
		mvideo_playlist_chname.setText(mChannelItem.getNickName()+"  ·  "+(mPlayVideoIndex+1)+"/"+mPlaylistFolderItemCnt);

	}

	/**
	 * Fetches a playlist page off the main thread. The first call keeps the whole response in
	 * mPlayListVideoData; later calls fetch page mPlayListCurrentPage into mMorePage, which is
	 * appended on the main thread, so the adapter's list only changes there. setPlaylistView then
	 * refreshes the views.
	 */
	private void getPlaylistVideo(){
		// getPlayListData
		mIsMorePlaylistStart = true;
		AsyncTask<String, String, String> memTask = new AsyncTask<String, String, String>() {
			ArrayList<ChannelListItem> mMorePage = null;

			@Override
			protected String doInBackground(String... params) {


				if(mPlaylistlisttype.equals("playlist")){

					try {

						if(mPlayListVideoData == null){
							mPlayListVideoData = new RequestPlayVideoList(
									VideoDetailExoActivity_new.this)
							.PlayList(mPlaylistChUserId,
									mPlaylistFolderId,
									mPlayListCurrentPage);
							if (mPlayListVideoData != null) {

								mPlayListTotalPage = mPlayListVideoData
										.getTotalPage();
							}
						}
						else{ // 추가페이지
							if (mPlayListCurrentPage <= mPlayListTotalPage) {
								SearchVideoData TempVodData = new RequestPlayVideoList(
										VideoDetailExoActivity_new.this)
								.PlayList(mPlaylistChUserId,
										mPlaylistFolderId,
										mPlayListCurrentPage);
								if (TempVodData != null
										&& TempVodData.getVideoList() != null) {

									if (mPlayListVideoData != null
											&& mPlayListVideoData
											.getVideoList() != null) {
										mMorePage = TempVodData.getVideoList();
									} 
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					try {
						String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
						
						if(mPlayListVideoData == null){
							ChannelViewData TmpViewData = new RequestChannelView(
									VideoDetailExoActivity_new.this)
							.getChannelView(mPlaylistChUserId,
									userId, 0,mPlaylistFolderId);
							if (TmpViewData != null) {

								// The channel view source counts pages from 0: the first request
								// asks for page 0 and later ones for the page minus 1. The total
								// is raised by 1 so the 1-based page counter works the same as for
								// playlists.
								mPlayListTotalPage = TmpViewData.getTotalPage()+1;
							}
							
							if (TmpViewData != null) {
							// The channel view's videos are copied into a new list wrapped in a
							// SearchVideoData, so both folder types are read the same way
							// afterwards.
							mPlayListVideoData = new SearchVideoData();
							ArrayList<ChannelListItem> templist = new ArrayList<ChannelListItem>();
							templist.addAll(TmpViewData.getVideoList());
							
							mPlayListVideoData.setVideoList(templist);
							}
							
						}else{ //추가페이지

							if (mPlayListCurrentPage <= mPlayListTotalPage) {
								ChannelViewData TmpViewData = new RequestChannelView(
										VideoDetailExoActivity_new.this)
								.getChannelView(mPlaylistChUserId,
										userId,
										mPlayListCurrentPage-1,
										mPlaylistFolderId);
								if (TmpViewData != null
										&& TmpViewData.getVideoList() != null) {
									if (mPlayListVideoData != null
											&& mPlayListVideoData.getVideoList() != null) {
										mMorePage = TmpViewData.getVideoList();
									}
								}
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

				mIsMorePlaylistStart = false;
				if (mMorePage != null && mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
					mPlayListVideoData.getVideoList().addAll(mMorePage);
					if (mPlayListAdapter != null)
						mPlayListAdapter.notifyDataSetChanged();
				}
				setPlaylistView();

			}

		};
		memTask.execute("");
	}
	
	/**
	 * Requests the next playlist page when the playing index comes within 10 entries of the loaded
	 * end, e.g. index 11 with 20 entries loaded. PlayListVideoStateChk calls it after every move.
	 */
	private void getNextPlayListPage() {
		if (mPlayListVideoData != null
				&& mPlayListVideoData.getVideoList() != null
				&& mPlayListVideoData.getVideoList().size() > 0
				&& (mPlayListVideoData.getVideoList().size() - 10) < mPlayVideoIndex
				&& mPlayListCurrentPage <= mPlayListTotalPage) {

			if (!mIsMorePlaylistStart) {

				++mPlayListCurrentPage;
				if(mPlayListCurrentPage > mPlayListTotalPage){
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
	 * Shows the playlist when it has entries. It finds the playing index by program id when that
	 * index is 0, builds the adapter once over the list, sets the click handler that refuses
	 * encoding, deleted and adult entries, and sets the previous/next icons.
	 */
	private void setPlaylistView(){

		if(mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null
				&& mPlayListVideoData.getVideoList().size() > 0){
			mvideo_playlist.setVisibility(View.VISIBLE);

			// An index of 0 is checked against the list: the first entry with the playing program
			// id sets the index and the position label.
			if(mPlayVideoIndex ==0){
				for(int i = 0 ; i < mPlayListVideoData.getVideoList().size(); i++){
					if(mPlayListVideoData.getVideoList().get(i).getPrgId().equals(mChannelItem.getPrgId())){
						mPlayVideoIndex = i;
						mvideo_playlist_chname.setText(mChannelItem.getNickName()+"  ·  "+(mPlayVideoIndex+1)+"/"+mPlaylistFolderItemCnt);
						break;
					}
				}
			}

			if(mPlayListAdapter == null){
				mPlayListAdapter = new PlayVideoListAdapter(VideoDetailExoActivity_new.this,
						R.layout.videoview_listtype_row, 
						mPlayListVideoData.getVideoList());

				mPlayListAdapter.setDeleteMode(false);
				mPlayListAdapter.setVideoViewMode(true);
				mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);

				mvideo_playlist.setAdapter(mPlayListAdapter);
			} else {
				mFooterMore.setVisibility(View.GONE);
			}

			mPlayListAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {

				@Override
				public void onVideoClick(int pos) {

					if(mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null){

						// Entries with status "30002" get the encoding message, as in
						// NewItem_PlayStart.
						if(mPlayListVideoData.getVideoList().get(pos).getStatus().equals("30002")){
							showToastMsgUpdate(getString(R.string.channel_view_encoding));
						}
						else{

							if(mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("")){
								//deleted contents
								showToastMsgUpdate(getString(R.string.channel_view_delete));

							}
							else if(!mPlayListVideoData.getVideoList().get(pos).getAdultChkAge().equals("0")){
								showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));

							}
							else{

								PlayListVideoStateChk(pos, 1);

							}
						}

					}
				}

				@Override
				public void onPlaylistAddClick(int pos) {
					PlayListAdd_folder_chk(pos, "playlist");

				}

				@Override
				public void onItemDeleteClick(int pos) {

				}

				@Override
				public void onMenuClick(int pos) {

				}

				@Override
				public void onLikeClick(int pos, boolean mode) {

				}

			});




			mvideo_next_img.setEnabled(true);
			mvideo_next_img.setVisibility(View.VISIBLE);
			mvideo_prev_img.setEnabled(true);
			mvideo_prev_img.setVisibility(View.VISIBLE);

			if(mPlayVideoIndex == 0){
				mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
			}
			else{
				mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
			}

			// The next icon is on while an entry exists after the playing one, e.g. index 4 in a
			// list of 5 shows it off.
			if(mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)){
				mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
			}
			else{
				mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
			}


		}
		else{
			mvideo_playlist.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads comments off the main thread. With no data it fetches page mCommentListPage and
	 * records the totals; otherwise it appends that page to the existing list. The list is changed
	 * on the background thread, and the time labels and views are refreshed on the main thread
	 * afterwards.
	 */
	private void getCommentDataList(){

		// getCommentDataList
		mIsMoreCommentlistStart = true;
		AsyncTask<String, String, String> memTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

				try {

					if(mCommentData == null){

						mCommentData = new RequestCommentList(VideoDetailExoActivity_new.this).getCommentList(userId, 
								mChannelItem.getPrgId(), mChannelItem.getUserId(), String.valueOf(mCommentListPage));

						if(mCommentData != null){
							mCommentListTotalCnt = mCommentData.getTotalCnt();
							mCommentListTotalPageCnt = mCommentData.getTotalPage();
						}
						
					}
					else{

						// 다음 페이지 
						if (mCommentListPage <= mCommentListTotalPageCnt) {
							CommentData TmpViewData = new RequestCommentList(VideoDetailExoActivity_new.this).getCommentList(userId, 
									mChannelItem.getPrgId(), mChannelItem.getUserId(), String.valueOf(mCommentListPage));
							
							
							if(mCommentData != null && TmpViewData != null){
								mCommentData.getCommentList().addAll(TmpViewData.getCommentList());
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
		memTask.execute("");

	}
	
	/**
	 * Recomputes each comment's relative time label from its date and time joined by a space.
	 */
	private void UpdateCommentTimeInterval(){
		
		
		if(mCommentData != null && mCommentData.getCommentList()!= null){
			
			for(CommentListItem i : mCommentData.getCommentList()){
				
				String timedata = Utils.UpdateTimeInterval(VideoDetailExoActivity_new.this, i.getRegDate()+ " " + i.getRegTime());
				
				i.setTimeInterval(timedata);
			}
		}
	}

	/**
	 * Shows the comment total and binds the list. The adapter is made once over a copy of the
	 * comments, then refilled with clear and addAll on later loads; no data shows a toast instead.
	 */
	private void setCommentListView(){

		if(mCommentData !=null){
			
			mvideo_channel_row_comment_count.setText(mCommentListTotalCnt+"");
				
			if(mCommentListAdapter == null){

				mCommentListAdapter = new CommentListAdapter(VideoDetailExoActivity_new.this, 
						R.layout.videoview_comment_row, (ArrayList<CommentListItem>)mCommentData.getCommentList().clone());

				mvideo_videolist.setAdapter(mCommentListAdapter);
			}else{

				mCommentListAdapter.clear();
				mCommentListAdapter.addAll(mCommentData.getCommentList());
				mCommentListAdapter.notifyDataSetChanged();

			}

			// The click listener is set again on each refresh, and each position indexes
			// mCommentData's list.
			mCommentListAdapter.setCommentListClickListener(new CommentListAdapter.CommentListClickListener() {

				@Override
				public void onLikeClick(int pos, boolean state) {


					if(isLoginChk()){
						CommentListAdapter.ViewHolder holder = mCommentListAdapter.getViewHolder(pos);
						Commentlike(pos,holder);
					}
					
				}

				@Override
				public void onCommentClick(int pos) {

				}

				@Override
				public void onThumbClick(int pos) {

					String userId = mCommentData.getCommentList().get(pos).getwUserId();
					String chuserthumb = mCommentData.getCommentList().get(pos).getUserThumb();

					Intent i = new Intent(VideoDetailExoActivity_new.this, ChannelViewActivity.class);
					i.putExtra("chUserId", userId);
					i.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
					i.putExtra("chuserthumb", chuserthumb);
					
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
					
				}

				@Override
				public void onReportClick(int pos) {
					if(isLoginChk()){
						ShowCommentReportChkDialog(
								mCommentData.getCommentList().get(pos).getMentId(), mChannelItem.getPrgId());
					}
				}

				@Override
				public void onDelClick(int pos) {
					if(isLoginChk()){
						ShowCommentDelChkDialog(pos);
					}

				}




			});

			

		}
		else{
			Toast.makeText(VideoDetailExoActivity_new.this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Flips a comment's like at once in the data and its row, then queues a message one second
	 * later for commentLikeHandler to decide whether a request goes out. For example, liked before
	 * and tapped twice: the state is liked again, equal to map, so nothing is sent.
	 */
	private void Commentlike(int pos, CommentListAdapter.ViewHolder holder) {
		long cnt = mCommentData.getCommentList().get(pos).getVoteCnt();
		if (beforeLikePos == -1) {
			beforeLikePos = pos;
			// Records the starting state of the first comment tapped in this round.
			map.put(beforeLikePos, mCommentData.getCommentList().get(pos).isUserLike());

		}
		// Other positions record their starting state only when they have none yet.
		if (map.get(pos) == null) {
			map.put(pos, mCommentData.getCommentList().get(pos).isUserLike());
		}

		if (mCommentData.getCommentList().get(pos).isUserLike()) {
			holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
			mCommentData.getCommentList().get(pos).setUserLike(false);
			cnt--;
			mCommentData.getCommentList().get(pos).setVoteCnt(cnt);
		} else {
			holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
			mCommentData.getCommentList().get(pos).setUserLike(true);
			cnt++;
			mCommentData.getCommentList().get(pos).setVoteCnt(cnt);
		}

		holder.likeCount.setText("" + cnt);

		holder.likeCount.setText("" + cnt);

		// Repeated taps on the first-tapped comment within the second drop the pending message, so
		// only the last tap is handled. Messages queued for other positions are kept.
		if (beforeLikePos == pos) {
			commentlikeHandler.removeMessages(pos);
		}

		Message msg = new Message();
		msg.obj = holder;
		msg.what = pos;
		commentlikeHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Deletes the comment at pos only after the user confirms.
	 */
	private void ShowCommentDelChkDialog(final int pos) {
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setMsg(getResources().getString(R.string.comment_del_msg));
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
		Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(VideoDetailExoActivity_new.this);
		report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {

			@Override
			public void ok(int selitem) {
				// The reason index picked in the dialog is sent, as a string, with the report.
				ReportComment(mentId, prgId, String.valueOf(selitem));

			}

			@Override
			public void cancel() {
			}
		});
		report_dialog.show();
	}

	/**
	 * Deletes the comment at pos off the main thread. On success the whole list reloads from page
	 * 1; on failure it stays as it is.
	 */
	private void delComment(final int pos) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgId = mChannelItem.getPrgId();
				String writeuserid = mCommentData.getCommentList().get(pos).getwUserId();
				String mentId = mCommentData.getCommentList().get(pos).getMentId();


				try {
					result = new RequestCommentDel(VideoDetailExoActivity_new.this).delComment(userId, chuserid, prgId, writeuserid, mentId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result) {
					showToastMsgUpdate(getString(R.string.comment_del_success_msg));
					mCommentData.getCommentList().clear();
					mCommentData = null;
					mCommentListPage = 1;
					getCommentDataList();
				} else {
					showToastMsgUpdate(getString(R.string.comment_del_fail_msg));
				}
			}
		};
		task.execute("");
	}

	/**
	 * Shows a message by result code: "0", "901" and "902" each have their own text, a missing
	 * result shows the "0" text, and any other code shows nothing.
	 */
	private void ReportComment(final String mentId, final String prgId, final String cause) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			String result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String chuserId = mChannelItem.getUserId();

				try {
					result = new RequestCommentReport(VideoDetailExoActivity_new.this).ReportComment(userId, prgId, chuserId, mentId, cause);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result != null) {
					if (result.equals("0")) {
						showToastMsgUpdate(getString(R.string.report_msg0));
					} else if (result.equals("901")) {
						showToastMsgUpdate(getString(R.string.report_msg901));
					} else if (result.equals("902")) {
						showToastMsgUpdate(getString(R.string.report_msg902));
					}
				} else {
					showToastMsgUpdate(getString(R.string.report_msg0));
				}
			}
		};
		task.execute("");
	}

	/**
	 * Fetches related videos for the playing item off the main thread, once per item, then lays
	 * them out through setRelationListView.
	 */
	private void getRelationVideo() {
		mIsMoreRelationlistStart = true;
		AsyncTask<String, String, String> mTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String loginuserid = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgid = mChannelItem.getPrgId();
				try {
					if (mRelationVideoData == null) {
						mRelationVideoData = new RequestRelationVideo(VideoDetailExoActivity_new.this).getRelationVideoList(loginuserid, chuserid, prgid);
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
		mTask.execute("");
	}

	/**
	 * Fills the header's related-video row with at most 14 entries. Each is inflated from a row
	 * layout, with click handlers that play it or add it to a folder by its index.
	 */
	private void setRelationListView() {
		if (mvideo_playlist != null && mvideo_playlist.getVisibility() == View.GONE) {
			mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
		}
		if ((mRelationVideoData != null && mRelationVideoData.getChannelList() != null && mRelationVideoData.getChannelList().size() > 0) && mvideo_channel_row_RelationVideo_layout != null) {
			mvideo_channel_row_RelationVideo_layout.removeAllViews();
			int maxindex = mRelationVideoData.getChannelList().size();
			if (maxindex > 14) {
				maxindex = 14;
			}

			for (int i = 0; i < maxindex; i++) {
				View itemview = LayoutInflater.from(mContext).inflate(R.layout.listtype_row_video, null);
				LinearLayout layout = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_total_layout);
				layout.setTag(i);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RelationNewItem_Play(Integer.valueOf(v.getTag().toString()));
					}
				});

				ImageView videoThumb = (ImageView) itemview.findViewById(R.id.listtype_video_row_thumb);
				TextView videotime = (TextView) itemview.findViewById(R.id.listtype_video_row_time);
				TextView title = (TextView) itemview.findViewById(R.id.listtype_video_row_title);
				TextView viewCountanddate = (TextView) itemview.findViewById(R.id.listtype_video_row_viewcountanddate);
				RelativeLayout status_videoEncoding = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_encoding_layout);
				RelativeLayout layout1 = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);
				RelativeLayout item_deleteLayout = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);
				item_deleteLayout.setVisibility(View.GONE);

				LinearLayout playlistaddbtn = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_playlistadd_layout);
				playlistaddbtn.setTag(i);
				playlistaddbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlayListAdd_folder_chk(Integer.valueOf(v.getTag().toString()), "relationlist");
					}
				});

				ChannelListItem item = mRelationVideoData.getChannelList().get(i);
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


				if (item.getBgColor() != null && item.getBgColor().length() > 6) {
					videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
				}
				if (item.getRuntime() != null) {
					String runtime = item.getRuntime();
					// Drops a leading zero hour: "00:04:31" shows "04:31", while "01:04:31" stays
					// whole.
					if (runtime.substring(0, 2).equals("00") && runtime.length() > 5) {
						videotime.setText(item.getRuntime().substring(3, runtime.length()));
					} else {
						videotime.setText(item.getRuntime());
					}


				}
				title.setText(item.getTitle());
				viewCountanddate.setText(Utils.getNumberValue(item.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  ·  " + item.getPassingTime());
				if (item.getBgColor() != null && item.getBgColor().length() > 6) {
					videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
				}
				mAq.id(videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);

				mvideo_channel_row_RelationVideo_layout.addView(itemview);
			}
		}
	}

	/**
	 * Inflates a new info header for the playing item in place of the old one, binds its views to
	 * the shared click listener and fills what the item already knows. It then starts loading
	 * related videos and comments; getVodInfo later refreshes the header with server data.
	 */
	private void AddVideoInfo() {
		if (mInfoView != null) {
			mvideo_videolist.removeHeaderView(mInfoView);
		}
		mInfoView = LayoutInflater.from(mContext).inflate(R.layout.header_videoview_list, null);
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
		mvideo_channel_row_subscrbe_btn_y = (RelativeLayout) mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_y);
		mvideo_channel_row_subscrbe_btn_n = (RelativeLayout) mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_n);
		mvideo_channel_row_RelationVideo_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_RelationVideo_layout_port);

		mvideo_channel_row_comment_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_layout);

		mvideo_channel_row_comment_userimg = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_comment_userimg);
		mvideo_channel_row_comment_write = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_write);


		String userid = mChannelItem.getUserId();
		// The channel image path uses the first and second characters of the user id, so the id
		// needs at least two characters.
		String channeliconimg = "http://imguser.media.example/media/_channel_img/" + userid.substring(0, 1) + "/" + userid.substring(1, 2) + "/" + userid + "/logo_s.gif";
		mAq.id(mvideo_channel_row_img).image(channeliconimg, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		try {
			mAq.id(mvideo_channel_row_comment_userimg).image(LoginDataManager.getInstance().getLoginData(this).getThumbImg(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		} catch (Exception e) {
			mvideo_channel_row_comment_userimg.setImageResource(R.drawable.img_mych);
		}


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
		mvideo_channel_row_channel_name.setText("");
		mvideo_channel_row_channel_name.setSelected(true);
		mvideo_channel_row_view_count.setText(Utils.getNumberValue(mChannelItem.getViewCount()) + " " + getResources().getString(R.string.videoview_cnt) + "  ·  " + mChannelItem.getPassingTime());

		try {
			mvideo_channel_row_like_count.setText("" + mChannelItem.getVoteCnt());
		} catch (Exception e) {
			mvideo_channel_row_like_count.setText("0");
		}
		try {
			mvideo_channel_row_comment_count.setText("" + mChannelItem.getCommentData().getTotalCnt());
		} catch (Exception e) {
			mvideo_channel_row_comment_count.setText("0");
		}

		if (mChannelItem.isSubscribe()) {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}

		if (mvideo_videolist != null) {
			// Added as a list header, so the list's scroll callbacks count it as row 0 ahead of
			// the comments.
			mvideo_videolist.addHeaderView(mInfoView);
		}
		if (mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
		} else {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
		}

		String loginuserId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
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

	private void PlayListVideoStateChk(int pos, int value) {
// 		value  =  1:다음번호   -1:이전번호
		mplayerPosition = 0;
		// Plays the entry at pos, or the nearest playable one in the direction of value (1
		// forward, -1 back). An entry is playable when its adult age is "0" and its URL is neither
		// empty nor "null"; reaching an end without one does nothing. Each call afterwards asks
		// for the next page when the index is near the loaded end.
		if (mPlayListVideoData.getVideoList().get(pos).getAdultChkAge().equals("0") && !mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("") && !mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("null")) {
			if (mPlayListVideoData == null || mPlayListVideoData.getVideoList() == null) {
				showToastMsgUpdate("플레이할 아이템이 없습니다");
			} else {
				mPlayVideoIndex = pos;
				NewItem_PlayStart(mPlayListVideoData.getVideoList().get(mPlayVideoIndex), 0);
				mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
				mPlayListAdapter.notifyDataSetChanged();
			}

		} else {
			if (value == 1) {
				if (mPlayListVideoData.getVideoList().size() <= pos + 1) {
					return;
				} else {
					PlayListVideoStateChk(pos + 1, 1);
				}
			} else if (value == -1) {
				if (pos - 1 < 0) {
					return;
				} else {
					PlayListVideoStateChk(pos - 1, -1);
				}

			}
		}
		getNextPlayListPage();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_COMMENT_WRITE){

            if (mCommentData != null)
                mCommentData.getCommentList().clear();
            mCommentData = null;
            mCommentListPage = 1;
            getCommentDataList();

        }else if(requestCode == 121212&&data!=null){

            mChannelItem.setMentCnt(data.getExtras().getInt("commentcnt"));
            UpdateVideoInfo();

        }
    }


    /**
     * Sends one stream-start log through LogTask with device, OS version, app version without
     * dots, country, quality from the stream URL, ids, network, language and source code.
     */
    private void SendStreamLoadLog(){
        String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&network=%s&UILang=%s&playType=%s&type=%s&referer=%s";
        final String ParamValue = String.format(StreamLog,"android_a",Build.VERSION.RELEASE,Utils.getLogAppVersion(this).replace(".",""),Utils.getCountry(),"ld",Utils.getVideoQuality(mChannelItem.getVodUrl()),mChannelItem.getPrgId(),mChannelItem.getUserId(),Utils.isNetWifi(this),Utils.getLogLanguageCode(),"Video","main",mChannelItem.getPrgSourceCode());
        LogTask dl = new LogTask(ParamValue,this);
        dl.execute();
    }

    /**
     * Logs a stream failure with the playback position grouped into buckets: under 30 s is 0, then
     * 1 up to 60 s, 2 up to 120 s, and so on up to 9 below 40 minutes; 40 minutes or more is 100.
     * For example, 150000 ms gives 3.
     */
    private void SendStreamErrorLog(long runtime){
        int runtime_type = 0;

        if(runtime < 30*1000){
            runtime_type = 0;
        }else if(runtime >= 30*1000&&runtime <60*1000){
            runtime_type = 1;
        }else if(runtime >= 60*1000&&runtime <120*1000){
            runtime_type = 2;
        }else if(runtime >= 120*1000&&runtime <180*1000){
            runtime_type = 3;
        }else if(runtime >= 180*1000&&runtime <300*1000){
            runtime_type = 4;
        }else if(runtime >= 300*1000&&runtime <600*1000){
            runtime_type = 5;
        }else if(runtime >= 600*1000&&runtime <900*1000){
            runtime_type = 6;
        }else if(runtime >= 900*1000&&runtime <1200*1000){
            runtime_type = 7;
        }else if(runtime >= 1200*1000&&runtime <1800*1000){
            runtime_type = 8;
        }else if(runtime >= 1800*1000&runtime <2400*1000){
            runtime_type = 9;
        }else if(runtime >= 2400*1000){
            runtime_type = 100;
        }
        try {
            String StreamLog = "stream?device=%s&pay=%s&type=%s&cate1=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&Mnc=%s&network=%s&UILang=%s&playType=%s&runtime=%s&guid=%s&gubun=%s";
            final String ParamValue = String.format(StreamLog, "android_a", "f", "channel", "", "pe", Utils.getVideoQuality(mChannelItem.getVodUrl()), mChannelItem.getPrgId(), mChannelItem.getUserId(), "0", Utils.isNetWifi(mContext), Utils.getLogLanguageCode(), "Video", String.valueOf(runtime_type), Utils.getUniqueDeviceId_Log(mContext),"app");
            LogTask dl = new LogTask(ParamValue, mContext);
            dl.execute();
        }catch (Exception e){}
    }

    /**
     * Plays a related video and leaves playlist mode by clearing the folder identity;
     * mPlayListVideoData itself is kept.
     */
    private void RelationNewItem_Play(int pos){

        mPlaylistChUserId = null;
        mPlaylistFolderId = null;
        mPlaylistFolderName = null;
        mPlaylistlisttype = null;
        if(mRelationVideoData != null && mRelationVideoData.getChannelList() != null){
            NewItem_PlayStart(mRelationVideoData.getChannelList().get(pos),0);


        }else {
            showToastMsgUpdate("플레이할 아이템이 없습니다");
        }

    }

    /**
     * Switches to a new item. It stops any ad and rejects adult, deleted and still-encoding items
     * with a toast, leaving mChannelItem unchanged. Otherwise it drops the old comments and
     * related videos, picks the stream URL and runs VideoPlayChk, AddVideoInfo and getVodInfo in
     * that order.
     */
    private void NewItem_PlayStart(ChannelListItem item , long playposition){
        misReplay = false;
        mSendRecentchk = false;
        mSendAniLogChk = false;


        // The ad-viewed flag sent by RecentAdd restarts at 0 for each item.
        mADViewCnt = 0;

        if(mADPLayoutBase != null && mPrismADLayout != null) {
            mPrismADLayout.forceStop();
            mPrismADLayout = null;
        }

        if(mADPLayoutBase != null && mDawinPlayer != null) {
            mDawinPlayer.destroy();
            mDawinPlayer = null;
        }
        // An item played without an ad must not find the old ad's container (onPrepared pauses
        // the video while it is visible).
        if(mADPLayoutBase != null) {
            mADPLayoutBase.removeAllViews();
            mADPLayoutBase.setVisibility(View.GONE);
        }
        if(item != null){
            if (!item.getAdultChkAge().equals("0")) {
                showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));

            } else if (item.getVodUrl().equals("")) {
                showToastMsgUpdate(getString(R.string.channel_view_delete));

            } else if (item.getStatus().equals("30002")) {
                showToastMsgUpdate(getString(R.string.channel_view_encoding));
            } else {
                // The loading overlay is left hidden while a loaded playlist is on show.
                if(mvideo_playlist.getVisibility() == View.VISIBLE && mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > 0)
                    mvideo_dataloading.setVisibility(View.GONE);
                else
                    mvideo_dataloading.setVisibility(View.VISIBLE);

                if (mCommentListAdapter != null) {
                    mCommentListAdapter.clear();
                    mCommentListAdapter = null;
                }
                if (mCommentData != null) {
                    if (mCommentData.getCommentList() != null)
                        mCommentData.getCommentList().clear();

                    mCommentListPage = 1;
                    mCommentData = null;
                }

                if (mRelationVideoData != null) {
                    if (mRelationVideoData.getChannelList() != null)
                        mRelationVideoData.getChannelList().clear();

                    mRelationVideoData = null;
                }

                // From here on, every loader and log reads the new item through mChannelItem.
                mChannelItem = item;


                if (!mChannelItem.getVodUrlList().equals("none")) /// vodlist 가 추가 됬을경우 체크
                {

                    try {

                        JSONObject jobject = new JSONObject(mChannelItem.getVodUrlList());

                        // Picks the first URL longer than 7 characters, in this order: the
                        // PLAYER_RESOL key, then "720", "480", "336" and "240".
                        // An absent key reads as an empty string and is skipped, so the chain
                        // goes on to the next key.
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

                    } catch (JSONException je) {

                    }

                }



                mplayerPosition = playposition;

                // Reapplies the current screen mode so the sizes fit the new item's video type.
                if (mScreenReseze_full)
                    setScreenResize(true);
                else
                    setScreenResize(false);

                if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null ) {
                    mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
                    mvideo_playlist.setVisibility(View.VISIBLE);
                    UpdatePlayListInfo();
                    mvideo_videolist.setVisibility(View.GONE);
                }else{
                    mvideo_playlist_info_layout.setVisibility(View.GONE);
                    mvideo_playlist.setVisibility(View.GONE);
                }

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
                    if(mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1){
                        mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
                    }else{
                        mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
                    }
                }
                UpdateVideoInfo();


                // Playback starts before the header is rebuilt; AddVideoInfo then builds the
                // header, and its loaders use the new item.
                VideoPlayChk();


                AddVideoInfo();


                getVodInfo();

            }
        }
    }

    /**
     * After the login check, picks the program to add by source: a playlist position, a
     * related-video position or the playing item; a position out of range does nothing. The folder
     * picked in the dialog is read from the clicked row's tag and passed to addPlaylist.
     */
    private void PlayListAdd_folder_chk(final int pos , final String itemtype){

        if(isLoginChk()){

            if(itemtype.equals("playlist")) {

                if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > pos) {

                    if (mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("")) {
                        showToastMsgUpdate(getString(R.string.channel_view_delete));
                    } else {
                        final String prgId = mPlayListVideoData.getVideoList().get(pos).getPrgId();
                        final String chuserid = mPlayListVideoData.getVideoList().get(pos).getUserId();


                        if (mPlayFolderListDialog == null) {

                            mPlayFolderListDialog = new PlayFolderListDialog(this);
                        }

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
            }else if(itemtype.equals("relationlist")){
                if (mRelationVideoData != null && mRelationVideoData.getChannelList() != null && mRelationVideoData.getChannelList().size() > pos) {

                    if (mRelationVideoData.getChannelList().get(pos).getVodUrl().equals("")) {
                        showToastMsgUpdate(getString(R.string.channel_view_delete));
                    } else {

                        final String prgId = mRelationVideoData.getChannelList().get(pos).getPrgId();
                        final String chuserid = mRelationVideoData.getChannelList().get(pos).getUserId();

                        if (mPlayFolderListDialog == null)
                            mPlayFolderListDialog = new PlayFolderListDialog(this);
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
            }else if(itemtype.equals("item")){

                if(mChannelItem != null){

                    final String prgId = mChannelItem.getPrgId();
                    final String chuserid = mChannelItem.getUserId();

                    if (mPlayFolderListDialog == null)
                        mPlayFolderListDialog = new PlayFolderListDialog(this);
                    mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            addPlaylist(prgId, view.getTag().toString(), chuserid);
                            mPlayFolderListDialog.dismiss();
                        }
                    });

                    mPlayFolderListDialog.show();

                }

            }else{
                showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
            }
        }
    }

    /**
     * Adds the program to the folder off the main thread and shows a toast by code as addBookmark
     * does: 901 added, 902 already there, anything else an error.
     */
    private void addPlaylist(final String prgId , final String folderid , final String chuserid){

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            int result;

            @Override
            protected String doInBackground(String... params) {

                String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

                try {
                    result = new RequestPlaylistVdieoAdd(VideoDetailExoActivity_new.this).addPlaylistVideo(userId, folderid, chuserid, prgId);

                } catch (JSONException je) {

                    je.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPostExecute(String strs) {
                super.onPostExecute(strs);

                if (result == 901) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
                } else if (result == 902) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
                } else {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
                }


            }
        };

        task.execute("");

    }

    /**
     * Paints the surface black once: it opens the default EGL display, creates an OpenGL ES 2
     * context and a window surface, clears and swaps, then tears them down in reverse order.
     */
    private void clearSurface(Surface surface) {
        EGL10 egl = (EGL10) EGLContext.getEGL();

        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        egl.eglInitialize(dpy, null);

        int[] configSpec = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(dpy, configSpec, configs, configs.length,
                numConfigs);

        EGLConfig config = configs[0];

        EGLContext context = egl.eglCreateContext(dpy, config,
                EGL10.EGL_NO_CONTEXT, new
                        int[]{
                        12440, 2,            // EGL_CONTEXT_CLIENT_VERSION, 2
                        EGL10.EGL_NONE
                });

        EGLSurface eglSurface = egl.eglCreateWindowSurface(dpy, config,
                surface, new int[]{
                        EGL10.EGL_NONE
                });




        egl.eglMakeCurrent(dpy, eglSurface, eglSurface, context);
        //draw background color

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        egl.eglSwapBuffers(dpy, eglSurface);

        egl.eglDestroySurface(dpy, eglSurface);

        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE,

                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);

        egl.eglDestroyContext(dpy, context);
        egl.eglTerminate(dpy);

    }

    /**
     * Formats milliseconds as HH:MM:SS; both branches use the same format, e.g. 3723000 gives
     * 01:02:03.
     */
    public String GetTimeFormat(long runtime){

         long duration = Long.parseLong(String.valueOf(runtime)) / 1000;
        long   hours = duration / 3600;

        long   minutes = (duration - hours * 3600) / 60;
        long    seconds = duration - (hours * 3600 + minutes * 60);
        String reutrnvalue = "00:00:00";
            try {
                if (hours > 0)

                    reutrnvalue = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                 else
                    reutrnvalue =  String.format("%02d:%02d:%02d", hours, minutes, seconds);

            } catch (Exception e) {


        }
        return reutrnvalue;
    }

    /**
     * Formats milliseconds as minutes:seconds with no hours part; minutes are zero-padded only up
     * to 9. For example, 75000 gives 01:15 and 3723000 gives 62:03.
     */
    public String GetTimeFormat2(long runtime){

        long duration = Long.parseLong(String.valueOf(runtime)) / 1000;

        long   minutes =duration / 60;
        long    seconds = duration - (minutes * 60);
        String reutrnvalue = "00:00";
        try {
            if (minutes > 9)

                reutrnvalue = String.format("%d:%02d", minutes, seconds);

            else
                reutrnvalue = String.format("%02d:%02d", minutes, seconds);

        } catch (Exception e) {

        }
        return reutrnvalue;
    }

    /**
     * Parses "H:M:S" or "M:S" into seconds, e.g. "01:02:03" gives 3723 and "4:31" gives 271. Null,
     * a single part or a non-number gives 0.
     */
    public int GetTimeSecond(String RunTime){

        int reutrnvalue = 0;
            try {
                ArrayList<String> timelist = getToken(RunTime,":");

                int hour = 0;
                int min = 0;
                int second = 0;

                if(timelist.size() == 3){
                    hour = Integer.valueOf(timelist.get(0)) * 60 * 60;
                    min = Integer.valueOf(timelist.get(1))  * 60;
                    second = Integer.valueOf(timelist.get(2));

                }else{
                    min = Integer.valueOf(timelist.get(0)) * 60;
                    second = Integer.valueOf(timelist.get(1));
                }

                reutrnvalue =  hour + min + second;

            } catch (Exception e) {



        }
        return reutrnvalue;
    }

    /**
     * Splits on any of the characters in tokenring and drops empty pieces, e.g. "a::b" with ":"
     * gives [a, b].
     */
    public ArrayList<String> getToken(String data,String tokenring){

        StringTokenizer token = new StringTokenizer(data, tokenring);

        ArrayList<String> list = new ArrayList<String>();

        while(token.hasMoreTokens()){
            list.add(token.nextToken());
        }


        return list;

    }

    /**
     * Sets the window's fullscreen flag, which hides the status bar.
     */
    public void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    public void showStatusBar(){
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Sends the item's animation-ad logs once per item on a background thread: a number of view
     * logs that grows with the duration, then one completion log and an analytics event.
     */
    private void  SendADLog() {

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {

                if(mSendAniLogChk == false && mPlayer != null){

                    mSendAniLogChk = true;
                    try {
                        long duration = mPlayer.getDuration();


                        int cnt = 0;
                        // View logs by duration: 1 under 10 minutes, then one more per 5 minutes,
                        // up to 5 from 25 minutes on. For example, 17 minutes gives 3.
                        if(duration < 1000*60*10){
                            cnt = 1;
                        }else if(duration >= 1000*60*10&&duration <1000*60*15){
                            cnt = 2;
                        }else if(duration >= 1000*60*15&&duration <1000*60*20){
                            cnt = 3;
                        }else if(duration >= 1000*60*20&&duration <1000*60*25){
                            cnt = 4;
                        }else{
                            cnt = 5;
                        }

                        String device = "3";
                        String chuserid = mChannelItem.getUserId();
                        String prgid = mChannelItem.getPrgId();
                        String grpid = mChannelItem.getAniBander();


                        // view
                        for(int i = 0 ; i < cnt;i++){
                            try {

                                RequestVideoADLogResult requestVideoADLogResult = new RequestVideoADLogResult(VideoDetailExoActivity_new.this);
                                requestVideoADLogResult.send("1", device, chuserid, prgid, grpid);



                            } catch (JSONException je) {

                                je.printStackTrace();
                                // stop sending further view logs after a failure
                                break;
                            }
                        }

                        //complete

                        try {

                            RequestVideoADLogResult requestVideoADLogResult =  new RequestVideoADLogResult(VideoDetailExoActivity_new.this);

                            requestVideoADLogResult.send("3", device, chuserid, prgid, grpid);


                        } catch (JSONException je) {

                            je.printStackTrace();
                        }

                        // google analytics
                        PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Android_Plus")
                                .setAction("Ani_AD")
                                .setLabel(String.format("%s_%s",prgid,grpid))
                                .build());



                    }catch (Exception e){
                        LogUtil.e("SendADLog error");
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(String strs) {
                super.onPostExecute(strs);
            }
        };

        task.execute("");

    }

	/**
	 * Reports the view to the recent list once per item, with the inflow and call types and the ad
	 * flag, plus an analytics event. Every '#' is removed from rId first.
	 */
	private void RecentAdd()
	{
		if(!mSendRecentchk)
		{
		mSendRecentchk = true;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
			@Override
			protected String doInBackground(String... params) {

				String prgId = mChannelItem.getPrgId();
				String UserId = mChannelItem.getUserId();
				String LoginId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getrId();
				String vide_quality =  Utils.getVideoQuality(mChannelItem.getVodUrl());
				rId = rId.replace("#","");

				// recent is always "1". hit depends on the start position, not on time watched, so
				// an item started at 5000 ms reports "0".
				String recent = "1";
				String hit = "1";
				if(mplayerPosition > 3000)
				{
					// 3초 넘게 재생된 경우 hit 값을 0으로 보낸다
					hit = "0";
				}
				try {
					new RequestRecentAdd(VideoDetailExoActivity_new.this).add(LoginId, UserId, prgId, rId, vide_quality,mInflow_type, mCallView_type, recent, hit, mADViewCnt);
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




	@Override
	public void onError(Exception e) {

	}

	/**
	 * Opens the channel screen of the item's uploader. Source codes "mn001" and "mn002" pass
	 * through as the inflow type, any other code becomes mn003, and an exception, such as a
	 * missing code, gives mn001.
	 */
	private void ChannelClick() {
		if (mChannelItem != null) {
			final String userId = mChannelItem.getUserId().toString();
			final String chuserthumb = mChannelItem.getUserThumb();
			final String chnickname = mChannelItem.getNickName();
			final String chname = mChannelItem.getChannelName();


			Intent i = new Intent(this, ChannelViewActivity.class);
			i.putExtra("chUserId", userId);
			i.putExtra("chuserthumb", chuserthumb);
			i.putExtra("chnickname", chnickname);
			i.putExtra("chname", chname);

			try{
				if(mChannelItem.getPrgSourceCode().equals("mn001"))
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
				else if(mChannelItem.getPrgSourceCode().equals("mn002"))
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
				else
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			}catch (Exception e){
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			}

			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);



		}
	}

	/**
	 * Flips the subscription at once in the item, the buttons and matching playlist entries, then
	 * sends the request and enables the buttons again when it returns. The request's result does
	 * not change the UI.
	 */
	public void SubscribeChannel() {
		if(isLoginChk()) {
			final String chUserId = mChannelItem.getUserId();
				boolean Subscribe;
			if (mChannelItem.isSubscribe()) {
				mvideo_channel_row_subscrbe_btn_n
						.setVisibility(View.VISIBLE);
				mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
				mChannelItem.setSubscribe(false);
				Subscribe = false;

			} else {
				mvideo_channel_row_subscrbe_btn_n
						.setVisibility(View.GONE);
				mvideo_channel_row_subscrbe_btn_y
						.setVisibility(View.VISIBLE);
				mChannelItem.setSubscribe(true);
				Subscribe = true;
			}

			// 재생목록 정보가 있으면 목록 안의 같은 채널 항목에도 구독값을 적용해주자
			if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null && mPlayListVideoData != null){
				for(int i=0; i<mPlayListVideoData.getVideoList().size(); i++){
					if(mPlayListVideoData.getVideoList().get(i).getUserId() != null && mPlayListVideoData.getVideoList().get(i).getUserId().equals(chUserId)){
						mPlayListVideoData.getVideoList().get(i).setSubscribe(Subscribe);
					}
				}
			}


			// Both buttons stay disabled until the request finishes, so a second tap cannot
			// overlap it.
			mvideo_channel_row_subscrbe_btn_y.setEnabled(false);
			mvideo_channel_row_subscrbe_btn_n.setEnabled(false);

			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				boolean result;

				@Override
				protected String doInBackground(String... params) {

					String userId = LoginDataManager.getInstance()
							.getLoginData(VideoDetailExoActivity_new.this).getUserId();
					String chUserId = mChannelItem.getUserId();
					try {
						result = new RequestSubscribe(
								VideoDetailExoActivity_new.this)
								.subscribe(userId, chUserId);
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
	 * Span for hashtags: highlight color, no underline and a transparent background. Each use
	 * overrides onClick.
	 */
	private class ClickableString extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.bgColor = mContext.getResources().getColor(
					android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}

	}

	/**
	 * Span for the "more" label, styled like ClickableString but in grey.
	 */
	private class MoreStringSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.bgColor = mContext.getResources().getColor(
					android.R.color.transparent);
			ds.setColor(Color.parseColor("#6D7A8A"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}

	}

	/**
	 * Replaces the shortened body with the full body and hashtag line, and makes the tags
	 * clickable again.
	 */
	private void onMoreClick(){
		if (mChannelItem != null)
		{
			if(mChannelItem.getBody() == null )
				return;

			final String body = mChannelItem.getBody()+"\n\n"+mChannelItem.getHashTag();
			SpannableString ss = new SpannableString(body);

			Matcher matcher = Pattern.compile("#([\u3131-\u314e\uac00-\ud7a3A-Za-z0-9_-]+)").matcher(body);
			while (matcher.find()) {
				ClickableSpan clickableSpan = new ClickableString() {
					@Override
					public void onClick(View widget) {
						// 눌린 해시태그로 검색 화면을 연다
						TextView tv = (TextView) widget;
						Spanned s = (Spanned) tv.getText();
						int start = s.getSpanStart(this);
						int end = s.getSpanEnd(this);
						LogUtil.d("" +s.subSequence(start,end));

						Intent i = new Intent(mContext, SearchActivity2.class);
						i.setData(Uri.parse(s.subSequence(start,end).toString()));
						i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
						mContext.startActivity(i);

					}
				};
				ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
			mvideo_channel_row_text.setText(ss);
		}

	}

	/**
	 * Offers three ways to share: FacebookShareActivity, a KakaoLink message, or copying the video
	 * URL to the clipboard. Each option closes the dialog.
	 */
	private void ShareItem() {
		if(mChannelItem != null){
		ShareNewDialog dialog = new ShareNewDialog(this);
		dialog.setShareDialogClickListener(new ShareNewDialog.ShareDialogListener() {

			@Override
			public void onFacebookShare(Dialog d) {

				if (mChannelItem != null) {
					Intent i = new Intent(VideoDetailExoActivity_new.this,
							FacebookShareActivity.class);
					i.putExtra("data", mChannelItem);
					startActivity(i);

					new HashMap<String, String>().put("type", "facebook");

					dialog.dismiss();
				}
			}

			@Override
			public void onKakaoShare(Dialog d) {
				if (mChannelItem != null) {
					kakaoShare(mChannelItem);
					new HashMap<String, String>().put("type", "kakao");

					dialog.dismiss();
				}
			}

			@Override
			public void onURLCopy(Dialog d) {

				if (mChannelItem != null) {
					String chUserId = mChannelItem.getUserId();
					String prgId = mChannelItem.getPrgId();

					ClipboardManager cm = new ClipboardManager();
					cm.copyToClipboard(VideoDetailExoActivity_new.this,
							PandoraPlus.getURL(chUserId, prgId));
					dialog.dismiss();
				}

			}
		});


		dialog.show();
	}}

	/**
	 * Fetches a share key in the background, then sends a KakaoTalk link message with the title,
	 * the thumbnail and a button that links to the video with that key. A JSONException leaves the
	 * key null.
	 */
	private void kakaoShare(final ChannelListItem item) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			String key;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance()
						.getLoginData(VideoDetailExoActivity_new.this).getUserId();
				try {
					key = new RequestShareKey(VideoDetailExoActivity_new.this)
							.getKey(item.getPrgId(), userId, item.getUserId());
				} catch (JSONException e) {

					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				try {
					KakaoLink link = KakaoLink
							.getKakaoLink(VideoDetailExoActivity_new.this);
					KakaoTalkLinkMessageBuilder builder = link
							.createKakaoTalkLinkMessageBuilder();

					builder.addText(item.getTitle());
					builder.addImage(item.getVodThumb(), 300, 200);
					builder.addWebButton(
							"영상 보러가기",
							PandoraPlus.getURL(item.getUserId(),
									item.getPrgId(), key));

					link.sendMessage(builder.build(), VideoDetailExoActivity_new.this);
				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}

			}

		};
		task.execute("");
	}

	private void likeItem() {
		int cnt = mChannelItem.getVoteCnt();
		// The count only goes up when the video is not already liked. A tap on a liked video
		// sends nothing: LikesBtn toggles, so it would take the like back.
		if (!mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
			mChannelItem.setUserLike(true);
			cnt++;
			mChannelItem.setVoteCnt(cnt);
		} else {
			return;
		}

		mvideo_channel_row_like_count.setText(""+cnt);

		// Only the last tap within half a second sends; any earlier pending message is dropped.
		likeHandler.removeCallbacksAndMessages(null);
		Message msg = new Message();
		likeHandler.sendMessageDelayed(msg, 500L);
	}

	/**
	 * Sends the like request for the playing item on the thread pool, using the uploader id from
	 * getUploadUserId. The last argument is "0" here, where comment likes pass the comment id.
	 */
	class LikeHandler implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {

			LogUtil.d(" user want like = "+mChannelItem.isUserLike());

			PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>()
			{

				@Override
				protected String doInBackground(String... params) {

					String prgId = mChannelItem.getPrgId();
					String chuserid = mChannelItem.getUploadUserId();
					String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

					try {
						new RequestLike(VideoDetailExoActivity_new.this).like(prgId, userId, chuserid, "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}

			};
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ""+msg.what);

			LogUtil.d("좋아요 날림");
			return true;
		}
	}

	/**
	 * Stores the decoded size for setScreenResize and fits the surface into the current player
	 * area right away.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height,
								   float pixelWidthHeightRatio) {
		mVideoWidth = width;
		mVideoHeight = height;
		int[] size = getVideoScreenSize(width, height, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
		this.msurfaceView.getLayoutParams().width = size[0];
		this.msurfaceView.getLayoutParams().height = size[1];
		this.msurfaceView.requestLayout();
	}

	/**
	 * Fits a video into a box while keeping its aspect ratio and returns {width, height}. In a
	 * wide box a wide video fills the width unless that is too tall: 1280x720 into 1920x1080 gives
	 * 1920x1080, into 1920x900 gives 1600x900; tall and square videos fill the height. In a tall
	 * box, wide and square videos fill the width, and a tall one fills the height unless too wide.
	 */
	private int[] getVideoScreenSize(int videowidth, int videoheight, int screenwidth, int screenheight) {
		int[] returnvalue = {0, 0};
		float ratiovideowidth = (float) videowidth / (float) videoheight;
		float ratiovideoheight = (float) videoheight / (float) videowidth;
		float ratioscreen = (float) screenwidth / (float) screenheight;
		if (ratioscreen > 1) { // 화면이 가로인경우
			if (ratiovideowidth > 1) { // 동영상이 가로인경우
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) (screenwidth * ratiovideoheight);
				if (returnvalue[1] > screenheight) {
					returnvalue[0] = (int) (screenheight * ratiovideowidth);
					returnvalue[1] = screenheight;

				}
			}
			else if (ratiovideowidth < 1) { // 동영상이 세로인경우
				returnvalue[0] = (int) (screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			}
			else { // 동영상이 정방향 인경우
				returnvalue[0] = (int) (screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			}
		}
		else if (ratioscreen <= 1) { // 화면이 세로인경우
			if (ratiovideowidth > 1) { // 동영상이 가로인경우
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) (screenwidth * ratiovideoheight);
			}
			else if (ratiovideowidth < 1) { // 동영상이 세로인경우
				returnvalue[0] = (int) (screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;

				if (returnvalue[0] > screenwidth) {
					returnvalue[0] = screenwidth;
					returnvalue[1] = (int) (screenwidth * ratiovideoheight);
				}
			}
			else { // 동영상이 정방향인경우
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) (screenwidth * ratiovideoheight);
			}
		}

		return returnvalue;
	}




	/**
	 * Handles the delayed comment like; msg.what is the list position. A request goes out only
	 * when the state differs from the baseline in map; then the current state becomes the new
	 * baseline and beforeLikePos is reset, ending the round.
	 */
	class commentLikeHandler implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			if(map.get(msg.what) == mCommentData.getCommentList().get(msg.what).isUserLike()){
				LogUtil.d("이전과 똑같으니 무시");
			}else {
				PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {
						try {
							int index = Integer.valueOf(params[0]);
							CommentListItem item = mCommentData.getCommentList().get(index);

							String prgId = mChannelItem.getPrgId();
							String chuserid = mChannelItem.getUserId();
							String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
							String mentId = item.getMentId();

							try {
								new RequestLike(VideoDetailExoActivity_new.this).like(prgId, userId, chuserid, mentId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}catch (Exception e){
							LogUtil.e("CommentLike error");
						}

						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}

				};
				// The position is passed as the task parameter and read back on the worker thread;
				// if the list changed meanwhile, the resulting exception is caught and logged.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(msg.what));

				LogUtil.d("좋아요 날림");

			}
			beforeLikePos = -1;
			map.put(msg.what, mCommentData.getCommentList().get(msg.what).isUserLike());
			return true;
		}
	}
}
