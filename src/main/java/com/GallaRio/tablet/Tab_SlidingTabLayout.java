package com.GallaRio.tablet;

import android.content.Context;
import android.util.AttributeSet;

import com.GallaRio.views.custom.SlidingTabLayout;

/** The tablet main screen's tab row; it is kept when the screen turns, so it re-fits then. */
public class Tab_SlidingTabLayout extends SlidingTabLayout {

	public Tab_SlidingTabLayout(Context context) {
		super(context);
	}

	public Tab_SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lays the tabs out again for the new screen width and brings the selected tab back in view. */
	public void ResizeTapWidth() {
		mTabsContainer.requestLayout();
		post(new Runnable() {
			@Override
			public void run() {
				scrollToTab(mSelectedPosition, 0);
				invalidate();
			}
		});
	}
}
