/*
 * Shows the signed-in user's recently watched videos as a paged grid, with pull-to-refresh,
 * loading more on scroll, and an edit mode for deleting entries. onCreate binds the views and
 * starts the first fetch. getChannelList_Recent then either loads page 1 into mChannelData or
 * fetches a later page, which its onPostExecute appends before calling setListView to build or
 * refresh the adapter and switch the empty-state views. The scroll listener advances the page
 * counter and uses mIsMoreStart so that only one fetch runs at a time. Single deletes change the
 * local list first and then tell the server, while delete-all clears the list only after the
 * server reports success.
 */
package com.GallaRio.tablet;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.BaseActivity;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestRecentDelete;
import com.GallaRio.network.RequestRecentVideoList_new;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import org.json.JSONException;

public class Tab_RecentVideoActivity extends BaseActivity {

    private Animation mFadeOut;
    /**
     * Page to request next; starts at 1, is raised by the scroll listener, lowered again after a
     * failed load-more, and reset to 1 on refresh.
     */
    private int mChannelListPage_Recent = 1;
    /**
     * Total page count taken from the first response; it is lowered to the current page when a
     * later page comes back empty, which stops further load-more requests.
     */
    private int mChannelListTotalPage_Recent = 0;
    /**
     * Written on the background thread and read on the UI thread; null means the next fetch takes
     * the page-1 branch rather than appending.
     */
    private ChannelData mChannelData;

    private RelativeLayout mGridViewLayout;
    private GridView mGridView;
    private RelativeLayout mGridViewfoter;

    private Button mBackBtn;
    private TextView mTitleText;
    private LinearLayout mbackground_msg_layout;
    private TextView mbackground_txt;

    private Tab_BoardTypeAdapter mAdapter;
    private TextView mdelall;
    private TextView mdelmenu;

    private boolean mDeleMode = false;
    private SwipeRefreshLayout mLayout;
    /**
     * Busy flag for fetching; set before each task runs and by the scroll trigger, and cleared in
     * onPostExecute and setListView.
     */
    private boolean mIsMoreStart = false;
    private Loading mLoading;

