package com.GallaRio.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.HlsRendererBuilder;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.util.Util;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.Timer;

import tv.pandora.prismadp_lib.PrismADPLayout;

public class VideoDetailExoPopupWindow extends PopupWindow {

    private DemoPlayer mPlayer;
    private boolean mPlayerNeedsPrepare;
    private long mplayerPosition;
    private long mReturnPlayPosition;
    private Surface mSurface;
    private AudioCapabilities audioCapabilities;
    private VideoCastManager mCastManager;
    private Timer mUpdateCastTimer;
    protected boolean mScreenReseze_full = false;
    private long mPlayerCurrentTime_act_state = 0;
    private String mPlayerState = "none";
    private Uri contentUri;

    private LogoutBroadcastReceiver mLogoutReceiver;

    private MediaController mediaController;
    private TextView mVideo_logview;
    private TextureView msurfaceView;
    private RelativeLayout mvideo_bottommenu_layout_land;
    private RelativeLayout mvideo_bottommenu_layout_port;
    private ImageView mvideo_playpause_img;		//플레이어 중앙의 play/stop 버튼 이미지
    private SeekBar mvideo_seekBarProgress_land;	//플레이어 하단 progressbar
    private SeekBar mvideo_seekBarProgress_port;	//플레이어 하단 progressbar
    private TextView mvideo_textViewPlayed_land;		//현재까지 플레이된 시간
    private TextView mvideo_textViewPlayed_port;		//현재까지 플레이된 시간
    private ProgressBar mvideo_load_progressBar;

    private boolean mScnConfiguration_Land = false;

    private ChannelListItem mChannelItem = null;

    private WindowManager mWindowManager;

    private Context mContext = null;
    private Activity mActivity;
    private boolean mConfigurationChk = false;
    private int mVideoviewRequestCurPosition = 0;
    private int mErrorRePlayerCnt = 0;
    private Handler mLoophandler = new Handler();
    private VideoCastConsumer mLoalCastConsumer = null;
    private RelativeLayout mADPLayoutBase = null;
    private PrismADPLayout mPrismADLayout = null;
    private LoadingProgressView mDawinADLoading = null;
    private DawinAdPlayer mDawinPlayer = null;

