/*
 * Runs the themes tab in a large portrait configuration set for the whole class. One test waits
 * for the themes list to hold all three theme names, clicks the Outdoors cell and checks that the
 * theme detail screen loads its packages. The other starts from LoginActivity and builds the main
 * screen from the intent it started. It then recreates that screen as a rotation would and expects
 * the themes to show again.
 */
package com.GallaRio.tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.GallaRio.LoginActivity;
import com.GallaRio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The themes tab shows every theme, also when the last row is not full, and a theme opens. */
@Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
public class TabletThemesTest extends TabletAppTest {
	@Test
	public void everyThemeShowsAndOpens() throws Exception {
		Tab_PandoraMainActivity main = startTabletMain();
		// Portrait: two columns for the stand-in's three themes.
		idleUntil("the themes", () -> main.findViewById(R.id.tab2_list_layout) != null
				&& screenText(main.findViewById(R.id.tab2_list_layout)).contains("Travel"));
		// The other two names are checked only after Travel appears, since the wait looked for
		// that one alone.
		String themes = screenText(main.findViewById(R.id.tab2_list_layout));
		assertTrue(themes, themes.contains("Play") && themes.contains("Outdoors"));

		View outdoors = findText(main.findViewById(R.id.tab2_list_layout), "Outdoors");
		((View) outdoors.getParent()).performClick();
		// The click went to the title's parent cell rather than the text view; startNext builds
		// the activity that click started.
		Tab_ThemeDetailActivity detail = startNext(main);
		View screen = detail.getWindow().getDecorView();
		idleUntil("the theme's packages", () -> screenText(screen).contains("Carol Outdoors"));
	}

	@Test
	public void themesStayWhenTheScreenTurns() throws Exception {
		LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class).setup());
		// A one-slot array lets the lambda store the started intent, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		idleUntil("the main screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// The controller is kept, not just the activity, because recreate is called on it later.
		ActivityController<Tab_PandoraMainActivity> main = Robolectric.buildActivity(Tab_PandoraMainActivity.class, next[0]).setup();
		track(main);
		idleUntil("the themes", () -> main.get().findViewById(R.id.tab2_list_layout) != null
				&& screenText(main.get().findViewById(R.id.tab2_list_layout)).contains("Travel"));
		// a turn makes the screen and its tabs again; the themes the start loaded stay
		main.recreate();
		// recreate puts a new activity behind main.get(), so each lookup goes through the
		// controller instead of a saved reference.
		idleUntil("the themes again", () -> main.get().findViewById(R.id.tab2_list_layout) != null
				&& screenText(main.get().findViewById(R.id.tab2_list_layout)).contains("Travel"));
	}
}
