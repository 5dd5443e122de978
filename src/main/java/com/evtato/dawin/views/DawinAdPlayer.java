/*
 * Plays a server-chosen video ad inside a letterboxed view, shows action, skip, share and ticker
 * buttons over it, and reports playback milestones to the server as HTTP tag requests. showAd
 * posts the ad codes as JSON through BKConnectionManager, onRequestFinished parses the returned
 * XML into mAdInfos and calls prepareVideo, and the prepared and started callbacks of
 * BKVideoPlayer start four java.util.Timer pollers. Those pollers send quarter, charge and skip
 * events, or post to mHandler for UI work on the thread that built the view. Every HTTP result
 * comes back through onRequestFinished or onRequestError, keyed by the REQUEST_ code it was sent
 * with, and most outcomes end in a reason code for OnPlayFinishListener followed by reset, which
 * rebuilds the whole view tree through setViews. The host must forward onResume, onPause,
 * onDestroy and onBackPressed, because onResume turns the flags set by clicks and pauses into the
 * finishing reason.
 */
package com.evtato.dawin.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtato.dawin.http.BKConnectionManager;
import com.evtato.dawin.http.BKHttpRequest;
import com.evtato.dawin.http.parser.AdditionalInfoParser;
import com.evtato.dawin.http.parser.BKAdInfoParser;
import com.evtato.dawin.http.parser.IconInfoParser;
import com.evtato.dawin.objects.AdInfos;
import com.evtato.dawin.util.BKErrorHandler;
import com.evtato.dawin.util.BKImageDownloader;
import com.evtato.dawin.util.BKLog;
import com.evtato.dawin.util.CommonUtils;
import com.evtato.dawin.util.TickerAdBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestStateListener so that every sendRequest made here answers through
 * onRequestFinished or onRequestError, with the REQUEST_ code passed in as whichRequest; that code
 * is the only way the callbacks tell the requests apart.
 */
public class DawinAdPlayer extends LinearLayout implements BKConnectionManager.RequestStateListener {

	/**
	 * Reason codes handed to OnPlayFinishListener.onPlayFinished. AD_FINISH_AD_REQUEST_TIMEOUT
	 * also serves as the message code for mTimeoutHandler. The values are not in numeric order
	 * (AD_FINISH_BY_SNS_SHARE is 35250), so a host must compare them for equality, not by range.
	 */
	public static final int AD_FINISH_ACTION_COMPLETE = 30000;
	public static final int AD_FINISH_ACTION_SKIP = 31000;
	public static final int AD_FINISH_SCREEN_CLICK = 32000;
	public static final int AD_FINISH_ACTION_BUTTON_CLICK = 33000;
	public static final int AD_FINISH_CALL_ACTION = 34000;
	public static final int AD_FINISH_NO_APPLICABLE_AD = 35000;
	public static final int AD_FINISH_BACK_KEY_PRESSED = 35100;
	public static final int AD_FINISH_AFTER_ACTION = 35200;
	public static final int AD_FINISH_OTHER_REASON = 35300;
	public static final int AD_FINISH_AFTER_SNS_SHARE = 35310;
	public static final int AD_FINISH_BY_TICKER = 35400;
	public static final int AD_FINISH_AFTER_TICKER = 35450;
	public static final int AD_FINISH_BY_SNS_SHARE = 35250;
	public static final int AD_FINISH_NETWORK_DISCONNECTED = 36000;
	public static final int AD_FINISH_AD_INFO_RECEIVE_FAIL = 36100;
	public static final int AD_FINISH_OTHER_ERROR = 36200;
	public static final int AD_FINISH_AD_REQUEST_TIMEOUT = 36300;

	/**
	 * Request codes passed as the first argument of sendRequest and switched on in both result
	 * callbacks. Each needs a case in both callbacks and must differ from the others, or a result
	 * would be handled as the wrong tag.
	 */
	private static final int REQUEST_START = 1000;
	private static final int REQUEST_QUARTER = 1100;
	private static final int REQUEST_QUEARTER2 = 1200;
	private static final int REQUEST_QUEARTER3 = 1300;
	private static final int REQUEST_FINISHED = 1400;
	private static final int REQUEST_SKIP = 1500;
	private static final int REQUEST_ERROR = 1600;
	private static final int REQUEST_AD_INFOS = 1700;
	private static final int REQUEST_CHARGE = 1900;
	private static final int REQUEST_PHONE_CLICK = 2000;
	private static final int REQUEST_SEND_TAG = 2100;

	/**
	 * Identifiers for startTimer and cancelTimer. Each selects one Timer, TimerTask and
	 * running-flag triple; COMBINED_TIMER is the one that drives mTimeListener for tickers.
	 */
	private static final int CHARGE_TIMER = 11;
	private static final int SKIP_TIMER = 12;
	private static final int COMBINED_TIMER = 13;
	private static final int QUARTER_CHECK_TIMER = 10;
	
	/**
	 * Message codes for mHandler. Timer tasks run on background threads, so they post these codes
	 * instead of touching views themselves.
	 */
	private static final int MESSAGE_SHOW_SKIP = 100;
	private static final int MESSAGE_HANDLE_TICKER = 101;
	private static final int MESSAGE_REMOVE_TICKER = 102;
	private static final int MESSAGE_RESET_VIEW = 103;
	private static final int MESSAGE_SHOW_AD = 104;
	private static final int MESSAGE_PROGRESS_SHOW = 1001;


	/**
	 * RESET_TASK is only a label, because mResetHandler resets on any message it gets;
	 * RESTART_MESSAGE is the single code mRestartHandler acts on.
	 */
	private static final int RESET_TASK = 50000;
	private static final int RESTART_MESSAGE = 60000;

	/**
	 * Both delays are in milliseconds. showAd retries after RESTART_TIME while earlier requests
	 * are pending. The spinner appears PROGRESS_SHOW_DELAY_TIME after it is scheduled, unless
	 * showProgress or hideProgress removes the pending MESSAGE_PROGRESS_SHOW first.
	 */
	private static final int RESTART_TIME = 100;
	private static final int PROGRESS_SHOW_DELAY_TIME = 500;

	/**
	 * Counts retries after the first try: ad-info and charge requests fail at counts 0 and 1 (each
	 * bumps the count and resends) and give up on the third failure, when the count reaches 2.
	 */
	private static final int MAX_RETRY_COUNT = 2;

	/**
	 * mDawinServerType 10000 picks the first endpoint and any other value the second; both pass
	 * through adServerUrl before use.
	 */
	private static final String AD_INFO_TEST_URL = "http://dev.adplatform.example/imp";
	private static final String AD_INFO_URL =  "http://ads.adplatform.example/imp";

	/**
	 * Base of the error-log request: onRequestFinished and onRequestError append the ad-info
	 * request URL as the eUrl value after passing this base through adServerUrl.
	 */
	private static final String ADINFO_ERROR_LOG_REL = "http://adm.adplatform.example/common/dawinErrorLog.do?eCd=08010309&eUrl=";
	private static final String ADINFO_ERROR_LOG_DEV =  "http://203.0.113.42:9090/common/dawinErrorLog.do?eCd=08010309&eUrl=";

	/** System property naming a server (e.g. http://127.0.0.1:8080) that takes the ad servers' place when set. */
	public static final String AD_SERVER_PROPERTY = "ad.server";

	/**
	 * AD_REQUEST_TIMEOUT is the time in ms prepareVideo gives the video to start after
	 * setVideoURI, changed through setAdRequestTimeout. mDawinServerType holds 10000 or 20000
	 * only, because its setter ignores other values.
	 */
	private int AD_REQUEST_TIMEOUT = 10000;
	private int mDawinServerType = 10000;

	private Context mContext;

	private RelativeLayout mVideoLayout;
	private RelativeLayout mTopLayout;
	private RelativeLayout mBottomLayout;
	private RelativeLayout mLeftLayout;
	private RelativeLayout mRightLayout;
	private LinearLayout mVideoBottomLayout;

	private LinearLayout mSnsShareContentLayout;

	private BKVideoPlayer mVideoPlayer;
	private BKErrorHandler mErrorHandler;

	private ImageButton mFacebookButton;
	private ImageButton mTwitterButton;
	private ImageButton mSkipButton;
	private ImageButton mSkipDescriptionButton;
	private ImageButton mEventButton;
	private ImageButton mMapButton;
	private ImageButton mCallButton;
	private ImageButton mDownloadButton;
	private ImageButton mPortTickerButton;
	private ImageButton mLandTickerButton;
	private ImageButton mSnsShareButton;

	private AdInfos mAdInfos;
	private JSONObject mAdInfoParameter;
	/**
	 * Per-play flags. The etc share tag and the start tag go out only once until reset clears
	 * these. mIsVideoClickProcessing blocks a second screen click while the first is handled.
	 * mLastSendedTag is the last quarter tag sent (0 to 3) and is reported as lq.
	 */
	private boolean mIsSnsEtcButtonClicked = false;
	private int mCurrentQuarter = 1;
	private int mLastSendedTag = 0;
	private boolean mIsStartTagSended = false;
	private boolean mIsVideoClickProcessing = false;
	private boolean mIsDawinPlaying = false;

	private LinearLayout mSnsLayout;
	private LinearLayout mEventLayout;
	private LinearLayout mCallLayout;
	private LinearLayout mMapLayout;
	private LinearLayout mDownloadLayout;
	private LinearLayout mSkipLayout;

	private RelativeLayout mSnsBottomLayout;

	private MediaController mMediaController;
	private ProgressBar mProgress;

	/**
	 * Pixel sizes for buttons and the skip row. The defaults are replaced in init according to
	 * screen density, before setViews reads them.
	 */
	private int mButtonSize = 60;
	private int mSkipButtonWidth = 150;
	private int mSkipDescWidth = 468;
	private int mSkipButtonHeight = 156;
	private int mActionButtonWidth = 80;
	private int mActionButtonHeight = 80;
	private int mDeviceDensity;

	/**
	 * Each poller keeps its own Timer and TimerTask. java.util.Timer cannot schedule a TimerTask
	 * twice, so cancelTimer nulls the task and a new one must come from initTimers before that
	 * poller can start again.
	 */
	private Timer mQuarterTimer;
	private TimerTask mQuarterTimerTask;
	private Timer mChargeTimer;
	private TimerTask mChargeTimerTask;
	private Timer mSkipTimer;
	private TimerTask mSkipTimerTask;
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Set by click and pause paths and read by onResume to choose the finishing reason; reset
	 * clears all four.
	 */
	private boolean mIsClickviewerShown = false;
	private boolean mIsOnPauseCalled = false;
	private boolean mIsSnsShareClicked = false;
	private boolean mIsTickerClicked = false;

	/**
	 * Retry counters for the ad-info and charge requests, and whether the charge tag has
	 * succeeded. The charge flag is cleared when a new ad-info response arrives, not in reset.
	 */
	private int mAdInfoRetryCount = 0;
	private int mChargeTagRetryCount = 0;
	private boolean mIsChargeTagSendSucceed = false;

	/**
	 * Ad codes from the last showAd call, kept so that mRestartHandler and MESSAGE_SHOW_AD can
	 * call showAd again with the same values.
	 */
	private String mGcd;
	private String mMcd;
	private String mPcd;
	private String mScd;
	private String mCcd;

	/**
	 * Playback position in ms past which the charge timer sends the charge tag. prepareVideo sets
	 * it and keeps it below the video duration.
	 */
	private int mChargeTime = 0;

	/**
	 * Parent view size per orientation, -1 until onSizeChanged first reports that orientation.
	 * Only that first measurement is kept, and setVideoLayoutParam centres the video against it.
	 */
	private int mPortParentWidth = -1;
	private int mPortParentHeight = -1;
	private int mLandParentWidth = -1;
	private int mLandParentHeight = -1;

	private int mCurrentOrientation;
	private String mAdinfoRequestUrl = "";

	/**
	 * Running flags that startTimer checks, so a second start for a poller that is already
	 * scheduled does nothing.
	 */
	private boolean mIsSkipTimerRunning = false;
	private boolean mIsChargeTimerRunning = false;
	private boolean mIsQuarterTimerRunning = false;

	/**
	 * Polling period and default first delay, in ms, for the timers started in onVideoStarted and
	 * prepareVideo.
	 */
	private int mTimerPeriod = 100;
	private int mTimerDelay = 0;

	private boolean mIsTimerRunning = false;

	/**
	 * mIsQuarterMinAd is true for videos shorter than 16000 ms; those are charged when the video
	 * ends instead of by the charge timer. The install flags are read once in init.
	 */
	private boolean mIsQuarterMinAd = false;
	private boolean mIsTstoreInstalled = false;
	private boolean mIsKakaoTalkInstalled = false;
	private boolean mIsKakaoStoryInstalled = false;

	private BKConnectionManager mConnectionManager;
	private BKImageDownloader mImageDownloader;

	/**
	 * Mirrors the last lockClickEvents argument. The share panel buttons check it because
	 * lockClickEvents does not reach them.
	 */
	private boolean mIsButtonClickable = false;

	/**
	 * Ticker state: the built ticker list, whether one is on screen, and the index of the current
	 * entry. The three quarter thresholds, in ms, come from AdInfos in onPrepared.
	 */
	private TickerAdBuilder.Ticker mTicker = null;
	private boolean mIsTickerShowing = false;
	private int mCurrentTickerNum = 0;
	private int mQuarter;
	private int mQuarter2;
	private int mQuarter3;

	/**
	 * Starts out of service and changes only through serviceStateListener. The call dialogs offer
	 * to dial only when it equals STATE_IN_SERVICE.
	 */
	private int mCurrentPhoneState = ServiceState.STATE_OUT_OF_SERVICE;

	private OnPlayFinishListener mPlayFinishListener;
	private OnErrorListener mErrorListener;
	private OnPreparedListener mPreparedListener;
	private OnTimeListener mTimeListener;

	/**
	 * Gate for the first call of showAd; see the branch in showAd that creates it.
	 */
	private CommonUtils.CustomADAccess customADAccess;
	
	/**
	 * Every constructor calls init before setViews, because setViews sizes buttons and the
	 * progress spinner from fields init sets by density.
	 */
	public DawinAdPlayer(Context context)
	{
		super(context);
		mContext = context;
		init();
		setViews();
	}