    public void onResume()
    {
        mCastManager = VideoCastManager.getInstance();
        if (mCastManager != null)
        {
            // These consumers are removed again in onDestroy.
            mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
            mCastManager.addVideoCastConsumer(mLoalCastConsumer);
            mCastManager.incrementUiCounter();
        }

        // Cleared again in onPause and onStop.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Build a local player only when not casting, and only if none exists yet, so a second
        // onResume does not create a duplicate.
        if( (mCastManager==null || !mCastManager.isConnected()) ) { // 화면 들어올때만
            if (contentUri != null && mPlayer == null ) {
                // Restore the position saved in onStop; this overwrites any value set through
                // seekTo.
                mplayerPosition = mPlayerCurrentTime_act_state;
                preparePlayer();
                mvideo_playpause_img.setVisibility(View.GONE);
                mvideo_load_progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBackPressed()
    {
        // Back is handled here only when mConfigurationChk is set; the position is saved before
        // teardown.
        if( mConfigurationChk ) {
            SetResultData();
            onDestroy();
        }
    }

    public void onDestroy()
    {
        if(mLogoutReceiver!=null) {
            mContext.unregisterReceiver(mLogoutReceiver);
        }
        if( mUpdateCastTimer != null ) {
            mUpdateCastTimer.cancel();
            mUpdateCastTimer.purge();
        }
        mUpdateCastTimer = null;

        if (mCastManager != null)
        {
            // Stop errors are swallowed so the consumers are still removed and the UI counter
            // still drops.
            try {
                mCastManager.stop();
            }
            catch(Exception e){};

            // remove the application-specific cast consumer
            mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
            mCastManager.removeVideoCastConsumer(mLoalCastConsumer);
            // Balances the incrementUiCounter call in onResume.
            mCastManager.decrementUiCounter();
        }
    }

    public void onPause()
    {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if( mPrismADLayout!=null ) {
            mPrismADLayout.forceStop();
        }
        if( mADPLayoutBase != null ) {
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
        if( mPlayer!=null ) {
            // Read the position before releasePlayer() nulls mPlayer; onResume seeks back to it.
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

    public void onConfigurationChanged(Configuration newConfig) {

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int phoneWidth = metrics.widthPixels;
        int phoneHeight = metrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScnConfiguration_Land = true;
            // Only video type 0 is stretched to the full display.
            if (mChannelItem.getVideoType() == 0 && mChannelItem.getVideoType() == 0) {
                msurfaceView.getLayoutParams().width = phoneWidth;
                msurfaceView.getLayoutParams().height = phoneHeight;
            }
            // Swap the bottom bars only if one was showing, so hidden controls stay hidden after
            // rotation.
            if( mvideo_bottommenu_layout_land.getVisibility()==View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility()==View.VISIBLE )
            {
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScnConfiguration_Land = false;
            if (mChannelItem.getVideoType() == 0) {
                msurfaceView.getLayoutParams().width = phoneWidth;
                // Forces a 16:9 box using integer division, e.g. width 1080 gives 1080/16 = 67,
                // times 9 = 603 rather than 607.5.
                msurfaceView.getLayoutParams().height = phoneWidth/16*9;
            }

            if( mvideo_bottommenu_layout_land.getVisibility()==View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility()==View.VISIBLE )
            {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }
        }
        // Reapply the current full or normal size mode after the layout changes.
        setScreenResize(mScreenReseze_full);
    }

    private boolean isLoginChk() {
        boolean rst = true;
        LoginDataManager loginManager = LoginDataManager.getInstance();
        // Guests get false at once; the dialog only offers to open login and does not change the
        // result.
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


    public void seekTo(int pos)
    {
        // Only records the position; a running player is not moved.
        mplayerPosition = (long)pos;
    }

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

            // Seek before prepare so playback starts at mplayerPosition. This seek only happens
            // when a new player is built, so a position recorded later takes effect on the next
            // build.
            mPlayer.seekTo(mplayerPosition);
            mPlayerNeedsPrepare = true;
            mediaController.setMediaPlayer(mPlayer.getPlayerControl());
            mediaController.setEnabled(true);
            mPlayer.setInternalErrorListener(mErrorListener);
            SendStreamLoadLog();
            // Each new player starts with a zero retry count.
            mErrorRePlayerCnt = 0;
        }
        // Prepare only once per player instance. Later calls just reattach the surface and resume
        // playback.
        if (mPlayerNeedsPrepare) {
            mPlayer.prepare();
            mPlayerNeedsPrepare = false;
        }
        // The surface is set on every call, so a reused player renders to the current mSurface.
        mPlayer.setSurface(mSurface);
        mPlayer.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        // Drop pending loop callbacks so they cannot run against a released player.
        mLoophandler.removeCallbacks(mLoopRunnable);
        mErrorRePlayerCnt = 0;
        if (mPlayer != null) {
            // Keep the last position before release, because mPlayer becomes null afterwards.
            mReturnPlayPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
            mPlayer = null;
        }
        if( msurfaceView!=null ) {
        }
    }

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
                // The seek bars count whole seconds, e.g. a duration of 125000 ms sets progress
                // 125.
                mvideo_seekBarProgress_land.setProgress((int)(mPlayer.getDuration()/1000));
                mvideo_seekBarProgress_port.setProgress((int)(mPlayer.getDuration()/1000));
                mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getDuration()));
                mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getDuration()));
                // The completion callback receives null instead of a MediaPlayer.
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
                // Full volume is set each time the player becomes ready.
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

    private void SetResultData()
    {
        try {
            // The position is stored as int milliseconds. It is 0 on error, and the previous value
            // is kept when there is no player.
            if(mPlayer!=null) mVideoviewRequestCurPosition = (int)mPlayer.getCurrentPosition();
        }
        catch(Exception e) {
            mVideoviewRequestCurPosition = 0;
        }

    }

}
