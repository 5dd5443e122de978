package com.GallaRio.views.croplayout.handler;

/** Told the crop box, in pixels of the original image, each time the user moves or sizes it. */
public interface OnBoxChangedListener {
	void onChanged(int x1, int y1, int x2, int y2);
}
