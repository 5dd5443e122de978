package com.GallaRio.views.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video-detail screens' player. It plays the stream its RendererBuilder hands it with the
 * platform MediaPlayer and reports to its listeners in the ExoPlayer 1.x state numbers
 * (ExoPlayer.STATE_*): PREPARING while the stream opens, READY once it can play, BUFFERING while
 * it stalls, ENDED at the end and IDLE after an error. A report goes out whenever the state or
 * the play-when-ready flag changes.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnBufferingUpdateListener {

	/** Finds the stream of one video and hands it to the player (onRenderers / onRenderersError). */
	public interface RendererBuilder {
		void buildRenderers(DemoPlayer player);
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);
		void onError(Exception e);
		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
	}

	/** Errors the screens log or retry on; they reach onError of the Listeners as well. */
	public interface InternalErrorListener {
		void onRendererInitializationError(Exception e);
		void onAudioTrackInitializationError(AudioTrack.InitializationException e);
		void onAudioTrackWriteError(AudioTrack.WriteException e);
		void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);
		void onCryptoError(MediaCodec.CryptoException e);
		void onLoadError(int sourceId, IOException e);
		void onDrmSessionManagerError(Exception e);
	}

	private final RendererBuilder rendererBuilder;
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final PlayerControl playerControl = new PlayerControl();
	private InternalErrorListener internalErrorListener;

	private MediaPlayer mediaPlayer;
	private Surface surface;
	private boolean prepared;
	private boolean playWhenReady;
	private int state = ExoPlayer.STATE_IDLE;
	private long pendingSeekMs;
	private float volume = 1.0f;
	private int bufferPercentage;

	private int lastReportedState = ExoPlayer.STATE_IDLE;
	private boolean lastReportedPlayWhenReady;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
		internalErrorListener = listener;
	}

	public MediaController.MediaPlayerControl getPlayerControl() {
		return playerControl;
	}

	/** Opens the stream anew; after an error this is the retry. */
	public void prepare() {
		if (mediaPlayer != null) {
			pendingSeekMs = getCurrentPosition();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		bufferPercentage = 0;
		setState(ExoPlayer.STATE_PREPARING);
		rendererBuilder.buildRenderers(this);
	}

	/** Called by the RendererBuilder with the stream to play. */
	void onRenderers(Context context, Uri uri, Map<String, String> headers) {
		MediaPlayer player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnBufferingUpdateListener(this);
		try {
			player.setDataSource(context, uri, headers);
			if (surface != null)
				player.setSurface(surface);
			player.setVolume(volume, volume);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			player.release();
			onRenderersError(e);
			return;
		}
		mediaPlayer = player;
	}

	/** Called by the RendererBuilder when the stream cannot be opened. */
	void onRenderersError(Exception e) {
		if (internalErrorListener != null)
			internalErrorListener.onRendererInitializationError(e);
		for (Listener listener : listeners)
			listener.onError(e);
		setState(ExoPlayer.STATE_IDLE);
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		surface = null;
		state = ExoPlayer.STATE_IDLE;
	}

	public void seekTo(long positionMs) {
		if (prepared) {
			mediaPlayer.seekTo((int) positionMs);
			if (state == ExoPlayer.STATE_ENDED) {
				setState(ExoPlayer.STATE_READY);
				setPlayWhenReady(playWhenReady);
			}
		} else
			pendingSeekMs = positionMs;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		if (mediaPlayer != null)
			mediaPlayer.setSurface(surface);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (prepared && state != ExoPlayer.STATE_ENDED) {
			if (playWhenReady)
				mediaPlayer.start();
			else if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
		}
		report();
	}

	public long getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
	}

	/** In ms; -1 while unknown (before the stream is prepared). */
	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	public void SetVolume(float volume) {
		this.volume = volume;
		if (mediaPlayer != null)
			mediaPlayer.setVolume(volume, volume);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (pendingSeekMs > 0)
			mp.seekTo((int) pendingSeekMs);
		pendingSeekMs = 0;
		if (playWhenReady)
			mp.start();
		setState(ExoPlayer.STATE_READY);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && prepared)
			setState(ExoPlayer.STATE_BUFFERING);
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && prepared)
			setState(ExoPlayer.STATE_READY);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(ExoPlayer.STATE_ENDED);
	}

	/**
	 * An error before the stream could be played counts as a failed renderer setup (the screens
	 * retry prepare on it); a later one as a load error.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		IOException e = new IOException("MediaPlayer error " + what + ", " + extra);
		if (!prepared) {
			onRenderersError(e);
			return true;
		}
		pendingSeekMs = mp.getCurrentPosition();
		prepared = false;
		if (internalErrorListener != null)
			internalErrorListener.onLoadError(0, e);
		for (Listener listener : listeners)
			listener.onError(e);
		setState(ExoPlayer.STATE_IDLE);
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		for (Listener listener : listeners)
			listener.onVideoSizeChanged(width, height, 1f);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercentage = percent;
	}

	private void setState(int state) {
		this.state = state;
		report();
	}

	private void report() {
		if (state == lastReportedState && playWhenReady == lastReportedPlayWhenReady)
			return;
		lastReportedState = state;
		lastReportedPlayWhenReady = playWhenReady;
		for (Listener listener : listeners)
			listener.onStateChanged(playWhenReady, state);
	}

	/** What the screens' MediaController and play buttons drive; "playing" is play-when-ready. */
	private class PlayerControl implements MediaController.MediaPlayerControl {

		@Override
		public void start() {
			setPlayWhenReady(true);
		}

		@Override
		public void pause() {
			setPlayWhenReady(false);
		}

		@Override
		public boolean isPlaying() {
			return playWhenReady;
		}

		@Override
		public int getDuration() {
			return (int) DemoPlayer.this.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return (int) DemoPlayer.this.getCurrentPosition();
		}

		@Override
		public void seekTo(int pos) {
			DemoPlayer.this.seekTo(pos);
		}

		@Override
		public int getBufferPercentage() {
			return bufferPercentage;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			return true;
		}

		@Override
		public boolean canSeekForward() {
			return true;
		}

		@Override
		public int getAudioSessionId() {
			return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
		}
	}
}
