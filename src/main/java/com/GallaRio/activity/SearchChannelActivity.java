/*
 * Searches the videos of one channel, whose id comes from the "chUserId" intent extra, and shows
 * the stored recent search words while the user types. A search started from the button, the Enter
 * or search key, or a recent word goes through mClickListener. It resets the paging state and
 * calls searchVideo, which fetches one page on a background task. onPostExecute either stores the
 * first result or appends a later page, then calls setVideoListView. That method builds the
 * adapter and a scroll listener, and the listener asks searchVideo for the next page as the user
 * nears the end. These steps share mVideoData, mVideoCurrentPage, mVideoTotalPage, mIsMoreStart
 * and mSearchTask.
 */
package com.GallaRio.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.ListTypeVideoAdapter;
import com.GallaRio.adapter.SearchRecentAdapter;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.db.RecentWordDBHelper;
import com.GallaRio.db.RecentWordItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestSearchVideo;
import com.GallaRio.tablet.Tab_ListTypeAdapter;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.HotFixRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.LandingAnimator;

import org.json.JSONException;

public class SearchChannelActivity extends BaseActivity {

    // Refreshes the recent word list after a delete animation
    private class RemoveHandler implements Handler.Callback {
        /**
         * Runs 300 ms after a delete so the removal animation can play first. It then rereads the
         * words from the database and either hands them to the adapter or, when none are left,
         * swaps the list for the empty label and hides the delete-all button. Returning false also
         * lets the Handler's own handleMessage run, which does nothing for a plain Handler.
         */
        @Override
        public boolean handleMessage(Message msg) {
            ArrayList<RecentWordItem> recentList = mDbHelper.getRecentWordList();
            if (recentList.size() > 0) {
                mRecentAdapter.setListData(mDbHelper.getRecentWordList());
                mRecentAdapter.notifyDataSetChanged();
            } else {
                mRecentListView.setVisibility(View.GONE);
                mRecentEmpty.setVisibility(View.VISIBLE);
                mRecentAllDelBtn.setVisibility(View.GONE);
            }
            return false;
        }
    }

    private Button mSearchBtn;
    private EditText mSearchEditText;
    private Button   mDeleteBtn;
    
    private RecentWordDBHelper mDbHelper;
    private SearchRecentAdapter mRecentAdapter;

    private LinearLayout mSearchResultLayout;
    private TextView mSearchResultCnt;
    private ListView mListView;
    private LinearLayout mEmptyLayout;
    private FooterMoreView mFooterMore;

    /**
     * One-based number of the next page to request. It is reset to 1 for each new search and
     * raised by the scroll listener.
     */
    private int mVideoCurrentPage = 1;
    /**
     * Total page count from the first result of a search. It stays 0 until a first page arrives,
     * and a null result leaves it unchanged.
     */
    private int mVideoTotalPage = 0;

    private ListTypeVideoAdapter       mVideoListAdapter;
    private Tab_ListTypeAdapter        mTab_VideoListAdapter;
    private SearchVideoData            mVideoData;

    /**
     * Set once the scroll listener has started a next-page load and cleared in onPostExecute.
     * While it is set, further scroll events start no overlapping requests.
     */
    private boolean mIsMoreStart = false;
    private Loading mLoading_search;

    // The latest search task; results of any older task are ignored.
    private AsyncTask<String, String, String> mSearchTask;

    private LinearLayout mRecentLayout;
    private Button mRecentAllDelBtn;
    private TextView mRecentEmpty;
    private HotFixRecyclerView mRecentListView;

