package com.GallaRio.views;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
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
import com.GallaRio.R;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.androidquery.AQuery;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.gms.cast.MediaInfo;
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

public class VideoDetailExoPopupWindow extends PopupWindow {

	private static final int REQUEST_COMMENT_WRITE = 1002;

	protected boolean mScreenReseze_full = false;
	protected boolean mSensorScreenlock = false;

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

	private ListView mvideo_videolist, mvideo_playlist;

	private TextView mVideo_logview;
	private TextureView msurfaceView;

	private static final String mDefine_str_1080P = "1080P";
	private static final String mDefine_str_720P = "720P";
	private static final String mDefine_str_480P = "480P";
	private static final String mDefine_str_360P = "360P";
	private static final String mDefine_str_240P = "240P";

	private FooterMoreView mFooterMore;

	private PlayVideoListAdapter mPlayListAdapter;
	private ChannelData mRelationVideoData;
	private SearchVideoData mPlayListVideoData;
	private CommentListAdapter mCommentListAdapter;
	private CommentData mCommentData;
	private FooterMoreView mCommentFooterMore;
	private VideoCastManager mCastManager;
	private MediaRouteButton mVideo_castBtn;
	private int mDefine_MenuShowCnt = 5;
	private int mMenuShowCnt = 0;
	private long mPlayerCurrentTime_act_state = 0;
	private int mADViewCnt = 0;
	private boolean misPrePared = false;
	private String mPlayerState = "none";
	private String mPausePlayState = "start";
	private boolean misReplay = false;
	private boolean mSendRecentchk = false;
	private AQuery mAq;
	private WindowManager mWindowManager;
	private MediaInfo mSelectedMedia;
	private boolean mScnConfiguration_Land = false;
	private boolean mSeekBarTouchChk = false;
	private ChannelListItem mChannelItem = null;
	private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();
	private PlayFolderListDialog mPlayFolderListDialog;
	private int mAdRequestTime;
	private Context mContext = null;
	private View mContextView = null;
	private boolean mConfigurationChk = false;
	private boolean mSendAniLogChk = false;
	private int mVideoviewRequestCurPosition = 0;
	private int mErrorRePlayerCnt = 0;
	private Handler mLoophandler = new Handler();
	private LogoutBroadcastReceiver mLogoutReceiver;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
    private VideoCastConsumer mLoalCastConsumer = null;

	private String mGcd;
	private String mPcd;
	private String mScd;
	private String mCcd;
	private String mMcd;
	/*************************************************************
	 * exo
	 *************************************************************/

	private DemoPlayer mPlayer;
	private boolean mPlayerNeedsPrepare;

	private Timer mUpdateTimer;
	private Timer mUpdateCastTimer;
	private long mReturnPlayPosition;
	private long mplayerPosition;

	private Uri contentUri;

	private boolean memCache = true;
	private boolean fileCache = false;
	private AudioCapabilities audioCapabilities;

	private long mplaylist_cast_durationtime = 0;
	private long mplaylist_cast_currenttime = 0;

	private MediaController mediaController;

	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;

	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;
	private LoadingProgressView mPrismADLoading = null;
	private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener = new PrismADPLayout.PrismADPLayoutListener() {

		@Override
		public void onReqNative(JSONObject jsonObject) {
			// A native ad response is not shown here. It closes the ad layer like the other ending
			// events.
			hidePrismAD();
		}

		@Override
		public void onAdVideoLoadError() {
			mADViewCnt = 0;
			hidePrismAD();
		}

		@Override
		public void onAdStart() {
			// A value of 1 marks an ad as showing. Load and request failures reset it to 0, while
			// skip, completion, click, native and no-ad events leave it unchanged.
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
				// The ad starts as soon as it is prepared, after its loading view has been hidden
				// so that view does not cover the ad.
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

	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;

	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the logout action tears the window down. Any other broadcast delivered to this
			// receiver is ignored.
			if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
				onDestroy();
			}
		}
	}

	// Retries preparing the player a few times, then gives up and reports the stream error
	private Runnable mLoopRunnable = new Runnable() {

		@Override
		public void run() {
			// The count goes up before the check, so runs 1 to 4 prepare again and the fifth run
			// gives up. With the 1000 ms delay, giving up comes no sooner than about five seconds
			// after the first error.
			mErrorRePlayerCnt++;

			if (mErrorRePlayerCnt < 5) {
				mPlayer.prepare();
				mPlayerNeedsPrepare = false;
			} else {
				if (mPlayer != null) {
					// The position is read before releasePlayer so the error log records where
					// playback stopped.
					SendStreamErrorLog(mPlayer.getCurrentPosition());
				}
				releasePlayer();
				// The progress bar is hidden here because this runnable will not prepare the
				// player again to end the loading state.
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
			// Only renderer initialization errors schedule a retry. The other callbacks below only
			// log, so playback is never retried for them.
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

	private View.OnTouchListener mVideoBaseTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Raw screen coordinates are used so the stored start point stays valid while the
			// video base is scaled and the root is laid out again under the finger.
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
					// Screen y grows downward, so a positive mOldY - y means the finger has moved
					// up since ACTION_DOWN. Every later MOVE event applies the same fixed values
					// again, so continued dragging does not shrink the view any further.
					mvideo_videoviewbase.setScaleX(0.8f);
					mvideo_videoviewbase.setScaleY(0.8f);
					
					// Fixed pixel bounds give 500 wide and 1100 tall (1500 - 400), which matches
					// the 1100 height given to the popup below. These values do not scale with
					// screen density.
					mvideo_videoviewRoot.layout(0, 400, 500, 1500);
					
					mPopupWindow.setWidth(400);
					mPopupWindow.setHeight(1100);
				}

				break;
			case MotionEvent.ACTION_UP:
				Log.i("hsw_chk", "touch ACTION_UP");
				break;
			}

			// Returning true for every action, ACTION_DOWN included, keeps this view receiving the
			// MOVE and UP events of the same gesture. Returning false on DOWN would stop delivery
			// after the first event.
			return true;
		}
	};

	private PopupWindow mPopupWindow = null;

	private int mOldX = 0;
	private int mOldY = 0;


}
