/*
 * Follows pushes from broadcast to screen. push signs alice in, sends the GCM receive broadcast
 * with a JSON message whose event differs per test, and runs by hand the GCMIntentService the
 * receiver starts. It returns notification 100 with its decoded title. tap feeds the
 * notification's saved intent to LoginActivity and follows it to the main screen. Each test then
 * checks where the event type leads: a channel, the player, a push dialog, or nowhere. The last
 * test enters through a shared web link instead, resolved to GCMLinkActivity.
 */
package com.GallaRio.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.LoginActivity;
import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.VideoDetailExoActivity_new;
import com.GallaRio.network.RequestNewLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A push as the receiver gets it, its notification, and the screen its tap ends at. */
public class PushMessageTest extends PortalAppTest {

	/**
	 * One application context shared by every helper here, for broadcasts, started services and
	 * system managers.
	 */
	private static final Application APP = ApplicationProvider.getApplicationContext();

	/** Delivers the push broadcast, runs the service the receiver starts, and answers its notification. */
	private static Notification push(String event) throws Exception {
		new RequestNewLogin(APP).pandoraLogin("alice", "alice-pass");
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"msg\":{\"title\":\"New+video\",\"msg\":\"Have+a+look%21\"},\"event\":" + event + "}");
		APP.sendBroadcast(gcm);
		// A one-element array lets the lambda, which may capture only effectively final locals,
		// keep the intent it polled.
		final Intent[] service = new Intent[1];
		idleUntil("the push service", () -> (service[0] = shadowOf(APP).getNextStartedService()) != null);
		assertEquals(GCMIntentService.class.getName(), service[0].getComponent().getClassName());
		// The service is built from the captured intent and started here. The test then waits for
		// notification 100 rather than assuming it is posted at once.
		Robolectric.buildIntentService(GCMIntentService.class, service[0]).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil("the notification", () -> shadowOf(nm).getNotification(100) != null);
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("New video", shadowOf(n).getContentTitle().toString());
		return n;
	}

	/** Taps the notification: LoginActivity opens and hands over to the main screen. */
	private static PandoraMainActivity tap(Notification n) throws Exception {
		// getSavedIntent gives the intent wrapped by the notification's PendingIntent, so
		// LoginActivity receives the same extras a real tap would deliver.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
		return startNext(login);
	}

	@Test
	public void channelPushOpensTheChannel() throws Exception {
		// For recommend_ch the main screen goes on to the channel of push_userid, which it passes
		// as the chUserId extra.
		PandoraMainActivity main = tap(push("{\"type\":\"recommend_ch\",\"msg_code\":10001,\"push_userid\":\"carol\"}"));
		ChannelViewActivity channel = startNext(main);
		assertEquals("carol", channel.getIntent().getStringExtra("chUserId"));
		idleUntil("the channel's videos", () -> screenText(channel.getWindow().getDecorView()).contains("Feeding the ducks"));
	}

	@Test
	public void webPushOpensThePlayerOnItsVideo() throws Exception {
		// For mobileweb the main screen opens the player on push_prgid, confirmed by that video's
		// title appearing.
		PandoraMainActivity main = tap(push("{\"type\":\"mobileweb\",\"msg_code\":10001,\"push_prgid\":\"1003\",\"push_userid\":\"alice\"}"));
		VideoDetailExoActivity_new player = startNext(main);
		idleUntil("the video's title", () -> screenText(player.getWindow().getDecorView()).contains("Night train to the coast"));
	}

	@Test
	public void otherPushShowsItsVideoInTheDialogAndOverTheLockScreen() throws Exception {
		// With the device not interactive, the service also starts GCMDialogActivity. That
		// activity is checked before the notification is tapped, and its intent carries the event
		// type as linkType.
		PowerManager pm = (PowerManager) APP.getSystemService(Context.POWER_SERVICE);
		shadowOf(pm).setIsInteractive(false);
		Notification n = push("{\"type\":\"comment\",\"msg_code\":20001,\"push_prgid\":\"1002\",\"push_userid\":\"alice\"}");

		Intent locked = shadowOf(APP).getNextStartedActivity();
		assertEquals(GCMDialogActivity.class.getName(), locked.getComponent().getClassName());
		Activity lockScreen = Robolectric.buildActivity(GCMDialogActivity.class, locked).setup().get();
		assertEquals("Have a look!", ((TextView) lockScreen.findViewById(R.id.dialog_pushmsg_txt)).getText().toString());
		assertEquals("comment", locked.getStringExtra("linkType"));

		// After the tap, a GCMPushDialog shows the video's title, and only its play button moves
		// on to the player.
		PandoraMainActivity main = tap(n);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GCMPushDialog);
		assertEquals("Old town walking tour", ((TextView) dialog.findViewById(R.id.dialog_push_txt)).getText().toString());
		dialog.findViewById(R.id.dialog_push_playbtn).performClick();
		VideoDetailExoActivity_new player = startNext(main);
		idleUntil("the video's title", () -> screenText(player.getWindow().getDecorView()).contains("Old town walking tour"));
	}

	@Test
	public void pushWithNoLinkOpensTheMainScreen() throws Exception {
		// A basic event with msg_code 0 leaves the user on the home feed: no further activity is
		// started and no dialog is shown.
		PandoraMainActivity main = tap(push("{\"type\":\"basic\",\"msg_code\":0}"));
		idleUntil("home feed", () -> screenText(main.getWindow().getDecorView()).contains("Puppy's first snow"));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sharedLinkOpensItsVideo() throws Exception {
		// The URL must first resolve to GCMLinkActivity through a browsable filter; the class is
		// then set explicitly so Robolectric can build that activity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.video.example/?c=view&ch_userid=alice&prgid=1004&key=k1"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(GCMLinkActivity.class.getName(), APP.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		view.setClassName(APP, GCMLinkActivity.class.getName());
		GCMLinkActivity link = Robolectric.buildActivity(GCMLinkActivity.class, view).setup().get();
		// Two hand-overs: the link activity starts one screen, and that screen starts the main
		// screen, where the play dialog appears.
		PandoraMainActivity main = startNext(startNext(link));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.dialog_push_playbtn).performClick();
		VideoDetailExoActivity_new player = startNext(main);
		idleUntil("the video's title", () -> screenText(player.getWindow().getDecorView()).contains("Island hopping by ferry"));
	}
}
