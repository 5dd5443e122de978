/*
 * Plays one video item, either locally with a DemoPlayer built from an HlsRendererBuilder or on a
 * connected cast device, and shows its details, comments and related videos beside or below the
 * player. When the launch intent names a playlist folder, it can also step through that folder.
 * onCreate reads the ChannelListItem and playlist extras, binds views in initLayouts and calls
 * NewItem_PlayStart, which resets per-item state and picks a stream URL. NewItem_PlayStart then
 * calls VideoPlayChk, AddVideoInfo and getVodInfo in that order. VideoPlayChk either plays at once
 * through PlayMovie or first waits for the ad type; VideoPlayNextAction may then show a pre-roll
 * ad whose hide path calls PlayMovie. Player events reach the UI through onStateChanged, and two
 * one-second timers drive the seek bars for local and cast playback. AsyncTasks fill shared fields
 * such as mCommentData, mPlayListVideoData and mRelationVideoData, which the UI thread reads in
 * onPostExecute.
 */
package com.GallaRio.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.text.Spannable;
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
import android.widget.GridView;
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
import com.GallaRio.activity.CommentWriteActivity;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.activity.VideoDetailBaseActivity;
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
import com.evtato.dawin.views.DawinAdPlayer;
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
 * Each DemoPlayer built in preparePlayer registers this activity as its listener, so
 * onStateChanged, onError and onVideoSizeChanged arrive here. Hooks such as VideoPlayNextAction
 * and showToastMsgUpdate come from VideoDetailBaseActivity.
 */
