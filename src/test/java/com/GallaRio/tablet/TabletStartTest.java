package com.GallaRio.tablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.GallaRio.R;

import org.junit.Test;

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
}
