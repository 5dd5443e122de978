package com.GallaRio.views;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.Timer;
import java.util.TimerTask;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Popup that hosts video playback: fullscreen and normal layouts, a menu that hides itself after a
 * few progress ticks, a screen lock, and progress tracking for local and cast playback.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {


	private Activity mActivity;

	protected boolean mScreenReseze_full = false;
	protected boolean mSensorScreenlock = false;
	private int mDefine_MenuShowCnt = 5;
	private int mMenuShowCnt = 0;
	private boolean mScnConfiguration_Land = false;
	private boolean mSeekBarTouchChk = false;

	private ChannelListItem  mChannelItem = null;
	private int mVideoWidth = 0,mVideoHeight = 0;
	private long mplaylist_cast_durationtime = 0,mplaylist_cast_currenttime = 0;

	private PrismADPLayout mPrismADLayout = null;
	private DawinAdPlayer mDawinPlayer = null;

	private String mPlaylistFolderId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistChUserId = null;

	private int mPlayVideoIndex = 0;
	private boolean mPlaylistMode = false;

	private Timer mUpdateTimer;
	private Timer mUpdateCastTimer;

	private VideoCastManager mCastManager;
	private TextureView msurfaceView;
	private RelativeLayout mvideo_playmenu_layout,mvideo_videoviewbase;
	private RelativeLayout mvideo_topmenu_bg,mvideo_bottommenu_bg,mvideo_playlist_info_layout;
	private RelativeLayout mvideo_bottommenu_layout_land,mvideo_bottommenu_layout_port;
	private SeekBar mvideo_seekBarProgress_land,mvideo_seekBarProgress_port;
	private TextView mvideo_textViewPlayed_land,mvideo_textViewLength_port,mvideo_textViewPlayed_port;

	private ImageView mvideo_backView,mvideo_screen_resize,mvideo_screen_lock,mvideo_next_img,mvideo_prev_img;
	private MediaRouteButton mVideo_castBtn;
	private ProgressBar mvideo_load_progressBar;
	private LinearLayout mvideo_resol_select_layout,mvideo_info_layout;

	private ListView mvideo_videolist,mvideo_playlist;
	private WindowManager mWindowManager;


	private DemoPlayer mPlayer;	
	private SearchVideoData mPlayListVideoData;



	/**
	 * Cancels any earlier timer first, so only one progress timer ever runs. Each tick happens
	 * every 1000 ms on the timer's own thread and posts its work to the UI thread, because views
	 * may only be touched there.
	 */
	private void updateMediaProgress(){

		try{
			if (mUpdateTimer != null) {
				mUpdateTimer.cancel();
			}
			mUpdateTimer = new Timer("progress_Updater");
			mUpdateTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {

							try{
								// Skipped while the user drags the seek bar, so the thumb is not
								// pulled back under the finger.
								if(!mSeekBarTouchChk){
									// Adding 200 ms before dividing rounds positions just short of
									// a second upward. For example, 4850 ms becomes 5050 / 1000 =
									// 5 s rather than 4 s.
									mvideo_seekBarProgress_land.setProgress((int) ((mPlayer.getCurrentPosition()+200) / 1000));
									mvideo_seekBarProgress_port.setProgress((int) ((mPlayer.getCurrentPosition()+200) / 1000));
									mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getCurrentPosition()+200));
									mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getCurrentPosition()+200));
								}
								// Counts ticks since ShowMenuView reset it to 0, so the menu hides
								// about mDefine_MenuShowCnt (5) seconds after it was shown. Once
								// past that limit, HideMenuView runs on every tick.
								mMenuShowCnt++;
								if(mMenuShowCnt >= mDefine_MenuShowCnt) HideMenuView();
								// register as recently watched shortly after playback starts
								if(mPlayer.getCurrentPosition() > 1500 && mPlayer.getCurrentPosition() < 4000) RecentAdd();
							}catch(Exception e){}

						}
					});
				}
			}, 0, 1000);
		}catch(Exception e){}

	}

	/**
	 * Cast version of the progress timer. It also cancels any earlier timer, so only one runs at a
	 * time.
	 */
	private void updateCastMediaProgress(){

		try{
			if (mUpdateCastTimer != null) {
				mUpdateCastTimer.cancel();
			}
			mUpdateCastTimer = new Timer("cast progress_Updater");
			mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {

							try{
								if(mCastManager != null && mCastManager.isConnected()){
									// cast playback reached the end: move on to the next playlist item or close
									if(mCastManager.getPlaybackStatus() == 1 && mplaylist_cast_currenttime > 2000 && mplaylist_cast_durationtime-mplaylist_cast_currenttime < 2000){
										// Cancelled before moving on, so the end branch cannot
										// fire again on the next tick.
										if(mUpdateCastTimer != null) mUpdateCastTimer.cancel();
										// Plays the next item only if index + 1 is still inside
										// the list; otherwise the popup closes.
										if(mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)) PlayListVideoStateChk((mPlayVideoIndex+1),1);
										else onBackPressed();
									}
									if(mCastManager.getPlaybackStatus() == 2){
										mplaylist_cast_durationtime = mCastManager.getMediaDuration();
										mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();
									}
								}
								if(!mSeekBarTouchChk){
									mvideo_seekBarProgress_port.setProgress((int) ((mCastManager.getCurrentMediaPosition()+200) / 1000));
									mvideo_textViewPlayed_port.setText(GetTimeFormat2(mCastManager.getCurrentMediaPosition()+200));
									// The seek bar maximum is in seconds, from the channel
									// runtime. The length text multiplies by 1000 because
									// GetTimeFormat2 takes milliseconds here, like the positions
									// above.
									mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
									mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
								}
							}catch(Exception e){}

						}
					});
				}
			}, 0, 1000);
		}catch(Exception e){}

	}




	private void setScreenResize(boolean isfull) {
		if(isfull) {
			mScreenReseze_full = true;
			if(!mSensorScreenlock){
				if (Build.VERSION.SDK_INT >= 19) {
					mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				} else {
					mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
			View decorView = mActivity.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
			WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();    
			// Uses |= so other window flags are kept.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;    
			mActivity.getWindow().setAttributes(attrs);

			if(mvideo_info_layout!=null) mvideo_info_layout.setVisibility(View.GONE);
			mvideo_playlist_info_layout.setVisibility(View.GONE);
			mvideo_playlist.setVisibility(View.GONE);
			mvideo_videolist.setVisibility(View.GONE);
			mvideo_screen_resize.setImageResource(R.drawable.btn_minimize);
			mvideo_screen_lock.setVisibility(View.VISIBLE);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
			final int w = displayMetrics.widthPixels;
			final int h = displayMetrics.heightPixels;

			if(mPrismADLayout != null && mPrismADLayout.getVisibility() == View.VISIBLE){
				// The ad is sized to 16:9 of the screen width. Dividing before multiplying rounds
				// down: w = 1080 gives 67 * 9 = 603.
				RelativeLayout.LayoutParams ad_p = new RelativeLayout.LayoutParams(w, ((w / 16)*9));
				mPrismADLayout.setLayoutParams(ad_p);
				mPrismADLayout.requestLayout();
			}

			if(mDawinPlayer != null && mDawinPlayer.getVisibility()==View.VISIBLE){
				RelativeLayout.LayoutParams ad_p = new RelativeLayout.LayoutParams(w, ((w / 16)*9));
				mDawinPlayer.setLayoutParams(ad_p);
				mDawinPlayer.requestLayout();
			}

			if(mChannelItem.getVideoType() == 0){
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = h;
				// With a known video size, the surface is fitted into the full screen. Otherwise a
				// default shape is used.
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, w, h);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					msurfaceView.getLayoutParams().width = w;
					msurfaceView.getLayoutParams().height = ((w / 16)*9);
				}
			} else if(mChannelItem.getVideoType() == 1){
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = h;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, w, h);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					// The default is 9:16 by height: h = 1920 gives 120 * 9 = 1080 wide.
					msurfaceView.getLayoutParams().width = (h / 16)*9;
					msurfaceView.getLayoutParams().height = h;
				}
			}else{
				// Any other video type gets a square surface whose side is the shorter screen
				// dimension.
				if(w > h){
					mvideo_videoviewbase.getLayoutParams().width = w;
					mvideo_videoviewbase.getLayoutParams().height = h;
					msurfaceView.getLayoutParams().width = h;
					msurfaceView.getLayoutParams().height = h;
				}else{
					mvideo_videoviewbase.getLayoutParams().width = w;
					mvideo_videoviewbase.getLayoutParams().height = h;
					msurfaceView.getLayoutParams().width = w;
					msurfaceView.getLayoutParams().height = w;
				}
			}

		}else{
			mScreenReseze_full = false;
			// Leaving fullscreen always clears the lock, so the lock never carries over into the
			// normal layout.
			mSensorScreenlock = false;
			mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
			View decorView = mActivity.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(uiOptions);
			WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
			// Clears only FLAG_FULLSCREEN and leaves other window flags as they are.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.getWindow().setAttributes(attrs);
			if(mvideo_info_layout!=null) mvideo_info_layout.setVisibility(View.VISIBLE);
			if(mPlaylistMode){
				mvideo_playlist.setVisibility(View.VISIBLE);
				mvideo_videolist.setVisibility(View.GONE);
			}else{
				mvideo_playlist.setVisibility(View.GONE);
				mvideo_videolist.setVisibility(View.VISIBLE);
			}

			// Runs after the playlist-mode choice and overrides it: unless all three playlist
			// fields are set, the playlist stays hidden even in playlist mode.
			if(mPlaylistChUserId!=null && mPlaylistFolderId!=null && mPlaylistFolderName!=null){
				mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
			}else{
				mvideo_playlist_info_layout.setVisibility(View.GONE);
				mvideo_playlist.setVisibility(View.GONE);
			}
			mvideo_screen_resize.setImageResource(R.drawable.btn_maximize);
			mvideo_screen_lock.setVisibility(View.GONE);
			if(mChannelItem.getVideoType() == 0){
				DisplayMetrics displayMetrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int w = displayMetrics.widthPixels;
				final int h = displayMetrics.heightPixels;


				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = (w / 16)*9;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					// Fits the video into the 16:9 box, not into the whole screen.
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					msurfaceView.getLayoutParams().width = h;
					msurfaceView.getLayoutParams().height = (w / 16)*9;
				}

			}else if(mChannelItem.getVideoType() == 1){
				DisplayMetrics displayMetrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int w = displayMetrics.widthPixels;
				final int h = displayMetrics.heightPixels;
				// The box height is 16:9 of the width. The default surface is 9:16 inside that
				// box: w = 1080 gives ny = 603 and a width of 37 * 9 = 333.
				final int ny =(w / 16)*9;
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = (w / 16)*9;
				if(mVideoWidth != 0 && mVideoHeight != 0){
					int[] size = getVideoScreenSize(mVideoWidth,mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
					msurfaceView.getLayoutParams().width = size[0];
					msurfaceView.getLayoutParams().height = size[1];
				}else{
					msurfaceView.getLayoutParams().width = (ny / 16)*9;
					msurfaceView.getLayoutParams().height = ny;
				}
			}else{
				DisplayMetrics displayMetrics = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
				final int w = displayMetrics.widthPixels;
				final int h = displayMetrics.heightPixels;
				mvideo_videoviewbase.getLayoutParams().width = w;
				mvideo_videoviewbase.getLayoutParams().height = (w / 16)*9;
				// Square surface whose side equals the box height.
				msurfaceView.getLayoutParams().width = (w / 16)*9;
				msurfaceView.getLayoutParams().height = (w / 16)*9;
			}
		}
	}




	/**
	 * The lock can only be toggled in fullscreen. Outside fullscreen it is forced off.
	 */
	private void setScreenlock(){
		if(mScreenReseze_full){
			if(!mSensorScreenlock){
				mSensorScreenlock = true;
				mvideo_screen_lock.setImageResource(R.drawable.btn_lock_focus);
			}else{
				mSensorScreenlock = false;
				mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
			}
		}else{
			mSensorScreenlock = false;
			mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
		}
	}


	/**
	 * Resets the auto-hide counter, so the menu stays up for another full count of progress ticks.
	 */
	private void ShowMenuView() {
		mMenuShowCnt = 0;
		mvideo_backView.setVisibility(View.VISIBLE);
		mvideo_topmenu_bg.setVisibility(View.VISIBLE);
		mvideo_bottommenu_bg.setVisibility(View.VISIBLE);
		mvideo_screen_resize.setVisibility(View.VISIBLE);
		if(mScreenReseze_full) mvideo_screen_lock.setVisibility(View.VISIBLE);
		else mvideo_screen_lock.setVisibility(View.GONE);

		if(mCastManager !=null){
			// The cast button is shown when already connected or when any route is available.
			if(!mCastManager.isConnected() && !mCastManager.isAnyRouteAvailable()){
				mVideo_castBtn.setVisibility(View.GONE);
			}else{
				mVideo_castBtn.setVisibility(View.VISIBLE);
			}
			// While casting, the resize and lock buttons stay hidden; this overrides the lock
			// visibility set above.
			if(mCastManager.isConnected()){
				mvideo_screen_resize.setVisibility(View.GONE);
				mvideo_screen_lock.setVisibility(View.GONE);
			}
		}else{
			mVideo_castBtn.setVisibility(View.GONE);
			mvideo_screen_resize.setVisibility(View.VISIBLE);
		}

		// The play controls appear only once the loading spinner is GONE.
		if(mvideo_load_progressBar.getVisibility() == View.GONE) mvideo_playmenu_layout.setVisibility(View.VISIBLE);

		if(mChannelItem.getVideoType() == 0){
			// The landscape bottom bar is used only for video type 0 in a landscape configuration.
			// Every other case uses the portrait bar.
			if(mScnConfiguration_Land) {
				mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
				mvideo_bottommenu_layout_port.setVisibility(View.GONE);
			}else {
				mvideo_bottommenu_layout_land.setVisibility(View.GONE);
				mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
			}
		}else{
			mvideo_bottommenu_layout_land.setVisibility(View.GONE);
			mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
		}

		if(mPlaylistChUserId!=null && mPlaylistFolderId!=null && mPlaylistFolderName!=null){
			mvideo_next_img.setVisibility(View.VISIBLE);
			// Next and previous are visible whenever playlist fields are set, but stay disabled
			// until the playlist data is loaded.
			if(mPlayListVideoData == null ) {
				mvideo_next_img.setEnabled(false);
			}else {
				mvideo_next_img.setEnabled(true);
			}
			mvideo_prev_img.setVisibility(View.VISIBLE);
			if(mPlayListVideoData == null) {
				mvideo_prev_img.setEnabled(false);
			}else {
				mvideo_prev_img.setEnabled(true);
			}
		}else{
			mvideo_next_img.setVisibility(View.GONE);
			mvideo_prev_img.setVisibility(View.GONE);
		}
	}


	private void HideMenuView() {
		mvideo_bottommenu_layout_land.setVisibility(View.GONE);
		mvideo_bottommenu_layout_port.setVisibility(View.GONE);
		mvideo_backView.setVisibility(View.GONE);
		mvideo_topmenu_bg.setVisibility(View.GONE);
		mvideo_bottommenu_bg.setVisibility(View.GONE);
		mvideo_resol_select_layout.setVisibility(View.GONE);
		mvideo_screen_resize.setVisibility(View.GONE);
		mvideo_screen_lock.setVisibility(View.GONE);
		mvideo_playmenu_layout.setVisibility(View.GONE);
		mVideo_castBtn.setVisibility(View.GONE);
		mvideo_next_img.setVisibility(View.GONE);
		mvideo_prev_img.setVisibility(View.GONE);
	}
}
