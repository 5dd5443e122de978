/*
 * Builds DemoPlayer on an HlsRendererBuilder, wired like the video-detail screens, and logs every
 * state change and error as one string each. Each test can then check the exact order of
 * callbacks. Media timing comes from ShadowMediaPlayer entries registered for the stream URL. Time
 * moves only when runFor idles the main looper, so each step is reached by a chosen amount of
 * time.
 */
package com.GallaRio.views.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The video-detail screens build DemoPlayer as below (seek, prepare, play when ready) and switch
 * on the ExoPlayer 1.x state numbers it reports; renderer errors make them retry prepare.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {

	/**
	 * The key that media info and errors are registered under; screenPlayer builds the player with
	 * the same URL.
	 */
	private static final String URL = "http://localhost/vod/1.m3u8";

	private final Context context = ApplicationProvider.getApplicationContext();
	private final List<String> events = new ArrayList<String>();

	/**
	 * Events are logged as playWhenReady:state or as a tag, in the order the callbacks arrive; the
	 * callbacks with empty bodies add nothing.
	 */
	private DemoPlayer screenPlayer(String url) {
		DemoPlayer player = new DemoPlayer(new HlsRendererBuilder(context,
				Util.getUserAgent(context, "ExoPlayer"), url, null, null));
		player.addListener(new DemoPlayer.Listener() {
			@Override
			public void onStateChanged(boolean playWhenReady, int playbackState) {
				events.add(playWhenReady + ":" + playbackState);
			}

			@Override
			public void onError(Exception e) {
				events.add("error");
			}

			@Override
			public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
			}
		});
		player.setInternalErrorListener(new DemoPlayer.InternalErrorListener() {
			@Override
			public void onRendererInitializationError(Exception e) {
				events.add("renderer");
			}

			@Override
			public void onLoadError(int sourceId, IOException e) {
				events.add("load");
			}

			@Override
			public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
			}

			@Override
			public void onAudioTrackWriteError(AudioTrack.WriteException e) {
			}

			@Override
			public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
			}

			@Override
			public void onCryptoError(MediaCodec.CryptoException e) {
			}

			@Override
			public void onDrmSessionManagerError(Exception e) {
			}
		});
		return player;
	}

	private static void runFor(long ms) {
		// Runs everything posted to the main looper within the next ms milliseconds of shadow
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void playsFromTheQueuedPositionToTheEnd() {
		// 60000 ms long, with 500 ms spent preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 500));
		DemoPlayer player = screenPlayer(URL);
		// The seek is made before prepare and must be kept, since the position below reads 20000
		// once prepared.
		player.seekTo(20000);
		player.prepare();
		player.setPlayWhenReady(true);
		// The duration is still -1 until preparation ends.
		assertEquals(-1, player.getDuration());

		// 500 ms covers the preparation delay.
		runFor(500);
		assertEquals(60000, player.getDuration());
		assertEquals(20000, player.getCurrentPosition());
		assertTrue(player.getPlayerControl().isPlaying());

		// Pause then start show up as false:READY followed by true:READY.
		player.getPlayerControl().pause();
		player.getPlayerControl().start();
		// 41000 ms from position 20000 passes the 60000 end, which gives ENDED.
		runFor(41000);
		assertEquals(
				"[false:" + ExoPlayer.STATE_PREPARING + ", true:" + ExoPlayer.STATE_PREPARING
						+ ", true:" + ExoPlayer.STATE_READY + ", false:" + ExoPlayer.STATE_READY
						+ ", true:" + ExoPlayer.STATE_READY + ", true:" + ExoPlayer.STATE_ENDED + "]",
				events.toString());
	}

	@Test
	public void anUnopenableStreamIsARendererErrorThatPrepareRetries() {
		DataSource source = DataSource.toDataSource(URL);
		// Opening this URL now throws an IOException.
		ShadowMediaPlayer.addException(source, new IOException("unreachable"));
		DemoPlayer player = screenPlayer(URL);
		player.prepare();
		// The failure is reported before prepare returns: PREPARING, the internal renderer error,
		// the listener error, then IDLE.
		assertEquals("[false:" + ExoPlayer.STATE_PREPARING + ", renderer, error, false:" + ExoPlayer.STATE_IDLE + "]",
				events.toString());

		// Clears the exception and registers media with no preparation delay, so prepare on the
		// same player must now succeed.
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
		events.clear();
		player.prepare();
		// 10 ms is enough, since the preparation delay is 0.
		runFor(10);
		assertEquals("[false:" + ExoPlayer.STATE_PREPARING + ", false:" + ExoPlayer.STATE_READY + "]", events.toString());
	}
}
