/*
 * Inline loading indicator view that inflates the loadingprogressview layout into itself; both
 * branches of the tablet check on the screen type pick that same layout.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;

public class LoadingProgressView extends RelativeLayout {

	public LoadingProgressView(Context context) {
		super(context);

		if (PandoraPlusApplication.getScreenType(context).equals("Tablet")) {
			LayoutInflater.from(context).inflate(R.layout.loadingprogressview, this);

		} else {
			LayoutInflater.from(context).inflate(R.layout.loadingprogressview, this);
		}
	}
}
