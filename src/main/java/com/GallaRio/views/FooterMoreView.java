/*
 * Builds a footer view by inflating one of two layouts into itself, chosen by whether the
 * application reports the screen type as "Tablet".
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;

public class FooterMoreView extends RelativeLayout {

	public FooterMoreView(Context context) {
		super(context);

		// This is an exact, case-sensitive match, so any other screen type value falls through to
		// the default footer layout.
		if (PandoraPlusApplication.getScreenType(context).equals("Tablet")) {
			LayoutInflater.from(context).inflate(R.layout.tab_footer_more, this);

		} else {
			LayoutInflater.from(context).inflate(R.layout.footer_more, this);
		}
	}
}
