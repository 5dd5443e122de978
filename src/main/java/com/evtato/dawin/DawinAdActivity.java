/*
 * Hosts a full-screen ad player and returns to the caller how playback ended. onCreate reads from
 * the launching Intent the five codes, the server choice, the timeouts, the repeat count and the
 * back-key flag. If any code is missing it finishes at once with no result data; otherwise it
 * builds the layout, attaches listeners and starts the first ad. Lifecycle callbacks are passed on
 * to the player. The finish listener either replays the ad, or destroys the player and finishes
 * with a KEY_RESULT_CODE extra holding the reason, or only logs and keeps the screen open.
 */
package com.evtato.dawin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evtato.dawin.util.BKLog;
import com.evtato.dawin.views.DawinAdPlayer;

public class DawinAdActivity extends Activity {
	/**
	 * Extra name for the finish reason in the result Intent. The result code itself is always
	 * RESULT_OK, so callers must read this extra to learn the outcome.
	 */
	public  static final String KEY_RESULT_CODE = "resultCode";
	
	private DawinAdPlayer			mDawinPlayer		= null;
	private Context					mContext 			= null;
	private LinearLayout			mMainLayout			= null;

	/**
	 * Overwritten in onCreate, where a missing extra gives true. A false value makes back presses
	 * do nothing at all.
	 */
	private boolean					mIsBackKeyEnabled 	= false;
	private String 					mMcd;
	private String 					mPcd;
	private String 					mGcd;
	private String 					mCcd;
	private String 					mScd;
	private boolean					mIsRealServer		= false;
	/**
	 * Both timeouts come from the extras. A value of 0 or below leaves the player's own defaults
	 * untouched (see initViews).
	 */
	private int 					mAdRequestTime;
	private int 					mHttpRequestTime;
	/**
	 * Total number of plays wanted. The finish listener compares it with mPlayCount.
	 */
	private int 					mRepeatCount 		= 0;
	private int						mPlayCount			= 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		Log.i("BenTag", "---:: DawinAdActivity start");
		
		Intent intent = getIntent();
		
		mIsBackKeyEnabled = intent.getBooleanExtra("backKeyEnabled", true);
		mMcd = intent.getStringExtra("mcd");
		mPcd = intent.getStringExtra("pcd");
		mGcd = intent.getStringExtra("gcd");
		mCcd = intent.getStringExtra("ccd");
		mScd = intent.getStringExtra("scd");
		
		mIsRealServer	= intent.getBooleanExtra("realServer", false);
		mAdRequestTime 	= intent.getIntExtra("req_ad", 0);
		mHttpRequestTime= intent.getIntExtra("req_http", 0);
		// A missing extra gives 1, a single play. A value of 0 or less also gives one play,
		// because the first finish already fails the repeat test (0 > 1 is false).
		mRepeatCount 	= intent.getIntExtra("repeat_count", 1);
		
		// finish() does not return from onCreate, so return here to skip building the views and
		// running startAd before the activity is torn down.
		if(mMcd == null || mPcd == null || mGcd == null || mCcd == null || mScd == null)
		{
			finishAdWithResult(null);
			return;
		}
		
		if(mPcd == null)
		{
			mPcd = "0";
		}
		
		initViews();
		startAd();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mDawinPlayer.onConfigurationChanged();
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// mDawinPlayer stays null when onCreate finished early on missing codes, yet lifecycle
		// callbacks still arrive, hence this check and the ones in onPause and onDestroy.
		if(mDawinPlayer != null)
			mDawinPlayer.onResume();

