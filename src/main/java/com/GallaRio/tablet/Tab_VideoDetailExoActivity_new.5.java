package com.GallaRio.tablet;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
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
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;

/**
 * Tablet video detail screen built around DemoPlayer. In landscape the screen splits into a video
 * pane and a list pane; in portrait the video spans the full width.
 */
public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {

    //viewreference ======================================================>
    private LinearLayout mvideo_videoview_left;
    private LinearLayout mvideo_videoview_right;
    private RelativeLayout mvideo_videoviewbase; //videoviewbase
    private RelativeLayout mvideo_videoview_layout; // container

    private VideoSurfaceView msurfaceView;

    private RelativeLayout mvideo_topmenu_bg;
    private RelativeLayout mvideo_bottommenu_bg;

    private ImageView mvideo_backView;
    private ImageView mvideo_screen_resize;
    private ImageView mvideo_screen_lock;

    private RelativeLayout mvideo_playmenu_layout;
    private ImageView mvideo_playpause_img;
    private ImageView mvideo_prev_img;
    private ImageView mvideo_next_img;

    private RelativeLayout mvideo_bottommenu_layout_land; //land mode
    private TextView mvideo_textViewPlayed_land; //landscape play time
    private SeekBar mvideo_seekBarProgress_land; // landscape play progress bar
    private TextView mvideo_textViewLength_land; //landscape all length
    private TextView mvideo_resol_txt_land; // landscape resolution

    private RelativeLayout mvideo_bottommenu_layout_port; //port mode
    private TextView mvideo_textViewPlayed_port; //portrait play time
    private SeekBar mvideo_seekBarProgress_port; //portrait play progress bar
    private TextView mvideo_textViewLength_port; //portrait all length
    private TextView mvideo_resol_txt_port; // portrait resolution

    private ProgressBar mvideo_load_progressBar; // loading progress

    private LinearLayout mvideo_resol_select_layout; //resolution info layout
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

    private TextView mvideo_castplay_msg;
    private TextView mVideo_logview;

    private ImageView mvideo_cast_titleimg;
    private MediaRouteButton mVideo_castBtn;

    //playlist ==========
    private RelativeLayout mvideo_playlist_info_layout_land; //landscape playlist information
    private TextView mvideo_playlist_name_land; // playlist landscape title
    private TextView mvideo_playlist_chname_land; // playlist landscape channel title
    private RelativeLayout mvideo_playlist_showbtn_land; //landscape playlist button
    private RelativeLayout mvideo_playlist_info_layout_port; //portrait playlist information
    private TextView mvideo_playlist_name_port; //playlist portrait title
    private TextView mvideo_playlist_chname_port; //playlist portrait channel title
    private RelativeLayout mvideo_playlist_showbtn_port; // portrait playlist button

    private RelativeLayout mvideo_playlist_info_layout;
    private TextView mvideo_playlist_name; //playlist title
    private TextView mvideo_playlist_chname; //playlist channel title
    private RelativeLayout mvideo_playlist_showbtn;

    private ListView mvideo_videolist; //video list
    private ListView mvideo_videolist_land; //video list land
    private ListView mvideo_videolist_port; // video list port
    private ListView mvideo_playlist; //playlist
    private ListView mvideo_playlist_land; //playlist in land
    private ListView mvideo_playlist_port; // playlist port

    private RelativeLayout mvideo_dataloading_land; //land loading layout
    private RelativeLayout mvideo_dataloading_port; //port loading layout

    private FooterMoreView mFooterMore;
    private FooterMoreView mCommentFooterMore;


    //local data container =================================

    private boolean mScnConfiguration_Land = false;
    private SearchVideoData mPlayListVideoData;

    /**
     * This stays null until set elsewhere, and the landscape layout setup reads it.
     */
    private ChannelListItem mChannelItem = null;

    //comment
    private CommentData mCommentData;
    private int mCommentListTotalCnt = 0;
    private int mCommentListPage = 1;

    private int mPlayListCurrentPage = 1;
    /**
     * A total of 0 keeps playlist paging off, because page 1 <= 0 fails in the scroll checks.
     */
    private int mPlayListTotalPage = 0;
    private boolean mIsMorePlaylistStart = false;
    private boolean mIsMoreCommentlistStart = false;


    /**
     * This decides whether a playlist header is shown in either orientation.
     */
    private boolean mPlaylistMode = false;

    // Binds the views, sizes the video area for the current orientation and attaches the
    // click, touch and paging scroll handlers.
    private void initLayouts() {

        // get reference =====================================================================================================>

        mvideo_videoview_left = (LinearLayout)findViewById(R.id.video_videoview_left);
        mvideo_videoview_right = (LinearLayout)findViewById(R.id.video_videoview_right);
        mvideo_videoviewbase = (RelativeLayout)findViewById(R.id.video_videoviewbase);
        mvideo_videoview_layout = (RelativeLayout)findViewById(R.id.video_videoview_layout);
        mvideo_load_progressBar = (ProgressBar)findViewById(R.id.video_load_progressBar);
        mvideo_load_progressBar.setVisibility(View.GONE);

        mvideo_backView = (ImageView)findViewById(R.id.video_backView);
        mvideo_screen_resize = (ImageView)findViewById(R.id.video_screen_resize);
        mvideo_screen_lock = (ImageView)findViewById(R.id.video_screen_lock);

        msurfaceView = (VideoSurfaceView)findViewById(R.id.surface_view);

        mvideo_topmenu_bg = (RelativeLayout)findViewById(R.id.video_topmenu_bg);
        mvideo_bottommenu_bg = (RelativeLayout)findViewById(R.id.video_bottommenu_bg);
        mvideo_playmenu_layout = (RelativeLayout)findViewById(R.id.video_playmenu_layout);
        mvideo_playpause_img = (ImageView)findViewById(R.id.video_playpause_img);
        mvideo_prev_img = (ImageView)findViewById(R.id.video_prev_img);
        mvideo_next_img = (ImageView)findViewById(R.id.video_next_img);

        // Prev and next start hidden, though their click listeners are still attached below.
        mvideo_prev_img.setVisibility(View.GONE); //preview gone
        mvideo_next_img.setVisibility(View.GONE); // next gone

        mvideo_bottommenu_layout_land = (RelativeLayout)findViewById(R.id.video_bottommenu_layout_land);
        mvideo_textViewPlayed_land = (TextView)findViewById(R.id.video_textViewPlayed_land);
        mvideo_seekBarProgress_land = (SeekBar)findViewById(R.id.video_seekBarProgress_land);
        mvideo_textViewLength_land = (TextView)findViewById(R.id.video_textViewLength_land);
        mvideo_resol_txt_land = (TextView)findViewById(R.id.video_resol_txt_land);

        mvideo_bottommenu_layout_port = (RelativeLayout)findViewById(R.id.video_bottommenu_layout_port);
        mvideo_textViewPlayed_port = (TextView)findViewById(R.id.video_textViewPlayed_port);
        mvideo_seekBarProgress_port = (SeekBar)findViewById(R.id.video_seekBarProgress_port);
        mvideo_textViewLength_port = (TextView)findViewById(R.id.video_textViewLength_port);
        mvideo_resol_txt_port = (TextView)findViewById(R.id.video_resol_txt_port);

        mvideo_resol_select_layout = (LinearLayout)findViewById(R.id.video_resol_select_layout);
        mvideo_resol_select_layout.setVisibility(View.GONE);
        mvideo_resol_layout_1080 = (RelativeLayout)findViewById(R.id.video_resol_layout_1080);
        mvideo_resol_selimg_1080 = (ImageView)findViewById(R.id.video_resol_selimg_1080);
        mvideo_resol_seltxt_1080 = (TextView)findViewById(R.id.video_resol_seltxt_1080);
        mvideo_resol_layout_720 = (RelativeLayout)findViewById(R.id.video_resol_layout_720);
        mvideo_resol_selimg_720 = (ImageView)findViewById(R.id.video_resol_selimg_720);
        mvideo_resol_seltxt_720 = (TextView)findViewById(R.id.video_resol_seltxt_720);
        mvideo_resol_layout_480 = (RelativeLayout)findViewById(R.id.video_resol_layout_480);
        mvideo_resol_selimg_480 = (ImageView)findViewById(R.id.video_resol_selimg_480);
        mvideo_resol_seltxt_480 = (TextView)findViewById(R.id.video_resol_seltxt_480);
        mvideo_resol_layout_360 = (RelativeLayout)findViewById(R.id.video_resol_layout_360);
        mvideo_resol_selimg_360 = (ImageView)findViewById(R.id.video_resol_selimg_360);
        mvideo_resol_seltxt_360 = (TextView)findViewById(R.id.video_resol_seltxt_360);
        mvideo_resol_layout_240 = (RelativeLayout)findViewById(R.id.video_resol_layout_240);
        mvideo_resol_selimg_240 = (ImageView)findViewById(R.id.video_resol_selimg_240);
        mvideo_resol_seltxt_240 = (TextView)findViewById(R.id.video_resol_seltxt_240);

        mvideo_castplay_msg = (TextView)findViewById(R.id.video_castplay_msg);
        mvideo_castplay_msg.setVisibility(View.GONE);
        mVideo_logview = (TextView)findViewById(R.id.video_logview);

        mvideo_cast_titleimg = (ImageView)findViewById(R.id.video_cast_titleimg);
        mVideo_castBtn = (MediaRouteButton)findViewById(R.id.video_castbtn);



        // Both orientation seek bars share one listener, so it gets events from whichever bar is
        // on screen.
        mvideo_seekBarProgress_land.setOnSeekBarChangeListener(OnSeekBarChangeListener);
        mvideo_seekBarProgress_port.setOnSeekBarChangeListener(OnSeekBarChangeListener);

        // All these controls share one click listener.
        mvideo_videoview_layout.setOnClickListener(onItemClickListener); //clicklistener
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

        // Start with the portrait control bar. The orientation branch below swaps it when the
        // screen is wider than tall.
        mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
        mvideo_bottommenu_layout_land.setVisibility(View.GONE);


        mvideo_playlist_info_layout_land  = (RelativeLayout)findViewById(R.id.video_playlist_info_layout_land); //landscape playlist information
        mvideo_playlist_name_land = (TextView)findViewById(R.id.video_playlist_name_land);
        mvideo_playlist_chname_land = (TextView)findViewById(R.id.video_playlist_chname_land);
        mvideo_playlist_showbtn_land = (RelativeLayout)findViewById(R.id.video_playlist_showbtn_land);
        mvideo_playlist_showbtn_land.setOnClickListener(onItemClickListener);

        mvideo_playlist_land = (ListView)findViewById(R.id.video_playlist_land);
        mvideo_videolist_land = (ListView)findViewById(R.id.video_videolist_land); //landscape list

        mvideo_dataloading_land = (RelativeLayout)findViewById(R.id.video_dataloading_land);

        mvideo_playlist_info_layout_port = (RelativeLayout)findViewById(R.id.video_playlist_info_layout_port); //portrait playlist information
        mvideo_playlist_name_port = (TextView)findViewById(R.id.video_playlist_name_port);
        mvideo_playlist_chname_port = (TextView)findViewById(R.id.video_playlist_chname_port);
        mvideo_playlist_showbtn_port = (RelativeLayout)findViewById(R.id.video_playlist_showbtn_port);
        mvideo_playlist_showbtn_port.setOnClickListener(onItemClickListener);


        mvideo_playlist_port = (ListView)findViewById(R.id.video_playlist_port); //portrait playlist
        mvideo_videolist_port = (ListView)findViewById(R.id.video_videolist_port); //portrait video list

        mvideo_dataloading_port = (RelativeLayout)findViewById(R.id.video_dataloading_port); //port loading layout

        // This stays 0 in portrait, which sizes from screenWidth instead.
        int videoscreenWidth = 0;

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Resources resources = Resources.getSystem();
        int orientation = resources.getConfiguration().orientation;
        int orientationchk = 1;

        // Orientation is judged from the window's pixel size, not from the configuration. A square
        // display (width equal to height) counts as portrait.
        if(screenWidth > screenHeight) //mode chk
            orientationchk = Configuration.ORIENTATION_LANDSCAPE; // land mode
        else
            orientationchk = Configuration.ORIENTATION_PORTRAIT; // port mode

        if(orientationchk == Configuration.ORIENTATION_LANDSCAPE){ // landscape mode
            mScnConfiguration_Land = true;
            // The landscape playlist header is shown only in playlist mode. The portrait header is
            // always hidden here.
            if(mPlaylistMode){
                mvideo_playlist_info_layout_port.setVisibility(View.GONE);
                mvideo_playlist_info_layout_land.setVisibility(View.VISIBLE);
            }
            else{
                mvideo_playlist_info_layout_port.setVisibility(View.GONE);
                mvideo_playlist_info_layout_land.setVisibility(View.GONE);
            }

            // The unsuffixed fields point at the landscape views, so shared code acts on whichever
            // set is on screen. They are reassigned every time the layout is set up.
            mvideo_playlist_info_layout = mvideo_playlist_info_layout_land;
            mvideo_playlist_name = mvideo_playlist_name_land;
            mvideo_playlist_chname = mvideo_playlist_chname_land;
            mvideo_playlist_showbtn = mvideo_playlist_showbtn_land;
            mvideo_videolist = mvideo_videolist_land;
            mvideo_playlist = mvideo_playlist_land;

            // The video pane takes 67% of the width and the right pane takes the rest. On a 1920
            // px screen that is (int)1286.4 = 1286 for video and 634 for the list side.
            videoscreenWidth = (int)((float)dm.widthPixels * 0.67f);
            mvideo_videoview_right.setVisibility(View.VISIBLE);
            mvideo_videoview_left.getLayoutParams().width = videoscreenWidth;
            mvideo_videoview_right.getLayoutParams().width=screenWidth-videoscreenWidth;

            // Only a channel item of video type 0 gets the 16:9 size in landscape, while portrait
            // always resizes. mChannelItem starts as null, so it must be set before this method
            // runs in landscape.
            if(mChannelItem.getVideoType() == 0){ // video
                mvideo_videoviewbase.getLayoutParams().width = videoscreenWidth;
                // The width is divided by 16 before multiplying by 9, so the height rounds down to
                // a multiple of 9. For a width of 1286 this gives 80*9 = 720, not 723.
                mvideo_videoviewbase.getLayoutParams().height = (videoscreenWidth/16)*9;

                msurfaceView.getLayoutParams().width = videoscreenWidth;
                msurfaceView.getLayoutParams().height = (videoscreenWidth/16)*9;

            }

            // The control bar moves to the landscape variant, so the visible bar always matches
            // the current orientation.
            if(mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }

        }
        else if(orientationchk == Configuration.ORIENTATION_PORTRAIT){ // port mode
            mScnConfiguration_Land = false;
            // In portrait the right pane is collapsed to zero width, so the left pane holds the
            // video across the full screen.
            mvideo_videoview_right.getLayoutParams().width =0;
            mvideo_videoview_left.getLayoutParams().width = screenWidth;

            // The same aliases are switched to the portrait views here.
            mvideo_playlist_info_layout = mvideo_playlist_info_layout_port;
            mvideo_playlist_name = mvideo_playlist_name_port;
            mvideo_playlist_chname = mvideo_playlist_chname_port;
            mvideo_playlist_showbtn = mvideo_playlist_showbtn_port;
            mvideo_videolist = mvideo_videolist_port;
            mvideo_playlist = mvideo_playlist_port;

            // The portrait playlist header is shown only in playlist mode. The landscape header is
            // always hidden here.
            if(mPlaylistMode) {
                mvideo_playlist_info_layout_port.setVisibility(View.VISIBLE);
                mvideo_playlist_info_layout_land.setVisibility(View.GONE);
            }
            else{
                mvideo_playlist_info_layout_port.setVisibility(View.GONE);
                mvideo_playlist_info_layout_land.setVisibility(View.GONE);
            }


            mvideo_videoviewbase.getLayoutParams().width = screenWidth;
            mvideo_videoviewbase.getLayoutParams().height = (screenWidth/16)*9;

            msurfaceView.getLayoutParams().width = screenWidth;
            msurfaceView.getLayoutParams().height = (screenWidth/16)*9;

            // The portrait bar is shown and the landscape bar hidden, mirroring the landscape
            // branch.
            if(mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }
        }

        //touch event: loading layouts swallow touches
        mvideo_dataloading_land.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Same touch blocking for the portrait loading overlay.
        mvideo_dataloading_port.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        //landscape playlist
        mvideo_playlist_land.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A new playlist page is fetched once the first visible row passes the list size
                // minus 15. With 40 loaded items that is row 26. Empty or null data never triggers
                // paging.
                if( mPlayListVideoData != null && mPlayListVideoData.getVideoList()!= null && mPlayListVideoData.getVideoList().size() >0 &&
                        mPlayListVideoData.getVideoList().size() - 15 < firstVisibleItem && mPlayListCurrentPage <= mPlayListTotalPage && !mIsMorePlaylistStart)
                {
                    // The page goes up even when it has passed the total. Once it exceeds the
                    // total, the <= guard stops further calls. With a total of 3 this runs for 2
                    // and 3, then 4 only hides the footer.
                    mPlayListCurrentPage++;
                    if (mPlayListCurrentPage > mPlayListTotalPage) {
                        // mFooterMore is shared by the landscape and portrait playlists, so either
                        // list can hide or show it.
                        mFooterMore.setVisibility(View.GONE);
                    } else {
                        LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
                        mFooterMore.setVisibility(View.VISIBLE);

                        getPlaylistVideo();
                    }
                }
            }
        });

        mvideo_playlist_port.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Portrait uses a margin of 10 rows instead of 15. With 40 items it triggers at
                // row 31.
                if( mPlayListVideoData != null && mPlayListVideoData.getVideoList()!= null && mPlayListVideoData.getVideoList().size() >0 &&
                        mPlayListVideoData.getVideoList().size() - 10 < firstVisibleItem && mPlayListCurrentPage <= mPlayListTotalPage && !mIsMorePlaylistStart)
                {
                    mPlayListCurrentPage++;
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

        //video list port

        mvideo_videolist_port.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Comments page from the portrait video list, with mCommentListTotalCnt used as
                // the last page number. When the count is 0, page 1 never passes the check.
                if( mCommentData != null && mCommentData.getCommentList() != null && mCommentData.getCommentList().size() >0 &&
                        mCommentData.getCommentList().size() - 10 < firstVisibleItem && mCommentListPage <= mCommentListTotalCnt && !mIsMoreCommentlistStart)
                {
                    // The flag is raised before the page moves on. onScroll fires many times per
                    // gesture, so without it one scroll could request several pages. This branch
                    // does not lower it again.
                    mIsMoreCommentlistStart = true;
                    mCommentListPage++;
                    // Past the last page the footer is hidden and no request is made. The start
                    // flag stays set here, so this listener goes idle.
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



    }
}
