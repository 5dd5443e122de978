/*
 * Wraps an Android MediaPlayer in a SurfaceView that plays one video source and sizes itself to
 * fit a parent area in portrait and in landscape. Setting a URI resets the player and prepares it
 * asynchronously. onPrepared then records the video dimensions and reduced ratio, posts a resize
 * to the main handler and starts a 100 ms timer that reports the first forward movement of
 * playback. setParentViewSize stores the first parent size per orientation and, once the video is
 * prepared, turns it into a fixed size matching the video ratio; changeDimension applies the size
 * for the current orientation to the view and surface. Playback calls follow
 * MediaController.MediaPlayerControl, are guarded by mCurrentState and report to callers through
 * five listener interfaces.
 */
package com.evtato.dawin.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.evtato.dawin.util.BKLog;
import com.evtato.dawin.util.CommonUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own surface callback and MediaPlayer listener, so the player created in openVideo or
 * surfaceCreated reports straight back into this view.
 */
public class BKVideoPlayer extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener {

    /**
     * Values of mCurrentState; only PREPARED, PLAYING and PAUSED count as a playback state in
     * isInPlaybackState.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * Constant id handed to OnSizeAdjustListener each time a fixed size is computed for an
     * orientation.
     */
    public static final int ADJUSTED_VIDEO_SIZE = 1000;

    /**
     * Message ids for mHandler: the start notice comes from the timer thread, the adjust request
     * from layout and player callbacks.
     */
    private static final int MESSAGE_VIDEO_START = 10000;
    private static final int MESSAGE_ADJUST_VIDEO = 104;

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Cached by getDuration; openVideo sets it back to -1 for each new source.
     */
    private int mDuration = -1;

    private String mUri;
    private boolean mIsVideoPrepared = false;

    private int mVideoWidth = -1;
    private int mVideoHeight = -1;

    /**
     * Video aspect ratio in lowest terms from calculateVideoRatio; -1 until a video is prepared,
     * and setFixedVideoSize swaps in 16:9 while either part is not positive.
     */
    private int mWidthRatio = -1;
    private int mHeightRatio = -1;

    /**
     * First valid parent size for each orientation, kept until resetVariables; -1 while the
     * matching availability flag is false.
     */
    private int mPortParentWidth = -1;
    private int mPortParentHeight = -1;

    private int mLandParentWidth = -1;
    private int mLandParentHeight = -1;

    private boolean mIsPortParentAvailable = false;
    private boolean mIsLandParentAvailable = false;

    /**
     * Guards startTimer against scheduling the task twice and lets cancelTimer skip work when
     * nothing runs.
     */
    private boolean mIsStartTimerRunning = false;
    /**
     * The timer's start notice fires once the playback position passes this value; nothing in this
     * class sets it above 0.
     */
    private int mStartPosition = 0;
    private Timer mStartTimer;
    private TimerTask mStartTimerTask;

    private int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mCurrentBufferPercentage;

    private OnVideoErrorListener mVideoErrorListener;
    private OnPreparedListener mPreparedListener;
    private OnPlayFinishListener mPlayFinishListener;
    private OnVideoStartListener mVideoStartListener;
    private OnSizeAdjustListener mSizeAdjustListener;

    /**
     * Last specs passed to onMeasure, used by changeDimension as a fallback size.
     */
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    /**
     * Fixed sizes per orientation, computed once by setFixedVideoSize and read by getVideoSize;
     * resetVariables leaves them as they are.
     */
    private int mPortFixedWidth = 0;
    private int mPortFixedHeight = 0;
    private int mLandFixedWidth = 0;
    private int mLandFixedHeight = 0;

    /**
     * <p/>
     * Main Handler.
     * </p>
     */
    private Handler mHandler = new Handler() {

        // Runs on the thread whose looper the handler was bound to when the view was built, so
        // listeners called from here never run on the timer thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ADJUST_VIDEO:
                    changeDimension();
                    break;
                case MESSAGE_VIDEO_START:
                    if (mVideoStartListener != null) {
                        mVideoStartListener.onVideoStarted();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the latest buffering percent for getBufferPercentage; openVideo sets it back to 0
     * before each source.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * Orientation and surface setup only happen for a non-null context; with a null context no
     * holder is fetched, so openVideo returns early.
     */
    public BKVideoPlayer(Context context) {
        super(context);

        mContext = context;
        if (mContext != null) {
            mCurrentOrientation = CommonUtils.getOrientation(mContext);
            initVideoView();
        }

    }

    public BKVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        if (mContext != null) {
            mCurrentOrientation = CommonUtils.getOrientation(mContext);
            initVideoView();
        }
    }

    /**
     * Delegates to the three-argument constructor with default style 0.
     */
    public BKVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        mContext = context;
        if (mContext != null) {
            mCurrentOrientation = CommonUtils.getOrientation(mContext);
            initVideoView();
        }
    }

