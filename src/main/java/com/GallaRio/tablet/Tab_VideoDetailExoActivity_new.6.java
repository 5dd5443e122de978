package com.GallaRio.tablet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.MediaRouteButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.cast.CastUtils;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestBookmarkAdd;
import com.GallaRio.network.RequestReport;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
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

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
    /**
     * Static, so one player is shared by every instance of this activity.
     */
    private static DemoPlayer mPlayer;
    private VideoCastManager mCastManager;
    private String mPlayerState = "none";
    /**
     * "pause" stops onPrepared from starting playback automatically.
     */
    private String mPausePlayState = "start";
    private ChannelListItem mChannelItem = null;
    private AQuery mAq;
    private VideoSurfaceView msurfaceView;
    private MediaRouteButton mVideo_castBtn;
    private ImageView mvideo_screen_resize;
    private RelativeLayout mvideo_playmenu_layout;
    private ProgressBar mvideo_load_progressBar;
    private RelativeLayout mvideo_resol_layout_1080;
    private RelativeLayout mvideo_resol_layout_720;
    private RelativeLayout mvideo_resol_layout_480;
    private RelativeLayout mvideo_resol_layout_360;
    private RelativeLayout mvideo_resol_layout_240;
    private ImageView mvideo_resol_selimg_1080;
    private ImageView mvideo_resol_selimg_720;
    private ImageView mvideo_resol_selimg_480;
    private ImageView mvideo_resol_selimg_360;
    private ImageView mvideo_resol_selimg_240;
    private TextView mvideo_resol_seltxt_1080;
    private TextView mvideo_resol_seltxt_720;
    private TextView mvideo_resol_seltxt_480;
    private TextView mvideo_resol_seltxt_360;
    private TextView mvideo_resol_seltxt_240;
    private TextView mvideo_resol_txt_land;
    private TextView mvideo_resol_txt_port;
    private LinearLayout mvideo_resol_select_layout;
    private SeekBar mvideo_seekBarProgress_land;
    private SeekBar mvideo_seekBarProgress_port;
    /**
     * Maps a vertical resolution (1080, 720, 480, 360, 240) to its stream URL.
     */
    private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();
    /**
     * When this is 0, VideoPlayChk may insert a preroll ad.
     */
    private long mplayerPosition;
    private Uri contentUri;
    private Context mContext = null;
    private TextView mvideo_castplay_msg;
    private ImageView mvideo_cast_titleimg;
    private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
    private boolean memCache = true;
    private boolean fileCache = false;
    private MediaInfo mSelectedMedia;
    private Timer mUpdateTimer;
    private long mplaylist_cast_durationtime = 0;
    private long mplaylist_cast_currenttime = 0;
    private RelativeLayout mADPLayoutBase = null;

    public void VideoPlayChk() {
        if (mvideo_seekBarProgress_land != null)
            mvideo_seekBarProgress_land.setProgress(0);
        if (mvideo_seekBarProgress_port != null)
            mvideo_seekBarProgress_port.setProgress(0);
        if (mCastManager != null && mCastManager.isConnected() == true) {
            PlayMovie(mChannelItem.getVodUrl());
            // Passing null data only resets the rows and sets the label text. No resolution rows
            // are filled from a server list here.
            SetResolution(mChannelItem.getVodUrl(), null);
            getVideoResol();
        } else {
            // The preroll ad is considered only at position 0 with the app flag on. Playback
            // resumed mid-video never gets an ad.
            if (mplayerPosition == 0 && PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE) {
                getADType();
                // getADType runs first, then any existing player is released before an ad path can
                // start.
                releasePlayer();
                // Channel status "0", the viewer's own video, and statuses in AD_EXCEPTLIST all
                // skip the ad and fall through to direct playback.
                if (!mChannelItem.getChannel_Status().equals("0")) {
                    // If the login lookup throws, the viewer is compared as "none".
                    String userId = "none";
                    try {
                        userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
                    } catch (Exception e) {
                    }
                    if (!mChannelItem.getUserId().equals(userId) && !PandoraPlusApplication.AD_EXCEPTLIST.contains(mChannelItem.getChannel_Status())
                            ) {
                        if (PandoraPlusApplication.ADKIND.equals("22")) {
                            SetResolution(mChannelItem.getVodUrl(), null);
                            getVideoResol();

                            // PlayMovie is not called on the ad paths. contentUri holds the
                            // content address while the ad runs.
                            contentUri = Uri.parse(mChannelItem.getVodUrl());
                            showDawinAD();
                            return;
                        }

                        if (PandoraPlusApplication.ADKIND.equals("100")) {
                            SetResolution(mChannelItem.getVodUrl(), null);
                            getVideoResol();

                            contentUri = Uri.parse(mChannelItem.getVodUrl());
                            showPrismAD();
                            return;
                        }
                    }
                }
            }
            // This path is reached for any ADKIND other than "22" or "100", or when an ad rule
            // skipped the ad.
            PlayMovie(mChannelItem.getVodUrl());
            SetResolution(mChannelItem.getVodUrl(), null);
            getVideoResol();
        }
    }


    public void DialogCallback_NotPlay() {
        mvideo_load_progressBar.setVisibility(View.INVISIBLE);
    }

    private void UpdateVideoInfo() {
    }

    /**
     * This is the base style for hashtag spans: transparent background, fixed colour, no
     * underline. Its own onClick does nothing, and LinkBodyHashTag supplies the click.
     */
    private class ClickableString extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
            ds.setColor(Color.parseColor("#35BADB"));//set text color
            ds.setUnderlineText(false); //set to false to remove underline
        }

        @Override
        public void onClick(View tv) {
        }
    }

    private void LinkBodyHashTag(TextView bodyview) {
        // The spans are built on a copy of the current text, and setText below replaces the text
        // with the copy.
        SpannableString ss = new SpannableString(bodyview.getText());

        // hashtags made of Hangul, Latin letters, digits, '_' and '-'
        Pattern HASHTAG = Pattern.compile("#([\u3131-\u314e\uac00-\ud7a3A-Za-z0-9_-]+)");
        Matcher matcher = HASHTAG.matcher(bodyview.getText());
        while (matcher.find()) {
            // Each match gets its own span. onClick reads that span's own bounds, so the text sent
            // includes the '#'. For "#news today", the search data is "#news".
            ClickableString clickableSpan = new ClickableString() {
                @Override
                public void onClick(View tv) {
                    Spanned s = (Spanned) ((TextView) tv).getText();
                    int start = s.getSpanStart(this);
                    int end = s.getSpanEnd(this);
                    LogUtil.d("" + s.subSequence(start, end));

                    Intent i = new Intent(mContext, SearchActivity2.class);
                    i.setData(Uri.parse(s.subSequence(start, end).toString()));
                    mContext.startActivity(i);
                }
            };
            // Inclusive on both ends, so text inserted at either edge of a tag joins the span.
            ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Spans receive clicks only with LinkMovementMethod set on the TextView.
        bodyview.setMovementMethod(LinkMovementMethod.getInstance());

        bodyview.setText(ss);
    }

    private void PlayMovie(String url) {
        mPlayerState = "none";
        if (mCastManager.isConnected() == true) {
            msurfaceView.setVisibility(View.GONE);
            mVideo_castBtn.setVisibility(View.VISIBLE);
            mvideo_screen_resize.setVisibility(View.GONE);
            // In cast mode the surface is hidden and orientation is no longer forced.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mAq.id(mvideo_cast_titleimg).image(Utils.getLargeThumb(mChannelItem.getVodThumb()), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);
            mplaylist_cast_durationtime = 0;
            mplaylist_cast_currenttime = 0;

            PandoraPlusApplication.IsCastConnected = true;

            mvideo_resol_txt_land.setEnabled(false);
            mvideo_resol_txt_port.setEnabled(false);
            mvideo_castplay_msg.setVisibility(View.VISIBLE);
            mvideo_castplay_msg.setText(mCastManager.getDeviceName() + " " + getString(R.string.cast_play_msg));

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mChannelItem.getTitle());
            // The channel name is sent as the title and the video title as the subtitle.
            movieMetadata.putString(MediaMetadata.KEY_TITLE, mChannelItem.getChannelName());

            String videourlmp4 = mChannelItem.getVodUrlmp4();
            String imgurl = mChannelItem.getVodThumb();

            movieMetadata.addImage(new WebImage(Uri.parse(imgurl)));

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("description", "cccc");
            } catch (JSONException e) {
            }

            if (videourlmp4 == null) {
                videourlmp4 = mChannelItem.getVodUrl();
            }
            if (videourlmp4 != null) {
                // Every ".flv" in the address becomes ".mp4". For example, ".../a.flv" is sent to
                // the receiver as ".../a.mp4". When getVodUrlmp4() is null, getVodUrl() is used
                // first.
                videourlmp4 = videourlmp4.replace(".flv", ".mp4");
            }

            MediaInfo item = new MediaInfo.Builder(
                    videourlmp4)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("videos/mp4")
                    .setMetadata(movieMetadata)
                    .setMediaTracks(tracks)
                    .setStreamDuration(100 * 1000)
                    .setCustomData(jsonObj)
                    .build();

            mSelectedMedia = item;
            CastUtils.showQueuePopup(this, null, item);
            ShowMenuView();
            // Any previous update timer is cancelled before updateCastMediaProgress runs.
            UpdateTimerClear();
            RecentAdd();

            updateCastMediaProgress();
        } else {
            mvideo_load_progressBar.setVisibility(View.VISIBLE);
            mvideo_playmenu_layout.setVisibility(View.GONE);

            contentUri = Uri.parse(url);
            // The old player is released before preparing, so only one player holds the surface.
            releasePlayer();
            preparePlayer();
        }
    }


    /**
     * Safe to call repeatedly, because the field is nulled after cancel and purge.
     */
    private void UpdateTimerClear() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
    }

    /**
     * Every row is first hidden and its marker greyed, so only rows found in data end up visible.
     * The label is read from the URL path segment. Unknown paths show "0p", and a null url leaves
     * the labels unchanged.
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


        if (url != null) {
            // "/fhd/" is checked before "/hd/". The leading slash keeps an fhd path from matching
            // "/hd/".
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

        if (data != null) {
            try {
                JSONObject jobject = new JSONObject(data);
                if (jobject.has("1080P")) {
                    mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                    String resolurl = jobject.get("1080P").toString();
                    // The row is marked selected only when the current vod URL has the matching
                    // path segment.
                    if (mChannelItem.getVodUrl().contains("/fhd/")) {
                        mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mResolList.put(1080, resolurl);
                }

                // Plain numeric keys are taken only when their value is longer than a minimum:
                // more than 5 characters for "1080", more than 8 for "720", "480", "336" and
                // "240". The "P" keys are taken with any value.
                if (jobject.has("1080")) {
                    String resolurl = jobject.get("1080").toString();
                    if (resolurl.length() > 5) {
                        mvideo_resol_layout_1080.setVisibility(View.VISIBLE);
                        if (mChannelItem.getVodUrl().contains("/fhd/")) {
                            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
                            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
                        }
                        // A plain key read after its "P" key for the same resolution overwrites
                        // the stored URL, so the plain key wins when both pass.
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

                // The plain key for the 360 row is "336", not "360". Its value is stored under 360
                // in mResolList.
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

                // mResolList is not cleared in this method, so entries from earlier calls stay.
                // size() is 0 only if nothing was ever added, and only then does the single-row
                // fallback run.
                if (mResolList.size() == 0) {
                    SetResolutionNone();
                }
            } catch (Exception e) {
                // Any parse or lookup failure falls back to one row built from the current URL.
                // Rows made visible before the failure stay visible.
                SetResolutionNone();
            }
        }
    }


    /**
     * Shows a single selected row for the current URL's resolution. A null or unrecognised URL
     * shows no row and adds nothing.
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

    private void addBookmark(final Dialog dialog, final String prgId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            int result;

            @Override
            protected String doInBackground(String... arg0) {
                // The user id is read on the background thread before the request.
                String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestBookmarkAdd(Tab_VideoDetailExoActivity_new.this).addBookmark(userId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                // 901 means added and 902 means already bookmarked. Any other code, including 0
                // left by a JSONException, shows the error toast.
                if (this.result == 901) {
                    showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
                } else if (this.result == 902) {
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
            boolean result;

            @Override
            protected String doInBackground(String... arg0) {
                String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
                try {
                    result = new RequestReport(Tab_VideoDetailExoActivity_new.this).report(userId, chUserId, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A true result shows report_no and false shows report_ok. A JSONException leaves
                // result false.
                if (this.result == true) {
                    showToastMsgUpdate(getString(R.string.report_no));
                } else {
                    showToastMsgUpdate(getString(R.string.report_ok));
                }
                // Unlike addBookmark, a null dialog is allowed here.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        task.execute("");
    }

    private void onPrepared() {
        // While the ad layout is visible, a prepared player is paused so content does not play
        // under the ad. Otherwise it starts unless the user's last action left mPausePlayState at
        // "pause".
        if (mADPLayoutBase != null && mADPLayoutBase.getVisibility() == View.VISIBLE) {
            if (mPlayer != null)
                mPlayer.getPlayerControl().pause();
        } else {
            if (mPlayer != null && mPausePlayState.equals("pause")) {

            } else {
                StartVideo();
            }
        }
    }

}
