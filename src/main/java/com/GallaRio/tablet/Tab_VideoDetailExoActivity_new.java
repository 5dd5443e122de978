package com.GallaRio.tablet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.View;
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
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.androidquery.AQuery;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Tablet video detail screen. It plays through DemoPlayer and gets that player's state and error
 * callbacks through DemoPlayer.Listener.
 */
public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener{
	private static final String mDefine_str_240P = "240P";
	private static final String mDefine_str_360P = "360P";
	private static final String mDefine_str_480P = "480P";
	private static final String mDefine_str_720P = "720P";
	private static final String mDefine_str_1080P = "1080P";
	private static final int REQUEST_COMMENT_WRITE = 1002;

	private FooterMoreView mFooterMore;

	private AQuery mAq;
	private int mAdRequestTime;

	private String mGcd;
	private String mCcd;
	private String mMcd;
	private String mPcd;
	private String mScd;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PlayVideoListAdapter mPlayListAdapter;
	private Tab_BoardTypeAdapter mRelationVideoAdapter;
	private TextView mVideo_logview;
	private long mplayerPosition;
	private long mReturnPlayPosition;
	private VideoSurfaceView msurfaceView;

	/**
	 * Static, so every instance of this activity shares one player. A new instance sees whatever
	 * player an earlier one left behind until it is released or replaced.
	 */
	private static DemoPlayer mPlayer;
	private boolean mPlayerNeedsPrepare;

	public static final float LANDVIDEOWIDTH = 0.67f;
	protected boolean mScreenReseze_full = false;
	protected boolean mSensorScreenlock = false;

	//메뉴 표시 카운트
	private int mDefine_MenuShowCnt          = 5;
	private int mMenuShowCnt                 = 0;

	private Timer mUpdateTimer;
	private long mPlayerCurrentTime_act_state = 0;

	private boolean misPrePared = false;
	private int mADViewCnt = 0;

	private String mPlayerState = "none";
	/**
	 * Kept as strings rather than booleans. Any comparison must use exactly these literal values.
	 */
	private String mPausePlayState = "start";
	private boolean misReplay = false;
	private boolean mSendRecentchk = false;
	private boolean mScnConfiguration_Land = false; //가로체크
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
	 * Maps an integer key to a resolution label such as "720P", matching the constants at the top
	 * of the class.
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

	private ChannelListItem mChannelItem = null;

	private boolean mConfigurationChk = false;

	private boolean mSendAniLogChk = false;

	private int mVideoviewRequestCurPosition = 0;

	private int mErrorRePlayerCnt = 0;
	/**
	 * Counts load errors only. The listener increments it and never triggers a retry from it.
	 */
	private int mLoadErrorCnt     = 0;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, which
	 * is the main thread. The retry runnable can therefore touch the player and show a Toast
	 * directly.
	 */
	private Handler mLoophandler = new Handler();
	/**
	 * Retries after a renderer initialization error. The counter is incremented before the test,
	 * so runs 1 to 4 prepare the player again. The fifth run gives up: it sends the error log,
	 * releases the player and shows a Toast.
	 */
	private Runnable mLoopRunnable = new Runnable () {
				@Override public void run() {
					mErrorRePlayerCnt++;
					// Five errors in a row means four re-prepares and then the stop branch. The
					// count is not reset here.
					if(mErrorRePlayerCnt < 5){
						mPlayer.prepare();
						// Cleared so the player is not prepared a second time for the same
						// attempt.
						mPlayerNeedsPrepare = false;
					}else{
						// The log needs the current position, so it is skipped when there is no
						// player. The release and the Toast still run.
						if(mPlayer != null){
							SendStreamErrorLog(mPlayer.getCurrentPosition()); //에러 로그 전송
						}
						releasePlayer();
						Toast.makeText(mContext, mContext.getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
					}
				}
			};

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

	private MediaInfo mSelectedMedia;

	private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
	private VideoCastConsumer mLoalCastConsumer = null;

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

	private long mplaylist_cast_durationtime = 0;
	private long mplaylist_cast_currenttime = 0;


	private SearchVideoData mPlayListVideoData;

	private ChannelData mRelationVideoData;
	private ChannelData mRelationTempVideoData;

	private ImageView mvideo_next_img;
	private ImageView mvideo_prev_img;


	private LinearLayout mvideo_channel_row_comment_layout;
	private RoundedImageView mvideo_channel_row_comment_userimg;
	private LinearLayout mvideo_channel_row_comment_btn;
	private TextView mvideo_channel_row_comment_write;
	private CommentData mCommentData;
	private CommentListAdapter mCommentListAdapter;

	private FooterMoreView mCommentFooterMore;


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

	private Activity mActivity;

	private RelativeLayout mvideo_videoview_layout;

	private AudioCapabilities audioCapabilities;

	private Uri contentUri;

	private class LogoutBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			// Only the logout action closes this screen. Any other action delivered to this
			// receiver is ignored.
			if(intent.getAction().equals("com.GallaRio.LOGOUT")){
				finish();
			}
		}
	}

	private LogoutBroadcastReceiver mLogoutReceiver;

	/**
	 * Of all the player's internal errors, only a renderer initialization failure schedules a
	 * retry. The others are only logged, and a load error is also counted.
	 */
	private DemoPlayer.InternalErrorListener mErrorListener = new DemoPlayer.InternalErrorListener(){
		@Override
		public void onRendererInitializationError(Exception e){
			Log.e("hsw_chk","onError act onRendererInitializationError");
			// Each error posts the same runnable again, 1000 ms later. Two errors within a second
			// lead to two runs, and each run consumes one step of the retry count.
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
			// Only counted here. No retry or release follows from it in this listener.
			mLoadErrorCnt++;
		}
	};

}