    /**
     * Registers this view as the surface callback, makes it focusable, sets the state to IDLE and
     * prepares a fresh start-checker task.
     */
    private void initVideoView() {
        mVideoWidth = -1;
        mVideoHeight = -1;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.lockCanvas();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // set the initial state
        mCurrentState = STATE_IDLE;

        // init start-checker timer.
        initStartTimer();
    }

    /**
     * <p/>
     * Init start-checker timer.
     * </p>
     */
    private void initStartTimer() {
        // Cancels any previous timer before a new task is set up; a TimerTask that was cancelled
        // cannot be scheduled again.
        if (mStartTimer != null) {
            mStartTimer.cancel();
            mStartTimer.purge();

            if (mStartTimerTask != null) {
                mStartTimerTask.cancel();
            }
        }

        // A new task is only built when the field is null, which cancelTimer ensures by clearing
        // it after cancelling.
        if (mStartTimerTask == null) {
            mStartTimerTask = new TimerTask() {

                @Override
                public void run() {
                    BKLog.d("Start Timer ----");
                    // getCurrentPosition returns -1 without a player or on a player exception,
                    // which never passes the check below.
                    int currentPosition = getCurrentPosition();

                    if (currentPosition > mStartPosition) {
                        // Send message to handler for start notice video.
                        mHandler.sendEmptyMessage(MESSAGE_VIDEO_START);
                        // Stops polling after the first notice, so OnVideoStartListener fires at
                        // most once per prepared video.
                        cancelTimer();
                    }
                }
            };
        }

    }

    /**
     * <p/>
     * Start Timer for start-checking.
     * </p>
     */
    private void startTimer() {
        BKLog.d("------- startTimer() ---- ");
        // Polls right away and then every 100 ms on the Timer's own thread; with no task, as after
        // cancelTimer without initStartTimer, nothing is scheduled.
        if (!mIsStartTimerRunning && mStartTimerTask != null) {
            mIsStartTimerRunning = true;
            mStartTimer = new Timer();
            mStartTimer.schedule(mStartTimerTask, 0, 100);
        }

    }

    /**
     * <p/>
     * Cancel Timer.
     * </p>
     */
    private void cancelTimer() {
        BKLog.d("cancelTimer");

        // Does nothing unless startTimer ran, so the timer and task are only cleared while one is
        // running.
        if (mIsStartTimerRunning) {
            mIsStartTimerRunning = false;

            if (mStartTimer != null) {
                mStartTimer.cancel();
                mStartTimer.purge();
                mStartTimer = null;
            }

            if (mStartTimerTask != null) {
                mStartTimerTask.cancel();
                mStartTimerTask = null;
            }
        }

    }

    /**
     * <p/>
     * Set video URI.
     * </p>
     * 
     * @param uri
     */
    public void setVideoURI(String uri) {
        // Opening happens at once; if the surface holder is still null, openVideo returns and the
        // URI is kept.
        mUri = uri;
        openVideo();
        invalidate();
    }

    /**
     * <p/>
     * Open video.
     * </p>
     */
    private void openVideo() {
        // Both a source and a holder are needed because the player is given the holder as its
        // display.
        if (mUri == null || mSurfaceHolder == null) {
            // not ready for playback
            return;
        }

        // pause other music playback.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        // Broadcast with a pause command to the music playback service so its audio does not
        // overlap the video.
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);

        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            // reset returns a reused player to its idle state, which setDataSource needs before a
            // new source can be set.
            mMediaPlayer.reset();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mDuration = -1;
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mCurrentBufferPercentage = 0;

            mMediaPlayer.setDataSource(mUri);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the state stays PREPARING until onPrepared or onError is called
            // back.
            mMediaPlayer.prepareAsync();

