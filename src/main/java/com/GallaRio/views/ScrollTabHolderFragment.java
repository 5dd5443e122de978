package com.GallaRio.views;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A pager page whose list scrolling the host screen follows (to move its header): the page calls
 * mScrollTabHolder.onScroll from its own scroll listener, and the host calls adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	/** Pages report to their holder, they don't take reports. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}
}
