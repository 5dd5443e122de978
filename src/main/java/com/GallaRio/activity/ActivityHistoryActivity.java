/*
 * Shows the signed-in user's activity history as a paged list with pull-to-refresh. onCreate shows
 * a loading dialog and requests page 1 through getChannelList_Acthistory. The scroll listener asks
 * for the next page as the user nears the end of the loaded rows. Each request's AsyncTask fetches
 * in the background, then on the main thread appends any new page and calls setListView, which
 * builds or refreshes the adapter and the empty-message layout. mChannelData, the page counters
 * and mIsMoreStart are shared between the listener, the task and the refresh handler. mIsMoreStart
 * keeps a second page request from starting while one is running.
 */
package com.GallaRio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.GallaRio.adapter.ActivityHistoryAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestActivityHistoryList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class ActivityHistoryActivity extends BaseActivity{

	/**
	 * Holds this activity for use inside the adapter click listener.
	 */
	private Activity mActivity = null;

	/********** Controls **********/
	private SwipeRefreshLayout mLayout;
	private Button mBackBtn;
	private TextView mTitleText;
	private RelativeLayout mListViewLayout;
	private ListView mListView;
	private ActivityHistoryAdapter mAdapter;
	private FooterMoreView mFooterMore;
	private Loading mLoading;
	private LinearLayout mbackground_msg_layout;
	private TextView mbackground_txt;
	private LinearLayout mtopmenu;

	/********** Data **********/
	private SearchVideoData mChannelData;
	private Animation mFadeOut;
	/**
	 * This is the last page requested, 1-based. mTotalPage_Acthistory comes from the first
	 * response and is lowered to the current page when a page returns empty. mIsMoreStart is true
	 * while a request is running.
	 */
	private int mPage_Acthistory = 1;
	private int mTotalPage_Acthistory = 1;
	private boolean mIsMoreStart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets may rotate freely, while phones are locked to portrait.
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_activityhistory);

		mActivity = this;

		mFadeOut = AnimationUtils.loadAnimation(this,
				R.anim.fade_out_300);
		mLoading = new Loading(this);

		mCastManager = VideoCastManager.getInstance();
		//초기화
		initLayouts();

		mLoading.show();
		getChannelList_Acthistory();

		///로그 남김
		SendPV_Log("history");


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		launchPushMessage(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		mCastManager = VideoCastManager.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/************************* Initialize Layouts **************************/

	private void initLayouts() {

		mLayout = (SwipeRefreshLayout)findViewById(R.id.acthistory_layout);
		mBackBtn = (Button) findViewById(R.id.acthistory_back);
		mTitleText = (TextView) findViewById(R.id.acthistory_title);
		mListViewLayout = (RelativeLayout) findViewById(R.id.acthistory_listview_layout);
		mListView = (ListView) findViewById(R.id.acthistory_listview);
		
		// Four times the default friction makes flings stop sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		mbackground_msg_layout = (LinearLayout) findViewById(R.id.acthistory_list_background_msg_layout);
		mtopmenu = (LinearLayout) findViewById(R.id.acthistory_topmenu);
		mbackground_msg_layout.setVisibility(View.GONE);
		
		mbackground_txt = (TextView) findViewById(R.id.acthistory_background_txt);

		//set event
		mBackBtn.setOnClickListener(onClickListener);
		mTitleText.setOnClickListener(onClickListener);

		mListView.setOnScrollListener(mScrollListener);

		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 100));
		mLayout.setOnRefreshListener(new com.GallaRio.views.custom.SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				 
				// Clearing both makes the task refetch page 1 into a new mChannelData, and makes
				// setListView build a fresh adapter around it.
				mChannelData = null;
				mAdapter = null;
				mPage_Acthistory = 1;
				getChannelList_Acthistory();

				///로그 남김
				SendPV_Log("history");
			}
		});

		mFooterMore = new FooterMoreView(this);
		mFooterMore.setVisibility(View.GONE);
		// The footer is added before any adapter is set, which older platform levels require for
		// addFooterView.
		mListView.addFooterView(mFooterMore);

	}


	/************************* Events **************************/

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The back button and the title both close the screen.
			case R.id.acthistory_back:
			case R.id.acthistory_title:
				finish();
				break;
			}
		}
	};

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			boolean enable = false;
			// Pull-to-refresh is allowed only when the first row sits at the very top. With no
			// child views it stays disabled.
			if (mListView != null && mListView.getChildCount() > 0) {
				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
				boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(enable);

			// Paging starts once the first visible row is within 10 of the end of the loaded list
			// and more pages remain. For example, with 30 rows loaded, firstVisibleItem 21 passes
			// because 30 − 10 = 20 < 21.
			if(mChannelData!=null && mChannelData.getVideoList()!=null
					&& mChannelData.getVideoList().size() > 0 
					&& mChannelData.getVideoList().size() - 10 < firstVisibleItem
					&& mPage_Acthistory < mTotalPage_Acthistory) {

				if (mIsMoreStart) return;

				mPage_Acthistory++;

				if(mPage_Acthistory > mTotalPage_Acthistory) {
					mFooterMore.setVisibility(View.GONE);
					return;
				}

				LogUtil.d("mChannelListPage = " + mPage_Acthistory);

				mFooterMore.setVisibility(View.VISIBLE);
				// A request is made only once an adapter exists. mIsMoreStart is then held true,
				// so repeated onScroll calls do nothing until onPostExecute clears it.
				if (mAdapter != null) {
					getChannelList_Acthistory();
	
				}
				mIsMoreStart = true;

			}

		}
	};


	/************************* Request **************************/

	private void getChannelList_Acthistory() {
		// 활동 기록 목록 가져오기
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			// Further page loaded in the background; appended to the list on the main thread.
			private SearchVideoData mMoreData = null;
			// This is true only when parsing fails after the first page is already loaded, that
			// is, on a next-page request.
			private boolean mMoreFailed;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				SearchVideoData channelData = null;
				String userId = LoginDataManager.getInstance().getLoginData(ActivityHistoryActivity.this).getUserId();

				try {
					// With no data yet, page 1 is fetched and the total page count is taken from
					// it. Otherwise the page chosen by the scroll listener is fetched.
					if(mChannelData == null) {
						RequestActivityHistoryList request = new RequestActivityHistoryList(ActivityHistoryActivity.this);
						mChannelData = request.getHistoryList(userId, 1);
						if (mChannelData != null) mTotalPage_Acthistory = mChannelData.getTotalPage();

					} else if (mPage_Acthistory <= mTotalPage_Acthistory) {
						RequestActivityHistoryList request = new RequestActivityHistoryList(ActivityHistoryActivity.this);
						channelData = request.getHistoryList(userId, mPage_Acthistory);
						if (channelData != null) {
							// A non-empty page is kept for appending on the main thread. An empty
							// page marks the current page as the last one, which stops further
							// scroll loads.
							if(channelData.getVideoList().size() > 0)
								mMoreData = channelData;
							else
								mTotalPage_Acthistory =mPage_Acthistory;

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					mMoreFailed = mChannelData != null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				mIsMoreStart = false;
				mLoading.dismiss();
				// A failed next-page load rolls the counter back, so the next scroll retries the
				// same page. For example, a failure on page 3 returns it to 2, and the next
				// trigger asks for 3 again.
				if (mMoreFailed && mPage_Acthistory > 1) mPage_Acthistory--;
				if (mChannelData != null) {
					// New rows are added to mChannelData's list on the main thread, and
					// setListView then calls notifyDataSetChanged.
					if (mMoreData != null) mChannelData.getVideoList().addAll(mMoreData.getVideoList());
					setListView();

				} else {
					// A failed first load only stops the refresh spinner. setListView then shows
					// the no-list toast.
					mLayout.setRefreshing(false);
					setListView();
				}
			}
		};

		// This is set before execute so the scroll listener cannot start another request
		// meanwhile.
		mIsMoreStart = true;
		task.execute("");
	}

	/************************* Function **************************/

	// 활동 기록 리스트 뷰 설정
	private void setListView() {
		if(mChannelData != null) {
			mListView.setVisibility(View.VISIBLE);
			if(mAdapter == null) {

				// Delete mode is always off on this screen.
				boolean IsDeleteMode = false;


				mAdapter = new ActivityHistoryAdapter(this, R.layout.listtype_row_activityhistory, mChannelData.getVideoList());
				mAdapter.setDeleteMode(IsDeleteMode);
				mListView.setAdapter(mAdapter);

			} else {

				mAdapter.setDeleteMode(false);
				mFooterMore.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
			try{
				mLayout.setRefreshing(false);
				mIsMoreStart = false;
			}catch(Exception ex){
				return;
			}
			// An empty history shows the background message in place of the list.
			if(mChannelData.getVideoList().size()>0){
				mbackground_msg_layout.setVisibility(View.GONE);
				mListViewLayout.setVisibility(View.VISIBLE);
			}else{
				mbackground_msg_layout.setVisibility(View.VISIBLE);
				mListViewLayout.setVisibility(View.GONE);
			}

			// The listener is attached again on every call. Only thumbnail taps do anything,
			// opening the tapped video.
			mAdapter.setListItemClickListener(new ActivityHistoryAdapter.ListItemClickListener() {

				@Override
				public void onItemDeleteClick(int position) {


				}

				@Override
				public void onThumbClick(int position) {
					if(mChannelData !=null && mChannelData.getVideoList() != null) {
										showVideoViewActivity_CastChk(mActivity, mChannelData.getVideoList().get(position), 0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main, PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
					}
		

				}

				@Override
				public void onPlaylistAddClick(int position) {
				
				}
			});

		} else {

			Toast.makeText(this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();

		}

	}

	/*************************
	 * Life Cycle
	 **************************/

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	public void finish() {
		super.finish();   

		// The exit animation is applied after finish so it plays on every close path.
		overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The loaded rows are cleared and the adapter reference is dropped when the screen is
		// destroyed.
		if(mChannelData!=null) mChannelData.getVideoList().clear();
		mAdapter = null;

	}


}
