package com.GallaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.Preference;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** LoginActivity's start: the update check, a pause on the way, and a network that fails. */
public class PhoneStartPathTest extends PortalAppTest {
	@Before
	public void noLoginHeld() {
		// LoginDataManager is a held instance, so its login would outlive a test; clearing it
		// starts each test with no login.
		LoginDataManager.getInstance().clear();
	}

	@Test
	public void updateOfTypeAForcesTheMarket() throws Exception {
		server.getState().settings().put("update", "A").put("version", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version is out.", shadowOf(dialog).getMessage().toString());
		// A dialog that can't be cancelled and shows no negative button leaves the market as the
		// only way on.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's work run on the main looper before the started intent is read.
		idleFor(100);
		Intent market = shadowOf(login).getNextStartedActivity();
		assertEquals("market://details?id=com.GallaRio", market.getDataString());
		assertTrue(login.isFinishing());
		// The market intent is the only one started, so the activity finishes without going on to
		// the main screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedKakaoLoginOfTheOldAppIsMigratedToAGuestStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Stores a login shaped as the old app saved it, with loginType "kakao".
		Preference.setLoginInfo(app, new JSONObject().put("request", true).put("data", new JSONObject()
				.put("userid", "kakao555").put("nickname", "K").put("username", "K").put("thumbimg", "").put("GEOIP", "")
				.put("loginType", "kakao").put("email", "").put("channel_name", "K").put("rid", "#1:1").put("gender", "M")
				.put("level_type", 1)).toString());
		PandoraMainActivity main = startMain();
		// The start keeps the old userid, drops the saved login and holds a guest login in its
		// place.
		assertEquals("kakao555", Preference.getOldUserid(app));
		assertNull(Preference.getLoginInfo(app));
		assertTrue(LoginDataManager.getInstance().getLoginData(main).isGuest());
	}

	@Test
	public void pausedAndBackBeforeThePreloadEndsStillOpensTheMainScreen() throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		// A pause and a resume before the preload ends; the main screen must still start and show
		// the feed.
		c.pause().resume();
		PandoraMainActivity main = startNext(c.get());
		idleUntil("home feed", () -> screenText(main.getWindow().getDecorView()).contains("Puppy's first snow"));
	}

	@Test
	public void standInDownOpensAnEmptyMainScreen() throws Exception {
		server.stop();
		PandoraMainActivity main = startMain();
		SwipeRefreshLayout feed = (SwipeRefreshLayout) main.findViewById(R.id.tab1_swipe_layout);
		// The layout stops refreshing once the feed request ends, here in failure.
		idleUntil("the feed's request to fail", () -> !feed.isRefreshing());
		assertFalse(main.isFinishing());
		assertFalse(screenText(main.findViewById(R.id.pager)).contains("Most viewed"));
	}

	@Test
	public void noNetworkSaysSoAndCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app reads as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The check runs during setup, so the toast and the finish are there when setup returns.
		assertEquals(login.getString(R.string.Network_not_connect), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void mainScreenFollowsConnectivityChanges() throws Exception {
		PandoraMainActivity main = startMain();
		assertEquals(PandoraPlusApplication.NETWORK_TYPE.wifi, afterConnecting(main, ConnectivityManager.TYPE_WIFI, "WIFI"));
		// the platform names mobile data in upper case
		assertEquals(PandoraPlusApplication.NETWORK_TYPE.mobile, afterConnecting(main, ConnectivityManager.TYPE_MOBILE, "MOBILE"));
	}

	/** The network type the app holds after the main screen hears of a connection of this type and name. */
	private static PandoraPlusApplication.NETWORK_TYPE afterConnecting(PandoraMainActivity main, int type, String typeName) throws InterruptedException {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so it is set by reflection; the test expects the app to
		// tell the types apart by this name.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		// Reset to none, so the value returned can only come from this broadcast.
		PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.none;
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		// Gives the receiver time to run on the main looper before the value is read.
		idleFor(100);
		return PandoraPlusApplication.NetworkType;
	}
}
