package com.GallaRio.views.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands DemoPlayer the HLS (or plain) stream at url, requested with the given User-Agent. The
 * debug TextView, when there is one, shows the stream being played.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

	private final Context context;
	private final String userAgent;
	private final String url;
	private final TextView debugTextView;

	public HlsRendererBuilder(Context context, String userAgent, String url, TextView debugTextView,
			AudioCapabilities audioCapabilities) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
		this.debugTextView = debugTextView;
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		if (url == null || url.length() == 0) {
			player.onRenderersError(new IllegalArgumentException("no stream url"));
			return;
		}
		if (debugTextView != null)
			debugTextView.setText(url);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		player.onRenderers(context, Uri.parse(url), headers);
	}
}
