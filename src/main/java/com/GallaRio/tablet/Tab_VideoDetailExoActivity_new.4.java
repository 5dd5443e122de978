package com.GallaRio.tablet;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.LoginActivity;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.HlsRendererBuilder;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.util.Util;

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
    /**
     * Static, so one player is shared by every instance of this activity. preparePlayer builds a
     * new one only while it is null, and releasePlayer sets it back to null.
     */
    private static DemoPlayer mPlayer = null;

    private AudioCapabilities audioCapabilities;
    private MediaController mediaController;
    private VideoSurfaceView msurfaceView;
    private long mplayerPosition;

    private TextView mVideo_logview = null;
    private Uri contentUri;
    private boolean mPlayerNeedsPrepare;
    private String mPlayerState = "none";
    private long mReturnPlayPosition; // 재생위치

    private TextView mvideo_textViewPlayed_port = null;
    private TextView mvideo_textViewPlayed_land = null;
    private SeekBar mvideo_seekBarProgress_port = null;
    private SeekBar mvideo_seekBarProgress_land = null;

    private ChannelListItem mChannelItem = null;
    private int mVideoviewRequestCurPosition = 0;
    private int mErrorRePlayerCnt = 0;
    private Handler mLoophandler = new Handler();

    /**
     * Returns false for a guest and shows a login prompt. It returns at once without waiting for
     * the user, so the caller must stop on false.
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
     * Only stores the position. It takes effect the next time preparePlayer creates a player, not
     * on a running one.
     */
    public void seekTo(int pos) {
        mplayerPosition = pos;
    }

    private void preparePlayer() {
        if (mPlayer == null) {
            String userAgent = Util.getUserAgent(this, "ExoPlayer");

            DemoPlayer.RendererBuilder rendererBuilder = new HlsRendererBuilder
                    (this, userAgent, contentUri.toString(), mVideo_logview, audioCapabilities);
            mPlayer = new DemoPlayer(rendererBuilder);
            mPlayer.addListener(this);
            // The seek is queued before prepare so playback starts at the stored position instead
            // of zero.
            mPlayer.seekTo(mplayerPosition);
            mPlayerNeedsPrepare = true;
            mediaController.setMediaPlayer(mPlayer.getPlayerControl());
            mediaController.setEnabled(true);
            mPlayer.setInternalErrorListener(mErrorListener);
            SendStreamLoadLog();
            mErrorRePlayerCnt = 0;
        }

        if (mPlayerNeedsPrepare) {
            mPlayer.prepare();
            mPlayerNeedsPrepare = false;
        }

        // The surface is set on every call, not only on creation, so a reused player draws to the
        // current view.
        mPlayer.setSurface(msurfaceView.getHolder().getSurface());
        mPlayer.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        // Pending loop callbacks are removed first so none of them runs against a released player.
        mLoophandler.removeCallbacks(mLoopRunnable);
        mErrorRePlayerCnt = 0;
        if (mPlayer != null) {
            // The position is read before release because the player cannot be queried afterwards.
            mReturnPlayPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
            mPlayer = null;
        }
        if (msurfaceView != null) {
            try {
                clearSurface(msurfaceView.getHolder().getSurface());
            } catch (Exception e) {
            }
        }
    }

    // DemoPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                mPlayerState = "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                mPlayerState = "ended";
                // Duration is in milliseconds and the seek bars count seconds, so 125000 ms
                // becomes 125.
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
                // This branch runs on every change to ready, including after buffering, so
                // onPrepared can be called more than once.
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

    private void SetResultData() {
        try {
            if (mPlayer != null) {
                // If reading the position fails, the result falls back to 0.
                mVideoviewRequestCurPosition = (int) mPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            mVideoviewRequestCurPosition = 0;
        }
        Intent intent = getIntent();
        intent.putExtra("video_item", mChannelItem);
        intent.putExtra("video_currenttime", mVideoviewRequestCurPosition);
        // When this activity is hosted inside a parent, the result has to go to the parent
        // instead.
        if (getParent() == null) {
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }
    }
}