    /**
     * Reset to false on every pull-to-refresh.
     */
    public boolean mActivityStartplayChk = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView( R.layout.tab_activity_recent_video );

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);

        mLoading = new Loading(this);

        // Views must be bound before the fetch starts, because its onPostExecute touches mLayout,
        // the grid and the footer.
        initLayouts();
        mLoading.show();
        getChannelList_Recent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchPushMessage(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initLayouts(){
        mLayout = (SwipeRefreshLayout)findViewById(R.id.recentvideo_layout);

        mBackBtn = (Button)findViewById(R.id.recentvideo_back);
        mTitleText = (TextView)findViewById(R.id.recentvideo_title);
        mGridViewLayout = (RelativeLayout) findViewById(R.id.recentvideo_gridview_layout);
        mGridView = (GridView) findViewById(R.id.recentvideo_gridview);
        // Four times the default friction makes flings in the grid travel a shorter distance.
        mGridView.setFriction(ViewConfiguration.getScrollFriction() * 4.0f);

        mGridViewfoter = (RelativeLayout)findViewById(R.id.recentvideo_gridview_foter);

        mbackground_msg_layout = (LinearLayout)findViewById(R.id.recentvideo_list_background_msg_layout);
        mbackground_msg_layout.setVisibility(View.GONE);
        mbackground_txt = (TextView) findViewById(R.id.recentvideo_background_txt);
        mdelall = (TextView) findViewById(R.id.recentvideo_delall);
        mdelall.setVisibility(View.GONE);
        mdelmenu = (TextView) findViewById(R.id.recentvideo_delmenu);

        mBackBtn.setOnClickListener(onClickListener);
        mTitleText.setOnClickListener(onClickListener);
        mdelall.setOnClickListener(onClickListener);
        mdelmenu.setOnClickListener(onClickListener);
        mGridView.setOnScrollListener( mScrollListener );
        mGridViewfoter.setVisibility(View.GONE);

        // Places the refresh spinner 80dp down from the top rather than at its default position.
        mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 80.0f));
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing both data and adapter makes the next fetch take the page-1 branch and
                // makes setListView create a fresh adapter for the new list.
                mChannelData = null;
                mAdapter = null;
                mActivityStartplayChk = false;
                mChannelListPage_Recent = 1;
                // Leaves edit mode first so that the rebuilt grid is not shown with delete
                // controls.
                HideDeleteMode();
                getChannelList_Recent();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

        }

        // Columns are chosen by comparing the current pixel sizes, not from newConfig.orientation;
        // for example 1280x800 counts as "land" and gets 5 columns, and 800x1280 gets 3.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        String state = width > height ? "land" : "port";

        if (state.equals("port")) {
            mGridView.setNumColumns(3);
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }else{
            mGridView.setNumColumns(5);
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In edit mode Back only leaves edit mode and returns false; otherwise control
                // falls through to default and the normal back handling runs.
                if(mDeleMode){
                    HideDeleteMode();
                    break;
                }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Returns the header to its normal state by hiding the delete-all control, restoring the edit
     * label, and showing the back button and title again.
     */
    private void HideDeleteMode() {
        mDeleMode = false;
        mdelall.setVisibility(View.GONE);
        mdelmenu.setText(getResources().getString(R.string.setting_videobox_edit));
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);

        if (mAdapter != null) {
            mAdapter.setDeleteMode(mDeleMode, false);
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back button and the title text both close the screen.
                case R.id.recentvideo_back:
                case R.id.recentvideo_title:
                    finish();
                    break;
                case R.id.recentvideo_delall:
                    ShowDelAllChkDialog();
                    break;

                case R.id.recentvideo_delmenu:
                    // The edit menu toggles edit mode: entering it hides the back button and
                    // title, shows delete-all and turns the menu label into cancel.
                    if (mDeleMode == false) {
                        mDeleMode = true;
                        mBackBtn.setVisibility(View.GONE);
                        mTitleText.setVisibility(View.GONE);
                        mdelall.setVisibility(View.VISIBLE);
                        mdelmenu.setText(getResources().getString(R.string.common_cancel));
                        if (mAdapter != null) {
                            mAdapter.setDeleteMode(mDeleMode, false);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        HideDeleteMode();
                    }
                    break;
            }
        }
    };

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged( AbsListView view, int scrollState )
        {
        }

        @Override
        public void onScroll( AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount )
        {
            // Pull-to-refresh only when the grid is scrolled to the very top
            boolean enable = false;
            // Pull-to-refresh is enabled only while the first row is at position 0 and its top
            // edge sits exactly at the top of the grid.
            if (mGridView != null && mGridView.getChildCount() > 0) {
                boolean firstItemVisible = mGridView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mGridView.getChildAt(0).getTop() == 0;

                if (firstItemVisible && topOfFirstItemVisible) {
                    enable = true;
                } else {
                    enable = false;
                }
            }
            mLayout.setEnabled(enable);

            if(mChannelData != null && mChannelData.getChannelList().size()> 0){
                // Load-more starts once the first visible position passes the list size minus 16.
                // For example, with 40 items loaded and page 2 of 5, the threshold is 24, so when
                // firstVisibleItem reaches 25 the page becomes 3 and a fetch begins.
                int excludeMoreCount = mChannelData.getChannelList().size() - 16;
                if(excludeMoreCount < firstVisibleItem
                        && mChannelListPage_Recent < mChannelListTotalPage_Recent){
                    // Without this guard, every scroll event past the threshold would raise the
                    // page again while a request is still running.
                    if(mIsMoreStart == false)
                    {
                        mChannelListPage_Recent++;
                        // When the incremented page passes the total page count, the footer is
                        // hidden and no request is made from here.
                        if(mChannelListPage_Recent > mChannelListTotalPage_Recent)
                        {
                            mGridView.setPadding(0, 0, 0, 0);
                            mGridViewfoter.setVisibility(View.GONE);
                            return;
                        }
                        LogUtil.d("mChannelListPage = "+mChannelListPage_Recent);
                        // The 50px bottom padding leaves room for the loading footer under the
                        // last row.
                        mGridView.setPadding(0,0,0,50);
                        mGridViewfoter.setVisibility(View.VISIBLE);
                        // A fetch is started only once the adapter exists, that is, after the
                        // first load has been shown.
                        if(mAdapter != null){
                            getChannelList_Recent();
                        }
                    }
                    // Marks the screen busy even when no fetch was started here, so repeated
                    // scroll callbacks do nothing until a task finishes.
                    mIsMoreStart = true;
                }
            }
        }
    };

    private void getChannelList_Recent() {
        AsyncTask<String, String, String> loginTask = new AsyncTask<String, String, String>() {
            // Per-task results: the fetched extra page, and whether a load-more attempt failed.
            ChannelData mMoreData;
            boolean mMoreFailed;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... param)
            {
                String userId = LoginDataManager.getInstance().getLoginData( Tab_RecentVideoActivity.this ).getUserId();
                try {
                    // With no data yet, page 1 is fetched and its total page count recorded;
                    // otherwise the page in mChannelListPage_Recent is fetched.
                    if(mChannelData == null)
                    {
                        mChannelData = new RequestRecentVideoList_new(Tab_RecentVideoActivity.this).getRecentList(userId, 1);
                        if(mChannelData != null)
                        {
                            mChannelListTotalPage_Recent = mChannelData.getTotalPage();
                        }
                    }
                    else
                    {
                        if(mChannelListPage_Recent <= mChannelListTotalPage_Recent)
                        {
                            ChannelData nChannel_Data = new RequestRecentVideoList_new(Tab_RecentVideoActivity.this).getRecentList(userId, mChannelListPage_Recent);

                            if(nChannel_Data != null && mChannelData != null && mChannelData.getChannelList() != null)
                            {
                                // An empty page caps the total at the current page, so the scroll
                                // listener's page-below-total check stops further requests.
                                if(nChannel_Data.getChannelList().size() == 0){
                                    mChannelListTotalPage_Recent = mChannelListPage_Recent;
                                }else{
                                    // The new page is held here and appended in onPostExecute, so
                                    // the list shown by the grid is only changed on the UI thread.
                                    mMoreData = nChannel_Data;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure counts as a failed load-more only when a list already
                    // exists; a failed first load leaves mChannelData null instead.
                    mMoreFailed = mChannelData != null;
                }
                return null;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute( String result )
            {
                super.onPostExecute( result );
                mIsMoreStart = false;
                mLoading.dismiss();
                // Rolling the page back lets the next scroll retry the same page; for example, a
                // failed page 3 returns the counter to 2, and the next trigger asks for page 3
                // again.
                if( mMoreFailed && mChannelListPage_Recent > 1 )
                    mChannelListPage_Recent--;
                if( mMoreData != null && mChannelData != null && mChannelData.getChannelList() != null )
                    mChannelData.getChannelList().addAll(mMoreData.getChannelList());
                // A null result here means even the first page failed, so the spinner is stopped
                // and a no-list message is shown.
                if( mChannelData != null )
                {
                    setListView("update");
                }
                else
                {
                    mLayout.setRefreshing(false);
                    showToastMsgUpdate( getString( R.string.main_no_channelList ) );
                }
            }
        };
        // Set before execute so the scroll listener cannot start a second fetch while this one is
        // pending.
        mIsMoreStart = true;
        loginTask.execute("");
    }

    /**
     * Called with "update" after a fetch and "del" after a local removal; both trigger a
     * data-change notification.
     */
    private void setListView(String Type)
    {
        if( mChannelData != null )
        {
            mGridView.setVisibility(View.VISIBLE);
            int mRowCnt = 5;

            // Column count comes from the system Resources configuration; mRowCnt keeps the column
            // count used for thumbnail sizing, defaulting to 5 if the orientation is neither
            // value.
            Resources r = Resources.getSystem();
            if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mGridView.setNumColumns(3);
                mRowCnt = 3;
            }else if(r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                mGridView.setNumColumns(5);
                mRowCnt = 5;
            }

            if(mAdapter == null)
            {
                // The adapter gets mChannelData's list, and later appends, removals and clears act
                // on that same list before notifyDataSetChanged is called.
                mAdapter = new Tab_BoardTypeAdapter(this, R.layout.tab_boardtype_row_item, mChannelData.getChannelList());
                mAdapter.setDeleteMode(false, false);
                mAdapter.setShowChName(true);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The thumbnail width is the screen width per column minus 12dp, and the height is
                // 16:9 using integer division; for example, 1200px over 3 columns gives 400, minus
                // 24px at density 2 gives 376, and (376/16)*9 = 23*9 = 207.
                int itemwidht = metrics.widthPixels / mRowCnt;
                int width = itemwidht - (int) Utils.dp2pixel(getResources(), 12.0f);
                int height = (width / 16) * 9;
                mAdapter.setThumbSize(width, height);

                mGridView.setAdapter( mAdapter );
            }
            else
            {
                // Reusing the adapter only re-applies the current edit mode and channel-name flag;
                // the list it shows is the one already passed in.
                mAdapter.setDeleteMode( mDeleMode, false );
                mAdapter.setShowChName(true);
                mGridView.setVisibility(View.VISIBLE);
            }
            // Each completed load hides the footer and removes the padding that the scroll
            // listener added.
            mGridViewfoter.setVisibility(View.GONE);
            mGridView.setPadding(0,0,0,0);

            // Both the "del" and "update" paths call notifyDataSetChanged here.
            if(Type.equals("del") || Type.equals("update"))
                mAdapter.notifyDataSetChanged();

            // If stopping the refresh spinner throws, the method returns here and skips the
            // empty-state switch and the click-listener setup below.
            try{
                mLayout.setRefreshing(false);
                mIsMoreStart = false;
            }catch (Exception ex){
                return;
            }

            mbackground_txt.setText(R.string.setting_videobox_recent_background_msg);
            // An empty list shows the background message and hides the grid and both delete
            // controls, so edit mode cannot be entered with nothing to delete.
            if(mChannelData.getChannelList().size() > 0){
                mbackground_msg_layout.setVisibility(View.GONE);
                mGridViewLayout.setVisibility(View.VISIBLE);

                mdelmenu.setVisibility(View.VISIBLE);
            }else
            {
                mbackground_msg_layout.setVisibility(View.VISIBLE);
                mGridViewLayout.setVisibility(View.GONE);
                mdelall.setVisibility(View.GONE);
                mdelmenu.setVisibility(View.GONE);
            }

           // The listener is set again on every call; its positions index directly into
           // mChannelData's current list.
           mAdapter.setListItemClickListener( new Tab_BoardTypeAdapter.ListItemClickListener()
           {
               @Override
               public void onThumbClick( int pos )
               {
                   if( mChannelData != null && mChannelData.getChannelList() != null )
                   {
                       showVideoViewActivity_CastChk( Tab_RecentVideoActivity.this, mChannelData.getChannelList().get( pos ), 0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof, PandoraPlusApplication.LOG_INFLOW_TYPE.cf001);
                   }
               }

               @Override
               public void onItemDeleteClick( int pos )
               {
                   DeleteVideoListItem( pos );
               }

               @Override
               public void onPlaylistAddClick( int pos )
               {
                   PlayListAdd_folder_chk( Tab_RecentVideoActivity.this, mChannelData.getChannelList().get( pos ) );
               }
           });
        }
        else
        {
            showToastMsgUpdate( getString( R.string.main_no_channelList ) );
        }
    }

    /**
     * Removes the item locally and redraws before the server call, so the grid changes at once and
     * the server result only chooses which message is shown.
     */
    private void DeleteVideoListItem( final int pos )
    {
        // The program id is read before the removal, because afterwards the position refers to a
        // different item.
        final String prgId = mChannelData.getChannelList().get( pos ).getPrgId();
        mChannelData.getChannelList().remove( pos );
        setListView("del");

        AsyncTask<String, String, String> loginTask = new AsyncTask<String, String, String>() {
            boolean result;

            @Override
            protected String doInBackground( String... param )
            {
                String userId = LoginDataManager.getInstance().getLoginData(Tab_RecentVideoActivity.this).getUserId();
                // The rId from the login data is sent with every '#' removed.
                String rid = LoginDataManager.getInstance().getLoginData(Tab_RecentVideoActivity.this).getrId().replace("#", "");

                try {
                    // If a JSONException is thrown, result stays false and the error message is
                    // shown.
                    result = new RequestRecentDelete(Tab_RecentVideoActivity.this).deleteSingle(userId, rid, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute( String result )
            {
                super.onPostExecute( result );
                if(this.result){
                    showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
                }else{
                    showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
                }
            }
        };
        loginTask.execute("");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Every finish, including from the back button or title, plays these exit animations.
        overridePendingTransition( R.anim.animation_leave, R.anim.push_right_out );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Empties the shared list when the screen is destroyed.
        if(mChannelData != null)
            mChannelData.getChannelList().clear();

        mAdapter = null;
    }

    /**
     * Asks for confirmation first; only ok goes on to delete everything, and cancel does nothing.
     */
    private void ShowDelAllChkDialog() {
        DefaultDialog overDataMessage = new DefaultDialog(Tab_RecentVideoActivity.this);
        overDataMessage.setMsg(getResources().getString(R.string.setting_videobox_delall_msg));
        overDataMessage.setListener(new DefaultDialog.DefaultSelCallback() {
            @Override
            public void ok() {
                DeleteAllVideoListItem();
            }
            @Override
            public void cancel() { }
        });
        overDataMessage.show();
    }


    private void DeleteAllVideoListItem() {
        //	폴더 비우기
        final String prgId = "0";

        AsyncTask<String, String, String> loginTask = new AsyncTask<String, String, String>() {
            boolean result;

            @Override
            protected String doInBackground( String... param )
            {
                String userId = LoginDataManager.getInstance().getLoginData(Tab_RecentVideoActivity.this).getUserId();
                String rid = LoginDataManager.getInstance().getLoginData(Tab_RecentVideoActivity.this).getrId().replace("#", "");

                try {
                    result = new RequestRecentDelete(Tab_RecentVideoActivity.this).deleteSingle(userId, rid, prgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute( String result )
            {
                super.onPostExecute( result );
                // The local list is cleared only after the server reports success, and setListView
                // then switches to the empty-state message.
                if(this.result){
                    showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
                    mChannelData.getChannelList().clear();
                    setListView("del");
                }else{
                    showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
                }
            }
        };
        loginTask.execute("");
    }
}
