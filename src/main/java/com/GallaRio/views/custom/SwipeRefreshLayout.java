package com.GallaRio.views.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the list screens: the support library's SwipeRefreshLayout, with
 * its listener type under this class's name.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
	}

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
