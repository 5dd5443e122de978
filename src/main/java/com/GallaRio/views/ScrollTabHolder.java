/*
 * Contract for tab pages that take a scroll height and receive list scroll events with their page
 * position.
 */
package com.GallaRio.views;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	public void adjustScroll(int scrollHeight);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition);
}
