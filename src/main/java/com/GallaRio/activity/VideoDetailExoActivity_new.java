package com.GallaRio.activity;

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
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.androidquery.AQuery;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.evtato.dawin.views.DawinAdPlayer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Video detail screen that plays through DemoPlayer and receives its events. It also handles
 * prepare retries, Prism ad callbacks and closing on logout.
 */
public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener
{
	private static final int REQUEST_COMMENT_WRITE = 1002;

	/**
	 * Static, so one player is shared by every instance of this activity. mLoopRunnable reaches it
	 * through this field.
	 */
	private static DemoPlayer mPlayer;
	private boolean mPlayerNeedsPrepare;

	private long mplayerPosition;

	private Activity mActivity;

	private Uri contentUri;
	private AudioCapabilities audioCapabilities;
    
	// 해상도 스트링
	private static final String mDefine_str_240P = "240P";
	private static final String mDefine_str_360P = "360P";
	private static final String mDefine_str_480P = "480P";
	private static final String mDefine_str_720P = "720P";
	private static final String mDefine_str_1080P = "1080P";

	private int mAdRequestTime;
	private AQuery mAq;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private VideoCastManager mCastManager;
	private String mCcd;
	private CommentData mCommentData;
	private FooterMoreView mCommentFooterMore;
	private CommentListAdapter mCommentListAdapter;
	private FooterMoreView mFooterMore;
	private String mGcd;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private LogoutBroadcastReceiver mLogoutReceiver;
	private String mMcd;
	private String mPcd;
	private PlayFolderListDialog mPlayFolderListDialog;
	private PlayVideoListAdapter mPlayListAdapter;
	private SearchVideoData mPlayListVideoData;
	private ChannelData mRelationVideoData;
	private long mReturnPlayPosition;
	private String mScd;
	private Timer mUpdateCastTimer;
	private Timer mUpdateTimer;
	private MediaRouteButton mVideo_castBtn;
	private TextView mVideo_logview;
	private MediaController mediaController;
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
	private RelativeLayout mvideo_dataloading;
	private LinearLayout mvideo_info_layout;
	private ImageView mvideo_load_img;
	private ProgressBar mvideo_load_progressBar;
	private ImageView mvideo_next_img;
	private ListView mvideo_playlist;
	private TextView mvideo_playlist_chname;
	private RelativeLayout mvideo_playlist_info_layout;
	private TextView mvideo_playlist_name;
	private RelativeLayout mvideo_playlist_showbtn;
	private RelativeLayout mvideo_playmenu_layout;
	private ImageView mvideo_playpause_img;
	private ImageView mvideo_prev_img;
	private RelativeLayout mvideo_resol_layout_1080;
	private RelativeLayout mvideo_resol_layout_240;
	private RelativeLayout mvideo_resol_layout_360;
	private RelativeLayout mvideo_resol_layout_480;
	private RelativeLayout mvideo_resol_layout_720;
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
	private ListView mvideo_videolist;
	private RelativeLayout mvideo_videoview_layout;
	private RelativeLayout mvideo_videoviewbase;

	protected boolean mScreenReseze_full = false;
	protected boolean mSensorScreenlock = false;
	private int mDefine_MenuShowCnt = 5;
	private int mMenuShowCnt = 0;
	private long mPlayerCurrentTime_act_state = 0L;
	private int mADViewCnt = 0;
	private boolean misPrePared = false;
	private String mPlayerState = "none";
	private String mPausePlayState = "start";
	private boolean misReplay = false;
	private boolean mSendRecentchk = false;
	private boolean mScnConfiguration_Land = false;
	private boolean mSeekBarTouchChk = false;
	private ChannelListItem mChannelItem = null;
	private HashMap<Integer, String> mResolList = new HashMap<>();

	private Context mContext = null;

	private boolean mConfigurationChk = false;
	private boolean mSendAniLogChk = false;
	private int mVideoviewRequestCurPosition = 0;

	private int mErrorRePlayerCnt = 0;
	private int mLoadErrorCnt = 0;
	/**
	 * Created with the field, so retries are posted to the thread that constructs the activity,
	 * the main thread.
	 */
	private Handler mLoophandler = new Handler();		

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private List<MediaTrack> tracks = new ArrayList<>();
	private VideoCastConsumer mLoalCastConsumer = null;

	private boolean memCache = true;
	private boolean fileCache = false;

	private long mplaylist_cast_durationtime = 0L;
	private long mplaylist_cast_currenttime = 0L;
	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;
	private LoadingProgressView mPrismADLoading = null;

	// Retries preparing the player up to 5 times, then gives up and releases it
	private Runnable mLoopRunnable = new Runnable() {
		// The counter is raised before the check, so runs one to four call prepare again and the
		// fifth run gives up. The first renderer error therefore leads to at most four further
		// prepare attempts.
		public void run() 
		{
			mErrorRePlayerCnt ++;
			
			if(mErrorRePlayerCnt <5)
			{
				mPlayer.prepare();
				// Cleared after each retry so the flag shows that prepare has just been called.
				mPlayerNeedsPrepare = false;
			}
			else
			{
				// The position is read for the error log here because the player is released on
				// the next line and can no longer report it.
				if(mPlayer != null) SendStreamErrorLog(mPlayer.getCurrentPosition());
				releasePlayer();

				// The spinner is hidden so the screen does not keep showing loading for a player
				// that has been released.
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
	 * Only renderer setup errors lead to a retry. The other errors are logged, and load errors are
	 * also counted.
	 */
	private DemoPlayer.InternalErrorListener mErrorListener = new DemoPlayer.InternalErrorListener() 
	{	
		@Override
		public void onRendererInitializationError(Exception e) 
		{			
			Log.e("hsw_chk","onError act onRendererInitializationError");	
			// Each renderer setup error posts one more run a second later. The attempt count lives
			// in mLoopRunnable, not here, so repeated errors keep adding to the same counter.
			mLoophandler.postDelayed(mLoopRunnable, 1000);			
		}

		@Override
		public void onLoadError(int sourceID, IOException e) 
		{
			Log.e("hsw_chk","onError onLoadError");
			// Load errors are only counted. Unlike renderer errors they schedule no retry.
			mLoadErrorCnt++;
		}

		@Override
		public void onDrmSessionManagerError(Exception e) 
		{
			// This error and the ones below are only logged, and playback is not retried for them.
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
	 * Every path that ends the ad (skip, completion, click, no ad, failure or a native request)
	 * calls hidePrismAD.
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
			// A failed ad load or ad request resets the view count to 0. Skip, completion, click
			// and no-ad only hide the ad and leave the count as it was.
			mADViewCnt = 0;
			hidePrismAD();
		}

		@Override
		public void onAdStart() {
			// Start and prepare both set the count to 1 and remove the loading view so the spinner
			// does not cover the ad.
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
			// The ad starts playing only once it is prepared, and only if the layout still exists.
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

	private class LogoutBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered to this receiver is ignored, and the activity stays open.
			if(intent.getAction().equals("com.GallaRio.LOGOUT"))
				finish();
		}
	}
	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;
}
