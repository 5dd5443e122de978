package com.GallaRio.tablet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.Timer;
import java.util.TimerTask;

import tv.pandora.prismadp_lib.PrismADPLayout;

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements
        DemoPlayer.Listener {
    private Activity mActivity;
    /**
     * Static field: a single player is shared by every instance of this activity, so a new
     * instance sees the previous one's player.
     */
    private static DemoPlayer mPlayer;
    private RelativeLayout mvideo_videoviewbase;
    private VideoSurfaceView msurfaceView;
    protected boolean mScreenReseze_full = false;
    protected boolean mSensorScreenlock = false;
    private ProgressBar mvideo_load_progressBar;

    private LinearLayout mvideo_videoview_right;
    private LinearLayout mvideo_videoview_left;
    private ListView mvideo_videolist, mvideo_playlist;
    private ImageView mvideo_screen_resize, mvideo_screen_lock, mvideo_playpause_img;
    private TextView mvideo_textViewPlayed_port, mvideo_textViewLength_port;
    private TextView mvideo_textViewPlayed_land, mvideo_textViewLength_land;
    private SeekBar mvideo_seekBarProgress_port, mvideo_seekBarProgress_land;
    private LinearLayout mvideo_info_layout;
    private ListView mvideo_videolist_port, mvideo_videolist_land;
    private int mDefine_MenuShowCnt = 5;
    private int mMenuShowCnt = 0;
    private boolean misPrePared = false;
    private boolean mScnConfiguration_Land = false;
    private boolean mSeekBarTouchChk = false;
    private Timer mUpdateTimer, mUpdateCastTimer;
    private ChannelListItem mChannelItem = null;
    private int mVideoWidth = 0, mVideoHeight = 0;
    private long mplaylist_cast_durationtime = 0, mplaylist_cast_currenttime = 0;

    //재생목록 추가
    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private int mPlayVideoIndex = 0;
    private boolean mPlaylistMode = false;
    private RelativeLayout mvideo_playlist_info_layout;
    private SearchVideoData mPlayListVideoData;
    private VideoCastManager mCastManager;

    private DawinAdPlayer mDawinPlayer = null;
    private PrismADPLayout mPrismADLayout = null;

    /**
     * Does nothing without a player. mChannelItem must be non-null: the flag check below is
     * guarded, but the runtime reads after it are not.
     */
    private void StartVideo() {
        if (mPlayer != null) {
            if (msurfaceView != null) msurfaceView.setVisibility(View.VISIBLE);
            try {
                if (mChannelItem.getAniFlag().equals("1")) {
                    SendADLog();
                }
            } catch (Exception e) {
                LogUtil.e("AniFlag chk error");
            }

            mPlayer.getPlayerControl().start();
            misPrePared = true;
            mvideo_playpause_img.setVisibility(View.VISIBLE);
            if (mvideo_load_progressBar.getVisibility() == View.VISIBLE) {
                mvideo_load_progressBar.setVisibility(View.GONE);
            }
            // The seek bar works in whole seconds, while GetTimeFormat2 takes milliseconds, hence
            // the * 1000 for the length labels.
            mvideo_seekBarProgress_land.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_textViewLength_land.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
            mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
            updateMediaProgress();
        }
    }

    /**
     * Cancels any earlier timer so that only one updater runs. The first tick fires immediately,
     * then one fires every 1000 ms on the Timer thread. View changes are posted to the UI thread,
     * and every exception is swallowed.
     */
    private void updateMediaProgress() // update every 1 sec
    {
        try {
            if (mUpdateTimer != null)
                mUpdateTimer.cancel();

            mUpdateTimer = new Timer("progress_Updater");
            mUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mActivity.runOnUiThread(new Runnable() { // run on ui thread
                        @Override
                        public void run() {

                            try {
                                // Skipped while the user drags a seek bar, so the thumb does not
                                // jump under the finger.
                                if (!mSeekBarTouchChk) {
                                    // The 200 ms is added before whole-second truncation, so a
                                    // position within 200 ms of the next second already shows that
                                    // second. For example, 2850 ms gives 3050 / 1000 = 3, but 2790
                                    // ms gives 2.
                                    mvideo_seekBarProgress_land.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_seekBarProgress_port.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                    mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                }
                                if (mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
                                    mvideo_load_progressBar.setVisibility(View.GONE);
                                } else if (!mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
                                }
                                // This counts ticks of roughly one second. From the fifth tick on,
                                // HideMenuView runs on every tick until something resets
                                // mMenuShowCnt to 0.
                                mMenuShowCnt = mMenuShowCnt + 1;
                                if (mMenuShowCnt >= mDefine_MenuShowCnt) {
                                    HideMenuView();
                                }
                                // Both bounds are exclusive. With one-second ticks, RecentAdd can
                                // run two or three times for one video, so it must tolerate
                                // repeated calls.
                                if (mPlayer.getCurrentPosition() > 1500 && mPlayer.getCurrentPosition() < 4000) {
                                    RecentAdd();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }, 0,
                    1000L);
        } catch (Exception e) {
        }
    }

    /**
     * Same scheme as updateMediaProgress, but it reads positions from mCastManager. It also drives
     * playlist advance when a cast item ends.
     */
    private void updateCastMediaProgress() // update every 1 sec
    {
        try {
            if (mUpdateCastTimer != null)
                mUpdateCastTimer.cancel();

            mUpdateCastTimer = new Timer("cast progress_Updater");
            mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mActivity.runOnUiThread(new Runnable() { // run on ui thread
                        @Override
                        public void run() {

                            try {
                                if (mCastManager != null && mCastManager.isConnected()) {
                                    if (mCastManager.getPlaybackStatus() == 1) {  //IDLE
                                        // The end of a cast item is detected only from the last
                                        // position and duration sampled while PLAYING (status 2).
                                        // IDLE then counts as finished when that position is past
                                        // 2 s and less than 2 s from the end. For example, a
                                        // duration of 300000 and a last position of 298900 leave
                                        // 1100, which advances.
                                        if (mplaylist_cast_currenttime > 2000 && (mplaylist_cast_durationtime - mplaylist_cast_currenttime) < 2000) {
                                            // The timer is cancelled before advancing, so the same
                                            // IDLE state cannot trigger the advance again on the
                                            // next tick.
                                            if(mUpdateCastTimer!=null){
                                                mUpdateCastTimer.cancel();
                                            }
                                            // A next item exists only when size > index + 1. With
                                            // 3 items, index 1 plays index 2, and index 2 calls
                                            // onBackPressed. A null mPlayListVideoData throws, and
                                            // the catch below swallows it.
                                            if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
                                                PlayListVideoStateChk((mPlayVideoIndex + 1), 1);
                                            } else {
                                                onBackPressed();
                                            }
                                        }
                                    }
                                    if (mCastManager.getPlaybackStatus() == 2) {  //PLAYING
                                        mplaylist_cast_durationtime = mCastManager.getMediaDuration();
                                        mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();
                                    }
                                }
                                // This runs even when cast is disconnected. Only the portrait seek
                                // bar and labels follow cast progress, and the max is reapplied on
                                // every tick.
                                if (!mSeekBarTouchChk) {
                                    mvideo_seekBarProgress_port.setProgress((int) ((mCastManager.getCurrentMediaPosition() + 200) / 1000));
                                    mvideo_textViewPlayed_port.setText(GetTimeFormat2(mCastManager.getCurrentMediaPosition() + 200));
                                    mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
                                    mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }, 0,
                    1000L);
        } catch (Exception e) {
        }
    }

    private void setScreenResize(boolean isfull) {
        if (isfull) {
            mScreenReseze_full = true;
            // Sensor rotation applies only while the user has not locked the orientation.
            if (!mSensorScreenlock) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // FLAG_FULLSCREEN on the window hides the status bar; it is cleared with &~ when
            // leaving full screen.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            if (mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.GONE);
            }
            if (mvideo_videoview_right != null) {
                mvideo_videoview_right.setVisibility(View.GONE);
            }
            // Unlike the views above, these three have no null check and must already be bound.
            mvideo_playlist_info_layout.setVisibility(View.GONE);
            mvideo_playlist.setVisibility(View.GONE);
            mvideo_videolist.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            mvideo_screen_resize.setImageResource(R.drawable.btn_minimize);
            mvideo_screen_lock.setVisibility(View.VISIBLE);

            // Ads are sized 16:9 from the full width, dividing before multiplying. A width of 1280
            // gives 720; a width of 1000 gives 62 * 9 = 558, not 562.
            if (mPrismADLayout != null && mPrismADLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        screenWidth, (screenWidth / 16) * 9);
                mPrismADLayout.setLayoutParams(params);
                mPrismADLayout.requestLayout();
            }
            if (mDawinPlayer != null && mDawinPlayer.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        screenWidth, (screenWidth / 16) * 9);
                mDawinPlayer.setLayoutParams(params);
                mDawinPlayer.requestLayout();
            }

            // Video type 0 is landscape and 1 is portrait; anything else is treated as square. The
            // frame fills the screen, and the surface is fitted by getVideoScreenSize once the
            // video size is known.
            if (mChannelItem.getVideoType() == 0) { //가로 - 16:9 : 가운데 처리
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
                mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, screenWidth, screenHeight);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    msurfaceView.getLayoutParams().width = screenWidth;
                    msurfaceView.getLayoutParams().height = (screenWidth / 16) * 9;
                }
            } else if (mChannelItem.getVideoType() == 1) { //세로 - 9:16 : 가운데 처리
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
                mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, screenWidth, screenHeight);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    // Fallback portrait width comes from the height. For example, a height of 800
                    // gives 50 * 9 = 450.
                    msurfaceView.getLayoutParams().width = (screenHeight / 16) * 9;
                    msurfaceView.getLayoutParams().height = screenHeight;
                }
            } else { //정방형 : 가운데처리
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
                // Square video takes the shorter screen side as both its width and height.
                if (screenWidth > screenHeight) {
                    mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                    mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                    msurfaceView.getLayoutParams().width = screenHeight;
                    msurfaceView.getLayoutParams().height = screenHeight;
                } else {
                    mvideo_videoviewbase.getLayoutParams().width = screenWidth;
                    mvideo_videoviewbase.getLayoutParams().height = screenHeight;
                    msurfaceView.getLayoutParams().width = screenWidth;
                    msurfaceView.getLayoutParams().height = screenWidth;
                }
            }
        } else {
            mScreenReseze_full = false;
            // Leaving full screen also drops any orientation lock.
            mSensorScreenlock = false;
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            if (mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.VISIBLE);
            }
            if (mvideo_videoview_right != null) {
                if (mScnConfiguration_Land) {
                    mvideo_videoview_right.setVisibility(View.VISIBLE);
                } else {
                    mvideo_videoview_right.setVisibility(View.GONE);
                }
            }
            // Both branches give the video lists the same visibility. Only the playlist view
            // differs, and the check below can still hide it.
            if (mPlaylistMode) {
                mvideo_playlist.setVisibility(View.VISIBLE);
                if (mScnConfiguration_Land) {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.VISIBLE);
                } else {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.GONE);
                }
            } else {
                mvideo_playlist.setVisibility(View.GONE);
                if (mScnConfiguration_Land) {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.VISIBLE);
                } else {
                    mvideo_videolist_port.setVisibility(View.VISIBLE);
                    mvideo_videolist_land.setVisibility(View.GONE);
                }
            }
            // Playlist info, and the playlist itself, show only when all three playlist fields are
            // non-null, overriding mPlaylistMode.
            if (mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null) {
                mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
            } else {
                mvideo_playlist_info_layout.setVisibility(View.GONE);
                mvideo_playlist.setVisibility(View.GONE);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            if (mScnConfiguration_Land) {
                // In landscape the left pane takes 67% of the width, truncated. For example, 1280
                // * 0.67 = 857.6 gives 857.
                mvideo_videoview_left.getLayoutParams().width = (int) ((float) screenWidth * 0.67f);
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
            } else {
                mvideo_videoview_left.getLayoutParams().width = screenWidth;
                mvideo_videoview_left.getLayoutParams().height = screenHeight;
            }
            mvideo_screen_resize.setImageResource(R.drawable.btn_maximize);
            mvideo_screen_lock.setVisibility(View.GONE);
            if (mChannelItem.getVideoType() == 0) { //가로 - 16:9
                mvideo_videoviewbase.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                // The box is 16:9 of the pane width. For example, 857 / 16 = 53, times 9 gives
                // 477.
                mvideo_videoviewbase.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    msurfaceView.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                    msurfaceView.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                }
            } else if (mChannelItem.getVideoType() == 1) { //세로 - 9:16
                // Portrait video sits in the same 16:9 box. The fallback surface is 9:16 of the
                // box height, so 477 gives 29 * 9 = 261 wide.
                int smallheight = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                mvideo_videoviewbase.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                mvideo_videoviewbase.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    int[] sSize = getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = sSize[0];
                    msurfaceView.getLayoutParams().height = sSize[1];
                } else {
                    msurfaceView.getLayoutParams().width = (smallheight / 16) * 9;
                    msurfaceView.getLayoutParams().height = smallheight;
                }
            } else { //정방형
                mvideo_videoviewbase.getLayoutParams().width = mvideo_videoview_left.getLayoutParams().width;
                mvideo_videoviewbase.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                // Square video uses the box height as its side.
                msurfaceView.getLayoutParams().width = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
                msurfaceView.getLayoutParams().height = (mvideo_videoview_left.getLayoutParams().width / 16) * 9;
            }
        }
    }

    /**
     * Toggles the orientation lock only in full screen; outside full screen it always clears the
     * lock.
     */
    private void setScreenlock() {
        if (mScreenReseze_full) {
            if (!mSensorScreenlock) {
                mSensorScreenlock = true;
                // LOCKED keeps whatever rotation is current at the moment of the tap.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_focus);
            } else {
                mSensorScreenlock = false;
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            mSensorScreenlock = false;
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
