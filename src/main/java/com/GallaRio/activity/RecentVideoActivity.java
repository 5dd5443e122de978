/*
 * Shows the signed-in user's recently watched videos as a paged, pull-to-refresh list, with a
 * delete mode for removing one entry or all of them. onCreate builds the views and starts the
 * first load. getChannelList_Recent fetches a page on a background task and merges it into
 * mChannelData on the UI thread; setListView then binds that list to a single adapter. Scrolling
 * near the end of the list advances mChannelListPage_Recent and triggers the next fetch, and
 * mIsMoreStart gates these scroll-triggered loads. A deletion removes the row locally first and
 * then reports the server's result as a toast.
 */
package com.GallaRio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.ListTypeVideoAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestRecentDelete;
import com.GallaRio.network.RequestRecentVideoList_new;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class RecentVideoActivity extends BaseActivity {
	private Activity mActivity = null;

	private Animation mFadeOut;

	private Loading mLoading;

	private SwipeRefreshLayout mLayout;
	private ListView mListView;
	private Button mBackBtn;
	private TextView mTitleText;

	/**
	 * Holds every page loaded so far. Null means nothing is loaded yet or a refresh is pending,
	 * and in that case the next fetch starts again from page 1.
	 */
	private ChannelData mChannelData;
	/**
	 * Wraps mChannelData's own list, so an addAll or remove on that list shows in the ListView
	 * after the next notify call.
	 */
	private ListTypeVideoAdapter mAdapter;

	/**
	 * The page number counts from 1. The total stays 0 until the first page arrives, so the scroll
	 * listener cannot request more before then.
	 */
	private int mChannelListPage_Recent = 1;
	private int mChannelListTotalPage_Recent = 0;

	private FooterMoreView mFooterMore;
	private RelativeLayout mListViewLayout;
	private LinearLayout mbackground_msg_layout;
	private TextView mbackground_txt;
	private LinearLayout mtopmenu;
	private TextView mdelall;
	private TextView mdelmenu;

	/**
	 * True while the delete controls are shown. Both the back key and the edit menu leave this
	 * mode through HideDeleteMode.
	 */
	private boolean mDeleMode = false;
	/**
	 * Set true when a fetch starts and false when its result is posted. The scroll listener checks
	 * it before it asks for another page.
	 */
	private boolean mIsMoreStart = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_recent_video);
		mActivity = this;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mFadeOut	= AnimationUtils.loadAnimation(this, R.anim.fade_out_300);
		mLoading	= new Loading(this);

		mCastManager = VideoCastManager.getInstance();

		initLayouts();

		// The spinner is shown only for the first load, but every fetch dismisses it in
		// onPostExecute.
		mLoading.show();

		getChannelList_Recent();

		SendPV_Log("main");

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

    	// onStop clears this flag, so it is added again here to keep the screen on each time the
    	// activity returns.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onStop() {
		super.onStop();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initLayouts(){
		mLayout		= (com.GallaRio.views.custom.SwipeRefreshLayout) findViewById(R.id.recentvideo_layout);
		mBackBtn	= (Button) findViewById(R.id.recentvideo_back);
		mTitleText	= (TextView) findViewById(R.id.recentvideo_title);
		mListViewLayout	= (RelativeLayout) findViewById(R.id.recentvideo_listview_layout);
		mListView	= (ListView) findViewById(R.id.recentvideo_listview);

		// Four times the platform's scroll friction, which makes flings stop sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);

		mbackground_msg_layout = (LinearLayout)findViewById(R.id.recentvideo_list_background_msg_layout);
		mtopmenu = (LinearLayout)findViewById(R.id.recentvideo_topmenu);
		mbackground_msg_layout.setVisibility(View.GONE);
		mbackground_txt	= (TextView) findViewById(R.id.recentvideo_background_txt);

		mdelall = (TextView) findViewById(R.id.recentvideo_item_delall);
		mdelall.setVisibility(View.GONE);
		mdelmenu = (TextView) findViewById(R.id.recentvideo_item_del_menu);

		mBackBtn.setOnClickListener(onClickListener);
		mTitleText.setOnClickListener(onClickListener);

		mdelall.setOnClickListener(onClickListener);
		mdelmenu.setOnClickListener(onClickListener);

		mListView.setOnScrollListener(mScrollListener);

        // Sets the refresh indicator's end position 100dp from the top, converted to pixels.
        mLayout.setProgressViewOffset(false,0,(int)Utils.dp2pixel(getResources(),100));
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing both fields makes doInBackground fetch page 1 from scratch and makes
				// setListView build a new adapter over the new list.
				mChannelData = null;
				mAdapter = null;

				mChannelListPage_Recent = 1;
				getChannelList_Recent();
				
		    	SendPV_Log("main");
			}
		});

		mFooterMore = new FooterMoreView(this);
		mFooterMore.setVisibility(View.GONE);
		// The footer is added once and is made visible only while a further page is loading.
		mListView.addFooterView(mFooterMore);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// In delete mode the back key only leaves that mode and the key is not passed on.
				// Otherwise the case falls through to default and the superclass handles the key.
				if (mDeleMode==true) {
					HideDeleteMode();
					return false;
				}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.recentvideo_item_delall:
					ShowDelAllChkDialog();
					break;
				case R.id.recentvideo_item_del_menu:
					if (mDeleMode==true) {
						HideDeleteMode();
					} else {
						// Entering delete mode relabels the menu as cancel, shows delete-all and
						// hides the top menu. The adapter's second flag is set true, and
						// notifyDataSetInvalidated redraws every row.
						mDeleMode=true;
						mdelmenu.setText(getResources().getString(R.string.common_cancel));
						mdelall.setVisibility(View.VISIBLE);
						mtopmenu.setVisibility(View.GONE);
						if (mAdapter!=null) {
							mAdapter.setDeleteMode(false,true);
							mAdapter.notifyDataSetInvalidated();
						}
					}
					break;
				case R.id.recentvideo_back:
				// The back button and the title both close the screen.
				case R.id.recentvideo_title:
					finish();
					break;

				default:
					break;
			}
		}
	};

	private void HideDeleteMode() {
		mDeleMode=false;
		mtopmenu.setVisibility(View.VISIBLE);
		mdelall.setVisibility(View.GONE);
		mdelmenu.setText(getResources().getString(R.string.setting_videobox_edit));
		if (mAdapter!=null) {
			mAdapter.setDeleteMode(false,false);
			mAdapter.notifyDataSetInvalidated();
		}
	}

	private void getChannelList_Recent() {
		AsyncTask<String, String, String> getChannelList = new AsyncTask<String, String, String>()
		{
			ChannelData mMoreData;
			boolean mMoreFailed;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params)
			{
				String id = LoginDataManager.getInstance().getLoginData(RecentVideoActivity.this).getUserId();

				try {
					// A null mChannelData means a first load or a refresh, so page 1 is fetched
					// and its total page count is kept. Otherwise the current page is appended,
					// but only while it does not pass the total.
					if (mChannelData == null) {
						mChannelData = new RequestRecentVideoList_new(RecentVideoActivity.this).getRecentList(id,1);
						if (mChannelData != null)
							mChannelListTotalPage_Recent = mChannelData.getTotalPage();
					} else {
						// Once the page number passes the total, nothing is requested and
						// mMoreData stays null, so onPostExecute only redraws the list.
						if (mChannelListPage_Recent <= mChannelListTotalPage_Recent) {
							ChannelData tempData = new RequestRecentVideoList_new(RecentVideoActivity.this).getRecentList(id,mChannelListPage_Recent);

							if (tempData != null && mChannelData != null && mChannelData.getChannelList() != null) {
								// an empty page marks the end of the list
								if (tempData.getChannelList().size() == 0)
									mChannelListTotalPage_Recent = mChannelListPage_Recent;
								else
									mMoreData = tempData;
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure counts as a page failure only when data already exists, that
					// is during load-more. If the first load fails, mChannelData stays null and
					// the no-list toast is shown.
					mMoreFailed = mChannelData != null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// Cleared here, on the UI thread, so the scroll listener may ask for the next
				// page.
				mIsMoreStart = false;
				mLoading.dismiss();
				// Rolls back the failed page so the next scroll near the end asks for it again.
				// For example, if page 2 fails the number returns to 1, and the next trigger
				// raises it to 2 again.
				if (mMoreFailed && mChannelListPage_Recent > 1)
					mChannelListPage_Recent--;
				// New rows are appended on the UI thread to the same list the adapter shows, and
				// setListView then notifies the adapter.
				if (mMoreData != null && mChannelData != null && mChannelData.getChannelList() != null)
					mChannelData.getChannelList().addAll(mMoreData.getChannelList());
				if (mChannelData != null) {
					setListView("update");
				} else {
					// With no data at all, the refresh spinner is stopped and a no-list message is
					// shown instead of the list.
					mLayout.setRefreshing(false);
					showToastMsgUpdate(getString(R.string.main_no_channelList));
				}
			}
		};

		// Set before execute so scroll events that arrive meanwhile do not start a second load.
		mIsMoreStart = true;
		getChannelList.execute("");
	}

	private void setListView(String Type) {
		if (RecentVideoActivity.this != null) {
			if (mChannelData != null) {
				mListView.setVisibility(View.VISIBLE);
				if (mAdapter == null) {
					mAdapter = new ListTypeVideoAdapter(RecentVideoActivity.this, R.layout.listtype_row_video, mChannelData.getChannelList());
					mAdapter.setDeleteMode(false, false);
					mAdapter.setShowChName(true);
					mListView.setAdapter(mAdapter);
				} else {
					// A reused adapter keeps the current delete mode, and the footer is hidden
					// because the requested page has now arrived.
					mAdapter.setDeleteMode(false, mDeleMode);
					mFooterMore.setVisibility(View.GONE);
					mAdapter.setShowChName(true);
				}
				// Both the "del" and "update" paths call notifyDataSetChanged here.
				if (Type.equals("del") || Type.equals("update"))
					mAdapter.notifyDataSetChanged();
				try {
					mLayout.setRefreshing(false);
					mIsMoreStart = false;
				} catch (Exception e) {
					return;
				}

				mbackground_txt.setText(R.string.setting_videobox_recent_background_msg);
				// An empty list swaps the list area for the background message, hides both delete
				// controls and brings back the top menu.
				if (mChannelData.getChannelList().size()>0) {
					mbackground_msg_layout.setVisibility(View.GONE);
					mListViewLayout.setVisibility(View.VISIBLE);
					mdelmenu.setVisibility(View.VISIBLE);
				} else {
					mbackground_msg_layout.setVisibility(View.VISIBLE);
					mListViewLayout.setVisibility(View.GONE);
					mdelall.setVisibility(View.GONE);
					mdelmenu.setVisibility(View.GONE);
					mtopmenu.setVisibility(View.VISIBLE);
				}

				// The listener is set again on each call. Its pos values index into mChannelData's
				// list as it is at click time.
				mAdapter.setListItemClickListener(new ListTypeVideoAdapter.ListItemClickListener() {
					@Override
					public void onThumbClick(int pos)
					{
						if (mChannelData != null && mChannelData.getChannelList() != null) {
							// Starts playback at position 0 with fixed call-view and inflow log
							// types.
							showVideoViewActivity_CastChk(
									RecentVideoActivity.this,
									mChannelData.getChannelList().get(pos),
									0,
									PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof,
									PandoraPlusApplication.LOG_INFLOW_TYPE.cf001);
						}
					}

					@Override
					public void onItemDeleteClick(int pos) {
						DeleteVideoListItem(pos);
					}

					@Override
					public void onPlaylistAddClick(int pos) {
						PlayListAdd_folder_chk(RecentVideoActivity.this,
								mChannelData.getChannelList().get(pos));
					}

					@Override
					public void onPackageNameClick(int pos) {
					}
				});
			} else {
				showToastMsgUpdate(getString(R.string.main_no_channelList));
			}
		}
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// pull-to-refresh only when the list is scrolled to the very top
			boolean enable = false;
			if(mListView != null && mListView.getChildCount() > 0){

				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
				// Checks that the first row's top edge sits exactly at the top, not only that the
				// first row is partly visible.
				boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;

				enable = firstItemVisible && topOfFirstItemVisible;

			}

			mLayout.setEnabled(enable);

			if(mChannelData != null && mChannelData.getChannelList() != null && mChannelData.getChannelList().size() > 0) {
				// Loads more when the first visible row is within the last 10 loaded rows and more
				// pages exist. For example, with 25 rows on page 1 of 3, firstVisibleItem 16
				// passes (25 - 10 = 15 < 16), so the page becomes 2 and a fetch starts;
				// firstVisibleItem 15 does not pass.
				if (mChannelData.getChannelList().size() - 10 < firstVisibleItem && mChannelListPage_Recent < mChannelListTotalPage_Recent) {
					if (mIsMoreStart == false) {
						mChannelListPage_Recent = mChannelListPage_Recent + 1;
						if (mChannelListPage_Recent > mChannelListTotalPage_Recent)
						{
							mFooterMore.setVisibility(View.GONE);
							return;
						}

						LogUtil.d("mChannelListPage = " + mChannelListPage_Recent);

						mFooterMore.setVisibility(View.VISIBLE);

						// A fetch is requested only once an adapter exists, that is after the
						// first page has been bound.
						if (mAdapter != null)
							getChannelList_Recent();
					}
					// Set even when a load was already running, so the flag stays true until that
					// load posts its result.
					mIsMoreStart = true;
				}
			}
		}
	};

	private void DeleteVideoListItem(int pos) {
		// The id is read before the row is removed, because the removal shifts the list.
		final String prgId = mChannelData.getChannelList().get(pos).getPrgId();

		// The row is removed locally before the server call. On failure only an error toast
		// appears, and the row stays gone until a refresh reloads the list.
		mChannelData.getChannelList().remove(pos);

		setListView("del");

		AsyncTask<String, String, String> getList = new AsyncTask<String, String, String>()
		{
			boolean result;

			@Override
			protected String doInBackground(String... params)
			{

				String id = LoginDataManager.getInstance().getLoginData(RecentVideoActivity.this).getUserId();
				// The rId is sent with every '#' removed.
				String rid = LoginDataManager.getInstance().getLoginData(RecentVideoActivity.this).getrId().replace("#","");

				try {
					result = new RequestRecentDelete(RecentVideoActivity.this).deleteSingle(id,rid,prgId);

				} catch (JSONException e) {
					// A JSONException leaves result false, which shows the delete error toast.
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result) {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
				} else {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
			}

		};
		getList.execute("");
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
		// Plays the exit animation for every finish path, including the back and title buttons.
		overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Empties the list that the adapter also holds before the adapter is dropped.
		if (mChannelData != null)
			mChannelData.getChannelList().clear();

		mAdapter	= null;
	}

	private void ShowDelAllChkDialog() {
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setMsg(getResources().getString(R.string.setting_videobox_delall_msg));
		dialog.setListener(new DefaultDialog.DefaultSelCallback(){
			@Override
			public void ok() {
				DeleteAllVideoListItem();
			}
			@Override
			public void cancel() {
			}
		});
		dialog.show();
	}

	private void DeleteAllVideoListItem() {

		AsyncTask<String, String, String> getList = new AsyncTask<String, String, String>()
		{
			boolean result;

			@Override
			protected String doInBackground(String... params)
			{

				String id = LoginDataManager.getInstance().getLoginData(RecentVideoActivity.this).getUserId();
				// prgId "0" deletes the whole history
				String prgId = "0";
				String rid = LoginDataManager.getInstance().getLoginData(RecentVideoActivity.this).getrId().replace("#","");

				try {
					// Uses the same single-delete request, with the whole-history program id.
					result = new RequestRecentDelete(RecentVideoActivity.this).deleteSingle(id,rid,prgId);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result) {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
					// The local list is cleared only after the server succeeds, and setListView
					// then shows the empty-state message.
					mChannelData.getChannelList().clear();
					setListView("del");
				} else {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
			}

		};
		getList.execute("");
	}

}
