package com.GallaRio.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.MediaRouteButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.cast.CastUtils;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
    /**
     * Sets the hashtag look: transparent background, #35BADB text, no underline. Its onClick does
     * nothing; each tag overrides onClick in LinkBodyHashTag.
     */
    private class ClickableString extends ClickableSpan {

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
    private Uri contentUri;
    private ImageView mvideo_backView;
    private TextView mVideo_logview;
    private RelativeLayout mvideo_videoviewbase;
    private ImageView mvideo_screen_resize;
    private ImageView mvideo_next_img;
    private RelativeLayout mvideo_videoview_layout;
    private ImageView mvideo_screen_lock;
    private ProgressBar mvideo_load_progressBar;
    private RelativeLayout mvideo_topmenu_bg;
    private RelativeLayout mvideo_bottommenu_bg;
    private RelativeLayout mvideo_playmenu_layout;
    private RelativeLayout mvideo_bottommenu_layout_land;
    private TextView mvideo_textViewPlayed_land;
    private SeekBar mvideo_seekBarProgress_land;
    private TextView mvideo_textViewLength_land;
    private TextView mvideo_resol_txt_land;
    private ImageView mvideo_playpause_img;
    private ImageView mvideo_prev_img;
    private RelativeLayout mvideo_bottommenu_layout_port;
    private TextView mvideo_textViewPlayed_port;
    private SeekBar mvideo_seekBarProgress_port;
    private TextView mvideo_textViewLength_port;
    private TextView mvideo_resol_txt_port;
    private RelativeLayout mvideo_playlist_showbtn;
    private LinearLayout mvideo_resol_select_layout;
    private RelativeLayout mvideo_resol_layout_1080;
    private ImageView mvideo_resol_selimg_1080;
    private TextView mvideo_resol_seltxt_1080;
    private RelativeLayout mvideo_resol_layout_720;
    private ImageView mvideo_resol_selimg_720;
    private TextView mvideo_resol_seltxt_720;
    private RelativeLayout mvideo_resol_layout_480;
    private ImageView mvideo_resol_selimg_480;
    private TextView mvideo_resol_seltxt_480;
    private RelativeLayout mvideo_resol_layout_360;
    private ImageView mvideo_resol_selimg_360;
    private TextView mvideo_resol_seltxt_360;
    private RelativeLayout mvideo_resol_layout_240;
    private ImageView mvideo_resol_selimg_240;
    private TextView mvideo_resol_seltxt_240;
    private ListView mvideo_videolist;
    private ListView mvideo_playlist;
    private SearchVideoData mPlayListVideoData;
    private RelativeLayout mvideo_dataloading;
    private ImageView mvideo_cast_titleimg;
    private MediaRouteButton mVideo_castBtn;
    private TextView mvideo_playlist_name;
    private TextView mvideo_playlist_chname;
    private RelativeLayout mvideo_playlist_info_layout;
    private TextView mvideo_castplay_msg;
    private long mplayerPosition;
    private ImageView mvideo_load_img;

    private VideoSurfaceView msurfaceView;
    private RelativeLayout mADPLayoutBase = null;

    //comment list view
    private FooterMoreView mCommentFooterMore;
    private int mCommentListTotalCnt = 0;
    private int mCommentListPage = 1;
    private CommentData mCommentData;
    private int mPlayListCurrentPage = 1;
    private int mPlayListTotalPage = 0;
    private boolean mIsMorePlaylistStart = false;
    private boolean mIsMoreCommentlistStart = false;

    private String mPlayerState = "none";
    private ChannelListItem mChannelItem = null;
    private Context mContext = null;
    private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
    private AQuery mAq;
    private boolean memCache = true;
    private FooterMoreView mFooterMore;
    private boolean fileCache = false;

    private VideoCastManager mCastManager;
    private long mplaylist_cast_durationtime = 0;
    private long mplaylist_cast_currenttime = 0;

    /**
     * Binds every player and list view and attaches the shared click and seek listeners. Prev/next
     * buttons, the resolution chooser and the cast message start hidden, and the portrait bottom
     * menu is the one shown first.
     */
    private void initLayouts(){
        mvideo_videoviewbase = (RelativeLayout) findViewById(R.id.video_videoviewbase);
        mvideo_videoview_layout = (RelativeLayout) findViewById(R.id.video_videoview_layout);
        mvideo_load_progressBar = (ProgressBar) findViewById(R.id.video_load_progressBar);
        mvideo_load_progressBar.setVisibility(View.GONE);

        mvideo_backView = (ImageView) findViewById(R.id.video_backView);
        mvideo_screen_resize = (ImageView) findViewById(R.id.video_screen_resize);
        mvideo_screen_lock = (ImageView) findViewById(R.id.video_screen_lock);
        msurfaceView = (VideoSurfaceView) findViewById(R.id.surface_view);
        mvideo_load_img = (ImageView) findViewById(R.id.video_load_img);
        mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);

        mvideo_topmenu_bg = (RelativeLayout) findViewById(R.id.video_topmenu_bg);
        mvideo_bottommenu_bg = (RelativeLayout) findViewById(R.id.video_bottommenu_bg);
        mvideo_playmenu_layout = (RelativeLayout) findViewById(R.id.video_playmenu_layout);

        mvideo_playpause_img = (ImageView) findViewById(R.id.video_playpause_img);
        mvideo_prev_img = (ImageView) findViewById(R.id.video_prev_img);
        mvideo_next_img = (ImageView) findViewById(R.id.video_next_img);
        mvideo_prev_img.setVisibility(View.GONE);
        mvideo_next_img.setVisibility(View.GONE);

        mvideo_bottommenu_layout_land = (RelativeLayout) findViewById(R.id.video_bottommenu_layout_land);
        mvideo_textViewPlayed_land = (TextView) findViewById(R.id.video_textViewPlayed_land);
        mvideo_seekBarProgress_land = (SeekBar) findViewById(R.id.video_seekBarProgress_land);
        mvideo_textViewLength_land = (TextView) findViewById(R.id.video_textViewLength_land);
        mvideo_resol_txt_land = (TextView) findViewById(R.id.video_resol_txt_land);

        mvideo_bottommenu_layout_port = (RelativeLayout) findViewById(R.id.video_bottommenu_layout_port);
        mvideo_textViewPlayed_port = (TextView) findViewById(R.id.video_textViewPlayed_port);
        mvideo_seekBarProgress_port = (SeekBar) findViewById(R.id.video_seekBarProgress_port);
        mvideo_textViewLength_port = (TextView) findViewById(R.id.video_textViewLength_port);
        mvideo_resol_txt_port = (TextView) findViewById(R.id.video_resol_txt_port);

        mvideo_resol_select_layout = (LinearLayout) findViewById(R.id.video_resol_select_layout);
        mvideo_resol_select_layout.setVisibility(View.GONE);

        mvideo_resol_layout_1080 = (RelativeLayout) findViewById(R.id.video_resol_layout_1080);
        mvideo_resol_selimg_1080 = (ImageView) findViewById(R.id.video_resol_selimg_1080);
        mvideo_resol_seltxt_1080 = (TextView) findViewById(R.id.video_resol_seltxt_1080);
        mvideo_resol_layout_720 = (RelativeLayout) findViewById(R.id.video_resol_layout_720);
        mvideo_resol_selimg_720 = (ImageView) findViewById(R.id.video_resol_selimg_720);
        mvideo_resol_seltxt_720 = (TextView) findViewById(R.id.video_resol_seltxt_720);
        mvideo_resol_layout_480 = (RelativeLayout) findViewById(R.id.video_resol_layout_480);
        mvideo_resol_selimg_480 = (ImageView) findViewById(R.id.video_resol_selimg_480);
        mvideo_resol_seltxt_480 = (TextView) findViewById(R.id.video_resol_seltxt_480);
        mvideo_resol_layout_360 = (RelativeLayout) findViewById(R.id.video_resol_layout_360);
        mvideo_resol_selimg_360 = (ImageView) findViewById(R.id.video_resol_selimg_360);
        mvideo_resol_seltxt_360 = (TextView) findViewById(R.id.video_resol_seltxt_360);
        mvideo_resol_layout_240 = (RelativeLayout) findViewById(R.id.video_resol_layout_240);
        mvideo_resol_selimg_240 = (ImageView) findViewById(R.id.video_resol_selimg_240);
        mvideo_resol_seltxt_240 = (TextView) findViewById(R.id.video_resol_seltxt_240);

        mvideo_castplay_msg = (TextView) findViewById(R.id.video_castplay_msg);
        mvideo_castplay_msg.setVisibility(View.GONE);

        mvideo_playlist_info_layout = (RelativeLayout) findViewById(R.id.video_playlist_info_layout);
        mvideo_playlist_name = (TextView) findViewById(R.id.video_playlist_name);
        mvideo_playlist_chname = (TextView) findViewById(R.id.video_playlist_chname);
        mvideo_playlist_showbtn = (RelativeLayout) findViewById(R.id.video_playlist_showbtn);
        mvideo_playlist_showbtn.setOnClickListener(onItemClickListener);

        mvideo_playlist = (ListView) findViewById(R.id.video_playlist);
        mvideo_videolist = (ListView) findViewById(R.id.video_videolist);
        mvideo_dataloading = (RelativeLayout) findViewById(R.id.video_dataloading);
        mVideo_logview = (TextView) findViewById(R.id.video_logview);
        mvideo_cast_titleimg = (ImageView) findViewById(R.id.video_cast_titleimg);
        mVideo_castBtn = (MediaRouteButton) findViewById(R.id.video_castbtn);

        mvideo_seekBarProgress_land.setOnSeekBarChangeListener(OnSeekBarChangeListener);
        mvideo_seekBarProgress_port.setOnSeekBarChangeListener(OnSeekBarChangeListener);
        mvideo_videoview_layout.setOnClickListener(onItemClickListener);
        mvideo_backView.setOnClickListener(onItemClickListener);
        mvideo_screen_resize.setOnClickListener(onItemClickListener);
        mvideo_screen_lock.setOnClickListener(onItemClickListener);
        mvideo_playpause_img.setOnClickListener(onItemClickListener);
        mvideo_prev_img.setOnClickListener(onItemClickListener);
        mvideo_next_img.setOnClickListener(onItemClickListener);
        mvideo_resol_txt_land.setOnClickListener(onItemClickListener);
        mvideo_resol_txt_port.setOnClickListener(onItemClickListener);
        mvideo_resol_layout_1080.setOnClickListener(onItemClickListener);
        mvideo_resol_layout_720.setOnClickListener(onItemClickListener);
        mvideo_resol_layout_480.setOnClickListener(onItemClickListener);
        mvideo_resol_layout_360.setOnClickListener(onItemClickListener);
        mvideo_resol_layout_240.setOnClickListener(onItemClickListener);

        mvideo_playlist_name.setOnClickListener(onItemClickListener);
        mvideo_playlist_chname.setOnClickListener(onItemClickListener);

        mvideo_dataloading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the loading overlay, so views underneath
                // it get no taps or scrolls while it is visible.
                return true;
            }
        });

        mvideo_playlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Same rule as the comment list: the next playlist page is requested when the
                // first visible row is within 10 rows of the end of the loaded videos, and only
                // while the current page does not exceed mPlayListTotalPage.
                if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > 0
                        && ((mPlayListVideoData.getVideoList().size() - 10) < firstVisibleItem) && (mPlayListCurrentPage <= mPlayListTotalPage) && !mIsMorePlaylistStart) {

                    mPlayListCurrentPage++;
                    // Going past the last page hides the footer instead of fetching. Later scrolls
                    // then fail the page check and do nothing.
                    if (mPlayListCurrentPage > mPlayListTotalPage) {
                        mFooterMore.setVisibility(View.GONE);
                    } else {
                        LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
                        mFooterMore.setVisibility(View.VISIBLE);

                        getPlaylistVideo();
                    }
                }

            }
        });

        mvideo_videolist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads the next comment page once the first visible row is within 10 rows of the
                // end of the loaded comments. For example, with 30 comments loaded, scrolling so
                // row 21 is at the top triggers it. mCommentListTotalCnt is compared against the
                // page number here, so it acts as the page limit.
                if (mCommentData != null && mCommentData.getCommentList() != null && mCommentData.getCommentList().size() > 0
                        && ((mCommentData.getCommentList().size() - 10) < firstVisibleItem) && (mCommentListPage <= mCommentListTotalCnt) && !mIsMoreCommentlistStart) {

                    // The flag is set before the fetch because onScroll fires repeatedly during
                    // one fling. Without it, several requests for the same page could start.
                    mIsMoreCommentlistStart = true;
                    mCommentListPage++;
                    // The page is incremented first. Once it passes the limit, only the footer is
                    // hidden and no request is made, and the page <= limit check above stops any
                    // later triggers.
                    if (mCommentListPage > mCommentListTotalCnt) {
                        mCommentFooterMore.setVisibility(View.GONE);
                    } else {
                        LogUtil.d("mCommentListPage = " + mCommentListPage);
                        mCommentFooterMore.setVisibility(View.VISIBLE);

                        getCommentDataList();
                    }
                }

            }
        });

        // Portrait controls are shown and landscape controls hidden, so only one seek bar and time
        // display are visible at a time.
        mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
        mvideo_bottommenu_layout_land.setVisibility(View.GONE);
    }
    /**
     * Resets both seek bars to 0, then starts playback either on the cast device or locally.
     * Locally it first goes through the pre-roll ad check.
     */
    public void VideoPlayChk() {
        if (mvideo_seekBarProgress_land != null) {
            mvideo_seekBarProgress_land.setProgress(0);
        }
        if (mvideo_seekBarProgress_port != null) {
            mvideo_seekBarProgress_port.setProgress(0);
        }
        // While a cast session is connected, the video is sent to the receiver, and the local ad
        // path below is never reached.
        if (mCastManager != null && mCastManager.isConnected()) {
            PlayMovie(mChannelItem.getVodUrl());
            SetResolution(mChannelItem.getVodUrl(), null);

            getVideoResol();
            //캐스트모드에서는 광고 패스함

        } else {

            // A pre-roll ad is only considered when playback starts from the beginning (position
            // 0) and the global pre-roll switch is on. Resumed playback never shows one.
            if (mplayerPosition == 0 && PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE) {

                getADType();			///광고 종류를 먼저 확인한다.
                releasePlayer();         ///videoview view refresh

                // Channel status "0" skips ads entirely. So do videos whose channel owner is the
                // current user, and statuses listed in AD_EXCEPTLIST.
                if (!mChannelItem.getChannel_Status().equals("0")) {
                    // If the login lookup throws, the id stays "none". The ad check then runs as
                    // for a user who does not own the channel.
                    String userId = "none";
                    try {
                        userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
                    } catch (Exception e) {

                    }
                    if (!mChannelItem.getUserId().equals(userId) && !PandoraPlusApplication.AD_EXCEPTLIST.contains(mChannelItem.getChannel_Status())) {

                        // For ad kinds "22" and "100", the resolution and contentUri are prepared
                        // before the ad is shown, and the method returns without calling
                        // PlayMovie. Any other ad kind falls through to play with no ad.
                        if (PandoraPlusApplication.ADKIND.equals("22")) {
                            SetResolution(mChannelItem.getVodUrl(), null);
                            getVideoResol();
                            contentUri = Uri.parse(mChannelItem.getVodUrl());
                            showDawinAD();
                            return;
                        } else if (PandoraPlusApplication.ADKIND.equals("100")) {
                            SetResolution(mChannelItem.getVodUrl(), null);
                            getVideoResol();
                            contentUri = Uri.parse(mChannelItem.getVodUrl());
                            showPrismAD();
                            return;
                        }
                    }
                }
            }

            // When resuming (position > 0) on API levels above LOLLIPOP_MR1, the saved capture
            // frame is shown as a placeholder. A missing or undecodable file yields null and the
            // placeholder is left unchanged.
            if (mplayerPosition > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Bitmap capturebitmap = null;
                capturebitmap = BitmapFactory.decodeFile(getVodCaptureImgPath());
                if (capturebitmap != null && capturebitmap.getWidth() > 0) {
                    mvideo_load_img.setImageBitmap(BitmapFactory.decodeFile(getVodCaptureImgPath()));
                }
            }
            //noneAD
            PlayMovie(mChannelItem.getVodUrl());
            SetResolution(mChannelItem.getVodUrl(), null);

            getVideoResol();
        }
    }

    /**
     * INVISIBLE keeps the spinner's layout space, so surrounding views do not shift.
     */
    public void DialogCallback_NotPlay() {
        mvideo_load_progressBar.setVisibility(View.INVISIBLE);
    }

    private void UpdateVideoInfo()
    {
    }

    private void LinkBodyHashTag(TextView bodyview) {
        SpannableString ss = new SpannableString(bodyview.getText());
        // Matches '#' followed by one or more Hangul compatibility consonants, Hangul syllables,
        // ASCII letters, digits, '_' or '-'. For example, in "hi #cat_1 there" the span covers
        // "#cat_1", including the '#'.
        Matcher matcher = Pattern.compile("#([\u3131-\u314e\uac00-\uD7A3A-Za-z0-9_-]+)")
                .matcher(bodyview.getText());
        while (matcher.find()) {
            ClickableSpan clickableSpan = new ClickableString() {
                @Override
                public void onClick(View widget) {
                    TextView tv = (TextView) widget;
                    Spanned s = (Spanned) tv.getText();
                    // The span bounds are read from the view's text at click time. The matcher
                    // offsets are not captured, so the text inside the span is what gets searched.
                    int start = s.getSpanStart(this);
                    int end = s.getSpanEnd(this);
                    LogUtil.d("" + s.subSequence(start, end));
                    Intent i = new Intent(mContext, SearchActivity2.class);
                    // The tag text, including its leading '#', is passed to the search screen as
                    // the Intent data.
                    i.setData(Uri.parse(s.subSequence(start, end).toString()));
                    mContext.startActivity(i);

                }
            };
            // INCLUSIVE_INCLUSIVE means text inserted at either edge of a tag would extend that
            // tag's span.
            ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }
        // Without LinkMovementMethod, the TextView does not deliver clicks to ClickableSpans.
        bodyview.setMovementMethod(LinkMovementMethod.getInstance());
        bodyview.setText(ss);
    }


    private void PlayMovie(String url) {

        // The state string is reset on every play request, whether casting or playing locally.
        mPlayerState = "none";

        if (mCastManager != null && mCastManager.isConnected()) {
            //All Component Hidden
            mvideo_load_img.setVisibility(View.GONE);
            msurfaceView.setVisibility(View.GONE);
            mVideo_castBtn.setVisibility(View.VISIBLE);
            mvideo_screen_resize.setVisibility(View.GONE);
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            mvideo_screen_lock.setVisibility(View.GONE);

            //AutoRotation Get Orientation
            setRequestedOrientation(4);

            ((AQuery) mAq.id(mvideo_cast_titleimg)).image(Utils.getLargeThumb(mChannelItem.getVodThumb()), memCache, fileCache, 150, 0, null,
                    R.anim.fade_in_300);
            // Cast progress counters start from zero for each new item sent to the receiver.
            mplaylist_cast_durationtime = 0;
            mplaylist_cast_currenttime = 0;
            PandoraPlusApplication.IsCastConnected = true;
            // The resolution selectors are disabled while casting, since the local resolution
            // choice does not apply on the receiver.
            mvideo_resol_txt_land.setEnabled(false);
            mvideo_resol_txt_port.setEnabled(false);

            mvideo_castplay_msg.setVisibility(View.VISIBLE);
            mvideo_castplay_msg.setText(mCastManager.getDeviceName() + " " + getString(R.string.cast_play_msg));
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mChannelItem.getTitle());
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
            // Uses the mp4 URL when present and falls back to the VOD URL otherwise. If both are
            // null, the null URL reaches the MediaInfo builder.
            if (videourlmp4 == null) {
                videourlmp4 = mChannelItem.getVodUrl();
            }
            if (videourlmp4 != null) {
                // Every ".flv" in the URL becomes ".mp4". For example, "v/a.flv" becomes
                // "v/a.mp4".
                videourlmp4 = videourlmp4.replace(".flv", ".mp4");
            }

            MediaInfo item = new MediaInfo.Builder(videourlmp4).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("videos/mp4").setMetadata(movieMetadata).setMediaTracks(tracks)
                    .setStreamDuration(100000).setCustomData(jsonObj).build();

            // The built item is handed to the queue popup instead of being loaded directly.
            CastUtils.showQueuePopup(this, null, item);

            // After handing off to the cast device, the menu is shown, the update timer is
            // cleared, the video is added to recents and progress polling starts.
            ShowMenuView();
            UpdateTimerClear();
            RecentAdd();
            updateCastMediaProgress();

        } else {
            // The spinner is shown and the play menu hidden until the new player reports its
            // state.
            mvideo_load_progressBar.setVisibility(View.VISIBLE);
            mvideo_playmenu_layout.setVisibility(View.GONE);
            // contentUri is set before releasePlayer and preparePlayer, and the old player is
            // released before a new one is prepared.
            contentUri = Uri.parse(url);
            releasePlayer();
            preparePlayer();
        }

    }

}
