// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.audio.AudioCapabilities. The screens
// only hold a field of this type (never assigned) and hand it to HlsRendererBuilder; the platform
// player that plays for DemoPlayer picks the audio output itself.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {

	private AudioCapabilities() {
	}
}