	public DawinAdPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
		setViews();
	}

	public DawinAdPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		mContext = context;
		init();
		setViews();
	}

	/**
	 * Register phone state listener.
	 */
	private void registPhoneStateListener() {
		// Registers two listeners for the call state and the service state; onDestroy removes both
		// with LISTEN_NONE.
		TelephonyManager tManager = (TelephonyManager) mContext.getSystemService("phone");
		tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		tManager.listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
	}

	/**
	 * Set server to access.<br>
	 * 10000 - test server<br>
	 * 20000 - release server<br>
	 * default server is 10000
	 * @param type
	 * 			: 10000 / 20000
	 */
	public void setDawinServerType(int type) {
		// Any value other than 20000 or 10000 is ignored and the previous server type stays.
		if (type == 20000 ||
				type == 10000) {
			mDawinServerType = type;
		}
	}

	/**
	 * Runs once per constructor: checks for installed apps, registers phone listeners, creates the
	 * HTTP and image helpers, picks pixel sizes by density, and creates the ticker time listener.
	 */
	private void init() {
		Log.i("DawinSDK", "Dawin SDK Ver : 0.2.9 | Date : 20160127");
		CommonUtils.set_ANR_Mode(mContext);
		// These install checks happen only here, so apps installed while the view lives are not
		// seen; downloadApp and handleSnsClick read the results.
		mIsTstoreInstalled = CommonUtils.isPackageInstalled(mContext, "com.skt.skaf.A000Z00040");
		mIsKakaoTalkInstalled = CommonUtils.isPackageInstalled(mContext, "com.kakao.talk");
		mIsKakaoStoryInstalled = CommonUtils.isPackageInstalled(mContext, "com.kakao.story");
		registPhoneStateListener();

		mConnectionManager = new BKConnectionManager(mContext);
		mImageDownloader = new BKImageDownloader(mContext);
		// Must come before any sendRequest, since results are delivered only to the listener set
		// here.
		mConnectionManager.setOnConnectionStateListener(this);

		mErrorHandler = new BKErrorHandler(mContext);
		// A density that matches a branch uses fixed sizes; any other falls to the last branch,
		// which scales the XXHIGH sizes by density/480 with integer division. For example, density
		// 560 gives a button of 119*560/480 = 138 and a skip button 162*560/480 = 189 wide.
		mDeviceDensity = CommonUtils.getDensity(mContext);
		// A reported density of exactly 159 takes the smallest size set.
		if (mDeviceDensity == 159) {
			BKLog.i("-- LDPI");
			mButtonSize = 40;
			mSkipButtonWidth = 55;
			mSkipButtonHeight = 51;
			mSkipDescWidth = 155;
			mActionButtonWidth = 60;
			mActionButtonHeight = 60;
		} else if (mDeviceDensity == DisplayMetrics.DENSITY_MEDIUM) {
			BKLog.i("-- MDPI");
			mButtonSize = 47;
			mSkipButtonWidth = 65;
			mSkipButtonHeight = 60;
			mSkipDescWidth = 182;
			mActionButtonWidth = 71;
			mActionButtonHeight = 71;
			// skip button - 65 * 60
			// image skip width - 182 * 60
		} else if (mDeviceDensity == DisplayMetrics.DENSITY_HIGH) {
			BKLog.i("-- HDPI");
			mButtonSize = 55;
			mSkipButtonWidth = 76;
			mSkipButtonHeight = 71;
			mSkipDescWidth = 214;
			mActionButtonWidth = 83;
			mActionButtonHeight = 83;	
		} else if (mDeviceDensity == DisplayMetrics.DENSITY_XHIGH) {
			BKLog.i("-- XHDPI");
			mButtonSize = 79;
			mSkipButtonWidth = 108;
			mSkipButtonHeight = 102;
			mSkipDescWidth = 305;
			mActionButtonWidth = 119;
			mActionButtonHeight = 119;
		} else if (mDeviceDensity == DisplayMetrics.DENSITY_400) {
			mButtonSize = 99; 
			mSkipButtonWidth = 135;
			mSkipButtonHeight = 128;
			mSkipDescWidth = 381;
			mActionButtonWidth = 149;
			mActionButtonHeight = 149;
		} else if (mDeviceDensity == DisplayMetrics.DENSITY_XXHIGH) {
			mButtonSize = 119; 
			mSkipButtonWidth = 162;
			mSkipButtonHeight = 154;
			mSkipDescWidth = 457;
			mActionButtonWidth = 179;
			mActionButtonHeight = 179;
		} else {
			mButtonSize = (mDeviceDensity * 119 / 480); 
			mSkipButtonWidth = (mDeviceDensity * 162 / 480);
			mSkipButtonHeight = (mDeviceDensity * 154 / 480);
			mSkipDescWidth = (mDeviceDensity * 457 / 480);
			mActionButtonWidth = (mDeviceDensity * 179 / 480);
			mActionButtonHeight = (mDeviceDensity * 179 / 480);
		}
		
		// Created only once and called by the COMBINED_TIMER task about every 500 ms on that
		// timer's thread. It compares the playback position with the current ticker's view window
		// and posts show or remove messages, leaving view work to mHandler.
		if (mTimeListener == null) {
			mTimeListener = new OnTimeListener() {
				
				@Override
				public void OnTime(int currMsec) {
					if (mTicker != null) {
						if (mAdInfos != null) {
							// Only positions from 1 ms to the ad duration count, so the -1 the
							// timer task passes after a failure never matches a ticker window.
							int duration = Integer.parseInt(mAdInfos.getAdDuration());
							if (currMsec > 0 && currMsec <= duration) {
								int maxCount = mTicker.getTickerList().size();
								if (mCurrentTickerNum < maxCount) {
									TickerAdBuilder.TickerInfo info = mTicker.getTickerList().get(mCurrentTickerNum);
									
									// For a window from 3000 to 8000 ms, a position of 3100 posts
									// MESSAGE_HANDLE_TICKER and, once shown, 8000 posts
									// MESSAGE_REMOVE_TICKER. Several show messages can be posted
									// before mIsTickerShowing flips on the UI thread; the extra
									// ones only reapply orientation visibility.
									if (mIsTickerShowing) {
										if (currMsec >= info.getEndViewTime()) {
											mHandler.sendEmptyMessage(MESSAGE_REMOVE_TICKER);
										}
									} else {
										if (currMsec >= info.getStartViewTime() &&
												currMsec <= info.getEndViewTime()) {
											mHandler.sendEmptyMessage(MESSAGE_HANDLE_TICKER);
										}
									}								
								}
							}
						}
					}
				}
				
			};
		}
	}

	/**
	 * Swap the parameter position value to layout rule.
	 * <br>1 - top left
	 * <br>2 - middle left
	 * <br>3 - bottom left
	 * <br>4 - top center
	 * <br>5 - bottom center
	 * <br>6 - top right
	 * <br>7 - middle right
	 * @param param
	 * 			: RelativeLayout.LayoutParams
	 */
	public RelativeLayout.LayoutParams changePositionByNumber(RelativeLayout.LayoutParams param, int position) {
		// The copy keeps only width and height from param; its rules and margins are dropped and
		// replaced by the rules for the position. Position 5, for example, centres the view
		// horizontally at the bottom.
		RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(param.width, param.height);

		if (position > 0 && position < 8) {
			switch (position) {
			case 1:
				result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 2:
				result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				result.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case 3:
				result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				result.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case 4:
				result.addRule(RelativeLayout.CENTER_HORIZONTAL);
				result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 5:
				result.addRule(RelativeLayout.CENTER_HORIZONTAL);
				result.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case 6:
				result.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case 7:
				result.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				result.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			default:
				break;					
			}
		} else {
			// For a position outside 1..7 the caller's own object comes back unchanged, with
			// whatever rules it already had.
			result = param;
		}		

		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A first layout of exactly 2560x960 coming from 0x0 is only logged; nothing else, not
		// even super, runs for it.
		if (w == 2560 && h == 960 && oldw == 0 && oldh == 0) {
			BKLog.e("onSizeChanged height fail");
		} else {
			super.onSizeChanged(w, h, oldw, oldh);
			
			BKLog.d("====================on size changed=============================");
			BKLog.d("w : " + w + ", h : " + h + ", oldw : " + oldw + ", oldh : " + oldh);
			// Works only when the width changes, such as on a rotation; a change in height alone
			// falls to the log in the else branch.
			if (mVideoPlayer != null && oldw != w) {
				if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
					mVideoPlayer.setCurrentOrientation(mCurrentOrientation);
					// if width, height value of port, land is -1 set parent width, height value to each.
					if (mPortParentWidth == -1 && mPortParentHeight == -1) {
						mPortParentWidth = w;
						mPortParentHeight = h;
					}
				} else {
					mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
					mVideoPlayer.setCurrentOrientation(mCurrentOrientation);
					// if width, height value of port, land is -1 set parent width, height value to each.
					if (mLandParentWidth == -1 && mLandParentHeight == -1) {
						mLandParentWidth = w;
						mLandParentHeight = h;
					}
				}
				mVideoPlayer.setParentViewSize(mCurrentOrientation, w, h);
				setVideoLayoutParam();

				// The ticker builder learns the new screen size. If it reports not ready for this
				// orientation, setTickerSize refits the current ticker's button for that
				// orientation.
				if (mTicker != null && mAdInfos.isTickerAvailable()) {
					boolean isReady = mTicker.isReady(mCurrentOrientation);
					mTicker.setScreenSize(mCurrentOrientation, new CommonUtils.ScreenSize(w, h));

					if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (!isReady) {
							BKLog.e("land not ready!! ");
							setTickerSize();
						}
					} else {
						if (!isReady) {
							BKLog.e("port not ready!! ");
							setTickerSize();
						}
					}
				}

				// Posts the show message 100 ms later. Since a ticker is already showing,
				// handleTickerView then only swaps which orientation's button is visible.
				if (mIsTickerShowing) {
					Message msg = new Message();
					msg.what = MESSAGE_HANDLE_TICKER;
					mHandler.sendMessageDelayed(msg, 100);
				}
			} else {
				BKLog.e("Wrong case!!! old width can not same as current width.");
			}
		}
	}

	/**
	 * Centres the video by sizing the spare views around it: the left and right views split the
	 * extra width and the top and bottom views split the extra height. For a parent 1081 wide and
	 * a video 1000 wide, the margin is 81, so left is 40 and right 41, because integer division
	 * puts the odd pixel on the right or bottom. When a dimension matches exactly, that pair of
	 * views is hidden.
	 */
	private void setVideoLayoutParam() {
		BKLog.e("setVideoLayoutParam()");
		if (mVideoPlayer != null && mVideoLayout != null) {
			CommonUtils.ScreenSize size = mVideoPlayer.getVideoSize();
			BKLog.e("setVideoLayoutParam() - size.getWidth() = " + size.getWidth() + " / size.getHeight() = " + size.getHeight());

			// Does nothing until the player reports a positive video size; the size-adjust
			// listener set in setViews calls this again once the size is known.
			if (size.getWidth() > 0 && size.getHeight() > 0) {		
				int parentWidth;
				int parentHeight;

				if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					parentWidth = mLandParentWidth;
					parentHeight = mLandParentHeight;
				} else {
					parentWidth = mPortParentWidth;
					parentHeight = mPortParentHeight;
				}
				if (parentWidth == size.getWidth()) {
					if (mLeftLayout != null) {
						mLeftLayout.setVisibility(View.GONE);
					}
					if (mRightLayout != null) {
						mRightLayout.setVisibility(View.GONE);
					}
					BKLog.e("parent width same as video width. hide left, right view.");
				} else {
					int margin = parentWidth - size.getWidth();
					int leftMargin = margin/2;

					int rightMargin = margin - leftMargin;

					// These casts hold because setViews adds the spare views to LinearLayouts with
					// LinearLayout.LayoutParams.
					LinearLayout.LayoutParams leftLayoutParam = (LinearLayout.LayoutParams) mLeftLayout.getLayoutParams();
					LinearLayout.LayoutParams rightLayoutParam = (LinearLayout.LayoutParams) mRightLayout.getLayoutParams();

					leftLayoutParam.width = leftMargin;
					rightLayoutParam.width = rightMargin;

					if (mLeftLayout != null) {
						mLeftLayout.setLayoutParams(leftLayoutParam);
					}
					if (mRightLayout != null) {
						mRightLayout.setLayoutParams(rightLayoutParam);
					}

					if (mLeftLayout != null) {
						mLeftLayout.setVisibility(View.VISIBLE);
					}
					if (mRightLayout != null) {
						mRightLayout.setVisibility(View.VISIBLE);
					}
					BKLog.e("parent width : " + parentWidth + ", video width : " + size.getWidth() + ", left margin : " + leftMargin + ", right margin : " + rightMargin);
				}

				if (parentHeight == size.getHeight()) {
					if (mTopLayout != null) {
						mTopLayout.setVisibility(View.GONE);
					}
					if (mBottomLayout != null) {
						mBottomLayout.setVisibility(View.GONE);
					}
					BKLog.e("parent height same as video height. hide top, bottom view.");
				} else {
					int margin = parentHeight - size.getHeight();
					int topMargin = margin/2;

					int bottomMargin = margin - topMargin;

					LinearLayout.LayoutParams topLayoutParam = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
					LinearLayout.LayoutParams bottomLayoutParam = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();

					topLayoutParam.height = topMargin;
					bottomLayoutParam.height = bottomMargin;

					if (mTopLayout != null) {
						mTopLayout.setLayoutParams(topLayoutParam);
					}
					if (mBottomLayout != null) {
						mBottomLayout.setLayoutParams(bottomLayoutParam);
					}

					if (mTopLayout != null) {
						mTopLayout.setVisibility(View.VISIBLE);
					}
					if (mBottomLayout != null) {
						mBottomLayout.setVisibility(View.VISIBLE);
					}

					BKLog.e("parent height : " + parentHeight + ", video Height : " + size.getHeight() + ", top margin : " + topMargin + ", bottom margin : " + bottomMargin);
				}

				LinearLayout.LayoutParams videoBottomParam = (LinearLayout.LayoutParams) mVideoBottomLayout.getLayoutParams();

				BKLog.e("####################################################################################");
				BKLog.e("BEFORE  Bottom layout width : " + videoBottomParam.width + ", height : " + videoBottomParam.height);
				BKLog.e("SET Bottom layout width : -1, height : " + size.getHeight());
				BKLog.e("####################################################################################");

				// The middle row gets the full width and exactly the video's height, and the video
				// box gets the video's own size. Fresh LayoutParams are used because setViews gave
				// the row and the video box the same object.
				LinearLayout.LayoutParams newVideoBottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size.getHeight());
				newVideoBottomParam.weight = 0;
				newVideoBottomParam.gravity = Gravity.CENTER;
				if (mVideoBottomLayout != null) {
					mVideoBottomLayout.setLayoutParams(newVideoBottomParam);
				}

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();

				BKLog.e("BEFORE video layout width : " + param.width + ", height : " + param.height);
				BKLog.e("AFTER  video layout width : " + size.getWidth() + ", height : " + size.getHeight());
				BKLog.e("####################################################################################");

				LinearLayout.LayoutParams videoLayoutParam = new LinearLayout.LayoutParams(size.getWidth(), size.getHeight());
				if (mVideoLayout != null) {
					mVideoLayout.setLayoutParams(videoLayoutParam);
				}
			}
		}
	}

	/**
	 * Resizes and places only the current ticker entry's button, and only for the current
	 * orientation; the other orientation's button keeps its old params.
	 */
	private void setTickerSize() {
		if (mTicker != null 
				&& mTicker.getTickerList() != null
				&& mTicker.getTickerList().size() > 0) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mTicker.getTickerList().get(mCurrentTickerNum).getWidth(mCurrentOrientation), mTicker.getTickerList().get(mCurrentTickerNum).getHeight(mCurrentOrientation));

			param = changePositionByNumber(param, mTicker.getTickerList().get(mCurrentTickerNum).getPosition());
			if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mLandTickerButton != null) {
					mLandTickerButton.setLayoutParams(param);
				}
			} else {
				if (mPortTickerButton != null) {
					mPortTickerButton.setLayoutParams(param);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Must call this method in Activity.onResume()
	 */
	public void onResume() {
		// Checks flags in a fixed order: share click, ticker click, action viewer, then plain
		// pause. The first flag that is set decides the one reason reported before reset; with
		// none set, a resume does nothing. Because onPause sets mIsOnPauseCalled, any pause and
		// resume with no click in between ends the ad with AD_FINISH_OTHER_REASON.
		BKLog.e("onResume dawinadplayer");
		if (mIsSnsShareClicked) {
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_AFTER_SNS_SHARE);
			}

			reset();
		} else if (mIsTickerClicked) {
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_AFTER_TICKER);
			}

			reset();
		} else if (mIsClickviewerShown) {
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_AFTER_ACTION);
			}

			reset();
		} else if (mIsOnPauseCalled) {
			BKLog.e("isPauseCalled!!");
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_REASON);
			}

			reset();
		}
	}

	/**
	 * Builds the whole view tree and wires its listeners. A vertical main layout holds a top spare
	 * view, a middle row of left spare, video box and right spare, and a bottom spare view. The
	 * video box is a RelativeLayout stacking the player, the action rows, the skip row and the
	 * spinner. Both constructors and every reset call this, so fields such as mVideoPlayer and the
	 * buttons point to new objects after a reset.
	 */
	private void setViews() {
		LinearLayout mainLayout = new LinearLayout(mContext);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setBackgroundColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainParam.setMargins(0, 0, 0, 0);

		mVideoLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams videoLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		videoLayoutParam.weight = 0;
		videoLayoutParam.gravity = Gravity.CENTER;

		mTopLayout = new RelativeLayout(mContext);
		mBottomLayout = new RelativeLayout(mContext);
		mLeftLayout = new RelativeLayout(mContext);
		mRightLayout = new RelativeLayout(mContext);

		LinearLayout.LayoutParams emptyAreaParamTB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		emptyAreaParamTB.weight = 1;		

		LinearLayout.LayoutParams emptyAreaParamLR = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		emptyAreaParamLR.weight = 1;

		// This one params object is shared by all five action rows, so they all sit at the bottom
		// left of the video box; a change to it would move every row.
		RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		mVideoPlayer = new BKVideoPlayer(mContext);
		RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoParam.setMargins(0, 0, 0, 0);
		videoParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Acts on a screen click only when the ad has a non-empty video click-tracking URL and no
		// earlier click is being handled. It disables clicks, stops every timer and pauses before
		// handing the tracking URL, with the lq and pay parameters, to handleScreenClick.
		mVideoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdInfos != null && !mIsVideoClickProcessing && 
						mAdInfos.getVideoClickTracking() != null &&
						!mAdInfos.getVideoClickTracking().equals("")) {
					if (mVideoPlayer != null) {
						mIsVideoClickProcessing = true;
						lockClickEvents(false);
						cancelAllTimer();
						if (mVideoPlayer != null) {
							if (mVideoPlayer.canPause()) {
								mVideoPlayer.pause();
							}
						}
						showProgress();
						handleScreenClick(mAdInfos.getVideoClickTracking() + getActionButtonParameter(), mAdInfos.getVideoclickThrough());
					}
				}
			}
		});

		mVideoPlayer.setOnVideoErrorListener(new BKVideoPlayer.OnVideoErrorListener() {

			@Override
			public void onVideoError(MediaPlayer mp, int errorCode) {
				if (mAdInfos != null) {
					mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=9");
				}
				reset();
				BKLog.e("DawinAdPlayer video player error.. finish dawin ad player");
			}
		});

		// Reruns the centring once the player has worked out the video size, which can happen
		// after onSizeChanged has already run.
		mVideoPlayer.setOnSizeAdjustListener(new BKVideoPlayer.OnSizeAdjustListener() {

			@Override
			public void onSizeAdjusted(int which) {
				switch (which) {
				case BKVideoPlayer.ADJUSTED_VIDEO_SIZE:
					BKLog.e("OnSizeAdjustListener - onSizeAdjusted -- ADJUST_VIDEO_SIZE");
					setVideoLayoutParam();
					break;
				}
			}
		});

		// Each action row starts hidden; showActionLayout reveals only the row for the ad's action
		// mode when the video starts.
		mSnsLayout = new LinearLayout(mContext);
		mSnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSnsLayout.setVisibility(View.GONE);

		mEventLayout = new LinearLayout(mContext);
		mEventLayout.setVisibility(LinearLayout.GONE);

		mCallLayout = new LinearLayout(mContext);
		mCallLayout.setVisibility(LinearLayout.GONE);

		mDownloadLayout = new LinearLayout(mContext);
		mDownloadLayout.setVisibility(LinearLayout.GONE);

		mMapLayout = new LinearLayout(mContext);
		mMapLayout.setVisibility(LinearLayout.GONE);

		mSkipLayout = new LinearLayout(mContext);
		mSkipLayout.setVisibility(LinearLayout.GONE);
		// All action buttons share these params: the action-button pixel size with a 6 px left
		// margin.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(mActionButtonWidth, mActionButtonHeight);
		buttonParams.setMargins(6, 0, 0, 0);

		RelativeLayout.LayoutParams skipLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		skipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		skipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mVideoLayout.addView(mVideoPlayer, videoParam);
		mVideoLayout.addView(mSnsLayout, buttonLayoutParam);
		mVideoLayout.addView(mEventLayout, buttonLayoutParam);
		mVideoLayout.addView(mCallLayout, buttonLayoutParam);
		mVideoLayout.addView(mDownloadLayout, buttonLayoutParam);
		mVideoLayout.addView(mMapLayout, buttonLayoutParam);
		mVideoLayout.addView(mSkipLayout, skipLayoutParam);

		mFacebookButton = new ImageButton(mContext);
		// Every action button follows the same order: disable clicks, stop timers, pause, show the
		// spinner, then handleActionClick. That method reports AD_FINISH_ACTION_BUTTON_CLICK
		// before opening anything.
		mFacebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mVideoPlayer != null && mVideoPlayer.canPause()) {
						mVideoPlayer.pause();
					}
					showProgress();
					handleActionClick(AdInfos.FACEBOOK, mAdInfos.getTrackingUrl(AdInfos.FACEBOOK) + getActionButtonParameter(), mAdInfos.getClickThrough(AdInfos.FACEBOOK));				
				}
			}
		});

		mTwitterButton = new ImageButton(mContext);
		mTwitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mVideoPlayer != null && mVideoPlayer.canPause()) {
						mVideoPlayer.pause();
					}
					showProgress();
					handleActionClick(AdInfos.TWITTER, mAdInfos.getTrackingUrl(AdInfos.TWITTER) + getActionButtonParameter(), mAdInfos.getClickThrough(AdInfos.TWITTER));				
				}
			}
		});

		// For call, the click-through value is passed as the phone number and there is no page
		// URL; showCallDialog builds the call tracking URL itself.
		mCallButton = new ImageButton(mContext);
		mCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mVideoPlayer != null && mVideoPlayer.canPause()) {
						mVideoPlayer.pause();
					}
					showProgress();
					handleActionClick(AdInfos.CALL, mAdInfos.getClickThrough(AdInfos.CALL), null);
				}
			}
		});

		mMapButton = new ImageButton(mContext);
		mMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mVideoPlayer != null && mVideoPlayer.canPause()) {
						mVideoPlayer.pause();
					}
					showProgress();
					handleActionClick(AdInfos.MAP, mAdInfos.getTrackingUrl(AdInfos.MAP) + getActionButtonParameter(), mAdInfos.getClickThrough(AdInfos.MAP));				
				}
			}
		});

		mEventButton = new ImageButton(mContext);
		mEventButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mVideoPlayer != null && mVideoPlayer.canPause()) {
						mVideoPlayer.pause();
					}
					showProgress();
					handleActionClick(AdInfos.EVENT, mAdInfos.getTrackingUrl(AdInfos.EVENT) + getActionButtonParameter(), mAdInfos.getClickThrough(AdInfos.EVENT));				
				}
			}
		});

		// The two flags change only if the player could pause. The tracking tag is sent without
		// waiting for its answer, and the click-through is trimmed before downloadApp checks its
		// scheme.
		mDownloadButton = new ImageButton(mContext);
		mDownloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mVideoPlayer != null) {
						if (mVideoPlayer.canPause()) {
							mVideoPlayer.pause();
							mIsDawinPlaying = false;
							mIsClickviewerShown = true;
						}
					}
					showProgress();
					String appTagUrl = mAdInfos.getTrackingUrl(AdInfos.DOWNLOAD) + getActionButtonParameter();
					mConnectionManager.sendRequest(REQUEST_SEND_TAG, appTagUrl, null);
					downloadApp(mAdInfos.getClickThrough(AdInfos.DOWNLOAD).trim());
				}
			}
		});

		mSnsLayout.addView(mFacebookButton, buttonParams);
		mSnsLayout.addView(mTwitterButton, buttonParams);

		mEventLayout.addView(mEventButton, buttonParams);

		mCallLayout.addView(mCallButton, buttonParams);
		mDownloadLayout.addView(mDownloadButton, buttonParams);
		mMapLayout.addView(mMapButton, buttonParams);

		mSkipButton = new ImageButton(mContext);
		// Stops playback and timers, then sends the skip tag. The skip reason and the reset come
		// from the REQUEST_SKIP case of whichever callback answers, so the skip finishes whether
		// or not the tag succeeds.
		mSkipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					showProgress();
					if (mVideoPlayer != null) {
						if (mVideoPlayer.canPause()) {
							mVideoPlayer.pause();
						}
					}
					cancelAllTimer();
					mConnectionManager.sendRequest(REQUEST_SKIP, mAdInfos.getSkipTag(), null);
				}
			}
		});

		// Has no click listener. It sits beside the skip button in the skip row; MESSAGE_SHOW_SKIP
		// hides it when the skip button appears, and resetViewStates makes it visible again.
		mSkipDescriptionButton = new ImageButton(mContext);

		mFacebookButton.setVisibility(View.GONE);
		mTwitterButton.setVisibility(View.GONE);
		mSkipButton.setVisibility(View.GONE);
		mSkipDescriptionButton.setVisibility(View.GONE);
		mDownloadButton.setVisibility(View.GONE);
		mMapButton.setVisibility(View.GONE);
		mCallButton.setVisibility(View.GONE);
		mEventButton.setVisibility(View.GONE);

		LinearLayout.LayoutParams skipButtonParam = new LinearLayout.LayoutParams(mSkipButtonWidth, mSkipButtonHeight);
		LinearLayout.LayoutParams skipDescriptionButtonParam = new LinearLayout.LayoutParams(mSkipDescWidth, mSkipButtonHeight);

		mSkipLayout.addView(mSkipButton, skipButtonParam);
		mSkipLayout.addView(mSkipDescriptionButton, skipDescriptionButtonParam);

		// The spinner is a mButtonSize square centred over the video and starts hidden.
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
		mProgress.setVisibility(GONE);

		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(mButtonSize, mButtonSize);
		progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		mVideoLayout.addView(mProgress, progressParam);

		// On a playback error this sends the error tag with ecd=9, pauses, reports
		// AD_FINISH_OTHER_ERROR, passes the error on to OnErrorListener with extra 0, and resets.
		mVideoPlayer.setOnVideoErrorListener(new BKVideoPlayer.OnVideoErrorListener() {

			@Override
			public void onVideoError(MediaPlayer mp, int errorCode) {
				if (mAdInfos != null) {
					mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=9");
				}
				if (mVideoPlayer != null) {
					mVideoPlayer.pause();
				}
				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_OTHER_ERROR);
				}
				if (mErrorListener != null) {
					mErrorListener.onError(mp, errorCode, 0);
				}
				reset();
			}
		});

		mVideoPlayer.setOnVideoStartListener(new BKVideoPlayer.OnVideoStartListener() {

			@Override
			public void onVideoStarted() {
				BKLog.i("onVideoStarted =============>");
				// Playback has begun, so the load timeout set in prepareVideo is cancelled.
				mTimeoutHandler.removeMessages(AD_FINISH_AD_REQUEST_TIMEOUT);
				mIsDawinPlaying = true;
				try {
					if (mAdInfos != null) {
						// The start tag goes out once per play; reset clears the flag.
						if (mIsStartTagSended == false) {
							mIsStartTagSended = true;
							mConnectionManager.sendRequest(REQUEST_START, mAdInfos.getStartTag(), null);
						}

						hideProgress();

						// Only longer ads that are not yet charged get the charge timer. Its first
						// check comes at 80 percent of the charge time and then every 100 ms until
						// the position passes it: with a charge time of 10000 ms, checks begin
						// 8000 ms after this point.
						if (mIsChargeTagSendSucceed == false && !mIsQuarterMinAd) {
							BKLog.e("ChargeTime : " + mChargeTime);
							int chargeTimeDelay = (int) (mChargeTime * 0.8);

							startTimer(CHARGE_TIMER, chargeTimeDelay, mTimerPeriod);
						}
						startTimer(SKIP_TIMER, mTimerDelay, mTimerPeriod);

						startTimer(QUARTER_CHECK_TIMER, mTimerDelay, mTimerPeriod);

						// COMBINED_TIMER is started twice in this method; startTimer ignores the
						// second call while the first is scheduled. The ticker time listener does
						// nothing until the ticker images have been built.
						if (mAdInfos.isTickerAvailable()) {
							startTimer(COMBINED_TIMER, mTimerDelay, 500);
						}
						showActionLayout();

						if (mAdInfos.isTickerAvailable()) {
							startTimer(COMBINED_TIMER, mTimerPeriod, 500);
						}							

						if (mAdInfos.isSnsShareAvailable()) {
							addSnsShareView(mAdInfos.getSnsShareList());
						}

						// The skip row shows if either skip image is available, but the skip
						// button inside it appears only when MESSAGE_SHOW_SKIP arrives.
						if (mAdInfos.isAvailable(AdInfos.SKIP) || mAdInfos.isAvailable(AdInfos.SKIP_DESCRIPTION)) {
							mSkipLayout.setVisibility(View.VISIBLE);
						} else {
							mSkipLayout.setVisibility(View.GONE);							
						}						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// On video end, the player is stopped, released and dropped when it reports state 3. The
		// next tag depends on charging: an ad already charged sends the end tag; a short ad not
		// yet charged sends the charge tag, and that tag's success sends the end tag; a longer ad
		// not yet charged sends the end tag only. The end tag's callback then reports
		// AD_FINISH_ACTION_COMPLETE and resets.
		mVideoPlayer.setOnPlayFinishListener(new BKVideoPlayer.OnPlayFinishListener() {

			@Override
			public void onPlayFinished(MediaPlayer mp) {
				if (mVideoPlayer != null) {
					if (mVideoPlayer.getCurrentState() == 3) {
						try {
							mVideoPlayer.pause();
							mVideoPlayer.stop();
							mVideoPlayer.release();
							mVideoPlayer = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				mIsDawinPlaying = false;

				showProgress();

				if (mIsChargeTagSendSucceed) {
					if (mAdInfos != null) {
						mConnectionManager.sendRequest(REQUEST_FINISHED, mAdInfos.getEndTag(), null);
					} else {
						hideProgress();
						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_COMPLETE);
						}
					}
				} else {
					if (mIsQuarterMinAd) {
						if (mAdInfos != null) {
							mConnectionManager.sendRequest(REQUEST_CHARGE, mAdInfos.getChargeTag(), null);
						} else {
							hideProgress();
							if (mPlayFinishListener != null) {
								mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_COMPLETE);
							}
						}
					} else {
						if (mAdInfos != null) {
							mConnectionManager.sendRequest(REQUEST_FINISHED, mAdInfos.getEndTag(), null);
						} else {
							hideProgress();
							if (mPlayFinishListener != null) {
								mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_COMPLETE);
							}
						}
					}				
				}
			}
		});

		// The middle row holds the left spare view, the video box and the right spare view, and
		// takes its height from setVideoLayoutParam.
		mVideoBottomLayout = new LinearLayout(mContext);
		mVideoBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		mVideoBottomLayout.setGravity(Gravity.CENTER);

		// The order of these adds sets the screen order: top spare, middle row, bottom spare.
		mainLayout.addView(mTopLayout, emptyAreaParamTB);
		mVideoBottomLayout.addView(mLeftLayout, emptyAreaParamLR);
		mVideoBottomLayout.addView(mVideoLayout, videoLayoutParam);
		mVideoBottomLayout.addView(mRightLayout, emptyAreaParamLR);
		mainLayout.addView(mVideoBottomLayout, videoLayoutParam);
		mainLayout.addView(mBottomLayout, emptyAreaParamTB);

		// reset calls removeAllViews before setViews, so only one main layout is ever attached.
		this.addView(mainLayout, mainParam);
	}

	public boolean downloadApp(String downloadUrl) {
		boolean result = false;
		if (downloadUrl != null && !downloadUrl.equals("")) {
			mIsClickviewerShown = true;
			if (downloadUrl.contains("tstore://")) {
				BKLog.e("T store app!! : " + downloadUrl);
				// Strips the first nine characters, which is the length of the scheme prefix
				// checked just above; the rest is passed as bytes in the intent extra.
				String key = downloadUrl.substring(9);

				if (mIsTstoreInstalled) {
					// In multi-window mode the page opens through the CommonUtils helper and the
					// reason is reported at once; otherwise the reason is left to onResume through
					// mIsClickviewerShown.
					if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
						intent.setAction("COLLAB_ACTION");
						intent.putExtra("com.skt.skaf.COL.URI", key.getBytes());
						intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
						CommonUtils.changeMultiWindowBrowserIntent(intent, (Activity)mContext);

						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
						}
					} else {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
						intent.setAction("COLLAB_ACTION");
						intent.putExtra("com.skt.skaf.COL.URI", key.getBytes());
						intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
						mContext.startActivity(intent);
					}
				} else {
					BKLog.e("tstore not installed. go to install guide page.");
					// Without the store app, the URL must contain PRODUCT_VIEW/ followed by the
					// id: a URL ending in PRODUCT_VIEW/123/abc gives "123", which is added to the
					// install-guide web address.
					String[] splitString = downloadUrl.split("PRODUCT_VIEW/");
					String downloadInfo = splitString[1].split("/")[0];
					BKLog.e("download info : " + downloadInfo);

					if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
						intent.setAction("COLLAB_ACTION");
						intent.putExtra("com.skt.skaf.COL.URI", key.getBytes());
						intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
						CommonUtils.changeMultiWindowBrowser(Uri.parse("http://tsto.re/" + downloadInfo), (Activity)mContext);

						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
						}
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse("http://tsto.re/" + downloadInfo);
						i.setData(u);
						mContext.startActivity(i);
					}					
				}

				BKLog.e(key);
				result = true;
			} else if (downloadUrl.contains("market://")) {
				BKLog.e("google market app!!" + downloadUrl);
				if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
					CommonUtils.changeMultiWindowBrowser(Uri.parse(downloadUrl), (Activity)mContext);

					if (mPlayFinishListener != null) {
						mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse(downloadUrl));
					mContext.startActivity(intent);
				}
				result = true;
			} else {
				mIsClickviewerShown = false;
				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_OTHER_ERROR);
				}
				reset();
			}

		}
		return result;
	}

	/**
	 * Initialize timers.<br>
	 * SKIP_TIMER / CHARGE_TIMER / QUARTER_CHECK_TIMER / COMBINED_TIMER
	 */
	public synchronized void initTimers() {
		// Called from onPrepared before the video starts. For each poller it cancels any existing
		// Timer and then builds a new TimerTask only if that field is null, since a TimerTask that
		// has been scheduled cannot be scheduled again.
		if (mSkipTimer != null) {
			mSkipTimer.cancel();
			mSkipTimer.purge();

			if (mSkipTimerTask != null) {
				mSkipTimerTask.cancel();	
			}
		}
		if (mSkipTimerTask == null) {
			mSkipTimerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						if (mVideoPlayer != null) {
							if (mVideoPlayer.isPlaying() 
									&& mVideoPlayer.getCurrentPosition() > 
									(mAdInfos != null ? mAdInfos.getIconShowTime(AdInfos.SKIP) : 5000)) {
								mHandler.sendEmptyMessage(MESSAGE_SHOW_SKIP);
								cancelTimer(SKIP_TIMER);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}

		if (mChargeTimer != null) {
			mChargeTimer.cancel();
			mChargeTimer.purge();

			if (mChargeTimerTask != null) {
				mChargeTimerTask.cancel();
				mChargeTimerTask = null;
			}
		}
		if (mChargeTimerTask == null) {
			mChargeTimerTask = new TimerTask() {
				@Override
				public void run() {
					BKLog.d("Charge Timer ----");

					try {
						if (mVideoPlayer != null) {
							// The charge tag goes out once the position passes mChargeTime while
							// the video is playing; a paused player keeps the timer polling
							// without sending.
							if ((mVideoPlayer.getCurrentPosition() > mChargeTime)) {
								if (mVideoPlayer.isPlaying()) {
									if (mAdInfos != null) {
										mConnectionManager.sendRequest(REQUEST_CHARGE, mAdInfos.getChargeTag(), null);
									}
									cancelTimer(CHARGE_TIMER);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						cancelAllTimer();
					}
				}
			};
		}

		if (mQuarterTimer != null) {
			mQuarterTimer.cancel();
			mQuarterTimer.purge();

			if (mQuarterTimerTask != null) {
				mQuarterTimerTask.cancel();
			}
		}

		if (mQuarterTimerTask == null) {
			mQuarterTimerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						if (mVideoPlayer != null) {
							if (mVideoPlayer.isPlaying()) {
								// Each branch fires once, because mCurrentQuarter remembers the
								// last band. With thresholds of 7500, 15000 and 22500 ms, a
								// position of 8000 sends quarter tag 1, 16000 sends tag 2, and
								// 23000 sends tag 3 and stops the timer. The comparisons are
								// strict, so a position exactly on a threshold waits for the next
								// tick, and a jump past mQuarter3 sends only tag 3.
								if (mVideoPlayer.getCurrentPosition() > mQuarter && mVideoPlayer.getCurrentPosition() < mQuarter2) {
									if (mCurrentQuarter != 2) {
										mCurrentQuarter = 2;

										BKLog.d("Quarter2!");
										if (mAdInfos != null) {
											mConnectionManager.sendRequest(REQUEST_QUARTER, mAdInfos.getQuarterTag(1), null);
										}
										mLastSendedTag = 1;
									}
								} else if (mVideoPlayer.getCurrentPosition() > mQuarter2 && mVideoPlayer.getCurrentPosition() < mQuarter3) {
									if (mCurrentQuarter != 3) {
										mCurrentQuarter = 3;

										BKLog.d("Quarter3!");
										if (mAdInfos != null) {
											mConnectionManager.sendRequest(REQUEST_QUEARTER2, mAdInfos.getQuarterTag(2), null);
										}
										mLastSendedTag = 2;
									}
								} else if (mVideoPlayer.getCurrentPosition() > mQuarter3) {
									mCurrentQuarter = 4;

									BKLog.d("Quarter4!");
									if (mAdInfos != null) {
										mConnectionManager.sendRequest(REQUEST_QUEARTER3, mAdInfos.getQuarterTag(3), null);
									}
									mLastSendedTag = 3;
									cancelTimer(QUARTER_CHECK_TIMER);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();

			if (mTimerTask != null) {
				mTimerTask.cancel();	
			}
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Passes the position to mTimeListener about every 500 ms. If reading it
					// throws, the listener gets -1 and the timer stops.
					if (mVideoPlayer != null) {
						if (mTimeListener != null) {
							try {
								mTimeListener.OnTime(mVideoPlayer.getCurrentPosition());
							} catch (Exception e) {
								mTimeListener.OnTime(-1);
								cancelTimer(COMBINED_TIMER);
							}
						}
					}
				}
			};
		}
	}

	/**
	 * Stops all four pollers. Each stays stopped until initTimers builds new tasks, so callers
	 * that pause here do not resume the pollers.
	 */
	private void cancelAllTimer() {
		cancelTimer(CHARGE_TIMER);
		cancelTimer(SKIP_TIMER);
		cancelTimer(QUARTER_CHECK_TIMER);
		cancelTimer(COMBINED_TIMER);
	}

	/**
	 * Does nothing unless that poller's running flag is set. Otherwise it cancels and purges the
	 * Timer and cancels the task, nulling both. A null task makes the matching startTimer call a
	 * no-op, so only initTimers can bring the poller back. The method is synchronized because
	 * timer tasks call it from their own threads.
	 */
	private synchronized void cancelTimer(int which) {
		switch (which) {
		case CHARGE_TIMER:
			if (mIsChargeTimerRunning) {
				mIsChargeTimerRunning = false;

				if (mChargeTimer != null) {
					mChargeTimer.cancel();
					mChargeTimer.purge();
					mChargeTimer = null;
				}

				if (mChargeTimerTask != null) {
					mChargeTimerTask.cancel();
					mChargeTimerTask = null;
				}
			}

			break;
		case SKIP_TIMER:
			if (mIsSkipTimerRunning) {
				mIsSkipTimerRunning = false;

				if (mSkipTimer != null) {
					mSkipTimer.cancel();
					mSkipTimer.purge();
					mSkipTimer = null;
				}

				if (mSkipTimerTask != null) {
					mSkipTimerTask.cancel();
					mSkipTimerTask = null;
				}
			}

			break;
		case QUARTER_CHECK_TIMER:
			if (mIsQuarterTimerRunning) {
				mIsQuarterTimerRunning = false;

				if (mQuarterTimer != null) {
					mQuarterTimer.cancel();
					mQuarterTimer.purge();
					mQuarterTimer = null;
				}

				if (mQuarterTimerTask != null) {
					mQuarterTimerTask.cancel();
					mQuarterTimerTask = null;
				}
			}

			break;
		case COMBINED_TIMER:
			BKLog.e("finish combined timer");
			if (mIsTimerRunning) {
				mIsTimerRunning = false;

				if (mTimer != null) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
				}

				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
			}

			break;
		}
	}

	/**
	 * Schedules a poller on a new Timer thread at a fixed delay and period, but only when its task
	 * exists and it is not already running. For example, showTicker with a 100 ms delay and a 300
	 * ms period is ignored while the 500 ms combined timer runs.
	 */
	private synchronized void startTimer(int which, int delay, int period) {
		BKLog.i("startTimer - which = " + which + " / delay = " + delay + " / period = " + period);
		switch (which) {
		case CHARGE_TIMER:
			if (mChargeTimerTask != null && !mIsChargeTimerRunning) {
				mIsChargeTimerRunning = true;
				mChargeTimer = new Timer();
				mChargeTimer.schedule(mChargeTimerTask, delay, period);
			}		
			break;
		case SKIP_TIMER:
			if (mSkipTimerTask != null && !mIsSkipTimerRunning) {
				mIsSkipTimerRunning = true;
				mSkipTimer = new Timer();
				mSkipTimer.schedule(mSkipTimerTask, delay, period);
			}		
			break;
		case QUARTER_CHECK_TIMER:
			if (mQuarterTimerTask != null && !mIsQuarterTimerRunning) {
				mIsQuarterTimerRunning = true;
				mQuarterTimer = new Timer();
				mQuarterTimer.schedule(mQuarterTimerTask, delay, period);
			}	
			break;
		case COMBINED_TIMER:
			if (mTimerTask != null && !mIsTimerRunning) {
				mIsTimerRunning = true;
				mTimer = new Timer();
				mTimer.schedule(mTimerTask, delay, period);
			}	
			break;
		}
	}

	/**
	 * Handler() binds to the thread that builds this view, so network callbacks reach reset
	 * through this queue, after the current callback returns.
	 */
	private Handler mResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BKLog.i("mResetHandler");			
			reset();
		}
	};

	/**
	 * Reruns showAd with the stored codes; showAd keeps at most one such message pending.
	 */
	private Handler mRestartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESTART_MESSAGE) {
				showAd(mGcd, mMcd, mPcd, mScd, mCcd);
			}
		}
	};

	/**
	 * Fires AD_REQUEST_TIMEOUT ms after prepareVideo armed it, unless onVideoStarted or destroy
	 * removed it. A player already past position 0 is left alone. Otherwise the player is released
	 * and loses its prepared listener, the overlays are hidden at once, reset(false) rebuilds
	 * without posting another view reset, and the timeout reason is reported.
	 */
	private Handler mTimeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AD_FINISH_AD_REQUEST_TIMEOUT) {
				BKLog.i("AD_FINISH_AD_REQUEST_TIMEOUT");

				if (mVideoPlayer != null && mVideoPlayer.getCurrentPosition() > 0) {
					BKLog.i("AD_FINISH_AD_REQUEST_TIMEOUT /  getCurrentPosition = " + mVideoPlayer.getCurrentPosition());
				} else {
					if (mVideoPlayer != null) {
						mVideoPlayer.release();
						mVideoPlayer.setOnPreparedListener(null);
						resetViewStates();
						reset(false);
					}

					if (mPlayFinishListener != null) {
						mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AD_REQUEST_TIMEOUT);
					}
				}
			}
		}
	};

	/**
	 * Reports AD_FINISH_ACTION_BUTTON_CLICK before opening anything, so the host usually gets a
	 * second reason later from onResume or the dialog. CALL goes to the dial dialog with
	 * handleInfo as the number; other actions open handleInfo, with &dawin=A01 appended, through
	 * showBrowserDialog.
	 */
	private void handleActionClick(int which, String handleInfo, String pageUrl) {
		if (mPlayFinishListener != null) {
			mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_BUTTON_CLICK);
		}
		if (mVideoPlayer != null && mVideoPlayer.canPause()) {
			mVideoPlayer.pause();
		}
		BKLog.e("actionClick!!! : " + handleInfo);
		mIsDawinPlaying = false;

		if (which == AdInfos.CALL) {
			showCallDialog(handleInfo);
		} else {
			showBrowserDialog(handleInfo + "&dawin=" + "A01", mAdInfos != null ? mAdInfos.getAdTitle() : "", pageUrl);
		}
	}

	/**
	 * The action mode decides the screen click: call mode dials the video click-through, download
	 * mode sends the download tag and opens the store for it, and any other mode opens handleInfo,
	 * the click-tracking URL, without the &dawin suffix.
	 */
	private void handleScreenClick(String handleInfo, String pageUrl) {
		if (mAdInfos != null) {
			cancelAllTimer();
			mIsDawinPlaying = false;

			if (mAdInfos.getActionMode() == AdInfos.ACTION_MODE_CALL) {
				showProgress();
				handleActionClick(AdInfos.CALL, mAdInfos.getVideoclickThrough(), null);
			} else if (mAdInfos.getActionMode() == AdInfos.ACTION_MODE_DOWNLOAD) {
				if (mAdInfos != null) {
					lockClickEvents(false);
					showProgress();

					String appTagUrl = mAdInfos.getTrackingUrl(AdInfos.DOWNLOAD) + getActionButtonParameter();
					mConnectionManager.sendRequest(REQUEST_SEND_TAG, appTagUrl, null);
					downloadApp(mAdInfos.getVideoclickThrough());
				}
			} else {
				showBrowserDialog(handleInfo, mAdInfos != null ? mAdInfos.getAdTitle() : "", pageUrl);
			}
		}
	}

	/**
	 * Builds the query suffix added to tracking URLs: after the second quarter tag with the charge
	 * done, it returns "&lq=2&pay=1". It starts with '&' because the URLs it is added to already
	 * carry a query.
	 */
	private String getActionButtonParameter() {
		String result = "";

		result += "&lq=" + String.valueOf(mLastSendedTag);
		result += "&pay=" + (mIsChargeTagSendSucceed ? "1" : "0");

		return result;
	}

	/**
	 * Opens path with an ACTION_VIEW intent rather than a dialog, and sets mIsClickviewerShown so
	 * that onResume reports AD_FINISH_AFTER_ACTION. The cast needs the view to be built with an
	 * Activity context.
	 */
	private void showBrowserDialog(String path, String title, String pageUrl) {
		mIsClickviewerShown = true;
		if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
			CommonUtils.changeMultiWindowBrowser(Uri.parse(path), (Activity)mContext);

			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
			}
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(path);
			i.setData(u);
			mContext.startActivity(i);
		}
	}

	/**
	 * Adds a share icon at the top right of the video box. Tapping it swaps in a panel with one
	 * button per list entry and a cancel button, and cancel swaps them back. The taps work only
	 * while mIsButtonClickable is true, which hideProgress sets.
	 */
	private void addSnsShareView(ArrayList<AdditionalInfoParser.SnsShare> list) {
		mSnsBottomLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams snsBottomLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		snsBottomLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		snsBottomLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		snsBottomLayoutParam.setMargins(0, 5, 5, 0);		

		mSnsShareButton = new ImageButton(mContext);
		mSnsShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mIsButtonClickable) {
					if (mSnsShareButton != null) {
						mSnsShareButton.setVisibility(View.GONE);
					}
					if (mSnsShareContentLayout != null) {
						mSnsShareContentLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Reads mAdInfos directly, so this may run only after ad info has arrived; onVideoStarted
		// is the only caller.
		mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.SNS_SHARE), mSnsShareButton, mAdInfos.isIconShowDirectly(AdInfos.SNS_SHARE));

		LinearLayout.LayoutParams snsShareButtonParam = new LinearLayout.LayoutParams(mButtonSize, mButtonSize);
		snsShareButtonParam.setMargins(0, 5, 5, 0);

		mSnsBottomLayout.addView(mSnsShareButton, snsShareButtonParam);

		mSnsShareContentLayout = new LinearLayout(mContext);
		mSnsShareContentLayout.setOrientation(LinearLayout.VERTICAL);
		mSnsShareContentLayout.setBackgroundColor(Color.parseColor("#E6171717"));
		LinearLayout.LayoutParams snsShareContentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Panel spacing comes from mButtonSize by integer division, so Math.round changes nothing:
		// for 119 px, the padding is 17, the row margins 19 and the button gaps 23.
		int padding = Math.round((mButtonSize/7));
		mSnsShareContentLayout.setPadding(padding, padding, padding, padding);

		LinearLayout snsShareContentMainLayout = new LinearLayout(mContext);
		snsShareContentMainLayout.setOrientation(LinearLayout.VERTICAL);
		snsShareContentMainLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams snsShareContentMainLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout snsButtonContainer = new LinearLayout(mContext);
		snsButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
		snsButtonContainer.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams snsButtonContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		snsButtonContainerParam.setMargins(0, Math.round(mButtonSize/6), 0, Math.round(mButtonSize/6));

		// The first button has a gap on both sides and the others only on the right, so the gaps
		// stay even across the row.
		for (int i = 0; i < list.size(); i++) {
			final ImageButton snsBtn = new ImageButton(mContext);
			mImageDownloader.download(list.get(i).getIconUrl(), snsBtn, true);
			final AdditionalInfoParser.SnsShare snsInfo = list.get(i);
			snsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mAdInfos != null && mIsButtonClickable) {
						handleSnsClick(snsInfo);
					}
				}
			});

			LinearLayout.LayoutParams snsBtnParam = new LinearLayout.LayoutParams(mButtonSize, mButtonSize);
			if (i == 0) {
				snsBtnParam.setMargins(Math.round(mButtonSize/5), 0, Math.round(mButtonSize/5), 0);
			} else {
				snsBtnParam.setMargins(0, 0, Math.round(mButtonSize/5), 0);
			}
			snsButtonContainer.addView(snsBtn, snsBtnParam);
		}

		ImageButton cancelButton = new ImageButton(mContext);
		mImageDownloader.download(mAdInfos.getIconUrl(IconInfoParser.ICON_SNS_CANCEL), cancelButton, true);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mIsButtonClickable) {
					if (mSnsShareContentLayout != null) {
						mSnsShareContentLayout.setVisibility(View.GONE);
					}	
					if (mSnsShareButton != null) {
						mSnsShareButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The cancel button is 80 percent of a share button and set a gap and a half apart: for
		// 119 px that gives round(95.2) = 95 px and round(23*1.5) = 35 px.
		LinearLayout.LayoutParams cancelButtonParam = new LinearLayout.LayoutParams((int)Math.round(mButtonSize*0.8), (int)Math.round(mButtonSize*0.8));

		cancelButtonParam.setMargins((int)Math.round((mButtonSize/5)*1.5), 0, 0, 0);
		snsButtonContainer.addView(cancelButton, cancelButtonParam);

		snsShareContentMainLayout.addView(snsButtonContainer, snsButtonContainerParam);

		mSnsShareContentLayout.setVisibility(View.GONE);
		mSnsShareContentLayout.addView(snsShareContentMainLayout, snsShareContentMainLayoutParam);
		// The whole share view is held in mSnsBottomLayout so that initAdditionalView can detach
		// it on reset.
		mSnsBottomLayout.addView(mSnsShareContentLayout, snsShareContentLayoutParam);

		if (mVideoLayout != null) {
			mVideoLayout.addView(mSnsBottomLayout, snsBottomLayoutParam);
		}
	}

	/**
	 * Every name except etc ends the ad: it sets mIsSnsShareClicked, disables clicks, stops
	 * timers, pauses, reports AD_FINISH_BY_SNS_SHARE and sends the click tag. onResume then
	 * reports AD_FINISH_AFTER_SNS_SHARE, because that flag is checked before the one downloadApp
	 * sets.
	 */
	private void handleSnsClick(AdditionalInfoParser.SnsShare snsInfo) {
		String snsName = snsInfo.getSnsName();
		if (!snsName.equals("etc")) {
			mIsSnsShareClicked = true;
			lockClickEvents(false);
			cancelAllTimer();
			if (mVideoPlayer != null && mVideoPlayer.canPause()) {
				mVideoPlayer.pause();
			}       		
			mIsDawinPlaying = false;
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_BY_SNS_SHARE);
			}
			mConnectionManager.sendRequest(REQUEST_SEND_TAG, snsInfo.getClickTracking() + getActionButtonParameter(), null);
		}

		// The first two named targets go through CommonUtils.shareKakao when their app is
		// installed and to the store page otherwise; in multi-window mode the after-share reason
		// is reported at once.
		if (snsName.equals("kakaoTalk")) {
			if (mIsKakaoTalkInstalled) {
				try {
					CommonUtils.shareKakao(mContext, 4444, null, snsInfo.getMessage(),  snsInfo.getClickThrough());					
					if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(this, AD_FINISH_AFTER_SNS_SHARE);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				downloadApp("market://details?id=com.kakao.talk");			
			}			
		} else if (snsName.equals("kakaoStory")) {
			if (mIsKakaoStoryInstalled) {
				try {
					CommonUtils.shareKakao(mContext, 4445, null, snsInfo.getMessage(), snsInfo.getClickThrough());
					if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(this, AD_FINISH_AFTER_SNS_SHARE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				downloadApp("market://details?id=com.kakao.story");
			}			
		} else if (snsName.equals("etc")) {
			BKLog.i("etc button clicked~~~~~~");

			if (mIsSnsEtcButtonClicked == false) {
				mConnectionManager.sendRequest(REQUEST_SEND_TAG, snsInfo.getClickTracking() + getActionButtonParameter(), null);
				mIsSnsEtcButtonClicked = true;
			} else {
				BKLog.w("Etc already clicked!!");
			}

			CommonUtils.setTextToPrimaryClipboard(mContext, snsInfo.getClickThrough(), "복사됐습니다.");

			if (mSnsShareContentLayout != null) {
				mSnsShareContentLayout.setVisibility(View.GONE);
			}

			if (mSnsShareButton != null) {
				mSnsShareButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Two names get a share URL built around the click-through; any other name opens the
			// click-through itself.
			boolean flag = false;
			StringBuilder sb = new StringBuilder();
			if (snsName.equals("facebook")) {
				sb.append("http://www.facebook.com/sharer/sharer.php?").append("&u=").append(snsInfo.getClickThrough());
				flag = true;
			} else if (snsName.equals("twitter")) {
				sb.append("https://twitter.com/intent/tweet?text=").append(snsInfo.getMessage());
				sb.append("&url=").append(snsInfo.getClickThrough());
				flag = true;
			}

			if (CommonUtils.isMultiWindowCheck((Activity) mContext)) {
				CommonUtils.changeMultiWindowBrowser(Uri.parse((flag ? sb.toString() : snsInfo.getClickThrough())), (Activity)mContext);

				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_SNS_SHARE);
				}
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse((flag ? sb.toString() : snsInfo.getClickThrough()));
				i.setData(u);
				mContext.startActivity(i);
			}		}

	}

	/**
	 * Creates one hidden ticker button per orientation with wrap-content params; handleTickerView
	 * later gives them the ticker image, size and position. Both buttons report a click through
	 * handleTickerClick.
	 */
	private void addTickerView(ArrayList<AdditionalInfoParser.TickerAd> list) {
		mPortTickerButton = new ImageButton(mContext);
		mLandTickerButton = new ImageButton(mContext);

		mPortTickerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					showProgress();
					handleTickerClick();
				}
			}
		});

		mLandTickerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAdInfos != null) {
					showProgress();
					handleTickerClick();
				}
			}
		});

		mPortTickerButton.setVisibility(View.GONE);
		mLandTickerButton.setVisibility(View.GONE);

		RelativeLayout.LayoutParams tickerButtonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (mVideoLayout != null) {
			mVideoLayout.addView(mPortTickerButton, tickerButtonParam);
			mVideoLayout.addView(mLandTickerButton, tickerButtonParam);
		}	
	}

	/**
	 * Starts the combined timer 100 ms from now with a 300 ms period, but only when no ticker is
	 * showing and the ticker has been built; startTimer ignores it if that timer is already
	 * running.
	 */
	private void showTicker() {
		if (!mIsTickerShowing) {
			if (mTicker != null) {
				startTimer(COMBINED_TIMER, mTimerPeriod, 300);
			}
		} 
	}

	/**
	 * With a ticker already showing this only swaps orientation visibility. Otherwise it puts the
	 * current entry's bitmap on both buttons, sizes and places each for its own orientation, shows
	 * the one for the present orientation and marks the ticker as showing.
	 */
	private void handleTickerView() {
		if (mTicker != null) {
			TickerAdBuilder.TickerInfo info = mTicker.getTickerList().get(mCurrentTickerNum);

			BKLog.e("handleTickerView");
			if (mIsTickerShowing) {
				changeTickerByOrientation();
			} else {
				if (mPortTickerButton != null) {
					mPortTickerButton.setBackgroundDrawable(new BitmapDrawable(info.getBitmap()));	
				}
				if (mLandTickerButton != null) {
					mLandTickerButton.setBackgroundDrawable(new BitmapDrawable(info.getBitmap()));	
				}

				RelativeLayout.LayoutParams portParam = new RelativeLayout.LayoutParams(info.getWidth(Configuration.ORIENTATION_PORTRAIT), info.getHeight(Configuration.ORIENTATION_PORTRAIT));
				portParam = changePositionByNumber(portParam, info.getPosition());
				if (mPortTickerButton != null) {
					mPortTickerButton.setLayoutParams(portParam);
				}

				RelativeLayout.LayoutParams landParam = new RelativeLayout.LayoutParams(info.getWidth(Configuration.ORIENTATION_LANDSCAPE), info.getHeight(Configuration.ORIENTATION_LANDSCAPE));
				landParam = changePositionByNumber(landParam, info.getPosition());
				if (mLandTickerButton != null) {
					mLandTickerButton.setLayoutParams(landParam);
				}

				BKLog.e("############################################################################################################################################");
				BKLog.e("mLandTickerButton");
				BKLog.e("############################################################################################################################################");

				if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					if (mPortTickerButton != null) {
						mPortTickerButton.setVisibility(View.VISIBLE);
						mPortTickerButton.refreshDrawableState();
					}
				} else {
					if (mLandTickerButton != null) {
						mLandTickerButton.setVisibility(View.VISIBLE);
						mLandTickerButton.refreshDrawableState();
					}
				}

				mIsTickerShowing = true;
				BKLog.e("ShowTicker!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! in HandleTickerView");
			}
		}
	}

	private void changeTickerByOrientation() {
		if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) { //landscape
			if (mPortTickerButton != null) {
				mPortTickerButton.setVisibility(View.GONE);
			}
			if (mLandTickerButton != null) {
				mLandTickerButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (mPortTickerButton != null) {
				mPortTickerButton.setVisibility(View.VISIBLE);
			}			
			if (mLandTickerButton != null) {
				mLandTickerButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Remove ticker view at current.
	 */
	public void removeTickerView() {
		// Hides both buttons and moves to the next entry. After the last one, such as an index of
		// 2 with two entries, it stops the combined timer and frees the ticker, which also sets
		// the index back to 0.
		if (mPortTickerButton != null) {
			mPortTickerButton.setVisibility(View.GONE);
		}
		if (mLandTickerButton != null) {
			mLandTickerButton.setVisibility(View.GONE);
		}

		mIsTickerShowing = false;
		mCurrentTickerNum++;
		if (mTicker != null) {
			BKLog.e("currentTickernumber : " + mCurrentTickerNum + ", ticker size : " + mTicker.getTickerList().size());
		}
		if (mTicker != null && mCurrentTickerNum >= mTicker.getTickerList().size()) {
			cancelTimer(COMBINED_TIMER);
			initializeTicker();
		}
	}

	/**
	 * The ticker entry's program decides the click: download sends the tag and opens the store,
	 * call shows a dial dialog, and anything else opens the tracking URL with the lq and pay
	 * parameters and &dawin=A01. AD_FINISH_BY_TICKER is reported first, and mIsTickerClicked makes
	 * onResume report AD_FINISH_AFTER_TICKER; without a showing ticker or entry it reports
	 * AD_FINISH_OTHER_REASON instead.
	 */
	private void handleTickerClick() {
		BKLog.e("handle Ticker click!!");
		if (mVideoPlayer != null) {
			if (mVideoPlayer.getCurrentState() == 3) {
				mVideoPlayer.pause();
			}
		}

		lockClickEvents(false);
		cancelAllTimer();

		if (mIsTickerShowing && mTicker != null) {
			final TickerAdBuilder.TickerInfo info = mTicker.getTickerList().get(mCurrentTickerNum);
			if (info != null) {
				String program = info.getProgram();

				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(this, AD_FINISH_BY_TICKER);
				}

				mIsTickerClicked = true;

				if (program.equals("download")) {
					mConnectionManager.sendRequest(REQUEST_SEND_TAG,  info.getClickTracking() + getActionButtonParameter(), null);
					downloadApp(info.getClickThrough().trim());
				} else if (program.equals("call")) {
					final String phoneNumber = info.getClickThrough();

					// Outside service the dialog only shows a notice with one button. In service
					// it offers cancel or call, and the call button sends the tracking tag and
					// dials. The key listener returns true for every key, so the dialog consumes
					// them all and reports the after-ticker reason on back.
					if (mCurrentPhoneState != ServiceState.STATE_IN_SERVICE) {
						AlertDialog dialog = CommonUtils.getAlertDialog(mContext, 
								null,
								"전화 기능을 이용할 수 없는 상태입니다.", 
								"확인", 
								null, 
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (mPlayFinishListener != null) {
											mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_TICKER);
										}
									}
								}, 
								null);

						dialog.show();
						TextView msg = (TextView) dialog.findViewById(android.R.id.message);
						msg.setGravity(Gravity.CENTER);
					} else {
						AlertDialog dialog = CommonUtils.getAlertDialog(mContext, null, phoneNumber, "취소", "통화", new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								if (mPlayFinishListener != null) {
									mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_TICKER);
								}

							}
						} 
								, 
								new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();								
								mConnectionManager.sendRequest(REQUEST_SEND_TAG,  info.getClickTracking() + getActionButtonParameter(), null);
								CommonUtils.callTo(mContext, phoneNumber);
							}
						});

						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									arg0.dismiss();
									if (mPlayFinishListener != null) {
										BKLog.i("Back Key pressed in call dialog-can make call case");
										mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_TICKER);
									}
								}
								return true;
							}
						});

						dialog.show();

						TextView msg = (TextView) dialog.findViewById(android.R.id.message);
						msg.setGravity(Gravity.CENTER);
					}
				} else {
					String tickerBtnUrl = info.getClickTracking();

					tickerBtnUrl += getActionButtonParameter() + "&dawin=" + "A01";

					if (CommonUtils.isMultiWindowCheck((Activity)mContext)) {
						CommonUtils.changeMultiWindowBrowser(Uri.parse(tickerBtnUrl), (Activity)mContext);

						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_TICKER);
						}

					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse(tickerBtnUrl);
						i.setData(u);
						mContext.startActivity(i);
					}				
				}
			} else {
				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_OTHER_REASON);
				}
			}
		} else {
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_OTHER_REASON);
			}
		}
	}

	/**
	 * Downloads the ticker images in list order and builds the ticker from them, using the parent
	 * size stored for the current orientation. If the video is already playing the ticker starts
	 * here; if the images come first, the combined timer started in onVideoStarted finds the built
	 * ticker later. A failure posts MESSAGE_REMOVE_TICKER.
	 */
	private void downloadTickerImage(ArrayList<AdditionalInfoParser.TickerAd> list) {
		ArrayList<String> tickerUrl = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			tickerUrl.add(list.get(i).getImageUrl());
		}

		if (tickerUrl.size() > 0) {
			BKImageDownloader downloader = new BKImageDownloader(mContext);
			downloader.setOnBitmapDownloadFinishListener(new BKImageDownloader.OnBitmapDownloadFinishListener() {

				@Override
				public void onBitmapDownloadFinished(ArrayList<Bitmap> bitmaps) {
					try {
						BKLog.e("onBitmapDownloadFinished---- bitmap count : " + bitmaps.size());
						if (bitmaps != null && bitmaps.size() > 0) {
							if (mAdInfos != null) {
								mTicker = new TickerAdBuilder(mAdInfos.getTickerList(), bitmaps)
								.build(mCurrentOrientation, new CommonUtils.ScreenSize(mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT ? mPortParentWidth : mLandParentWidth, mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT ? mPortParentHeight : mLandParentHeight));
							}

							if (!mIsTickerShowing && isDawinAdPlaying()) {
								showTicker();
							}		
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MESSAGE_REMOVE_TICKER);
					}		
				}		
			});
			downloader.downloadBitmaps(tickerUrl);
		}
	}

	/**
	 * Check Dawin ad is playing status.
	 */
	public boolean isDawinAdPlaying() {
		return mIsDawinPlaying;
	}

	/**
	 * Start to load ad informations and play ad.
	 * @param gcd
	 * 			: Id for purpose of use
	 * @param mcd
	 * 			: Id for category
	 * @param pcd
	 * 			: Id for position
	 * @param scd
	 * 			: Id for client
	 * @param ccd
	 * 			: Id for provider
	 */
	public int showAd(String gcd, String mcd, String pcd, String scd, String ccd) {
		// While the connection manager still has pending work, this stores the codes and queues
		// one retry RESTART_TIME ms later, returning 0.
		if (!mConnectionManager.isClearTask()) {
			BKLog.i("!mConnectionManager.isClearTask()");
			mGcd = gcd;
			mMcd = mcd;
			mPcd = pcd;
			mScd = scd;
			mCcd = ccd;

			// Try again shortly while earlier requests are still pending.
			if (!mRestartHandler.hasMessages(RESTART_MESSAGE)) {
				Message msg = new Message();
				msg.what = RESTART_MESSAGE;
				mRestartHandler.sendMessageDelayed(msg, RESTART_TIME);
			}
		} else {
			BKLog.i("request timeout = " + AD_REQUEST_TIMEOUT);
			// Unless the existing CustomADAccess reports that it is loading tracking info, a new
			// one is made with mHandler, the codes are stored and -1 is returned; mHandler's
			// MESSAGE_SHOW_AD case re-enters showAd with these stored codes.
			if (customADAccess == null || !customADAccess.getIsLoadingTrackingInfo()) {
				customADAccess = new CommonUtils.CustomADAccess(mContext);
				customADAccess.setHandler(mHandler);

				// Keep the parameters so the ad can be shown again later.
				mGcd = gcd;
				mMcd = mcd;
				mPcd = pcd;
				mScd = scd;
				mCcd = ccd;
				return -1;
			}

			// All five codes must be non-null and non-empty; otherwise the error reason is
			// reported, the view resets and -1 is returned.
			if (gcd == null || gcd.equals("") ||
					mcd == null || mcd.equals("") ||
					pcd == null || pcd.equals("") ||
					scd == null || scd.equals("") ||
					ccd == null || ccd.equals("")) {
				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_ERROR);
				}
				reset();

				return -1;
			}
			mAdInfoParameter = getAdInfoParameter(gcd, mcd, pcd, scd, ccd);
			if (mAdInfoParameter == null) {
				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_ERROR);
				}
				reset();
				return -1;
			}
			// Clears the previous ad so that a late onPrepared from an earlier load sees null and
			// stops.
			mAdInfos = null;
			BKLog.e("prepare surface");
			setVisibility(View.VISIBLE);

			mAdinfoRequestUrl = adServerUrl(mDawinServerType == 10000 ? AD_INFO_TEST_URL : AD_INFO_URL);

			mConnectionManager.sendRequest(REQUEST_AD_INFOS, mAdinfoRequestUrl, mAdInfoParameter);

			// The spinner appears PROGRESS_SHOW_DELAY_TIME later unless it is shown or hidden
			// first.
			if (mVideoPlayer != null) {
				mVideoPlayer.setVisibility(View.VISIBLE);
				mHandler.removeMessages(MESSAGE_PROGRESS_SHOW);
				Message msg = new Message();
				msg.what = MESSAGE_PROGRESS_SHOW;
				mHandler.sendMessageDelayed(msg, PROGRESS_SHOW_DELAY_TIME);
			}

			// Charge tags saved by handleChargeRequestError are resent a second after a new load
			// starts, using a Handler on the calling thread.
			if (mErrorHandler.isFailedWorkAvailable()) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mErrorHandler.sendFailedRequest();
					}
				}, 1000);

			}
		}			
		return 0;
	}

	/**
	 * Show ad with test server.
	 * @param url
	 * 			: test url
	 */
	public void showTestAd(String url) {
		// Requests ad info from the given URL with no parameters, skipping the code checks; the
		// response takes the same path as a normal load.
		showProgress();

		mConnectionManager.sendRequest(REQUEST_AD_INFOS, url, null);
	}

	/**
	 * The url as given, or with its scheme and host replaced by the server that AD_SERVER_PROPERTY names.
	 */
	private static String adServerUrl(String url) {
		String server = System.getProperty(AD_SERVER_PROPERTY);
		return server == null ? url : server + url.substring(url.indexOf('/', "http://".length()));
	}

	/**
	 * Builds the JSON body for the ad-info request: the five codes, ver 2.0, uid only when it is
	 * non-empty, the advertising id and the limit-tracking flag. Any JSONException returns null,
	 * which showAd reports as AD_FINISH_OTHER_ERROR.
	 */
	private JSONObject getAdInfoParameter(String gcd, String mcd, String pcd, String scd, String ccd) {
		String uid = CommonUtils.getUID(mContext);
		JSONObject result = new JSONObject();

		try {
			result.put("gcd", gcd);
			result.put("mcd", mcd);
			result.put("pcd", pcd);
			result.put("scd", scd);
			result.put("ccd", ccd);
			result.put("ver", "2.0");
			if (uid != null && !uid.equals("")) {
				result.put("uid", uid);
			}
			result.put("adid", CommonUtils.getADID());
			result.put("adidok", CommonUtils.getIsLimitTrackingEnabled());
		} catch (JSONException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Get current video player's state, or -1 if there is no video player.
	 */
	public int getCurrentState() {
		if (mVideoPlayer != null) {
			return mVideoPlayer.getCurrentState();
		} else {
			return -1;
		}
	}

	/**
	 * Loads the media URL, arms the start timeout and sets the prepared listener that starts
	 * playback. With no ad info or player, or with a null media URL, it reports
	 * AD_FINISH_OTHER_ERROR and resets; an exception reports AD_FINISH_OTHER_REASON.
	 */
	private void prepareVideo() {
		BKLog.i("prepareVideo");

		if (mAdInfos != null && mVideoPlayer != null) {
			try {
				setVisibility(View.VISIBLE);
				mMediaController = new MediaController(mContext);
				mMediaController.setAnchorView(mVideoPlayer);
				if (mVideoPlayer != null) {
					mVideoPlayer.setVisibility(View.VISIBLE);
					if (mAdInfos.getMediaFileUrl() == null) {
						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_ERROR);
						}
						reset();
					} else {
						mVideoPlayer.setVideoURI(mAdInfos.getMediaFileUrl());
						mVideoPlayer.requestFocus();

						mTimeoutHandler.removeMessages(AD_FINISH_AD_REQUEST_TIMEOUT);

						Message msg = new Message();
						msg.what = AD_FINISH_AD_REQUEST_TIMEOUT;
						mTimeoutHandler.sendMessageDelayed(msg, AD_REQUEST_TIMEOUT);

						mVideoPlayer.setOnPreparedListener(new BKVideoPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								BKLog.i("onPrepared");
								// mAdInfos is null when a new showAd or another path cleared it
								// after this load began; the prepared video is then dropped with
								// an error.
								if (mAdInfos == null) {
									if (mVideoPlayer != null) {
										mVideoPlayer.release();
									}

									if (mPlayFinishListener != null) {
										mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_OTHER_ERROR);
									}
									reset();
								} else {
									mHandler.removeMessages(MESSAGE_PROGRESS_SHOW);
									Message msg = new Message();
									msg.what = MESSAGE_PROGRESS_SHOW;
									mHandler.sendMessageDelayed(msg, PROGRESS_SHOW_DELAY_TIME);

									// Fresh TimerTasks are built here, before any startTimer in
									// this play, since tasks cancelled in the last play cannot be
									// scheduled again.
									initTimers();

									if (mp != null) {
										BKLog.d("media width : " + mp.getVideoWidth() + ", media height : " + mp.getVideoHeight());
										BKLog.d("greatest common measure : " + CommonUtils.getGreatestCommonMeasure(mp.getVideoWidth(), mp.getVideoHeight()));

										// Gives the player the stored parent size for the current
										// orientation only once onSizeChanged has recorded it;
										// until then the player relies on its own sizing.
										if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
											mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
											mVideoPlayer.setCurrentOrientation(mCurrentOrientation);
											if (mPortParentWidth > 0 && mPortParentHeight > 0) {
												mVideoPlayer.setParentViewSize(mCurrentOrientation, mPortParentWidth, mPortParentHeight);
											}
										} else {
											mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
											mVideoPlayer.setCurrentOrientation(mCurrentOrientation);
											if (mLandParentWidth > 0 && mLandParentHeight > 0) {
												mVideoPlayer.setParentViewSize(mCurrentOrientation, mLandParentWidth, mLandParentHeight);
											}
										}
										setVideoLayoutParam();

										int duration = mp.getDuration();

										// A 15000 ms video counts as short and is charged at its
										// end; a 30000 ms video is charged by the timer.
										if (duration < 16000) {
											BKLog.e("============================== 15sec ad ================================");
											mIsQuarterMinAd = true;
										} else {
											BKLog.e("============================== other sec ad ================================");
											mIsQuarterMinAd = false;
										}	

										try {
											// A charge time longer than the video is cut to 500 ms
											// before its end: 20000 ms on a 15000 ms video becomes
											// 14500.
											if (mAdInfos.getChargeTime() > duration) {
												mChargeTime = duration - 500;
											} else {
												mChargeTime = mAdInfos.getChargeTime(); 
											}
											BKLog.e("Duration : " + duration + ", chargetime : " + mChargeTime + "real chargetime : " + mAdInfos.getChargeTime());
										} catch (NumberFormatException e) {
											mChargeTime = mAdInfos.getChargeTime() - 1000;
										}

										if (mAdInfos != null) {
											BKLog.i("------------- Start new video");
											mLastSendedTag = 0;

											mQuarter = mAdInfos.getQuarterTime(1);
											mQuarter2 = mAdInfos.getQuarterTime(2);
											mQuarter3 = mAdInfos.getQuarterTime(3);

											mVideoPlayer.start();

											BKLog.e("Duration : " + mp.getDuration());

											// The skip timer starts here at 80 percent of the skip
											// show time (4000 ms for 5000). onVideoStarted starts
											// it again with no delay, and whichever call comes
											// first holds the running flag.
											if (!mSkipButton.isShown()) {
												BKLog.i("::> BKSkipTimer start");

												int skipTimerDelay = (int) (mAdInfos.getIconShowTime(AdInfos.SKIP) * 0.8);

												startTimer(SKIP_TIMER, skipTimerDelay, mTimerPeriod);
											}
										}

										if (mPreparedListener != null) {
											mPreparedListener.onPrepared();
										}
									} else {
										if (mPlayFinishListener != null) {
											mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_OTHER_ERROR);
										}
										reset();
									}
								}
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_REASON);
				}
				reset();
			}		
		} else {
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_ERROR);
			}
			reset();
		}
	}

	/**
	 * Refresh the video player when the device orientation changed.
	 */
	public void onConfigurationChanged() {
		// Only refreshes the player's drawable state; resizing after rotation is done in
		// onSizeChanged.
		if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
		}

		if (mVideoPlayer != null) {
			mVideoPlayer.refreshDrawableState();
		}
	}

	/**
	 * Does the UI work posted by timer threads and helpers. A show-ticker message is ignored
	 * unless the ad is playing, so a message that arrives after a pause or reset puts nothing on
	 * screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_SKIP:
				if (mSkipButton != null) {
					mSkipButton.setVisibility(View.VISIBLE);				
				}

				if (mSkipDescriptionButton != null) {
					mSkipDescriptionButton.setVisibility(View.GONE);
				}

				break;
			case MESSAGE_HANDLE_TICKER:
				if (mIsDawinPlaying) {
					handleTickerView();
				}
				break;
			case MESSAGE_REMOVE_TICKER:
				removeTickerView();
				break;
			case MESSAGE_RESET_VIEW:
				resetViewStates();
				break;
			case MESSAGE_SHOW_AD:
				showAd(mGcd, mMcd, mPcd, mScd, mCcd);
				break;
			case MESSAGE_PROGRESS_SHOW:
				showProgress();
				break;
			}
		}
	};

	/**
	 * Shows the spinner at once and disables clicks; hideProgress does the reverse. Both cancel
	 * any delayed spinner message, so clicks are enabled only after hideProgress has run.
	 */
	private void showProgress() {
		mHandler.removeMessages(MESSAGE_PROGRESS_SHOW);
		lockClickEvents(false);

		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		mHandler.removeMessages(MESSAGE_PROGRESS_SHOW);
		lockClickEvents(true);
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The argument means clickable, so lockClickEvents(false) disables clicks. It covers the video
	 * box and every overlay button that exists; the share panel's own buttons check
	 * mIsButtonClickable instead.
	 */
	private void lockClickEvents(boolean isClickable) {
		if (mVideoLayout != null) { 
			mVideoLayout.setClickable(isClickable);
		}
		if (mFacebookButton != null) {
			mFacebookButton.setClickable(isClickable);
		}
		if (mTwitterButton != null) {
			mTwitterButton.setClickable(isClickable);
		}
		if (mSkipButton != null) {
			mSkipButton.setClickable(isClickable);
		}
		if (mEventButton != null) {
			mEventButton.setClickable(isClickable);
		}
		if (mCallButton != null) {
			mCallButton.setClickable(isClickable);
		}
		if (mMapButton != null) {
			mMapButton.setClickable(isClickable);
		}
		if (mDownloadButton != null) {
			mDownloadButton.setClickable(isClickable);
		}
		if (mPortTickerButton != null) {
			mPortTickerButton.setClickable(isClickable);
		}
		if (mLandTickerButton != null) {
			mLandTickerButton.setClickable(isClickable);
		}
		if (mSnsShareButton != null) {
			mSnsShareButton.setClickable(isClickable);
		}
		mIsButtonClickable = isClickable;
	}

	/**
	 * Same as reset() but posts the overlay reset only when isResetView is true; the timeout
	 * handler calls resetViewStates itself and passes false.
	 */
	private void reset(boolean isResetView) {
		BKLog.e("InitializeVideoView!!!!!!!!!!!!!!!!!!!!!!!");

		clearTask();

		cancelAllTimer();

		mIsClickviewerShown = false;
		mIsOnPauseCalled = false;
		mIsSnsShareClicked = false;
		mIsSnsEtcButtonClicked = false;
		mIsVideoClickProcessing = false;

		if (mVideoPlayer != null) {
			mVideoPlayer.reset();
		}

		if (isResetView) {
			mHandler.sendEmptyMessage(MESSAGE_RESET_VIEW);
		}

		lockClickEvents(false);
		mIsDawinPlaying = false;
		mIsTickerShowing = false;
		mIsStartTagSended = false;
		mIsVideoClickProcessing = false;
		removeAllViews();
		initAdditionalView();
		setViews();

		initializeTicker();
	}

	/**
	 * Drops pending HTTP work, stops timers, clears the per-play flags, resets the player,
	 * rebuilds every view through setViews and frees the ticker. mAdInfos, the charge flag and the
	 * retry counters stay; views and dialogs from before the reset are detached.
	 * MESSAGE_RESET_VIEW runs after the rebuild and so applies to the new views.
	 */
	private void reset() {
		BKLog.e("InitializeVideoView!!!!!!!!!!!!!!!!!!!!!!!");

		clearTask();

		cancelAllTimer();

		mIsClickviewerShown = false;
		mIsOnPauseCalled = false;
		mIsSnsShareClicked = false;
		mIsSnsEtcButtonClicked = false;
		mIsVideoClickProcessing = false;

		if (mVideoPlayer != null) {
			mVideoPlayer.reset();
		}

		mHandler.sendEmptyMessage(MESSAGE_RESET_VIEW);

		lockClickEvents(false);
		mIsDawinPlaying = false;
		mIsTickerShowing = false;
		mIsStartTagSended = false;
		mIsVideoClickProcessing = false;
		removeAllViews();
		initAdditionalView();
		setViews();

		initializeTicker();
	}

	/**
	 * Recycles each ticker bitmap before dropping the ticker. Recycled bitmaps cannot be drawn, so
	 * the ticker buttons are hidden in the same call, and the index goes back to the first entry.
	 */
	private void initializeTicker() {
		BKLog.e("initializeTicker()");
		if (mTicker != null) {
			if (mTicker.getTickerList() != null) {
				for (int i = 0; i < mTicker.getTickerList().size(); i++) {
					TickerAdBuilder.TickerInfo info = mTicker.getTickerList().get(i);
					Bitmap bitmap = info.getBitmap();

					if (bitmap != null) {
						bitmap.recycle();
						BKLog.i( i + " bitmap recycled.");
					}
				}
				mTicker = null;
			}
		}

		mIsTickerShowing = false;
		mCurrentTickerNum = 0;
		if (mPortTickerButton != null) {
			mPortTickerButton.setVisibility(View.GONE);
		}
		if (mLandTickerButton != null) {
			mLandTickerButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Downloads the icon only for the ad's own action mode into its button, passing
	 * isIconShowDirectly as the third argument. The skip icon always passes false and the skip
	 * description image true. This must run after the last reset, since reset replaces every
	 * button.
	 */
	private void checkIconImage(int actionMode) {
		if (mAdInfos != null) {
			switch (actionMode) {
			case AdInfos.ACTION_MODE_SNS:
				if (mAdInfos.getIconUrl(AdInfos.FACEBOOK) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.FACEBOOK), mFacebookButton, mAdInfos.isIconShowDirectly(AdInfos.FACEBOOK));	
				}
				if (mAdInfos.getIconUrl(AdInfos.TWITTER) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.TWITTER), mTwitterButton, mAdInfos.isIconShowDirectly(AdInfos.TWITTER));	
				}
				break;
			case AdInfos.ACTION_MODE_CALL:
				if (mAdInfos.getIconUrl(AdInfos.CALL) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.CALL), mCallButton, mAdInfos.isIconShowDirectly(AdInfos.CALL));	
				}
				break;
			case AdInfos.ACTION_MODE_MAP:
				if (mAdInfos.getIconUrl(AdInfos.MAP) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.MAP), mMapButton, mAdInfos.isIconShowDirectly(AdInfos.MAP));	
				}
				break;
			case AdInfos.ACTION_MODE_EVENT:
				if (mAdInfos.getIconUrl(AdInfos.EVENT) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.EVENT), mEventButton, mAdInfos.isIconShowDirectly(AdInfos.EVENT));	
				}
				break;
			case AdInfos.ACTION_MODE_DOWNLOAD:
				if (mAdInfos.getIconUrl(AdInfos.DOWNLOAD) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.DOWNLOAD), mDownloadButton, mAdInfos.isIconShowDirectly(AdInfos.DOWNLOAD));	
				}
				break;
			default:
				break;
			}

			if (mAdInfos.isAvailable(AdInfos.SKIP)) {
				if (mAdInfos.getIconUrl(AdInfos.SKIP) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.SKIP), mSkipButton, false);
				}
			}

			if (mAdInfos.isAvailable(AdInfos.SKIP_DESCRIPTION)) {
				if (mAdInfos.getIconUrl(AdInfos.SKIP_DESCRIPTION) != null) {
					mImageDownloader.download(mAdInfos.getIconUrl(AdInfos.SKIP_DESCRIPTION), mSkipDescriptionButton, true);	
				}
			}
		}
	}

	/**
	 * Shows only the row that matches the action mode; an unknown mode shows none.
	 */
	private void showActionLayout() {
		if (mAdInfos != null) {
			switch (mAdInfos.getActionMode()) {
			case AdInfos.ACTION_MODE_SNS:
				if (mSnsLayout != null) {
					mSnsLayout.setVisibility(View.VISIBLE);
				}
				break;
			case AdInfos.ACTION_MODE_CALL:
				if (mCallLayout != null) {
					mCallLayout.setVisibility(View.VISIBLE);
				}
				break;
			case AdInfos.ACTION_MODE_MAP:
				if (mMapLayout != null) {
					mMapLayout.setVisibility(View.VISIBLE);
				}
				break;
			case AdInfos.ACTION_MODE_EVENT:
				if (mEventLayout != null) {
					mEventLayout.setVisibility(View.VISIBLE);
				}
				break;
			case AdInfos.ACTION_MODE_DOWNLOAD:
				if (mDownloadLayout != null) {
					mDownloadLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Release all media player and stop all timers.
	 */
	public int destroy() {
		// Stops everything and empties the view: pending HTTP work, spinner and timeout messages,
		// timers, then the player is stopped, reset, released and dropped. All views are removed,
		// so later loads find no player and prepareVideo reports an error. Always returns 0.
		clearTask();

		mHandler.removeMessages(MESSAGE_PROGRESS_SHOW);
		mTimeoutHandler.removeMessages(AD_FINISH_AD_REQUEST_TIMEOUT);

		cancelAllTimer();

		if (mVideoPlayer != null) {
			try {
				if (mVideoPlayer.isPlaying()) {
					mVideoPlayer.pause();
					mVideoPlayer.stop();
				}

				mVideoPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mVideoPlayer.release();
		}
		mIsDawinPlaying = false;
		mVideoPlayer = null;

		try {
			removeAllViews();
		} catch (Exception e) {
		}

		System.gc();

		return 0;
	}

	/**
	 * Detaches the share panel's children and drops it, so addSnsShareView builds a new one for
	 * the next ad.
	 */
	private void initAdditionalView() {
		if (mSnsBottomLayout != null) {
			mSnsBottomLayout.removeAllViews();
			mSnsBottomLayout = null;
		}

		mIsDawinPlaying = false;
	}

	/**
	 * Hides every overlay except the skip description image, which is made visible. When the skip
	 * row next appears that image shows first, until MESSAGE_SHOW_SKIP swaps in the skip button.
	 */
	private void resetViewStates() {
		BKLog.i("-------- Reset views state");
		if (mSnsLayout != null) {
			mSnsLayout.setVisibility(View.GONE);
		}
		if (mEventLayout != null) {
			mEventLayout.setVisibility(View.GONE);
		}
		if (mCallLayout != null) {
			mCallLayout.setVisibility(View.GONE);
		}
		if (mDownloadLayout != null) {
			mDownloadLayout.setVisibility(View.GONE);
		}
		if (mMapLayout != null) {
			mMapLayout.setVisibility(View.GONE);
		}
		if (mSkipLayout != null) {
			mSkipLayout.setVisibility(View.GONE);
		}
		if (mFacebookButton != null) {
			mFacebookButton.setVisibility(View.GONE);
		}
		if (mTwitterButton != null) {
			mTwitterButton.setVisibility(View.GONE);
		}
		if (mSkipButton != null) {
			mSkipButton.setVisibility(View.GONE);	
		}
		if (mSkipDescriptionButton != null) {
			mSkipDescriptionButton.setVisibility(View.VISIBLE);
		}
		if (mDownloadButton != null) {
			mDownloadButton.setVisibility(View.GONE);
		}
		if (mMapButton != null) {
			mMapButton.setVisibility(View.GONE);
		}
		if (mCallButton != null) {
			mCallButton.setVisibility(View.GONE);
		}
		if (mEventButton != null) {
			mEventButton.setVisibility(View.GONE);
		}
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Run when call button clicked. Make call by phone number.
	 * @param phoneNumber
	 * 			: target phone number to call
	 */
	private void showCallDialog(String phoneNumber) {
		// The call tracking URL is built into a final local before reset, and the dialog buttons
		// use these locals. The dialog belongs to mContext, so it stays up while reset rebuilds
		// the views.
		if (mAdInfos == null) {
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_ERROR);
			}
			reset();
		} else {
			final String callTracking = mAdInfos.getTrackingUrl(AdInfos.CALL) + getActionButtonParameter();

			hideProgress();
			reset();

			final String num = phoneNumber;					
			// Outside service, only a notice with one button reports AD_FINISH_AFTER_ACTION. In
			// service, cancel reports the same reason, and call sets mIsClickviewerShown so
			// onResume reports it after the dialer, sends the phone tag and dials. The key
			// listener consumes every key.
			if (mCurrentPhoneState != ServiceState.STATE_IN_SERVICE) {
				AlertDialog dialog = CommonUtils.getAlertDialog(mContext, 
						null,
						"전화 기능을 이용할 수 없는 상태입니다.", 
						"확인", 
						null, 
						new AlertDialog.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (mPlayFinishListener != null) {
									mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
								}
							}
						}, 
						null);

				dialog.show();
				TextView msg = (TextView) dialog.findViewById(android.R.id.message);
				msg.setGravity(Gravity.CENTER);
			} else {
				AlertDialog dialog = CommonUtils.getAlertDialog(mContext, null, phoneNumber, "취소", "통화", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	

						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
						}
					}

				}, 
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mIsClickviewerShown = true;

						mConnectionManager.sendRequest(REQUEST_PHONE_CLICK, callTracking, null);
						CommonUtils.callTo(mContext, num);
					}
				});

				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							arg0.dismiss();
							if (mPlayFinishListener != null) {
								BKLog.i("Back Key pressed in call dialog-can make call case");
								mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_AFTER_ACTION);
							}
						}
						return true;
					}
				});

				dialog.show();

				TextView msg = (TextView) dialog.findViewById(android.R.id.message);
				msg.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Get parent container view object.
	 */
	public View getScreenContainerView() {
		// Returns the RelativeLayout that holds the player and overlays; reset replaces it, so a
		// held reference goes stale after each reset.
		return mVideoLayout;
	}

	/**
	 * Set listener when ad play finish or fail.
	 * All actions handled by this callback method.
	 */
	public void setOnPlayFinishListener(OnPlayFinishListener listener) {
		mPlayFinishListener = listener;
	}

	/**
	 * Set listener when media player have error.
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		mErrorListener = listener;
	}

	/**
	 * Set listener when media player prepared.
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	/**
	 * Holds the last decoded ad-info XML; it is kept across reset and replaced by the next
	 * successful response.
	 */
	private String xmlString;

	/**
	 * Get xml string of ad information.
	 */
	public String getXmlString() {
		return xmlString;
	}

	/**
	 * REQUEST_FINISHED and REQUEST_SKIP report their reason and queue a reset through
	 * mResetHandler. REQUEST_AD_INFOS parses the ad and starts loading, and REQUEST_CHARGE marks
	 * the ad as charged; the remaining tags only log.
	 */
	@Override
	public void onRequestFinished(int whichRequest, HttpResponse result, String extractString) {		
		BKLog.i("Request success!!!!!!!");

		String decodedResult = null;

		switch (whichRequest) {
		case REQUEST_START:
			BKLog.i("Start tag send success");
			break;
		case REQUEST_QUARTER:
			BKLog.i("Quarter tag send success");
			break;
		case REQUEST_QUEARTER2:
			BKLog.i("Quarter2 tag send success");
			break;
		case REQUEST_QUEARTER3:
			BKLog.i("Quarter3 tag send success");
			break;
		case REQUEST_FINISHED:
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_COMPLETE);
			}
			Message resetMsg = new Message();
			resetMsg.what = RESET_TASK;
			mResetHandler.sendMessage(resetMsg);

			BKLog.i("Finish tag send success");
			break;
		case REQUEST_SKIP:
			BKLog.i("Skip tag send success");
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_SKIP);
			}
			Message resetMsg2 = new Message();
			resetMsg2.what = RESET_TASK;
			mResetHandler.sendMessage(resetMsg2);
			break;
		case REQUEST_ERROR:
			BKLog.i("Error tag send success");
			break;
		case REQUEST_AD_INFOS:
			BKLog.i("Request ad info receive success!!");
			mIsChargeTagSendSucceed = false;

			// Only the media type before any ';' counts, so "text/xml; charset=UTF-8" passes; any
			// other type is passed to onRequestError with -200.
			String mimeType = result.getFirstHeader("Content-Type").getValue().split(";")[0].trim();
			if (mimeType.equals("text/xml")) {
				BKLog.i("mimeType = " + result.getFirstHeader("Content-Type").getValue().split(";")[0].trim());
				try {
					// The body is URL-decoded as UTF-8 before parsing. A decoding failure is
					// passed to onRequestError with -200, which puts it on the same retry path as
					// a failed request.
					decodedResult = URLDecoder.decode(extractString, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (decodedResult != null) {
					BKLog.d("Decode Result : " + decodedResult);
				}

				if (decodedResult == null) {
					onRequestError(whichRequest, -200, "Decoding error");
					return;
				}

				xmlString = decodedResult;
				mAdInfos = new BKAdInfoParser(xmlString).parse();

				if (mAdInfos == null || mAdInfos.isParsingProblemOccured()) {
					BKLog.w("Parsing problem occured!!!");

					// A parse problem retries like a failed request, up to MAX_RETRY_COUNT. After
					// that it reports AD_FINISH_AD_INFO_RECEIVE_FAIL, sends the error-log request
					// naming the request URL and resets.
					if (mAdInfoRetryCount >= MAX_RETRY_COUNT) {
						mAdInfoRetryCount = 0;
						hideProgress();

						if (mPlayFinishListener != null) {
							mPlayFinishListener.onPlayFinished(this, AD_FINISH_AD_INFO_RECEIVE_FAIL);
						}

						String errorUrl = adServerUrl(ADINFO_ERROR_LOG_REL) + mAdinfoRequestUrl;

						mErrorHandler.sendErrorTag(errorUrl);

						Message resetMsg3 = new Message();
						resetMsg3.what = RESET_TASK;
						mResetHandler.sendMessage(resetMsg3);

					} else {
						mAdInfoRetryCount++;

						String url = adServerUrl(mDawinServerType == 10000 ? AD_INFO_TEST_URL : AD_INFO_URL);
						mConnectionManager.sendRequest(REQUEST_AD_INFOS, url, mAdInfoParameter);
						BKLog.e("Parsing failed. retry..( " + mAdInfoRetryCount + ")");
					}
				} else {
					mAdInfoRetryCount = 0;
					if (mAdInfos != null) {
						String adId = mAdInfos.getAdId();

						// An ad id of -1, or none, means no ad to play: the view hides without a
						// reset, and the reason is AD_FINISH_NO_APPLICABLE_AD.
						if (adId == null || Integer.parseInt(adId) == -1) {
							if (mPlayFinishListener != null) {
								mPlayFinishListener.onPlayFinished(this, AD_FINISH_NO_APPLICABLE_AD);
							}	
							hideProgress();
							setVisibility(View.GONE);
							return;
						}

						BKLog.e("Action mode : " + mAdInfos.getActionMode());

						// Ticker images start downloading before the video loads; icons load
						// before prepareVideo, and the ticker buttons are added after it.
						if (mAdInfos != null && mAdInfos.isTickerAvailable()) {
							downloadTickerImage(mAdInfos.getTickerList());
						}	

						checkIconImage(mAdInfos.getActionMode());
						prepareVideo();

						try {
							if (mAdInfos != null) {			
								if (mAdInfos.isTickerAvailable()) {
									addTickerView(mAdInfos.getTickerList());
								}
							}			
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				onRequestError(whichRequest, -200, "Decoding error");
			}		
			break;
		case REQUEST_CHARGE:
			// A short ad is charged at its end, so a successful charge sends the end tag next. For
			// a longer ad the charge comes from the timer during playback, and this hides the
			// spinner and enables clicks.
			mIsChargeTagSendSucceed = true;
			if (mIsQuarterMinAd && mAdInfos != null) {
				mConnectionManager.sendRequest(REQUEST_FINISHED, mAdInfos.getEndTag(), null);
			} else {
				hideProgress();
				BKLog.e("====================================> Charge tag send success");
			}
			break;
		case REQUEST_PHONE_CLICK:
			BKLog.i("PhoneTag send success");
			break;
		case REQUEST_SEND_TAG:
			BKLog.i("tag send success");
			break;
		}
	}

	/**
	 * Tag failures send the ad's error URL with an ecd value of 2 to 8, one per tag. Finish and
	 * skip failures still report their reason and reset, so the ad ends either way. Ad-info
	 * failures with code -100 report AD_FINISH_NETWORK_DISCONNECTED without a retry, and any other
	 * code retries up to MAX_RETRY_COUNT.
	 */
	@Override
	public void onRequestError(int whichRequest, int errorCode, String message) {
		BKLog.e("Request error!!!!!!!");
		BKLog.e("Error code : " + errorCode + ", request : " + whichRequest);

		switch (whichRequest) {
		case REQUEST_START:
			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=2");
			}
			break;
		case REQUEST_QUARTER:
			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=3");
			}
			break;
		case REQUEST_QUEARTER2:
			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=4");
			}
			break;
		case REQUEST_QUEARTER3:
			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=5");
			}
			break;
		case REQUEST_FINISHED:
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_COMPLETE);
			}

			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=6");
			}

			Message resetMsg = new Message();
			resetMsg.what = RESET_TASK;
			mResetHandler.sendMessage(resetMsg);
			break;
		case REQUEST_SKIP:
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_ACTION_SKIP);
			}

			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=7");
			}
			Message resetMsg2 = new Message();
			resetMsg2.what = RESET_TASK;
			mResetHandler.sendMessage(resetMsg2);
			break;
		case REQUEST_AD_INFOS:
			if (errorCode == -100) {
				mAdInfoRetryCount = 0;

				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(this, AD_FINISH_NETWORK_DISCONNECTED);
				}

				Message resetMsg3 = new Message();
				resetMsg3.what = RESET_TASK;
				mResetHandler.sendMessage(resetMsg3);
			} else {
				if (mAdInfoRetryCount >= MAX_RETRY_COUNT) {
					mAdInfoRetryCount = 0;
					hideProgress();

					if (mPlayFinishListener != null) {
						mPlayFinishListener.onPlayFinished(this, AD_FINISH_AD_INFO_RECEIVE_FAIL);
					}

					String errorUrl = adServerUrl(ADINFO_ERROR_LOG_REL) + mAdinfoRequestUrl;

					mErrorHandler.sendErrorTag(errorUrl);
					Message resetMsg3 = new Message();
					resetMsg3.what = RESET_TASK;
					mResetHandler.sendMessage(resetMsg3);

				} else {
					mAdInfoRetryCount++;

					String url = adServerUrl(mDawinServerType == 10000 ? AD_INFO_TEST_URL : AD_INFO_URL);
					mConnectionManager.sendRequest(REQUEST_AD_INFOS, url, mAdInfoParameter);
					BKLog.e("Ad info receive failed. retry..( " + mAdInfoRetryCount + ")");
				}
			}
			break;
		case REQUEST_CHARGE:
			if (mAdInfos != null) {
				mErrorHandler.sendErrorTag(mAdInfos.getErrorUrl() + "&ecd=8");
			}

			handleChargeRequestError(whichRequest);
			break;
		case REQUEST_PHONE_CLICK:
			BKLog.i("requestPhoneClickError");
			break;
		case REQUEST_SEND_TAG:
			BKLog.i("tag send error");
			break;
		}
	}

	/**
	 * Resends the charge with the same request code until the retries run out; then it saves the
	 * charge tag, which showAd resends on the next load. A short ad still sends its end tag. A
	 * longer ad destroys the view and reports AD_FINISH_OTHER_ERROR. Returns true once it has
	 * given up and false while retrying.
	 */
	private boolean handleChargeRequestError(int currRequest) {
		boolean result = true;
		if (mChargeTagRetryCount >= MAX_RETRY_COUNT) {
			if (mAdInfos != null) {
				mErrorHandler.saveFailedWork(mAdInfos.getChargeTag());
			}

			if (mIsQuarterMinAd && mAdInfos != null) {
				mConnectionManager.sendRequest(REQUEST_FINISHED, mAdInfos.getEndTag(), null);
			} else {
				hideProgress();
				destroy();

				if (mPlayFinishListener != null) {
					mPlayFinishListener.onPlayFinished(this, AD_FINISH_OTHER_ERROR);
				}
			}			
		} else {
			mChargeTagRetryCount++;

			if (mAdInfos != null) {
				mConnectionManager.sendRequest(currRequest, mAdInfos.getChargeTag(), null);
			}
			BKLog.e("Ad info receive failed. retry..( " + mChargeTagRetryCount + ")");
			result = false;
		}
		return result;		
	}

	/**
	 * Call this method in onPause of Activity or Page.
	 */
	public void onPause() {
		// Stops timers without restarting them and pauses a player in state 3. mIsOnPauseCalled
		// makes the next onResume end the ad with AD_FINISH_OTHER_REASON unless a click flag comes
		// first.
		mIsOnPauseCalled = true;
		lockClickEvents(false);

		cancelAllTimer();

		if (mVideoPlayer != null) {
			if (mVideoPlayer.getCurrentState() == 3) {
				mVideoPlayer.pause();
				BKLog.i("Stop videoPlayer when video is playing called after onPause().");
			}
		}
	}

	/**
	 * Call this method in onDestroy of Activity or Page.
	 */
	public void onDestroy() {
		// Cancels any queued showAd retry and removes both phone listeners before destroy releases
		// the player and views.
		mRestartHandler.removeMessages(RESTART_MESSAGE);
		TelephonyManager tManager = (TelephonyManager) mContext.getSystemService("phone");
		tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		tManager.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
		if (mVideoPlayer != null) {
			mVideoPlayer.release();
		}

		cancelAllTimer();

		destroy();		
	}

	/**
	 * Call this method when occured back key event.
	 */
	public void onBackPressed() {
		// Tears the view down with destroy and only then reports AD_FINISH_BACK_KEY_PRESSED;
		// whether the activity also goes back is left to the host.
		cancelAllTimer();
		destroy();

		if (mPlayFinishListener != null) {
			mPlayFinishListener.onPlayFinished(DawinAdPlayer.this, AD_FINISH_BACK_KEY_PRESSED);
		}
	}

	/**
	 * Set time out for the ad video to start playing after loading began.
	 * @param mTime
	 * 			: loading request time limit
	 */
	public void setAdRequestTimeout(int mTime) {
		// prepareVideo reads the value when it arms the timeout, so a change applies from the next
		// load.
		AD_REQUEST_TIMEOUT = mTime;
	}

	/**
	 * Set time out of http requests.
	 * @param mTime
	 * 			: request time limit
	 */
	public void setHttpRequestTimeout(int mTime) {
		// Passes the value to BKHttpRequest; this class keeps no copy of it.
		BKHttpRequest.setHttpRequestTime(mTime);
	}

	private void clearTask() {
		mConnectionManager.clearTask();
	}

	/**
	 * <p>Interface definition for a callback to be invoked when ad video is finished.</P>
	 * All flow is handled with interface listener method.
	 * under below is parameter's define.
	 * <br>AD_FINISH_ACTION_COMPLETE = 30000
	 * <br>AD_FINISH_ACTION_SKIP = 31000
	 * <br>AD_FINISH_SCREEN_CLICK = 32000
	 * <br>AD_FINISH_ACTION_BUTTON_CLICK = 33000
	 * <br>AD_FINISH_CALL_ACTION = 34000
	 * <br>AD_FINISH_NO_APPLICABLE_AD = 35000
	 * <br>AD_FINISH_BACK_KEY_PRESSED = 35100
	 * <br>AD_FINISH_AFTER_ACTION = 35200
	 * <br>AD_FINISH_OTHER_REASON = 35300
	 * <br>AD_FINISH_AFTER_SNS_SHARE = 35310
	 * <br>AD_FINISH_BY_TICKER = 35400
	 * <br>AD_FINISH_AFTER_TICKER = 35450
	 * <br>AD_FINISH_BY_SNS_SHARE = 35250
	 * <br>AD_FINISH_NETWORK_DISCONNECTED = 36000
	 * <br>AD_FINISH_AD_INFO_RECEIVE_FAIL = 36100
	 * <br>AD_FINISH_OTHER_ERROR = 36200
	 * <br>AD_FINISH_AD_REQUEST_TIMEOUT = 36300
	 */
	public interface OnPlayFinishListener {
		/**
		 * Override method to handle action when ad play finish.
		 * @param player
		 * 			: DawinAdPlayer
		 * @param reason
		 * 			: reason of finish
		 */
		public void onPlayFinished(DawinAdPlayer player, int reason);
	}

	/**
	 * <p>Interface definition for a callback to be invoked when have error when play ad video.</P>
	 * Refer to the MediaPlayer error codes for the errorCode parameter.
	 * <br>MEDIA_ERROR_UNKNOWN = 1
	 * <br>MEDIA_ERROR_SERVER_DIED = 100
	 * <br>MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200
	 * <br>MEDIA_ERROR_IO = -1004
	 * <br>MEDIA_ERROR_MALFORMED = -1007
	 * <br>MEDIA_ERROR_TIMED_OUT = -110
	 * <br>MEDIA_ERROR_UNSUPPORTED = -1010
	 */
	public interface OnErrorListener {
		/**
		 * This class always passes 0 as extra, and errorCode is the code from the player's error
		 * callback.
		 */
		public void onError(MediaPlayer mp, int errorCode, int extra);
	}

	/**
	 * Call back listener method when media player is prepared.
	 */
	public interface OnPreparedListener {
		/**
		 * Override method to handle what to do when video is prepared.
		 */
		public void onPrepared();
	}

	/**
	 * Called on a timer thread with the position in ms, or -1 when reading the position failed.
	 */
	public interface OnTimeListener {
		public void OnTime(int currMsec);
	}

	public interface OnAdViewStateListener {
		public void onHttpRequestError();
		public void onPrepared(MediaPlayer mp);
	}

	/**
	 * Records the service state for the call dialogs; any state not listed counts as out of
	 * service.
	 */
	private PhoneStateListener serviceStateListener = new PhoneStateListener() {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);
			BKLog.i("--- STATE : " + serviceState.getState() + " ---");

			switch (serviceState.getState()) {
			case ServiceState.STATE_EMERGENCY_ONLY:
				mCurrentPhoneState = ServiceState.STATE_EMERGENCY_ONLY;
				break;
			case ServiceState.STATE_IN_SERVICE:
				mCurrentPhoneState = ServiceState.STATE_IN_SERVICE;
				break;
			case ServiceState.STATE_OUT_OF_SERVICE:
				mCurrentPhoneState = ServiceState.STATE_OUT_OF_SERVICE;
				break;
			case ServiceState.STATE_POWER_OFF:
				mCurrentPhoneState = ServiceState.STATE_POWER_OFF;
				break;
			default:
				mCurrentPhoneState = ServiceState.STATE_OUT_OF_SERVICE;
				break;
			}
		}
	};

	/**
	 * An incoming ring pauses a playing video and resets the view without reporting a reason to
	 * the host; the other call states are ignored.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (mVideoPlayer != null) {
					if (mVideoPlayer.isPlaying()) {
						mVideoPlayer.pause();
					}
				}
				
				reset();
				break;
			}
		}
	};
}
