package com.GallaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.PasswordFindActivity;
import com.GallaRio.activity.PolicyActivity;
import com.GallaRio.activity.ServiceWithdrawActivity;
import com.GallaRio.activity.SettingActivity;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestGcmIDAdd;
import com.GallaRio.network.RequestLoginGenderSSL;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.tablet.Tab_PandoraMainActivity;
import com.facebook.AccessToken;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.kakao.auth.Session;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in and account jobs, each run from LoginActivity with login=true against the portal stand-in, by touch. */
public class AccountJobsTest extends PortalAppTest {
	private ActivityController<LoginActivity> loginCtl;

	@Before
	public void asGuest() {
		LoginDataManager.getInstance().clear();
		com.facebook.Session.setActiveSession(null); // a new run of the app: no Facebook session left by an earlier test
	}

	/** The sign-in screen goes away, as it does on a device once it has opened the main screen. */
	private void closeLogin() {
		if (!loginCtl.get().isDestroyed()) loginCtl.pause().stop().destroy();
	}

	/** Signs in by id from LoginActivity and returns the main screen it opens (the tablet's on a tablet). */
	private <T extends Activity> T signIn(String id, String pw) throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.splash_login_layout_email, id);
		type(login, R.id.splash_login_layout_pw, pw);
		click(login, R.id.splash_login_layout_login_btn);
		T main = startNext(login);
		closeLogin();
		return main;
	}

	/** From here on a 10" tablet, with its own login layout and main screen. */
	private static void onTablet() {
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi");
		setScreenType("None");
	}

	/** From the main screen's Tab4 to the settings screen. */
	private SettingActivity settings(PandoraMainActivity main) throws Exception {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		idleUntil("the account header", () -> main.findViewById(R.id.acccounts_main_setting) != null);
		main.findViewById(R.id.acccounts_main_setting).performClick();
		return startNext(main);
	}

	/** After a logout: LoginActivity again, and the main screen it opens shows a guest's Tab4. */
	private void backToGuest(PandoraMainActivity main) throws Exception {
		LoginActivity login = startNext(main);
		PandoraMainActivity guest = startNext(login);
		assertTrue(LoginDataManager.getInstance().getLoginData(guest).isGuest());
		((ViewPager) guest.findViewById(R.id.pager)).setCurrentItem(3);
		idleFor(300);
		assertTrue(guest.findViewById(R.id.tab4_login_layout).isShown());
		assertFalse(Session.getCurrentSession().isOpened());
		assertTrue(com.facebook.Session.getActiveSession().isClosed());
	}

	/** Facebook's user-info answer for a user, as the SDK hands it to the app's callback. */
	private static GraphUser facebookUser(String json) throws Exception {
		return GraphObject.Factory.create(new JSONObject(json), GraphUser.class);
	}

	/** The served SDK's LoginButton opened its own login screen; its answer comes to the app's callback. */
	private static void facebookAnswers(LoginActivity login, GraphUser user) throws InterruptedException {
		Intent[] next = new Intent[1];
		idleUntil("Facebook's login screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals("com.facebook.LoginActivity", next[0].getComponent().getClassName());
		((LoginButton) login.findViewById(R.id.splash_login_facebook_btn)).getUserInfoChangedCallback().onUserInfoFetched(user);
	}

	/** LoginActivity as a guest tapping login opens it. */
	private LoginActivity openLogin(Activity from) {
		Intent i = new Intent(from, LoginActivity.class).putExtra("login", true);
		loginCtl = Robolectric.buildActivity(LoginActivity.class, i).setup();
		return track(loginCtl);
	}

	private LoginActivity openLogin() {
		return openLogin(track(Robolectric.buildActivity(Activity.class).setup()));
	}

	/** Touches the field, then types into the view the touch focused. */
	private static void type(Activity a, int id, String text) {
		tap(a.findViewById(id));
		((EditText) a.getWindow().getCurrentFocus()).setText(text);
	}

	private static void click(Activity a, int id) {
		tap(a.findViewById(id));
	}

	private static void waitToast(String text) throws InterruptedException {
		idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs a screen that LoginActivity started for a result, while it is paused, and hands the result back. */
	private <T extends Activity> T forResult(Class<T> type, Consumer<T> use) throws Exception {
		LoginActivity login = loginCtl.get();
		Intent[] next = new Intent[1];
		idleUntil("the next activity", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		loginCtl.pause().stop();
		T screen = track(Robolectric.buildActivity(type, next[0]).setup());
		use.accept(screen);
		assertTrue(screen.isFinishing());
		shadowOf(login).receiveResult(next[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		loginCtl.restart().resume();
		return screen;
	}

	/** PolicyActivity: both agreements, then next. */
	private void agreeToPolicy() throws Exception {
		forResult(PolicyActivity.class, p -> {
			click(p, R.id.policy_agree1_btn);
			click(p, R.id.policy_agree2_btn);
			click(p, R.id.policy_next_btn);
		});
	}

	/** Lets the screen's view animations run to their end. */
	private static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void signInByEmail() throws Exception {
		PandoraMainActivity main = signIn("bob@example.com", "bob-pass");
		assertEquals("bob", LoginDataManager.getInstance().getLoginData(main).getUserId());
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		idleUntil("Bob's profile on Tab4", () -> screenText(main.findViewById(R.id.pager)).contains("Bob Lund"));
		onTablet();
		Tab_PandoraMainActivity tab = signIn("alice", "alice-pass");
		assertEquals("alice", LoginDataManager.getInstance().getLoginData(tab).getUserId());
	}

	/** bob's account has no gender on record: after the sign-in he picks one, and 완료 gives it to his account and goes on. */
	@Test
	public void signInWithNoGenderOnRecordAsksForItThenGoesOn() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).emailLogin("bob@example.com", "bob-pass");
		assertTrue(new RequestLoginGenderSSL(RuntimeEnvironment.getApplication()).setGender("bob", "0"));
		asGuest();
		LoginActivity login = openLogin();
		type(login, R.id.splash_login_layout_email, "bob@example.com");
		type(login, R.id.splash_login_layout_pw, "bob-pass");
		click(login, R.id.splash_login_layout_login_btn);
		idleUntil("the gender step", () -> { animate(); return login.findViewById(R.id.splash_gender_layout).isShown(); });
		click(login, R.id.splash_gender_male);
		click(login, R.id.splash_gender_complete_btn);
		PandoraMainActivity main = startNext(login);
		assertEquals("1", server.getState().account("bob").getString("gender"));
		assertEquals("bob", LoginDataManager.getInstance().getLoginData(main).getUserId());
		closeLogin();
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsTheMessage() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.splash_login_layout_login_btn);
		assertEquals(login.getString(R.string.splash_error1), ShadowToast.getTextOfLatestToast());
		type(login, R.id.splash_login_layout_email, "alice");
		click(login, R.id.splash_login_layout_login_btn);
		assertEquals(login.getString(R.string.splash_error2), ShadowToast.getTextOfLatestToast());
		type(login, R.id.splash_login_layout_pw, "not-her-pass");
		click(login, R.id.splash_login_layout_login_btn);
		waitToast(login.getString(R.string.login_error2002));
		assertTrue(LoginDataManager.getInstance().getLoginData(login).isGuest());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** From the login form through 가입, 이메일 and the policy to the e-mail step, filled in, then 다음. */
	private LoginActivity joinByEmail(String email) throws Exception {
		return joinByEmail(email, "secret1");
	}

	/** The e-mail join form filled with the password twice, then the address, and 다음. */
	private LoginActivity joinByEmail(String email, String password) throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.splash_login_layout_join_btn);
		animate();
		click(login, R.id.splash_join_layout_email_btn);
		agreeToPolicy();
		animate();
		type(login, R.id.splash_join_layout_pw, password);
		type(login, R.id.splash_join_layout_pw1, password);
		type(login, R.id.splash_join_layout_email, email);
		click(login, R.id.splash_join_layout_next_btn);
		return login;
	}

	/** The gender step after 다음: 여성, 완료, and the new account signed in on the main screen. */
	private void joinsAsWoman(LoginActivity login, String email) throws Exception {
		idleUntil("the gender step", () -> { animate(); return login.findViewById(R.id.splash_gender_layout).isShown(); });
		click(login, R.id.splash_gender_female);
		click(login, R.id.splash_gender_complete_btn);
		Activity main = startNext(login);
		String userid = server.getState().accountOf("email", email);
		assertEquals("2", server.getState().account(userid).getString("gender"));
		assertEquals(userid, LoginDataManager.getInstance().getLoginData(main).getUserId());
		closeLogin();
	}

	@Test
	public void joinWithEmail() throws Exception {
		// a taken address is refused
		LoginActivity login = joinByEmail("bob@example.com");
		waitToast(login.getString(R.string.login_error1001));
		assertFalse(login.findViewById(R.id.splash_gender_layout).isShown());
		// a new one goes on to the gender step and joins
		type(login, R.id.splash_join_layout_email, "erin@example.com");
		click(login, R.id.splash_join_layout_next_btn);
		joinsAsWoman(login, "erin@example.com");
		onTablet();
		joinsAsWoman(joinByEmail("gil@example.com"), "gil@example.com");
	}

	@Test
	public void joinWithATwoCharacterPasswordDoesNotGoOn() throws Exception {
		LoginActivity login = joinByEmail("erin@example.com", "ab");
		idleFor(500);
		animate();
		assertFalse(login.findViewById(R.id.splash_gender_layout).isShown());
	}

	/** The password screen opened from the sign-in form, with the e-mail typed. */
	private PasswordFindActivity passwordFindFor(String email) throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.splash_login_layout_findpw_btn);
		PasswordFindActivity find = startNext(login);
		type(find, R.id.password_find_email_edittext, email);
		return find;
	}

	@Test
	public void findPassword() throws Exception {
		PasswordFindActivity find = passwordFindFor("bob@example.com");
		click(find, R.id.password_find_change_btn);
		idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(1, server.getState().passwordMails().size());
		assertEquals("bob", server.getState().passwordMails().get(0).getString("userid"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_password_find_okbtn).performClick();
		assertTrue(find.isFinishing());
	}

	/** Back pressed while the request runs: the screen closes and shows no confirmation after it. */
	@Test
	public void findPasswordLeftBeforeTheAnswerShowsNoDialog() throws Exception {
		PasswordFindActivity find = passwordFindFor("bob@example.com");
		synchronized (server.getState()) { // the stand-in answers once the user has gone back
			click(find, R.id.password_find_change_btn);
			click(find, R.id.password_find_back_btn);
		}
		idleUntil("the mail", () -> server.getState().passwordMails().size() == 1);
		idleFor(500);
		assertTrue(find.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void kakaoJoinsThenSignsIn() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.splash_login_layout_kakao_btn);
		waitToast(login.getString(R.string.login_error2002_1));
		click(login, R.id.splash_login_layout_join_btn);
		animate();
		click(login, R.id.splash_join_layout_kakao_btn);
		agreeToPolicy();
		idleUntil("the gender step", () -> { animate(); return login.findViewById(R.id.splash_gender_email).isShown(); });
		click(login, R.id.splash_gender_male);
		type(login, R.id.splash_gender_email, "kim@example.com");
		click(login, R.id.splash_gender_complete_btn);
		PandoraMainActivity main = startNext(login);
		String userid = server.getState().accountOf("kakao", "" + Session.getCurrentSession().getUserId());
		assertEquals("kim@example.com", server.getState().account(userid).getString("email"));
		assertEquals(userid, LoginDataManager.getInstance().getLoginData(main).getUserId());
		closeLogin();
		// the next sign-in with the same Kakao account
		LoginDataManager.getInstance().clear();
		LoginActivity again = openLogin();
		click(again, R.id.splash_login_layout_kakao_btn);
		main = startNext(again);
		assertEquals(userid, LoginDataManager.getInstance().getLoginData(main).getUserId());
	}

	@Test
	public void facebookUserInfoSignsIn() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.splash_login_layout_facebook_btn);
		facebookAnswers(login, facebookUser("{\"id\":\"100200300\",\"name\":\"Dan Okafor\",\"gender\":\"male\","
				+ "\"link\":\"https://www.facebook.com/100200300\",\"email\":\"dan@example.com\"}"));
		PandoraMainActivity main = startNext(login);
		assertEquals("facebook100200300", LoginDataManager.getInstance().getLoginData(main).getUserId());
	}

	@Test
	public void facebookJoinAsksForTheMissingEmail() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.splash_login_layout_join_btn);
		animate();
		click(login, R.id.splash_join_layout_facebook_btn);
		agreeToPolicy();
		facebookAnswers(login, facebookUser("{\"id\":\"700800900\",\"name\":\"Fay Lin\",\"gender\":\"female\","
				+ "\"link\":\"https://www.facebook.com/700800900\"}"));
		idleUntil("the email step", () -> { animate(); return login.findViewById(R.id.splash_gender_email).isShown(); });
		type(login, R.id.splash_gender_email, "fay@example.com");
		click(login, R.id.splash_gender_complete_btn);
		PandoraMainActivity main = startNext(login);
		String userid = server.getState().accountOf("facebook", "700800900");
		assertEquals("fay@example.com", server.getState().account(userid).getString("email"));
		assertEquals(userid, LoginDataManager.getInstance().getLoginData(main).getUserId());
	}

	@Test
	public void logOutEndsEverySession() throws Exception {
		PandoraMainActivity main = signIn("alice", "alice-pass");
		Session.getCurrentSession().open();
		com.facebook.Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("fb-token",
				new java.util.Date(System.currentTimeMillis() + 3600000), null, null, null), null);
		idleFor(100);
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.Setting_item_23_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_logout_okbtn).performClick();
		backToGuest(main);
		assertEquals("active", server.getState().account("alice").getString("status"));
	}

	@Test
	public void withdrawRemovesTheAccount() throws Exception {
		PandoraMainActivity main = signIn("carol", "carol-pass");
		Session.getCurrentSession().open();
		idleFor(100);
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.Setting_item_24_layout).performClick();
		ServiceWithdrawActivity withdraw = startNext(setting);
		click(withdraw, R.id.withdraw_ok_btn);
		assertEquals("active", server.getState().account("carol").getString("status"));
		click(withdraw, R.id.withdraw_check);
		click(withdraw, R.id.withdraw_ok_btn);
		idleUntil("the withdrawal", () -> withdraw.isFinishing());
		assertEquals("out", server.getState().account("carol").getString("status"));
		backToGuest(main);
	}

	/** A guest's push registration that answers late (no login in its reply) leaves the new sign-in in place. */
	@Test
	public void lateGuestPushRegistrationKeepsTheSignIn() throws Exception {
		PandoraMainActivity main = signIn("alice", "alice-pass");
		assertNull(new RequestGcmIDAdd(main).addGcmId("guestuser", "guest-regid-0123456789", "device", "40002"));
		LoginDataManager.getInstance().clear();
		assertEquals("alice", LoginDataManager.getInstance().getLoginData(main).getUserId());
	}
}
