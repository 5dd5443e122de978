/*
 * Shows a list of home channels with pull-to-refresh. Pages are loaded on a background task and
 * laid out 3 per row when the screen is taller than wide, 5 per row otherwise. onCreateView wires
 * the list, its header and footer, and the refresh listener, then initLayout starts the first load
 * through getHomeList. That task's onPostExecute merges the result into mChannelData and calls
 * setListView, which builds or refreshes the adapter and routes item clicks to a channel screen or
 * to the host activity. mChannelData, mChannelListPage and mChannelListTotalPage are shared by the
 * background and UI steps, and the host is cast to Tab_PandoraMainActivity on several paths.
 */
package com.GallaRio.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.new_RequestMain_Home;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import org.json.JSONException;

public class Tab_Tab1Fragment extends Fragment {

    /**
     * Argument key for a list position; onCreateView applies it once the list has first been laid
     * out.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    public static final String ARG_DATA = "data";
    private RelativeLayout mVideolist_Layout;
    private SwipeRefreshLayout mLayout;
    private ObservableListView mListView;

    private Tab_Tab1Adapter_5 mAdapter;
    private FooterLastView mFooterLast;
    private FooterMoreView mFooterMore;

    private boolean mIsMoreStart = false;

    /**
     * Items per row, 3 or 5. setListView also divides the screen width by it to size thumbnails.
     */
    private int mRowCnt = 3;

    private ChannelData mChannelData;
    /**
     * Zero-based page index sent with each request. It advances only after a successful load and
     * is reset to 0 by pull-to-refresh.
     */
    private int mChannelListPage = 0;
    /**
     * Total page count taken from the first response. A next-page request is made only while the
     * current page is below it.
     */
    private int mChannelListTotalPage = 0;
    /**
     * Static, so shared by all instances: it is the ChannelData object that already holds the
     * "facebook" entries. When the cached application data is reused, the identity check in
     * getHomeList stops those entries from being inserted a second time.
     */
    private static ChannelData mDecoratedChannelData;


