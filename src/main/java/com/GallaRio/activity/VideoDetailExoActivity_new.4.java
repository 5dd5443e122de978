package com.GallaRio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.LoginActivity;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.HlsRendererBuilder;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.util.Util;
import com.evtato.dawin.views.DawinAdPlayer;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Only one player exists for all instances because mPlayer is static; releasePlayer() in any
 * instance clears it for every instance.
 */
public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {

	private RelativeLayout mvideo_bottommenu_layout_land;
	private SeekBar mvideo_seekBarProgress_land;
	private TextView mvideo_textViewPlayed_land;	

	private RelativeLayout mvideo_bottommenu_layout_port;
	private SeekBar mvideo_seekBarProgress_port;
	private TextView mvideo_textViewPlayed_port;

	private long mplayerPosition;
	private long mPlayerCurrentTime_act_state = 0;
	private String mPlayerState = "none";

	// For ExoPlayer
	private static DemoPlayer mPlayer;
	private AudioCapabilities audioCapabilities;
	private Uri contentUri;
	private TextView mVideo_logview;
	private MediaController mediaController;
	private VideoSurfaceView msurfaceView;
	private int mErrorRePlayerCnt = 0;
	private Handler mLoophandler = new Handler();

	private boolean mScnConfiguration_Land = false;

	private ChannelListItem mChannelItem = null;

	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;
	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;

	@Override
	protected void onPause() {
		super.onPause();
		// The keep-screen-on flag is cleared here and again in onStop(), so the screen can sleep
		// whenever playback is not in the foreground.
		VideoDetailExoActivity_new.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(mPrismADLayout != null)
			mPrismADLayout.forceStop();
		// 다윈 광고
		if (mADPLayoutBase != null){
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
		
		// The position must be read before releasePlayer(), which nulls mPlayer.
		if(mPlayer != null)	
			mPlayerCurrentTime_act_state = mPlayer.getCurrentPosition();

		if(mPrismADLayout != null) {
			mPrismADLayout.forceStop();
			mPrismADLayout = null;
		}
		
		releasePlayer();
		VideoDetailExoActivity_new.this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		UpdateTimerClear();

	}

	/*
	* Display changed
	*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	

		int dpi = dm.widthPixels;
		int dpi2 = dm.heightPixels;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mScnConfiguration_Land=true;

			// Landscape video of type 0 fills the whole display.
			if(mChannelItem.getVideoType() == 0 && mChannelItem.getVideoType() == 0){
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
				// Integer division happens first, so a 1080 px width gives 1080/16 = 67, times 9 =
				// 603 px, not 607.5.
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

	private boolean isLoginChk() {
		boolean bLoginChk = false;
		
		// Returns false right away while the dialog is shown; a later login does not change this
		// return value.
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
	 * This only stores the position; it takes effect the next time preparePlayer() creates a
	 * player.
	 */
	public void seekTo(int pos) {

		mplayerPosition = pos;

	}

	private void preparePlayer() {

		if (mPlayer == null) {

			String userAgent = Util.getUserAgent(this, "ExoPlayer");
			DemoPlayer.RendererBuilder rb = new HlsRendererBuilder(this,
					userAgent, contentUri.toString(), mVideo_logview,
					audioCapabilities);
			mPlayer = new DemoPlayer(rb);
			mPlayer.addListener(this);
			// The seek is queued before prepare() so playback starts at the stored position, not
			// at zero.
			mPlayer.seekTo(mplayerPosition);
			mPlayerNeedsPrepare = true;

			mediaController.setMediaPlayer(mPlayer.getPlayerControl());
			mediaController.setEnabled(true);

			mPlayer.setInternalErrorListener(mErrorListener);

			SendStreamLoadLog();
			
			mErrorRePlayerCnt = 0;

		}

		// prepare() runs once per new player. A reused player only gets its surface and play flag
		// set again.
		if (mPlayerNeedsPrepare) {

			mPlayer.prepare();
			mPlayerNeedsPrepare = false;

		}

		mPlayer.setSurface(msurfaceView.getHolder().getSurface());
		mPlayer.setPlayWhenReady(true);

	}

	private void releasePlayer() {

		// Pending loop callbacks are removed first so they cannot run against a released player.
		mLoophandler.removeCallbacks(mLoopRunnable);
		mErrorRePlayerCnt = 0;
		
		if (mPlayer != null) {
			// The last position is kept before the player is released and dropped.
			mReturnPlayPosition = mPlayer.getCurrentPosition();
	
			mPlayer.release();
			mPlayer = null;

		}

		if (msurfaceView != null) {					

		}

	}	

	private void SetResultData() {
		try{
			// If there is no player, the last stored position is returned; if reading it fails, 0
			// is returned.
			if(mPlayer != null)
			mVideoviewRequestCurPosition = (int)mPlayer.getCurrentPosition();
		}catch(Exception e){
			mVideoviewRequestCurPosition = 0;
		}
		Intent result = getIntent();
		result.putExtra("video_item", mChannelItem);
		result.putExtra("video_currenttime", mVideoviewRequestCurPosition);
		// When hosted inside a parent activity, the result has to be set on the parent to reach
		// the caller.
		if (getParent() == null) {
		 setResult(Activity.RESULT_OK, result);
		} else {
		 this.getParent().setResult(Activity.RESULT_OK, result);
		}
	}

	private long mReturnPlayPosition;
	private boolean mPlayerNeedsPrepare;

	private int mVideoviewRequestCurPosition = 0;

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

				updateMediaProgress();

				mPlayerState = "ready";

				onPrepared();
				break;

			case ExoPlayer.STATE_ENDED:
				text += "ended";
				mPlayerState = "ended";
				// The seek bar works in seconds, so a 125000 ms duration sets progress to 125.
				mvideo_seekBarProgress_land.setProgress((int)(mPlayer.getDuration()/1000));
				mvideo_seekBarProgress_port.setProgress((int)(mPlayer.getDuration()/1000));
				mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getDuration()));
				mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getDuration()));

		        // The completion listener is called with null because no MediaPlayer is involved.
		        if (mOnCompleteListener != null)
		        	mOnCompleteListener.onCompletion(null);

				break;

			default:
				text += "unknown";
				break;
		}

	}
}
