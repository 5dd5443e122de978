// Stand-in for android.net.http.AndroidHttpClient (removed from Android): hands every request on
// to the served Apache httpclient 4.5.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient extends CloseableHttpClient {
	private final CloseableHttpClient mClient;

	private AndroidHttpClient(String userAgent) {
		// Only the user agent is set here. The Android class also refused requests made on the
		// main thread, a check this one lacks.
		mClient = HttpClients.custom().setUserAgent(userAgent).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	@Override
	protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		return mClient.execute(target, request, context);
	}

	@Override
	public void close() {
		try {
			mClient.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public HttpParams getParams() {
		return mClient.getParams();
	}

	@Override
	@SuppressWarnings("deprecation")
	public ClientConnectionManager getConnectionManager() {
		return mClient.getConnectionManager();
	}
}
