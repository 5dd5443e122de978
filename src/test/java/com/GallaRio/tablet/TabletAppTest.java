package com.GallaRio.tablet;

import com.GallaRio.LoginActivity;
import com.GallaRio.PortalAppTest;
import com.GallaRio.model.LoginDataManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that run the app on a tablet-sized screen (a 10" diagonal) against the portal
 * stand-in. The screen type is measured once per process, so each test measures it afresh; the
 * login held in memory is dropped, so each test starts from what is saved.
 */
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public abstract class TabletAppTest extends PortalAppTest {
	@Before
	public void measureScreen() throws Exception {
		setScreenType("None");
		LoginDataManager.getInstance().clear();
	}

	/** Starts the app at LoginActivity and follows it to the tablet's main screen. */
	protected static Tab_PandoraMainActivity startTabletMain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		return startNext(login);
	}

	/** Turns main to My page and touches one of its buttons; the screen it opens. */
	protected static <T extends android.app.Activity> T openFromMyPage(Tab_PandoraMainActivity main, int button) throws Exception {
		// the page is set at once: Robolectric draws no frames, so a smooth scroll never ends
		((android.support.v4.view.ViewPager) main.findViewById(com.GallaRio.R.id.pager)).setCurrentItem(3, false);
		idleFor(100);
		tap(main.findViewById(button));
		return startNext(main);
	}

	/** The visible TextView under v that shows exactly text, or null. */
	protected static TextView findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}
}