    /**
     * Channel id passed to every search request; it is null when the intent carries no such extra.
     */
    private String mChUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets follow the device orientation, while other screen types are held in portrait.
        if ( PandoraPlusApplication.getScreenType(this).equals("Tablet") ) 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_search_channel);

        mDbHelper = RecentWordDBHelper.getInstance(this);
        mLoading_search = new Loading(this);

        mChUserId = getIntent().getStringExtra("chUserId");

        initLayouts();

        // The footer is attached here, before setVideoListView sets any adapter. It is shown only
        // while a further page is loading.
        mFooterMore = new FooterMoreView(this);
        mFooterMore.setVisibility(View.GONE);
        mListView.addFooterView(mFooterMore);

        // Shows the recent-words area at start, or its empty label when the database holds no
        // words.
        setRecentListView();

        InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        mgr.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED); 

        // Search page view log
        SendPV_Log( "search" );
    }

    /**
     * Binds the views and routes every click through mClickListener, which tells the buttons apart
     * by view identity.
     */
    private void initLayouts() {
        mSearchBtn     = (Button)findViewById(R.id.search_search_btn);
        mSearchEditText = (EditText)findViewById(R.id.search_edittext);
        mDeleteBtn     = (Button)findViewById(R.id.search_delete_btn);
        
        mSearchResultLayout   = (LinearLayout)findViewById(R.id.search_result_layout);
        mSearchResultCnt      = (TextView)findViewById(R.id.search_result_text);
        mListView             = (ListView)findViewById(R.id.search_result_listview);
        mEmptyLayout          = (LinearLayout)findViewById(R.id.search_result_empty_layout);

        mRecentLayout      = (LinearLayout)findViewById(R.id.search_recent_layout);
        mRecentAllDelBtn = (Button)findViewById(R.id.search_recent_alldel);
        mRecentListView  = (HotFixRecyclerView)findViewById(R.id.search_recent_listview);
        mRecentEmpty     = (TextView)findViewById(R.id.search_recent_empty);

        mRecentLayout.setOnClickListener(mClickListener);
        mSearchBtn.setOnClickListener(mClickListener);
        mDeleteBtn.setOnClickListener(mClickListener);

        mRecentAllDelBtn.setOnClickListener(mClickListener);

        mSearchEditText.setOnKeyListener(new View.OnKeyListener(){ 
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter or the search key starts a search, so one press
                // triggers it once. Returning true consumes that event, and all other keys pass
                // through.
                if (( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    mClickListener.onClick(mSearchBtn);
                    return true;
                }
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // setText calls this watcher synchronously as well, so programmatic changes also
                // toggle these views. Non-empty text swaps the search button for the delete button
                // and rebuilds the recent list, while empty text hides the recent area.
                if (s.length() > 0 ) {
                    mSearchBtn.setVisibility(View.GONE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mRecentLayout.setVisibility(View.VISIBLE);
                    setRecentListView();
                } else {
                    mSearchBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.GONE);
                    mRecentLayout.setVisibility(View.GONE);
                }
            } 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
            } 
            @Override
            public void afterTextChanged(Editable s) { 
            } 
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while the activity is in the foreground, and onPause clears
        // the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    }

    /**
     * Always shows the recent area, then either fills the list or shows the empty label. On each
     * call with stored words it creates a new layout manager, animator and adapter, so it can be
     * called again after any database change.
     */
    private void setRecentListView () {
        ArrayList<RecentWordItem> itemList = mDbHelper.getRecentWordList();
        
        mRecentLayout.setVisibility(View.VISIBLE);
        
        if ( itemList.size() > 0 ) {
            mRecentListView.setVisibility(View.VISIBLE);
            mRecentEmpty.setVisibility(View.GONE);
            mRecentAllDelBtn.setVisibility(View.VISIBLE);
            
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecentListView.setLayoutManager(linearLayoutManager);
            mRecentListView.setItemAnimator((new LandingAnimator()));
            
            mRecentAdapter = new SearchRecentAdapter(this, itemList);
            mRecentAdapter.setChannelSearch(true);
            mRecentListView.setAdapter(mRecentAdapter);
            mRecentAdapter.setOnRecentListClickListener(new SearchRecentAdapter.OnRecentListClickListener() {
                
                @Override
                public void onWordClick(final String textWord) {
                    // setText runs the text watcher first, which makes the recent area visible.
                    // The onClick that follows then hides it and shows the results, so these two
                    // steps must stay in this order.
                    mSearchEditText.setText(textWord);
                    mClickListener.onClick(mSearchBtn);
                    
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", textWord);
                }
                
                @Override
                public void onDelClick(final int position, final String delWord) {
                    // The word is removed from the database before the removal is animated. The
                    // delayed RemoveHandler then reloads the real list, or shows the empty state
                    // when nothing is left.
                    mDbHelper.delete(delWord);
                    mRecentAdapter.notifyItemRemoved(position);
                    
                    new Handler(new RemoveHandler()).sendEmptyMessageDelayed(0,300);
                }
            });
        } else {
            mRecentListView.setVisibility(View.GONE);
            mRecentEmpty.setVisibility(View.VISIBLE);
            mRecentAllDelBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the loading dialog only for page 1, because later pages use the list footer. The
     * searchText is sent as given, and isRefresh is not read.
     */
    private void searchVideo (final String searchText, final boolean isRefresh) {
        if (mVideoCurrentPage == 1)
            mLoading_search.show();

        // Read on the UI thread; the background work uses only these copies.
        final int page = mVideoCurrentPage;
        // These values are read on the UI thread. Example: after a first result with 3 total
        // pages, the scroll listener sets the page to 2, so inRange is true and baseData is the
        // current data, and page 2 is fetched for appending.
        final boolean inRange = mVideoCurrentPage <= mVideoTotalPage;
        final SearchVideoData baseData = mVideoData;

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){
            private SearchVideoData fetched;

            @Override
            protected String doInBackground(String... params) {
                // The user id is looked up in the background on every request.
                String userId = LoginDataManager.getInstance().getLoginData(SearchChannelActivity.this).getUserId();
                try {
                    // No data yet means a new search: fetch the page, 20 rows per page. Otherwise
                    // the next page is fetched while it is within the total; onPostExecute keeps
                    // the total page count or appends the rows to the existing list.
                    if(baseData == null) {
                        fetched = new RequestSearchVideo(SearchChannelActivity.this).search(searchText, userId, page, 20, mChUserId);
                    } else if (inRange) {
                        fetched = new RequestSearchVideo(SearchChannelActivity.this).search(searchText, userId, page, 20, mChUserId);
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
            
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A newer search replaces mSearchTask, so the result of an older task is dropped
                // here. That older task also leaves the loading dialog to the newer one.
                if (this != mSearchTask)
                    return;
                mLoading_search.dismiss();
                // Cleared so that the scroll listener may request the next page.
                mIsMoreStart = false;

                // For a new search the fetched data replaces the old data, even when it is null,
                // and the total page count comes from it.
                if (baseData == null) {
                    mVideoData = fetched;
                    if (mVideoData != null)
                        mVideoTotalPage = mVideoData.getTotalPage();
                } else if (fetched != null && fetched.getVideoList() != null) {
                    // A page is appended only if mVideoData is still the object this request was
                    // based on. A page from a search that has since been reset or replaced is
                    // never mixed into the new list.
                    if (mVideoData == baseData && mVideoData.getVideoList() != null)
                        mVideoData.getVideoList().addAll(fetched.getVideoList());
                }

                setVideoListView();

                // The keyboard is hidden once results are shown.
                InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
                mgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }
        };
        
        // mSearchTask is set before execute, so the identity check in onPostExecute matches this
        // task.
        mSearchTask = task;
        task.execute("");
    }

    /**
     * Uses the tablet adapter on tablets and the phone adapter elsewhere. The adapter is created
     * only when the click listener has set it to null for a new search. Later calls, after a page
     * has been appended, hide the footer and notify the existing adapter.
     */
    private void setVideoListView() {
        if ( mVideoData != null && mVideoData.getVideoList() != null ) {
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if ( PandoraPlusApplication.getScreenType(this).equals("Tablet") ) {
                if ( mTab_VideoListAdapter == null ) {
                    mTab_VideoListAdapter = new Tab_ListTypeAdapter(this, R.layout.tab_listtype_large_row, mVideoData.getVideoList());
                    mTab_VideoListAdapter.setDarkMode(true);
                    mTab_VideoListAdapter.setShowChName(false);
                    mListView.setAdapter(mTab_VideoListAdapter);
                }else{
                    mFooterMore.setVisibility(View.GONE);
                    mTab_VideoListAdapter.notifyDataSetChanged();
                }
            } else {
                if ( mVideoListAdapter == null ) {
                    mVideoListAdapter = new ListTypeVideoAdapter(SearchChannelActivity.this, R.layout.listtype_row_video, mVideoData.getVideoList());
                    mVideoListAdapter.setDarkMode(true);
                    mVideoListAdapter.setShowChName(false);
                    mListView.setAdapter(mVideoListAdapter);
                }else{
                    mFooterMore.setVisibility(View.GONE);
                    mVideoListAdapter.notifyDataSetChanged();
                }
            }

            // The count comes from the result data, not from the number of rows loaded so far.
            String searchCntStr = String.format(getResources().getString(R.string.channel_view_search_result), mVideoData.getTotalCount());
            
            if(Utils.getCountry().equals("kr")){
                // For the kr country, fixed offsets colour the text from index 9 and bold it from
                // index 5, both ending one character before the end. These offsets depend on the
                // layout of the localized resource string.
                SpannableString tc = new SpannableString(searchCntStr);
                tc.setSpan(new ForegroundColorSpan(Color.WHITE), 9, searchCntStr.length()-1, 
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc.setSpan(new StyleSpan(Typeface.BOLD), 5, searchCntStr.length()-1, 
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearchResultCnt.setText(tc);
            } else {
                mSearchResultCnt.setText(searchCntStr);
            }

            // Installed again on each redraw. It fires when the first visible row is within the
            // last 15 loaded rows. Example: with 20 rows, 20 - 15 = 5 < 6, so firstVisibleItem 6
            // triggers a load.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if ( mVideoData != null && mVideoData.getVideoList() != null && mVideoData.getVideoList().size() > 0 && (mVideoData.getVideoList().size()-15) < firstVisibleItem) {

                        if (mVideoCurrentPage <= mVideoTotalPage) {
                            if (!mIsMoreStart) {
                                // The page is raised before the bounds check. Example: with 3
                                // total pages and the page at 3, it becomes 4 and the footer is
                                // hidden without setting mIsMoreStart. From then on the outer
                                // check (4 <= 3) blocks any further loads.
                                mVideoCurrentPage++;
                                
                                if (mVideoCurrentPage <= mVideoTotalPage) {
                                    LogUtil.d("mChannelListPage = " + mVideoCurrentPage);
                                    mFooterMore.setVisibility(View.VISIBLE);
                                    searchVideo(mSearchEditText.getText().toString(), true);
                                } else {
                                    mFooterMore.setVisibility(View.GONE);
                                    return;
                                }
                            }
                            // Reached after a request has started, and also when one is already
                            // running. onPostExecute clears it.
                            mIsMoreStart = true;
                        }
                    }
                }
            });

            // Only one of the two adapters exists, depending on the screen type. Each click
            // position indexes mVideoData's list, which opens the video or adds it to a playlist.
            if(mTab_VideoListAdapter != null){
                mTab_VideoListAdapter.setListItemClickListener(
                        new Tab_ListTypeAdapter.ListItemClickListener() {
                    public void onThumbClick(int position) {
                        showVideoViewActivity_CastChk(SearchChannelActivity.this, mVideoData.getVideoList().get(position), 0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.search, PandoraPlusApplication.LOG_INFLOW_TYPE.sc002 );
                    }
                    
                    public void onItemDeleteClick(int position) {
                    	// To do nothing.
                    }
                    
                    public void onPlaylistAddClick(int position) {
                        PlayListAdd_folder_chk(SearchChannelActivity.this, mVideoData.getVideoList().get(position));
                    }

					@Override
					public void onChannelClick(int position) {
					}
                });
            } else if(mVideoListAdapter != null){
                mVideoListAdapter.setListItemClickListener(
                        new ListTypeVideoAdapter.ListItemClickListener() {
                    public void onThumbClick(int position) {
                        showVideoViewActivity_CastChk(SearchChannelActivity.this, mVideoData.getVideoList().get(position), 0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.search, PandoraPlusApplication.LOG_INFLOW_TYPE.sc002 );
                    }

                    public void onItemDeleteClick(int position) {
                    	// To do nothing.
                    }

                    public void onPlaylistAddClick(int position) {
                        PlayListAdd_folder_chk(SearchChannelActivity.this, mVideoData.getVideoList().get(position));
                    }

					@Override
					public void onPackageNameClick(int position) {
					}
                });
            }
        }else{
            // With no data, a fixed "0" is formatted into the general search_result string. For kr
            // or jp the text from index 5 is coloured black and made bold.
            String searchCntStr = String.format(getResources().getString(R.string.search_result), "0");
            
            if(Utils.getCountry().equals("kr") || Utils.getCountry().equals("jp")){
                SpannableString tc = new SpannableString(searchCntStr);
                tc.setSpan(new ForegroundColorSpan(Color.BLACK), 5, searchCntStr.length()-1, 
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tc.setSpan(new StyleSpan(Typeface.BOLD), 5, searchCntStr.length()-1, 
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearchResultCnt.setText(tc);
            } else mSearchResultCnt.setText(searchCntStr);
            
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    //리스너 추가
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSearchBtn) {
                if(mSearchEditText.getText().toString().length() > 0) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mSearchBtn.setVisibility(View.GONE);

                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    mRecentLayout.setVisibility(View.GONE);

                    // These resets must come before searchVideo. That method copies mVideoData and
                    // the page number, so null data and page 1 make it take the new-search branch
                    // and make setVideoListView build a fresh adapter.
                    mVideoData = null;
                    mVideoListAdapter = null;
                    mTab_VideoListAdapter = null;

                    mVideoCurrentPage = 1;
                    searchVideo(mSearchEditText.getText().toString(), false);
                    
                    //최근 검색어 추가
                    RecentWordItem item = new RecentWordItem();
                    item.setDate(System.currentTimeMillis());
                    item.setSearchWord(mSearchEditText.getText().toString());
                    mDbHelper.insert(item);

                } else showToast(getString(R.string.search_hint));
            } else if( v == mDeleteBtn){
                mDeleteBtn.setVisibility(View.GONE);
                mSearchBtn.setVisibility(View.VISIBLE);

                mSearchResultLayout.setVisibility(View.GONE);
                mRecentLayout.setVisibility(View.VISIBLE);

                // Drops the current results so that the next search starts fresh.
                mVideoData = null;
                mVideoListAdapter = null;
                mVideoCurrentPage = 1;

                
                // This runs the text watcher with empty text. The watcher hides the recent area
                // shown just above and restores the search button.
                mSearchEditText.setText("");
                InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
                mgr.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
                
            } else if ( v == mRecentAllDelBtn ) {
                // Clears every stored word and switches the recent area to its empty state
                // directly, without reloading from the database.
                mDbHelper.clear();
                mRecentListView.setVisibility(View.GONE);
                mRecentEmpty.setVisibility(View.VISIBLE);
                mRecentAllDelBtn.setVisibility(View.GONE);
                
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The same leave animation is used for both the entering and the exiting window.
        overridePendingTransition(R.anim.animation_leave,R.anim.animation_leave);
    }
}
