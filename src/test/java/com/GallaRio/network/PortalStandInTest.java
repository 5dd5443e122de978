package com.GallaRio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
	public void logTaskIsRecordedByTheStandIn() throws Exception {
		new LogTask("stream?device=android_a&Prg_id=1001").doInBackground();

		List<JSONObject> logs = server.getState().logs();
		assertEquals(1, logs.size());
		assertEquals("/api/log/stream", logs.get(0).getString("path"));
		assertEquals("1001", logs.get(0).getJSONObject("fields").getString("Prg_id"));
	}
}