public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener{
	private static final String mDefine_str_240P = "240P";
	private static final String mDefine_str_360P = "360P";
	private static final String mDefine_str_480P = "480P";
	private static final String mDefine_str_720P = "720P";
	private static final String mDefine_str_1080P = "1080P";
	/**
	 * Request code used when opening CommentWriteActivity. When that activity returns with this
	 * code, onActivityResult drops the loaded comments and fetches them again whatever the result
	 * code.
	 */
	private static final int REQUEST_COMMENT_WRITE = 1002;

	/**
	 * Footer under the playlist list. It is created only in onCreate in playlist mode. The paging
	 * code that toggles it runs only after playlist data has loaded, and that data is loaded only
	 * in playlist mode.
	 */
	private FooterMoreView mFooterMore;

	private AQuery mAq;
	/**
	 * Timeout in milliseconds for the ad request. showDawinAD sets it to 3000 and passes it to
	 * setAdRequestTimeout only when it is above 0.
	 */
	private int mAdRequestTime;

	/**
	 * mGcd, mCcd, mMcd, mPcd and mScd are fixed in showDawinAD and passed to DawinAdPlayer.showAd
	 * in the order mGcd, mMcd, mPcd, mScd, mCcd.
	 */
	private String mGcd;
	private String mCcd;
	private String mMcd;
	private String mPcd;
	private String mScd;
	/**
	 * Log classification read from the launch intent, set to none when absent. Both values go to
	 * RequestRecentAdd and into the analytics label that RecentAdd sends.
	 */
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PlayVideoListAdapter mPlayListAdapter;
	private Tab_BoardTypeAdapter mRelationVideoAdapter;
	private TextView mVideo_logview;
	/**
	 * Start offset in milliseconds for the next player; preparePlayer seeks to it before prepare.
	 * NewItem_PlayStart sets it per item, SetVideoResolPath saves the live position into it, and
	 * RecentAdd sends hit "0" when it is above 3000.
	 */
	private long mplayerPosition;
	/**
	 * Position captured in releasePlayer just before the player is released.
	 */
	private long mReturnPlayPosition;
	/**
	 * Surface the player draws into. releasePlayer paints it black through clearSurface, and the
	 * results of getVideoScreenSize set its size.
	 */
	private VideoSurfaceView msurfaceView;

	/**
	 * Each instance of this activity owns its own player.
	 */
	private DemoPlayer mPlayer;
	/**
	 * True between building a new DemoPlayer and its first prepare. A second preparePlayer call on
	 * the same player therefore only rebinds the surface and playWhenReady.
	 */
	private boolean mPlayerNeedsPrepare;

	/**
	 * Share of the screen width given to the video column in landscape; the layout code repeats
	 * the same 0.67f literal. On a 1920-pixel display the video column is 1286 pixels and the
	 * right column 634.
	 */
	public static final float LANDVIDEOWIDTH = 0.67f;
	/**
	 * True while setScreenResize(true) is in force. NewItem_PlayStart and onConfigurationChanged
	 * re-apply whichever mode it names.
	 */
	protected boolean mScreenReseze_full = false;
	/**
	 * Orientation lock toggled by setScreenlock. It only has an effect in fullscreen and is
	 * cleared when fullscreen ends.
	 */
	protected boolean mSensorScreenlock = false;

	//메뉴 표시 카운트
	private int mDefine_MenuShowCnt          = 5;
	/**
	 * Seconds the overlay menu has been up. The progress timer adds 1 per tick and hides the menu
	 * when the count reaches mDefine_MenuShowCnt (5). ShowMenuView, the resolution button and
	 * seek-bar drags reset it to 0.
	 */
	private int mMenuShowCnt                 = 0;

	/**
	 * Progress timer for local playback, started by updateMediaProgress. It is cancelled on
	 * completion and by UpdateTimerClear.
	 */
	private Timer mUpdateTimer;
	/**
	 * Position saved in onStop before the player is released. onResume copies it into
	 * mplayerPosition when it rebuilds the player.
	 */
	private long mPlayerCurrentTime_act_state = 0;

	private boolean misPrePared = false;
	/**
	 * Value sent with RecentAdd. It becomes 1 once the Prism ad starts or is prepared, 0 after an
	 * ad load or request fails, and is reset to 0 for each new item.
	 */
	private int mADViewCnt = 0;

	/**
	 * Last ExoPlayer state as text, set by onStateChanged and reset to "none" by PlayMovie. The ad
	 * hide paths start the video themselves only when it reads "ready".
	 */
	private String mPlayerState = "none";
	/**
	 * The play/pause button sets this to "pause". While it holds that value, onPrepared leaves a
	 * newly ready player paused instead of calling StartVideo.
	 */
	private String mPausePlayState = "start";
	/**
	 * Set when playback ends with no next playlist item. The next play tap then restarts the item
	 * from 0 through NewItem_PlayStart, which clears this flag.
	 */
	private boolean misReplay = false;
	/**
	 * Limits RecentAdd to one send per item; NewItem_PlayStart clears it.
	 */
	private boolean mSendRecentchk = false;
	/**
	 * Set from the actual display size in initLayouts and onConfigurationChanged, not from the
	 * configuration object. The layout, menu and related-grid code read it.
	 */
	private boolean mScnConfiguration_Land = false; //가로체크
	/**
	 * True while a seek bar is being dragged. The one-second timers skip writing progress
	 * meanwhile, so the thumb is not pulled back under the finger.
	 */
	private boolean mSeekBarTouchChk = false;

	private ImageView mvideo_backView;
	private TextView mvideo_channel_row_title;
	private TextView mvideo_channel_row_text;
	private TextView mvideo_channel_row_view_count;
	private TextView mvideo_channel_row_like_count;
	private TextView mvideo_channel_row_comment_count;
	private RoundedImageView mvideo_channel_row_img;
	private ImageView mvideo_channel_row_like_icon;
	private TextView mvideo_channel_row_channel_name;
	private LinearLayout mvideo_channel_row_playlistadd_btn;
	private LinearLayout mvideo_channel_row_like_btn;
	private LinearLayout mvideo_channel_row_share_btn;
	private TextView mvideo_channel_row_report;
	private MediaRouteButton mVideo_castBtn;

	private LinearLayout mvideo_info_layout;
	private RelativeLayout mvideo_channel_info_layout;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private GridView mvideo_channel_row_RelationVideo_grid;
	private ListView mvideo_videolist;
	private View mvideo_channel_row_RelationVideo_line;

	private SeekBar mvideo_seekBarProgress_land;
	private RelativeLayout mvideo_playmenu_layout;
	private RelativeLayout mvideo_bottommenu_bg;
	private RelativeLayout mvideo_topmenu_bg;
	private ImageView mvideo_playpause_img;
	private TextView mvideo_textViewLength_land;
	private TextView mvideo_resol_txt_land;
	private ImageView mvideo_screen_resize;
	private ImageView mvideo_screen_lock;
	private TextView mvideo_textViewPlayed_land;
	/**
	 * Maps a resolution height (1080, 720, 480, 360 or 240) to its stream URL. SetResolution or
	 * SetResolutionNone fill it, and SetVideoResolPath reads it when a resolution row is tapped.
	 */
	private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();
	private LinearLayout mvideo_resol_select_layout;

	private RelativeLayout mvideo_resol_layout_240;
	private RelativeLayout mvideo_resol_layout_360;
	private RelativeLayout mvideo_resol_layout_480;
	private RelativeLayout mvideo_resol_layout_720;
	private RelativeLayout mvideo_resol_layout_1080;

	private ImageView mvideo_resol_selimg_240;
	private ImageView mvideo_resol_selimg_360;
	private ImageView mvideo_resol_selimg_480;
	private ImageView mvideo_resol_selimg_720;
	private ImageView mvideo_resol_selimg_1080;

	private PlayFolderListDialog mPlayFolderListDialog;
	private ListView mvideo_playlist;

	private Context mContext = null;

	/**
	 * Item now playing. NewItem_PlayStart replaces it and may rewrite its VOD URL from the
	 * resolution list; VideoDataUpdate copies fresh server fields into it.
	 */
	private ChannelListItem mChannelItem = null;

	/**
	 * Back presses are ignored until this becomes true, 1200 ms after onCreate.
	 */
	private boolean mConfigurationChk = false;

	/**
	 * Limits SendADLog to one send per item. It is set on SendADLog's background thread and
	 * cleared by NewItem_PlayStart.
	 */
	private boolean mSendAniLogChk = false;

	private int mVideoviewRequestCurPosition = 0;

	/**
	 * Number of prepare retries after a renderer initialization error. It is reset whenever a
	 * player is built or released.
	 */
	private int mErrorRePlayerCnt = 0;
	/**
	 * Load errors since the last manual play. A play tap while it is above 0 calls prepare again
	 * before start and resets the count.
	 */
	private int mLoadErrorCnt     = 0;

	/**
	 * Main-thread handler that runs the 1200 ms back-press delay and the renderer retry.
	 */
	private Handler mLoophandler = new Handler();
	/**
	 * Posted 1000 ms after each renderer initialization error. The count rises before the check,
	 * so runs 1 to 4 call prepare again. Run 5 logs the stream error with the current position,
	 * releases the player and shows a toast. releasePlayer removes any run still pending.
	 */
	private Runnable mLoopRunnable = new Runnable () {
				@Override public void run() {
					mErrorRePlayerCnt++;
					if(mErrorRePlayerCnt < 5){
						mPlayer.prepare();
						mPlayerNeedsPrepare = false;
					}else{
						if(mPlayer != null){
							SendStreamErrorLog(mPlayer.getCurrentPosition()); //에러 로그 전송
						}
						releasePlayer();
						Toast.makeText(mContext, mContext.getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
					}
				}
			};

	/**
	 * Decoded video size reported by onVideoSizeChanged. While either value is 0, setScreenResize
	 * uses fixed 16:9 or 9:16 boxes instead of getVideoScreenSize.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private TextView mvideo_playlist_name;
	private TextView mvideo_playlist_chname;
	private TextView mvideo_resol_txt_port;

	private TextView mvideo_playlist_name_land;
	private TextView mvideo_playlist_chname_land;
	private RelativeLayout mvideo_playlist_info_layout_land;
	private ListView mvideo_playlist_land;

	private TextView mvideo_playlist_name_port;
	private TextView mvideo_playlist_chname_port;
	private RelativeLayout mvideo_playlist_info_layout_port;
	private ListView mvideo_playlist_port;

	//큐캐스트관련
	private VideoCastManager mCastManager;

	private ImageView mvideo_cast_titleimg;
	private TextView mvideo_castplay_msg;

	/**
	 * MediaInfo most recently built for the cast device in PlayMovie.
	 */
	private MediaInfo mSelectedMedia;

	/**
	 * Passed as the media track list of every cast MediaInfo.
	 */
	private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
	/**
	 * Cast callbacks for this screen, added in onResume and removed in onDestroy. A disconnect
	 * finishes the activity.
	 */
	private VideoCastConsumer mLoalCastConsumer = null;

	/**
	 * Cache flags passed to every AQuery image load here: memory cache on, file cache off.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;

	//PlayList관련
	private RelativeLayout mvideo_playlist_showbtn;
	private RelativeLayout mvideo_playlist_showbtn_land;
	private RelativeLayout mvideo_playlist_showbtn_port;


	private TextView mvideo_resol_seltxt_1080;
	private TextView mvideo_resol_seltxt_720;
	private TextView mvideo_resol_seltxt_480;
	private TextView mvideo_resol_seltxt_360;
	private TextView mvideo_resol_seltxt_240;


	private android.widget.MediaController mediaController;
	private java.util.Timer mUpdateCastTimer;

	/**
	 * Cast duration and position, sampled only while the receiver reports PLAYING. Once the
	 * receiver goes idle, the cast timer compares them to decide whether the video ran to its end.
	 */
	private long mplaylist_cast_durationtime = 0;
	private long mplaylist_cast_currenttime = 0;


	/**
	 * Playlist items loaded so far. The first response is stored whole, and later pages are
	 * appended in getPlaylistVideo's onPostExecute. It stays null outside playlist mode.
	 */
	private SearchVideoData mPlayListVideoData;

	/**
	 * Related videos from the server. setRelationListView trims them to 12, and they are fetched
	 * again only after NewItem_PlayStart clears this field.
	 */
	private ChannelData mRelationVideoData;
	/**
	 * Copy of the related list that the grid adapter shows, so the landscape filler row never
	 * enters mRelationVideoData.
	 */
	private ChannelData mRelationTempVideoData;

	private ImageView mvideo_next_img;
	private ImageView mvideo_prev_img;


	private LinearLayout mvideo_channel_row_comment_layout;
	private RoundedImageView mvideo_channel_row_comment_userimg;
	private LinearLayout mvideo_channel_row_comment_btn;
	private TextView mvideo_channel_row_comment_write;
	/**
	 * Comment pages loaded so far. Null means the next getCommentDataList starts over at
	 * mCommentListPage, which every reset sets back to 1.
	 */
	private CommentData mCommentData;
	private CommentListAdapter mCommentListAdapter;

	/**
	 * Footer on the portrait list, shown while another comment page is loading.
	 */
	private FooterMoreView mCommentFooterMore;


	/**
	 * Overlays that swallow touches while item details load. NewItem_PlayStart shows them and
	 * VideoDataUpdate hides them.
	 */
	private RelativeLayout mvideo_dataloading_land;
	private RelativeLayout mvideo_dataloading_port;

	private ProgressBar mvideo_load_progressBar;

	private RelativeLayout mvideo_bottommenu_layout_port;
	private RelativeLayout mvideo_bottommenu_layout_land;

	private RelativeLayout mvideo_videoviewbase;


	private TextView mvideo_textViewLength_port;
	private TextView mvideo_textViewPlayed_port;
	private SeekBar mvideo_seekBarProgress_port;

	private ListView mvideo_videolist_port;
	private ListView mvideo_videolist_land;

	private RelativeLayout mvideo_playlist_info_layout;
	private LinearLayout mvideo_videoview_left;
	private LinearLayout mvideo_videoview_right;

	/**
	 * The activity itself, which the timer threads use to post work to the UI thread.
	 */
	private Activity mActivity;

	private RelativeLayout mvideo_videoview_layout;

	private AudioCapabilities audioCapabilities;

	/**
	 * Stream URI that preparePlayer builds from. PlayMovie sets it before playing, and the ad path
	 * sets it before the ad shows. onResume rebuilds a player only when it is non-null.
	 */
	private Uri contentUri;

	/**
	 * Finishes this screen when the app broadcasts the logout action. It is registered at the end
	 * of onCreate and unregistered in onDestroy.
	 */
	private class LogoutBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equals("com.GallaRio.LOGOUT")){
				finish();
			}
		}
	}

	private LogoutBroadcastReceiver mLogoutReceiver;

	/**
	 * Only renderer initialization errors schedule a retry. Load errors are counted for the play
	 * button, and every other error is only logged.
	 */
	private DemoPlayer.InternalErrorListener mErrorListener = new DemoPlayer.InternalErrorListener(){
		@Override
		public void onRendererInitializationError(Exception e){
			Log.e("hsw_chk","onError act onRendererInitializationError");
			mLoophandler.postDelayed(mLoopRunnable,1000);
		}

		@Override
		public void onAudioTrackInitializationError(AudioTrack.InitializationException e){
			Log.e("hsw_chk","onError onAudioTrackInitializationError");
		}

		@Override
		public void onAudioTrackWriteError(AudioTrack.WriteException e){
			Log.e("hsw_chk","onError onAudioTrackWriteError");
		}

		@Override
		public void onCryptoError(MediaCodec.CryptoException e){
			Log.e("hsw_chk","onError onCryptoError");
		}

		@Override
		public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e){
			Log.e("hsw_chk","onError onDecoderInitializationError");
		}

		@Override
		public void onDrmSessionManagerError(Exception e){
			Log.e("hsw_chk","onError onDrmSessionManagerError");
		}

		@Override
		public void onLoadError(int sourceId, IOException e){
			Log.e("hsw_chk","onError onLoadError");
			mLoadErrorCnt++;
		}
	};
	
	//click handling for the player and channel controls
    private View.OnClickListener onItemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	
            // One click listener serves the player, header and playlist controls, dispatching on
            // view id. AddVideoInfo rebinds its header views to it each time the header is
            // inflated.
            switch(v.getId()) {
            // Tapping the video toggles the overlay. While casting, a tap can only show the
            // overlay, so the controls stay up.
            case R.id.video_videoview_layout:
            	if(mvideo_bottommenu_layout_land.getVisibility()==View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility()==View.VISIBLE){
            		if(mCastManager!=null){
            			if(!mCastManager.isConnected()){
                    		HideMenuView();
                    	}
            		}else{
            			HideMenuView();
            		}
            	}else{
            		ShowMenuView();
            		
            	}
            	break;
			case R.id.video_backView:
				// The result is set before finish so the caller receives the item and its
				// position.
				SetResultData();
				finish();
				break;
			case R.id.video_screen_lock:
				setScreenlock();
				break;
			case R.id.video_screen_resize:
				if(mScreenReseze_full){
					setScreenResize(false);
				}else{
					setScreenResize(true);
				}
				break;
			// Opening the resolution panel restarts the menu countdown, so the timer does not hide
			// the menu while a choice is pending.
			case R.id.video_resol_txt_land:
			case R.id.video_resol_txt_port:
				mMenuShowCnt =0;
				if(mvideo_resol_select_layout.getVisibility()==View.VISIBLE){
					mvideo_resol_select_layout.setVisibility(View.GONE);
				}else{
					mvideo_resol_select_layout.setVisibility(View.VISIBLE);
				}
				break;
			// Each row stores its key in PLAYER_RESOL, which NewItem_PlayStart tries first for
			// later items. It then switches the current stream through SetVideoResolPath.
			case R.id.video_resol_layout_1080:
				PandoraPlusApplication.PLAYER_RESOL = "1080";
				SetVideoResolPath(1080);
				HideMenuView();
				break;
			case R.id.video_resol_layout_720:
				PandoraPlusApplication.PLAYER_RESOL = "720";
				SetVideoResolPath(720);
				HideMenuView();
				break;
			case R.id.video_resol_layout_480:
				PandoraPlusApplication.PLAYER_RESOL = "480";
				SetVideoResolPath(480);
				HideMenuView();
				break;
			case R.id.video_resol_layout_360:
				// The 360 row stores "336", the same key that SetResolution and NewItem_PlayStart
				// read from the URL list for that row.
				PandoraPlusApplication.PLAYER_RESOL = "336";
				SetVideoResolPath(360);
				HideMenuView();
				break;
			case R.id.video_resol_layout_240:
				PandoraPlusApplication.PLAYER_RESOL = "240";
				SetVideoResolPath(240);
				HideMenuView();
				break;
			// Steps back with direction -1, so PlayListVideoStateChk skips unplayable items toward
			// the start.
			case R.id.video_prev_img:
				if(mPlayVideoIndex-1 >= 0){
					PlayListVideoStateChk(mPlayVideoIndex-1, -1);
				}
				break;
			// Three paths: local playback with no cast manager, local playback with a manager that
			// is not connected, and remote control of a connected cast device.
			case R.id.video_playpause_img:
				if(mCastManager!=null){
					if(!mCastManager.isConnected()){
						if(mPlayer!=null){
		                   	 if(mPlayer.getPlayerControl().isPlaying()){
		                		 mPausePlayState = "pause";
		                		 mPlayer.getPlayerControl().pause();
		                		 mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
		                       }else if(!mPlayer.getPlayerControl().isPlaying()){
		                    	   // Playback had ended, so the item is set up again from position
		                    	   // 0, including the ad check.
		                    	   if(misReplay){
		                    		   NewItem_PlayStart(mChannelItem, 0);
		                    	   }else{
		                    		   mPausePlayState = "start";
		                    		   // After a load error the player is prepared again before
		                    		   // start, so the stream is retried. The spinner shows until
		                    		   // playback resumes.
		                    		   if(mLoadErrorCnt > 0){
		                    			   mPlayer.prepare();
		                    			   if(mvideo_load_progressBar!=null){
		                    				   mvideo_load_progressBar.setVisibility(View.VISIBLE);
		                    			   }
		                    			   mLoadErrorCnt = 0;
		                    		   }
		                    		   mPlayer.getPlayerControl().start();
		       	        			   mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
		                    	   }
		                       }
						}
					}else{
						try {
							// cast playback status: 2 = playing, 3 = paused
							if(mCastManager.getPlaybackStatus() == 2){
								mCastManager.pause();
								mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
							}else if(mCastManager.getPlaybackStatus() == 3){
								mCastManager.play();
								mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
							}
						} catch (Exception e) {
						}
					}
				}else{
					if(mPlayer!=null){
	                   	 if(mPlayer.getPlayerControl().isPlaying()){
	                		 mPausePlayState = "pause";
	                		 mPlayer.getPlayerControl().pause();
	                		 mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
	                       }else if(!mPlayer.getPlayerControl().isPlaying()){
	                    	   if(misReplay){
	                    		   mPausePlayState = "star";
	                    		   NewItem_PlayStart(mChannelItem, 0);
	                    	   }else{
	                    		   mPausePlayState = "start";
	                    		   if(mLoadErrorCnt > 0){
	                    			   mPlayer.prepare();
	                    			   if(mvideo_load_progressBar!=null){
	                    				   mvideo_load_progressBar.setVisibility(View.VISIBLE);
	                    			   }
	                    			   mLoadErrorCnt = 0;
	                    		   }
	                    		   mPlayer.getPlayerControl().start();
	       	        			   mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
	                    	   }
	                       }
					}
				}
				break;
			// Acts only when a later item is loaded. Direction 1 lets PlayListVideoStateChk skip
			// unplayable items going forward.
			case R.id.video_next_img:
				if(mPlayListVideoData.getVideoList().size()>mPlayVideoIndex+1){
					PlayListVideoStateChk(mPlayVideoIndex+1, 1);
				}
				break;
			// Reporting requires a login. Confirming the dialog reports the playing item through
			// reportVideo, with no dialog passed for it to dismiss.
			case R.id.video_channel_row_report:
				if(isLoginChk()){
					Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(Tab_VideoDetailExoActivity_new.this);
					report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {
						
						@Override
						public void ok(int selitem) {
							String prgId = mChannelItem.getPrgId();
					        String chUserId = mChannelItem.getUserId();
					        reportVideo(null, prgId, chUserId);
						}
						
						@Override
						public void cancel() {
						}
					});
					report_dialog.show();
				}
				break;
			// Requires a login and a loaded item. likeItem changes the icon at once and sends the
			// request later.
			case R.id.video_channel_row_like_btn:
				if(isLoginChk()){
					if(mChannelItem != null){
						likeItem();
					}
				}
				break;
			case R.id.video_channel_row_comment_btn:
				if(mInfoView_port!=null){
					// Scrolls the portrait list so that only the comment block of the header stays
					// above the comments. With a 1200-pixel header and a 200-pixel comment block,
					// row 0 is placed 1000 pixels above the top.
					mvideo_videolist_port.setSelectionFromTop(0, -(mInfoView_port.getHeight()-mvideo_channel_row_comment_layout.getHeight()));
				}
				break;
			case R.id.video_channel_row_share_btn:
				if(isLoginChk()){
					if(mChannelItem != null){
						ShareItem();
					}
				}
				break;
			
			// Type "item" adds the playing video; the position argument is not read for that type.
			case R.id.video_channel_row_playlistadd_btn:
				PlayListAdd_folder_chk(-1, "item");
				break;
			case R.id.video_channel_row_img:
			case R.id.video_channel_row_channel_name:
				ChannelClick();
				break;
			// Both buttons call SubscribeChannel, which flips the state whichever button is
			// showing.
			case R.id.video_channel_row_subscrbe_btn_y:
				if(isLoginChk()){
					SubscribeChannel();
				}
				break;
			case R.id.video_channel_row_subscrbe_btn_n:
				if(isLoginChk()){
					SubscribeChannel();
				}
				break;
			// Opens CommentWriteActivity for a result so the comment list can reload when it
			// returns.
			case R.id.video_channel_row_comment_write:
				if(isLoginChk()){
					Intent i = new Intent(Tab_VideoDetailExoActivity_new.this,CommentWriteActivity.class);
					String prgId = mChannelItem.getPrgId();
			        String chUserId = mChannelItem.getUserId();
			        String title = mChannelItem.getTitle();
					i.putExtra("chUserId", chUserId);
					i.putExtra("prgId", prgId);
					i.putExtra("title", title);
					startActivityForResult(i, REQUEST_COMMENT_WRITE);
				}
				break;
			// Switches between the info/comment list and the playlist in the current orientation.
			// mPlaylistMode records which of the two is showing.
			case R.id.video_playlist_showbtn_port:
				if(mvideo_videolist.getVisibility()==View.GONE){
					mPlaylistMode = false;
					mvideo_videolist.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.GONE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
				}else{
					mPlaylistMode = true;
					mvideo_videolist.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
				}
				break;
			case R.id.video_playlist_showbtn_land:
				if(mvideo_videolist.getVisibility()==View.GONE){
					mPlaylistMode = false;
					mvideo_videolist.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.GONE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
				}else{
					mPlaylistMode = true;
					mvideo_videolist.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
				}
				break;
            }
        }
    };
    
    
    //Seekbar Control Listener
    private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    	// Seek-bar progress is in seconds, so it is multiplied by 1000 before it goes to the
	    	// player or the cast device.
	    	if(!mCastManager.isConnected()){
	    		if(mPlayer != null){
	            	mPlayer.seekTo(seekBar.getProgress()*1000);
	            	mSeekBarTouchChk = false;
	    		}
	    	}else{
	    		try {
	    			mCastManager.seekAndPlay(seekBar.getProgress()*1000);
	    			mSeekBarTouchChk = false;
	    		} catch (Exception e) {
	    			LogUtil.e("cast seekbar error");
	    		}
	    	}
	    }
	 
	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    	// Stops the timers from writing progress until the drag ends.
	    	mSeekBarTouchChk = true;
	    }
	 
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress,
	        boolean fromUser) {
	    	// The labels follow the thumb during a drag, and dragging keeps the menu up by
	    	// resetting its countdown.
	    	mvideo_textViewPlayed_land.setText(GetTimeFormat2(progress*1000));
	    	mvideo_textViewPlayed_port.setText(GetTimeFormat2(progress*1000));
	    	if(mSeekBarTouchChk) mMenuShowCnt = 0;
	    	
	    }
	};
	
	//Media Player Event Listener list start
    MediaPlayer.OnCompletionListener mOnCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        	// Runs from onStateChanged on STATE_ENDED with a null MediaPlayer. If another playlist
        	// item is loaded it plays next. Otherwise playback pauses, the play icon shows and the
        	// item is marked for replay.
        	ShowMenuView();
        	if(mUpdateTimer!=null)mUpdateTimer.cancel();
        	
        	if(mvideo_playlist!=null && mPlayListVideoData != null && mPlayListVideoData.getVideoList().size()>mPlayVideoIndex+1){
        		PlayListVideoStateChk(mPlayVideoIndex+1, 1);
			}else{
        		mPlayer.getPlayerControl().pause();
				mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
				misReplay = true;
			}
        }
    };
    
    /**
     * Turns the buffered share of the duration into seconds for the secondary progress. 200000 ms
     * at 50 percent gives 100000 ms, shown as 100.
     */
    MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        	try {
        		int secondaryProgress = (int)((mp.getDuration() * (percent / 100.0f)));
        		mvideo_seekBarProgress_land.setSecondaryProgress(secondaryProgress/1000);
        		mvideo_seekBarProgress_port.setSecondaryProgress(secondaryProgress/1000);
        	}catch(Exception e){
        	}
        }
    };

    /**
     * Returning true marks the error as handled.
     */
    MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	return true;
        }
    };
    //Media Player Event Listener list end
    
    //more
    private int mCommentListTotalCnt = 0;
    /**
     * Comment paging. The total count is shown in the header, and the total page count limits the
     * loads triggered by scrolling.
     */
    private int mCommentListTotalPageCnt = 0;
    private int mCommentListPage = 1;
    
    /**
     * Playlist paging, counted from 1; getPlaylistVideo converts it to a 0-based page for channel
     * folders.
     */
    private int mPlayListCurrentPage = 1;
    private int mPlayListTotalPage = 0;
    
    /**
     * Playlist values from the launch intent. Playlist controls show only when user id, folder id
     * and folder name are all set, and RelationNewItem_Play clears them.
     */
    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private String mPlaylistlisttype = null;
    private int mPlaylistFolderItemCnt = 0;
    private Boolean mPlaylistIsOwnChannel = false;
    
    /**
     * Set while a page request runs, so scroll events do not start a second request for the same
     * list.
     */
    private boolean mIsMorePlaylistStart = false;
    private boolean mIsMoreCommentlistStart = false;
    private boolean mIsMoreRelationlistStart = false;
    
    /**
     * Index of the playing item in mPlayListVideoData. It drives prev/next, the "n/total" label
     * and the adapter's highlight.
     */
    private int mPlayVideoIndex = 0;
    /**
     * Header views inflated by AddVideoInfo. The old ones are removed from the lists before the
     * new ones are added.
     */
    private View mInfoView_port = null;
    private View mInfoView_land = null;
    
    /**
     * True while the playlist, rather than the info list, is meant to be visible.
     */
    private boolean mPlaylistMode = false;
    
    
    /**
     * Maps a comment position to the like state last sent or first seen. commentLikeHandler
     * compares against it, so a series of taps that cancels out sends nothing. beforeLikePos holds
     * the first tapped position of the current series, or -1 when no series is pending.
     */
    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private int beforeLikePos = -1;
    
    /**
     * Handlers whose delayed messages debounce like taps: 1000 ms for comments and 500 ms for the
     * video.
     */
    Handler commentlikeHandler = new Handler(new commentLikeHandler());
	Handler likeHandler = new Handler(new LikeHandler());
	/**
	 * Ad views and the container that holds them. NewItem_PlayStart tears them down before each
	 * new item.
	 */
	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;
	private RelativeLayout			mADPLayoutBase			= null;
	private PrismADPLayout			mPrismADLayout			= null;
	/**
	 * Every terminal ad event goes through hidePrismAD, which removes the ad and plays the main
	 * video. onAdStart and onAdPrepared set mADViewCnt to 1, and onAdPrepared also starts the ad.
	 */
	private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener = new PrismADPLayout.PrismADPLayoutListener() {
		
			@Override
			public void onReqNative(JSONObject jsonObject) {
				hidePrismAD();
			};

			@Override
			public void onNativeListItem(JSONObject jsonObject, boolean isLast) {
			};
			
			 
			
 
			@Override
			public void onAdVideoLoadError() {
				mADViewCnt = 0;
				hidePrismAD();
			}

			@Override
			public void onAdStart() {
				mADViewCnt = 1;
			}

			@Override
			public void onAdSkipped(int cnt) {
				hidePrismAD();
			}

			@Override
			public void onAdRequestFail(String reason_string) {
				mADViewCnt = 0;
				hidePrismAD();
			}
 
			@Override
			public void onAdPrepared() {
				mADViewCnt = 1;
				if(mPrismADLayout != null){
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
	}; 
	

	
	/**
	 * Reads the item and playlist extras, binds the views, wires up the cast manager and then
	 * starts the item. An unusable intent ends the screen before any view is bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CloseActivity("player");
		ActList.add(this);
		super.onCreate(savedInstanceState);
		launchPushMessage(getIntent());
		VideoCastManager.checkGooglePlayServices(this);
        setContentView(R.layout.tab_activity_video_exodetail); 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
        mContext = this;
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.default_exit);
		// Keeps the display on while this screen is in front. onPause and onStop clear the flag,
		// and onResume sets it again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
		        new View.OnSystemUiVisibilityChangeListener() {
		            @Override
		            public void onSystemUiVisibilityChange(int visibility) {

		            }
		        });
		
		Intent intent = getIntent();
		mActivity 	= this;
		mAq 		= new AQuery(this);
		mediaController = new MediaController(this);
		
		// Any exception while reading the item, including missing extras, is caught below and
		// closes the screen with a toast.
		try {
			mChannelItem = (ChannelListItem)intent.getExtras().getSerializable("ItemData");
			// The start position arrives as an int of milliseconds.
			mplayerPosition = (long)intent.getExtras().getInt("current");
			
		
			try{
				mPlaylistChUserId 	= getIntent().getStringExtra("chuserId");
				mPlaylistFolderId 	= getIntent().getStringExtra("folderId");
				mPlaylistFolderName = getIntent().getStringExtra("folderName");
				mPlaylistFolderItemCnt 	= getIntent().getIntExtra("folderItemCnt",0);
				mPlayVideoIndex			= getIntent().getIntExtra("playItemIndex",0);
				mPlaylistIsOwnChannel 	= getIntent().getBooleanExtra("isOwnChannel", false);
				try{
					mPlaylistlisttype		= getIntent().getStringExtra("foldertype");
					if(mPlaylistlisttype == null) mPlaylistlisttype = "playlist";
				}catch(Exception e){
					mPlaylistlisttype = "playlist";
				}
				
				// Playlist mode needs all three values; otherwise the item plays on its own.
				if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
					mPlaylistMode = true;
				}else{
					mPlaylistMode = false;
			}
			}catch(Exception e){
				mPlaylistChUserId 	= null;
				mPlaylistFolderId 	= null;
				mPlaylistFolderName = null;
				mPlaylistMode		= false;
			}
			
			
			try{
				// The enum extra is tried first, then a string name, with none as the fallback.
				mInflow_type = (PandoraPlusApplication.LOG_INFLOW_TYPE)getIntent().getExtras().get("inflow_type");
				if(mInflow_type == null){
					String Inflow_type_String = getIntent().getExtras().getString("inflow_type_string");
					if(Inflow_type_String != null)
						mInflow_type = PandoraPlusApplication.getLOG_INFLOW_TYPE(Inflow_type_String);
					else
						mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
				}
			}catch(Exception e){
				mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
			}
			
			try{
				mCallView_type = (PandoraPlusApplication.LOG_CALLVIEW_TYPE)intent.getExtras().get("callview_type");
				if(mCallView_type == null){
					mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
				}
			}catch(Exception e){
				mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
			}
 
			// An item with no VOD URL cannot play, so the screen closes.
			if(mChannelItem.getVodUrl() == null){
				showToastMsgUpdate(getResources().getString(R.string.video_channel_itemload_error));
				finish();
				return;	
			}
			
		} catch (Exception e) {
			LogUtil.e("VideoDetailActivity item null");
			showToastMsgUpdate("ChannelItem 이 없습니다.");
			finish();
			return;	
		}
		// Enables back handling after 1200 ms; until then onBackPressed does nothing.
		mLoophandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mConfigurationChk = true;
            }
        }, 1200 );
		
		// Must run after mChannelItem is set, because the layout code reads its video type. It
		// must also run before the cast button is used below.
		initLayouts();

		
		mCastManager = VideoCastManager.getInstance();
		mLoalCastConsumer = new VideoCastConsumerImpl(){
			@Override
			public void onFailed(int resourceId, int statusCode) {
				Log.i("hsw_cast","local cast con failed, reason:  " + resourceId + ", status code: "+ statusCode);
			}
			
			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata,
                    String sessionId, boolean wasLaunched) {
				// A successful cast connection is announced with the device name and recorded in
				// the app-wide flag.
				showToastMsgUpdate(mCastManager.getDeviceName() + " " + getString(R.string.cast_connection_connect_msg));
				Log.i("hsw_cast","local cast onApplicationConnected");
				try{
					PandoraPlusApplication.IsCastConnected = true;	
				}catch(Exception e){
					PandoraPlusApplication.IsCastConnected = false;	
				}
			};

			@Override
			public void onDisconnected() {
				Log.i("hsw_cast","local cast con onDisconnected");
				PandoraPlusApplication.IsCastConnected = false;	
				showToastMsgUpdate("ChromeCast " + getString(R.string.cast_connection_disconnect_msg));
				finish();
			}
			
			@Override
			public void onConnectionSuspended(int cause) {
				Log.i("hsw_cast","local cast con onConnectionSuspended");
			};
			@Override
			public void onConnectivityRecovered() {
				Log.i("hsw_cast","local cast con onConnectivityRecovered");
			};
			@Override
			public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
				Log.i("hsw_cast","local cast onCastDeviceDetected");
			};
		};
		// The route button is attached, then hidden until ShowMenuView decides whether a route
		// exists.
		mCastManager.addMediaRouterButton(mVideo_castBtn);
		mVideo_castBtn.setVisibility(View.GONE);
		// The mobile-network notice appears once per process, because the static flag stays set
		// after the first toast.
		if(PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.mobile && !PandoraPlusApplication.ShowNetworkChkMessage){
			showToastMsgUpdate(getString(R.string.setting_wifionlyplay_txt1));
			PandoraPlusApplication.ShowNetworkChkMessage = true;
		}
		mvideo_screen_resize.setVisibility(View.GONE);
		
		// Casting starts out as not connected for this screen. PlayMovie sets the flag again when
		// it hands an item to a device.
		PandoraPlusApplication.IsCastConnected = false;	
		HideMenuView();
		// The comment footer is added before any adapter is set on the portrait list.
		mCommentFooterMore = new FooterMoreView(this);
		mCommentFooterMore.setVisibility(View.GONE);
		mvideo_videolist_port.addFooterView(mCommentFooterMore);
		// The playlist footer and the first playlist page load exist only in playlist mode.
		if(mPlaylistMode){
			mFooterMore = new FooterMoreView(this);
			mFooterMore.setVisibility(View.GONE);
			mvideo_playlist.addFooterView(mFooterMore);
			getPlaylistVideo();
		}
		// Starts the item at the position taken from the intent.
		NewItem_PlayStart(mChannelItem,mplayerPosition);

		// Registered last, so an early return above leaves the field null and onDestroy skips the
		// unregister.
		mLogoutReceiver = new LogoutBroadcastReceiver();
		registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
		
		Appirater_ChkEvent();
		
		SendPV_Log("view");
	}
  
	 
	/**
	 * Cast consumers are added before super.onResume. The UI counter raised here is lowered again
	 * in onPause.
	 */
	@Override
	public void onResume() {
		mCastManager = VideoCastManager.getInstance();
		if (mCastManager != null) {
			mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.addVideoCastConsumer(mLoalCastConsumer);
			mCastManager.incrementUiCounter();
		}
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(mDawinPlayer != null)
			mDawinPlayer.onResume();
		// onStop released the player, so a new one is built at the saved position when not
		// casting. If an ad path has set contentUri and released the player, this builds one, and
		// onPrepared keeps it paused while the ad container is visible.
		if((mCastManager == null || !mCastManager.isConnected()) && contentUri != null) {
			if(mPlayer == null) {
				mplayerPosition = mPlayerCurrentTime_act_state;
				preparePlayer();
				// An ended item shows the play button; otherwise the spinner shows until
				// StartVideo.
				if(misReplay){
					mvideo_playpause_img.setVisibility(View.VISIBLE);
					mvideo_load_progressBar.setVisibility(View.GONE);
				}else{
					mvideo_playpause_img.setVisibility(View.GONE);
					mvideo_load_progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
 
	@Override
	public void onBackPressed() {
		// A back press within the first 1200 ms is ignored. After that, the result is set and the
		// screen closes.
		if(mConfigurationChk){
			SetResultData();
			finish();
		}
	}

	/**
	 * Every finish uses the slide-down exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.default_exit, R.anim.slide_to_bottom);
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Balances the incrementUiCounter call made in onResume.
		if (mCastManager != null)
			mCastManager.decrementUiCounter();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A Prism ad is stopped outright on every pause.
		if(mPrismADLayout != null){
			mPrismADLayout.forceStop();
		}
		// The Dawin ad is only paused here; onResume hands it on, which ends it and plays the video.
		if(mADPLayoutBase != null && mDawinPlayer != null){
			mDawinPlayer.onPause();
		} else if(mADPLayoutBase != null){
			try{
				if(mDawinPlayer != null){
					mDawinPlayer.onPause();
					mDawinPlayer.onDestroy();
					mDawinPlayer = null;	
				}
				mDawinADLoading = null;
				mADPLayoutBase.removeAllViews();
				mADPLayoutBase.setVisibility(View.GONE);
			}catch(Exception e){
				
			}finally{
				mDawinADLoading = null;	
				if(mADPLayoutBase != null){
					mADPLayoutBase.removeAllViews();
					mADPLayoutBase.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Undoes what onCreate and onResume set up: unregisters the receiver, stops cast playback,
	 * removes the consumers, empties the adapters and cancels pending AQuery requests.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.i("hsw_chk","Tab_Videodetailexoactivitiy ondestory");
		
		// the receiver is only registered when onCreate ran to its end
		if(mLogoutReceiver != null){
			unregisterReceiver(mLogoutReceiver);
		}
		
		// Stops the cast progress timer so it cannot post to the destroyed screen.
		if(mUpdateCastTimer!=null){
			mUpdateCastTimer.cancel();
			mUpdateCastTimer.purge();
			mUpdateCastTimer = null;
		}
	
		
    	// Cast playback is stopped when the screen goes away. A failing stop is ignored, so the
    	// consumers are still removed.
    	if (mCastManager != null) {
    			try{
    				mCastManager.stop();	
    			}catch(Exception e){
    				
    			}
    		mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
    		mCastManager.removeVideoCastConsumer(mLoalCastConsumer);
    	}
    	
    	// The adapters are cleared so their item lists are emptied when the screen goes away.
    	if(mCommentListAdapter != null){
    		mCommentListAdapter.clear();
    		mCommentListAdapter = null;
    	}
    	
    	if(mPlayListAdapter != null){
    		mPlayListAdapter.clear();
    		mPlayListAdapter = null;
    	}
    	
    	if(mRelationVideoAdapter != null){
    		mRelationVideoAdapter.clear();
    		mRelationVideoAdapter = null;
    	}
    	
    	if(mvideo_channel_row_RelationVideo_grid != null){
    		mvideo_channel_row_RelationVideo_grid = null;
    	}
    	
		AjaxCallback.cancel();
		
		System.gc();
	}


	/**
	 * Re-derives the orientation from the display size and drops the comments and related grid. It
	 * then points the active-view aliases at the new orientation's views. AddVideoInfo rebuilds
	 * the header and reloads comments from page 1, while related data is reused.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth 	= dm.widthPixels;
		int screenHeight 	= dm.heightPixels;
		final int orientation = newConfig.orientation;
		
		// orientation is taken from the actual display size
		int chkorientation = Configuration.ORIENTATION_UNDEFINED;
		if(screenWidth > screenHeight)
		{
			chkorientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		else
		{
			chkorientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		if(chkorientation == Configuration.ORIENTATION_LANDSCAPE){
			mScnConfiguration_Land = true;
			
			// The grid loses its adapter because AddVideoInfo inflates a new header with its own
			// grid.
			if(mvideo_channel_row_RelationVideo_grid.getAdapter() != null){
				mvideo_channel_row_RelationVideo_grid.setAdapter(null);
			}
			
			if(mvideo_channel_row_RelationVideo_line != null){
				mvideo_channel_row_RelationVideo_line.setVisibility(View.GONE);
			}
			if(mCommentListAdapter != null){
				mCommentListAdapter = null;
			}
			if(mCommentData != null && mCommentData.getCommentList() != null)
				mCommentData.getCommentList().clear();
			// AddVideoInfo below loads the comments again from the first page.
			mCommentData = null;
			mCommentListPage = 1;
			
			
			
			// Same 0.67 split as initLayouts: a 1920-pixel display gives a 1286-pixel video
			// column.
			final int videoscreenWidth = (int) (dm.widthPixels * 0.67f);
			mvideo_videoview_right.setVisibility(View.VISIBLE);
			mvideo_videoview_left.getLayoutParams().width 	= videoscreenWidth;
			mvideo_videoview_right.getLayoutParams().width 	= screenWidth - videoscreenWidth;
			// The unsuffixed fields are aliases that the rest of the code reads. Reassigning them
			// sends later playlist and list updates to the landscape views.
			mvideo_playlist_info_layout = mvideo_playlist_info_layout_land;
			mvideo_playlist_name 		= mvideo_playlist_name_land;   
			mvideo_playlist_chname 		= mvideo_playlist_chname_land; 
			mvideo_playlist_showbtn 	= mvideo_playlist_showbtn_land;
			mvideo_videolist 			= mvideo_videolist_land;
			mvideo_playlist 			= mvideo_playlist_land;
			
			mvideo_playlist_info_layout_port.setVisibility(View.GONE);
			if(mvideo_videolist.getAdapter() != null){
				mvideo_videolist.setAdapter(null);
			}
			if(mPlaylistMode){
				mvideo_playlist_info_layout_port.setVisibility(View.GONE);
				mvideo_playlist_info_layout_land.setVisibility(View.VISIBLE);
			}
			
			
			
			// Rebuilds the headers, then requests related videos (reused if already loaded) and
			// the first comment page.
			AddVideoInfo();
			setRelationListView();
			// Re-applies the current full or normal sizing for the new display size.
			setScreenResize(mScreenReseze_full);
		}else if(chkorientation == Configuration.ORIENTATION_PORTRAIT){
			mScnConfiguration_Land = false;
			
			if(mvideo_channel_row_RelationVideo_grid.getAdapter() != null){
				mvideo_channel_row_RelationVideo_grid.setAdapter(null);
			}
			
			if(mvideo_channel_row_RelationVideo_line != null){
				mvideo_channel_row_RelationVideo_line.setVisibility(View.VISIBLE);
			}
			if(mCommentListAdapter != null){
				mCommentListAdapter = null;
			}
			if(mCommentData != null && mCommentData.getCommentList() != null)
				mCommentData.getCommentList().clear();
			mCommentData = null;
			mCommentListPage = 1;
			
			if(mvideo_videolist.getAdapter() != null){
				mvideo_videolist.setAdapter(null);
			}
			
			if(mPlaylistMode){
				mvideo_playlist_info_layout_port.setVisibility(View.VISIBLE);
				mvideo_playlist_info_layout_land.setVisibility(View.GONE);
			}
			
			// Portrait gives the video the whole width and collapses the right column.
			mvideo_videoview_right.setVisibility(View.GONE);
			mvideo_videoview_right.getLayoutParams().width = 0;
			mvideo_videoview_left.getLayoutParams().width = screenWidth;
			mvideo_playlist_info_layout = mvideo_playlist_info_layout_port;
			mvideo_playlist_name 		= mvideo_playlist_name_port;   
			mvideo_playlist_chname 		= mvideo_playlist_chname_port; 
			mvideo_playlist_showbtn 	= mvideo_playlist_showbtn_port;
			mvideo_videolist 			= mvideo_videolist_port;
			mvideo_playlist 			= mvideo_playlist_port;
			if(mvideo_videolist.getAdapter() != null){
				mvideo_videolist.setAdapter(null);
			}
			AddVideoInfo();
			
			setRelationListView(); 
			setScreenResize(mScreenReseze_full);
		}

	}
	

	/**
	 * Saves the position, stops the Prism ad and releases the player; onResume builds a new player
	 * from contentUri.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if(mPlayer != null)
			mPlayerCurrentTime_act_state = mPlayer.getCurrentPosition();
		
		try{
			if(mPrismADLayout != null){
				mPrismADLayout.forceStop();
				mPrismADLayout = null;
			}
		}catch(Exception e){
			 
		}
		
			releasePlayer();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			UpdateTimerClear();		
	}

    /**
     * Returns false for a guest and, as a side effect, shows a dialog that can open LoginActivity.
     * Callers go on only when it returns true.
     */
    private boolean isLoginChk() {
        boolean rEtn = true;
        if (LoginDataManager.getInstance().getLoginData(this).isGuest()) {
            rEtn = false;
            DefaultDialog dialog = new DefaultDialog(Tab_VideoDetailExoActivity_new.this);
            dialog.setMsg(getResources().getString(R.string.login_chk_msg));
            dialog.setListener(new DefaultDialog.DefaultSelCallback() {

                @Override
                public void ok() {
                    Intent intent = new Intent(Tab_VideoDetailExoActivity_new.this, LoginActivity.class);
                    intent.putExtra("login", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
                }

                @Override
                public void cancel() {
                }
            });
            dialog.show();
        }
        return rEtn;
    }

    /**
     * Only stores the start position; it takes effect the next time preparePlayer builds a player.
     */
    public void seekTo(int pos) {
        mplayerPosition = pos;
    }

    /**
     * Builds a player only when none exists, seeking to mplayerPosition before the first prepare.
     * The surface and playWhenReady are set on every call, so calling it on a live player only
     * rebinds them.
     */
    private void preparePlayer() {
        if (mPlayer == null) {
            String userAgent = Util.getUserAgent(this, "ExoPlayer");

            DemoPlayer.RendererBuilder rendererBuilder = new HlsRendererBuilder
                    (this, userAgent, contentUri.toString(), mVideo_logview, audioCapabilities);
            mPlayer = new DemoPlayer(rendererBuilder);
            mPlayer.addListener(this);
            // Seeking before prepare makes playback start at the saved offset instead of 0.
            mPlayer.seekTo(mplayerPosition);
            mPlayerNeedsPrepare = true;
            mediaController.setMediaPlayer(mPlayer.getPlayerControl());
            mediaController.setEnabled(true);
            mPlayer.setInternalErrorListener(mErrorListener);
            // One stream-load log is sent per player built, and the retry counter starts over for
            // the new player.
            SendStreamLoadLog();
            mErrorRePlayerCnt = 0;
        }

        if (mPlayerNeedsPrepare) {
            mPlayer.prepare();
            mPlayerNeedsPrepare = false;
        }

        mPlayer.setSurface(msurfaceView.getHolder().getSurface());
        // Playback starts by itself once the player is ready; onPrepared then decides whether it
        // keeps running.
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Cancels any pending retry, saves the position, releases the player and paints the surface
     * black so the last frame does not stay on screen.
     */
    private void releasePlayer() {
        mLoophandler.removeCallbacks(mLoopRunnable);
        mErrorRePlayerCnt = 0;
        if (mPlayer != null) {
            mReturnPlayPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
            mPlayer = null;
        }
        if (msurfaceView != null) {
            // A platform without native EGL (the JVM host) fails with an Error, not an Exception.
            try {
                clearSurface(msurfaceView.getHolder().getSurface());
            } catch (Throwable e) {
            }
        }
    }

    // DemoPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Mirrors each ExoPlayer state into mPlayerState. ENDED pins the bars to the duration and
        // runs the completion logic. READY sets full volume, restarts the progress timer and calls
        // onPrepared, which therefore runs again on every return to READY, such as after
        // buffering.
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                mPlayerState = "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                mPlayerState = "ended";
                // Duration is in milliseconds, while the bars count seconds.
                mvideo_seekBarProgress_land.setProgress((int) (mPlayer.getDuration() / 1000));
                mvideo_seekBarProgress_port.setProgress((int) (mPlayer.getDuration() / 1000));
                mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getDuration()));
                mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getDuration()));
                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onCompletion(null);
                }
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
     * Puts the item and the current position into the launch intent and sets it as the result, on
     * the parent activity when there is one.
     */
    private void SetResultData() {
        try {
            if (mPlayer != null) {
                mVideoviewRequestCurPosition = (int) mPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            mVideoviewRequestCurPosition = 0;
        }
        Intent intent = getIntent();
        intent.putExtra("video_item", mChannelItem);
        intent.putExtra("video_currenttime", mVideoviewRequestCurPosition);
        if (getParent() == null) {
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }
    }

    // Binds the views, sizes the video area for the current orientation and attaches the
    // click, touch and paging scroll handlers.
    private void initLayouts() {

        // get reference =====================================================================================================>

        mvideo_videoview_left = (LinearLayout)findViewById(R.id.video_videoview_left);
        mvideo_videoview_right = (LinearLayout)findViewById(R.id.video_videoview_right);
        mvideo_videoviewbase = (RelativeLayout)findViewById(R.id.video_videoviewbase);
        mvideo_videoview_layout = (RelativeLayout)findViewById(R.id.video_videoview_layout);
        mvideo_load_progressBar = (ProgressBar)findViewById(R.id.video_load_progressBar);
        // The spinner starts hidden; PlayMovie shows it for local playback.
        mvideo_load_progressBar.setVisibility(View.GONE);

        mvideo_backView = (ImageView)findViewById(R.id.video_backView);
        mvideo_screen_resize = (ImageView)findViewById(R.id.video_screen_resize);
        mvideo_screen_lock = (ImageView)findViewById(R.id.video_screen_lock);

        msurfaceView = (VideoSurfaceView)findViewById(R.id.surface_view);

        mvideo_topmenu_bg = (RelativeLayout)findViewById(R.id.video_topmenu_bg);
        mvideo_bottommenu_bg = (RelativeLayout)findViewById(R.id.video_bottommenu_bg);
        mvideo_playmenu_layout = (RelativeLayout)findViewById(R.id.video_playmenu_layout);
        mvideo_playpause_img = (ImageView)findViewById(R.id.video_playpause_img);
        mvideo_prev_img = (ImageView)findViewById(R.id.video_prev_img);
        mvideo_next_img = (ImageView)findViewById(R.id.video_next_img);

        mvideo_prev_img.setVisibility(View.GONE); //preview gone
        mvideo_next_img.setVisibility(View.GONE); // next gone

        mvideo_bottommenu_layout_land = (RelativeLayout)findViewById(R.id.video_bottommenu_layout_land);
        mvideo_textViewPlayed_land = (TextView)findViewById(R.id.video_textViewPlayed_land);
        mvideo_seekBarProgress_land = (SeekBar)findViewById(R.id.video_seekBarProgress_land);
        mvideo_textViewLength_land = (TextView)findViewById(R.id.video_textViewLength_land);
        mvideo_resol_txt_land = (TextView)findViewById(R.id.video_resol_txt_land);

        mvideo_bottommenu_layout_port = (RelativeLayout)findViewById(R.id.video_bottommenu_layout_port);
        mvideo_textViewPlayed_port = (TextView)findViewById(R.id.video_textViewPlayed_port);
        mvideo_seekBarProgress_port = (SeekBar)findViewById(R.id.video_seekBarProgress_port);
        mvideo_textViewLength_port = (TextView)findViewById(R.id.video_textViewLength_port);
        mvideo_resol_txt_port = (TextView)findViewById(R.id.video_resol_txt_port);

        mvideo_resol_select_layout = (LinearLayout)findViewById(R.id.video_resol_select_layout);
        // The resolution panel starts hidden; the resolution labels toggle it.
        mvideo_resol_select_layout.setVisibility(View.GONE);
        mvideo_resol_layout_1080 = (RelativeLayout)findViewById(R.id.video_resol_layout_1080);
        mvideo_resol_selimg_1080 = (ImageView)findViewById(R.id.video_resol_selimg_1080);
        mvideo_resol_seltxt_1080 = (TextView)findViewById(R.id.video_resol_seltxt_1080);
        mvideo_resol_layout_720 = (RelativeLayout)findViewById(R.id.video_resol_layout_720);
        mvideo_resol_selimg_720 = (ImageView)findViewById(R.id.video_resol_selimg_720);
        mvideo_resol_seltxt_720 = (TextView)findViewById(R.id.video_resol_seltxt_720);
        mvideo_resol_layout_480 = (RelativeLayout)findViewById(R.id.video_resol_layout_480);
        mvideo_resol_selimg_480 = (ImageView)findViewById(R.id.video_resol_selimg_480);
        mvideo_resol_seltxt_480 = (TextView)findViewById(R.id.video_resol_seltxt_480);
        mvideo_resol_layout_360 = (RelativeLayout)findViewById(R.id.video_resol_layout_360);
        mvideo_resol_selimg_360 = (ImageView)findViewById(R.id.video_resol_selimg_360);
        mvideo_resol_seltxt_360 = (TextView)findViewById(R.id.video_resol_seltxt_360);
        mvideo_resol_layout_240 = (RelativeLayout)findViewById(R.id.video_resol_layout_240);
        mvideo_resol_selimg_240 = (ImageView)findViewById(R.id.video_resol_selimg_240);
        mvideo_resol_seltxt_240 = (TextView)findViewById(R.id.video_resol_seltxt_240);

        mvideo_castplay_msg = (TextView)findViewById(R.id.video_castplay_msg);
        mvideo_castplay_msg.setVisibility(View.GONE);
        mVideo_logview = (TextView)findViewById(R.id.video_logview);

        mvideo_cast_titleimg = (ImageView)findViewById(R.id.video_cast_titleimg);
        mVideo_castBtn = (MediaRouteButton)findViewById(R.id.video_castbtn);



        mvideo_seekBarProgress_land.setOnSeekBarChangeListener(OnSeekBarChangeListener);
        mvideo_seekBarProgress_port.setOnSeekBarChangeListener(OnSeekBarChangeListener);

        mvideo_videoview_layout.setOnClickListener(onItemClickListener); //clicklistener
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

        // The portrait bar shows first. The orientation block below swaps in the landscape bar in
        // landscape when a bar is showing.
        mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
        mvideo_bottommenu_layout_land.setVisibility(View.GONE);


        mvideo_playlist_info_layout_land  = (RelativeLayout)findViewById(R.id.video_playlist_info_layout_land); //landscape playlist information
        mvideo_playlist_name_land = (TextView)findViewById(R.id.video_playlist_name_land);
        mvideo_playlist_chname_land = (TextView)findViewById(R.id.video_playlist_chname_land);
        mvideo_playlist_showbtn_land = (RelativeLayout)findViewById(R.id.video_playlist_showbtn_land);
        mvideo_playlist_showbtn_land.setOnClickListener(onItemClickListener);

        mvideo_playlist_land = (ListView)findViewById(R.id.video_playlist_land);
        mvideo_videolist_land = (ListView)findViewById(R.id.video_videolist_land); //landscape list

        mvideo_dataloading_land = (RelativeLayout)findViewById(R.id.video_dataloading_land);

        mvideo_playlist_info_layout_port = (RelativeLayout)findViewById(R.id.video_playlist_info_layout_port); //portrait playlist information
        mvideo_playlist_name_port = (TextView)findViewById(R.id.video_playlist_name_port);
        mvideo_playlist_chname_port = (TextView)findViewById(R.id.video_playlist_chname_port);
        mvideo_playlist_showbtn_port = (RelativeLayout)findViewById(R.id.video_playlist_showbtn_port);
        mvideo_playlist_showbtn_port.setOnClickListener(onItemClickListener);


        mvideo_playlist_port = (ListView)findViewById(R.id.video_playlist_port); //portrait playlist
        mvideo_videolist_port = (ListView)findViewById(R.id.video_videolist_port); //portrait video list

        mvideo_dataloading_port = (RelativeLayout)findViewById(R.id.video_dataloading_port); //port loading layout

        int videoscreenWidth = 0;

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Resources resources = Resources.getSystem();
        int orientation = resources.getConfiguration().orientation;
        int orientationchk = 1;

        // Orientation is decided by whether the current display is wider than it is tall.
        if(screenWidth > screenHeight) //mode chk
            orientationchk = Configuration.ORIENTATION_LANDSCAPE; // land mode
        else
            orientationchk = Configuration.ORIENTATION_PORTRAIT; // port mode

        if(orientationchk == Configuration.ORIENTATION_LANDSCAPE){ // landscape mode
            mScnConfiguration_Land = true;
            if(mPlaylistMode){
                mvideo_playlist_info_layout_port.setVisibility(View.GONE);
                mvideo_playlist_info_layout_land.setVisibility(View.VISIBLE);
            }
            else{
                mvideo_playlist_info_layout_port.setVisibility(View.GONE);
                mvideo_playlist_info_layout_land.setVisibility(View.GONE);
            }

            // Points the shared aliases at the landscape views; onConfigurationChanged re-points
            // them on rotation.
            mvideo_playlist_info_layout = mvideo_playlist_info_layout_land;
            mvideo_playlist_name = mvideo_playlist_name_land;
            mvideo_playlist_chname = mvideo_playlist_chname_land;
            mvideo_playlist_showbtn = mvideo_playlist_showbtn_land;
            mvideo_videolist = mvideo_videolist_land;
            mvideo_playlist = mvideo_playlist_land;

            // Example: a 1920-pixel width gives 1286; 1286/16 is 80 in integer math, so the 16:9
            // height is 720.
            videoscreenWidth = (int)((float)dm.widthPixels * 0.67f);
            mvideo_videoview_right.setVisibility(View.VISIBLE);
            mvideo_videoview_left.getLayoutParams().width = videoscreenWidth;
            mvideo_videoview_right.getLayoutParams().width=screenWidth-videoscreenWidth;

            // Only 16:9 items are sized here. Other types keep their layout sizes until
            // setScreenResize runs from NewItem_PlayStart.
            if(mChannelItem.getVideoType() == 0){ // video
                mvideo_videoviewbase.getLayoutParams().width = videoscreenWidth;
                mvideo_videoviewbase.getLayoutParams().height = (videoscreenWidth/16)*9;

                msurfaceView.getLayoutParams().width = videoscreenWidth;
                msurfaceView.getLayoutParams().height = (videoscreenWidth/16)*9;

            }

            // If a bar is visible, the landscape bar takes its place.
            if(mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }

        }
        else if(orientationchk == Configuration.ORIENTATION_PORTRAIT){ // port mode
            mScnConfiguration_Land = false;
            mvideo_videoview_right.getLayoutParams().width =0;
            mvideo_videoview_left.getLayoutParams().width = screenWidth;

            mvideo_playlist_info_layout = mvideo_playlist_info_layout_port;
            mvideo_playlist_name = mvideo_playlist_name_port;
            mvideo_playlist_chname = mvideo_playlist_chname_port;
            mvideo_playlist_showbtn = mvideo_playlist_showbtn_port;
            mvideo_videolist = mvideo_videolist_port;
            mvideo_playlist = mvideo_playlist_port;

            if(mPlaylistMode) {
                mvideo_playlist_info_layout_port.setVisibility(View.VISIBLE);
                mvideo_playlist_info_layout_land.setVisibility(View.GONE);
            }
            else{
                mvideo_playlist_info_layout_port.setVisibility(View.GONE);
                mvideo_playlist_info_layout_land.setVisibility(View.GONE);
            }


            // Portrait uses the full width at 16:9: 1080 pixels gives 1080/16 = 67, times 9 = 603.
            mvideo_videoviewbase.getLayoutParams().width = screenWidth;
            mvideo_videoviewbase.getLayoutParams().height = (screenWidth/16)*9;

            msurfaceView.getLayoutParams().width = screenWidth;
            msurfaceView.getLayoutParams().height = (screenWidth/16)*9;

            if(mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }
        }

        //touch event: loading layouts swallow touches
        mvideo_dataloading_land.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch keeps it from reaching the lists under the overlay.
                return true;
            }
        });

        mvideo_dataloading_port.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        //landscape playlist
        mvideo_playlist_land.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next playlist page when three things hold: the first visible row is
                // within 15 rows of the loaded end, more pages remain, and no load is running.
                // With 40 items loaded, row 26 qualifies because 40 - 15 = 25 < 26.
                if( mPlayListVideoData != null && mPlayListVideoData.getVideoList()!= null && mPlayListVideoData.getVideoList().size() >0 &&
                        mPlayListVideoData.getVideoList().size() - 15 < firstVisibleItem && mPlayListCurrentPage <= mPlayListTotalPage && !mIsMorePlaylistStart)
                {
                    // The page number is advanced before the request. Past the last page, only the
                    // footer is hidden.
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

        mvideo_playlist_port.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same as the landscape list, but with a 10-row margin.
                if( mPlayListVideoData != null && mPlayListVideoData.getVideoList()!= null && mPlayListVideoData.getVideoList().size() >0 &&
                        mPlayListVideoData.getVideoList().size() - 10 < firstVisibleItem && mPlayListCurrentPage <= mPlayListTotalPage && !mIsMorePlaylistStart)
                {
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

        //video list port

        mvideo_videolist_port.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Comments page from the portrait video list, up to the last page
                // (mCommentListTotalPageCnt). When it is 0, page 1 never passes the check.
                if( mCommentData != null && mCommentData.getCommentList() != null && mCommentData.getCommentList().size() >0 &&
                        mCommentData.getCommentList().size() - 10 < firstVisibleItem && mCommentListPage <= mCommentListTotalPageCnt && !mIsMoreCommentlistStart)
                {
                    // The flag is set before the page advances, so further scroll events are
                    // ignored while the request runs. getCommentDataList clears it when done.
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



    }

    /**
     * Resets the seek bars, then plays the item either on the cast device or locally. Local
     * playback starts right away or after the ad-type lookup.
     */
    public void VideoPlayChk() {
        if (mvideo_seekBarProgress_land != null)
            mvideo_seekBarProgress_land.setProgress(0);
        if (mvideo_seekBarProgress_port != null)
            mvideo_seekBarProgress_port.setProgress(0);
        // Cast playback skips the ad path.
        if (mCastManager != null && mCastManager.isConnected() == true) {
            PlayMovie(mChannelItem.getVodUrl());
            SetResolution(mChannelItem.getVodUrl(), null);
            getVideoResol();
        } else {
            // Only a start from 0 with pre-roll enabled goes through the ad lookup.
            if (mplayerPosition == 0 && PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE) {
                getADType(); // VideoPlayNextAction goes on once ADKIND is set
                return;
            }
            // This path is reached when the playback resumes mid-video.
            PlayMovie(mChannelItem.getVodUrl());
            SetResolution(mChannelItem.getVodUrl(), null);
            getVideoResol();
        }
    }

    /** The pre-roll check of VideoPlayChk, once getADType has set ADKIND. */
    @Override
    protected void VideoPlayNextAction() {
        if (isFinishing()) return; // left before the ad type came back: nothing to play
        // Any existing player is released before an ad path can start.
        releasePlayer();
        // Ads are considered only when three things hold: the channel status is not "0", the
        // viewer is not the uploader, and the status is not in AD_EXCEPTLIST. ADKIND "22" selects
        // the Dawin ad and "100" the Prism ad; any other value plays directly.
        if (!mChannelItem.getChannel_Status().equals("0")) {
            String userId = "none";
            try {
                userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
            } catch (Exception e) {
            }
            if (!mChannelItem.getUserId().equals(userId) && !PandoraPlusApplication.AD_EXCEPTLIST.contains(mChannelItem.getChannel_Status())
                    ) {
                if (PandoraPlusApplication.ADKIND.equals("22")) {
                    // The resolution labels are prepared before the ad, so they are ready when the
                    // video takes over.
                    SetResolution(mChannelItem.getVodUrl(), null);
                    getVideoResol();

                    // Setting contentUri before the ad lets onResume build a player if the screen
                    // is stopped and restarted during the ad.
                    contentUri = Uri.parse(mChannelItem.getVodUrl());
                    showDawinAD();
                    return;
                }

                if (PandoraPlusApplication.ADKIND.equals("100")) {
                    SetResolution(mChannelItem.getVodUrl(), null);
                    getVideoResol();

                    contentUri = Uri.parse(mChannelItem.getVodUrl());
                    showPrismAD();
                    return;
                }
            }
        }
        PlayMovie(mChannelItem.getVodUrl());
        SetResolution(mChannelItem.getVodUrl(), null);
        getVideoResol();
    }


    public void DialogCallback_NotPlay() {
        mvideo_load_progressBar.setVisibility(View.INVISIBLE);
    }

    private void UpdateVideoInfo() {
    }

    /**
     * Turns each #tag in the given text into a clickable span. Tapping it opens SearchActivity2
     * with the tag text, # included, as the intent data.
     */
    private void LinkBodyHashTag(TextView bodyview) {
        SpannableString ss = new SpannableString(bodyview.getText());

        // hashtags made of Hangul, Latin letters, digits, '_' and '-'
        Pattern HASHTAG = Pattern.compile("#([\u3131-\u314e\uac00-\ud7a3A-Za-z0-9_-]+)");
        Matcher matcher = HASHTAG.matcher(bodyview.getText());
        while (matcher.find()) {
            ClickableString clickableSpan = new ClickableString() {
                @Override
                public void onClick(View tv) {
                    Spanned s = (Spanned) ((TextView) tv).getText();
                    int start = s.getSpanStart(this);
                    int end = s.getSpanEnd(this);
                    LogUtil.d("" + s.subSequence(start, end));

                    Intent i = new Intent(mContext, SearchActivity2.class);
                    i.setData(Uri.parse(s.subSequence(start, end).toString()));
                    mContext.startActivity(i);
                }
            };
            // The inclusive flag lets a span grow with text typed at either edge; this text is
            // fixed.
            ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        bodyview.setMovementMethod(LinkMovementMethod.getInstance());

        bodyview.setText(ss);
    }

    /**
     * While casting, sends the item to the device and shows its thumbnail. Otherwise it parses url
     * into contentUri and builds a fresh local player.
     */
    private void PlayMovie(String url) {
        // Reset so the ad hide paths do not start a player that is not ready yet.
        mPlayerState = "none";
        if (mCastManager.isConnected() == true) {
            msurfaceView.setVisibility(View.GONE);
            mVideo_castBtn.setVisibility(View.VISIBLE);
            mvideo_screen_resize.setVisibility(View.GONE);
            // Orientation is left free while casting, because the fullscreen toggle is hidden.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mAq.id(mvideo_cast_titleimg).image(Utils.getLargeThumb(mChannelItem.getVodThumb()), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);
            mplaylist_cast_durationtime = 0;
            mplaylist_cast_currenttime = 0;

            PandoraPlusApplication.IsCastConnected = true;

            // Resolution switching is disabled while casting.
            mvideo_resol_txt_land.setEnabled(false);
            mvideo_resol_txt_port.setEnabled(false);
            mvideo_castplay_msg.setVisibility(View.VISIBLE);
            mvideo_castplay_msg.setText(mCastManager.getDeviceName() + " " + getString(R.string.cast_play_msg));

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mChannelItem.getTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE, mChannelItem.getChannelName());

            // The mp4 URL is preferred. Otherwise the VOD URL is used with ".flv" replaced by
            // ".mp4", so "x/a.flv" becomes "x/a.mp4".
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

            // Buffered mp4 item carrying the titles, thumbnail and custom data built above.
            MediaInfo item = new MediaInfo.Builder(
                    videourlmp4)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .setMediaTracks(tracks)
                    .setStreamDuration(100 * 1000)
                    .setCustomData(jsonObj)
                    .build();

            mSelectedMedia = item;
            CastUtils.showQueuePopup(this, null, item);
            ShowMenuView();
            // The local progress timer stops, and updateCastMediaProgress takes over.
            UpdateTimerClear();
            // Locally, the progress timer records the recent view, but it does not run while
            // casting, so the view is sent here instead.
            RecentAdd();

            updateCastMediaProgress();
        } else {
            // The spinner shows and the play menu hides until StartVideo.
            mvideo_load_progressBar.setVisibility(View.VISIBLE);
            mvideo_playmenu_layout.setVisibility(View.GONE);

            contentUri = Uri.parse(url);
            // Release comes first because preparePlayer keeps an existing player; releasing forces
            // a new player for the new URI.
            releasePlayer();
            preparePlayer();
        }
    }


    /**
     * Cancels and drops the local progress timer; updateMediaProgress creates a new one.
     */
    private void UpdateTimerClear() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
    }

    /**
     * url sets the label from its path segment. data, a JSON map of resolution keys to URLs,
     * decides which rows show, marks the one matching the playing URL and fills mResolList. Either
     * argument may be null.
     */
    private void SetResolution(String url, String data) {
        // Every row starts hidden and unmarked, so rows absent from data stay hidden.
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


        // Path segment to label: "/fhd/" gives 1080P, "/hd/" 720P, "/sd/" 480P, "/flv/" 360P,
        // "/vld/" 240P, and anything else "0p".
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

        if (data != null) {
            // The map is rebuilt only when data is given, so a call with only url keeps the
            // earlier entries.
            mResolList.clear();
            try {
                JSONObject jobject = new JSONObject(data);
                // Keys with a "P" suffix are taken as they are. The bare keys below count only
                // when their value is long enough.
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
                    // Bare "1080" needs a value longer than 5 characters, and the other bare keys
                    // below need more than 8, so short values are skipped.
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

                // The single-row fallback runs only when no key produced an entry.
                if (mResolList.size() == 0) {
                    SetResolutionNone();
                }
            } catch (Exception e) {
                // Data that cannot be parsed falls back to a single row for the playing URL.
                SetResolutionNone();
            }
        }
    }


    /**
     * Single-row fallback: shows and marks the row whose path segment matches the playing URL and
     * maps that row to the URL. A URL with no known segment adds nothing.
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

    /**
     * Adds a bookmark in the background, then dismisses the dialog and maps the code: 901 is
     * success, 902 already added. Anything else, including 0 after a failed request, shows an
     * error.
     */
    private void addBookmark(final Dialog dialog, final String prgId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            int result;

            @Override
            protected String doInBackground(String... arg0) {
                String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestBookmarkAdd(Tab_VideoDetailExoActivity_new.this).addBookmark(userId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                if (this.result == 901) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
                } else if (this.result == 902) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
                } else {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
                }
            }
        };
        task.execute("");
    }

    /**
     * Sends a report in the background. true shows R.string.report_no and false shows
     * R.string.report_ok, and the dialog is dismissed only when one was given.
     */
    private void reportVideo(final Dialog dialog, final String prgId, final String chUserId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            boolean result;

            @Override
            protected String doInBackground(String... arg0) {
                String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestReport(Tab_VideoDetailExoActivity_new.this).report(userId, chUserId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (this.result == true) {
                    showToastMsgUpdate(getString(R.string.report_no));
                } else {
                    showToastMsgUpdate(getString(R.string.report_ok));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        task.execute("");
    }

    /**
     * Called on every READY. While the ad container is visible the video is held paused, and a
     * user pause is respected; otherwise StartVideo runs.
     */
    private void onPrepared() {
        if (mADPLayoutBase != null && mADPLayoutBase.getVisibility() == View.VISIBLE) {
            if (mPlayer != null)
                mPlayer.getPlayerControl().pause();
        } else {
            if (mPlayer != null && mPausePlayState.equals("pause")) {

            } else {
                StartVideo();
            }
        }
    }

    /**
     * Shows the surface, sends the ad log for items flagged "1", starts playback and sets the bars
     * from the item's runtime string. A runtime of "1:02:03" is 3723 s, so the bar max is 3723 and
     * the length label reads "62:03".
     */
    private void StartVideo() {
        if (mPlayer != null) {
            if (msurfaceView != null) msurfaceView.setVisibility(View.VISIBLE);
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
            // Restarts the one-second timer. onStateChanged READY has already started one, and
            // updateMediaProgress cancels the old timer first.
            updateMediaProgress();
        }
    }

    /**
     * Starts a one-second timer whose ticks run on the UI thread. Each tick moves the bars and
     * labels, switches the play icon, counts down the menu and may record a recent view. An
     * exception in a tick, for example after the player is released, is caught and that tick
     * skipped.
     */
    private void updateMediaProgress() // update every 1 sec
    {
        try {
            if (mUpdateTimer != null)
                mUpdateTimer.cancel();

            // The previous timer is cancelled first, so only one timer runs at a time.
            mUpdateTimer = new Timer("progress_Updater");
            mUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mActivity.runOnUiThread(new Runnable() { // run on ui thread
                        @Override
                        public void run() {

                            try {
                                if (!mSeekBarTouchChk) {
                                    // 200 ms is added before dividing, so a position just short of
                                    // a whole second shows that second: 4850 ms becomes 5050,
                                    // shown as 5.
                                    mvideo_seekBarProgress_land.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_seekBarProgress_port.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                    mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                }
                                if (mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
                                    mvideo_load_progressBar.setVisibility(View.GONE);
                                } else if (!mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
                                }
                                // After 5 ticks without a reset, the menu hides.
                                mMenuShowCnt = mMenuShowCnt + 1;
                                if (mMenuShowCnt >= mDefine_MenuShowCnt) {
                                    HideMenuView();
                                }
                                // A recent view is recorded once playback passes 1.5 s.
                                // mSendRecentchk keeps the 1.5 to 4 s window from sending more
                                // than once.
                                if (mPlayer.getCurrentPosition() > 1500 && mPlayer.getCurrentPosition() < 4000) {
                                    RecentAdd();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }, 0,
                    1000L);
        } catch (Exception e) {
        }
    }

    /**
     * Cast counterpart of updateMediaProgress. It detects the end of remote playback, then
     * advances the playlist or leaves the screen, and it drives the portrait bar from the device
     * position.
     */
    private void updateCastMediaProgress() // update every 1 sec
    {
        try {
            if (mUpdateCastTimer != null)
                mUpdateCastTimer.cancel();

            mUpdateCastTimer = new Timer("cast progress_Updater");
            mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mActivity.runOnUiThread(new Runnable() { // run on ui thread
                        @Override
                        public void run() {

                            try {
                                if (mCastManager != null && mCastManager.isConnected()) {
                                    if (mCastManager.getPlaybackStatus() == 1) {  //IDLE
                                        // Idle counts as finished only if the last sample was past
                                        // 2 s and within 2 s of the duration. With duration 180000
                                        // and position 178900 the gap is 1100, so the next item
                                        // starts.
                                        if (mplaylist_cast_currenttime > 2000 && (mplaylist_cast_durationtime - mplaylist_cast_currenttime) < 2000) {
                                            if(mUpdateCastTimer!=null){
                                                mUpdateCastTimer.cancel();
                                            }
                                            // A next item exists only when size > index + 1. With
                                            // 3 items, index 1 plays index 2, and index 2 calls
                                            // onBackPressed, as does a video outside a playlist.
                                            if (mPlayListVideoData != null && mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
                                                PlayListVideoStateChk((mPlayVideoIndex + 1), 1);
                                            } else {
                                                onBackPressed();
                                            }
                                        }
                                    }
                                    // Samples are taken only while playing, so the idle check
                                    // compares the last values seen during playback.
                                    if (mCastManager.getPlaybackStatus() == 2) {  //PLAYING
                                        mplaylist_cast_durationtime = mCastManager.getMediaDuration();
                                        mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();
                                    }
                                }
                                // Only the portrait bar and labels follow the cast position.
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
            }, 0,
                    1000L);
        } catch (Exception e) {
        }
    }

    /**
     * Full mode hides the side panels and system bars and fills the display; normal mode restores
     * the split layout. In both modes, the box and surface sizes depend on the item's video type
     * and, once known, the decoded video size.
     */
    private void setScreenResize(boolean isfull) {
        if (isfull) {
            mScreenReseze_full = true;
            // Sensor rotation is allowed unless the user has locked the orientation.
            if (!mSensorScreenlock) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Navigation is hidden, with low profile added on older versions. The fullscreen UI
            // flag and window flag are then added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            if (mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.GONE);
            }
            if (mvideo_videoview_right != null) {
                mvideo_videoview_right.setVisibility(View.GONE);
            }
            // The side lists and the playlist header are hidden in fullscreen.
            mvideo_playlist_info_layout.setVisibility(View.GONE);
            mvideo_playlist.setVisibility(View.GONE);
            mvideo_videolist.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            mvideo_screen_resize.setImageResource(R.drawable.btn_minimize);
            mvideo_screen_lock.setVisibility(View.VISIBLE);

            // An ad on screen is resized to the full width at 16:9: 1920 pixels gives 1920/16 =
            // 120, times 9 = 1080.
            if (mPrismADLayout != null && mPrismADLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        screenWidth, (screenWidth / 16) * 9);
                mPrismADLayout.setLayoutParams(params);
                mPrismADLayout.requestLayout();
            }
            if (mDawinPlayer != null && mDawinPlayer.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        screenWidth, (screenWidth / 16) * 9);
                mDawinPlayer.setLayoutParams(params);
                mDawinPlayer.requestLayout();
            }

            if (mChannelItem.getVideoType() == 0) { //가로 - 16:9 : 가운데 처리
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
                mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                // With a known video size, getVideoScreenSize fits the surface inside the screen.
                // Otherwise it falls back to a full-width 16:9 box.
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, screenWidth, screenHeight);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    msurfaceView.getLayoutParams().width = screenWidth;
                    msurfaceView.getLayoutParams().height = (screenWidth / 16) * 9;
                }
            } else if (mChannelItem.getVideoType() == 1) { //세로 - 9:16 : 가운데 처리
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
                mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, screenWidth, screenHeight);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    // The vertical fallback fills the height at 9:16: a height of 1080 gives
                    // 1080/16 = 67, times 9 = 603 wide.
                    msurfaceView.getLayoutParams().width = (screenHeight / 16) * 9;
                    msurfaceView.getLayoutParams().height = screenHeight;
                }
            } else { //정방형 : 가운데처리
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
                // Square items use the shorter screen side for both dimensions.
                if (screenWidth > screenHeight) {
                    mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                    mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                    msurfaceView.getLayoutParams().width = screenHeight;
                    msurfaceView.getLayoutParams().height = screenHeight;
                } else {
                    mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                    mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                    msurfaceView.getLayoutParams().width = screenWidth;
                    msurfaceView.getLayoutParams().height = screenWidth;
                }
            }
        } else {
            // Normal mode also clears any orientation lock and sets rotation back to unspecified.
            mScreenReseze_full = false;
            mSensorScreenlock = false;
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            if (mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.VISIBLE);
            }
            if (mvideo_videoview_right != null) {
                // The right column shows only in landscape.
                if (mScnConfiguration_Land) {
                    mvideo_videoview_right.setVisibility(View.VISIBLE);
                } else {
                    mvideo_videoview_right.setVisibility(View.GONE);
                }
            }
            if (mPlaylistMode) {
                mvideo_playlist.setVisibility(View.VISIBLE);
                if (mScnConfiguration_Land) {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.VISIBLE);
                } else {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.GONE);
                }
            } else {
                mvideo_playlist.setVisibility(View.GONE);
                if (mScnConfiguration_Land) {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.VISIBLE);
                } else {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.GONE);
                }
            }
            // The playlist header shows only when all three playlist values are set.
            if (mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null) {
                mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
            } else {
                mvideo_playlist_info_layout.setVisibility(View.GONE);
                mvideo_playlist.setVisibility(View.GONE);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // The column is 67 percent of the width in landscape and the full width in portrait.
            if (mScnConfiguration_Land) {
                mvideo_videoview_left.getLayoutParams().width = (int) ((float) screenWidth * 0.67f);
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
            } else {
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
            }
            mvideo_screen_resize.setImageResource(R.drawable.btn_maximize);
            mvideo_screen_lock.setVisibility(View.GONE);
            // 16:9 box under the column: a 1286-pixel column gives 80 × 9 = 720.
            if (mChannelItem.getVideoType() == 0) { //가로 - 16:9
                mvideo_videoviewbase.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                mvideo_videoviewbase.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    msurfaceView.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                    msurfaceView.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                }
            } else if (mChannelItem.getVideoType() == 1) { //세로 - 9:16
                // Vertical items sit in the same 16:9 box. Without a video size, the surface is
                // 9:16 inside it, so a 1286-pixel column gives height 720 and width 720/16 × 9 =
                // 405.
                int smallheight = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                mvideo_videoviewbase.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                mvideo_videoviewbase.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    msurfaceView.getLayoutParams().width = (smallheight / 16) * 9;
                    msurfaceView.getLayoutParams().height = smallheight;
                }
            } else { //정방형
                mvideo_videoviewbase.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                mvideo_videoviewbase.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                // Square items get a square the height of the box.
                msurfaceView.getLayoutParams().width = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                msurfaceView.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
            }
        }
    }

    /**
     * In fullscreen the lock toggles between LOCKED and SENSOR; outside fullscreen it is cleared
     * and rotation set back to unspecified.
     */
    private void setScreenlock() {
        if (mScreenReseze_full) {
            if (!mSensorScreenlock) {
                mSensorScreenlock = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_focus);
            } else {
                mSensorScreenlock = false;
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            mSensorScreenlock = false;
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Grey link style with no underline for the "more" marker. The click action is supplied where
     * the span is created.
     */
    private class MoreStringSpan extends ClickableSpan
    {

        @Override
        public void updateDrawState(TextPaint ds) {
            // set link Background color
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);

            // set link color
            ds.setColor(Color.parseColor("#6D7A8A"));

            //remove link font underline
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Shows the overlay and restarts its countdown. The cast button shows when connected or when a
     * route is available, and the resize button hides while casting. The play controls show only
     * once the spinner is gone. Prev/next show in playlist mode and are enabled once playlist data
     * has loaded.
     */
    private void ShowMenuView()
    {
        mMenuShowCnt = 0;
        mvideo_backView.setVisibility(View.VISIBLE);
        mvideo_topmenu_bg.setVisibility(View.VISIBLE);
        mvideo_bottommenu_bg.setVisibility(View.VISIBLE);

        mvideo_screen_resize.setVisibility(View.VISIBLE);
        if(mScreenReseze_full == true)
        {
            mvideo_screen_lock.setVisibility(View.VISIBLE);
        }
        else
        {
            mvideo_screen_lock.setVisibility(View.GONE);
        }

        if(mCastManager != null)
        {
            if(mCastManager.isConnected() == true || mCastManager.isAnyRouteAvailable())
            {
                mVideo_castBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mVideo_castBtn.setVisibility(View.GONE);
            }

            if(mCastManager.isConnected() == true)
            {
                mvideo_screen_resize.setVisibility(View.GONE);
            }
        }
        else
        {
            mVideo_castBtn.setVisibility(View.GONE);
            mvideo_screen_resize.setVisibility(View.VISIBLE);
        }

        if(mvideo_load_progressBar.getVisibility() == View.GONE){mvideo_playmenu_layout.setVisibility(View.VISIBLE);}

        // Prev/next start hidden; the playlist branch below shows them.
        mvideo_prev_img.setVisibility(View.GONE);
        mvideo_next_img.setVisibility(View.GONE);

        // Only 16:9 items get the landscape bar; other types keep the portrait bar.
        if(mChannelItem.getVideoType() == 0)
        {
            if(mScnConfiguration_Land == true)
            {
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }
            else
            {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mvideo_bottommenu_layout_land.setVisibility(View.GONE);
            mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
        }

        if(mPlaylistChUserId == null || mPlaylistFolderId == null || mPlaylistFolderName == null)
        {
            mvideo_next_img.setVisibility(View.GONE);
            mvideo_prev_img.setVisibility(View.GONE);
        }
        else
        {
            mvideo_next_img.setVisibility(View.VISIBLE);
            if(mPlayListVideoData == null)
            {
                mvideo_next_img.setEnabled(false);
            }
            else
            {
                mvideo_next_img.setEnabled(true);
            }


            mvideo_prev_img.setVisibility(View.VISIBLE);

            if(mPlayListVideoData == null)
            {
                mvideo_prev_img.setEnabled(false);
            }
            else
            {
                mvideo_prev_img.setEnabled(true);
            }
        }
    }

    /**
     * Hides every overlay control, including the resolution panel, without touching the countdown.
     */
    private void HideMenuView()
    {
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

    //-----------------------------------------------------------
    //VOD 상세 정보 가져옴.
    private void getVodInfo()
    {
        // Fetches the full item details in the background. Only a non-null result reaches
        // VideoDataUpdate, which is also what hides the loading overlays.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            ChannelListItem item;

            @Override
            protected String doInBackground(String... params) {
                try {
                    String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
                    item = new RequestVideoInfo_new(Tab_VideoDetailExoActivity_new.this).getData(mChannelItem.getPrgId(), mChannelItem.getUserId(), userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(item != null)
                {
                    VideoDataUpdate(item);
                }
            }
        };

        task.execute("");
    }

    /**
     * Copies fresh server fields into mChannelItem and sets the subscribe, report and like
     * controls. It then renders the body with clickable hashtags and, for long bodies, a "more"
     * link.
     */
    private void VideoDataUpdate(final ChannelListItem item)
    {
        mvideo_dataloading_port.setVisibility(View.GONE);
        mvideo_dataloading_land.setVisibility(View.GONE);

        if(mChannelItem != null)
        {
            String bottomText = "";
            if(item.getHashTag() != null){
                // Comma-separated tags become "  #tag " pieces, so "a,b" gives "  #a   #b ".
                ArrayList<String> stringlist =  Utils.getToken(item.getHashTag(), ",");

                if(stringlist.size() > 0) {
                    for (String str : stringlist) {
                        bottomText += "  #" + str + " ";
                    }
                }
            }

            String str = item.getBody();
            // Carriage returns become line breaks, so "\r\n" turns into two line breaks.
            str = str.replaceAll("\r", "\n");

            mChannelItem.setBody(str);
            mChannelItem.setHashtag(bottomText);

            mChannelItem.setUserLike(item.isUserLike());
            mChannelItem.setVoteCnt(item.getVoteCnt());
            mChannelItem.setSubscribe(item.isSubscribe());
            mChannelItem.setChannelName(item.getChannelName());
            mChannelItem.setNickName(item.getNickName());
            mChannelItem.setMentCnt(item.getMentCnt());
        }

        if(item.isSubscribe())
        {
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
        }
        else
        {

            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
        }

        String loginuserId = LoginDataManager.getInstance().getLoginData(this).getUserId();

        // Uploaders see neither the report link nor the subscribe buttons.
        if(mChannelItem.getUserId().equals(loginuserId) == true)
        {
            mvideo_channel_row_report.setVisibility(View.GONE);

            //구독버튼 숨김.
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
        }
        else
        {
            mvideo_channel_row_report.setVisibility(View.VISIBLE);
        }

        if(mChannelItem.isUserLike())
        {
            mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
        }
        else
        {

            mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
        }

        mvideo_channel_row_like_count.setText("" +  mChannelItem.getVoteCnt());
        mvideo_channel_row_comment_count.setText("" +  mChannelItem.getMentCnt());
        mvideo_channel_row_channel_name.setText(mChannelItem.getChannelName());

        if(this != null)
        {
            if (mChannelItem.getBody() != null)
            {
                String originalText = mChannelItem.getBody() + "\n\n" + mChannelItem.getHashTag();
                String displayText = originalText;

                // Bodies over 120 characters show their first 120 characters plus the "more"
                // string. Tapping that string calls onMoreClick to show the full text.
                if(mChannelItem.getBody().length() > 120){
                    displayText = originalText.substring(0, 120) + this.mContext.getString(R.string.main_more);
                }

                SpannableString ss = new SpannableString(displayText);

                // 해쉬태그 이동 액션.
                Pattern htpattrn = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)");
                // Tags are matched on the displayed text, after any cut.
                Matcher moreMatcher = htpattrn.matcher(displayText);

                while(moreMatcher.find())
                {
                    // clickable span 생성

                    final ClickableString clickbleString = new ClickableString()
                    {
                        @Override
                        public void onClick(View widget)
                        {
                            TextView tv = (TextView) widget;
                            Spanned s = (Spanned) tv.getText();
                            int start = s.getSpanStart(this);
                            int end = s.getSpanEnd(this);

                            LogUtil.d("" + s.subSequence(start, end));

                            // call action
                            Intent i = new Intent(mContext, SearchActivity2.class);
                            i.setData(Uri.parse(s.subSequence(start, end).toString()));
                            // Searches opened from the description carry the sc001 inflow type.
                            i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
                            mContext.startActivity(i);
                        }
                    };

                    ss.setSpan(clickbleString, moreMatcher.start(), moreMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // <더보기>
                Pattern moreString = Pattern.compile(this.mContext.getString(R.string.main_more));
                // The "more" string itself is the pattern, and each match gets a span that calls
                // onMoreClick.
                Matcher moreStringMatcher = moreString.matcher(displayText);

                while(moreStringMatcher.find())
                {
                    // clickable span 생성

                    final MoreStringSpan moreStringSpan = new MoreStringSpan()
                    {
                        @Override
                        public void onClick(View widget)
                        {
                            onMoreClick();
                        }
                    };

                    ss.setSpan(moreStringSpan, moreStringMatcher.start(), moreStringMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
                mvideo_channel_row_text.setText(ss);
            }
            else
            {
                mvideo_channel_row_text.setText("");
            }
        }

    }

    //-----------------------------------------------------------

    private void getVideoResol()
    {
        // Uses the item's own URL list when it has one. Otherwise it fetches the data.vodUrl
        // object and passes that on, with the single-row fallback on any failure.
        if(mChannelItem.getVodUrlList().equals("none") == false)
        {
            SetResolution(null, mChannelItem.getVodUrlList());
        }
        else
        {
            //---------------------------------------------------------------------------
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
            {
                @Override
                protected String doInBackground(String... params)
                {
                    ChannelListItem item = mChannelItem;

                    String prgId = item.getPrgId();
                    String ch_userId = item.getUserId();
                    String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();

                    String returnStr = null;
                    try
                    {
                        returnStr = new RequestVideoResolutionList(Tab_VideoDetailExoActivity_new.this).getListData(ch_userId, prgId, userId);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    return returnStr;
                }

                @Override
                protected void onPostExecute(String s)
                {
                    super.onPostExecute(s);

                    if(s != null)
                    {
                        try
                        {
                            JSONObject finalobject = new JSONObject(s);
                            JSONObject data = finalobject.getJSONObject("data");

                            JSONObject jobject = data.getJSONObject("vodUrl");

                            SetResolution(null, jobject.toString());
                        }
                        catch (JSONException e)
                        {
                            SetResolutionNone();
                        }
                    }
                    else
                    {
                        SetResolutionNone();
                    }
                }
            };

            task.execute("");
            //---------------------------------------------------------------------------
        }
    }

    /**
     * Marks the chosen row, takes its URL from mResolList and resumes playback at the current
     * position.
     */
    private void SetVideoResolPath(int resol)
    {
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

        if(resol == 1080)
        {
            path = mResolList.get(1080);
            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("1080P");
            mvideo_resol_txt_port.setText("1080P");
        }
        else if(resol == 720)
        {
            path = mResolList.get(720);

            mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("720P");
            mvideo_resol_txt_port.setText("720P");
        }
        else if(resol == 480)
        {
            path = mResolList.get(480);
            mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("480P");
            mvideo_resol_txt_port.setText("480P");
        }
        else if(resol == 360)
        {
            path = mResolList.get(360);

            mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("360P");
            mvideo_resol_txt_port.setText("360P");
        }
        else if(resol == 240)
        {
            path = mResolList.get(240);
            mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("240P");
            mvideo_resol_txt_port.setText("240P");
        }

        try{
            if(mPlayer != null)
            {

                // The current position is kept so the new stream resumes there, because
                // preparePlayer seeks to mplayerPosition.
                mplayerPosition = mPlayer.getCurrentPosition();
            }
        }catch(Exception e){
            mplayerPosition = 0;
        }

        UpdateTimerClear();
        // PlayMovie releases the old player and builds one for the new path.
        PlayMovie(path);
    }

    /**
     * Shows the folder name and "nickname · position/count", so index 2 of 20 reads "3/20".
     */
    private void UpdatePlayListInfo() {
        mvideo_playlist_name.setText(mPlaylistFolderName);
        mvideo_playlist_chname.setText(mChannelItem.getNickName() + "  ·  " + (mPlayVideoIndex + 1) + "/" + mPlaylistFolderItemCnt);
    }
	
		/**
		 * Called after each item change. When the playing index is within 10 of the loaded end and
		 * pages remain, the next page is requested. With 30 items loaded, index 21 qualifies
		 * because 30 - 10 = 20 < 21.
		 */
		private void getNextPlayListPage() {
			if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
				if(mPlayListVideoData.getVideoList().size()>0 ){
					if(mPlayListVideoData.getVideoList().size() -10 < mPlayVideoIndex && mPlayListCurrentPage <= mPlayListTotalPage){
						if (!mIsMorePlaylistStart) {
							mPlayListCurrentPage++;
							if (mPlayListCurrentPage > mPlayListTotalPage) {
								mFooterMore.setVisibility(View.GONE);
								return;
							} else {
								LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
								mFooterMore.setVisibility(View.VISIBLE);
								getPlaylistVideo();
							}
						}
						// The flag is set even when a load was already running; getPlaylistVideo
						// clears it when its request finishes.
						mIsMorePlaylistStart = true;
					}
				}
			}
		}
	
		/**
		 * Loads a playlist page in the background. A "playlist" type uses RequestPlayVideoList
		 * with the 1-based page; any other type reads the channel folder through
		 * RequestChannelView, which pages from 0. The first response becomes mPlayListVideoData,
		 * and later pages are collected and appended on the UI thread.
		 */
		private void getPlaylistVideo() {
			mIsMorePlaylistStart = true;
			AsyncTask<String, String, String> backTask = new AsyncTask<String, String, String>() {
				// Holds a later page until onPostExecute, so the shared list is changed only on
				// the UI thread.
				ArrayList<ChannelListItem> mMorePage = null;
	
				@Override
				protected String doInBackground(String... params) {
					if(mPlaylistlisttype.equals("playlist"))
					{
	
						try {
							if (mPlayListVideoData == null) {
								mPlayListVideoData = new RequestPlayVideoList(
										Tab_VideoDetailExoActivity_new.this).PlayList(mPlaylistChUserId,mPlaylistFolderId, mPlayListCurrentPage);
								if (mPlayListVideoData != null) {
									mPlayListTotalPage = mPlayListVideoData.getTotalPage();
								}
							} else {
								if (mPlayListCurrentPage <= mPlayListTotalPage) {
									SearchVideoData _tmpPlayVideoData = new RequestPlayVideoList(
											Tab_VideoDetailExoActivity_new.this).PlayList(mPlaylistChUserId,mPlaylistFolderId, mPlayListCurrentPage);
									if (_tmpPlayVideoData != null
											&& _tmpPlayVideoData.getVideoList() != null
											&& mPlayListVideoData != null
											&& mPlayListVideoData.getVideoList() != null) {
										mMorePage = _tmpPlayVideoData.getVideoList();
									}
								}
							}
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
	
						try {
							String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
	
							if (mPlayListVideoData == null) {
								ChannelViewData mChannelViewData;
								// channel folders are paged from 0
								mChannelViewData = new RequestChannelView(Tab_VideoDetailExoActivity_new.this).getChannelView(mPlaylistChUserId,userId,0,mPlaylistFolderId);
								if (mChannelViewData != null) {
									// Turns the server's 0-based total into a 1-based count: a
									// total of 2 means pages 1 to 3 here.
									mPlayListTotalPage = mChannelViewData.getTotalPage() + 1;
								}
								// Channel data is wrapped in a SearchVideoData so the rest of the
								// code reads a single shape.
								mPlayListVideoData = new SearchVideoData();
								ArrayList<ChannelListItem> mArrayList = new ArrayList<ChannelListItem>();
								if (mChannelViewData != null && mChannelViewData.getVideoList() != null) {
									mArrayList.addAll(mChannelViewData.getVideoList());
								}
								mPlayListVideoData.setVideoList(mArrayList);
	
							} else {
								if (mPlayListCurrentPage <= mPlayListTotalPage) {
									ChannelViewData mChannelViewData;
									// Page n here is page n - 1 on the server.
									mChannelViewData = new RequestChannelView(Tab_VideoDetailExoActivity_new.this).getChannelView(mPlaylistChUserId,userId,mPlayListCurrentPage-1,mPlaylistFolderId);
									if (mChannelViewData != null
											&& mChannelViewData.getVideoList() != null
											&& mPlayListVideoData != null
											&& mPlayListVideoData.getVideoList() != null) {
										mMorePage = mChannelViewData.getVideoList();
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
					// Clears the in-flight flag before appending, then refreshes the shared
					// adapter.
					mIsMorePlaylistStart = false;
					if (mMorePage != null && mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
						mPlayListVideoData.getVideoList().addAll(mMorePage);
						if (mPlayListAdapter != null)
							mPlayListAdapter.notifyDataSetChanged();
					}
					setPlaylistView();
				}
			};
	
			backTask.execute("");
		}
	
		/**
		 * Shows the playlist once it has items, and finds the playing item's index when that index
		 * is 0. It builds the shared adapter once for both orientations and sets the prev/next
		 * icons.
		 */
		private void setPlaylistView() {
			if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null
					&& mPlayListVideoData.getVideoList().size() > 0 ) {
				mvideo_playlist.setVisibility(View.VISIBLE);
	
				// An index of 0 may only mean that no index was passed, so the item is looked up
				// by prgId.
				if (mPlayVideoIndex == 0){
					for (int a = 0; a < mPlayListVideoData.getVideoList().size(); a++) {
						if (mPlayListVideoData.getVideoList().get(a).getPrgId()
								.equals(mChannelItem.getPrgId())) {
							mPlayVideoIndex = a;
							mvideo_playlist_chname.setText(mChannelItem.getNickName()
									+ "  \u00b7  " + (mPlayVideoIndex + 1)+"/"+mPlaylistFolderItemCnt);
							break;
						}
					}
				}
				// One adapter serves both the landscape and portrait lists, so rotating keeps the
				// same rows.
				if (mPlayListAdapter == null) {
					mPlayListAdapter = new PlayVideoListAdapter(
							Tab_VideoDetailExoActivity_new.this,
							R.layout.videoview_listtype_row,
							mPlayListVideoData.getVideoList()
							);
	
					mPlayListAdapter.setDeleteMode(false);
					mPlayListAdapter.setVideoViewMode(true);
					mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
					mvideo_playlist_land.setAdapter(mPlayListAdapter);
					mvideo_playlist_port.setAdapter(mPlayListAdapter);
				} else {
					mFooterMore.setVisibility(View.GONE);
				}
	
				mPlayListAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {
					@Override
					public void onVideoClick(int pos) {
						if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
							// Status "30002", an empty URL or a nonzero adult check blocks
							// playback with a toast. Other items go through PlayListVideoStateChk,
							// stepping forward.
							if (mPlayListVideoData.getVideoList().get(pos).getStatus()
									.equals("30002")) {
								showToastMsgUpdate(getString(R.string.channel_view_encoding));
							} else if (mPlayListVideoData.getVideoList().get(pos).getVodUrl()
									.equals("")) {
								showToastMsgUpdate(getString(R.string.channel_view_delete));
							} else if (!mPlayListVideoData.getVideoList().get(pos)
									.getAdultChkAge().equals("0")) {
								showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
							} else {
								PlayListVideoStateChk(pos, 1);
							}
						}
					}
	
					@Override
					public void onLikeClick(int pos, boolean isLike) {
					}
	
					@Override
					public void onMenuClick(int pos) {
					}
	
					@Override
					public void onItemDeleteClick(int pos) {
					}
	
					@Override
					public void onPlaylistAddClick(int pos) {
						PlayListAdd_folder_chk(pos,"playlist");
					}
				});
	
				if (mPlayListVideoData != null) {
					mvideo_next_img.setEnabled(true);
					mvideo_prev_img.setEnabled(true);
					// Prev is drawn as off at index 0, and next is drawn as off at the last loaded
					// item.
					if (mPlayVideoIndex == 0) {
						mvideo_prev_img.setImageResource(R.drawable.t_btn_play_prev_off);
					} else {
						mvideo_prev_img.setImageResource(R.drawable.t_btn_play_prev_on);
					}
					if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
						mvideo_next_img.setImageResource(R.drawable.t_btn_play_next_on);
					} else {
						mvideo_next_img.setImageResource(R.drawable.t_btn_play_next_off);
					}
				}
			} else {
				mvideo_playlist.setVisibility(View.GONE);
			}
		}
	
		/**
		 * Fetches a comment page in the background. With no data yet, page mCommentListPage is
		 * loaded and its totals stored; otherwise the page is appended. An empty or missing result
		 * ends with a single placeholder row.
		 */
		private void getCommentDataList() {
			AsyncTask<String, String, String> backTask = new AsyncTask<String, String, String>() {
	
				@Override
				protected String doInBackground(String... params) {
					String mMyUserId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
					try {
						// mCommentData is written on the background thread and read on the UI
						// thread in onPostExecute.
						if (mCommentData == null) {
							mCommentData = new RequestCommentList(
									Tab_VideoDetailExoActivity_new.this).getCommentList(mMyUserId,mChannelItem.getPrgId(), mChannelItem.getUserId(),
									String.valueOf(mCommentListPage));
							if (mCommentData != null) {
								mCommentListTotalCnt = mCommentData.getTotalCnt();
								mCommentListTotalPageCnt = mCommentData.getTotalPage();
							}
						} else {
							// Extra pages are fetched only up to the last known page.
							if (mCommentListPage <= mCommentListTotalPageCnt) {
								CommentData mtempCommentData = new RequestCommentList(
										Tab_VideoDetailExoActivity_new.this).getCommentList(mMyUserId,mChannelItem.getPrgId(), mChannelItem.getUserId(),
										String.valueOf(mCommentListPage));
								if (mCommentData != null && mtempCommentData != null
										&& mtempCommentData.getCommentList() != null) {
									mCommentData.getCommentList().addAll(mtempCommentData.getCommentList());
								}
							}
						}
	
						// an empty list still gets one placeholder row
						if (mCommentData!=null&&mCommentData.getCommentList()!=null){
							if (mCommentData.getCommentList().size()==0){
								CommentListItem mCommentListItem =new CommentListItem();
								mCommentListItem.setMent("");
								mCommentListItem.setMentId("null");
								mCommentListItem.setParMentId("");
								mCommentListItem.setRegDate("");
								mCommentListItem.setRegTime("");
								mCommentListItem.setUserThumb("");
								mCommentListItem.setVoteCnt((long) 0);
								mCommentListItem.setwName("");
								mCommentListItem.setwUserId("");
								mCommentListItem.setUserLike(false);
								mCommentData.getCommentList().add(0,mCommentListItem);
	
							}
	
						}else {
							// When there is no data at all, a new CommentData holds only the
							// placeholder.
							mCommentData =new CommentData();
							ArrayList<CommentListItem> mCommentlist = new ArrayList<CommentListItem>();
							mCommentData.setCommentList(mCommentlist);
							CommentListItem mCommentListItem =new CommentListItem();
							mCommentListItem.setMent("");
							mCommentListItem.setMentId("null");
							mCommentListItem.setParMentId("");
							mCommentListItem.setRegDate("");
							mCommentListItem.setRegTime("");
							mCommentListItem.setUserThumb("");
							mCommentListItem.setVoteCnt((long) 0);
							mCommentListItem.setwName("");
							mCommentListItem.setwUserId("");
							mCommentListItem.setUserLike(false);
							mCommentData.getCommentList().add(0,mCommentListItem);
						}
	
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Clears the in-flight flag so scrolling can request the next page.
					mIsMoreCommentlistStart = false;
					UpdateCommentTimeInterval();
					setCommentListView();
				}
			};
	
			backTask.execute("");
		}

		/**
		 * Turns each comment's date and time into display text through Utils.UpdateTimeInterval.
		 */
		private void UpdateCommentTimeInterval() {
			if (mCommentData!=null&&mCommentData.getCommentList()!=null){
	
				for (CommentListItem i : mCommentData.getCommentList()){
					String timedata = Utils.UpdateTimeInterval(this, i.getRegDate()+" "+i.getRegTime());
					i.setTimeInterval(timedata);
				}
			}
		}
	
		/**
		 * Shows the total count and fills the portrait list, while the landscape list gets an
		 * empty adapter. The first call builds the adapter on a clone of the list, and later calls
		 * refill it. The click listener is set again on each call.
		 */
		private void setCommentListView() {
			mCommentFooterMore.setVisibility(View.GONE);
			if (mCommentData != null ) {
				mvideo_channel_row_comment_count.setText(mCommentListTotalCnt + "");
				if (mCommentListAdapter == null) {
					// The clone keeps the adapter's list separate from mCommentData, which
					// background loads change.
					mCommentListAdapter = new CommentListAdapter(
							Tab_VideoDetailExoActivity_new.this, R.layout.tab_videoview_comment_row,
							(ArrayList<CommentListItem>) mCommentData.getCommentList().clone());
					mvideo_videolist_port.setAdapter(mCommentListAdapter);
					// Landscape gets its own adapter over an emptied copy.
					if (mScnConfiguration_Land){
						ArrayList<CommentListItem> comment_templist =(ArrayList<CommentListItem>) mCommentData.getCommentList().clone();
						comment_templist.clear();
						CommentListAdapter mCommentList_tempAdapter = new CommentListAdapter(
								Tab_VideoDetailExoActivity_new.this, R.layout.tab_videoview_comment_row,
								comment_templist);
						mvideo_videolist_land.setAdapter(mCommentList_tempAdapter);
						mCommentList_tempAdapter.notifyDataSetChanged();
					}
				} else {
					mCommentListAdapter.clear();
					mCommentListAdapter.addAll(mCommentData.getCommentList());
					mCommentListAdapter.notifyDataSetChanged();
				}
				mvideo_videolist_port.requestLayout();
				// Listener positions index into mCommentData's list.
				mCommentListAdapter.setCommentListClickListener(new CommentListAdapter.CommentListClickListener() {
	
					@Override
					public void onCommentClick(int pos) {
					}
	
					@Override
					public void onThumbClick(int pos) {
						String userId = mCommentData.getCommentList().get(pos).getwUserId();
						String chuserthumb = mCommentData.getCommentList().get(pos).getUserThumb();
	
						Intent i = new Intent(Tab_VideoDetailExoActivity_new.this,
								Tab_ChannelViewActivity.class);
						i.putExtra("chUserId", userId);
						i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
						i.putExtra("chuserthumb", chuserthumb);
						startActivity(i);
						overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
					}
	
					@Override
					public void onReportClick(int pos) {
						if(isLoginChk()){
							ShowCommentReportChkDialog(mCommentData.getCommentList().get(pos).getMentId(), mChannelItem.getPrgId());
						}
					}
	
					@Override
					public void onDelClick(int pos) {
						if(isLoginChk()){
							ShowCommentDelChkDialog(pos);
						}
					}
	
					@Override
					public void onLikeClick(int pos, boolean isLike) {
						if(isLoginChk()){
							CommentListAdapter.ViewHolder holder = mCommentListAdapter.getViewHolder(pos);
							Commentlike(pos, holder);
						}
	
					}
	
				});
	
			}else {
				Toast.makeText(Tab_VideoDetailExoActivity_new.this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
			}
		}
	
	
		/**
		 * Flips the like at pos in the data and the row at once, then posts a message with what =
		 * pos after 1 s. Example with two taps within a second at position 3: the first records
		 * map[3] = false and likes; the second cancels the pending message and unlikes. When the
		 * last message fires, commentLikeHandler compares false with false and sends nothing.
		 */
		private void Commentlike(int pos,CommentListAdapter.ViewHolder viewholder) {
	
			long cnt = mCommentData.getCommentList().get(pos).getVoteCnt();;
			// The first tap of a series records the state before any change.
			if (beforeLikePos==-1){
				beforeLikePos = pos;
				map.put(beforeLikePos,mCommentData.getCommentList().get(pos).isUserLike());
			}
			// Positions first touched later in a series also record their original state.
			if (map.get(pos)==null){
				map.put(pos,mCommentData.getCommentList().get(pos).isUserLike());
			}
			if (mCommentData.getCommentList().get(pos).isUserLike()){
				viewholder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
				mCommentData.getCommentList().get(pos).setUserLike(false);
				cnt--;
				mCommentData.getCommentList().get(pos).setVoteCnt(cnt);
			}else{
				viewholder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
				mCommentData.getCommentList().get(pos).setUserLike(true);
				cnt++;
				mCommentData.getCommentList().get(pos).setVoteCnt(cnt);
			}
	
			viewholder.likeCount.setText(cnt+"");
			viewholder.likeCount.setText(cnt+"");
	
			// Cancels only when pos equals the first liked position, so only the last toggle is
			// delivered. Messages queued for other positions are kept.
			if (beforeLikePos==pos){
				commentlikeHandler.removeMessages(pos);
			}
	
			// The view holder travels in obj, but the handler reads only the position.
			Message msg = new Message();
			msg.obj = viewholder;
			msg.what = pos;
			commentlikeHandler.sendMessageDelayed(msg,1000L); // 1000 == 1sec
	
		}

	/**
	 * @div 댓글 삭제 확인 팝업 show
	 * 
	 * @param pos
	 * */
    private void ShowCommentDelChkDialog(final int pos) {
		// Confirming deletes the comment at the same position.
		final DefaultDialog dlg = new DefaultDialog(this);
		dlg.setMsg(getResources().getString(R.string.comment_del_msg));
		dlg.setListener(new DefaultDialog.DefaultSelCallback() {

			@Override
			public void ok() {
				delComment(pos);
			}

			@Override
			public void cancel() {
			}

		});
		dlg.show();

    }
    
    /** 
     * @div 댓글 신고 체크 팝업 show
     * 
     * @param String mentId
     * @param String prgId
     */
    private void ShowCommentReportChkDialog(final String mentId,final String prgId) {
		// The reason selected in the dialog is sent as the report cause.
		final Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(this);
		report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {

			@Override
			public void ok(int selitem) {
				ReportComment(mentId,prgId,String.valueOf(selitem));
			}

			@Override
			public void cancel() {
			}

		});
		report_dialog.show();
    }
    
    /**
     * @div 댓글을 삭제하는 함수
     * 
     * @param pos
     */
    private void delComment(int pos){
		// Deletes a comment in the background, reading the writer and comment id from mCommentData
		// at pos. On success the list is cleared and page 1 reloaded; on failure a toast shows.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this)
						.getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgId = mChannelItem.getPrgId();
				String writeuserid = mCommentData.getCommentList().get(pos).getwUserId();
				String mentId = mCommentData.getCommentList().get(pos).getMentId();
				
				try {
					result = new RequestCommentDel(Tab_VideoDetailExoActivity_new.this).delComment(
							userId, chuserid,prgId,writeuserid,mentId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String asyncR) {
				super.onPostExecute(asyncR);
				
				if(result == true){
					showToastMsgUpdate(getString(R.string.comment_del_success_msg));
					mCommentData.getCommentList().clear();
					mCommentData = null;
					mCommentListPage = 1;
					
					getCommentDataList();
				}else{
					showToastMsgUpdate(getString(R.string.comment_del_fail_msg));
				}
				
			}

		};
		task.execute("");
    }
    
    /**
     * @div 댓글을 신고하는 함수
     * 
     * @param mentId
     * @param prgId
     * @param cause
     */
    private void ReportComment(final String mentId, final String prgId, final String cause){
		// Reports a comment with the chosen cause. Codes "0", "901" and "902" each map to a
		// message, null counts as "0", and any other code shows nothing.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			String result;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this)
						.getUserId();
				String chuserId = mChannelItem.getUserId();

				try {
					result = new RequestCommentReport(Tab_VideoDetailExoActivity_new.this).ReportComment(
							userId, prgId, chuserId, mentId,cause);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String list) {
				super.onPostExecute(list);

				if (result != null) {
					if(result.equals("0")){
						showToastMsgUpdate(getString(R.string.report_msg0));
					}else if(result.equals("901")){
						showToastMsgUpdate(getString(R.string.report_msg901));
					}else if(result.equals("902")){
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
	 *@Div 관련 동영상 데이터를 요청하는 함수, 데이터가 있으면 다시 가져올 필요 없다.
	 *
	 */
	private void getRelationVideo(){
		// Fetches related videos only when none are loaded, so AddVideoInfo after a rotation
		// reuses them. setRelationListView then rebuilds the grid.
		mIsMoreRelationlistStart = true;
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this)
						.getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgid = mChannelItem.getPrgId();
				
				try {

					if (mRelationVideoData == null) {
						mRelationVideoData = new RequestRelationVideo(Tab_VideoDetailExoActivity_new.this)
								.getRelationVideoList(userId,chuserid,prgid);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String list) {
				super.onPostExecute(list);
				
				mIsMoreRelationlistStart = false;

				setRelationListView();
			}

		};
		task.execute("");
	}
	
	/**
	 * @div 관련 리스트 데이터 및 이미지를 출력해준다.
	 */
	private void setRelationListView(){
		// Keeps the playlist scrolled to the playing item, then rebuilds the related grid from
		// scratch with at most 12 items.
		if ((mvideo_playlist != null) && (mvideo_playlist.getVisibility() == View.VISIBLE)) {
			mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
		}

		if (mRelationVideoData != null && mRelationVideoData.getChannelList() != null &&  mRelationVideoData.getChannelList().size() > 0 && mvideo_channel_row_RelationVideo_grid != null) {
			
			mvideo_channel_row_RelationVideo_grid.setAdapter(null);
			
			mRelationVideoAdapter = null;
			
			// 관련 동영상은 최대 12개까지만 유지
			int keepCount = 12;
			int length = mRelationVideoData.getChannelList().size();

			// Removing index 12 repeatedly trims the tail: 15 items need 3 removals, leaving 12.
			for (int i = keepCount; i < length; i++){
				mRelationVideoData.getChannelList().remove(keepCount);
			}
			
			// The adapter gets a copy so the filler row below stays out of the server data.
			if (mRelationTempVideoData != null) {
				
				mRelationTempVideoData.getChannelList().clear();
				mRelationTempVideoData.getChannelList().addAll(mRelationVideoData.getChannelList());
			} else {
				mRelationTempVideoData = new ChannelData();

				ArrayList<ChannelListItem> list = new ArrayList<ChannelListItem>();
				mRelationTempVideoData.setChannelList(list);
				
				mRelationTempVideoData.getChannelList().addAll(mRelationVideoData.getChannelList());
			}
			// In landscape, a single related item gets a "facebook" list-type row added at index
			// 1.
			if (mScnConfiguration_Land == true && mRelationTempVideoData.getChannelList().size() == 1) {
				ChannelListItem facebook = new ChannelListItem();
				facebook.setListType("facebook");

				mRelationTempVideoData.getChannelList().add(1,facebook);
			}

			
			if (mRelationVideoData != null) {
				if (mRelationVideoAdapter == null) {
					mRelationVideoAdapter = new Tab_BoardTypeAdapter(this,
							R.layout.tab_videoview_boardtype_small_row,
							mRelationTempVideoData.getChannelList());
					
					mRelationVideoAdapter.setDeleteMode(false, false);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int width;
					int height;
					int itemwidht;
					if(mScnConfiguration_Land){
						// Thumbnail width is the column width minus 12 dp, at 16:9 height.
						// Portrait on a 1080-pixel display at density 3 gives 360 - 36 = 324 wide;
						// 324/16 = 20, so 180 high.
						itemwidht = displaymetrics.widthPixels - (int)(displaymetrics.widthPixels * 0.67f);
						width = (itemwidht - (int)Utils.dp2pixel(getResources(), 12));
						height = (width / 16) * 9;
					}else{
						itemwidht = displaymetrics.widthPixels / 3;
						width = (itemwidht - (int)Utils.dp2pixel(getResources(), 12));
						height = (width / 16) * 9;
					}
					
					mRelationVideoAdapter.setThumbSize(width, height);
					mvideo_channel_row_RelationVideo_grid.setAdapter(mRelationVideoAdapter);
					if(mScnConfiguration_Land){
						// Landscape shows one column, so the grid height is items × row height.
						// Portrait has 3 columns and rounds the rows up: 7 items need 3 rows.
						mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = (mRelationTempVideoData.getChannelList().size() /1) * height;
					}else{
						int tempint = mRelationTempVideoData.getChannelList().size() % 3;
						int heightcnt;
						if(tempint > 0){
							heightcnt = (mRelationTempVideoData.getChannelList().size() / 3) + 1;
						}else{
							heightcnt = (mRelationTempVideoData.getChannelList().size() / 3);
						}
						mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = heightcnt * height;
					}
				} else {
					mRelationVideoAdapter.setDeleteMode(false, false);
					mRelationVideoAdapter.notifyDataSetChanged();
				}
				
				mRelationVideoAdapter
						.setListItemClickListener(new Tab_BoardTypeAdapter.ListItemClickListener() {

							@Override
							public void onPlaylistAddClick(int pos) {
								PlayListAdd_folder_chk(pos,"relationlist");
							}

							@Override
							public void onItemDeleteClick(int pos) {
							}
							@Override
							public void onThumbClick(int pos) {
								if(mRelationVideoData != null && mRelationVideoData.getChannelList() != null){
									RelationNewItem_Play(pos);
								}

							}

						});

				mRelationVideoAdapter
				.setListItemChkListener(new Tab_BoardTypeAdapter.ListItemChkListener() {

					@Override
					public void onCreateItem(int height) {
						// Called with the real row height once a row exists. A single landscape
						// item gets 2.8 row heights.
						if(mScnConfiguration_Land){
							if(mRelationVideoData.getChannelList().size() > 1){
								mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = (mRelationTempVideoData.getChannelList().size() /1) * height;
							}else{
								mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = (int)(height * 2.8f);
							}
						}else{
							int tempint = mRelationTempVideoData.getChannelList().size() % 3;
							int heightcnt;
							if(tempint > 0){
								heightcnt = (mRelationTempVideoData.getChannelList().size() / 3) + 1;
							}else{
								heightcnt = (mRelationTempVideoData.getChannelList().size() / 3);
							}
							mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = heightcnt * height;
						}
					}

				});

			} else {
				showToastMsgUpdate(getString(R.string.main_no_channelList));
			}
		}
		
	}

	/**
	 * Rebuilds the header for the current orientation. The portrait header is always inflated and
	 * added, and in landscape a second header carries the channel info and related grid. It ends
	 * by requesting related videos and the first comment page.
	 */
	private void AddVideoInfo() {

		if (mInfoView_port != null)
			mvideo_videolist_port.removeHeaderView(mInfoView_port);
		if (mInfoView_land != null)
			mvideo_videolist_land.removeHeaderView(mInfoView_land);

		// 세로 화면
		mInfoView_port = LayoutInflater.from(mContext).inflate(
				R.layout.tab_header_videoview_list_port, null);

		mvideo_info_layout = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_info_layout);

		mvideo_channel_row_title = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_title);
		mvideo_channel_row_text = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_text);

		mvideo_channel_row_view_count = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_view_count);

		mvideo_channel_row_report = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_report);
		mvideo_channel_row_like_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_like_btn);
		mvideo_channel_row_like_icon = (ImageView) mInfoView_port
				.findViewById(R.id.video_channel_row_like_icon);
		mvideo_channel_row_like_count = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_like_count);
		mvideo_channel_row_share_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_share_btn);
		mvideo_channel_row_comment_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_btn);
		mvideo_channel_row_comment_count = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_count);
		mvideo_channel_row_playlistadd_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_playlistadd_btn);

		mvideo_channel_row_RelationVideo_line = mInfoView_port
				.findViewById(R.id.video_channel_row_RelationVideo_line);
		mvideo_channel_row_channel_name = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_channel_name);

		mvideo_channel_row_comment_layout = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_layout);
		mvideo_channel_row_comment_userimg = (RoundedImageView) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_userimg);
		mvideo_channel_row_comment_write = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_write);

		mvideo_channel_row_report.setOnClickListener(onItemClickListener);
		mvideo_channel_row_share_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_like_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_playlistadd_btn
				.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_write.setOnClickListener(onItemClickListener);

		if (mvideo_videolist_port != null) {
			mvideo_videolist_port.addHeaderView(mInfoView_port);
		}

		// The channel info and grid come from whichever header matches the orientation.
		if (!mScnConfiguration_Land) {

			mvideo_channel_row_RelationVideo_grid = (GridView) mInfoView_port
					.findViewById(R.id.video_channel_row_RelationVideo_grid);
			mvideo_channel_info_layout = (RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_info_layout);
			mvideo_channel_row_img = (RoundedImageView) mInfoView_port
					.findViewById(R.id.video_channel_row_img);
			mvideo_channel_row_channel_name = (TextView) mInfoView_port
					.findViewById(R.id.video_channel_row_channel_name);
			mvideo_channel_row_subscrbe_btn_y = (RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_row_subscrbe_btn_y);
			mvideo_channel_row_subscrbe_btn_n = (RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_row_subscrbe_btn_n);
			mvideo_channel_info_layout.setVisibility(View.VISIBLE);

		} else {
			// 가로 화면
			mInfoView_land = LayoutInflater.from(mContext).inflate(
					R.layout.tab_header_videoview_list_land, null);
			mvideo_channel_row_RelationVideo_grid = (GridView) mInfoView_land
					.findViewById(R.id.video_channel_row_RelationVideo_grid);
			mvideo_channel_info_layout = (RelativeLayout) mInfoView_land
					.findViewById(R.id.video_channel_info_layout);
			mvideo_channel_row_img = (RoundedImageView) mInfoView_land
					.findViewById(R.id.video_channel_row_img);
			mvideo_channel_row_channel_name = (TextView) mInfoView_land
					.findViewById(R.id.video_channel_row_channel_name);
			mvideo_channel_row_subscrbe_btn_y = (RelativeLayout) mInfoView_land
					.findViewById(R.id.video_channel_row_subscrbe_btn_y);
			mvideo_channel_row_subscrbe_btn_n = (RelativeLayout) mInfoView_land
					.findViewById(R.id.video_channel_row_subscrbe_btn_n);

			mvideo_videolist_land.addHeaderView(mInfoView_land);
			// In landscape the portrait header keeps only its video details; its divider and
			// channel block are hidden.
			mvideo_channel_row_RelationVideo_line.setVisibility(View.GONE);

			((RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_info_layout))
					.setVisibility(View.GONE);

		}

		mvideo_channel_row_img.setOnClickListener(onItemClickListener);
		mvideo_channel_row_channel_name.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_y.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_n.setOnClickListener(onItemClickListener);

		String userid = mChannelItem.getUserId();
		// The icon path is built from the user id's first and second characters, then the id
		// itself: "ab12" gives ".../a/b/ab12/logo_s.gif". The id needs at least two characters.
		String channeliconimg = "http://img.example/_channel_img/"
				+ userid.substring(0, 1)
				+ "/"
				+ userid.substring(1, 2)
				+ "/"
				+ userid + "/logo_s.gif";

		mAq.id(mvideo_channel_row_img).image(channeliconimg,
				memCache, fileCache, 0, R.drawable.img_mych, null,
				R.anim.fade_in_300);

		// Without login data, the default avatar is shown.
		try {
			mAq.id(mvideo_channel_row_comment_userimg).image(
					LoginDataManager.getInstance().getLoginData(this)
							.getThumbImg(), memCache, fileCache, 0,
					R.drawable.img_mych, null, R.anim.fade_in_300);
		} catch (Exception e) {

			mvideo_channel_row_comment_userimg
					.setImageResource(R.drawable.img_mych);

		}

		mvideo_channel_row_title.setText(mChannelItem.getTitle());
		// Shows the formatted count, the R.string.videoview_cnt text, a middle dot and the passing
		// time.
		mvideo_channel_row_view_count.setText(Utils.getNumberValue(mChannelItem
				.getViewCount()) + " "+getResources().getString(R.string.videoview_cnt)+"  \u00b7  "
				+ mChannelItem.getPassingTime());
		try {
			mvideo_channel_row_like_count.setText("" + mChannelItem.getVoteCnt());
		} catch (Exception e) {
			mvideo_channel_row_like_count.setText("0");
		}
		try {
			mvideo_channel_row_comment_count.setText(""
					+ mChannelItem.getCommentData().getTotalCnt());
		} catch (Exception e) {
			mvideo_channel_row_comment_count.setText("0");
		}

		try {
			mvideo_channel_row_channel_name.setText(mChannelItem.getChannelName());
		} catch (Exception e) {
		}

		if (mChannelItem.isSubscribe()) {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}

		if (mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
		} else {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
		}

		String loginuserId = LoginDataManager.getInstance().getLoginData(this)
				.getUserId();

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
	 * Plays the item at pos if its adult check is "0" and its URL is neither empty nor "null".
	 * Otherwise it steps in direction value (1 or -1) until it reaches a playable item or an edge:
	 * with items 4 and 5 unplayable, pos 4 going forward tries 5, then plays 6. Each level that
	 * does not return early then calls getNextPlayListPage.
	 */
	private void PlayListVideoStateChk(int pos, int value) {

		// Playlist items always start from 0.
		mplayerPosition = 0;

		if (mPlayListVideoData.getVideoList().get(pos).getAdultChkAge()
				.equals("0")
				&& !mPlayListVideoData.getVideoList().get(pos).getVodUrl()
						.equals("")
				&& !mPlayListVideoData.getVideoList().get(pos).getVodUrl()
						.equals("null")) {

			if (mPlayListVideoData != null
					&& mPlayListVideoData.getVideoList() != null) {

				mPlayVideoIndex = pos;
				NewItem_PlayStart(mPlayListVideoData.getVideoList().get(pos), 0);
				mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
				mPlayListAdapter.notifyDataSetChanged();

			} else {
				showToastMsgUpdate("플레이할 아이템이 없습니다");
			}
		}

		else {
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

	/**
	 * Playing a related video leaves playlist mode. With the playlist values cleared,
	 * NewItem_PlayStart hides the playlist and ShowMenuView hides prev/next.
	 */
	private void RelationNewItem_Play(int pos) {
		mPlaylistChUserId = null;
		mPlaylistFolderId = null;
		mPlaylistFolderName = null;
		mPlaylistlisttype = null;
		if (mRelationVideoData != null && mRelationVideoData.getChannelList() != null) {
			NewItem_PlayStart(mRelationVideoData.getChannelList().get(pos), 0);
		} else {
			showToastMsgUpdate("플레이할 아이템이 없습니다");
		}
	}

	/**
	 * Starts a new item: resets per-item flags, removes any ad, checks the item and clears comment
	 * and related data. It then picks the VOD URL from the resolution list, sizes the layout,
	 * updates playlist controls, and starts playback, the header and the details request.
	 */
	private void NewItem_PlayStart(ChannelListItem item, long playposition) {
		misReplay = false;
		mSendRecentchk = false;
		mSendAniLogChk = false;
		mADViewCnt = 0;

		// Any ad still loading or playing for the previous item is stopped.
		if (mADPLayoutBase != null && mPrismADLayout != null) {
			mPrismADLayout.forceStop();
			mPrismADLayout = null;
		}
		if (mADPLayoutBase != null && mDawinPlayer != null) {
			mDawinPlayer.destroy();
			mDawinPlayer = null;
		}
		// An item played without an ad must not find the old ad's container (onPrepared pauses
		// the video while it is visible).
		if (mADPLayoutBase != null) {
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}

		mvideo_dataloading_land.setVisibility(View.VISIBLE);
		mvideo_dataloading_port.setVisibility(View.VISIBLE);

		if (item != null) {
			// Adult-restricted, deleted or still-encoding items show a toast and do not replace
			// mChannelItem.
			if (item.getAdultChkAge().equals("0")) {
				if (item.getVodUrl().equals("")) {
					showToastMsgUpdate(getString(R.string.channel_view_delete));
					return;
				}

				if (item.getStatus().equals("30002")) {
					showToastMsgUpdate(getString(R.string.channel_view_encoding));
					return;
				}

				// Comment and related data belong to the previous item, so they are dropped before
				// AddVideoInfo reloads them.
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

				mChannelItem = item;
				// "none" means there is no resolution map, and the current VOD URL is kept. A
				// value longer than 7 characters counts as a usable URL. Lookup tries the
				// preferred resolution, then 720, 480, 336 and 240. A missing key reads as an empty
				// string and is skipped.
				if (!mChannelItem.getVodUrlList().equals("none")) {
					try {
						JSONObject jobject = new JSONObject(
								mChannelItem.getVodUrlList());
						// Example: with PLAYER_RESOL "480", an empty "480" entry and a URL under
						// "720", the 720 URL is selected.
						if (jobject.optString(PandoraPlusApplication.PLAYER_RESOL)
								.length() > 7) {
							mChannelItem
									.setVodUrl(jobject
											.getString(PandoraPlusApplication.PLAYER_RESOL));
						} else if (jobject.optString("720").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("720"));
						} else if (jobject.optString("480").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("480"));
						} else if (jobject.optString("336").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("336"));
						} else if (jobject.optString("240").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("240"));
						}

					} catch (JSONException e) {
					}
				}

				mplayerPosition = playposition;

				// Re-applied so the box matches the new item's video type.
				if (mScreenReseze_full) {
					setScreenResize(true);
				} else {
					setScreenResize(false);
				}

				if (mPlaylistChUserId != null && mPlaylistFolderId != null
						&& mPlaylistFolderName != null) {
					mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					UpdatePlayListInfo();
					// Playlist mode shows the playlist in place of the info list.
					mvideo_videolist.setVisibility(View.GONE);
				} else {
					mvideo_playlist_info_layout.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.GONE);
				}

				if (mPlayListVideoData != null) {
					mvideo_prev_img.setEnabled(true);
					mvideo_next_img.setEnabled(true);

					if (mPlayVideoIndex == 0) {
						mvideo_prev_img
								.setImageResource(R.drawable.t_btn_play_prev_off);
					} else {
						mvideo_prev_img
								.setImageResource(R.drawable.t_btn_play_prev_on);
					}
					if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
						mvideo_next_img
								.setImageResource(R.drawable.t_btn_play_next_on);
					} else {
						mvideo_next_img
								.setImageResource(R.drawable.t_btn_play_next_off);
					}
				}
				// VideoPlayChk starts playback or the ad lookup before the header is rebuilt;
				// getVodInfo then fills in the body and counts.
				UpdateVideoInfo();
				VideoPlayChk();
				AddVideoInfo();
				getVodInfo();

			} else {
				showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
			}
		}
	}

	/**
	 * Finds the target video in the playlist, the related list or the playing item, then shows the
	 * folder dialog. The tapped folder row's tag is the folder id passed to addPlaylist. Positions
	 * past the end of the list do nothing, and unknown types show the error toast.
	 */
	private void PlayListAdd_folder_chk(int pos, String itemtype) {
		if (isLoginChk()) {

			if (itemtype.equals("playlist")) {
				if (mPlayListVideoData != null
						&& mPlayListVideoData.getVideoList() != null
						&& mPlayListVideoData.getVideoList().size() > pos) {

					// Deleted videos are refused.
					if (mPlayListVideoData.getVideoList().get(pos).getVodUrl()
							.equals("")) {
						showToastMsgUpdate(getString(R.string.channel_view_delete));
						return;
					}

					final String prgId = mPlayListVideoData.getVideoList()
							.get(pos).getPrgId();
					final String chuserid = mPlayListVideoData.getVideoList()
							.get(pos).getUserId();

					// One dialog is reused, and its click listener is replaced on each call so it
					// targets the latest video.
					if (mPlayFolderListDialog == null) {
						mPlayFolderListDialog = new PlayFolderListDialog(this);
					}
					mPlayFolderListDialog
							.setItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									addPlaylist(prgId, view.getTag().toString(),
											chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
					mPlayFolderListDialog.show();

				}
			} else if (itemtype.equals("relationlist")) {
				if (mRelationVideoData != null
						&& mRelationVideoData.getChannelList() != null
						&& mRelationVideoData.getChannelList().size() > pos) {

					if (mRelationVideoData.getChannelList().get(pos).getVodUrl()
							.equals("")) {
						showToastMsgUpdate(getString(R.string.channel_view_delete));
						return;
					}

					final String prgId = mRelationVideoData.getChannelList()
							.get(pos).getPrgId();
					final String chuserid = mRelationVideoData.getChannelList()
							.get(pos).getUserId();

					if (mPlayFolderListDialog == null) {
						mPlayFolderListDialog = new PlayFolderListDialog(this);
					}
					mPlayFolderListDialog
							.setItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									addPlaylist(prgId, view.getTag().toString(),
											chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
					mPlayFolderListDialog.show();

				}
			} else if (itemtype.equals("item")) {
				if (mChannelItem != null) {

					final String prgId = mChannelItem.getPrgId();
					final String chuserid = mChannelItem.getUserId();

					if (mPlayFolderListDialog == null) {
						mPlayFolderListDialog = new PlayFolderListDialog(this);
					}
					mPlayFolderListDialog
							.setItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									addPlaylist(prgId, view.getTag().toString(),
											chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
					mPlayFolderListDialog.show();

				}
			} else {
				showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
			}

		}
	}
	
	/**
	 * Paints the surface black with a temporary EGL context. A window surface is made current,
	 * cleared to opaque black and swapped to the screen; then the surface, context and display are
	 * torn down.
	 */
	private void clearSurface(final Surface surface) {		

	     EGL10 egl = (EGL10) EGLContext.getEGL();

	     EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	     egl.eglInitialize(eglDisplay, null);

	     // 8-bit RGBA config that supports OpenGL ES 2.
	     int[] configAttribs = {
	         EGL10.EGL_RED_SIZE, 8, 
	         EGL10.EGL_GREEN_SIZE, 8,
	         EGL10.EGL_BLUE_SIZE, 8,
	         EGL10.EGL_ALPHA_SIZE, 8,
	         EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	         EGL10.EGL_NONE, 0,
	         EGL10.EGL_NONE  };

	     EGLConfig[] configs = new EGLConfig[1];

	     int[] configCount = new int[1];

	     // Only the first matching config is requested and used.
	     egl.eglChooseConfig(eglDisplay, configAttribs, configs, configs.length, configCount);

	     EGLConfig config = configs[0];

	     int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };

	     EGLContext context = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, attrib_list);

	     int[] surfaceAttribs = {EGL10.EGL_NONE};

	     EGLSurface eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surface, surfaceAttribs);

	     // The context must be current on the window surface for glClear to reach it.
	     egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, context);

	     GLES20.glClearColor ( 0.0f, 0.0f, 0.0f, 1.0f );

	     GLES20.glClear ( GLES20.GL_COLOR_BUFFER_BIT );

	     // Swapping the buffers puts the black frame on screen.
	     egl.eglSwapBuffers(eglDisplay, eglSurface);

	     egl.eglDestroySurface(eglDisplay, eglSurface);

	     // Unbinds before destroying the context, so it is no longer current on this thread.
	     egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

	     egl.eglDestroyContext(eglDisplay, context);

	     egl.eglTerminate(eglDisplay);
	 }
	
	
	/**
	 * Milliseconds to "HH:MM:SS": 3723000 gives "01:02:03".
	 */
	public String GetTimeFormat(long runtime) {
		long duration = Long.parseLong(String.valueOf(runtime)) / 1000;
		long hours = duration / 3600;
		long minutes = (duration - (hours * 3600)) / 60;
		long seconds = duration - (hours * 3600 + minutes * 60);
		
		String reutrnvalue = "00:00:00";
		
		try {				
			if(hours>0){
				reutrnvalue = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			}else{
				reutrnvalue = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			}
		} catch (Exception e) {
			
		}			
		
		return reutrnvalue;
	}
	
	/**
	 * Milliseconds to minutes and seconds, with no hours: 65000 gives "01:05", 600000 gives
	 * "10:00" and 3723000 gives "62:03".
	 */
	public String GetTimeFormat2(long runtime) {
		long duration = Long.parseLong(String.valueOf(runtime)) / 1000;
		long minutes = (duration) / 60;
		long seconds = duration - (minutes * 60);
		
		String reutrnvalue = "00:00";
		
		try {				
			
			// Minutes above 9 are printed without zero padding.
			if(minutes>9){
				reutrnvalue = String.format("%d:%02d", minutes, seconds);
			}else{
				reutrnvalue = String.format("%02d:%02d", minutes, seconds);
			}
		} catch (Exception e) {
			
		}			
		
		return reutrnvalue;
	}

	/**
	 * Converts "H:M:S" or "M:S" to seconds: "12:34" gives 754 and "1:02:03" gives 3723. Any
	 * failure, such as a single field or null input, returns 0.
	 */
	public int GetTimeSecond(String RunTime){
		int reutrnvalue = 0;
		int sec = 0;
		int min = 0;
		int hour = 0;
		
		try {				
			
			// The tokenizer skips empty fields, so "1::2" reads as two fields.
			ArrayList<String> timelist = getToken(RunTime,":");
			
			if(timelist.size()==3){
				hour = Integer.valueOf(timelist.get(0))*3600;
				min = Integer.valueOf(timelist.get(1))*60;
				sec = Integer.valueOf(timelist.get(2));				
			}else{
				hour = 0;
				min = Integer.valueOf(timelist.get(0))*60;
				sec = Integer.valueOf(timelist.get(1));	
			}
			
			reutrnvalue = hour+min+sec;
			
		} catch (Exception e) {
			
		}			
		
		return reutrnvalue;
	}
	
	/**
	 * Splits on any of the delimiter characters and drops empty tokens.
	 */
	public ArrayList<String> getToken(String data,String tokenring){
	    StringTokenizer token = new StringTokenizer(data,tokenring);
	    ArrayList<String> list = new ArrayList<String>();
	    while(token.hasMoreTokens()){
	        list.add(token.nextToken());
	    }
	    return list;
	}
	
	/**
	 * hideStatusBar and showStatusBar set or clear only the window's fullscreen flag.
	 */
	public void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	public void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// Paging restarts at page 1 so the reload begins from the first page.
		if (requestCode == REQUEST_COMMENT_WRITE){//댓글
			// Any result from the write screen, including a cancel, reloads the list.
			if (mCommentData != null)
				mCommentData.getCommentList().clear();
			mCommentListPage = 1;
			mCommentData = null;
			getCommentDataList();
		}else if(requestCode == 121212){		
			
			if (data != null) {
				// Request 121212 carries the new comment count in "commentcnt", which is stored on
				// the item.
				mChannelItem.setMentCnt(data.getExtras().getInt("commentcnt"));	
				UpdateVideoInfo();
			}
		}
		
		
	}
	
	/**
	 * Sends the ad log once per item in the background: cnt type-"1" events scaled by duration,
	 * then one type-"3" event and an analytics event. A 12-minute video sends 2 type-"1" events.
	 */
	private void SendADLog(){
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... arg0) {
								
				if(mSendAniLogChk==false){					
					if(mPlayer!=null){
						// The flag is set here, before sending, so a failed send is not retried
						// for this item.
						mSendAniLogChk = true;
					}else{
						return null;
					}
					
					try {
						
						final long duration = mPlayer.getDuration();
						// the longer the video, the more ad logs are sent
						int cnt=0;
						// Under 10 min gives 1, under 15 min 2, under 20 min 3, under 25 min 4,
						// and otherwise 5.
						if(duration<1000*60*10){
							cnt = 1;
						}else if(duration<1000*60*15){
							cnt = 2;
						}else if(duration<1000*60*20){
							cnt = 3;
						}else if(duration<1000*60*25){
							cnt = 4;
						}else{
							cnt = 5;
						}
						
						String device = "3";
						String chuserid = mChannelItem.getUserId();
						String prgid = mChannelItem.getPrgId();
						String grpid = mChannelItem.getAniBander();
						
						for (int a = 0; a < cnt; a++) {
							try {
								new RequestVideoADLogResult(Tab_VideoDetailExoActivity_new.this).send("1",device,chuserid,prgid,grpid);
							} catch (JSONException e) {
								e.printStackTrace();
								// A JSON error stops the loop early.
								break;
							}
						}
						try {
							new RequestVideoADLogResult(Tab_VideoDetailExoActivity_new.this).send("3",device,chuserid,prgid,grpid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Android_Plus")
						.setAction("Ani_AD")
						.setLabel(String.format("%s_%s", prgid,grpid)).build());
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
	 * Records the item as recently viewed, once per item. '#' is stripped from rId, and the hit
	 * flag is "1" unless the start offset was above 3000 ms.
	 */
	private void RecentAdd(){
		if(mSendRecentchk==false){
			mSendRecentchk = true;
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				
				@Override
				protected String doInBackground(String... arg0) {
					String prgId = mChannelItem.getPrgId();
					String UserId = mChannelItem.getUserId();
					String LoginId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
					String rId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getrId();
					String vide_quality = Utils.getVideoQuality(mChannelItem.getVodUrl());
					rId = rId.replace("#", "");
					
                    String recent = "1";
					String hit = "1";
					// A resumed start, such as one at 60000 ms, is sent as hit "0".
					if(mplayerPosition>3000){
						hit = "0";
					}
					
					try {
						new RequestRecentAdd(Tab_VideoDetailExoActivity_new.this).add(LoginId, UserId, prgId, rId, vide_quality,mInflow_type,mCallView_type,recent,hit,mADViewCnt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Android_Plus")
					.setAction("Recent")
					.setLabel(String.format("%s_%s", mInflow_type,mCallView_type)).build());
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
	 * Opens the uploader's channel. The inflow type follows the item's source code: mn003 for any
	 * unlisted code and mn001 when the code is missing.
	 */
	private void ChannelClick() {

		if (mChannelItem != null) {
			String userId = mChannelItem.getUserId().toString();
			String chuserthumb = mChannelItem.getUserThumb();
			String chnickname = mChannelItem.getNickName();
			String chname = mChannelItem.getChannelName();
			
			Intent i = new Intent(this, Tab_ChannelViewActivity.class);

			i.putExtra("chUserId", userId);
			i.putExtra("chuserthumb", chuserthumb);
			i.putExtra("chnickname", chnickname);
			i.putExtra("chname", chname);	
			
			try{
				if(mChannelItem.getPrgSourceCode().equals("mn001")){
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
				}else if(mChannelItem.getPrgSourceCode().equals("mn002")){
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
				}else{
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
				}		
					
			}catch(Exception e){
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			}
			
			
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);			
			
		}
	}

	/**
	 * Flips the subscription in the UI at once and mirrors it on playlist items from the same
	 * channel. Both buttons stay disabled until the request finishes.
	 */
	public void SubscribeChannel() {

        String chUserId;
		if(isLoginChk())
		{
			boolean SubscribeBool = false;
			
			chUserId = mChannelItem.getUserId();
			if(mChannelItem.isSubscribe()){

                mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
                mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);

                mChannelItem.setSubscribe(false);

				SubscribeBool = false;
			}else{
                mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
                mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);

                mChannelItem.setSubscribe(true);

				SubscribeBool = true;
			}

			// Playlist rows from the same uploader get the new state.
			if(mPlaylistChUserId!=null&&mPlaylistFolderId!=null&&mPlaylistFolderName!=null&&mPlayListVideoData!=null){
                for (int i = 0; i < mPlayListVideoData.getVideoList().size(); i++) {
                    if (mPlayListVideoData.getVideoList().get(i).getUserId() != null) {
                        if (mPlayListVideoData.getVideoList().get(i).getUserId().equals(chUserId)) {
                            mPlayListVideoData.getVideoList().get(i).setSubscribe(SubscribeBool);
                        }
                    }
                }
			}			

			// Disabled until the request returns, so taps cannot overlap.
			mvideo_channel_row_subscrbe_btn_y.setEnabled(false);
			mvideo_channel_row_subscrbe_btn_n.setEnabled(false);
			
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				private boolean result;
				
				@Override
				protected String doInBackground(String... arg0) {
					
					String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
					String chUserId = mChannelItem.getUserId();
					
					try {
						result = new RequestSubscribe(Tab_VideoDetailExoActivity_new.this).subscribe(userId, chUserId);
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
	 * Blue hashtag link style with no underline and a transparent background. The click action is
	 * supplied where the span is created.
	 */
	private class ClickableString extends ClickableSpan
	{
		@Override
		public void updateDrawState(TextPaint ds)
		{
			//색상지정(글자색, 글자배경색)
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			//밑줄삭지(true면 밑줄 생김)
			ds.setUnderlineText(false);
		}            
		
		@Override
		public void onClick(View widget)
		{


		}
	}
	
	/**
	 * Shows the full body and tags with clickable hashtags, replacing the cut text and its "more"
	 * link.
	 */
	private void onMoreClick() {

		if (mChannelItem != null) {


			if (mChannelItem.getBody() != null) {
				String body = mChannelItem.getBody();
				body = body + "\n\n" + mChannelItem.getHashTag();

				SpannableString ss = new SpannableString(body);

				final Pattern hashtag = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)");
				final Matcher hashtagMatcher = hashtag.matcher(body);

				while (hashtagMatcher.find() == true) {
					ClickableSpan clickableSpan = new ClickableString() {
						@Override
						public void onClick(View widget) {
							// gets the text view
							TextView tv = (TextView) widget;
							// gets the spanned text of the text view
							Spanned s = (Spanned) tv.getText();
							// gets the start of the span
							int start = s.getSpanStart(this);
							// gets the end of the span
							int end = s.getSpanEnd(this);

							LogUtil.d(""+s.subSequence(start, end));

							// opens the search screen for the clicked hashtag
							Intent i = new Intent(mContext,SearchActivity2.class);
							i.setData(Uri.parse(s.subSequence(start, end).toString()));

							i.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							mContext.startActivity(i);

						}
					};
					// 0x12 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, the same flag used in
					// VideoDataUpdate.
					ss.setSpan(clickableSpan, hashtagMatcher.start(), hashtagMatcher.end(), 0x12);
				}	
				
				
				mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
				mvideo_channel_row_text.setText(ss);


			}
		}
	}
	
	/**
	 * Adds a video to a folder in the background: 901 means success, 902 already present, and
	 * anything else shows an error.
	 */
	private void addPlaylist(final String prgId,final String folderid,final String chuserid) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private int result;
			@Override
			protected String doInBackground(String... arg0) {
				String userId = LoginDataManager.getInstance()
						.getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
				try {
					result = new RequestPlaylistVdieoAdd(Tab_VideoDetailExoActivity_new.this)
							.addPlaylistVideo(userId, folderid, chuserid, prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result1) {
				super.onPostExecute(result1);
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
     * Sends the stream-load log. The format arguments fill the query string in order, with the app
     * version stripped of dots, the quality taken from the URL, and the network type.
     */
    private void SendStreamLoadLog(){
		String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&network=%s&UILang=%s&playType=%s&type=%s&referer=%s";		
		String ParamValue = String.format(StreamLog, "android_a",android.os.Build.VERSION.RELEASE,Utils.getLogAppVersion(this).replace(".",""),Utils.getCountry(),"ld",Utils.getVideoQuality(mChannelItem.getVodUrl()), mChannelItem.getPrgId() ,mChannelItem.getUserId() ,Utils.isNetWifi(this),Utils.getLogLanguageCode(),"Video","main",mChannelItem.getPrgSourceCode());
		new LogTask(ParamValue,this).execute();
	}

	/**
	 * Sends the stream error log with the position bucketed: under 30 s is 0, 30–60 s 1, 1–2 min
	 * 2, 2–3 min 3, 3–5 min 4, 5–10 min 5, 10–15 min 6, 15–20 min 7, 20–30 min 8, 30–40 min 9, and
	 * 40 min or more 100. Failures are ignored.
	 */
	private void SendStreamErrorLog(long runtime){
		int runtime_type = 0;

		if(runtime < 30000){
			runtime_type = 0;
		}
		else if(runtime >= 30000 && runtime < 60000 ){
			runtime_type = 1;
		}
		else if(runtime >= 60000 && runtime < 120000 ){
			runtime_type = 2;
		}
		else if(runtime >= 120000 && runtime < 180000 ){
			runtime_type = 3;
		}
		else if(runtime >= 180000 && runtime < 300000 ){
			runtime_type = 4;
		}

		else if( runtime >= 300000 && runtime < 600000 ){
			runtime_type = 5;
		}
		else if( runtime >= 600000 && runtime < 900000 ){
			runtime_type = 6;
		}
		else if( runtime >= 900000 && runtime < 1200000 ){
			runtime_type = 7;
		}
		else if( runtime >= 1200000 && runtime < 1800000 ){
			runtime_type = 8;
		}
		else if( runtime >= 1800000 && runtime < 2400000 ){
			runtime_type = 9;
		}
		else if( runtime >= 2400000){
			runtime_type = 100;
		}

		try {
			String StreamLog = "stream?device=%s&pay=%s&type=%s&cate1=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&Mnc=%s&network=%s&UILang=%s&playType=%s&runtime=%s&guid=%s&gubun=%s";
			String ParamValue = String.format(StreamLog, "android_a", "f", "channel", "", "pe", Utils.getVideoQuality(mChannelItem.getVodUrl()), mChannelItem.getPrgId(), mChannelItem.getUserId(), "0", Utils.isNetWifi(mContext), Utils.getLogLanguageCode(), "Video", String.valueOf(runtime_type), Utils.getUniqueDeviceId_Log(mContext), "app");
			new LogTask(ParamValue, mContext).execute();
		} catch (Exception e) { }
	}
    
    /**
     * Offers three share paths for the playing item, and each one dismisses the dialog once it has
     * started.
     */
    private void ShareItem(){
    	if(mChannelItem != null){
        	final ShareNewDialog dialog;
            dialog = new ShareNewDialog(this);
            dialog.setShareDialogClickListener(new ShareNewDialog.ShareDialogListener() {
            	@Override
            	public void onFacebookShare(Dialog shareDialog)
            	{
            		if (mChannelItem != null)
            		{
            			Intent intent = new Intent(Tab_VideoDetailExoActivity_new.this, FacebookShareActivity.class);
            			intent.putExtra("data", mChannelItem);
            			startActivity(intent);
            			HashMap<String, String> param = new HashMap<String, String>();
            			param.put("type", "facebook");
            			dialog.dismiss();
            		}
            	}

            	@Override
            	public void onKakaoShare(Dialog shareDialog)
            	{
            		if (mChannelItem != null)
            		{
            			kakaoShare(mChannelItem);
            			dialog.dismiss();
            		}
            	}

            	@Override
            	public void onURLCopy(Dialog shareDialog)
            	{
            		if (mChannelItem != null)
            		{
            			// Copies a link that PandoraPlus.getURL builds from the uploader id and
            			// prgId.
            			String urlPrgId = mChannelItem.getUserId();
            			String urlContentId = mChannelItem.getPrgId();
            			String address = PandoraPlus.getURL(urlPrgId, urlContentId);
            			new ClipboardManager().copyToClipboard(Tab_VideoDetailExoActivity_new.this, address);    			
            			dialog.dismiss();
            		}
            	}
            });
            dialog.show();
        }
    }
    
    /**
     * Fetches a share key in the background, then builds a message with the title, a 300×200
     * thumbnail and a web button linking to the item with the key.
     */
    private void kakaoShare(final ChannelListItem item) {
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){
    		String key;
    		@Override
    		protected String doInBackground(String... params) 
    		{
    			String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
    			try
    			{
    				key = new RequestShareKey(Tab_VideoDetailExoActivity_new.this).getKey(item.getPrgId(), userId, item.getUserId());
    			}
    			catch (JSONException e)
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
    				KakaoLink link = KakaoLink.getKakaoLink(Tab_VideoDetailExoActivity_new.this);
    				KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();
    				builder.addText(item.getTitle());
    				builder.addImage(item.getVodThumb(), 300, 200);
    				builder.addWebButton("영상 보러가기", PandoraPlus.getURL(item.getUserId(), item.getPrgId(), key));
    				link.sendMessage(builder.build(), Tab_VideoDetailExoActivity_new.this);
    			} catch (KakaoParameterException e) {
    				e.printStackTrace();
    			}

    		}
    	};
    	task.execute("");
    }
    
    private void likeItem()
    {
		int cnt = mChannelItem.getVoteCnt();
		// Tapping only ever turns the like on. A tap while already liked sends nothing: LikesBtn
		// toggles, so it would take the like back.
		if (mChannelItem.isUserLike() == false) //보고싶어요
		{
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
			mChannelItem.setUserLike(true);
			cnt++;
			mChannelItem.setVoteCnt(cnt);
		}
		else
		{
			return;
		}
		
		mvideo_channel_row_like_count.setText(cnt+"");
		// Drops earlier pending messages, so a burst of taps within 500 ms sends a single request.
		likeHandler.removeCallbacksAndMessages(null);

        Message msg = new Message();
        likeHandler.sendMessageDelayed(msg,500);
    }
    
    /**
     * Sends the video like in the background using the upload user id. It passes "0" in the
     * argument where a comment like passes its comment id.
     */
    class LikeHandler implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d(" user want like = " + mChannelItem.isUserLike());

            PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>()
            {
                @Override
                protected String doInBackground(String... params)
                {
                    String contentId = mChannelItem.getPrgId();
                    String chuserid = mChannelItem.getUploadUserId();
                    String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();

                    try
                    {
                        new RequestLike(Tab_VideoDetailExoActivity_new.this).like(contentId, userId, chuserid, "0");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{msg.what + ""});
            LogUtil.d("좋아요 날림");
            return true;
        }
    }
    
	  /**
	   * Runs 1 s after the last tap at a position. If the like state equals the one recorded
	   * before the series, nothing is sent; otherwise the comment like is sent. Either way the
	   * series ends and the current state is recorded.
	   */
	  class commentLikeHandler implements Handler.Callback
	    {
	        @Override
	        public boolean handleMessage(Message msg)
	        {   
	        	// The Boolean from map is unboxed for the comparison. Commentlike stores an entry
	        	// before posting, so the entry is present.
	        	if(map.get(msg.what) == mCommentData.getCommentList().get(msg.what).isUserLike())
	        	{
	        		LogUtil.d("이전과 똑같으니 무시");
	        	}
	        	else
	        	{
	        		PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>()
			        {
			            @Override
			            protected String doInBackground(String... params)
			            {   
			            	try
			            	{
				                int index = Integer.valueOf(params[0]);
				                CommentListItem item = mCommentData.getCommentList().get(index);
				                String contentId = mChannelItem.getPrgId();
				                String chuserid = mChannelItem.getUserId();
				                String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
				                String mentId = item.getMentId();
				    		
				                try
				                {
				                    new RequestLike(Tab_VideoDetailExoActivity_new.this).like(contentId, userId, chuserid, mentId);
				                }
				                catch (JSONException e)
				                {
				                    e.printStackTrace();
				                }
			            	}
			            	catch( Exception e )
			            	{
			            		LogUtil.e("CommentLike error");
			            	}
			                return null;
			            }
	
			            @Override
			            protected void onPostExecute(String result)
			            {
			                super.onPostExecute(result);
			            }
			        };
			        // The position travels as the task parameter and is parsed back in
			        // doInBackground.
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{String.valueOf(msg.what)});
			        LogUtil.d("좋아요 날림");
	        	}	        	
	        	beforeLikePos = -1;
	        	map.put(msg.what, mCommentData.getCommentList().get(msg.what).isUserLike());
	            return true;
	        }
	    }

	    /**
	     * Fits a video of the given size into a box while keeping its aspect ratio. Example: for a
	     * 1286×720 box and a 1280×720 video, width 1286 gives height 723, which exceeds 720, so
	     * the result is 1280×720.
	     */
	    private int[] getVideoScreenSize(int videowidth,int videoheight,int screenwidth,int screenheight){
	    	int[] returnvalue = {0,0,};  // returnvalue, 0 = width, 1 = height	    	
	    	float ratiovideowidth = (float) videowidth / (float) videoheight;  // 가로가 긴경우 >1, 세로가 긴경우에는 < 1
	    	float ratiovideoheight = (float) videoheight / (float) videowidth; // 가로가 긴경우 <1, 세로가 긴경우  >1
	    	float ratioscreen = (float) screenwidth / (float) screenheight;
	    	// Landscape boxes fit wide videos by width first, clamped to the height; tall and
	    	// square videos fill the height.
	    	if ( ratioscreen > 1 ) {  // 화면이 가로가 넓직한 경우
	    		if ( ratiovideowidth > 1 ) {  // 동영상역시 가로로 넓
	    			returnvalue[0] = screenwidth;
	    			returnvalue[1] = (int) ((float)returnvalue[0] * ratiovideoheight );
	    			if ( returnvalue[1] > screenheight ) {  // 세로가 화면 높이를 넘어서버리면,
	    				returnvalue[0] = (int) ((float)screenheight * ratiovideowidth );
	    				returnvalue[1] = screenheight;
	    			}
	    		}
	    		else if ( ratiovideowidth < 1 ) {  // 동영상은 세로로 긴 경우
	    			returnvalue[0] = (int) ((float)screenheight * ratiovideowidth);
	    			returnvalue[1] = screenheight;
	    		}
	    		else {		// 동영상 정사각형, 세로 100% 맞추기
	    			returnvalue[0] = (int) ((float)screenheight * ratiovideowidth);
	    			returnvalue[1] = screenheight;
	    		}
	    		
	    	}
	    	else if ( ratioscreen <= 1 ) {		// 화면이 세로가 긴 경우,
	    		// Portrait boxes fit wide and square videos to the width, and tall videos to the
	    		// height, clamped to the width.
	    		if ( ratiovideowidth > 1 ) {  // 동영상은 가로로 긴 경우,
	    			// 가로 너비 맞추기
	    			returnvalue[0] = screenwidth;
	    			returnvalue[1] = (int) ((float)returnvalue[0] * ratiovideoheight );
	    		}
	    		else if ( ratiovideowidth < 1 ) {  // 동영상은 세로로 긴 경우,
	    			returnvalue[0] = (int) ((float)screenheight * ratiovideowidth);
	    			returnvalue[1] = screenheight;
	    			if ( returnvalue[0] > screenwidth ) {  // 가로가 화면 넓이를 넘어서버리면,
	    				returnvalue[0] = screenwidth;
	    				returnvalue[1] = (int) ((float)screenwidth * ratiovideoheight );
	    			}
	    		}
	    		else {		// 정사각형, 가로 100% 맞추기
	    			returnvalue[0] = screenwidth;
	    			returnvalue[1] = (int) ((float)returnvalue[0] * ratiovideoheight);
	    		}
	    	}
	    	return returnvalue;
	    }

	    /**
	     * Stores the decoded size and fits the surface into the current base box.
	     */
	    @Override
	    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
	    	mVideoWidth = width;
        	mVideoHeight = height;
        	int[] window = getVideoScreenSize(mVideoWidth , mVideoHeight , mvideo_videoviewbase.getLayoutParams().width , mvideo_videoviewbase.getLayoutParams().height);
        	 msurfaceView.getLayoutParams().width = window[0];
        	 msurfaceView.getLayoutParams().height = window[1];
        	 msurfaceView.requestLayout();
	    }
    
    
	//*************************** Pre-Roll 광고 설정 * 시작 *********************************//	
	private void showPrismAD() {
		// The ad container is looked up once and reused.
		if( mADPLayoutBase == null ){
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		}
		mADPLayoutBase.setVisibility(View.VISIBLE);
		// The ad view is the full display width at 16:9 and is created once per ad.
		if (mPrismADLayout == null) {
			mPrismADLayout = new PrismADPLayout(this);
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        int Width = displayMetrics.widthPixels;
	        int Height = displayMetrics.widthPixels/16*9;
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width,Height);
			mPrismADLayout.setLayoutParams(params);
			
		}
		mADPLayoutBase.addView(mPrismADLayout);
		mPrismADLayout.setVisibility(View.VISIBLE);
		
		String VASTtag = "http://adserver.example/mobile_a/vod/preroll/?filetype=xml";
		String channel ="";
		String category = mChannelItem.getVideo_cateid();
		String IP = "";
		String country = "KR";
		String browser ="";
		
		// Request URL: the fixed tag plus channel, category from the item, IP, country "KR" and
		// browser, most of them left empty.
		String callAdURL = VASTtag + "&channel=" + channel
				+ "&category=" + category
				+ "&IP=" + IP
				+ "&country=" + country
				+ "&browser=" + browser;
		boolean isAutoPlay = true;
		boolean isAdFinishShowPoster = false;
		String adType = "preroll";
		
		String durationText = "%d초 후에 광고를 건너뛸 수 있습니다";
		String skipText = "SKIP";
		
		mPrismADLayout.setSkipView(R.layout.layout_skip, R.id.adplayout_tv_duration, durationText, skipText, "on");
		mPrismADLayout.setSkipViewMargin(0, 0, 0, 12);
		
		mPrismADLayout.setDelayTime(4000);
		mPrismADLayout.setBufferingCount(4);
		
		mPrismADLayout.setVideoView(false);
		// From here the listener takes over, and its terminal events call hidePrismAD.
		mPrismADLayout.requestAd(callAdURL, isAutoPlay, isAdFinishShowPoster, mPrismADPLayoutListener, adType);
	}
	
	/**
	 * Removes the ad and, if an ad view existed, plays the main video through PlayMovie. A player
	 * that is already ready but not playing is started.
	 */
	private void hidePrismAD() {	
		if( mADPLayoutBase != null )
		{
			if( mPrismADLayout != null ){
				mPrismADLayout.onDestroyTimer();
				mPrismADLayout.clearMediaPlayer();
				mPrismADLayout = null;
				PlayMovie(mChannelItem.getVodUrl());
			}
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}
		
		
		// Covers a player that reached READY while the ad held it paused.
		if ( mPlayer != null && mPlayerState.equals("ready") ) {
			if ( !mPlayer.getPlayerControl().isPlaying() ) {
				StartVideo();
			}
		}
	}
	
	//*************************** Pre-Roll 광고 설정 * 끝 ***********************************//
		
	//*************************** Dawin Pre-Roll 광고 설정 * 시작 ***************************//
	
	private void showDawinAD() {	
		// The video surface is hidden while the Dawin ad plays.
		if( msurfaceView != null )
			msurfaceView.setVisibility(View.GONE);
		if( mADPLayoutBase == null ){
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		}
		if (mDawinADLoading != null) {
			mDawinADLoading.setVisibility(View.GONE);
			mDawinADLoading = null;
			mDawinADLoading = new LoadingProgressView(this);
		}else{
			mDawinADLoading = new LoadingProgressView(this);
		}
		mADPLayoutBase.setVisibility(View.VISIBLE);
		mMcd = "85";
		mPcd = "1";
		mGcd = "01040100";
		mCcd = "1";
		mScd = "02020202";
		// Fixed request values for the ad, plus a 3000 ms timeout.
		mAdRequestTime = 3000;
		
		
		if(mMcd == null || mPcd == null || mGcd == null || mCcd == null || mScd == null ){
			return;
		}
		if(mPcd == null){
			mPcd = "0";
		}
		// The ad player is built and requested once per item; NewItem_PlayStart destroys it.
		if(mDawinPlayer == null){
			mDawinPlayer = new DawinAdPlayer(this);
			mDawinPlayer.setDawinServerType(20000);
			if(mAdRequestTime > 0){
				mDawinPlayer.setAdRequestTimeout(mAdRequestTime); // 광고 요청 타임아웃 설정
			}
			mDawinPlayer.showAd(mGcd, mMcd, mPcd, mScd, mCcd);
			// Every listed finish code closes the ad and starts the video. An unlisted code leaves
			// the ad as it is.
			mDawinPlayer.setOnPlayFinishListener(new DawinAdPlayer.OnPlayFinishListener() {
				
				@Override
				public void onPlayFinished(DawinAdPlayer mDawinPlayer, int errorType) {
					
					// 알려진 모든 종료 코드에서 광고를 닫고 본 영상을 재생한다.
					switch (errorType) 
					{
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
			// An ad playback error also closes the ad and starts the video.
			mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
				@Override
				public void onError(MediaPlayer mp, int what, int extra) {
					hideDawinAD(true);
				}
			});
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        int Width = displayMetrics.widthPixels;
	        int Height = displayMetrics.widthPixels/16*9;
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width,Height);
			mDawinPlayer.setLayoutParams(params);
		}
		mADPLayoutBase.addView(mDawinPlayer);
		mDawinPlayer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Tears down the ad. When an ad player existed, the main video starts through PlayMovie, and a
	 * ready but idle player is started when isstart is true.
	 */
	private void hideDawinAD(boolean isstart) {	
		if( mADPLayoutBase != null )
		{
			if( mDawinPlayer != null ){
				mDawinPlayer.onPause();
				mDawinPlayer.onDestroy();
				mDawinPlayer = null;
				PlayMovie(mChannelItem.getVodUrl());
			}
			mDawinADLoading = null;
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}
		if ( isstart && mPlayer != null && mPlayerState.equals("ready") ) {
			if ( !mPlayer.getPlayerControl().isPlaying() ) {
				StartVideo();
			}
		}
	}
	//*************************** Dawin Pre-Roll 광고 설정 * 끝 *****************************//

}
