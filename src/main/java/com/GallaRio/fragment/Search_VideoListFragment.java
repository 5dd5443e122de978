/*
 * Shows the video results of a keyword search as a paged list, with a native ad row on top.
 * SearchActivity2 drives it through mOnUpdateListener: onUpdate resets all paging state and calls
 * getVideoList. getVideoList fetches one page on a background task, appends it to mVideoList on
 * the UI thread and calls setListView, which builds the adapter and sets the footers and the empty
 * view. onScroll asks for the next page when the list nears its end, and mIsMoreStart holds
 * further requests until setListView clears it. CheckFacebookAD loads the ad on its own, and
 * setListView adds its header only once the ad has loaded.
 */
package com.GallaRio.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.adapter.ListTypeVideoAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestSearchVideo;
import com.GallaRio.tablet.Tab_ListTypeAdapter;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.VideoEmptyHeaderView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

import org.json.JSONException;

public class Search_VideoListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener{

    /**
     * Bundle key for the search word; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_DATA = "data";
    private static final String ARG_CH_USERID = "chUserId";
    private static final String ARG_TOTAL_PAGE = "page";
    private static final String ARG_INFLOW_TYPE = "inflow_type";

    private View mFacebookAdHeader=null;
    /**
     * Replaced and destroyed on each CheckFacebookAD call, and destroyed again in onDestroy.
     */
    private NativeAd mFacebookNativeAd;

    private SwipeRefreshLayout mLayout;
    private ListView mListView;
    private ListTypeVideoAdapter mListTypeVideoListAdapter;
    private Tab_ListTypeAdapter mTab_ListTypeVideoListAdapter;
    private FooterMoreView mFooterMore;
    private FooterLastView mFooterLast;
    private ProgressBar mLoadingProgressBar;
    private LinearLayout mEmptyLayout;
    private VideoEmptyHeaderView mEmptyHeader;

    /**
     * One-based number of the page being shown or fetched; onScroll raises it before each fetch
     * and onUpdate puts it back to 1.
     */
    private int mVideoCurrentPage = 1;
    /**
     * Taken from the first page's answer; stays 0 after onUpdate until that answer lands, so
     * onScroll's test that the current page is at most the total fails and no extra page is
     * fetched in the meantime.
     */
    private int mVideoTotalPage;
    private String mSearchWord=null;
    private String mInflow_type = "";

    private ArrayList<ChannelListItem> mVideoList = null;

    /**
     * Null until the first page of the current search lands; getVideoList uses null to tell a
     * first-page fetch from a later one.
     */
    private SearchVideoData mSearchVideoData;
    private String mChUserId;

    // The latest page task; a page that an older task brings is dropped.
    private AsyncTask<String, String, String> mSearchTask;

    private Animation mFadeOut;

    private PlayFolderListDialog mPlayFolderListDialog;

    /**
     * True while a next-page fetch started by onScroll is running; setListView clears it.
     */
    private boolean mIsMoreStart = false;
    private boolean mSearchStartchk = false;
    /**
     * One of "loading", "load" or "error", set by CheckFacebookAD and its listener; setListView
     * adds the ad header only when it reads "load".
     */
    private String mFacebookADOnLoad = "loading";

    private Handler mHandler = new Handler();

    /**
     * Gets the total result count, or -1 while that count is unknown.
     */
    private OnEventListener mOnEventListener = null;

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public interface OnEventListener {
        public void onUpdateSearchItemCnt(int searchCnt);
    }

    /**
     * The totalPage argument is stored in the Bundle, but the page total comes from the first
     * search answer.
     */
    public static Fragment newInstance(String searchword, int totalPage) {
        Search_VideoListFragment f = new Search_VideoListFragment();

        Bundle b = new Bundle();
        b.putInt(ARG_TOTAL_PAGE, totalPage);
        b.putSerializable(ARG_DATA,  searchword);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing argument and any failure in reading it both fall back to the none inflow
            // type.
            mInflow_type = getArguments().getString(ARG_INFLOW_TYPE);
            if (mInflow_type == null) mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
        } catch (Exception e) {
            mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
        }
        mSearchWord = getArguments().getString(ARG_DATA);

