package com.evtato.dawin.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evtato.dawin.DawinConfig;

/**
 * Log Utility이다. isANRMode 값이 있을 경우에만 출력된다.
 */
public class BKLog {
	/** TAG */
    public static final String NameTag = "Dawin";
    
    /**
     * draw current state of Memory usage
     * @return [F_8200/18431] (free / total)
     */
    public static String getMemoryState() {
    	Runtime rt = Runtime.getRuntime();
    	// The cast applies before the division, so the byte counts are narrowed to int first and
    	// then converted to KB. For example, 8,396,800 free bytes shows as F_8200. Byte counts
    	// above Integer.MAX_VALUE would overflow in the cast.
    	return "[F_" + (int) rt.freeMemory() / 1024 + "/" + (int) rt.totalMemory() / 1024 + "]";
    }

	/**
	 * 문자열 값을 출력한다.
	 * isANRMode 값을 참조하며, ERROR level로 출력한다.
	 * 
	 * @param message 문자열
	 */
	public static void e(String message) {
        // Every method in this class is gated on DawinConfig.isANRMode. When the flag is false
        // nothing is logged or shown.
        if (DawinConfig.isANRMode) {
            Log.e(NameTag, message);
        }
	}
	
	public static void e(String message, Exception e) {
        if (DawinConfig.isANRMode) {
            Log.e(NameTag, message, e);
        }
	}
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * ERROR level의 출력이다.
	 * 
	 * @param subName 출력 태그
	 * @param errorMessage 출력할 문자열
	 */
	public static void e(final String subName, final String errorMessage) {
        // This overload uses subName as the log tag, while the overload with an Exception keeps
        // NameTag and puts subName in brackets.
        if (DawinConfig.isANRMode) {
            Log.e(subName, errorMessage);
        }
	}

	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * ERROR level의 출력이다.
	 * 
	 * @param subName 출력 표시기호 ex) [CommonHandler]
	 * @param errorMessage 출력할 문자열
	 */
	public static void e(final String subName, final String errorMessage, final Exception e) {
        if (DawinConfig.isANRMode) {
            Log.e(NameTag, "["+ subName + "] " + errorMessage, e);
        }
	}
	
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * 문자열만 있는 버전.
	 *
	 * @param text
	 */
	public static void i(String text) {
        if (DawinConfig.isANRMode) {
			Log.i(NameTag, text);
		}
	}
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * Info level이다.
	 * 
	 * @param subName 출력 태그
	 * @param text 출력할 문자열
	 */
	public static void i(String subName, String text) {
        if (DawinConfig.isANRMode) {
            Log.i(subName, text);
		}
	}
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * DEBUG level이다.
	 * 
	 * @param subName 출력 태그
	 * @param text 출력할 문자열
	 */
	public static void d(String subName, String text) {
        if (DawinConfig.isANRMode) {
            // The d variants and the one-argument v and w variants prefix the memory state. The
            // two-argument v and w variants do not.
            Log.d(subName, getMemoryState() + " - " + text);
		}
	}
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * DEBUG level이다.
	 * 
	 * @param text
	 */
	public static void d(String text) {
        if (DawinConfig.isANRMode) {
			Log.d(NameTag, getMemoryState() + " - " + text);
		}
	}
	
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * VERBOSE level이다.
	 * 
	 * @param text
	 */
	public static void v(String text) {
        if (DawinConfig.isANRMode) {
			Log.v(NameTag, getMemoryState() + " - " + text);
		}
	}
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * VERBOSE level이다.
	 * 
	 * @param subName 출력 태그
	 * @param text 출력할 문자열
	 */
	public static void v(String subName, String text) {
        if (DawinConfig.isANRMode) {
            Log.v(subName, text);
		}
	}
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * WARN level이다.
	 * 
	 * @param subName 출력 태그
	 * @param text 출력할 문자열
	 */
	public static void w(String subName, String text) {
        if (DawinConfig.isANRMode) {
            Log.w(subName, text);
		}
	}
	
	/**
	 * 문자열을 출력한다. isANRMode 값이 있을 경우, 출력한다.
	 * WARN level이다.
 	 * 
	 * @param text 출력할 문자열
	 */
	public static void w(String text) {
        if (DawinConfig.isANRMode) {
            Log.w(NameTag, getMemoryState() + " - " + text);
        }
    }
	
	public static String getStackTraceString(Throwable e){
		String result = "";
        if (DawinConfig.isANRMode) {
        	// When the flag is off, this returns an empty string instead of the trace.
        	result = Log.getStackTraceString(e);   
        }
		return result;
	}

	public static void debugToast(Context ctx, String message) {
        if (DawinConfig.isANRMode) {
		    // Toast must be shown from a thread with a Looper, normally the main thread.
		    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();  
		}
	}

}
