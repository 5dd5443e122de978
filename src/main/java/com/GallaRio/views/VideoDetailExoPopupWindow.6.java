package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.MediaRouteButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.cast.CastUtils;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestBookmarkAdd;
import com.GallaRio.network.RequestReport;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoPopupWindow extends PopupWindow {

    private Timer mUpdateTimer = null;

    private VideoCastManager mCastManager;

    private TextureView msurfaceView = null;
    private ImageView mvideo_playpause_img = null;

    private ImageView mvideo_screen_resize = null;
    private ImageView mvideo_screen_lock = null;
    private ProgressBar mvideo_load_progressBar = null;
    private TextView mvideo_textViewLength_land = null;
    private TextView mvideo_textViewLength_port = null;

    private AQuery mAq = null;
    private Uri contentUri;

    private boolean misPrePared = false;
    private String mPlayerState = "none";
    private String mPausePlayState = "start";
    private ChannelListItem mChannelItem = null;

    private RelativeLayout mvideo_resol_layout_1080 = null;
    private RelativeLayout mvideo_resol_layout_720 = null;
    private RelativeLayout mvideo_resol_layout_480 = null;
    private RelativeLayout mvideo_resol_layout_360 = null;
    private RelativeLayout mvideo_resol_layout_240 = null;

    private ImageView mvideo_resol_selimg_1080 = null;
    private ImageView mvideo_resol_selimg_720 = null;
    private ImageView mvideo_resol_selimg_480 = null;
    private ImageView mvideo_resol_selimg_360 = null;
    private ImageView mvideo_resol_selimg_240 = null;

    private TextView mvideo_resol_seltxt_1080 = null;
    private TextView mvideo_resol_seltxt_720 = null;
    private TextView mvideo_resol_seltxt_480 = null;
    private TextView mvideo_resol_seltxt_360 = null;
    private TextView mvideo_resol_seltxt_240 = null;

    private TextView mvideo_resol_txt_land = null;
    private TextView mvideo_resol_txt_port = null;

    private LinearLayout mvideo_resol_select_layout = null;
    private TextView mvideo_castplay_msg = null;
    private ImageView mvideo_cast_titleimg = null;
    private MediaRouteButton mVideo_castBtn = null;
    private SeekBar mvideo_seekBarProgress_land = null;
    private SeekBar mvideo_seekBarProgress_port = null;
    private DemoPlayer mPlayer;

    /**
     * Keyed by vertical resolution (1080, 720, 480, 360, 240). Values are stream urls.
     */
    private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();
    private Context mContext = null;

    private MediaInfo mSelectedMedia;
    private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
    /**
     * Passed to AQuery on each thumbnail load: memory cache on, file cache off.
     */
    private boolean memCache = true;
    private boolean fileCache = false;


    private RelativeLayout mvideo_playmenu_layout = null;

    /**
     * Both are reset to 0 each time a cast item is started.
     */
    private long mplaylist_cast_durationtime = 0;
    private long mplaylist_cast_currenttime = 0;

    private RelativeLayout mADPLayoutBase = null;



    private class ClickableString extends ClickableSpan {
        /**
         * Does not call super, so the default link color and underline are not applied. Only this
         * fixed color with no underline is used.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
            ds.setColor(Color.parseColor("#35BADB"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Makes each hashtag in the view's current text tappable; a tap opens the search screen with
     * that tag as the intent data.
     */
    private void LinkBodyHashTag(TextView bodyview) {

        SpannableString ss = new SpannableString(bodyview.getText());

        // Tags are '#' followed by Hangul jamo or syllables, Latin letters, digits, '_' or '-'.
        // The match includes the '#', so the tapped text sent to search starts with it.
        Matcher matcher = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)").matcher(bodyview.getText());

        while (matcher.find()) {
            // The span reads its own bounds back from the widget on click rather than keeping the
            // matcher offsets. These stay valid because ss is built from the same text the matcher
            // scans.
            ClickableString clickableSpan = new ClickableString() {

                @Override
                public void onClick(View widget) {
                    TextView tv = (TextView) widget;
                    Spanned s = (Spanned) tv.getText();
                    int start = s.getSpanStart(this);
                    int end = s.getSpanEnd(this);

                    LogUtil.d("" + s.subSequence(start, end));

                    Intent i = new Intent(mContext, SearchActivity2.class);
                    i.setData(Uri.parse(s.subSequence(start, end).toString()));
                    mContext.startActivity(i);
                }

            };

            ss.setSpan(clickableSpan, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Without a link movement method, taps never reach the ClickableSpan.
        bodyview.setMovementMethod(LinkMovementMethod.getInstance());

        bodyview.setText(ss);
    }

    /**
     * In the cast branch the url argument is unused; the stream comes from mChannelItem. In the
     * local branch the url becomes contentUri.
     */
    private void PlayMovie(String url) {
        // Reset before either branch so state from the previous item does not carry over.
        mPlayerState = "none";

        if (mCastManager.isConnected()) {
            msurfaceView.setVisibility(View.GONE);
            mVideo_castBtn.setVisibility(View.VISIBLE);

            mvideo_screen_resize.setVisibility(View.GONE);
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            mvideo_screen_lock.setVisibility(View.GONE);
            mAq.id(mvideo_cast_titleimg).image(
                    Utils.getLargeThumb(mChannelItem.getVodThumb()), memCache,
                    fileCache, 150, 0, null, R.anim.fade_in_300);
            // Cast progress restarts from zero for each new item.
            mplaylist_cast_durationtime = 0;
            mplaylist_cast_currenttime = 0;

            PandoraPlusApplication.IsCastConnected = true;

            mvideo_resol_txt_land.setEnabled(false);
            mvideo_resol_txt_port.setEnabled(false);

            mvideo_castplay_msg.setVisibility(View.VISIBLE);
            mvideo_castplay_msg.setText(mCastManager.getDeviceName() + " "
                    + mContext.getString(R.string.cast_play_msg));

            MediaMetadata movieMetadata = new MediaMetadata(
                    MediaMetadata.MEDIA_TYPE_MOVIE);

            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE,
                    mChannelItem.getTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE,
                    mChannelItem.getChannelName());

            String videourlmp4 = mChannelItem.getVodUrlmp4();
            String imgurl = mChannelItem.getVodThumb();


            movieMetadata.addImage(new WebImage(Uri.parse(imgurl)));

            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject();
                jsonObj.put("description", "cccc");
            } catch (JSONException e) {

            }

            // Falls back to the plain VOD url when no mp4 url is set. Every ".flv" in it is then
            // rewritten to ".mp4" so the receiver is offered an mp4 path.
            if (videourlmp4 == null) {
                videourlmp4 = mChannelItem.getVodUrl();
            }

            if (videourlmp4 != null) {
                videourlmp4 = videourlmp4.replace(".flv", ".mp4");
            }

            // Stream duration is fixed at 100 * 1000 = 100000 ms for every item, not taken from
            // the runtime.
            MediaInfo item = new MediaInfo.Builder(videourlmp4)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("videos/mp4").setMetadata(movieMetadata)
                    .setMediaTracks(tracks).setStreamDuration(100 * 1000)
                    .setCustomData(jsonObj).build();

            mSelectedMedia = item;
            CastUtils.showQueuePopup(mContext, null, mSelectedMedia);

            ShowMenuView();
            // The local progress timer is cancelled once casting takes over.
            UpdateTimerClear();

            RecentAdd();

            updateCastMediaProgress();

        } else {
            mvideo_load_progressBar.setVisibility(View.VISIBLE);

            mvideo_playmenu_layout.setVisibility(View.GONE);

            contentUri = Uri.parse(url);
            // The old player is released before a new one is prepared, so only one player holds
            // the surface.
            releasePlayer();
            preparePlayer();
        }
    }


    /**
     * A cancelled java.util.Timer cannot be scheduled again, so a new Timer must be created before
     * progress updates restart. The reference is kept after cancel.
     */
    private void UpdateTimerClear() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
    }

    /**
     * Rebuilds the resolution menu. The label text comes from the url argument, but the
     * highlighted row comes from mChannelItem.getVodUrl().
     */
    private void SetResolution(String url, String data) {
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

        // The resolution is taken from the path segment of the current URL
        if (url != null) {
            if (url.contains("/fhd/")) {
                mvideo_resol_txt_land.setText("1080P");
                mvideo_resol_txt_port.setText("1080P");
            } else if (url.contains("/hd/")) {
                mvideo_resol_txt_land.setText("720P");
                mvideo_resol_txt_port.setText("720P");
            } else if (url.contains("/sd/")) {
                mvideo_resol_txt_land.setText("480P");
                mvideo_resol_txt_port.setText("480P");
            } else if (url.contains("/flv/")) {
                mvideo_resol_txt_land.setText("360P");
                mvideo_resol_txt_port.setText("360P");
            } else if (url.contains("/vld/")) {
                mvideo_resol_txt_land.setText("240P");
                mvideo_resol_txt_port.setText("240P");
            } else {
                mvideo_resol_txt_land.setText("0p");
                mvideo_resol_txt_port.setText("0p");
            }
        }

        // With null data every row stays hidden and mResolList is left unchanged.
        if (data != null) {
            try {
                JSONObject jobject = new JSONObject(data);
                // Keys with a "P" suffix are accepted whatever their value. Bare keys need a value
                // longer than 5 chars for 1080 and longer than 8 chars for the rest.
                if (jobject.has("1080P")) {
                    mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("1080P").toString();
                    if (mChannelItem.getVodUrl().contains("/fhd/")) {
                        mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(1080, resolurl);
                }


                // When both forms are present and the bare value is long enough, the bare key's
                // url wins because it is put second.
                if (jobject.has("1080")) {
                    String resolurl = jobject.get("1080").toString();
                    if (resolurl.length() > 5) {
                        mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/fhd/")) {
                            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(1080, resolurl);
                    }

                }


                if (jobject.has("720P")) {
                    mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("720P").toString();
                    if (mChannelItem.getVodUrl().contains("/hd/")) {
                        mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(720, resolurl);
                }


                if (jobject.has("720")) {
                    String resolurl = jobject.get("720").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/hd/")) {
                            mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(720, resolurl);
                    }

                }


                if (jobject.has("480P")) {
                    mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("480P").toString();
                    if (mChannelItem.getVodUrl().contains("/sd/")) {
                        mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(480, resolurl);
                }

                if (jobject.has("480")) {
                    String resolurl = jobject.get("480").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/sd/")) {
                            mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(480, resolurl);
                    }

                }

                if (jobject.has("360P")) {
                    mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("360P").toString();
                    if (mChannelItem.getVodUrl().contains("/flv/")) {
                        mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(360, resolurl);
                }

                // The bare key for 360 is "336", not "360".
                if (jobject.has("336")) {
                    String resolurl = jobject.get("336").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/flv/")) {
                            mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
                        }
                        mResolList.put(360, resolurl);
                    }

                }

                if (jobject.has("240P")) {
                    mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("240P").toString();
                    if (mChannelItem.getVodUrl().contains("/vld/")) {
                        mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(240, resolurl);
                }

                if (jobject.has("240")) {
                    String resolurl = jobject.get("240").toString();
                    if (resolurl.length() > 8) {
                        mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/vld/")) {
                            mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
                        }

                        mResolList.put(240, resolurl);
                    }

                }

                // mResolList is not cleared here, so entries from an earlier call still count. The
                // fallback runs only when no entry exists at all.
                if (mResolList.size() == 0) {
                    SetResolutionNone();
                }

            } catch (Exception e) {
                SetResolutionNone();
            }
        }

    }

    /**
     * Shows and selects one row matching the current VOD url's segment and maps it to that url. If
     * no segment matches, nothing is added.
     */
    private void SetResolutionNone() {

        String url = mChannelItem.getVodUrl();
        if (url != null) {
            if (url.contains("/fhd/")) {
                mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(1080, url);
            } else if (url.contains("/hd/")) {
                mvideo_resol_layout_720.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(720, url);

            } else if (url.contains("/sd/")) {
                mvideo_resol_layout_480.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(480, url);
            } else if (url.contains("/flv/")) {
                mvideo_resol_layout_360.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(360, url);
            } else if (url.contains("/vld/")) {
                mvideo_resol_layout_240.setVisibility(View.VISIBLE);
                mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
                mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));

                mResolList.put(240, url);
            }
        }
    }

    /**
     * dialog must be non-null; it is dismissed unconditionally once the request finishes.
     */
    private void addBookmark(final Dialog dialog, final String prgId) {
        final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            // Stays 0 if the request throws, which shows the error message.
            int result;

            @Override
            protected String doInBackground(String... params) {

                // getLoginData runs on the worker thread; a null login data here ends the task
                // with an exception.
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

                try {
                    result = new RequestBookmarkAdd(mContext).addBookmark(userId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                String str = "";
                // 901 means added and 902 means already bookmarked. Every other code shows the
                // generic error.
                if (this.result == 901) {
                    str = mContext.getString(R.string.dialog_bookmark_ok);
                    showToastMsgUpdate(str);
                } else if (this.result == 902) {
                    str = mContext.getString(R.string.dialog_bookmark_already_add);
                    showToastMsgUpdate(str);
                } else {
                    str = mContext.getString(R.string.dialog_bookmark_error);
                    showToastMsgUpdate(str);
                }

            }
        };

        task.execute("");
    }

    /**
     * dialog may be null here, unlike addBookmark.
     */
    private void reportVideo(final Dialog dialog, final String prgId, final String chUserId) {
        final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            // Stays false if the request throws.
            boolean result;

            @Override
            protected String doInBackground(String... params) {

                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

                try {
                    result = new RequestReport(mContext).report(userId, chUserId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // true shows report_no and false shows report_ok.
                if (this.result) {
                    showToastMsgUpdate(mContext.getString(R.string.report_no));
                } else {
                    showToastMsgUpdate(mContext.getString(R.string.report_ok));
                }

                if (dialog != null)
                    dialog.dismiss();
            }
        };

        task.execute("");
    }

    /**
     * Called when the player is ready. It decides whether playback starts now or waits.
     */
    private void onPrepared() {
        // While the ad layout is showing, the prepared video stays hidden and paused
        if (mADPLayoutBase != null && mADPLayoutBase.getVisibility() == View.VISIBLE) {
            // With the ad showing and no player, nothing happens.
            if (mPlayer != null) {
                msurfaceView.setVisibility(View.GONE);
                mPlayer.getPlayerControl().pause();
            }
        } else if (mPlayer == null || !mPausePlayState.equals("pause")) {
            StartVideo();
        }
    }

    /**
     * Does nothing without a player. Otherwise it shows the surface, starts playback, hides the
     * loader and sizes the seek bars from the item runtime.
     */
    private void StartVideo() {
        if (mPlayer != null) {
            if (msurfaceView != null) {
                msurfaceView.setVisibility(View.VISIBLE);
            }

            // An ad-log failure, such as a null flag, is only logged and does not stop playback.
            try {
                if (mChannelItem.getAniFlag().equals("1")) {
                    SendADLog();
                }
            } catch (Exception e) {
                LogUtil.e("AniFlag chk error");
            }

            mPlayer.getPlayerControl().start();
            // Set only after start, so code checking misPrePared sees a playing player.
            misPrePared = true;
            mvideo_playpause_img.setVisibility(View.VISIBLE);

            if (mvideo_load_progressBar.getVisibility() == View.VISIBLE) {
                mvideo_load_progressBar.setVisibility(View.GONE);
            }

            // Seek bars count in seconds, while the length label is given milliseconds. A runtime
            // of 125 s gives max 125 and 125000 ms for the label.
            mvideo_seekBarProgress_land.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_seekBarProgress_port.setMax(GetTimeSecond(mChannelItem.getRuntime()));
            mvideo_textViewLength_land.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));
            mvideo_textViewLength_port.setText(GetTimeFormat2(GetTimeSecond(mChannelItem.getRuntime()) * 1000));

            // Progress updates begin only after the maximum is set, so the first position is drawn
            // against the right scale.
            updateMediaProgress();
        }
    }
}
