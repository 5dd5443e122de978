package com.evtato.dawin.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.evtato.dawin.DawinConfig;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 
 * Common Util Class<br>
 * SDK에서 사용되는 유틸들을 담고있는 Util Class
 *
 * @Class Name : CommonUtils.java
 *
 */
public class CommonUtils {
	/**폰인 경우**/
	public final static int DEVICE_TYPE_PHONE = 1000;
	/**태블릿인 경우**/
	public final static int DEVICE_TYPE_TABLET = DEVICE_TYPE_PHONE + 100;
	
	/**
	 * DENSITY_LDPI sits one below DENSITY_MDPI so that every dpi under 160 buckets to a distinct
	 * value in getDensity.
	 */
	public final static int DENSITY_LDPI = 159;
	public final static int DENSITY_MDPI = 160;
	public final static int DENSITY_HDPI = 240;
	public final static int DENSITY_XHDPI = 320;
	public final static int DENSITY_XXHDPI = 400;
	public final static int DENSITY_SXHDPI = 480;
	
	/**UID 를 저장하는 파일명**/
	public final static String SAVE_FILE_NAME = "evtato_app_uid.txt";
	/**UID 를 저장하는 파일 경로**/
	public final static String SAVE_FILE_PATH = Environment.getExternalStorageDirectory().toString()+"/Android/data/evtato/dawin_sdk/";
	/**도메인 주소**/
	public final static String DOMAIN_NAME = ".adserver.example";
	/**checked 값**/
	public final static String CHECKED = "CHECKED";
	/**알수없는 값**/
	public final static String UNKNOWN = "UNKNOWN";
	/**카카오톡 공유시 사용**/
	public final static int KAKAO_TALK = 4444;
	/**카카오스토리 공유시 사용**/
	public final static int KAKAO_STORY = 4445;
	
	/** 공용 Preference 이름*/
	private static String PREFERENCE_KEY = "common_info";
	
	static final Charset dawinCharset = Charset.forName("UTF-8");
	static final String dawinEncoding = dawinCharset.name();
	/**
	 * This stays UNKNOWN until a CustomADAccess lookup finishes and calls setADID.
	 */
	private static String mAdId = UNKNOWN;
	private static boolean mLimitTrackingEnabled = false;
	/**
	 * 공용 preference 에 String 값을 저장
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * @param key 
	 * @param value
	 */
	public static void setStringPreference(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
	
	/**
	 * 공용 preference 에서 String 값을 반환
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * @param key 
	 * 
	 * @return Preference에서 value 값을 String 반환
	 */	
	public static String getStringPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		// A missing key returns "", which cannot be told apart from a stored empty string.
		return pref.getString(key, "");
	}
	
	/**
	 * 공용 preference 에 int 값을 저장
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * @param key 
	 * @param value
	 */	
	public static void setIntPreference(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * 공용 preference 에서 int 값을 반환
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * @param key 
	 * 
	 * @return Preference에서 value 값을 int 반환
	 */	
	public static int getIntPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		// A missing key returns -1, so a stored -1 looks the same as no value.
		return pref.getInt(key, -1);
	}
	
	/**
	 * ProgressDialog 를 반환<br>
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * 
	 * @return ProgressDialog 반환
	 */
	public static ProgressDialog getProgressDialogWithMessage(Context context, String message, boolean isCancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(isCancelable);
		
		return dialog;
	}
	
	/**
	 * Orientation 반환<br>
	 * {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}<br> 
	 * {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}이 값이 사용된다.<br>
	 * <br>
	 * portrait mode 는 android:configChanges="orientation|screenSize"이면 <br>
	 * onConfigurationChanged 가 불리고 여기서 처리가 불가능하면 android:configChanges="orientation|screenSize"<br>을 삭제하고<br>
	 * 처리할 Activity 에서 onPause(), onResume() 에서 다시 호출하여 처리하기 바람
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * 
	 * @return {@link android.content.res.Configuration#ORIENTATION_PORTRAIT} or {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
	 */
	public static int getOrientation(Context context) {
		int currentOrientation = context.getResources().getConfiguration().orientation; 
		
		return currentOrientation;
	}
	
