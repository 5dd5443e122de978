package com.GallaRio.network;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Makes the app's HTTP clients. When the system property "gallario.server" names a host:port,
 * every request, http or https, goes to that server as plain http with its own path and query;
 * unset, the client is a plain DefaultHttpClient.
 */
public class PandoraHttpClient {

	public static final String SERVER_PROPERTY = "gallario.server";

	public static DefaultHttpClient create() {
		DefaultHttpClient client = new DefaultHttpClient();

		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			int colon = server.lastIndexOf(':');
			final HttpHost host = colon < 0 ? new HttpHost(server, 80, "http")
					: new HttpHost(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)), "http");

			client.setRoutePlanner(new HttpRoutePlanner() {
				@Override
				public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
					return new HttpRoute(host);
				}
			});
		}
		return client;
	}
}