    /**
     * Puts the position in the arguments rather than a field, so the fragment framework restores
     * it when it recreates the fragment.
     */
    public static Fragment newInstance(final int initialPosition) {
        final Tab_Tab1Fragment f = new Tab_Tab1Fragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_POSITION, initialPosition);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab_fragment_tab_layout_1, container, false);

        Activity mainActivity = getActivity();
        mListView = (ObservableListView) view.findViewById(R.id.scroll);
        // Four times the default friction makes a fling travel a shorter distance.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);

        mLayout = (SwipeRefreshLayout) view.findViewById(R.id.tab1_swipe_layout);

        // Header
        View headerView = inflater.inflate(R.layout.tab_padding, mListView,false);
        // The header and footer are added before any adapter is set, as older ListView versions
        // require.
        mListView.addHeaderView(headerView);
        // Sets the spinner's resting offset to 48dp plus 20px from the top.
        mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 48.0F) + 20);

        // Footer
        mFooterLast = new FooterLastView(getActivity(),0);
        mListView.addFooterView(mFooterLast);


        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting mChannelData and mAdapter to null sends the next load down the
                // first-load branch and makes setListView build a new adapter. Clearing the
                // application cache forces a network request instead of reuse.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannelListPage = 0;
                        mChannelData = null;
                        PandoraPlusApplication.CHANNELDATA = null;
                        mAdapter = null;
                        getHomeList(null);
                        ((Tab_PandoraMainActivity)Tab_Tab1Fragment.this.getActivity()).SendPageViewLog("main1");
                    }
                });
            }
        });



        initLayout(view);

        // Scroll callbacks and the initial position are wired only when the host activity
        // implements ObservableScrollViewCallbacks.
        if (mainActivity instanceof ObservableScrollViewCallbacks) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                // setSelection waits for the first global layout, because before that the list has
                // no measured rows to select.
                ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(initialPosition);
                    }
                });
            }


            // Lets the root view group intercept touches, so it can take over scrolling from the
            // list.
            mListView.setTouchInterceptionViewGroup((ViewGroup) mainActivity.findViewById(R.id.root));
            mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) mainActivity);
            LogUtil.d("Tab1");
        }
        ((Tab_PandoraMainActivity)getActivity()).SendPageViewLog("main1");

        return view;
    }

    private void initLayout(final View rootView) {
        mVideolist_Layout = (RelativeLayout) rootView.findViewById(R.id.tab3_videolist_layout);

        // Shows the spinner before the first load; setListView turns it off whether or not data
        // arrived.
        mLayout.setRefreshing(true);
        getHomeList(null);

        mFooterMore = new FooterMoreView(getActivity());
        mFooterMore.setVisibility(View.GONE);
    }

    /**
     * "port" gives 3 per row and any other string gives 5. The adapter gets the current pixel
     * width, and notifyDataSetInvalidated makes the list rebuild its rows for the new layout.
     */
    public void orientationChanged(final String decision){

        if(decision.equals("port")){
            mRowCnt = 3;

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

            if(mAdapter != null) {
                mAdapter.setDisplayWidth(displaymetrics.widthPixels);
                mAdapter.setRowCnt(mRowCnt);
                mAdapter.notifyDataSetInvalidated();
            }

        }else{
            mRowCnt = 5;

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

            if(mAdapter != null) {
                mAdapter.setDisplayWidth(displaymetrics.widthPixels);
                mAdapter.setRowCnt(mRowCnt);
                mAdapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if(mAdapter != null ) {
            mAdapter = null;
        }
    }

    public ObservableListView getListView() {
        return mListView;
    }

    public SwipeRefreshLayout getSwipeLayout(){
        return mLayout;
    }

    /**
     * The background step only decides what data to use: the cache, a network first page, or the
     * next page. All view work and list merging happen in onPostExecute on the UI thread.
     * channelItem, when given, is put at the head of a first-load list.
     */
    private void getHomeList(final ChannelListItem channelItem){
        final Activity activity = getActivity();
        AsyncTask<String, String, String> m_AsyncTask = new AsyncTask<String, String, String>() {
            boolean result = true;
            ChannelData pageData = null;

            @Override
            protected String doInBackground(String... params) {
                new_RequestMain_Home mRequestMain = null;
                // The activity is captured when the call is made, so a fragment that is already
                // detached fails the load here.
                if(activity == null) {
                    result = false;
                    return null;
                }
                String loginUserId = LoginDataManager.getInstance().getLoginData(activity).getUserId();
                try{
                    // A null mChannelData means a first load or a refresh; otherwise this is a
                    // next-page request.
                    if(mChannelData == null) {

                        if (PandoraPlusApplication.CHANNELDATA != null) {
                            mChannelData = PandoraPlusApplication.CHANNELDATA;
                        } else {
                            mRequestMain = new new_RequestMain_Home(activity);
                            mChannelData = mRequestMain.getMainHomeData(loginUserId, mChannelListPage, 5);
                        }

                        if(mChannelData != null)
                            mChannelListTotalPage = mChannelData.getTotalPage();
                        if(channelItem != null){
                            mChannelData.getChannelList().add(0, channelItem);
                        }

                        // After a marker at index 3, the loop tries indices 3+6i for i from 1 to
                        // 19. Each index counts the markers already inserted. Example, 10
                        // channels: a marker at 3 makes 11 entries, 11 > 9 puts one at 9, and 12 >
                        // 15 fails from then on. That leaves five channels between the markers.
                        if(mChannelData != null && mChannelData != mDecoratedChannelData){
                            ChannelListItem facebook1 = new ChannelListItem();
                            facebook1.setListType("facebook");
                            // Size 3 is allowed: add at index equal to size appends at the end.
                            if(mChannelData.getChannelList().size() >= 3)
                                mChannelData.getChannelList().add(3, facebook1);

                            int startPos = 3;

                            for(int i=1; i<20; i++){ // 1회 20번까지 반복
                                if(mChannelData.getChannelList().size() > (startPos + (6 * i))){ // 채널개수 넘지 못하게 처리
                                    ChannelListItem facebook = new ChannelListItem();
                                    facebook.setListType("facebook");
                                    mChannelData.getChannelList().add((startPos + (6 * i)), facebook);
                                }
                            }
                            mDecoratedChannelData = mChannelData;
                        }

                    }else if(mChannelListPage < mChannelListTotalPage) {
                        mRequestMain = new new_RequestMain_Home(activity);
                        ChannelData channelDataMore = mRequestMain.getMainHomeData(loginUserId, mChannelListPage, 5);
                        if(channelDataMore != null){

                            ChannelListItem facebook = new ChannelListItem();
                            facebook.setListType("facebook");
                            // A next page gets only one marker, at index 3 of its own list, before
                            // it is appended.
                            if(channelDataMore.getChannelList().size() >= 3){
                                channelDataMore.getChannelList().add(3, facebook);
                            }
                            // Kept for onPostExecute, so the shared list is only changed on the UI
                            // thread.
                            pageData = channelDataMore;
                        }
                        else
                        {
                            result = false;

                        }
                    }
                }catch(JSONException e)
                {
                    // A parse failure marks the load as failed, so the page index is not advanced.
                    e.printStackTrace();
                    result = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result1) {
                super.onPostExecute(result1);
                if(result == true && mChannelData != null) {

                    if (pageData != null && mChannelData != null){
                        // Appends to the same list object the adapter was built on, so
                        // setListView's notifyDataSetChanged shows the new rows.
                        mChannelData.getChannelList().addAll(pageData.getChannelList());
                    }
                    if (mChannelData != null){
                        setListView();
                    }

                    // Advances only on success, so a failed page is requested again next time.
                    mChannelListPage++;
                    mIsMoreStart = false;
                }
                else
                {
                    // A first load that brought nothing stops the spinner and says so.
                    if (mChannelData == null)
                        setListView();
                    LogUtil.e("error");
                }

            }
        };

        mIsMoreStart = true;
        // The string argument is not read by doInBackground.
        m_AsyncTask.execute("");
    }

    private void setListView(){
        // Skips all view work if the fragment has been detached while the task ran.
        if(getActivity() == null)
            return;
        mVideolist_Layout.setVisibility(View.VISIBLE);
        mLayout.setRefreshing(false);
        // Disables pull-to-refresh once the first result has been shown.
        mLayout.setEnabled(false);

        if(mChannelData != null){
            mListView.setVisibility(View.VISIBLE);
            String decision = "";


            Resources res2;
            DisplayMetrics dm2;
            dm2 = getActivity().getResources().getDisplayMetrics();
            res2 = Resources.getSystem();
            int orientation = res2.getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
            }else{
            }

            // 포트, 랜드 width 비교
            if(dm2.widthPixels > dm2.heightPixels)
                decision = "land";
            else
                decision = "port";

            // Layout is chosen by comparing the display's pixel width and height. Equal sides
            // count as portrait.
            if(decision.equals("land")){
                mRowCnt = 5;
            }else{
                mRowCnt = 3;
            }

            // A new adapter is made when none exists or the list has lost it; otherwise the
            // existing one is only updated.
            if(mAdapter == null || mListView.getAdapter() == null){
                mAdapter = new Tab_Tab1Adapter_5(getActivity(), R.layout.tab_boardtype_row_item, mChannelData.getChannelList());

                mAdapter.setRowCnt(mRowCnt);

                mAdapter.setChannelIconVisibile(true);

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Worked example: a 1200px width with 3 per row gives 400. Minus 12dp (24px at
                // density 2) gives 376, and 376/16 truncates to 23, so height is 23*9 = 207 rather
                // than an exact 16:9 value.
                int itemwidht = metrics.widthPixels / mRowCnt;
                int width1 = itemwidht - (int)Utils.dp2pixel(getResources(), 12); //마진 6dp 양옆으로 2개여서 12dp뺀다.
                int height1 = ((width1/16) * 9); // 16:9 고정
                mAdapter.setThumbSize(width1, height1);
                mAdapter.setDisplayWidth(dm2.widthPixels);
                mListView.setAdapter(mAdapter);
            }else{
                mFooterMore.setVisibility(View.GONE);

                mAdapter.setRowCnt(mRowCnt);

                mAdapter.setDisplayWidth(dm2.widthPixels);
                mAdapter.notifyDataSetChanged();
            }
            // Guest mode is only ever switched on here, never back off.
            if(LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
                mAdapter.setIsGuestMode(true);
            }

            try{
                mLayout.setRefreshing(false);
                mIsMoreStart = false;
            }catch (Exception e) {
                return;
            }

            // The listener is set again on every call. Positions index mChannelData's list, which
            // includes the marker entries, so they match the adapter's order.
            mAdapter.setListItemClickListener(new Tab_Tab1Adapter_5.ListItemClickListener() {
                @Override
                public void onChannelClick(int position, String prgId) {
                    // Passes the channel's identity to the channel screen, using the user id of
                    // the channel's first child item.
                    String chUserId = mChannelData.getChannelList().get(position).getChildList().get(0).getUserId();
                    String chuserthumb = mChannelData.getChannelList().get(position).getPackageIcon();
                    String chnickname = mChannelData.getChannelList().get(position).getPackagenickName();
                    String chname = mChannelData.getChannelList().get(position).getChannelName();

                    Intent intent= new Intent(getActivity(), Tab_ChannelViewActivity.class);
                    intent.putExtra("chUserId", chUserId);
                    intent.putExtra("chuserthumb", chuserthumb);
                    intent.putExtra("chnickname", chnickname);
                    intent.putExtra("chname", chname);
                    intent.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
                    Tab_Tab1Fragment.this.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);

                }
                @Override
                public void onVideoClick(int position) {

                }

                @Override
                public void onAniPosterClick(String chUserId) {

                }

                @Override
                public void onSubscribeClick(int position, String chUserId, boolean isSubscribe, RelativeLayout subscribeYesSet, RelativeLayout subscribeNoSet) {

                }

                @Override
                public void onRecommendChannelClick(String chUserId) {

                }

                @Override
                public void onPlayListAddClick(int position, String prgid) {

                    ChannelListItem item = null;
                    // Linear search by program id. Only the first match goes to the activity, and
                    // nothing happens if there is no match.
                    for(int i=0; i<mChannelData.getChannelList().get(position).getChildList().size(); i++){
                        if(mChannelData.getChannelList().get(position).getChildList().get(i).getPrgId().equals(prgid)){
                            item = mChannelData.getChannelList().get(position).getChildList().get(i);
                            ((Tab_PandoraMainActivity)getActivity()).PlayListAdd_folder_chk(getActivity(),item);
                            break;
                        }
                    }
                }

                @Override
                public void onShowVideoViewClick(int position, String prgid) {

                    ChannelListItem item = null;

                    // Same search as onPlayListAddClick; the first matching item is handed to the
                    // activity for playback.
                    for(int i=0; i<mChannelData.getChannelList().get(position).getChildList().size(); i++){
                        if(mChannelData.getChannelList().get(position).getChildList().get(i).getPrgId().equals(prgid)){
                            item = mChannelData.getChannelList().get(position).getChildList().get(i);
                            ((Tab_PandoraMainActivity)getActivity()).showVideoViewActivity_CastChk(getActivity(), item, 0,PandoraPlusApplication.LOG_CALLVIEW_TYPE.main,PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
                            break;
                        }
                    }
                }

            });


        }else{


            // Reached only when no channel data exists after a load.
            showToastMsgUpdate(getString(R.string.main_no_channelList));

        }
    }

    public void smoothScrollToPositionFromTop() {
        // Queued on the calling thread's looper, so the scroll runs after work already posted,
        // such as a pending layout.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPositionFromTop(0, 0);
            }
        });
    }

    private void showToastMsgUpdate(String strMsg){
        // Any failure while showing the toast is swallowed, so a message never interrupts the
        // caller.
        try{
            if(getActivity() != null)
                Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
        }catch (Exception e) {

        }
    }
}