        ((SearchActivity2)getActivity()).setOnVideoUpdateListener(mOnUpdateListener);

        // The list may already exist if the fragment instance is reused, so it is only created
        // when absent.
        if (mVideoList == null)
            mVideoList = new ArrayList<ChannelListItem>();
    }

    /**
     * Only builds the views and starts the ad load; no search request goes out until
     * SearchActivity2 calls onUpdate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_itemlist, null);

        mFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);
        mFooterMore = new FooterMoreView(getActivity());
        mFooterMore.setVisibility(View.GONE);

        mLayout = (com.GallaRio.views.custom.SwipeRefreshLayout) v.findViewById(R.id.video_list_swipe_layout);
        mListView = (ListView) v.findViewById(R.id.video_list_listview);
        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.video_list_progress);
        mLoadingProgressBar.setVisibility(View.GONE);

        mEmptyLayout = (LinearLayout) v.findViewById(R.id.search_result_empty_layout);

        mLayout.setProgressViewOffset(false, 0 ,
                getResources().getDimensionPixelSize(R.dimen.header_height));

        // Pull-to-refresh stays off; onScroll turns it off again on every scroll event.
        mLayout.setEnabled(false);

        if (mVideoList == null)
            mVideoList = new ArrayList<ChannelListItem>();

        // The "more" footer is added once here and is only shown or hidden later, while
        // mFooterLast is added and removed as the page count changes.
        mListView.addFooterView(mFooterMore);
        mFooterLast = new FooterLastView(getActivity(), 1);

        // Four times the default friction shortens flings.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);

        // The spinner stays up until setListView hides it when the first page arrives.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        CheckFacebookAD();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, after the views exist, so that onScroll can reach mListView and mLayout.
        mListView.setOnScrollListener(this);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With no scroll offset and the list already past position 0, the current position is kept
        // instead of jumping back.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Puts list position 1 at the divider height plus scrollHeight from the top, so that the
        // list lines up with the shared header offset.
        mListView.setSelectionFromTop(1, mListView.getDividerHeight() + scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean firstItemVisible = false;
        boolean topOfFirstItemVisible = false;

        if (mListView == null)  {
            firstItemVisible = false;
            topOfFirstItemVisible = false;
        } else   if (mListView != null) {
            if (mListView.getChildCount() > 0) {
                firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
            }
        }

        // Done on every scroll event so that pull-to-refresh never turns on.
        mLayout.setEnabled(false);

        // Load the next page when the list is scrolled near its end
        if (mVideoList != null && mVideoList != null && mVideoList.size() > 0 &&
                mVideoList.size() - 9 < firstVisibleItem && mVideoCurrentPage <= mVideoTotalPage) {
            // Only the first scroll event that passes the test starts a fetch; the events after it
            // only set the flag again until setListView clears it. For example, with 10 rows
            // loaded, firstVisibleItem 2 passes because 10 - 9 = 1 < 2.
            if (!mIsMoreStart) {
                // Raised before the fetch, so getVideoList asks for the next page. For example,
                // with a total of 3 and the current page at 3, it becomes 4, which exceeds 3, so
                // the footer is hidden and nothing is fetched. Later scrolls then fail the
                // current-page test at the top.
                mVideoCurrentPage++;
				if (mVideoCurrentPage > mVideoTotalPage) {
					mFooterMore.setVisibility(View.GONE);
					// Returns without setting mIsMoreStart, because no fetch is running that would
					// clear it.
					return;
				}
				LogUtil.d("mChannelListPage = " + mVideoCurrentPage);
                mFooterMore.setVisibility(View.VISIBLE);
                getVideoList();
            }
            // Marks a fetch as running, so the scroll events that follow do not raise the page
            // number again.
            mIsMoreStart = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing
    }

    /**
     * Releases the list, the cached answer, the ad and the phone adapter once the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mSearchVideoData = null;
        mVideoList.clear();
        mVideoList = null;
        if(mFacebookNativeAd != null) {
            mFacebookNativeAd.destroy();
        }
        mFacebookNativeAd = null;
        if (mListTypeVideoListAdapter != null) {
            mListTypeVideoListAdapter.clear();
            mListTypeVideoListAdapter = null;
        }
    }

    /**
     * Each call replaces mSearchTask, so only the newest request can change the list; an older one
     * still running is ignored when it finishes.
     */
    private void getVideoList() {

        // The user id is read on the calling thread, before the task starts.
        String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            // The page goes into mVideoList (the shown adapter's rows) on the UI thread only.
            private final ArrayList<ChannelListItem> loaded = new ArrayList<ChannelListItem>();
            // The first page's answer, kept for onPostExecute.
            private SearchVideoData first;

            @Override
            protected String doInBackground(String... params) {

                try {

                    // A null mSearchVideoData means a new search, so the answer's total page count
                    // is kept as well as its rows.
                    if (mSearchVideoData == null) {

                        // Asks for mVideoCurrentPage, which is 1 here after onUpdate.
                        first = new RequestSearchVideo(getActivity()).search(mSearchWord, userId, mVideoCurrentPage, 10, null);
                        if (first != null) {
                            if (mVideoList != null && first.getVideoList() != null) {
                                loaded.addAll(first.getVideoList());
                            }
                        }

                    } else {

                        // Repeats onScroll's bound check; a page past the total leaves loaded
                        // empty.
                        if (mVideoCurrentPage <= mVideoTotalPage)
                        {
                            SearchVideoData data = new RequestSearchVideo(getActivity()).search(mSearchWord, userId, mVideoCurrentPage, 10, null);

                            if (data != null && data.getVideoList() != null && mVideoList != null) {
                                loaded.addAll(data.getVideoList());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result string is unused; the rows travel in loaded and first.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The check runs on the UI thread, where mSearchTask is set, so a task that
                // onUpdate has replaced since it started leaves the list alone.
                if (this != mSearchTask) return;
                // Only a first-page fetch sets first; a later page keeps the saved total.
                if (first != null) {
                    mSearchVideoData = first;
                    mVideoTotalPage = first.getTotalPage();
                }
                // A failed or empty fetch appends nothing, but setListView still runs, which
                // clears mIsMoreStart and hides the spinner.
                if (mVideoList != null) mVideoList.addAll(loaded);

                try {
                    // If the fragment has left its activity, getActivity() returns null; the
                    // resulting exception is caught and only logged, and setListView does not run.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            setListView();
                        }
                    });
                } catch(Exception e) {
                    LogUtil.e("setlistView error");
                }
            }
        };
        // Must be set before execution, so that onPostExecute can compare itself with it.
        mSearchTask = task;
        // Runs on the pool executor, so this fetch does not wait behind other AsyncTasks such as
        // addPlaylist's, which uses the default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Tears down any earlier ad and its header before making a new one, so that a second call does
     * not leave two ad headers in the list.
     */
    private void CheckFacebookAD() {
        mFacebookADOnLoad = "loading";
        if (mFacebookAdHeader != null)
            mListView.removeHeaderView(mFacebookAdHeader);

        if (mFacebookNativeAd != null)
            mFacebookNativeAd.destroy();

        mFacebookNativeAd = null;
        mFacebookAdHeader = null;

        // Tablets and phones inflate different ad row layouts; setListView picks its adapter by
        // the same screen-type test.
        if (PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet"))
             mFacebookAdHeader = LayoutInflater.from(getActivity()).inflate(R.layout.tab_channel_row_main_facebook_custom, null);
        else mFacebookAdHeader = LayoutInflater.from(getActivity()).inflate(R.layout.channel_row_main_facebook_search, null);

        // This container is what registerViewForInteraction receives later, so taps anywhere in it
        // count as ad clicks.
        final LinearLayout layout = (LinearLayout)mFacebookAdHeader.findViewById(R.id.channel_row_layout_facebook_total_layout);
        mFacebookNativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");

        mFacebookNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e("error = " + adError.getErrorMessage());
                // After an error the state is never "load", so setListView adds no ad header for
                // this ad.
                mFacebookADOnLoad = "error";
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Fills the header but does not add it to the list; the header appears at the next
                // setListView call, such as when the next page lands.
                mFacebookADOnLoad = "load";
                // Create native UI using the ad metadata.

                ImageView nativeAdIcon = (ImageView) mFacebookAdHeader.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) mFacebookAdHeader.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = (TextView) mFacebookAdHeader.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = (MediaView) mFacebookAdHeader.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) mFacebookAdHeader.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = (Button) mFacebookAdHeader.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdSocialContext.setText(mFacebookNativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(mFacebookNativeAd.getAdCallToAction());
                nativeAdTitle.setText(mFacebookNativeAd.getAdTitle());
                nativeAdBody.setText(mFacebookNativeAd.getAdBody());

                // Download and display the ad icon.
                NativeAd.Image adIcon = mFacebookNativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                NativeAd.Image image = mFacebookNativeAd.getAdCoverImage();
                nativeAdMedia.setNativeAd(mFacebookNativeAd);
                // Tablets get a fixed 400 dp media height; phones use the facebook_height
                // dimension.
                if (PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")) {
                    ViewGroup.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 400));
                    nativeAdMedia.setLayoutParams(p);
                } else {
                    ViewGroup.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.facebook_height));
                    nativeAdMedia.setLayoutParams(p);
                }

                // Binds click and impression tracking to the whole ad row.
                mFacebookNativeAd.registerViewForInteraction(layout);
            }
            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d("onAdClicked");
            }
        });
        // Loading is asynchronous; the outcome reaches the listener above.
        mFacebookNativeAd.loadAd();
    }


    /**
     * Runs after every fetch, first page or later, and redraws the list state from mVideoList and
     * the page counters.
     */
    private void setListView() {
		Log.i("hsw_chk", "setlistview video");
        // Cleared before the activity check, so a fetch that lands after the fragment has left its
        // activity still lets onScroll ask for more.
        mIsMoreStart = false;
        if (getActivity() != null) {

            // mSearchVideoData is set only by a first-page answer, so the count is reported once a
            // search has one.
            if (mOnEventListener != null && mSearchVideoData != null)
                mOnEventListener.onUpdateSearchItemCnt(mSearchVideoData.getTotalCount());
			// The header count test stops the ad header from being added twice when setListView
			// runs for each page.
			if (mFacebookADOnLoad.equals("load") && mListView.getHeaderViewsCount() == 0)
				mListView.addHeaderView(mFacebookAdHeader);

			// On the last page, or with a total of 0 when the first fetch failed, the "last"
			// footer is shown; otherwise it is removed.
			if (mVideoCurrentPage >= mVideoTotalPage) {
				mListView.addFooterView(mFooterLast);
				mFooterLast.setVisibility(View.VISIBLE);
			} else {
				mListView.removeFooterView(mFooterLast);
				mFooterLast.setVisibility(View.GONE);
			}

			mLoadingProgressBar.setVisibility(View.GONE);

			// An empty result shows the empty layout in place of the list.
			if (mVideoList != null && mVideoList.size() > 0) {
				mEmptyLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				// The adapter is built only on the first non-empty result of a search; on later
				// pages this branch only hides the "more" footer.
				if (PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")) {
                    if (mTab_ListTypeVideoListAdapter == null) {
                        mTab_ListTypeVideoListAdapter = new Tab_ListTypeAdapter(getActivity(), R.layout.tab_listtype_large_row, mVideoList);
                        mTab_ListTypeVideoListAdapter.setShowChName(true);
                        mListView.setAdapter(mTab_ListTypeVideoListAdapter);
                    }else mFooterMore.setVisibility(View.GONE);
                } else {
                    if (mListTypeVideoListAdapter == null) {
                        mListTypeVideoListAdapter = new ListTypeVideoAdapter(getActivity(), R.layout.listtype_row_video, mVideoList);
                        mListTypeVideoListAdapter.setShowChName(true);
                        mListView.setAdapter(mListTypeVideoListAdapter);
                    }else mFooterMore.setVisibility(View.GONE);
                }

                // The tablet adapter takes priority when it exists; the listener is set again on
                // every call, with the same behaviour each time.
                if (mTab_ListTypeVideoListAdapter != null) {
                    mTab_ListTypeVideoListAdapter.setListItemClickListener(new Tab_ListTypeAdapter.ListItemClickListener() {
                        @Override
                        public void onThumbClick(int pos) {

                            // The bound check guards against a position past the rows held, for
                            // example after onUpdate has cleared the list.
                            if (mVideoList != null && mVideoList.size() > pos) {
                                ((SearchActivity2)getActivity()).showVideoViewActivity_CastChk(getActivity(), mVideoList.get(pos),
                                        0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof,  PandoraPlusApplication.LOG_INFLOW_TYPE.cf001);
                            }
                        }

                        @Override
                        public void onChannelClick(int pos) {

                        }

                        @Override
                        public void onItemDeleteClick(int pos)  {
                        }

                        @Override
                        public void onPlaylistAddClick(int pos) {

                            // Adding to a playlist goes through PlayListAdd_folder_chk, which
                            // sends guests to login first.
                            if (mVideoList != null && mVideoList.size() > pos) {
                                PlayListAdd_folder_chk(pos);
                            }
                        }
                    });
                } else if (mListTypeVideoListAdapter != null) {
                    mListTypeVideoListAdapter.setListItemClickListener(new ListTypeVideoAdapter.ListItemClickListener() {
                        @Override
                        public void onThumbClick(int pos) {

                            if (mVideoList != null && mVideoList.size() > pos) {
                                ((SearchActivity2)getActivity()).showVideoViewActivity_CastChk(getActivity(), mVideoList.get(pos),
                                        0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof, PandoraPlusApplication.LOG_INFLOW_TYPE.cf001);
                            }
                        }

                        @Override
                        public void onItemDeleteClick(int pos) {
                        }

                        @Override
                        public void onPlaylistAddClick(int pos) {

                            if (mVideoList != null && mVideoList.size() > pos) {
                                PlayListAdd_folder_chk(pos);
                            }
                        }

                        @Override
                        public void onPackageNameClick(int pos) {
                        }
                    });
                }
            } else {
                // Hides the list as well, so stale footers and the ad header are not shown next to
                // the empty message.
                mEmptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The entry point from SearchActivity2; the fragment registers it in onCreate.
     */
    private SearchActivity2.OnUpdateListener mOnUpdateListener = new SearchActivity2.OnUpdateListener() {

        @Override
        public void onUpdate(String keyword) {

            // The old rows are cleared and the adapters notified before the new fetch, so the old
            // results do not stay visible while it runs.
            mSearchWord = keyword;
            mVideoList.clear();
            if(mListTypeVideoListAdapter !=null){
                mListTypeVideoListAdapter.notifyDataSetChanged();
            }
            if(mTab_ListTypeVideoListAdapter !=null){
                mTab_ListTypeVideoListAdapter.notifyDataSetChanged();
            }
            // The footers and the ad header come off the list; the next setListView puts back the
            // ones that the new result needs.
            mListView.removeFooterView(mFooterLast);
            if(mFacebookAdHeader != null){
                mListView.removeHeaderView(mFacebookAdHeader);
            }
            // With the total at 0 and mSearchVideoData null, the next fetch counts as a first
            // page, and onScroll cannot request more until it lands.
            mVideoTotalPage = 0;
            mVideoCurrentPage = 1;
            mSearchVideoData =null;
            // Dropping both adapters makes setListView build a fresh one and attach it to the list
            // again.
            mListTypeVideoListAdapter =null;
            mTab_ListTypeVideoListAdapter =null;

            if(mEmptyLayout !=null){
                mEmptyLayout.setVisibility(View.GONE);
            }
            if(mFooterMore !=null){
                mFooterMore.setVisibility(View.GONE);
            }
            if(mFooterLast != null){
                mListView.removeFooterView(mFooterLast);
            }
            // -1 reports the count as unknown while the new search runs.
            if (mOnEventListener != null)
                mOnEventListener.onUpdateSearchItemCnt(-1);
            mLoadingProgressBar.setVisibility(View.VISIBLE);

            // Starts a new task, which replaces mSearchTask, so a page still coming back from the
            // old keyword is dropped.
            getVideoList();
            ((SearchActivity2)getActivity()).SendPageViewLog("search");
        }

        @Override
        public void onUpdateFacebookAD() {
            CheckFacebookAD();
        }

        // Reports the count again on request, or -1 when no first page has arrived.
        @Override
        public void onUpdateItemCnt() {
            if (mSearchVideoData != null) {
                if (mOnEventListener != null)
                    mOnEventListener.onUpdateSearchItemCnt(mSearchVideoData.getTotalCount());
            } else {
                if (mOnEventListener != null)
                    mOnEventListener.onUpdateSearchItemCnt(-1);
            }
        }
    };

    private void showToastMsgUpdate(String msg) {

        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Guests are sent to the login screen; signed-in users choose a playlist folder in a dialog.
     */
    private void PlayListAdd_folder_chk(int pos) {

        // The "login" extra and the push-in and zoom-out transition open the login screen for a
        // guest.
        if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("login", true);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);

        } else {

            // Checks pos again, since the list may have changed after the row was tapped.
            if (mVideoList == null || mVideoList.size() <= pos) {
                showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
                return;
            }
            // The ids are read now, so a later change to the list does not change what the chosen
            // folder receives.
            final String prgId = mVideoList.get(pos).getPrgId();
            final String chuserid = mVideoList.get(pos).getUserId();
            // The dialog is built once and reused; the click listener is replaced on each call to
            // carry the new ids.
            if (mPlayFolderListDialog == null) {
                mPlayFolderListDialog = new PlayFolderListDialog(getActivity());
            }

            mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The folder id comes from the tapped row's view tag.
                    addPlaylist(prgId, view.getTag().toString(), chuserid);
                    mPlayFolderListDialog.dismiss();
                }
            });

            mPlayFolderListDialog.show();
        }
    }


    /**
     * Sends the add request in the background and reports the outcome in a toast.
     */
    private void addPlaylist(final String prgId, final String folderid, final String chuserid) {

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            // Stays 0 if the request throws a JSONException, which leads to the error toast.
            int result;

            @Override
            protected String doInBackground(String... params) {

                String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

                try {
                    RequestPlaylistVdieoAdd RequestPlaylistVdieoAdd = new RequestPlaylistVdieoAdd(getActivity());
                    result = RequestPlaylistVdieoAdd.addPlaylistVideo(userId, folderid, chuserid, prgId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A fragment left meanwhile has no context to show the outcome in.
                if (!isAdded()) return;

                // 901 shows the success message, 902 the already-added message, and any other
                // code, including the 0 left by a failure, the error message.
                if (this.result == 901) {

                    showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));

                } else if (this.result == 902){

                    showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
                } else {

                    showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
                }
            }
        };
        // Uses the default AsyncTask executor, unlike the search fetch, which uses the pool
        // executor.
        task.execute("");
    }
}
