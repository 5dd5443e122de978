package com.GallaRio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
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
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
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
	BasicCookieStore cookies = new BasicCookieStore();
	CloseableHttpClient client;

	Util_Http(Context acontext) {
		context = acontext;
		client = HttpClients.custom().setDefaultCookieStore(cookies).build();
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
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (int i = 0; i < param.size(); i++) {
			builder.addTextBody(param.get(i).getName(), param.get(i).getValue(), ContentType.create("text/plain", "utf-8"));
		}
		builder.addBinaryBody(filefield, new File(path));
		HttpPost post = new HttpPost(url);
		post.setEntity(new ProgressEntity(builder.build(), callback));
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
		for (Cookie cookie : cookies.getCookies()) {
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

	/** Counts the bytes written out and tells the callback each new whole percent. */
	static class ProgressEntity extends HttpEntityWrapper {
		CallbackFileupload callback;

		ProgressEntity(HttpEntity entity, CallbackFileupload acallback) {
			super(entity);
			callback = acallback;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			final long total = getContentLength();
			super.writeTo(new FilterOutputStream(out) {
				long sent = 0;
				int last = -1;

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					Count(len);
				}

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					Count(1);
				}

				void Count(int len) {
					sent += len;
					int percent = total > 0 ? (int) (sent * 100 / total) : 0;
					if (percent != last && callback != null) {
						last = percent;
						callback.Run(percent);
					}
				}
			});
		}
	}
}
