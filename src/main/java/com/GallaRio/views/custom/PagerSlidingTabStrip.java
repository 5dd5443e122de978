/*
 * Builds one centred, single-line TextView per page title in createTab. Each text or layout setter
 * stores its value and then calls updateTabStyles. That method walks every tab in mTabsContainer
 * and reapplies text size, colour and layout params, so a change also reaches tabs that already
 * exist. The indicator and divider setters only store their value and invalidate, leaving the
 * drawing to the base class.
 */
package com.GallaRio.views.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text tabs (the pager adapter's page titles) for the channel and search pagers. With
 * setShouldExpand the tabs share the width evenly; with setTabSwitch the selected tab takes the
 * text colour and the others the deactivated colour.
 */
public class PagerSlidingTabStrip extends PagerTabStripBase {

	private boolean mShouldExpand;
	private boolean mTabSwitch;
	/**
	 * Both colours start at the same grey, so selected and other tabs look alike until one of them
	 * is changed.
	 */
	private int mTextColor = 0xFF666666;
	private int mDeactivateTextColor = 0xFF666666;
	private int mTextSize;
	private final int mTabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Converts 12 sp to pixels, because updateTabStyles applies the size in pixel units.
		mTextSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
		mTabPadding = (int) (12 * density);
	}

	@Override
	protected View createTab(int position, PagerAdapter adapter) {
		TextView tab = new TextView(getContext());
		tab.setText(adapter.getPageTitle(position));
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setLayoutParams(layoutParams());
		return tab;
	}

	private LinearLayout.LayoutParams layoutParams() {
		// A width of 0 with weight 1 gives each tab an equal share of the strip; otherwise each
		// tab is as wide as its text plus padding.
		return mShouldExpand
				? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void updateTabStyles() {
		super.updateTabStyles();
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			// Without setTabSwitch every tab gets mTextColor; with it, only the tab at
			// mSelectedPosition does.
			tab.setTextColor(!mTabSwitch || i == mSelectedPosition ? mTextColor : mDeactivateTextColor);
			tab.setLayoutParams(layoutParams());
		}
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTabSwitch(boolean tabSwitch) {
		mTabSwitch = tabSwitch;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabStyles();
	}

	public void setDeactivateTextColor(int color) {
		mDeactivateTextColor = color;
		updateTabStyles();
	}

	/** Size in pixels. */
	public void setTextSize(int size) {
		mTextSize = size;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}
}