	/**
	 * 현재 device 의 width, height 반환<br>
	 *
	 * @param context    처리될 context(activity, fragement...)<br>
	 * 
	 * @return width, height 값을 {@link CommonUtils.ScreenSize} 값으로 반환
	 */
	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// These are current pixels, so width and height swap when the device rotates.
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		
		return new ScreenSize(width, height);
	}
	
	/**
	 * device 의 width, height 값을 저장하는 class
	 *
	 * @Class Name : CommonUtils.java
	 *
	 */
	public static class ScreenSize {
		/**
		 * This is an immutable holder; the values are fixed at construction.
		 */
		private int mWidth;
		private int mHeight;
		
		public ScreenSize(int width, int height) {
			mWidth = width;
			mHeight = height;
		}
		
		public int getWidth() {
			return mWidth;
		}
		
		public int getHeight() {
			return mHeight;
		}
	}
	
	/**
	 * 숫자인지 여부를 판단<br>
	 *
	 * @param src    처리될 str<br>
	 * 
	 * @return 숫자면 true 아니면 false를 반환
	 */
	public static boolean isNumber(String src) {   
		// Because of '*' the empty string counts as a number. "-1" and "1.5" do not, and null
		// throws.
		return Pattern.matches("^[0-9]*$", src);
	}
	
	/**
	 * AlertDialog 반환<br>
	 * 
	 * @param context    처리될 context<br>
	 * @param title 제목
	 * @param message 메세지
	 * @param positiveButtonTitle positive button 버튼 이름
	 * @param negativeButtonTitle negative button 버튼 이름
	 * @param positiveListener positive 버튼 클릭시 처리할 click listener
	 * @param negativeListener negative 버튼 클릭시 처리할 click listener
	 * 
	 * @return AlertDialog 반환
	 */
	public static AlertDialog getAlertDialog(Context context, 
								String title, 
								String message, 
								String positiveButtonTitle, 
								String negativeButtonTitle, 
								DialogInterface.OnClickListener positiveListener, 
								DialogInterface.OnClickListener negativeListener)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// A button is added only for a non-empty title. The listener may be null, in which case
		// the button just dismisses.
		if(positiveButtonTitle != null && !positiveButtonTitle.equals("")) {
			dialog.setPositiveButton(positiveButtonTitle, positiveListener);
		}
		if(negativeButtonTitle != null && !negativeButtonTitle.equals("")) {
			dialog.setNegativeButton(negativeButtonTitle, negativeListener);
		}

		return dialog.create();
	}
	

    /**
	 * 통화 키패드 실행<br>
	 * 
	 * @param context    처리될 context<br>
	 * @param number 전화번호
	 */
	public static void callTo(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		if( context == null || number == null || number.equals("")) return;
		
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
	/**
	 * 최대 공약수 값 반환<br>
	 * 
	 * @param num1
	 * @param num2 두 값중에서 검색할 최대 공약수
	 * 
	 * @return -1 값이면 error 
	 */
	public static int getGreatestCommonMeasure(int num1, int num2) {
		// Both numbers must be at least 1, because the first modulo divides by
		// least. The Euclidean loop works like this: for 12 and 18, greatest is 18 and least is
		// 12. 18 % 12 = 6, then 12 % 6 = 0, so the result is 6.
		if(num1 < 1 || num2 < 1){
			return -1;
		}

		int greatest;
		int least;

		if(num1 > num2){
			greatest = num1;
			least = num2;
		}
		else{
			greatest = num2;
			least = num1;        
		}
		while(true){
			int remainder = greatest%least;
			if(remainder == 0){
				return least;
			}
			else{
				greatest = least;
				least = remainder;
			}
		}
	}
	
	/**
	 * 클립보드에 텍스트 복사
	 * 
	 * @param context    처리될 activity<br>
	 * @return  성공 - 0, error - -1
	 */
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int setTextToPrimaryClipboard(Context context, String text, String toastMsg) {

		int ret = 0;
		// Returns -1 for a null context or empty text, without touching the clipboard or showing a
		// toast.
		if( context == null || text == null || text.equals("")) return -1;

		// SDK 버전에 따라 사용하는 ClipboardManager 분기
		int sdk = android.os.Build.VERSION.SDK_INT;
		BKLog.w("------------- clipboard!!");
		if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);    
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);    
			android.content.ClipData clip = android.content.ClipData.newPlainText("DawinShare", text);
			clipboard.setPrimaryClip(clip);    
		}
		// 클립보드 사용.
		ClipboardManager clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipManager.setText(text);

		if( toastMsg != null && !toastMsg.equals("") ) {
			Toast.makeText(context,	toastMsg, Toast.LENGTH_SHORT).show();	
		}
		
		return ret;	
	}

	
	/**
	 * 카카오톡/카카오 스토리 공유
	 * 
	 * @param context    처리될 activity<br>
	 * @param kakaoType {@link #KAKAO_TALK}, {@link #KAKAO_STORY}
	 * @param title 전달할 내용 title(없어도 됨)
	 * @param message 전달할 내용 message(없어도 됨)
	 * @param shareUrl 링크/동영상이면 링크 주소(없어도 됨)
	 * @exception  UnsupportedEncodingException
	 */
	public static void shareKakao(Context context, int kakaoType, String title, String message, String shareUrl) throws UnsupportedEncodingException {
		if( context == null || (kakaoType != KAKAO_STORY && kakaoType != KAKAO_TALK )) return;
		String nextContent = "\n";
		StringBuilder content = new StringBuilder();
		if( title != null && !title.equals("")) content.append(title).append(nextContent);
		if( message != null && !message.equals("")) content.append(message).append(nextContent);
		if( shareUrl != null && !shareUrl.equals("")) {
			content.append(shareUrl);
			content.append("\n");
		}
				
		// context must be an Activity, otherwise this cast throws. Content lines end in "\n": for
		// title "A", a null message and url "u", the content is "A\nu\n".
		Activity activity = (Activity)context;
		switch( kakaoType ) {
			case CommonUtils.KAKAO_STORY: {
				if(isMultiWindowCheck(activity)) {
					// getLaunchIntentForPackage returns null when the app is missing; nothing is
					// shared then.
					Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.kakao.story");
					if (intent == null) break;
					intent.putExtra(Intent.EXTRA_TEXT, content.toString());
					intent.setType("text/plain");
					changeMultiWindowBrowserIntent(intent, activity);
				} else {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.kakao.story");
					if (intent == null) break;
					intent.putExtra(Intent.EXTRA_TEXT, content.toString());
					intent.setType("text/plain");
					context.startActivity(intent);
				}
			} break;
			case CommonUtils.KAKAO_TALK: {
				StringBuilder sb = new StringBuilder("kakaolink://sendurl?");
				// dawinEncoding is the charset name "UTF-8", which is the form URLEncoder.encode
				// expects.
				sb.append("&msg=").append(URLEncoder.encode(content.toString(), CommonUtils.dawinEncoding));
				sb.append("&appid=").append(URLEncoder.encode("1", CommonUtils.dawinEncoding));
				sb.append("&appver=").append(URLEncoder.encode("1", CommonUtils.dawinEncoding))	;		
				BKLog.e("######## "+sb.toString());	
				if(isMultiWindowCheck(activity)) {
					changeMultiWindowBrowser(Uri.parse(sb.toString()), activity);
				} else {
					Intent in = new Intent(Intent.ACTION_SEND, Uri.parse(sb.toString()));
					context.startActivity(in);
				}
			} break;
		}
	}
	
	/**
	 * 해당 package 의 앱 실행
	 * 
	 * @param context    처리될 activity<br>
	 * @param Package 실행할 package Name
	 */
	public static void startApplication(Context context, String Package) {
		// A package that is not installed has no launch intent, and nothing is started.
		Intent in = context.getPackageManager().getLaunchIntentForPackage(Package);
		if (in != null) context.startActivity(in);
	}
	
	/**
	 * dpi 값 반환 <br>
	 * 
	 * @param context    처리될 context<br>
	 * 
	 * @return dpi 값 반환
	 */
	public static int getDensityDpi(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.densityDpi;
	}
	
	/**
	 * 해당 density 값 반환<br>
	 * dpi 값이 {@link CommonUtils#getDensityDpi(Context)}에서 반환된 값으로 return<br>
	 * 
	 * @param context    처리될 context<br>
	 * 
	 * @return {@link #DENSITY_LDPI}, {@link #DENSITY_MDPI}, {@link #DENSITY_HDPI}, {@link #DENSITY_XHDPI}, {@link #DENSITY_XXHDPI}, {@link #DENSITY_SXHDPI}, 그 외에는 dpi 값 그대로
	 */
	public static int getDensity(Context context) {
		int tempDpi = getDensityDpi(context);
		int densityType = tempDpi;
		// Each raw dpi is bucketed down to the nearest lower constant. For example, 213 gives 160,
		// 300 gives 240, 420 gives 400 and 120 gives DENSITY_LDPI.
		if( tempDpi < DENSITY_MDPI ) {
			densityType = DENSITY_LDPI;
		} else if( tempDpi >= DENSITY_MDPI && tempDpi < DENSITY_HDPI ) {
			densityType = DENSITY_MDPI;
		} else if( tempDpi >= DENSITY_HDPI && tempDpi < DENSITY_XHDPI ) {
			densityType = DENSITY_HDPI;
		} else if( tempDpi >= DENSITY_XHDPI && tempDpi < DENSITY_XXHDPI )  {
			densityType = DENSITY_XHDPI;
		} else if( tempDpi >= DENSITY_XXHDPI && tempDpi < DENSITY_SXHDPI )  {
			densityType = DENSITY_XXHDPI;
		} else if( tempDpi == DENSITY_SXHDPI )  {
			densityType = DENSITY_SXHDPI;
		}
		return densityType;
	}
	
	/**
	 * 설치되어 있는 package 검사<br>
	 * 
	 * @param context    처리될 context<br>
	 * @param packageName detect 할 설치 여부를 검사할 package Name
	 * 
	 * @return true - 설치, false - 미설치
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
	    PackageManager packageManager = context.getPackageManager();
	    
	    try {
	        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	    } catch (NameNotFoundException e) {
        	BKLog.w(packageName + " not installed.");
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * uid 값 반환<br>
	 * file 에 있는 저장되어 있는 쿠키값을 읽어 빈 값이면 세션 CookieStore 에 저장되어 있는 쿠키 값을 반환한다.<br>
	 * 
	 * @param context    처리될 context<br>
	 * 
	 * @return uid 값
	 */
	public static String getUID(Context context) {
		String result = "";
    	BKFileManager fManager = new BKFileManager();
    	// The saved file takes precedence. The WebView cookie for DOMAIN_NAME is consulted only
    	// when the file is missing or empty, and "" is returned when neither has a uid.
    	String fileString = fManager.readTextFileToString(SAVE_FILE_PATH+SAVE_FILE_NAME);
    	BKLog.e("parseRaw file : "+fileString);
    	if(fileString == null || fileString.equals("")) {    		
    		CookieSyncManager.createInstance(context);
    		if(CookieManager.getInstance().getCookie(DOMAIN_NAME) != null && !CookieManager.getInstance().getCookie(DOMAIN_NAME).equals("") ){
    			result = CommonUtils.getStringToKeyValue(CookieManager.getInstance().getCookie(DOMAIN_NAME), "uid");
    		}
    		
        	BKLog.w("adsdk - getUID domain : "+DOMAIN_NAME+" / UID(cookie) : "+result);
    	} else {
    		result = CommonUtils.getStringToKeyValue(fileString, "uid");
        	BKLog.w("adsdk - getUID domain : "+DOMAIN_NAME+" / UID(file) : "+result);
    	}
    	
    	return result;
	}
	
	/**
	 * String 값을 세미콜론 삭세후 HttpCookie 형태의 값을 파싱해서 입력된 키값의 맞는 값만 반환<br>
	 * 
	 * @param mString s;ksgdj=sdg;dskg=sdg<br>
	 * @param key uid
	 * 
	 * @return 값이면 찾은 값을 반환해주고 ""이면 못찾거나 에러.
	 */
	public static String getStringToKeyValue(String mString, String key) {
		String value = "";
		String[] tempString = mString.split(";");

		if(tempString.length > 0 ) {
			// Segments that fail to parse are logged and skipped, and scanning continues. The
			// first segment whose name equals key wins, and "" means no match. mString must not be
			// null.
			for(String cookie : tempString) {
				try {
					HttpCookie httpCookie = HttpCookie.parse(cookie).get(0);
						
					if( httpCookie != null && httpCookie.getName().equals(key) ){
						value = httpCookie.getValue();
						return value;
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		} else {
			return "";
		} 		
		
		return value;
	}
	
	/**
	 * String 값을 세미콜론 삭세후 HttpCookie 형태의 값을 파싱해서 CookieStore 형태로 반환<br>
	 * 
	 * @param mString s;ksgdj=sdg;dskg=sdg<br>
	 * 
	 * @return CookieStore 형태의 값을 or null
	 */
	public static CookieStore getStringToCookieStore(String mString) {
		CookieStore cookieStore;
		String[] tempString = mString.split(";");
		if(tempString.length > 0 ) {
			cookieStore = new BasicCookieStore();
			for(String cookie : tempString) {
				try {
					HttpCookie httpCookie = HttpCookie.parse(cookie).get(0);
						
					if( httpCookie != null ){
						// Every parsed pair is rewritten with DOMAIN_NAME, path "/" and version 0.
						// Any domain, path or expiry from the source string does not carry over.
						BasicClientCookie result = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
						result.setVersion(0);
						result.setDomain(DOMAIN_NAME);
						result.setPath("/");
						cookieStore.addCookie(result);
						
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
			
			return cookieStore;
		} else {
			return null;
		}
	}
	
	public static CookieStore getCookieStore(Context context) {
		CookieStore cStore = null;
		CookieSyncManager.createInstance(context);		
    	BKFileManager fManager = new BKFileManager();
    	// Same source order as getUID: the file first, then the WebView cookie. The result is null
    	// when neither yields anything.
    	String fileString = fManager.readTextFileToString(SAVE_FILE_PATH+SAVE_FILE_NAME);
    	if(fileString == null || fileString.equals("")) {
        	BKLog.i("getCookieStore - Cookie");
    		if(CookieManager.getInstance().getCookie(DOMAIN_NAME) != null && !CookieManager.getInstance().getCookie(DOMAIN_NAME).equals("") ){
    			cStore = CommonUtils.getStringToCookieStore(CookieManager.getInstance().getCookie(DOMAIN_NAME));
    		}    		
    	} else {
    		BKLog.i("getCookieStore - file");
    		cStore = CommonUtils.getStringToCookieStore(fileString);
    	}
    	
    	return cStore;
	}
	
	/**
	 * CookieStore 의 값을 WebView 의 Cookie 에 원복시켜줌<br>
	 * @param context    처리될 activity<br>
	 * @param cookieStore cookie store
	 * @return  성공 - true, 실패 - false
	 */
	@SuppressWarnings("deprecation")
	public static boolean setCookie(Context context, CookieStore cookieStore) {
		CookieSyncManager.createInstance(context);		
		CookieManager cookieManager = CookieManager.getInstance();
		if(cookieManager != null){
			// Only name=value is written back under DOMAIN_NAME; other cookie attributes are
			// dropped. cookieStore must not be null.
			for(int i = 0; i< cookieStore.getCookies().size(); i++) {
				cookieManager.setCookie(DOMAIN_NAME, cookieStore.getCookies().get(i).getName()+"="+cookieStore.getCookies().get(i).getValue());
			}
			// CookieSyncManager.getInstance requires createInstance to have run first, which
			// happens at the top of this method.
			CookieSyncManager.getInstance().sync();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Cookie 의 값을 WebView 의 Cookie 에 원복시켜줌<br>
	 * @param context    처리될 activity<br>
	 * @param name 
	 * @param value
	 * @return  성공 - true, 실패 - false
	 */
	@SuppressWarnings("deprecation")
	public static boolean setCookie(Context context, String name, String value) {
		boolean result = false;
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		BKLog.w("adsdk - setCookie name : "+name+", value : "+value);
		if( cookieManager != null) {
			cookieManager.setCookie(DOMAIN_NAME, name+"="+value);
			CookieSyncManager.getInstance().sync();
			result = true;
		}
		
		return result;
	}	
	
	public static void writeCookieToFile(Context context) {
		CookieSyncManager.createInstance(context);
		// This writes whatever the WebView currently holds for DOMAIN_NAME. Later getUID and
		// getCookieStore calls will prefer this file over the live cookie.
		String cookieString = CookieManager.getInstance().getCookie(DOMAIN_NAME);		
    	BKFileManager fManager = new BKFileManager();
    	if(fManager.saveToTextFile(SAVE_FILE_PATH, SAVE_FILE_NAME, cookieString)) {
    		BKLog.w("Write Cookie to File Success");
    	} else {
    		BKLog.w("Write Cookie to File Fail");
    	}
	}
	
	public static String parseRawCookie(Context context, String rawCookie, String key){
		String value = null;
        if(rawCookie != null)
        {
            String rawCookieParams[] = rawCookie.split(";");

            for(int i = 0; i < rawCookieParams.length; i++)  {
                // Only segments with exactly one '=' are considered. A value that itself contains
                // '=' splits into three parts and is skipped, so "t=a=b" never matches key "t".
                String rawCookieParamNameAndValue[] = rawCookieParams[i].trim().split("=");

                if(rawCookieParamNameAndValue.length == 2)
                {
                    String paramName = rawCookieParamNameAndValue[0].trim();

                    // The name match ignores case, unlike getStringToKeyValue. When nothing
                    // matches, the result is null rather than "".
                    if(paramName.equalsIgnoreCase(key)){
                        return rawCookieParamNameAndValue[1].trim();
                    }
                }
            }
        }
        return value;
	}
	
	public static void setADID(String adid) {
		mAdId = adid;
	}
	
	public static String getADID() {
		return mAdId;
	}
	
	public static void setIsLimitTrackingEnabled(boolean bEnable) {
		mLimitTrackingEnabled = bEnable;
	}
	/**
	 * 광고 추적 제한 여부 반환
	 * @return 제한 설정 시 0, 아니면 1
	 */
	public static int getIsLimitTrackingEnabled() {
		// The value is inverted relative to the flag. Limit-ad-tracking on gives 0 and off gives
		// 1, so callers must not treat the result as a boolean where 1 means limited.
		return mLimitTrackingEnabled ? 0 : 1;
	}
	
	/**
	 * Multiwindow 처리 여부 판단
	 * @param mActivity    처리될 activity<br>
	 * @return  처리 성공 - true , 실패 false
	 */
	@SuppressLint("NewApi")
	public static boolean isMultiWindowCheck(Activity mActivity) {
		boolean isMultiWindow = false;
		boolean isSupportMultiwindow = false;
		BKLog.i("--- isMultiWindowCheck() --- SDK Version = " + String.valueOf(Build.VERSION.SDK_INT));

		// Multi-window counts only from API 16 on. Any exception from the multi-window library is
		// treated as unsupported, so the result is true only if initialisation succeeded and the
		// activity is currently in multi-window.
		if (Build.VERSION.SDK_INT >= 16) {
			try {
				SMultiWindow mMultiWindow = new SMultiWindow();
				mMultiWindow.initialize(mActivity.getApplicationContext());
				isSupportMultiwindow = true;
				SMultiWindowActivity mMultiWindowActivity = new SMultiWindowActivity(mActivity);
				isMultiWindow = mMultiWindowActivity.isMultiWindow();	
			} catch (Exception e) {
				isSupportMultiwindow = false;
				BKLog.i("--- isMultiWindowCheck() Exception ---" + e);
			}

			if (isSupportMultiwindow) {
				if (isMultiWindow) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Multiwindow 에서 동작시키기 위해 처리되는 공용 메소드 - Uri 처리 하는 메소드
	 * @param uri   처리될 Uri<br>
	 * @param mActivity   처리될 activity<br>
	 */
	@SuppressLint("NewApi")
	public static void changeMultiWindowBrowser(Uri uri, Activity mActivity) {
		try {
			SMultiWindow mMultiWindow = new SMultiWindow();
			mMultiWindow.initialize(mActivity.getApplicationContext());
			
			SMultiWindowActivity mMultiWindowActivity = new SMultiWindowActivity(mActivity);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is set so the viewer starts as its own task alongside the caller.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(uri);
			// The target opens in the zone opposite the caller. If the caller is in neither zone,
			// the intent starts unchanged.
			if (mMultiWindowActivity.getZoneInfo() == SMultiWindowActivity.ZONE_A) {
				SMultiWindowActivity.makeMultiWindowIntent(intent, SMultiWindowActivity.ZONE_B);
			} else if (mMultiWindowActivity.getZoneInfo() == SMultiWindowActivity.ZONE_B) {
				SMultiWindowActivity.makeMultiWindowIntent(intent, SMultiWindowActivity.ZONE_A);
			}
			mActivity.startActivity(intent);
		} catch (Exception e) {
			BKLog.i("--- changeMultiWindowBrowser() Exception ---" + e);
		}
	}
	
	/**
	 * Multiwindow 에서 동작시키기 위해 처리되는 공용 메소드 - Intent 로 처리 하는 메소드
	 * @param intent   처리될 intent<br>
	 * @param mActivity   처리될 activity<br>
	 */
	@SuppressLint("NewApi")
	public static void changeMultiWindowBrowserIntent(Intent intent, Activity mActivity) {
		try {
			SMultiWindow mMultiWindow = new SMultiWindow();
			mMultiWindow.initialize(mActivity.getApplicationContext());
			SMultiWindowActivity mMultiWindowActivity = new SMultiWindowActivity(mActivity);
			// The same zone swap as changeMultiWindowBrowser, but the caller's intent is modified
			// in place and started.
			if (mMultiWindowActivity.getZoneInfo() == SMultiWindowActivity.ZONE_A) {
				SMultiWindowActivity.makeMultiWindowIntent(intent, SMultiWindowActivity.ZONE_B);
			} else if (mMultiWindowActivity.getZoneInfo() == SMultiWindowActivity.ZONE_B) {
				SMultiWindowActivity.makeMultiWindowIntent(intent, SMultiWindowActivity.ZONE_A);
			}

			mActivity.startActivity(intent);
		} catch (Exception e) {
			BKLog.i("--- changeMultiWindowBrowserIntent() Exception ---" + e);
		}
	}
	
	/**
	 * 시스템 설정(anr_show_background)을 읽어 ANR 모드 여부를 설정
	 * @param mContext    처리될 Context<br>
	 */
	public static void set_ANR_Mode(Context mContext){
		try {
			// The setting defaults to 0 when absent, and any positive value turns ANR mode on. Any
			// failure reading it leaves ANR mode off.
			if ( Settings.Secure.getInt(mContext.getContentResolver(),"anr_show_background", 0) > 0 ) {    
				DawinConfig.isANRMode = true;
			} else{
				DawinConfig.isANRMode = false;
			}
		}catch(Exception e){
			DawinConfig.isANRMode = false;
		}
	}

	/**
	 * ADID 를 조회하는 클래스
	 *
	 * @Class Name : CommonUtils.java
	 *
	 */

	public static class CustomADAccess
	{
		final Context mContext;

		/**
		 * This becomes true once the lookup has ended, whether it succeeded or not. It does not
		 * mean an ADID was found.
		 */
		boolean isLoadingTrackingInfo = false;
		private Handler mHandler = null;
		private int mPendingMessage = -1;
		private final int MESSAGE_SHOW_AD = 104;

		public CustomADAccess(Context ctx)
		{
			mContext = ctx;

			// AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread,
			// so the lookup runs on its own thread. The result arrives later through the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo = null;
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
						CommonUtils.setIsLimitTrackingEnabled(adInfo.isLimitAdTrackingEnabled());
						if ( adInfo != null ){
							String adId = null;
							adId = adInfo.getId();
							if( adId != null && !adId.equals(""))
								CommonUtils.setADID(adId);
							else
								CommonUtils.setADID(UNKNOWN);
							BKLog.e("##### ADID ("+adInfo.isLimitAdTrackingEnabled()+") "+adId);
							isLoadingTrackingInfo = true;
						}
						sendMessage(MESSAGE_SHOW_AD);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 조회 실패 시 UNKNOWN 으로 설정하고 완료 메시지 전송
						if (isLoadingTrackingInfo == false) {
							// This runs whenever no ADID was recorded, including when the lookup
							// threw. It leaves mAdId as UNKNOWN, marks loading as finished and
							// still notifies the handler, so a waiting caller is released.
							CommonUtils.setADID(UNKNOWN);
							isLoadingTrackingInfo = true;
							sendMessage(MESSAGE_SHOW_AD);
						}
					}
				}
			}).start();
		}

		public boolean getIsLoadingTrackingInfo(){
			BKLog.e("##### ADID getIsLoadingTrackingInfo "+isLoadingTrackingInfo);
			return isLoadingTrackingInfo;
		}

		/**
		 * A message sent while no handler is set waits here until the handler comes, so a lookup
		 * that finishes before this is called still reaches the caller.
		 */
		public synchronized void setHandler(Handler h)
		{
			mHandler = h;
			if (mPendingMessage != -1) {
				mHandler.sendEmptyMessage(mPendingMessage);
				mPendingMessage = -1;
			}
		}

		public synchronized void sendMessage(int msg)
		{
			if (mHandler != null){
				mHandler.sendEmptyMessage(msg);
			} else {
				mPendingMessage = msg;
			}
		}
	}
}
