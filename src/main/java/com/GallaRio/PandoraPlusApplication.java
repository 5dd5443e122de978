/*
 * Sets up process-wide services when the app starts and holds shared static state that other
 * screens read and write. onCreate first swaps in a crash handler that logs and reports each
 * uncaught exception and then passes it to the previous default handler. It then configures the
 * image loader, the analytics tracker and the cast manager, in that order. The public static
 * fields act as a global store for flags, lists, push-link keys and cached data. The static
 * helpers map logged inflow strings to enum values, turn a throwable chain into one string and
 * classify the screen once per process, caching the answer.
 */
package com.GallaRio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LinkData;
import com.GallaRio.data.PandoraCategoryListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.data.ThemeData;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.player.VideoCastControllerActivity;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PandoraPlusApplication extends MultiDexApplication  {

    /**
     * Assigned in onCreate, so it is null until the application has been created; the crash
     * handler checks for null before sending.
     */
    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    /**
     * Default handler captured before the replacement is installed; the crash handler forwards
     * every exception to it, so the platform's usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    ;
    /**
     * getLOG_INFLOW_TYPE parses these codes from strings by comparing against each constant's
     * name; none is the fallback for any string that matches no other constant.
     */
    public enum LOG_INFLOW_TYPE {
        mn001,
        mn002,
        mn003,
        mn004,
        mn005,
        sc001,
        sc002,
        ch001,
        ch002,
        ch003,
        ch004,
        ch005,
        ch006,
        cf001,
        cf002,
        pu001,
        pu002,
        none
    }

    public enum LOG_CALLVIEW_TYPE {
        main,
        search,
        channel,
        cof,
        none
    }

    public static int mSpecial_New_flag = -1;

    public static IntentFilter EarPhoneIntentFilter = null;
    public static BroadcastReceiver EarPhoneBroadcastReceiver = null;
    public static boolean IsEarPhoneConnected = false;
    public final static int PRELOAD_TIME_S = 20;

    public static VideoCastConsumer CastConsumer = null;
    public static boolean IsCastConnected = false;
    /**
     * Passed to setVolumeStep in onCreate as the amount each volume step changes a cast device's
     * volume.
     */
    public static final double VOLUME_INCREMENT = 0.05;

    public static Boolean Tab3Update = false; //자신의 재생목록 변경사항 유무
    public static Boolean Tab4Update = false; //좋아하는 재생목록 변경사항 유무
    public static Boolean PlayFolderListUpdate = false; //다른 방송국 재생목록 생성 삭제 수정에 따른

    public static ArrayList<String> AD_EXCEPTLIST = new ArrayList<String>();
    public static ArrayList<String> SEARCH_KEYWORDLIST = new ArrayList<String>();
    public static ArrayList<PandoraCategoryListItem> SEARCH_CATEGORYLIST = new ArrayList<PandoraCategoryListItem>();
    public static SearchVideoData PLAYLISTVIDEODATA; //재생목록 정보
    public static int PLAYLIST_TOTALPAGE;           //재생목록 id가 있는 페이지를 위한 전체페이지수
    public static int PLAYLIST_CURRENTPAGE;         //재생목록 id가 있는 페이지를 위한 현재 페이지수

    //네트워크 타입 정의 : none, wifi, mobile
    public enum NETWORK_TYPE {wifi,mobile,none}
    //네트워크 현재 타입
    public static NETWORK_TYPE NetworkType = NETWORK_TYPE.wifi;

    public static boolean ShowNetworkChkMessage = false;


    public static NetworkReceiver.NetworkChangeListener OnNetworkChangeListener = null;
    /**
     * Cache for both getScreenType methods: "None" means not yet measured, and once set to
     * "Tablet" or "Mobile" it is not recomputed for the life of the process.
     */
    private static String SCREENTYPE = "None";
    public static String PUSH_LINKTYPE_COMMENT = "comment";
    public static String PUSH_LINKTYPE_CHANNEL = "recommend_ch";
    public static String PUSH_LINKTYPE_VIDEO = "recommend_video";
    public static String PUSH_LINKTYPE_STORY = "story";
    public static String PUSH_LINKTYPE_NOTICE = "notice";
    public static String PUSH_LINKTYPE_EVENT = "event";
    public static String PUSH_LINKTYPE_SUSER = "specific_user";
    public static String PUSH_LINKTYPE_BASIC = "basic";
    public static String PUSH_LINKTYPE_UPLOAD = "upload";
    public static String PUSH_LINKTYPE_RECOMMEND = "recommend";
    public static String PUSH_LINKTYPE_WEB = "mobileweb";

    public static String PUSH_LINKVALUE_LINKTYPE = "linkType";
    public static String PUSH_LINKVALUE_CHUSERID = "chUserId";
    public static String PUSH_LINKVALUE_PRGID = "prgId";
    public static String PUSH_LINKVALUE_URL = "url";
    public static String PUSH_LINKVALUE_INDEX = "index";
    public static String PUSH_ITEM_DATA = "ItemData";


    public static ChannelData CHANNELDATA = null;
    public static ThemeData THEMEDATA = null;
    public static LinkData RECOMMENDCHDATA = null;
    public static String CURRENTDATE = "2000-01-01";
    public static int APPIRATER_VERSION_CODE = 160825;
    public static String PLAYER_RESOL = "720";
    public static int LOGIN_LEVER_TYPE = 0;
    public static String ADKIND = "0";
    public static HashMap<String, ChannelListItem> APPCASTVIDEOLIST = null;
    public static boolean VIDEO_PREROLLAD_VIIBLE = true;

    @Override
    public void onCreate() {

        // The backup must come before the replacement, otherwise
        // getDefaultUncaughtExceptionHandler would return the new handler and forwarding would
        // call itself.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler(); //기본 Exception 핸들러 백업
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication()); // 글로벌 예외처리 핸들러 등록

        super.onCreate();
        // Application.onCreate runs before any activity, so the Kakao session exists, with
        // KAKAO_TALK as its auth type, before a screen can start a login.
        Session.initialize(this, AuthType.KAKAO_TALK);

        File folder;
        folder = getCacheDir();

        int memoryCacheSize = 2 * 1024 * 1024; // 2MiB

        // Images are cached on disk in the app cache directory and downloaded by three worker
        // threads, and LIFO order makes the most recently queued request run first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiscCache(folder))
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        // Must run before any ImageLoader display call, since the loader refuses work until it is
        // initialized; onLowMemory also clears this same instance.
        ImageLoader.getInstance().init(config);

        analytics = GoogleAnalytics.getInstance(this);
        // Queued hits are dispatched every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");

        // Tracker-level exception reporting runs alongside the custom crash handler, which sends
        // its own event hit.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);


        // Cast receiver application id
        String applicationId = "CAST_APP_ID";
        // The builder chain returns the manager, so the volume step and feature flags apply to the
        // same instance that getInstance returns below.
        VideoCastManager.initialize(this, applicationId ,
                VideoCastControllerActivity.class, null).setVolumeStep(VOLUME_INCREMENT)
                .enableFeatures(61);

        VideoCastManager.getInstance().setNextPreviousVisibilityPolicy(2);
        // Asks the receiver not to relaunch if it is already running and passes the device's
        // current locale.
        VideoCastManager.getInstance().setLaunchOptions(false,
                Locale.getDefault());
        VideoCastManager.getInstance().setCastControllerImmersive(true);
    }

    /**
     * Loads items into the cast receiver's queue starting at startIndex. The consumer is added
     * before queueLoad so that a result arriving quickly is not missed. Exceptions from queueLoad
     * reach the caller after the consumer has been removed.
     */
    public void loadQueue(MediaQueueItem[] items, int startIndex)
            throws TransientNetworkDisconnectionException, NoConnectionException
    {
        final VideoCastManager castManager = VideoCastManager.getInstance();

        // one-shot listener: clears the active tracks once the queue load succeeds
        final VideoCastConsumerImpl consumer = new VideoCastConsumerImpl()
        {
            @Override
            public void onMediaQueueOperationResult(int operationType, int status) {
                // Only results of operation type 1 are handled; any other type leaves the consumer
                // registered for the next result.
                if (operationType == 1) {
                    if (status == 0) {
                        castManager.setActiveTrackIds(new long[0]);
                    }
                    // Removal happens whatever the status, so a failed result also ends the
                    // listener and leaves the active tracks as they were.
                    castManager.removeVideoCastConsumer(this);
                }
            }
        };
        castManager.addVideoCastConsumer(consumer);

        // The flag lets finally tell a thrown exception from success without catching and
        // rethrowing the two checked exception types.
        boolean loaded = false;
        try {
            castManager.queueLoad(items, startIndex, 0, null);
            loaded = true;
        } finally {
            if (!loaded) {
                // queueLoad threw, so the consumer is dropped here and does not stay registered
                // waiting for a result.
                castManager.removeVideoCastConsumer(consumer);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Both image loader caches and AQuery's bitmap cache are emptied, so images are downloaded
        // again when next displayed.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        BitmapAjaxCallback.clearCache();
    }
    /**
     * Matches exactly and case-sensitively against each constant's name: "ch003" gives ch003,
     * while "CH003" or "" gives none. The argument must be non-null because equals is called on
     * it.
     */
    public static LOG_INFLOW_TYPE getLOG_INFLOW_TYPE(String Inflow_type_string){
        LOG_INFLOW_TYPE type = LOG_INFLOW_TYPE.none;

        if(Inflow_type_string.equals(LOG_INFLOW_TYPE.mn001.toString())){
            type = LOG_INFLOW_TYPE.mn001;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.mn002.toString())){
            type = LOG_INFLOW_TYPE.mn002;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.mn003.toString())){
            type = LOG_INFLOW_TYPE.mn003;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.mn004.toString())){
            type = LOG_INFLOW_TYPE.mn004;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.mn005.toString())){
            type = LOG_INFLOW_TYPE.mn005;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.sc001.toString())) {
            type = LOG_INFLOW_TYPE.sc001;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.sc002.toString())) {
            type = LOG_INFLOW_TYPE.sc002;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.ch001.toString())) {
            type = LOG_INFLOW_TYPE.ch001;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.ch002.toString())){
            type = LOG_INFLOW_TYPE.ch002;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.ch003.toString())){
            type = LOG_INFLOW_TYPE.ch003;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.ch004.toString())){
            type = LOG_INFLOW_TYPE.ch004;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.ch005.toString())){
            type = LOG_INFLOW_TYPE.ch005;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.ch006.toString())){
            type = LOG_INFLOW_TYPE.ch006;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.cf001.toString())){
            type = LOG_INFLOW_TYPE.cf001;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.cf002.toString())){
            type = LOG_INFLOW_TYPE.cf002;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.pu001.toString())){
            type = LOG_INFLOW_TYPE.pu001;
        }else if(Inflow_type_string.equals(LOG_INFLOW_TYPE.pu002.toString())){
            type = LOG_INFLOW_TYPE.pu002;
        }

        return type;
    }

    /**
     * Inner rather than static so that it can reach the application's saved
     * mUncaughtExceptionHandler.
     */
    class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("hsw_chk","app exec msg = " +getStackTrace(ex));


            // The try/finally makes sure the exception is passed on even if building or sending
            // the hit throws.
            try {
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder().
                            setCategory("Android_Plus").
                            setAction("App_Exec")
                            .setLabel("msg")
                            .setCustomDimension(0,getStackTrace(ex).toString()).build());
                }
            } finally {
                mUncaughtExceptionHandler.uncaughtException(thread, ex); // 기존의 핸들러로 넘김
            }
        }

    }

    /**
     * Prints the trace of th and then the trace of each cause in turn into one string; a null
     * argument gives an empty string.
     */
    public static String getStackTrace(Throwable th) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        Throwable cause = th;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }

    /**
     * Computes the diagonal in inches from pixel size and physical dpi. For example, 1080x1920 at
     * 440 dpi gives sqrt(2.45 squared + 4.36 squared), about 5.0, so Mobile, while 1600x2560 at
     * 320 dpi gives sqrt(25 + 64), about 9.4, so Tablet. Only a diagonal above 6.5 inches counts
     * as Tablet.
     */
    public static String getScreenType(Activity act) {

        if(SCREENTYPE.equals("None")){
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);

            double x = Math.pow(dm.widthPixels/dm.xdpi,2);
            double y = Math.pow(dm.heightPixels/dm.ydpi,2);
            double screenInches = Math.sqrt(x+y);

            if((float)screenInches > 6.5f){
                SCREENTYPE = "Tablet";
            }else{
                SCREENTYPE = "Mobile";
            }
        }
        return SCREENTYPE;
    }

    /**
     * Uses the same measure as the Activity variant but reaches the display through the window
     * service of any Context. If an exception is thrown before the cache is set, it returns "None"
     * and leaves the cache unmeasured, so a later call tries again.
     */
    public static String getScreenType(Context con) {
        String ret = "None";
        try {


            if (SCREENTYPE.equals("None")) {

                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);

                wm.getDefaultDisplay().getMetrics(dm);

                double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
                double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                double screenInches = Math.sqrt(x + y);

                if ((float) screenInches > 6.5f) {
                    SCREENTYPE = "Tablet";
                } else {
                    SCREENTYPE = "Mobile";
                }
                ret = SCREENTYPE;
            } else {
                ret = SCREENTYPE;
            }
        }catch (Exception pe){
        }
      return ret;
    }

}
