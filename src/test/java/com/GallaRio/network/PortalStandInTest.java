package com.GallaRio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.GallaRio.R;
import com.GallaRio.data.LoginData;

import java.util.List;

import stubs.portal.PortalServer;

/**
 * The gallario.server setting sends the app's requests to the portal stand-in, started here on a
 * free port.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalStandInTest {

	private PortalServer server;

	@Before
	public void startServer() throws Exception {
		server = PortalServer.start(0);
		System.setProperty(PandoraHttpClient.SERVER_PROPERTY, server.getAddress());
	}

	@After
	public void stopServer() {
		System.clearProperty(PandoraHttpClient.SERVER_PROPERTY);
		server.stop();
	}

	@Test
	public void newLoginSignsInASeededUser() throws Exception {
		LoginData login = new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");

		assertEquals("alice", login.getUserId());
		assertEquals("Alice", login.getNickName());
		assertNull(login.getErrorMessage());
	}

	@Test
	public void newLoginWithAWrongPasswordFails() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LoginData login = new RequestNewLogin(context).emailLogin("bob@example.com", "not-bobs");

		assertNull(login.getUserId());
		assertEquals(context.getString(R.string.login_error2002), login.getErrorMessage());
	}

	@Test
	public void logTaskIsRecordedByTheStandIn() throws Exception {
		new LogTask("stream?device=android_a&Prg_id=1001").doInBackground();

		List<JSONObject> logs = server.getState().logs();
		assertEquals(1, logs.size());
		assertEquals("/api/log/stream", logs.get(0).getString("path"));
		assertEquals("1001", logs.get(0).getJSONObject("fields").getString("Prg_id"));
	}
}
