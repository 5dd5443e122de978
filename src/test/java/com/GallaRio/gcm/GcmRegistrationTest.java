/*
 * Signs alice in, opens the main screen and waits for the server state to hold a push token for
 * her. It then checks that this token equals the id GoogleCloudMessaging returns when registering
 * the same sender id in this context.
 */
package com.GallaRio.gcm;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.PortalAppTest;
import com.GallaRio.network.RequestNewLogin;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;

/** A signed-in user's main screen registers this install's push id with the portal. */
public class GcmRegistrationTest extends PortalAppTest {
	@Test
	public void signedInMainScreenSendsThePushId() throws Exception {
		new RequestNewLogin(ApplicationProvider.getApplicationContext()).pandoraLogin("alice", "alice-pass");
		startMain();
		idleUntil("the push id", () -> server.getState().pushToken("alice") != null);
		String id = GoogleCloudMessaging.getInstance(ApplicationProvider.getApplicationContext()).register("YOUR_GCM_SENDER_ID");
		assertEquals(id, server.getState().pushToken("alice"));
	}
}
