/*
 * Builds one tab per adapter page and keeps the row in step with the pager through a single
 * page-change listener. setViewPager fills the container through the subclass's createTab and
 * registers that listener. The listener records position, offset and scroll state, scrolls the row
 * and passes each callback on to the optional delegate. onDraw reads the same position and offset
 * to place the dividers and the indicator, while updateTabStyles applies mSelectedPosition. Tabs
 * come from the adapter the pager holds when setViewPager runs; with no adapter the row stays
 * empty.
 */
package com.GallaRio.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * What PagerSlidingTabStrip and SlidingTabLayout share: one tab a page of a ViewPager in a
 * horizontally scrolling row, a tap on a tab switches the pager, the selected tab is marked
 * selected and underlined by an indicator that follows the pager's scrolling.
 */
public abstract class PagerTabStripBase extends HorizontalScrollView {

	protected final LinearLayout mTabsContainer;
	protected ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;

	protected int mSelectedPosition;
	private int mScrollPosition;
	private float mScrollOffset;
	/**
	 * While a drag or settle is under way, onPageSelected leaves the indicator to onPageScrolled.
	 */
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

	protected int mIndicatorColor = 0xFF666666;
	protected int mIndicatorHeight;
	protected int mDividerColor = 0;
	private final Paint mPaint = new Paint();

	public PagerTabStripBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the view's width when the tabs are narrower, so weighted tabs
		// can fill the row.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default; without this the indicator and dividers are never
		// drawn.
		setWillNotDraw(false);
		// 3 dp in pixels: at density 2.0 this is 6 px.
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The view shown as the tab of page position. */
	protected abstract View createTab(int position, PagerAdapter adapter);

	/** Restyles the tabs after the selection changed; the base marks the selected one. */
	protected void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++)
			mTabsContainer.getChildAt(i).setSelected(i == mSelectedPosition);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(mPageListener);
		// Clearing first makes a second call rebuild the row rather than append to it.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// The loop index is copied into a final local so each click listener keeps its own
			// page.
			final int position = i;
			View tab = createTab(i, adapter);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab);
		}
		// Starting both values at the pager's current item puts the indicator under the shown page
		// before any scroll callback.
		mSelectedPosition = mScrollPosition = viewPager.getCurrentItem();
		mScrollOffset = 0;
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0)
			return;
		// Tab bounds are relative to the container, so its left edge is added to draw in this
		// view's coordinates.
		int left0 = mTabsContainer.getLeft();
		int bottom = mTabsContainer.getBottom();

		if (mDividerColor != 0) {
			mPaint.setColor(mDividerColor);
			// Dividers are 1 px wide and span the middle half of the height: at height 48 the
			// inset is 12, so they run from 12 to 36. Each tab except the last gets one at its
			// right edge.
			int inset = mTabsContainer.getHeight() / 4;
			for (int i = 0; i < count - 1; i++) {
				int x = left0 + mTabsContainer.getChildAt(i).getRight();
				canvas.drawRect(x, mTabsContainer.getTop() + inset, x + 1, bottom - inset, mPaint);
			}
		}

		// min keeps a stored position that is past the last tab inside the row.
		View tab = mTabsContainer.getChildAt(Math.min(mScrollPosition, count - 1));
		float left = tab.getLeft();
		float right = tab.getRight();
		// The indicator slides toward the next tab. With a tab at 0–100, the next at 100–250 and
		// offset 0.4, it spans 40–160.
		if (mScrollOffset > 0f && mScrollPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mScrollPosition + 1);
			left += (next.getLeft() - left) * mScrollOffset;
			right += (next.getRight() - right) * mScrollOffset;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left0 + left, bottom - mIndicatorHeight, left0 + right, bottom, mPaint);
	}

	protected void scrollToTab(int position, float offset) {
		// Ignores positions that have no tab, such as callbacks that arrive before any tabs exist.
		if (position < 0 || position >= mTabsContainer.getChildCount())
			return;
		View tab = mTabsContainer.getChildAt(position);
		// Example: tab left 300, width 100, offset 0.5 and view width 400 give 350 − 150 = 200.
		// The scroll is kept at 0 or more.
		int target = tab.getLeft() + (int) (offset * tab.getWidth());
		// Keeps the selected tab centred once the row is wider than the view.
		target -= (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, target), 0);
	}

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mScrollPosition = position;
			mScrollOffset = positionOffset;
			scrollToTab(position, positionOffset);
			invalidate();
			if (mDelegatePageListener != null)
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			// A page chosen while idle moves the indicator straight to the new page.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mScrollPosition = position;
				mScrollOffset = 0;
				scrollToTab(position, 0);
				invalidate();
			}
			updateTabStyles();
			if (mDelegatePageListener != null)
				mDelegatePageListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			if (mDelegatePageListener != null)
				mDelegatePageListener.onPageScrollStateChanged(state);
		}
	};
}
