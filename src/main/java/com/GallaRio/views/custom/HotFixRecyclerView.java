/*
 * Adds no behaviour to RecyclerView; its three constructors pass straight to the superclass, so it
 * can be inflated from XML with or without a default style.
 */
package com.GallaRio.views.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The RecyclerView of the search screens. */
public class HotFixRecyclerView extends RecyclerView {

	public HotFixRecyclerView(Context context) {
		super(context);
	}

	public HotFixRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotFixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
