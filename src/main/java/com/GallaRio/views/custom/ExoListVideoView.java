package com.GallaRio.views.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.data.ChannelListItem;

import java.util.Locale;

/**
 * The home list's inline player: plays one list item's video (its vod url) in the row, with the
 * platform MediaPlayer on this view's surface, fitted to the view at the video's aspect. The
 * states getTargetState reports follow STATE_*. A prepared video starts by itself unless it was
 * paused meanwhile or the row is off the parent's screen (then it stays STATE_PREPARED). The
 * listeners are told with the row index given to setVideoPath. In full screen setPlayControl puts
 * a play/pause button, a seek bar and the time into the screen's control layout.
 */
public class ExoListVideoView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {

	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;

	public interface ExoMediaOnPreparedListener {
		void OnPrepared(int pos);
	}

	public interface ExoMediaOnErrorListener {
		void OnError(int pos);
	}

	public interface ExoMediaOnCompletionListener {
		void OnCompletion(int pos);
	}

	private final MediaPlayer mMediaPlayer;
	private Surface mSurface;
	private int mState = STATE_IDLE;
	private boolean mStartWhenPrepared;
	private int mPlayerIndex = -1;
	private String mPrgId;
	private String mSeekPrgId;
	private int mSeekPosition;
	private boolean mMute;
	private boolean mFullScreen;
	private int mParentScreenHeight;
	private int mVideoWidth, mVideoHeight;

	private ExoMediaOnPreparedListener mOnPreparedListener;
	private ExoMediaOnErrorListener mOnErrorListener;
	private ExoMediaOnCompletionListener mOnCompletionListener;

	private RelativeLayout mControlLayout;
	private Activity mControlActivity;
	private LinearLayout mControlBar;
	private ImageButton mControlPlay;
	private SeekBar mControlSeek;
	private TextView mControlTime;

	public ExoListVideoView(Context context) {
		this(context, null);
	}

