/*
 * Keeps one append-mode writer on a fixed file at the root of external storage. Each println
 * prefixes a millisecond time stamp and then checks the writer for errors, because PrintWriter
 * itself never throws.
 */
package com.GallaRio.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines, each with a time stamp, to PandoraPlus_log.txt on the external storage.
 */
public class LogToFile {
	private static final String FILE_NAME = "PandoraPlus_log.txt";

	private PrintWriter mWriter;

	public LogToFile() throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
		// true opens the file for appending, so lines from earlier runs are kept.
		mWriter = new PrintWriter(new FileWriter(file, true));
	}

	public void println(String message) throws IOException {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		mWriter.println(time + " " + message);
		if (mWriter.checkError()) {
			throw new IOException("log write failed");
		}
	}

	public void close() throws IOException {
		mWriter.close();
	}
}
