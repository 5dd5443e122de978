package com.GallaRio.views.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The main screen's tab row: one tab a page, each inflated from the custom tab layout. The tab
 * shows the page title and, when the adapter is a TabIconProvider, the page's icon. The selected
 * tab is marked selected (icons can be state lists) and underlined in the indicator colour.
 */
public class SlidingTabLayout extends PagerTabStripBase {

	/** A pager adapter whose pages are shown by an icon. */
	public interface TabIconProvider {
		int getDrawableId(int position);
	}

	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private int[] mIndicatorColors;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		mIndicatorColors = colors;
		updateTabStyles();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	@Override
	protected View createTab(int position, PagerAdapter adapter) {
		View tab;
		View label;
		if (mTabViewLayoutId != 0) {
			tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabsContainer, false);
			label = tab.findViewById(mTabViewTextViewId);
		} else {
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			tab = label = text;
		}
		int icon = adapter instanceof TabIconProvider ? ((TabIconProvider) adapter).getDrawableId(position) : 0;
		if (label instanceof TextView) {
			((TextView) label).setText(adapter.getPageTitle(position));
			((TextView) label).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		} else if (label instanceof ImageView && icon != 0) {
			((ImageView) label).setImageResource(icon);
		}
		LinearLayout.LayoutParams lp = tab.getLayoutParams() instanceof LinearLayout.LayoutParams
				? (LinearLayout.LayoutParams) tab.getLayoutParams()
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if (mDistributeEvenly) {
			lp.width = 0;
			lp.weight = 1;
		}
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		tab.setLayoutParams(lp);
		return tab;
	}

	@Override
	protected void updateTabStyles() {
		super.updateTabStyles();
		if (mIndicatorColors != null && mIndicatorColors.length > 0)
			mIndicatorColor = mIndicatorColors[Math.max(0, mSelectedPosition) % mIndicatorColors.length];
		invalidate();
	}
}
