// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.MediaCodecTrackRenderer: only the
// decoder-setup exception type that DemoPlayer.InternalErrorListener names.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

	public static class DecoderInitializationException extends Exception {
		public DecoderInitializationException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
