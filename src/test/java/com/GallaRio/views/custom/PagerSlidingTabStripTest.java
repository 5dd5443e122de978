/*
 * Puts a PagerSlidingTabStrip and a three-page ViewPager in one activity layout, so the views get
 * sizes and clicks reach them. Checks that the strip makes one text tab per page titled from the
 * adapter. Tapping a tab must move the pager and reach the listener set on the strip. The tapped
 * tab must also become selected with the active colour, while the others take the inactive one.
 */
package com.GallaRio.views.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel and search screens: one tab a page, a tap switches the pager and recolours. */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

	@Test
	public void aTappedTabSelectsItsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// A minimal adapter: three pages, each a plain View added to the container, titled page0
		// to page2.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "page" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tabs, new LinearLayout.LayoutParams(400, 40));
		root.addView(pager, new LinearLayout.LayoutParams(400, 400));
		activity.setContentView(root);

		// RED is the colour the selected tab must end with, GRAY the one the others must have,
		// with tab switching turned on.
		tabs.setTextColor(Color.RED);
		tabs.setTabSwitch(true);
		tabs.setDeactivateTextColor(Color.GRAY);
		// After this the strip holds one tab per adapter page, as the count check below shows.
		tabs.setViewPager(pager);
		final int[] selected = {-1};
		// The listener is set on the strip, not the pager, and must still hear the page change a
		// tab tap causes.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});

		// The tabs sit in the strip's first child, one TextView per page in page order.
		ViewGroup row = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, row.getChildCount());
		assertEquals("page1", ((TextView) row.getChildAt(1)).getText().toString());

		// Tapping the third tab must move the pager to page 2 and reach the strip's listener with
		// 2.
		row.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, selected[0]);
		assertTrue(row.getChildAt(2).isSelected());
		assertEquals(Color.RED, ((TextView) row.getChildAt(2)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) row.getChildAt(0)).getCurrentTextColor());
	}
}
