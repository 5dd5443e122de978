// Stand-in for the ad server of the ad SDK (com.evtato.dawin and jp.zalvinix.adresult), an ad
// service that can't be had. It answers the ad request (/imp) with a VAST-like document built from
// what it serves itself: a short placeholder media file, icon images, tracking and click URLs on
// this server. It records every tracking hit it gets, and serves ADResultView's iframe page.
// Point the SDK at it with the system property ad.server=http://127.0.0.1:<port>.
// Run alone: java -cp target/test-classes stubs.ad.AdStandIn [port [placement ...]]
package stubs.ad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdStandIn {
	/** The one ad this stand-in has: its id, its length and when the skip icon shows. */
	public static final String AD_ID = "1001";
	public static final int AD_DURATION_MS = 15000;
	public static final int SKIP_AFTER_S = 5;
	public static final String MEDIA_PATH = "/ad/media/placeholder.mp4";

	private static final String[] REQUIRED = {"gcd", "mcd", "pcd", "scd", "ccd"};

	private final HttpServer mServer;
	private final Set<String> mPlacements;
	private final List<String> mTrackingHits = new CopyOnWriteArrayList<String>();
	private final List<Map<String, String>> mAdRequests = new CopyOnWriteArrayList<Map<String, String>>();

	/**
	 * @param port 0 for any free port
	 * @param placements the placement codes (pcd) that have the ad; none given: every placement
	 */
	public AdStandIn(int port, String... placements) throws IOException {
		mPlacements = new HashSet<String>(Arrays.asList(placements));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** Tracking hits in the order they came: the event name, "click", or "error:<ecd>". */
	public List<String> trackingHits() {
		return Collections.unmodifiableList(mTrackingHits);
	}

	/** The query of every ad request received. */
	public List<Map<String, String>> adRequests() {
		return Collections.unmodifiableList(mAdRequests);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.equals("/imp")) {
				mAdRequests.add(q);
				for (String key : REQUIRED) {
					if (q.get(key) == null || q.get(key).isEmpty()) {
						send(ex, 400, "text/plain", ("missing " + key).getBytes(StandardCharsets.UTF_8));
						return;
					}
				}
				String xml = hasAd(q.get("pcd")) ? adDocument() : "<VAST version=\"2.0\"><Ad id=\"-1\"></Ad></VAST>";
				// the SDK URL-decodes the body before parsing it
				send(ex, 200, "text/xml; charset=utf-8", URLEncoder.encode(xml, "UTF-8").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/ad/track")) {
				mTrackingHits.add(q.get("ev"));
				send(ex, 200, "text/plain", new byte[0]);
			} else if (path.equals("/ad/click")) {
				mTrackingHits.add("click");
				ex.getResponseHeaders().set("Location", baseUrl() + "/ad/landing?ad=" + q.get("ad"));
				send(ex, 302, "text/plain", new byte[0]);
			} else if (path.equals("/ad/error")) {
				mTrackingHits.add("error:" + q.get("ecd"));
				send(ex, 200, "text/plain", new byte[0]);
			} else if (path.equals("/common/dawinErrorLog.do")) {
				mTrackingHits.add("error:adinfo");
				send(ex, 200, "text/plain", new byte[0]);
			} else if (path.equals("/ad/landing")) {
				send(ex, 200, "text/html; charset=utf-8",
						("<html><body><h1>Ad " + q.get("ad") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/ad/iframe/")) {
				send(ex, 200, "text/html; charset=utf-8", iframePage().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(MEDIA_PATH)) {
				send(ex, 200, "video/mp4", resource("placeholder.mp4"));
			} else if (path.equals("/ad/icon/skip.png") || path.equals("/ad/icon/banner.png")) {
				send(ex, 200, "image/png", resource(path.substring("/ad/icon/".length())));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private boolean hasAd(String placement) {
		return mPlacements.isEmpty() || mPlacements.contains(placement);
	}

	private String adDocument() {
		String base = baseUrl();
		String track = base + "/ad/track?ad=" + AD_ID + "&ev=";
		int seconds = AD_DURATION_MS / 1000;
		StringBuilder sb = new StringBuilder();
		sb.append("<VAST version=\"2.0\"><Ad id=\"").append(AD_ID).append("\"><InLine>");
		sb.append("<AdSystem>stand-in</AdSystem><AdTitle>Placeholder ad ").append(AD_ID).append("</AdTitle>");
		sb.append("<Error>").append(xml(base + "/ad/error?ad=" + AD_ID)).append("</Error>");
		sb.append("<Duration>").append(AD_DURATION_MS).append("</Duration>");
		sb.append("<TrackingEvents>");
		sb.append(tracking("start", null, track));
		sb.append(tracking("firstQuartile", (seconds + 3) / 4, track));
		sb.append(tracking("midpoint", (seconds + 1) / 2, track));
		sb.append(tracking("thirdQuartile", (3 * seconds + 3) / 4, track));
		sb.append(tracking("paytime", seconds, track));
		sb.append(tracking("complete", null, track));
		sb.append(tracking("skip", null, track));
		sb.append("</TrackingEvents>");
		sb.append("<VideoClicks><ClickThrough>").append(xml(base + "/ad/landing?ad=" + AD_ID)).append("</ClickThrough>");
		sb.append("<ClickTracking>").append(xml(base + "/ad/click?ad=" + AD_ID)).append("</ClickTracking></VideoClicks>");
		sb.append("<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">")
				.append(xml(base + MEDIA_PATH)).append("</MediaFile></MediaFiles>");
		sb.append("<Icons><Icon program=\"skip\" vt=\"").append(SKIP_AFTER_S).append("\"><Resource><StaticResource>")
				.append(xml(base + "/ad/icon/skip.png")).append("</StaticResource></Resource></Icon></Icons>");
		sb.append("</InLine></Ad></VAST>");
		return sb.toString();
	}

	private static String tracking(String event, Integer rt, String track) {
		return "<Tracking event=\"" + event + "\"" + (rt != null ? " rt=\"" + rt + "\"" : "") + ">"
				+ xml(track + event) + "</Tracking>";
	}

	/** The ad result page: the ad's banner linking to its click URL, and the global aid the view reads. */
	private String iframePage() {
		String base = baseUrl();
		return "<html><body style=\"margin:0\">"
				+ "<a href=\"" + xml(base + "/ad/click?ad=" + AD_ID) + "\"><img src=\"" + base + "/ad/icon/banner.png\"></a>"
				+ "<script>var aid = \"" + AD_ID + "\";</script></body></html>";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (raw == null) {
			return result;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return result;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = AdStandIn.class.getResourceAsStream("/stubs/ad/" + name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		AdStandIn server = new AdStandIn(port, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
		System.out.println("ad stand-in at " + server.baseUrl() + " (run the SDK with -D"
				+ "ad.server=" + server.baseUrl() + ")");
	}
}
