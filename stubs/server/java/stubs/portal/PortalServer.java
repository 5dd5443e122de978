package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the video portal's API server that com.GallaRio's network/ classes call (the hosts
 * they name can't be reached here). A JDK HTTP server that dispatches on the path alone and lets
 * PortalState answer from the state it keeps, seeded from stubs/portal/seed.json. It also serves
 * the placeholder thumbnails and media under /media/.
 *
 * Alone: {@code java stubs.portal.PortalServer [port]} (port 8089 when none is given); the app
 * reaches it when the system property gallario.server names its host:port.
 */
public class PortalServer {

	private final HttpServer server;
	private final PortalState state;

	public PortalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		state = new PortalState("http://127.0.0.1:" + server.getAddress().getPort());
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
	}

	/** Starts a server on the port; 0 picks a free one. */
	public static PortalServer start(int port) throws IOException {
		PortalServer s = new PortalServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The host:port that the app's gallario.server setting takes. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	public PortalState getState() {
		return state;
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req req = read(ex);
			if (req.path.startsWith("/media/")) {
				PortalState.Media media = state.media(req.path);
				if (media == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, media.type, media.bytes);
				}
				return;
			}
			String answer = state.answer(req);
			if (answer == null) {
				send(ex, 404, "text/plain", ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", (answer + "\n").getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** One request: its path, query and form fields, uploaded files and JSON body. */
	public static class Req {
		public String method;
		public String path;
		public final Map<String, String> query = new LinkedHashMap<>();
		public final Map<String, String> form = new LinkedHashMap<>();
		public final Map<String, Upload> files = new LinkedHashMap<>();
		public JSONObject json;

		/** A form field, else a query field, else "". */
		public String p(String name) {
			String v = form.get(name);
			if (v == null) v = query.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return form.containsKey(name) || query.containsKey(name);
		}
	}

	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getRawPath();
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			parseForm(rawQuery, req.query);
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null) type = "";
		if (type.startsWith("multipart/")) {
			parseMultipart(body, boundary(type), req);
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.form);
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				try {
					req.json = new JSONObject(text);
				} catch (org.json.JSONException e) {
					req.json = null;
				}
			}
		}
		return req;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String boundary(String type) {
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** Text parts go to the form, parts with a filename to the files. */
	private static void parseMultipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headerValue(headers, "name");
			String filename = headerValue(headers, "filename");
			if (name != null) {
				if (filename != null) {
					req.files.put(name, new Upload(filename, data));
				} else {
					req.form.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String marker = " " + key + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) marker = ";" + key + "=\"";
		i = headers.indexOf(marker);
		if (i < 0) return null;
		int s = i + marker.length();
		int e = headers.indexOf('"', s);
		return e < 0 ? null : headers.substring(s, e);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		PortalServer s = start(port);
		System.out.println("Portal stand-in listening on http://" + s.getAddress()
				+ " (start the app with -Dgallario.server=" + s.getAddress() + ")");
	}
}
