package com.GallaRio.views.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the video-detail screens hand to DemoPlayer (getHolder().getSurface()); the screens
 * size it themselves through its layout params.
 */
public class VideoSurfaceView extends SurfaceView {

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
