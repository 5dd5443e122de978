package com.GallaRio.views.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The channel grid adds its placeholder and category headers and the end footer around the video
 * items, and swaps the empty-list header in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class GridViewHeaderAndFooterTest {

	@Test
	public void headersAndFootersTakeWholeRowsAroundTheItems() {
		Context context = ApplicationProvider.getApplicationContext();
		GridViewHeaderAndFooter grid = new GridViewHeaderAndFooter(context);
		View placeholder = new View(context);
		placeholder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		View empty = new View(context);
		grid.addHeaderView(placeholder);
		grid.addFooterView(new View(context));
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d")));
		grid.addHeaderView(empty);

		ListAdapter rows = grid.getAdapter();
		// 2 header rows, 4 items padded to 2 rows, 1 footer row, 3 cells each.
		assertEquals(15, rows.getCount());
		assertFalse(rows.isEnabled(0));
		assertEquals("a", rows.getItem(6));
		assertEquals("d", rows.getItem(9));
		assertNull(rows.getItem(10));
		assertFalse(rows.isEnabled(11));

		assertTrue(grid.removeHeaderView(empty));
		assertFalse(grid.removeHeaderView(null));
		assertEquals(12, rows.getCount());
		assertEquals("a", rows.getItem(3));

		grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 300, 600);
		// The header spans the grid and the first item row starts below it.
		assertEquals(300, placeholder.getWidth());
		assertEquals(50, placeholder.getHeight());
		assertTrue(grid.getChildAt(3).getTop() >= 50);
	}
}
