package com.GallaRio.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small text files kept by name in the app's cache directory; the login reply is cached as
 * "login". Read and write failures are printed and swallowed, as with the other caches.
 */
public class FileCache {
	private static final String CHARSET = "UTF-8";

	public static File getCacheFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	/**
	 * The whole text of the named file, or null when it doesn't exist or can't be read.
	 */
	public static String readAllCachedText(Context context, String name) {
		File file = getCacheFile(context, name);
		if (!file.exists()) {
			return null;
		}

		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString(CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return null;
	}

	/**
	 * Replaces the named file's content with text.
	 */
	public static void writeAllCachedText(Context context, String name, String text) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(getCacheFile(context, name), false);
			out.write(text.getBytes(CHARSET));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Deletes every cached file (the files directly in the cache directory).
	 */
	public static void clearFileCache(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
