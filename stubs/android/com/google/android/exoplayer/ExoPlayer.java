// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer:exoplayer r1.5), which no registry
// here serves: only the playback state numbers the video-detail screens compare.
// com.GallaRio.views.exoplayer.DemoPlayer reports its states in these numbers.
package com.google.android.exoplayer;

public interface ExoPlayer {
	int STATE_IDLE = 1;
	int STATE_PREPARING = 2;
	int STATE_BUFFERING = 3;
	int STATE_READY = 4;
	int STATE_ENDED = 5;
}
