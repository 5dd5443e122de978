/*
 * Shows HTML ads in a WebView, fetching each one over HTTP on a worker thread and refreshing it on
 * a fixed interval. start() sets orientation and duration, tries a refresh at once and starts a
 * one-second Timer whose ticks call refreshAd, which asks for a new ad only when the duration has
 * passed since the last result. ConnectionThread posts its result through m_handler to the main
 * thread, where onConnectionResult loads the HTML. After the page loads, AdViewClient runs a
 * script that calls JavaScriptObject.getAId, which records the ad id, sets visibility and notifies
 * the listener. setSid must be called before start, and shared state is touched on the main thread
 * only.
 */
package jp.zalvinix.adresult;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ADResultView extends WebView {

	public static final String VERSION = "1";

	public static final String TAG = ADResultView.class.getSimpleName();

	private static final String SERVER_URL = "http://d.ads-host.example/ad/iframe/";

	/** System property naming a server (e.g. http://127.0.0.1:8080) that takes SERVER_URL's host when set. */
	public static final String AD_SERVER_PROPERTY = "ad.server";

	/**
	 * Bundle key used by both saveInstanceState and restoreInstanceState, so the ad id list
	 * survives a recreate.
	 */
	private static final String BUNDLE_AID = TAG + "_" + ADResultView.REQPRM_AID;

	private static final String REQPRM_VER = "ver";
	private static final String REQPRM_DEBUG = "d";
	private static final String REQPRM_SID = "sid";
	private static final String REQPRM_UID = "uid";
	private static final String REQPRM_ORIENTATION = "orientation";
	private static final String REQPRM_AID = "aid";

	private static final String ORIENTATION_PORTRAIT = "portrait";
	private static final String ORIENTATION_LANDSCAPE = "landscape";

	private static final String REQPRM_DEBUG_YES = "y";

	/**
	 * Runs after every page load and passes the page's global aid to the bridge registered as
	 * "jso" in init.
	 */
	private static final String SCRIPT_GET_AID = "window.jso.getAId(aid);";

	/**
	 * Both values are in milliseconds. start raises any nonzero duration below the minimum
	 * (negative values too) to 12000, and only 0 turns periodic refresh off.
	 */
	private static final int AD_DURATION_DEFAULT = 60000;
	private static final int AD_DURATION_MIN = 12000;

	private static final int AD_TIMER_CYCLE = 1000;

	private Handler m_handler;
	private String m_strSid;
	private String m_strUid;
	private ArrayList<String> m_strAids;

	private int m_nOrientation;
	private boolean m_bOperating;
	private boolean m_bAidCheck;

	private OnResultListener m_listener;

	private int m_nDuration;
	private boolean m_bActive;
	/**
	 * Stamped when each request finishes, whether it succeeded or failed. Starting at 0 makes the
	 * first elapsed time huge, so the first refresh always fires.
	 */
	private long m_lRefreshTime;
	private Timer m_adTimer;
	/**
	 * Non-null exactly while a request is in flight, which keeps requests to one at a time.
	 */
	private ConnectionThread m_conThread;	// Synchronized:Main Thread

	private static boolean s_debug = false;

	public ADResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ADResultView(Context context) {
		super(context);
		init();
	}

	private void init() {
		m_bActive = false;
		m_adTimer = new Timer();
		m_lRefreshTime = 0;
		m_nDuration = AD_DURATION_DEFAULT;
		m_conThread = null;
		m_handler = new Handler();
		m_strSid = null;
		TelephonyManager tm = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		m_strUid = tm.getDeviceId();
		// Becomes the orientation used by the no-argument start().
		m_nOrientation = getResources().getConfiguration().orientation;
		m_strAids = new ArrayList<String>();
		m_bAidCheck = false;
		m_listener = null;
		setWebViewClient(new AdViewClient());
		addJavascriptInterface(new JavaScriptObject(), "jso");
		getSettings().setJavaScriptEnabled(true);
		// Kept hidden until a loaded page reports an ad id.
		setVisibility(GONE);
	}

	public boolean isActive(){
		return m_bActive;
	}
	/**
	 * Stamps the refresh time on failure too, so a failed request also waits a full duration
	 * before the next try. Clearing m_conThread lets requestAd start another request. The HTML is
	 * decoded with the platform default charset, and relative links resolve against the server
	 * URL.
	 */
	private void onConnectionResult(boolean bResult, byte[] recive, int nStatus) {
		if (bResult){
			String html = new String(recive);
			Log.d(TAG, "recive html=" + html);
			loadDataWithBaseURL(serverUrl(), html, "text/html", "utf-8", null);
		} else {
			if (m_listener != null)
				m_listener.onConnectionFailure(this);
		}
		m_lRefreshTime = System.currentTimeMillis();
		m_conThread = null;
	}

	/**
	 * Called on every timer tick. With duration 0 the ticks do nothing.
	 */
	private void onTime(int id) {
		if (m_nDuration > 0)
			refreshAd();
	}

	/**
	 * Example: with duration 60000 and the last result at T, a tick at T+59000 skips the request
	 * and a tick at T+60000 sends it.
	 */
	private boolean refreshAd() {
		boolean res;
		long t = System.currentTimeMillis() - m_lRefreshTime;
		if (t >= m_nDuration) {
			res = requestAd();
		} else {
			res = false;
		}
		return res;
	}

	private boolean requestAd() {
		boolean res;
		if (m_conThread != null){
			Log.d(TAG,"already requesting");
			res = false;
		}else{
			String url = getRequestUrl();
			Log.d(TAG, "request url=" + url);
			m_conThread = new ConnectionThread(url);
			m_conThread.start();
			res = true;
		}
		return res;
	}

	public static void setDebug(boolean debug) {
		s_debug = debug;
		Log.i(TAG, "debug=" + debug);
	}

	public void setOnResultListener(OnResultListener lis) {
		m_listener = lis;
	}

	public void restoreInstanceState(Bundle savedInstanceState) {
		m_strAids = savedInstanceState.getStringArrayList(BUNDLE_AID);
	}

	public void saveInstanceState(Bundle outState) {
		outState.putStringArrayList(BUNDLE_AID, m_strAids);
	}

	public void setSid(String sid) {
		m_strSid = sid;
	}

	public boolean start() {
		return start(m_nOrientation);
	}

	public boolean start(int orientation) {
		return start(orientation, m_nDuration);
	}

	/**
	 * Example: a duration of 5000 becomes 12000. Because refreshAd still checks elapsed time,
	 * restarting soon after a result does not fetch again until the duration has passed.
	 */
	public boolean start(int orientation, int duration) {
		boolean res=false;
		if (m_strSid == null) {
			Log.i(TAG, "SID is not set");
		} else if (m_bOperating) {
			Log.i(TAG, "AdResult already operating");
		} else {
			if (duration != 0 && duration < AD_DURATION_MIN)
				duration = AD_DURATION_MIN;
			Log.i(TAG, "start AdResult");
			m_nOrientation = orientation;
			m_nDuration = duration;
			if (!refreshAd())
				Log.d(TAG,
						"no refresh:elapsed time="
								+ (System.currentTimeMillis() - m_lRefreshTime));
			m_adTimer.start(0, AD_TIMER_CYCLE);
			m_bOperating = true;
			res=true;
		}
		return res;
	}

	/**
	 * The worker thread may keep running until its connection ends, but it drops its result.
	 * Clearing m_conThread lets a later start send a new request at once.
	 */
	public void stop() {
		Log.i(TAG, "stop AdResult");
		m_bOperating = false;
		if (m_conThread != null) {
			m_conThread.stopConnectionThread(); // asynchronous
			m_conThread = null;
		}
		m_adTimer.stop();
	}

	public void setAidCheck(boolean bCheck) {
		m_bAidCheck = bCheck;
	}

	private class ConnectionThread extends Thread {

		private static final int CONNECTION_TIMEOUT = 15000;
		private static final int READ_TIMEOUT = 10000;

		private static final int READ_BUFFER_SIZE = 1024;

		/**
		 * Volatile because the main thread writes it while the worker and the posted runnable read
		 * it.
		 */
		private volatile boolean m_bStop;
		private String m_strUrl;

		public ConnectionThread(String url) {
			m_strUrl = url;
			m_bStop = false;
		}

		@Override
		public void run() {
			HttpURLConnection http = null;
			byte[] reciveData = null;
			boolean result = false;
			int nStatusCode=-1;
			try {
				URL url = new URL(m_strUrl);
				http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(CONNECTION_TIMEOUT);
				http.setReadTimeout(READ_TIMEOUT);
				// The request is actually sent here. If an exception occurs before this line, the
				// status stays -1.
				nStatusCode = http.getResponseCode();
				Log.d(TAG, "status code=" + nStatusCode);
				// A non-200 status gives result false, which the main thread reports as a
				// connection failure.
				if (nStatusCode == HttpURLConnection.HTTP_OK) {
					reciveData = readReciveData(http.getInputStream());
					result = true;
				}
				http.disconnect();
				http = null;
			} catch (IOException e) {
				Log.e(TAG, "Connection error:" + e.toString());
			} finally {
				if (http != null)
					http.disconnect();
				http = null;
			}
			// Checked once before posting and again on the main thread, because stop can be called
			// between the post and its execution.
			if (!m_bStop){
				final onResult r = new onResult(result, reciveData,nStatusCode);
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if (!m_bStop)
							r.run();
					}
				});
			}
		}

		public void stopConnectionThread() {
			m_bStop = true;
		}

		/**
		 * Reads 1 KB chunks until end of stream or a stop request. On a read error it returns
		 * whatever bytes were collected so far.
		 */
		private byte[] readReciveData(InputStream is) {
			byte[] readBytes = new byte[READ_BUFFER_SIZE];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				int nSize;
				while (!m_bStop && (nSize = is.read(readBytes)) > 0) {
					baos.write(readBytes, 0, nSize);
				}
			} catch (IOException e) {
				Log.e(TAG, "Receive data reading error:" + e.toString());
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
					Log.d(TAG, e.toString());
				}
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					Log.d(TAG, e.toString());
				}
			}
			return baos.toByteArray();
		}

	}

	private class onResult implements Runnable{
		private boolean m_bRes;
		private int m_nStatusCode;
		private byte[] m_byData;
		public onResult(boolean result,byte[] data,int nStatusCode) {
			m_bRes=result;
			m_byData=data;
			m_nStatusCode=nStatusCode;
		}

		@Override
		public void run() {
			onConnectionResult(m_bRes,m_byData,m_nStatusCode);
		}
	}

	/**
	 * Example: with debug off, sid "s", uid "u", landscape and ids [a, b], this builds
	 * serverUrl()?ver=1&sid=s&uid=u&orientation=landscape&aid=a%7Cb. Only the joined aid value is
	 * URL-encoded, and a null value such as uid leaves its parameter out.
	 */
	private String getRequestUrl() {
		String url = serverUrl();
		url = addParam(url, REQPRM_VER, VERSION);
		url = addParam(url, REQPRM_DEBUG, s_debug ? REQPRM_DEBUG_YES : null);
		url = addParam(url, REQPRM_SID, m_strSid);
		url = addParam(url, REQPRM_UID, m_strUid);
		String orientation;
		switch (m_nOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			orientation = ORIENTATION_PORTRAIT;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			orientation = ORIENTATION_LANDSCAPE;
			break;
		// Undefined or any other orientation value is sent as portrait.
		default:
			orientation = ORIENTATION_PORTRAIT;
		}
		url = addParam(url, REQPRM_ORIENTATION, orientation);
		if (m_strAids.size() > 0) {
			int nSize;
			StringBuffer aids = new StringBuffer();
			for (nSize = 0; nSize < m_strAids.size(); nSize++) {
				if (nSize != 0)
					aids.append('|');
				aids.append(m_strAids.get(nSize));
			}
			url = addParam(url, REQPRM_AID,
					URLEncoder.encode(aids.toString()));
		}
		return url;
	}

	private static String serverUrl() {
		String server = System.getProperty(AD_SERVER_PROPERTY);
		return server == null ? SERVER_URL : server + SERVER_URL.substring(SERVER_URL.indexOf('/', "http://".length()));
	}

	/**
	 * The first parameter is joined with '?' and later ones with '&'. Values are appended as
	 * given.
	 */
	private String addParam(String url, String key, String param) {
		if (key != null && param != null) {
			StringBuffer v = new StringBuffer(url);
			if (url.indexOf('?') == -1)
				v.append('?');
			else
				v.append('&');
			url = v.append(key).append("=").append(param).toString();
		}
		return url;
	}

	private class AdViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "finished loading:url=" + url);
			view.loadUrl("javascript:" + SCRIPT_GET_AID);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "web to:url=" + url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "No activity for url:" + e.toString());
			}
			return true;
		}
	}

	private class JavaScriptObject {
		@JavascriptInterface
		public void getAId(final String aid) {
			Log.d(TAG, "get aid=" + aid);
			m_handler.post(new Runnable() {
			@Override
			public void run() {
			if (aid == null)	{
				if (m_listener != null)
					m_listener.onAdFailure(ADResultView.this);
				setViewVisibility(ADResultView.this, INVISIBLE);
			} else {
				if (m_bAidCheck){
					boolean bClear=false;
					for (int i=0;i<m_strAids.size();i++){
						if(m_strAids.get(i).equals(aid)){
							bClear=true;
							break;
						}
					}
					if (bClear){
						m_strAids.clear();
					}
				}
				m_strAids.add(aid);
				if (m_listener != null)
					m_listener.onAdSuccess(ADResultView.this);

				setViewVisibility(ADResultView.this, VISIBLE);
			}
			}
			});
		}

		/**
		 * Posts again, so the visibility change runs on a later loop pass, after the listener
		 * callback.
		 */
		private void setViewVisibility(final View view, final int visibility) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(visibility);
				}
			});
		}
	}

	/**
	 * Debug output is printed only when setDebug(true) was called. Error and info output is always
	 * printed.
	 */
	private static class Log {

		public static void d(String tag, String str) {
			if (s_debug) {
				android.util.Log.d(tag, str);
			}
		}

		public static void e(String tag, String str) {
			android.util.Log.e(tag, str);
		}

		public static void i(String tag, String str) {
			android.util.Log.i(tag, str);
		}
	}

	/**
	 * A main-thread Handler where message 0 is the tick. Each tick posts this Runnable to call
	 * onTime and schedules the next tick.
	 */
	private class Timer extends Handler implements Runnable {

		private boolean m_bEnable = false;
		private int m_nCycle = 0;
		private long m_lTime = 0;
		private int m_nId = -1;

		public void handleMessage(Message msg) {
			int cycle;
			long time;
			// Removing pending ticks first keeps at most one scheduled, even when start is called
			// again before an old message arrives.
			removeMessages(0);
			if (m_bEnable) {
				post(this);
				time = System.currentTimeMillis();
				// Corrects drift. Example: with cycle 1000, last tick at 0 and this one at 1030,
				// the next delay is 1000-(1030-0-1000)=970.
				cycle = (int) (m_nCycle - (time - m_lTime - m_nCycle));
				m_lTime = time;
				sendMessageDelayed(obtainMessage(0), cycle);
			}

		}

		public void run() {
			onTime(m_nId);
		}

		public void start(int id, int cycle) {
			Log.d(TAG, "start timer:id=" + id + ", cycle="
					+ cycle + ", enable="+m_bEnable);
			// Ignored while already running. The first tick comes one cycle after start.
			if (!m_bEnable) {
				m_lTime = System.currentTimeMillis();
				Message m = obtainMessage(0);
				sendMessageDelayed(m, cycle);
				m_nId = id;
				m_nCycle = cycle;
				m_bEnable = true;
			}
		}

		public void stop() {
			Log.d(TAG, "stop timer:id=" + m_nId);
			// The pending message is not removed. When it arrives, handleMessage sees the flag off
			// and neither posts nor reschedules.
			m_bEnable = false;
		}
	}

	/**
	 * Callbacks run on the main thread: onAdFailure when the page reports no id, onAdSuccess when
	 * it reports one, and onConnectionFailure when a request fails or returns a status other than
	 * 200.
	 */
	public static interface OnResultListener {
		public void onAdFailure(ADResultView view);
		public void onAdSuccess(ADResultView view);
		public void onConnectionFailure(ADResultView view);
	}
}
