package com.GallaRio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestBookmarkAdd;
import com.GallaRio.network.RequestReport;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video detail activity that plays with ExoPlayer and supports Cast: resolution selection,
 * bookmark and report tasks, and playback progress timers.
 */
public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
    private VideoSurfaceView msurfaceView;

    private int mDefine_MenuShowCnt = 5;
    private int mMenuShowCnt = 0;
    private boolean misPrePared = false;
    /**
     * onPrepared compares this against "pause".
     */
    private String mPausePlayState = "start";
    private Timer mUpdateTimer;
    private Timer mUpdateCastTimer;
    private Activity mActivity;
    /**
     * True while the user is dragging a seek bar. Both timers skip progress updates while it is
     * set.
     */
    private boolean mSeekBarTouchChk = false;
    /**
     * Static, so every instance of this activity shares the same player.
     */
    private static DemoPlayer mPlayer;
    private ChannelListItem mChannelItem = null;
    private ImageView mvideo_load_img;
    private ProgressBar mvideo_load_progressBar;
    private ImageView mvideo_playpause_img;
    private SeekBar mvideo_seekBarProgress_land;
    private SeekBar mvideo_seekBarProgress_port;
    private TextView mvideo_textViewLength_land;
    private TextView mvideo_textViewLength_port;
    private TextView mvideo_textViewPlayed_land;
    private TextView mvideo_textViewPlayed_port;

    //resolution
    private RelativeLayout mvideo_resol_layout_1080, mvideo_resol_layout_720, mvideo_resol_layout_480, mvideo_resol_layout_360, mvideo_resol_layout_240;
    private ImageView mvideo_resol_selimg_1080, mvideo_resol_selimg_720, mvideo_resol_selimg_480, mvideo_resol_selimg_360, mvideo_resol_selimg_240;
    private TextView mvideo_resol_seltxt_1080, mvideo_resol_seltxt_720, mvideo_resol_seltxt_480, mvideo_resol_seltxt_360, mvideo_resol_seltxt_240;
    private TextView mvideo_resol_txt_land, mvideo_resol_txt_port;
    private LinearLayout mvideo_resol_select_layout;
    private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();

    //cast manager
    private VideoCastManager mCastManager;
    private long mplaylist_cast_durationtime = 0;
    private long mplaylist_cast_currenttime = 0;

    //Ad
    private RelativeLayout mADPLayoutBase = null;

    /**
     * A cancelled Timer cannot be scheduled again, so updateMediaProgress always creates a new
     * one.
     */
    private void UpdateTimerClear() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
    }

    /**
     * Hides and dims every resolution row first, then shows only the rows found in subres. With a
     * null subres, every row stays hidden. With a null mainres, the labels keep their previous
     * text.
     */
    private void SetResolution(String mainres, String subres) {
        mvideo_resol_select_layout.setVisibility(View.INVISIBLE);
        mvideo_resol_layout_1080.setVisibility(View.GONE);
        mvideo_resol_layout_720.setVisibility(View.GONE);
        mvideo_resol_layout_480.setVisibility(View.GONE);
        mvideo_resol_layout_360.setVisibility(View.GONE);
        mvideo_resol_layout_240.setVisibility(View.GONE);
        mvideo_resol_selimg_1080.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#66696e"));
        mvideo_resol_selimg_720.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#66696e"));
        mvideo_resol_selimg_480.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#66696e"));
        mvideo_resol_selimg_360.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#66696e"));
        mvideo_resol_selimg_240.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#66696e"));

        if (mainres != null) {
            if (mainres.contains("/fhd/")) {
                mvideo_resol_txt_land.setText("1080P");
                mvideo_resol_txt_port.setText("1080P");
            } else if (mainres.contains("/hd/")) {
                mvideo_resol_txt_land.setText("720P");
                mvideo_resol_txt_port.setText("720P");
            } else if (mainres.contains("/sd/")) {
                mvideo_resol_txt_land.setText("480P");
                mvideo_resol_txt_port.setText("480P");
            } else if (mainres.contains("/flv/")) {
                mvideo_resol_txt_land.setText("360P");
                mvideo_resol_txt_port.setText("360P");
            } else if (mainres.contains("/vld/")) {
                mvideo_resol_txt_land.setText("240P");
                mvideo_resol_txt_port.setText("240P");
            } else {
                // The label shows "0p" when the URL carries none of the known path markers.
                mvideo_resol_txt_land.setText("0p");
                mvideo_resol_txt_port.setText("0p");
            }
        }
        if (subres != null) {
            try {
                JSONObject resjsonObject = new JSONObject(subres);

                if (resjsonObject.has("1080P")) {
                    mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("1080P").toString();
                    if (mChannelItem.getVodUrl().contains("/fhd/")) {
                        mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(1080, resolurl);
                }

                // A bare key is used only when its value is longer than 5 characters. Because it
                // is checked after "1080P", it overwrites that entry when both are present.
                if (resjsonObject.has("1080")) {
                    String resolurl = resjsonObject.get("1080").toString();
                    if (resolurl.length() > 5) {
                        mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/fhd/")) {
                            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(1080, resolurl);
                    }
                }

                if (resjsonObject.has("720P")) {
                    mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("720P").toString();
                    if (mChannelItem.getVodUrl().contains("/hd/")) {
                        mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(720, resolurl);
                }
                if (resjsonObject.has("720")) {
                    String resolurl = resjsonObject.get("720").toString();
                    // Bare keys for 720, 480, 240 and "336" require a value longer than 8
                    // characters, unlike the 1080 key above.
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/hd/")) {
                            mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(720, resolurl);
                    }
                }

                if (resjsonObject.has("480P")) {
                    mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("480P").toString();
                    if (mChannelItem.getVodUrl().contains("/sd/")) {
                        mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(480, resolurl);
                }
                if (resjsonObject.has("480")) {
                    String resolurl = resjsonObject.get("480").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/sd/")) {
                            mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(480, resolurl);
                    }
                }


                if (resjsonObject.has("360P")) {
                    mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("360P").toString();
                    if (mChannelItem.getVodUrl().contains("/flv/")) {
                        mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(360, resolurl);
                }
                // The "336" key fills the 360 slot, the same slot as "360P".
                if (resjsonObject.has("336")) {
                    String resolurl = resjsonObject.get("336").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/flv/")) {
                            mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(360, resolurl);
                    }
                }

                if (resjsonObject.has("240P")) {
                    mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                    String resolurl = resjsonObject.get("240P").toString();
                    if (mChannelItem.getVodUrl().contains("/vld/")) {
                        mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(240, resolurl);
                }
                if (resjsonObject.has("240")) {
                    String resolurl = resjsonObject.get("240").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/vld/")) {
                            mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(240, resolurl);
                    }
                }

                // Falls back to the current VOD URL's own level only when no key produced an
                // entry.
                if (mResolList.size() == 0) {
                    SetResolutionNone();
                }
            } catch (Exception e) {
                // Any parse failure also falls back to the level taken from the current VOD URL.
                SetResolutionNone();
            }
        }

    }

    /**
     * Shows a single row for the level named by the VOD URL's path marker and maps it to that URL.
     * It adds nothing when the URL is null or has no known marker.
     */
    private void SetResolutionNone() {
        String MainRes = mChannelItem.getVodUrl();
        if (MainRes != null) {
            if(MainRes.contains("/fhd/")){
                mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(1080, MainRes);
            }else if(MainRes.contains("/hd/")){
                mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(720, MainRes);
            }else if(MainRes.contains("/sd/")){
                mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(480, MainRes);
            }else if(MainRes.contains("/flv/")){
                mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(360, MainRes);
            }else if(MainRes.contains("/vld/")){
                mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                mResolList.put(240, MainRes);
            }
        }
    }

    private void addBookmark(final Dialog dialog, final String prgId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            int result;

            @Override
            protected String doInBackground(String... params) {
                // The login data is read on the background thread, together with the request.
                String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestBookmarkAdd(VideoDetailExoActivity_new.this).addBookmark(userId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The dialog must not be null here, unlike in reportVideo.
                dialog.dismiss();

                // result stays 0 when the request throws, which falls through to the error
                // message. 901 shows the dialog_bookmark_ok message, and 902 shows
                // dialog_bookmark_already_add.
                if (result == 901) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
                } else if (result == 902) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
                } else {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
                }

            }

        };

        task.execute("");
    }

    private void reportVideo(final Dialog dialog, final String prgId, final String chUserId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            // Stays false if the request throws a JSONException.
            boolean result;

            @Override
            protected String doInBackground(String... params) {
                String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestReport(VideoDetailExoActivity_new.this).report(userId, chUserId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (result) {
                    showToastMsgUpdate(getString(R.string.report_no));
                } else {
                    showToastMsgUpdate(getString(R.string.report_ok));
                }

                // reportVideo accepts a null dialog.
                if (dialog != null)
                    dialog.dismiss();
            }
        };

        task.execute("");
    }

    private void onPrepared() {
        // While the ad layout is visible, content stays hidden and paused, so the ad plays first.
        if (mADPLayoutBase != null && mADPLayoutBase.getVisibility() == View.VISIBLE) { //Ad Play Mode
            if (mPlayer != null) {
                msurfaceView.setVisibility(View.GONE);
                mPlayer.getPlayerControl().pause();
            }
        } else {//Contents Play Mode
            // A player left in the "pause" state is not restarted when it becomes prepared again.
            if (mPlayer != null && mPausePlayState.equals("pause")) {

            } else {
                StartVideo();
            }
        }
    }

    private void StartVideo() {
        if (mPlayer != null) {
            if (mvideo_load_img != null)
                mvideo_load_img.setVisibility(View.GONE);
            if (msurfaceView != null)
                msurfaceView.setVisibility(View.VISIBLE);

            try {
                // A missing flag throws here and is only logged, so playback still starts.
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

            // The seek bar works in seconds, matching the position divided by 1000 in
            // updateMediaProgress.
            mvideo_seekBarProgress_land.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));

            // GetTimeFormat2 takes milliseconds, so the runtime in seconds is multiplied by 1000.
            mvideo_textViewLength_land.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
            mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));

            updateMediaProgress();

        }
    }

    private void updateMediaProgress() {
        try {
            // Cancels any earlier timer so only one updater ticks at a time.
            if (mUpdateTimer != null) {
                mUpdateTimer.cancel();
            }

            mUpdateTimer = new Timer("progress_Updater");
            mUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, and views may only be changed on
                    // the UI thread.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                // While the user holds the seek bar, ticks leave the bars and
                                // played time alone, so the drag is not overwritten.
                                if (!mSeekBarTouchChk) {
                                    // Position is in milliseconds and the seek bar in seconds;
                                    // adding 200 ms first makes a position within 200 ms of the
                                    // next second show that second, e.g. 4800 ms gives 5 and 4799
                                    // ms gives 4.
                                    mvideo_seekBarProgress_land.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_seekBarProgress_port.setProgress((int) ((mPlayer.getCurrentPosition() + 200) / 1000));
                                    mvideo_textViewPlayed_land.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                    mvideo_textViewPlayed_port.setText(GetTimeFormat2(mPlayer.getCurrentPosition() + 200));
                                }

                                if (mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
                                    mvideo_load_progressBar.setVisibility(View.GONE);
                                } else if (!mPlayer.getPlayerControl().isPlaying()) {
                                    mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
                                }

                                mMenuShowCnt++;

                                // The counter grows by one per tick, so menus hide once it reaches
                                // mDefine_MenuShowCnt, about five seconds with the default of 5.
                                if (mMenuShowCnt >= mDefine_MenuShowCnt) {
                                    HideMenuView();
                                }

                                // The window is 2.5 s wide and ticks are 1 s apart, so RecentAdd
                                // can be called two or three times during normal playback.
                                if (mPlayer.getCurrentPosition() > 1500 && mPlayer.getCurrentPosition() < 4000) {
                                    RecentAdd();
                                }

                            } catch (Exception e) {
                            }
                        }
                    });

                }
            }, 0, 1000);
        } catch (Exception e) {
        }
    }

    private void updateCastMediaProgress() {
        try {
            // Cancels any earlier cast timer so only one updater ticks at a time.
            if (mUpdateCastTimer != null) {
                mUpdateCastTimer.cancel();
            }

            mUpdateCastTimer = new Timer("cast progress_Updater");
            mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (mCastManager != null && mCastManager.isConnected()) {
                                    // Stops the cast timer once the receiver goes idle near the
                                    // end: the cached values must show more than 2000 ms played
                                    // and under 2000 ms left, e.g. duration 60000 and last
                                    // position 59000.
                                    if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE && mplaylist_cast_currenttime > 2000 && mplaylist_cast_durationtime - mplaylist_cast_currenttime < 2000) {
                                        if (mUpdateCastTimer != null)
                                            mUpdateCastTimer.cancel();
                                    }

                                    // Duration and position are cached only while playing, so the
                                    // idle check above compares against the last values seen
                                    // during playback.
                                    if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
                                        mplaylist_cast_durationtime = mCastManager.getMediaDuration();
                                        mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();

                                    }
                                }

                                // Only the portrait views are updated during casting, and their
                                // max and length are reset on every tick.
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

            }, 0, 1000);
        } catch (Exception e) {
        }
    }

}
