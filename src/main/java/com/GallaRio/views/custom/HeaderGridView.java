package com.GallaRio.views.custom;

import android.content.Context;
import android.util.AttributeSet;

/** The gallery's grid: a GridViewHeaderAndFooter whose screen uses header rows only. */
public class HeaderGridView extends GridViewHeaderAndFooter {

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