		BKLog.i("DawinAdActivity - " + "onResume()");
	}
	
	
	/**
	 * Must run before startAd. It creates the player and sets the server type and timeouts before
	 * any ad is requested.
	 */
	private void initViews(){
		mMainLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		mainParam.setMargins(0, 0, 0, 0);
		mainParam.gravity = Gravity.CENTER;
		
		mDawinPlayer = new DawinAdPlayer(mContext);
		mDawinPlayer.setDawinServerType(mIsRealServer ? DawinConfig.DAWIN_SERVER_REAL : DawinConfig.DAWIN_SERVER_TEST);
		
		Log.i("DawinAdActivity", "Dawin Ad server " + (mIsRealServer ? "REAL" : "TEST"));
		
		if(mAdRequestTime > 0)
			mDawinPlayer.setAdRequestTimeout(mAdRequestTime);
		
		if(mHttpRequestTime > 0)
			mDawinPlayer.setHttpRequestTimeout(mHttpRequestTime);
		
		LinearLayout.LayoutParams playerParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		playerParam.gravity = Gravity.CENTER;
		mMainLayout.addView(mDawinPlayer, playerParam);
		setContentView(mMainLayout, mainParam);
		
		// Called only after the player exists, since setListeners does nothing while mDawinPlayer
		// is null; the first finish event therefore always has a handler.
		setListeners();
	}
	
	/**
	 * The argument order is gcd, mcd, pcd, scd, ccd, not the field order. The replay in the finish
	 * listener uses the same order.
	 */
	private void startAd(){
		mDawinPlayer.showAd(mGcd, mMcd, mPcd, mScd, mCcd);
		
	}
	
	
	
	@Override
    public void onBackPressed() {
		if(mIsBackKeyEnabled)
		{
			// The player is told first, because super.onBackPressed then runs the default handling
			// that finishes the activity.
			mDawinPlayer.onBackPressed();
			super.onBackPressed();
		}
    }
	

	@Override
	public void onPause(){
		super.onPause();
		
		BKLog.i("DawinAdActivity - " + "onPause()");
		if(mDawinPlayer != null)
			mDawinPlayer.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(mDawinPlayer != null)
			mDawinPlayer.onDestroy();
	}
	
	private void setListeners()
	{
		if(mDawinPlayer != null)
		{
			// A MediaPlayer error ends the screen as AD_FINISH_OTHER_ERROR. The what and extra
			// values are not passed back.
			mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
				@Override
				public void onError(MediaPlayer mp, int what, int extra) {
					mDawinPlayer.destroy();
					Intent intent = new Intent();
					intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_OTHER_ERROR);
					finishAdWithResult(intent);
				}
			});
			
			mDawinPlayer.setOnPlayFinishListener(new DawinAdPlayer.OnPlayFinishListener() {
			    public void onPlayFinished(DawinAdPlayer dawinPlayer, int finishedBy) 
			    {
			    	Intent intent = new Intent();

			    	// Counted before the repeat test. With repeat_count 3, the first two complete
			    	// or skip finishes (mPlayCount 1, then 2) replay. The third finish (3 > 3 is
			    	// false) falls through to the switch.
			    	mPlayCount++;
			    	
			    	BKLog.i("mRepeatCount = " + mRepeatCount + " / mPlayCount = " + mPlayCount + " / finishedBy = " + finishedBy);

			    	// replay the ad while repeats remain after a completed or skipped play
			    	if((mRepeatCount > mPlayCount) && (finishedBy == DawinAdPlayer.AD_FINISH_ACTION_COMPLETE || finishedBy == DawinAdPlayer.AD_FINISH_ACTION_SKIP))
			    	{
		    			mDawinPlayer.showAd(mGcd, mMcd, mPcd, mScd, mCcd);
			    	}
			    	else
			    	{
				    	// Screen click, SNS share, ticker and action button click only log,
				    	// leaving the activity and player running. Every other listed reason
				    	// destroys the player and finishes with that same reason as
				    	// KEY_RESULT_CODE.
				    	switch(finishedBy)
				    	{
				    	case DawinAdPlayer.AD_FINISH_SCREEN_CLICK:
				    		BKLog.w("AD_FINISH_SCREEN_CLICK");
				    		break;
				    	case DawinAdPlayer.AD_FINISH_BY_SNS_SHARE:
				    		BKLog.w("AD_FINISH_BY_SNS_SHARE");
				    		
				    		break;
				    		
				    	case DawinAdPlayer.AD_FINISH_AFTER_SNS_SHARE:
				    		BKLog.w("AD_FINISH_AFTER_SNS_SHARE");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_AFTER_SNS_SHARE);
				    		finishAdWithResult(intent);
				    		break;

				    	case DawinAdPlayer.AD_FINISH_BY_TICKER:
				    		BKLog.w("AD_FINISH_BY_TICKER");
				    		break;
				    	case DawinAdPlayer.AD_FINISH_AFTER_TICKER:
				    		BKLog.w("AD_FINISH_AFTER_TICKER");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_AFTER_TICKER);
				    		finishAdWithResult(intent);
				    		break;
				    		
				    	case DawinAdPlayer.AD_FINISH_ACTION_COMPLETE:
				    		BKLog.w("AD_FINISH_ACTION_COMPLETE");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_ACTION_COMPLETE);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_ACTION_SKIP:
				    		BKLog.w("AD_FINISH_ACTION_SKIP");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_ACTION_SKIP);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_BACK_KEY_PRESSED:
				    		BKLog.w("AD_FINISH_BACK_KEY_PRESSED");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_BACK_KEY_PRESSED);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_AFTER_ACTION:
				    		BKLog.w("AD_FINISH_AFTER_ACTION");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_AFTER_ACTION);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_AD_REQUEST_TIMEOUT:
				    		BKLog.w("AD_FINISH_AD_REQUEST_TIMEOUT");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_AD_REQUEST_TIMEOUT);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_AD_INFO_RECEIVE_FAIL:
				    		BKLog.w("AD_FINISH_AD_INFO_RECEIVE_FAIL");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_AD_INFO_RECEIVE_FAIL);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_NO_APPLICABLE_AD:
				    		BKLog.w("AD_FINISH_NO_APPLICABLE_AD");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_NO_APPLICABLE_AD);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_NETWORK_DISCONNECTED:
				    		BKLog.w("AD_FINISH_NETWORK_DISCONNECTED");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_NETWORK_DISCONNECTED);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_CALL_ACTION:
				    		BKLog.w("AD_FINISH_CALL_ACTION");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_CALL_ACTION);
				    		finishAdWithResult(intent);
				    		break;
				    	case DawinAdPlayer.AD_FINISH_ACTION_BUTTON_CLICK:
				    		BKLog.w("AD_FINISH_ACTION_BUTTON_CLICK");
				    		break;
				    		
				    	case DawinAdPlayer.AD_FINISH_OTHER_ERROR:
				    		BKLog.w("AD_FINISH_OTHER_ERROR");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_OTHER_ERROR);
				    		finishAdWithResult(intent);
				    		break;

				    	case DawinAdPlayer.AD_FINISH_OTHER_REASON:
				    		BKLog.w("AD_FINISH_OTHER_REASON");
				    		
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_OTHER_REASON);
				    		finishAdWithResult(intent);
				    		break;
			    		
			    		// An unlisted code is not passed through; it is reported as
			    		// AD_FINISH_OTHER_ERROR.
			    		default:
				    	{
				    		BKLog.w("DawinAdActivity - ");
				    		mDawinPlayer.destroy();
				    		intent.putExtra(KEY_RESULT_CODE, DawinAdPlayer.AD_FINISH_OTHER_ERROR);
				    		finishAdWithResult(intent);
				    		break;
				    	}
				    	}
			    	}
			    	
			    }
			});
		}
	}
	
	/**
	 * Always reports RESULT_OK. A null intent, as on missing launch codes, returns no data, so the
	 * caller finds no KEY_RESULT_CODE extra.
	 */
	private void finishAdWithResult(Intent intent)
	{
		if(intent != null) 	setResult(RESULT_OK, intent);
		else				setResult(RESULT_OK);
		
		finish();
	}
}
