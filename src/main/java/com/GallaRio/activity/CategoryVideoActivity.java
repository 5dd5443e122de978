/*
 * Shows one category's videos as a paged list and appends further pages as the user nears the end.
 * The category code and title arrive as intent extras. getCategoryVideoList runs the search in an
 * AsyncTask, keeping the first page in mVideoData and mChannelData and merging later pages on the
 * UI thread; setVideoListView then builds or refreshes the adapter. Scrolling decides both when
 * pull-to-refresh is allowed and when the next page is requested, and mIsMoreStart keeps a second
 * load from starting while one is pending. Pull-to-refresh discards all loaded data and restarts
 * from page one.
 */
package com.GallaRio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.ListTypeVideoAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.network.RequestCategorySearch;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class CategoryVideoActivity extends BaseActivity {
    private Loading mLoading;
    private SwipeRefreshLayout mLayout;
    private Activity mActivity = null;
    private ChannelData mChannelData;
    private SearchVideoData mVideoData;
    private ListTypeVideoAdapter mAdapter;
    private ListView mListView;
    private FooterMoreView mFooterMore;
    /**
     * One-based number of the page last requested; it starts at 1 for the first search and is
     * reset to 1 by pull-to-refresh.
     */
    private int mVideoCurrentPage = 1;
    /**
     * Page count reported by the first search response; it stays 0 until that response arrives,
     * which keeps the next-page check in onScroll from passing.
     */
    private int mVideoTotalPage = 0;
    /**
     * True while a page load is pending; onScroll will not request another page until
     * onPostExecute or setVideoListView sets it back to false.
     */
    private boolean mIsMoreStart = false;

    private Button mBackBtn;
    private TextView mTitleText;

    private Animation mFadeOut;

    private LinearLayout mEmptyLayout;

    private String mTitle;
    private String mCode;

    /**
     * Both the back button and the title text close the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.category_video_back_btn:
                case R.id.category_videotitle_text:
                    CategoryVideoActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        mCode = getIntent().getStringExtra("categoryCode");

        LogUtil.d("title = " + mTitle);
        LogUtil.d("code = " + mCode);

        // Tablets keep the default orientation behaviour; every other screen type is locked to
        // portrait.
        if(PandoraPlusApplication.getScreenType(this).equals("Tablet")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_category_video);


        mLoading=new Loading(this);
        mLayout = (SwipeRefreshLayout)findViewById(R.id.category_video_layout);
        mFooterMore = new FooterMoreView(this);
        // The footer stays hidden until onScroll starts a next-page load.
        mFooterMore.setVisibility(View.GONE);

        mEmptyLayout = (LinearLayout)findViewById(R.id.category_video_empty_layout);
        mEmptyLayout.setVisibility(View.GONE);
        mActivity = this;
        mCastManager = VideoCastManager.getInstance();

        /*!
         * Set page Fade_out animation
         */
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);

        mListView = (ListView)findViewById(R.id.category_video_listview);
        mBackBtn = (Button)findViewById(R.id.category_video_back_btn);
        mTitleText = (TextView)findViewById(R.id.category_videotitle_text);

        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        // you can change the factor *4 higher to make it scroll slower or lower to make it scroll faster
        mListView.setOnScrollListener(mScrollListener);

        // A one-pixel, full-width light gray header row; because it occupies position 0,
        // onScroll's firstVisibleItem counts it along with the video rows.
        RelativeLayout temp = new RelativeLayout(this);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        temp.setLayoutParams(p);
        temp.setBackgroundColor(Color.parseColor("#F1F1F1"));

        mListView.addHeaderView(temp);
        mListView.addFooterView(mFooterMore);

        // Starts the first page load; the loading view shown just below is dismissed when that
        // load finishes, either in setVideoListView or on the empty path.
        getCategoryVideoList(true);


        mTitleText.setText(mTitle);
        mBackBtn.setOnClickListener(onClickListener);
        mTitleText.setOnClickListener(onClickListener);
        mLoading.show();
        // The refresh spinner travels from 0 to 100 dp from the top, converted to pixels for this
        // screen's density.
        mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 100));
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing all three sends the next load down the first-page branch and makes
                // setVideoListView build a new adapter instead of notifying the old one.
                mChannelData = null;
                mVideoData = null;
                mAdapter = null;
                mVideoCurrentPage = 1;
                getCategoryVideoList(true);
                SendPV_Log("search");
            }
        });
        SendPV_Log("search");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent only fires when this instance is reused, so the new intent is handed to the
        // base class's launchPushMessage here.
        launchPushMessage(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both onPause and onResume clear the keep-screen-on flag, so this activity does not hold
        // the display awake.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCastManager = VideoCastManager.getInstance();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            boolean enable = false;
            // Swipe refresh is enabled only when the first row sits exactly at the top edge;
            // otherwise a downward drag in mid-list would refresh instead of scrolling.
            if(mListView != null && mListView.getChildCount() > 0){
                // check if the first item of the list is visible
                boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                // check if the top of the first item is visible
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                // enabling or disabling the refresh layout
                enable = firstItemVisible && topOfFirstItemVisible;
            }
            mLayout.setEnabled(enable);

            //!<
            //! 채널 리스트 뷰 하단 스크롤 체크
            //!>
            if (mChannelData != null && mChannelData.getChannelList() != null && mChannelData.getChannelList().size() > 0 && mChannelData.getChannelList().size()-15 < firstVisibleItem) {
                // Reached once the first visible row is within 15 of the list's end, for example a
                // 20-video list with firstVisibleItem 6 (20 - 15 = 5 < 6). The page counter then
                // advances only while pages remain and no load is pending.
                if (mVideoCurrentPage < mVideoTotalPage) {
                    if(!mIsMoreStart) {
                        // The counter moves before the request, and getCategoryVideoList fetches
                        // whatever page it now holds; with page 2 of 4 loaded, this asks for page
                        // 3.
                        mVideoCurrentPage++;
                        // When the counter passes mVideoTotalPage, the footer is hidden and no
                        // request is made. mIsMoreStart stays false in this case.
                        if(mVideoCurrentPage > mVideoTotalPage) {
                            mFooterMore.setVisibility(View.GONE);
                            return;
                        }
                        LogUtil.d("mChannelListPage = " + mVideoCurrentPage);
                        mFooterMore.setVisibility(View.VISIBLE);

                        // More pages load from here only after the first page has built an
                        // adapter.
                        if (mAdapter != null) {
                            getCategoryVideoList(true);
                        }
                    }

                    // Raised even when no request was started, so further scroll callbacks do
                    // nothing until a load completes and clears the flag.
                    mIsMoreStart = true;
                }
            }

        }
    };


    private long chktime = 0;

    /*!
     * @brief 카테고리별 비디오 정보를 불러오는 함수
     */
    private void getCategoryVideoList(final boolean _isOptimize) {


        // The search runs in doInBackground; appending later pages and all view changes happen in
        // onPostExecute on the UI thread.
        AsyncTask<String, String, String> thread = new AsyncTask<String, String, String>() {
            // mMoreData holds a later page until onPostExecute appends it; mMoreFailed marks a
            // later-page request that threw.
            private SearchVideoData mMoreData;
            private boolean mMoreFailed;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mIsMoreStart = true;
            }

            @Override
            protected String doInBackground(String... params) {


                try {
                    if(mChannelData == null) {
                        mChannelData = new ChannelData();
                    }

                    // A null mVideoData marks a first load, at start or after refresh. The
                    // response becomes the base data, its total page count bounds later paging,
                    // and its video list becomes the channel list the adapter shows.
                    if(mVideoData == null) {
                        mVideoData = new RequestCategorySearch(CategoryVideoActivity.this).search(mVideoCurrentPage, mCode);
                        if(mVideoData != null) {
                            mVideoTotalPage = mVideoData.getTotalPage();

                            if(mChannelData != null) {
                                mChannelData.setChannelList(mVideoData.getVideoList());
                            }
                        }
                    } else {
                        // Later pages are fetched only while the counter is within the reported
                        // total.
                        if(mVideoCurrentPage <= mVideoTotalPage) {
                            SearchVideoData data = new RequestCategorySearch(CategoryVideoActivity.this).search(mVideoCurrentPage, mCode);
                            if(data != null && mVideoData != null && mVideoData.getVideoList() != null) {
                                mMoreData = data;
                            }
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                    // A parse failure counts as a failed later page only when first-page data
                    // already exists; a failed first load leaves mVideoData null and takes the
                    // empty-state path instead.
                    mMoreFailed = mVideoData != null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mIsMoreStart = false;
                // Rolls the counter back so the next near-end scroll requests the same page again;
                // for example, a failed page 3 leaves the counter at 2.
                if(mMoreFailed && mVideoCurrentPage > 1) {
                    mVideoCurrentPage--;
                }
                // Appends the new page to the existing video list, then reassigns the channel list
                // so it reflects every page loaded so far.
                if(mMoreData != null && mVideoData != null && mVideoData.getVideoList() != null) {
                    mVideoData.getVideoList().addAll(mMoreData.getVideoList());
                    if(mChannelData != null) {
                        mChannelData.setChannelList(mVideoData.getVideoList());
                    }
                }
                mLayout.setRefreshing(false);
                // Any first-page data, even an empty list, shows the list; only a first load that
                // produced nothing shows the empty layout and a toast.
                if(mVideoData != null) {
                    mEmptyLayout.setVisibility(View.GONE);
                    setVideoListView();
                } else {
                    if(mLoading != null) {
                        mLoading.dismiss();
                    }
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(CategoryVideoActivity.this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
                }
            }
        };
        thread.execute("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the loaded list on teardown; mChannelData is nulled only when it had a list.
        if(mChannelData != null) {
            if(mChannelData.getChannelList() != null) {
                mChannelData.getChannelList().clear();
                mChannelData = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 채널 리스트 뷰 모드 설정
     */
    private void setVideoListView() {

        if(this != null) {
            if(mLoading != null) {
                mLoading.dismiss();
            }

            if (mChannelData != null) {
                /*!
                 * ListView Show
                 */

                mListView.setVisibility(View.VISIBLE);

                // The first call creates the adapter over the channel list; later calls hide the
                // loading footer and tell the existing adapter that the list has grown.
                if(mAdapter == null) {
                    mAdapter = new ListTypeVideoAdapter(this, R.layout.listtype_row_video, mChannelData.getChannelList());
                    mAdapter.setDeleteMode(false, false);
                    mAdapter.setShowChName(true);


                    mListView.setAdapter(mAdapter);

                } else {
                    mFooterMore.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                // The listener is set again on every call, replacing the previous one. A thumbnail
                // tap opens the player for the item at pos, and the add button starts
                // playlist-folder handling for it; the other two callbacks do nothing here.
                mAdapter.setListItemClickListener(new ListTypeVideoAdapter.ListItemClickListener() {
                    @Override
                    public void onItemDeleteClick(int pos) {

                    }

                    @Override
                    public void onThumbClick(int pos) {

                        if (mChannelData != null && mChannelData.getChannelList() != null) {
                            //!<
                            //! Data 전송 및 PlayerActivity 생성
                            //!>
                            showVideoViewActivity_CastChk(CategoryVideoActivity.this, mChannelData.getChannelList().get(pos)
                                    , 0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.search, PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);


                        }
                    }

                    @Override
                    public void onPlaylistAddClick(int pos) {
                        PlayListAdd_folder_chk(CategoryVideoActivity.this, mChannelData.getChannelList().get(pos));
                    }

                    @Override
                    public void onPackageNameClick(int pos) {

                    }

                });
            } else {
                mListView.setVisibility(View.GONE);
            }
            // Clears the pending-load flag again, as onPostExecute does, so scrolling can request
            // the next page.
            mIsMoreStart = false;
        }

    }
}
