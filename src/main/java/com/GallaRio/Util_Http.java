package com.GallaRio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * HTTP for the old screens: one client with one cookie store for the whole app (the login's
 * cookies ride along on every later call), and the XML documents the server answers turned into
 * Element trees. A failed call gives null, and XmlParse(null) gives null.
 */
public class Util_Http {

	/** Told how much of an upload has been sent, in percent. */
	interface CallbackFileupload {
		void Run(int percent);
	}

	/** One XML element: its trimmed text and its child elements by tag name. */
	static class Element {
		String name = "";
		String value = "";
		ArrayList<Element> children = new ArrayList<Element>();

		/** Every child with this tag, in document order; null when there is none. */
		ArrayList<Element> Get(String aname) {
			ArrayList<Element> list = new ArrayList<Element>();
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).name.equals(aname))
					list.add(children.get(i));
			}
			return list.size() == 0 ? null : list;
		}

		/** The index-th child with this tag; null when there is no such child. */
		Element Get(String aname, int index) {
			ArrayList<Element> list = Get(aname);
			if (list == null || index < 0 || index >= list.size())
				return null;
			return list.get(index);
		}
	}

	Context context;
	DefaultHttpClient client;

	Util_Http(Context acontext) {
		context = acontext;
		// The lists load on their own threads while the banner loads on another, so the client
		// takes calls from several threads at once.
		DefaultHttpClient base = new DefaultHttpClient();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(base.getParams(),
				base.getConnectionManager().getSchemeRegistry()), base.getParams());
	}

	InputStream HttpCallGet(String url) {
		return Call(new HttpGet(url));
	}

	InputStream HttpCallPost(String url, ArrayList<NameValuePair> param) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Call(post);
	}

	/** Sends the fields and the file at path (as the part named filefield) in one multipart body. */
	InputStream HttpCallPost(String url, ArrayList<NameValuePair> param, String filefield, String path, CallbackFileupload callback) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new MultipartEntity(param, filefield, new File(path), callback));
		return Call(post);
	}

	/** The whole body read as UTF-8 text; "" for a null stream or a failed read. */
	String InputStream2String(InputStream is) {
		if (is == null)
			return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
			is.close();
			return out.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The cookie of that name the server has set on this client, or null. */
	Cookie GetCookie(String name) {
		for (Cookie cookie : client.getCookieStore().getCookies()) {
			if (cookie.getName().equals(name))
				return cookie;
		}
		return null;
	}

	/**
	 * The body of a 2xx answer, read whole so the connection is free again; null on any other
	 * status or on failure.
	 */
	InputStream Call(HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			byte[] body = new byte[0];
			if (entity != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				entity.writeTo(out);
				body = out.toByteArray();
			}
			if (status < 200 || status >= 300)
				return null;
			return new java.io.ByteArrayInputStream(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The document as an Element above its root, so callers start with Get("root", 0). Null for a
	 * null stream or a document that does not parse.
	 */
	static Element XmlParse(InputStream is) {
		if (is == null)
			return null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setCoalescing(true);
			Document doc = factory.newDocumentBuilder().parse(is);
			Element top = new Element();
			top.children.add(Convert(doc.getDocumentElement()));
			return top;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try { is.close(); } catch (IOException e) {}
		}
	}

	static Element Convert(Node node) {
		Element element = new Element();
		element.name = node.getNodeName();
		StringBuilder text = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE)
				element.children.add(Convert(child));
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		element.value = text.toString().trim();
		return element;
	}

	/** The picture at url, or null when it can't be fetched or decoded. */
	static Bitmap GetRemoteImage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * multipart/form-data: the text fields (UTF-8), then the file; the callback hears each new
	 * whole percent of the body written.
	 */
	static class MultipartEntity extends AbstractHttpEntity {
		static final String BOUNDARY = "----GallaRioUploadBoundary";
		byte[] head;
		byte[] tail;
		File file;
		CallbackFileupload callback;

		MultipartEntity(ArrayList<NameValuePair> param, String filefield, File afile, CallbackFileupload acallback) {
			file = afile;
			callback = acallback;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < param.size(); i++) {
				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(param.get(i).getName()).append("\"\r\n");
				sb.append("Content-Type: text/plain; charset=utf-8\r\n\r\n");
				sb.append(param.get(i).getValue()).append("\r\n");
			}
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(filefield).append("\"; filename=\"").append(file.getName()).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");
			try {
				head = sb.toString().getBytes("utf-8");
				tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			setContentType("multipart/form-data; boundary=" + BOUNDARY);
		}

		public boolean isRepeatable() {
			return true;
		}

		public long getContentLength() {
			return head.length + file.length() + tail.length;
		}

		public InputStream getContent() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writeTo(out);
			return new java.io.ByteArrayInputStream(out.toByteArray());
		}

		public boolean isStreaming() {
			return false;
		}

		public void writeTo(OutputStream out) throws IOException {
			long total = getContentLength();
			long sent = 0;
			int last = -1;
			out.write(head);
			sent += head.length;
			last = Tell(sent, total, last);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					last = Tell(sent, total, last);
				}
			} finally {
				in.close();
			}
			out.write(tail);
			sent += tail.length;
			Tell(sent, total, last);
		}

		int Tell(long sent, long total, int last) {
			int percent = (int) (sent * 100 / total);
			if (percent != last && callback != null)
				callback.Run(percent);
			return percent;
		}
	}
}