	public ExoListVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		setSurfaceTextureListener(this);
	}

	/** Never null; the same player plays every item this row shows. */
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void setVideoPath(ChannelListItem item, int index, PandoraPlusApplication.LOG_CALLVIEW_TYPE callViewType) {
		mPlayerIndex = index;
		mPrgId = item.getPrgId();
		mMediaPlayer.reset();
		mState = STATE_IDLE;
		mVideoWidth = mVideoHeight = 0;
		try {
			mMediaPlayer.setDataSource(getContext(), Uri.parse(item.getVodUrl()));
			if (mSurface != null)
				mMediaPlayer.setSurface(mSurface);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		mState = STATE_PREPARING;
		mStartWhenPrepared = true;
	}

	/** Where the next preparation of program prgId starts, in ms. */
	public void seekTo(long msec, String prgId) {
		mSeekPosition = (int) msec;
		mSeekPrgId = prgId;
	}

	public void start() {
		if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED) {
			mMediaPlayer.start();
			mState = STATE_PLAYING;
			updateControls();
		} else if (mState == STATE_PREPARING) {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mState == STATE_PLAYING) {
			mMediaPlayer.pause();
			mState = STATE_PAUSED;
			updateControls();
		}
		mStartWhenPrepared = false;
	}

	public void PlayerPauseStart() {
		if (isPlaying())
			pause();
		else
			start();
	}

	public boolean isPlaying() {
		return mState == STATE_PLAYING;
	}

	/** Stops and forgets the video; with clearTargetState also a pending start position. */
	public void release(boolean clearTargetState) {
		mMediaPlayer.reset();
		mState = STATE_IDLE;
		mStartWhenPrepared = false;
		if (clearTargetState)
			mSeekPrgId = null;
		updateControls();
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	private boolean isInPlaybackState() {
		return mState == STATE_PREPARED || mState == STATE_PLAYING || mState == STATE_PAUSED
				|| mState == STATE_PLAYBACK_COMPLETED;
	}

	public int getTargetState() {
		return mState;
	}

	public int getPlayerIndex() {
		return mPlayerIndex;
	}

	public void setVolume(float left, float right) {
		mMediaPlayer.setVolume(left, right);
	}

	/** Only the flag; the volume follows it when the next video is prepared. */
	public void setMute(boolean mute) {
		mMute = mute;
	}

	public boolean isMute() {
		return mMute;
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
	}

	public boolean getFullScreen() {
		return mFullScreen;
	}

	public void setParentScreenHeight(int height) {
		mParentScreenHeight = height;
	}

	/** Re-fits the video after the screens turned or resized this view. */
	public void RotationChange() {
		requestLayout();
		fitVideo();
	}

	/** Blacks the surface out so the previous video's last frame does not show. */
	public void clearSurface() {
		if (mSurface == null || mState != STATE_IDLE)
			return;
		try {
			Canvas canvas = mSurface.lockCanvas(null);
			canvas.drawColor(Color.BLACK);
			mSurface.unlockCanvasAndPost(canvas);
		} catch (IllegalArgumentException | Surface.OutOfResourcesException e) {
			// the surface is still held by a decoder; the new video will cover it
		}
	}

	/**
	 * The frame on the view; while the texture holds none (no surface yet), a black frame of the
	 * view's size, so a capture of the row still has a picture.
	 */
	@Override
	public Bitmap getBitmap() {
		Bitmap frame = super.getBitmap();
		if (frame != null)
			return frame;
		frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLACK);
		return frame;
	}

	public void setExoMediaOnPreparedListener(ExoMediaOnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setExoMediaOnErrorListener(ExoMediaOnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setExoMediaOnCompletionListener(ExoMediaOnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mState = STATE_PREPARED;
		mp.setVolume(mMute ? 0 : 1, mMute ? 0 : 1);
		if (mSeekPrgId != null && mSeekPrgId.equals(mPrgId) && mSeekPosition > 0)
			mp.seekTo(mSeekPosition);
		mSeekPrgId = null;
		if (mStartWhenPrepared && isOnParentScreen())
			start();
		updateControls();
		if (mOnPreparedListener != null)
			mOnPreparedListener.OnPrepared(mPlayerIndex);
	}

	private boolean isOnParentScreen() {
		if (mParentScreenHeight <= 0)
			return true;
		int[] location = new int[2];
		getLocationOnScreen(location);
		return location[1] < mParentScreenHeight && location[1] + getHeight() > 0;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mState = STATE_PLAYBACK_COMPLETED;
		updateControls();
		if (mOnCompletionListener != null)
			mOnCompletionListener.OnCompletion(mPlayerIndex);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mState = STATE_ERROR;
		mStartWhenPrepared = false;
		updateControls();
		if (mOnErrorListener != null)
			mOnErrorListener.OnError(mPlayerIndex);
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		fitVideo();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitVideo();
	}

	/** The surface fills the view; this scales it back to the video's aspect, centred. */
	private void fitVideo() {
		int w = getWidth(), h = getHeight();
		if (mVideoWidth == 0 || mVideoHeight == 0 || w == 0 || h == 0)
			return;
		float scale = Math.min((float) w / mVideoWidth, (float) h / mVideoHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(mVideoWidth * scale / w, mVideoHeight * scale / h, w / 2f, h / 2f);
		setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		mSurface = new Surface(surfaceTexture);
		mMediaPlayer.setSurface(mSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	/** The view left the window: nothing would be seen, so the video pauses. */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		pause();
		mMediaPlayer.setSurface(null);
		mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	/** Puts the play controls at the bottom of the full-screen control layout. */
	public void setPlayControl(RelativeLayout controlLayout, Activity activity) {
		cancelPlayControl();
		mControlLayout = controlLayout;
		mControlActivity = activity;
		Context context = controlLayout.getContext();

		mControlBar = new LinearLayout(context);
		mControlBar.setOrientation(LinearLayout.HORIZONTAL);
		mControlBar.setGravity(Gravity.CENTER_VERTICAL);
		mControlBar.setBackgroundColor(0x99000000);

		mControlPlay = new ImageButton(context);
		mControlPlay.setBackgroundColor(Color.TRANSPARENT);
		mControlPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerPauseStart();
			}
		});
		mControlBar.addView(mControlPlay);

		mControlSeek = new SeekBar(context);
		mControlSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (isInPlaybackState())
					mMediaPlayer.seekTo(seekBar.getProgress());
			}
		});
		mControlBar.addView(mControlSeek, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		mControlTime = new TextView(context);
		mControlTime.setTextColor(Color.WHITE);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mControlTime.setPadding(pad, 0, pad, 0);
		mControlBar.addView(mControlTime);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		controlLayout.addView(mControlBar, lp);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		updateControls();
	}

	public void cancelPlayControl() {
		removeCallbacks(mControlUpdater);
		if (mControlLayout != null)
			mControlLayout.removeView(mControlBar);
		if (mControlActivity != null)
			mControlActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mControlLayout = null;
		mControlActivity = null;
		mControlBar = null;
	}

	private final Runnable mControlUpdater = new Runnable() {
		@Override
		public void run() {
			updateControls();
		}
	};

	private void updateControls() {
		if (mControlBar == null)
			return;
		removeCallbacks(mControlUpdater);
		mControlPlay.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		int duration = isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
		int position = getCurrentPosition();
		mControlSeek.setMax(Math.max(0, duration));
		mControlSeek.setProgress(position);
		mControlTime.setText(time(position) + " / " + time(duration));
		if (isPlaying())
			postDelayed(mControlUpdater, 1000);
	}

	private static String time(int ms) {
		int s = Math.max(0, ms) / 1000;
		return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
	}
}
