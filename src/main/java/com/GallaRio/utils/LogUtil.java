/*
 * Static logging helpers that tag each message with a fixed application tag and either write it to
 * Android's Log at one of five levels or append it to a file through LogToFile. Two compile-time
 * flags choose the route: DEBUG gates all output, and WRITE_TO_FILE picks file or Log. With DEBUG
 * false as set here, every method returns without doing anything.
 */
package com.GallaRio.utils;

import android.os.Debug;
import android.util.Log;

import java.io.IOException;

public class LogUtil {	
	private static final String APP_NAME = "[PandoraPlus]";

	private static final boolean DEBUG = false;
	
	private static final boolean WRITE_TO_FILE = false;
	
	public static void v(String message) {
		if(DEBUG) {
			if(WRITE_TO_FILE) {
				writeToFile("V", message);
			} else {
				Log.v(APP_NAME, message);				
			}
		}

	}
	
	public static void d(String message) {
		if(DEBUG) {
			if(WRITE_TO_FILE) {
				writeToFile("D",message);
			} else {
				Log.d(APP_NAME, message);
			}
		}

	}

	public static void i(String message) {
		if(DEBUG) {
			if(WRITE_TO_FILE) {
				writeToFile("I",message);
			} else {
				Log.i(APP_NAME, message);				
			}
		}

	}

	public static void w(String message) {
		if(DEBUG) {
			if(WRITE_TO_FILE) {
				writeToFile("W",message);
			} else {
				Log.w(APP_NAME, message);				
			}
		}

	}

	public static void e(String message) {	
		if(DEBUG) {
			if(WRITE_TO_FILE) {
				writeToFile("E",message);
			} else {
				Log.e(APP_NAME, message);				
			}
		}

	}
	
	/**
	 * Opens a new LogToFile for each message, writes one line such as "[D]hello", and closes it in
	 * finally. IOExceptions from opening, writing or closing are ignored, so a failed write does
	 * not reach the caller.
	 */
	private static void writeToFile(String level, String message) {

		LogToFile logger = null;

		try {
			logger = new LogToFile();
			logger.println("["+level+"]"+message);
		} catch (IOException e) {

		} finally {
			if (logger != null) {
				try {
					logger.close();
				} catch (IOException e2) {

				}
			}
		}

	}
	
	/**
	 * Reports three native heap figures at info level through i(), so output still depends on both
	 * flags.
	 */
	public static void debugNativeHeap() {
		if (DEBUG) {
			i("heap size: " + Debug.getNativeHeapSize());
			i("heap allocated: " + Debug.getNativeHeapAllocatedSize());
			i("heap freed: " + Debug.getNativeHeapFreeSize());
		}
	}
}
