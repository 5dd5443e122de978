package com.GallaRio.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** On a tablet the app starts at LoginActivity as a guest and reaches Tab_PandoraMainActivity's home feed. */
public class TabletStartTest extends TabletAppTest {
	@Test
	public void guestReachesTheTabletHomeFeed() throws Exception {
		Tab_PandoraMainActivity main = startTabletMain();
		View screen = main.getWindow().getDecorView();
		idleUntil("home feed", () -> screenText(screen).contains("Most viewed"));
		// Rows of five: the fifth most viewed video is in the first package.
		String text = screenText(screen);
		assertTrue(text, text.contains("Puppy's first snow") && text.contains("Sunrise over the fjord"));
		assertTrue(text, text.matches("(?s).*\\d+ (minutes|hours|days) ago.*"));
		// the cells' delete and menu labels belong to the channel and list screens, not the feed
		assertFalse(text, text.contains(main.getString(R.string.common_delete)) || text.contains(main.getString(R.string.common_menu)));
	}

	/** A 7" tablet in portrait: three cells a screen, the row drawn sideways by a finger shows its fifth whole, and a touch opens it. */
	@Test
	@Config(qualifiers = "w600dp-h960dp-large-port-mdpi")
	public void portraitRowScrollsToItsFifthVideo() throws Exception {
		Tab_PandoraMainActivity main = startTabletMain();
		View screen = main.getWindow().getDecorView();
		idleUntil("home feed", () -> findText(screen, "Sunrise over the fjord") != null);
		View title = findText(screen, "Sunrise over the fjord"), cell = title;
		while (cell.getId() != R.id.boardtype_video_row_total_layout) cell = (View) cell.getParent();
		// a finger drawn from right to left across the window at the cell's height
		int[] at = new int[2];
		cell.getLocationInWindow(at);
		float y = at[1] + cell.getHeight() / 2f, w = cell.getRootView().getWidth();
		for (int i = 0; i < 4 && !whole(title); i++) drag(cell, w * 0.8f, y, w * 0.2f, y);
		assertTrue("the fifth title cut", whole(title));
		tap(cell);
		Tab_VideoDetailExoActivity_new video = startNext(main);
		assertEquals("Sunrise over the fjord", ((ChannelListItem) video.getIntent().getSerializableExtra("ItemData")).getTitle());
	}

	private static boolean whole(View v) {
		Rect r = new Rect();
		return v.getGlobalVisibleRect(r) && r.width() == v.getWidth();
	}
}