            mCurrentState = STATE_PREPARING;

        } catch (IOException e) {
            // Only IOException and IllegalArgumentException are caught here; other exceptions from
            // the player reach the caller.
            mCurrentState = STATE_ERROR;
            if (mVideoErrorListener != null) {
                mVideoErrorListener.onVideoError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        } catch (IllegalArgumentException e) {
            mCurrentState = STATE_ERROR;
            if (mVideoErrorListener != null) {
                mVideoErrorListener.onVideoError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    /**
     * <p/>
     * Release player.
     * </p>
     */
    public void release() {

        BKLog.e("================ VideoPlayer release : " + mMediaPlayer + " ================");
        cancelTimer();
        if (mMediaPlayer != null) {
            BKLog.w("======== Release =========");
            try {
                // pause() or stop() can throw in some player states. The catch lets the player be
                // released and the fields below be cleared anyway.
                mMediaPlayer.pause();
                mMediaPlayer.stop();

            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mMediaPlayer.release();
            }

            // Dropping the reference makes the next openVideo or surfaceCreated build a new
            // MediaPlayer, since a released one cannot be reused.
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mIsVideoPrepared = false;

            BKLog.w("======== Release =========");
        }

    }

    /**
     * <p/>
     * Reset player.
     * </p>
     */
    public void reset() {
        BKLog.e("================ VideoPlayer reset : " + mMediaPlayer + " ================");

        cancelTimer();

        // Keeps the MediaPlayer for reuse, unlike release; with no player, neither the state nor
        // the variables are reset.
        if (mMediaPlayer != null) {
            try {
                // pause and stop are only called while playing; reset below works from any state.
                if (isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                }

                mMediaPlayer.reset();

            } catch (Exception ex) {
                ex.printStackTrace();
                if (mVideoErrorListener != null) {
                    mVideoErrorListener.onVideoError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
            } finally {
                mCurrentState = STATE_IDLE;

                // The order matters: cancelTimer cleared the task, so initStartTimer must build a
                // new one or the next onPrepared starts no timer.
                initStartTimer();
                resetVariables();
            }
        }
    }

    /**
     * <p/>
     * Reset variables.
     * </p>
     */
    private void resetVariables() {
        // Parent sizes and video dimensions go back to unknown; fixed sizes and ratios are kept,
        // so a later setFixedVideoSize does not recompute them.
        mCurrentState = STATE_IDLE;
        mIsVideoPrepared = false;

        // init size set values.
        mIsPortParentAvailable = false;
        mIsLandParentAvailable = false;
        mPortParentWidth = -1;
        mPortParentHeight = -1;
        mLandParentWidth = -1;
        mLandParentHeight = -1;

        mVideoWidth = -1;
        mVideoHeight = -1;
    }

    /**
     * <p/>
     * Set the parent view dimension.
     * </p>
     * <p/>
     * <p/>
     * For exact resize.
     * </p>
     * 
     * @param orientation
     * @param parentWidth
     * @param parentHeight
     */
    public void setParentViewSize(int orientation, int parentWidth, int parentHeight) {

        // Parent size Invalid, not set/cal
        if (parentWidth <= 0 || parentHeight <= 0) {
            // Non-positive sizes are ignored, so a view not yet laid out cannot overwrite the
            // unknown state.
            return;
        }

        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            // Only the first valid portrait size is kept; later calls with other sizes still
            // trigger an adjustment but store nothing.
            if (!mIsPortParentAvailable) {
                mIsPortParentAvailable = true;
                mPortParentWidth = parentWidth;
                mPortParentHeight = parentHeight;
            }

            if (mIsPortParentAvailable) {
                if (mIsVideoPrepared) {
                    // The fixed size depends on the video ratio, so it is only computed once
                    // onPrepared has set mIsVideoPrepared.
                    setFixedVideoSize(orientation);
                }

                mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);
            }
            break;

        case Configuration.ORIENTATION_LANDSCAPE:
            // A landscape size is only accepted when wider than tall; for example 1080x1920 passed
            // as landscape is skipped and no adjustment is posted.
            if (parentWidth > parentHeight && !mIsLandParentAvailable) {
                mIsLandParentAvailable = true;
                mLandParentWidth = parentWidth;
                mLandParentHeight = parentHeight;
            }

            if (mIsLandParentAvailable) {
                if (mIsVideoPrepared) {
                    setFixedVideoSize(orientation);
                }

                mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);
            }
            break;

        default:
            break;
        }

    }

    /**
     * Returns false for any orientation other than portrait or landscape.
     */
    public boolean isParentSizeAvailable(int orientation) {
        boolean result = false;

        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            result = mIsPortParentAvailable;
            break;

        case Configuration.ORIENTATION_LANDSCAPE:
            result = mIsLandParentAvailable;
            break;

        default:
            break;
        }

        return result;
    }

    /**
     * <p/>
     * Set current orientation.
     * </p>
     * 
     * @param orientation
     */
    public void setCurrentOrientation(int orientation) {
        // Any value other than portrait is logged as landscape.
        BKLog.w("BKVideoPlayer - Set Current orientation : " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));

        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Only a real change posts a resize; an unknown orientation falls back to portrait
            // without posting one.
            if (mCurrentOrientation != orientation) {
                mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);
            }

            mCurrentOrientation = orientation;
        } else {
            mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's result stays the measured size; the specs are saved only so changeDimension
        // has a size to fall back on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
    }

    /**
     * <p/>
     * Responsible for exact video resize.
     * </p>
     */
    public void changeDimension() {

        // Returns -1x-1 while no parent size is known for the current orientation, which sends
        // control to the fallback below.
        CommonUtils.ScreenSize size = getVideoSize();
        
        int width = size.getWidth();
        int height = size.getHeight();

        // Until a parent size is known, the sizes last passed to onMeasure are reused.
        if (width <= 0 || height <= 0) {
            width = MeasureSpec.getSize(mWidthMeasureSpec);
            height = MeasureSpec.getSize(mHeightMeasureSpec);
        }

        setMeasuredDimension(width, height);
        if (mSurfaceHolder != null) {
            // Sets the surface buffer to the same size as the view so the video is scaled to
            // exactly this area.
            mSurfaceHolder.setFixedSize(width, height);
        }

        refreshDrawableState();

        BKLog.i("BKVideoPlayer size Changed(width : " + width + ", changed Height : " + height + ")");

    }

    public void setOnPreparedListener(OnPreparedListener pl) {
        mPreparedListener = pl;
    }

    public void setOnPlayFinishListener(OnPlayFinishListener pfl) {
        mPlayFinishListener = pfl;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener eol) {
        mVideoErrorListener = eol;
    }

    public void setOnVideoStartListener(OnVideoStartListener listener) {
        mVideoStartListener = listener;
    }

    public void setOnSizeAdjustListener(OnSizeAdjustListener listener) {
        mSizeAdjustListener = listener;
    }

    private boolean isInPlaybackState() {
        // True only for PREPARED, PLAYING and PAUSED, and only with a player.
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public boolean canPause() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean canSeekBackward() {
        // MediaController checks these before enabling its rewind and fast-forward buttons; both
        // are always off here.
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return mCurrentBufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        // Gives -1 instead of throwing when there is no player or the player rejects the call in
        // its current state.
        int result = -1;
        try {
            if (mMediaPlayer != null) {
                result = mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception playerEx) {
        }

        return result;
    }

    @Override
    public int getDuration() {
        int result = -1;
        try {
            if (mMediaPlayer != null) {
                // Refreshes the cache on every call; without a player the cached value is
                // returned, and if the player throws the result stays -1.
                mDuration = mMediaPlayer.getDuration();
            }
            result = mDuration;
        } catch (Exception playerEx) {
        }

        return result;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            BKLog.e("================ VideoPlayer pause : " + mMediaPlayer + " ================");
        }
        // Pausing is only done while playing, so mCurrentState only becomes PAUSED from an actual
        // pause.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        BKLog.e("================ VideoPlayer start : " + isInPlaybackState() + " ================");
        // Calls made before onPrepared, after release or after an error are ignored; nothing here
        // starts playback by itself once preparation finishes.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
    }

    /**
     * Stops the start-checker and the player but leaves mCurrentState unchanged; a stopped
     * MediaPlayer has to be prepared again, as openVideo does, before it can play.
     */
    public void stop() {
        BKLog.e("================ VideoPlayer stop : " + mMediaPlayer + " ================");
        cancelTimer();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        BKLog.e("================ Surface created ================");
        try {
            // Creates a player if none exists yet so the new surface can be attached as its
            // display.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setOnPreparedListener(this);
        } catch (Exception ep) {
            if (mVideoErrorListener != null) {
                // Passes -1 as the error code here, while the other error paths pass MediaPlayer
                // error codes.
                mVideoErrorListener.onVideoError(mMediaPlayer, STATE_ERROR);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        BKLog.e("================== Surface destroyed =====================");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        BKLog.d("BKVideoPlayer - onPrepared");
        mIsVideoPrepared = true;
        mCurrentState = STATE_PREPARED;

        // Width or height is 0 when the source has no video track or its size is not yet known;
        // both cases are treated as an error below.
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        if (mVideoWidth > 0 && mVideoHeight > 0) {

            calculateVideoRatio(mVideoWidth, mVideoHeight);

            // adjust video's dimension
            mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);

            if (mPreparedListener != null && mMediaPlayer != null) {
                mPreparedListener.onPrepared(mMediaPlayer);
            }

            // Starts polling for the first forward movement, reported through
            // OnVideoStartListener.
            startTimer();
        } else {
            mCurrentState = STATE_ERROR;
            if (mVideoErrorListener != null && mMediaPlayer != null) {
                mVideoErrorListener.onVideoError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    /**
     * <p/>
     * For optional-size support, get Video's ratio.
     * </p>
     * 
     * @param videoWidth prepared video's width
     * @param videoHeight prepared video's height
     */
    private void calculateVideoRatio(int videoWidth, int videoHeight) {
        BKLog.i("Prepared Video width : " + videoWidth + ", Prepared Video height : " + videoHeight);

        // get video's ratio (ex.16:9, 4:3)
        int gcm = CommonUtils.getGreatestCommonMeasure(videoWidth, videoHeight);
        // Dividing both sides by a common measure reduces the size to a ratio, e.g. 1920x1080
        // divided by 120 gives 16:9.
        mWidthRatio = videoWidth / gcm;
        mHeightRatio = videoHeight / gcm;

        // A non-positive part falls back to 16:9 so later size calculations never divide by zero
        // or a negative.
        if (mWidthRatio <= 0 || mHeightRatio <= 0) {
            BKLog.e("Video ratio calculate fail. Set default ratio 16:9");

            mWidthRatio = 16;
            mHeightRatio = 9;
        }

        BKLog.i("Video ratio calculated(" + mWidthRatio + ":" + mHeightRatio + " source.)");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Also reached after onError, since MediaPlayer calls its completion listener when the
        // error listener returns false.
        if (mPlayFinishListener != null) {
            mPlayFinishListener.onPlayFinished(mMediaPlayer);
        }
        cancelTimer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        BKLog.e("MediaPlayer error(what : " + what + ", extra : " + extra + ")");
        // This exact pair is only logged and not forwarded; any other pair reaches
        // OnVideoErrorListener.
        if (what == -38 && extra == 0) {
            Log.w("BKVideoPlayer", "Skip error (" + what + ", " + extra + ")");
        } else {
            if (mVideoErrorListener != null && mMediaPlayer != null) {
                mVideoErrorListener.onVideoError(mMediaPlayer, what);
            }
        }
        // Returning false makes MediaPlayer go on to call onCompletion.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * Picks the fixed size for the current orientation if one exists, otherwise fits 16:9 into
     * that orientation's parent; returns -1x-1 when that parent size is unknown.
     */
    public CommonUtils.ScreenSize getVideoSize() {
        int width = -1;
        int height = -1;

        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (mIsLandParentAvailable) {

                if (mLandFixedWidth > 0 && mLandFixedHeight > 0) {
                    width = mLandFixedWidth;
                    height = mLandFixedHeight;
                } else {
                    CommonUtils.ScreenSize size = getOptimalVideoSize(mLandParentWidth, mLandParentHeight, 16, 9);
                    width = size.getWidth();
                    height = size.getHeight();
                }
            }

        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            if (mIsPortParentAvailable) {

                if (mPortFixedWidth > 0 && mPortFixedHeight > 0) {
                    width = mPortFixedWidth;
                    height = mPortFixedHeight;
                } else {

                    CommonUtils.ScreenSize  size = getOptimalVideoSize(mPortParentWidth, mPortParentHeight, 16, 9);
                    width = size.getWidth();
                    height = size.getHeight();
                }
            }
        }

        return new CommonUtils.ScreenSize(width, height);
    }

    /**
     * <p/>
     * Calculates the fixed video size for the given orientation from the parent size and the video ratio. Once set,
     * the fixed size for that orientation is not recalculated.
     * </p>
     * 
     * @param orientation
     */
    private void setFixedVideoSize(int orientation) {

        // The ratio falls back to 16:9 while it is unknown, e.g. when called before
        // calculateVideoRatio has run.
        if (mWidthRatio <= 0 || mHeightRatio <= 0) {
            // set default ratio 16:9
            mWidthRatio = 16;
            mHeightRatio = 9;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Computed only once per orientation and only after a parent size is known; a later
            // parent or ratio change does not alter it.
            if (mLandFixedWidth <= 0 && mLandFixedHeight <= 0 && mLandParentWidth > 0 && mLandParentHeight > 0) {

                CommonUtils.ScreenSize size = getOptimalVideoSize(mLandParentWidth, mLandParentHeight, mWidthRatio, mHeightRatio);
                mLandFixedWidth = size.getWidth();
                mLandFixedHeight = size.getHeight();

                // Callback!
                if (mSizeAdjustListener != null) {
                    // Listeners get the same constant id for either orientation, so the id does
                    // not tell which one was set.
                    mSizeAdjustListener.onSizeAdjusted(ADJUSTED_VIDEO_SIZE);
                }

                BKLog.i("Land Fixed video size set!!(w" + mLandFixedWidth + ",h" + mLandFixedHeight + ")");
            }

        } else {

            if (mPortFixedWidth <= 0 && mPortFixedHeight <= 0 && mPortParentWidth > 0 && mPortParentHeight > 0) {

                CommonUtils.ScreenSize size = getOptimalVideoSize(mPortParentWidth, mPortParentHeight, mWidthRatio, mHeightRatio);
                mPortFixedWidth = size.getWidth();
                mPortFixedHeight = size.getHeight();

                BKLog.i("Port Fixed video size set!!(w" + mPortFixedWidth + ",h" + mPortFixedHeight + ")");

                // Callback!
                if (mSizeAdjustListener != null) {
                    mSizeAdjustListener.onSizeAdjusted(ADJUSTED_VIDEO_SIZE);
                }

            }
        }
    }

    /**
     * <p/>
     * Use this method to calculate the optimal video size that fits into the parent with the given ratio.
     * </p>
     * 
     * @param parentWidth
     * @param parentHeight
     * @param videoWidth width part of the ratio
     * @param videoHeight height part of the ratio
     */
    private CommonUtils.ScreenSize getOptimalVideoSize(int parentWidth, int parentHeight, int videoWidth, int videoHeight) {

        // Only exactly -1 is replaced; setFixedVideoSize has already swapped out other
        // non-positive ratios.
        if (videoWidth == -1 || videoHeight == -1) {
            videoWidth = 16;
            videoHeight = 9;
        }

        // fit to the parent's width first
        int tempWidth = parentWidth;
        // Multiplying before dividing keeps the ratio: a 1080x1920 parent at 16:9 gives 1080x607,
        // and a 427:240 ratio from an 854x480 video gives 1080x607 too.
        int tempHeight = tempWidth * videoHeight / videoWidth;

        // Tall results switch to fitting the height, e.g. a 1920x900 parent at 16:9 first gives
        // 1920x1080, which is too tall, so it becomes 900*16/9 = 1600 by 900.
        if (tempWidth > parentWidth || tempHeight > parentHeight) {
            // too tall, fit to the parent's height instead
            tempWidth = parentHeight * videoWidth / videoHeight;
            tempHeight = parentHeight;
        }

        CommonUtils.ScreenSize size = new CommonUtils.ScreenSize(tempWidth, tempHeight);

        return size;
    }

    /**
     * <p/>
     * OnPreparedListener.
     * </p>
     */
    public interface OnPreparedListener {
        /**
         * Called once a prepared video reports a positive width and height, after its ratio is
         * computed and a resize is posted.
         */
        public void onPrepared(MediaPlayer mp);
    }

    /**
     * <p/>
     * OnPlayFinishListener.
     * </p>
     */
    public interface OnPlayFinishListener {
        /**
         * Receives this view's current player, which can differ from the one MediaPlayer passed to
         * onCompletion, and may run after an error.
         */
        public void onPlayFinished(MediaPlayer mp);
    }

    /**
     * <p/>
     * OnVideoErrorListener.
     * </p>
     */
    public interface OnVideoErrorListener {
        /**
         * errorCode is a MediaPlayer error code, or -1 when attaching a new surface fails.
         */
        public void onVideoError(MediaPlayer mp, int errorCode);
    }

    /**
     * <p/>
     * OnVideoStartListener - Video start notice.
     * </p>
     */
    public interface OnVideoStartListener {
        /**
         * Runs on the handler's thread after the position first passes mStartPosition, at most
         * once per prepared video.
         */
        public void onVideoStarted();
    }

    /**
     * <p/>
     * OnSizeAdjustListener - Video size adjust done notice.
     * </p>
     */
    public interface OnSizeAdjustListener {
        /**
         * Called with ADJUSTED_VIDEO_SIZE each time a fixed size is first computed for an
         * orientation.
         */
        public void onSizeAdjusted(int constantId);
    }
}
