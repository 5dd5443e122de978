/*
 * Shows a channel's stories in a pull-to-refresh list that loads pages in the background and
 * appends more as the user scrolls toward the end. Each full reload clears mListData and mAdapter
 * and calls getChannelStoryList(null); this happens on view creation, swipe refresh, activity
 * result, a story-update broadcast and a successful delete. A paging call passes the last story's
 * id instead. Each load runs as one AsyncTask whose onPostExecute hands the page to setListView,
 * which builds or refreshes the adapter and attaches row handlers for menu, like, channel and body
 * taps. Like and unlike change the row and the item at once, before the server request is sent.
 */
package com.GallaRio.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.StoryDetailActivity;
import com.GallaRio.activity.StoryWriteActivity;
import com.GallaRio.adapter.StoryListAdapter;
import com.GallaRio.data.StoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.sns.RequestSnsLike;
import com.GallaRio.network.sns.RequestSnsLikeCancel;
import com.GallaRio.network.sns.RequestSnsReport;
import com.GallaRio.network.sns.RequestStoryDelete;
import com.GallaRio.network.sns.RequestStoryList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.StoryEmptyHeaderView;
import com.GallaRio.views.StoryMenuDialog;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The list's first header is a placeholder, so the first data row sits at list position 1. Scroll
 * events are passed on to mScrollTabHolder when one is set.
 */
public class StoryListFragment extends ScrollTabHolderFragment implements
AbsListView.OnScrollListener{

	private SwipeRefreshLayout mLayout;
	private ListView mListView;
	private StoryListAdapter mAdapter;
	/**
	 * Null until a first page arrives and after each reset. The adapter is given this list when it
	 * is created; later pages are added to it and followed by notifyDataSetChanged.
	 */
	private ArrayList<StoryListItem> mListData;

	private static final String ARG_CH_USERID = "chUserId";
	private String mChUserId = null;
	/**
	 * List scroll state, saved in onPause and restored only when setListView creates a new
	 * adapter.
	 */
	private Parcelable state;

	private Button mWriteBtn;
	private View mAddHeader;
	private FooterMoreView mFooterMore;
	private StoryEmptyHeaderView mEmptyHeader;

	private StoryListUpdateBroadcastReceiver mReceiver;

	// The latest page task; a page that an older task brings is dropped.
	private AsyncTask<String, String, String> mStoryTask;

	/**
	 * Set once a paging position is reached and cleared only in onPostExecute, so repeated
	 * onScroll calls at the same position start one request.
	 */
	private boolean mIsMoreStart = false;
	private int mLastVisibleIndex = 0;
	private int mLastTop = 0;

	/**
	 * The channel user id travels in the arguments bundle so it survives the fragment being
	 * re-created; onCreate reads it back.
	 */
	public static Fragment newInstance(String chUserId) {
		StoryListFragment f = new StoryListFragment();
		Bundle b = new Bundle();
		b.putString(ARG_CH_USERID, chUserId);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChUserId = getArguments().getString(ARG_CH_USERID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_story_list, null);
		mLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.story_list_swipe_layout);
		mListView = (ListView) v.findViewById(R.id.story_list_listview);
		mWriteBtn = (Button) v.findViewById(R.id.story_list_write_btn);

		// Moves the refresh spinner down by the header height, so it starts below that offset
		// rather than at the top of the list.
		mLayout.setProgressViewOffset(false, 0,
				getResources().getDimensionPixelSize(R.dimen.header_height));

		// This placeholder is header position 0, which is why adjustScroll targets position 1.
		View placeHolderView = inflater.inflate(
				R.layout.view_header_placeholder, mListView, false);
		mListView.addHeaderView(placeHolderView);

		// Inflated but not added here; only the broadcast receiver adds it, and setListView
		// removes it.
		mAddHeader = inflater.inflate(R.layout.view_header_storytempholder,
				mListView, false);

		// footer more
		mFooterMore = new FooterMoreView(getActivity());
		// Hidden until onScroll starts a paging load.
		mFooterMore.setVisibility(View.GONE);

		mWriteBtn.setOnClickListener(mClickListener);

		mListView.addFooterView(mFooterMore);

		// Four times the default friction makes flings stop sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		// A view made again starts from the first page, with a new adapter for its new list view.
		mListData = null;
		mAdapter = null;
		getChannelStoryList(null);

		mReceiver = new StoryListUpdateBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.GallaRio.STORY_UPDATE");
		// Registered here and unregistered in onDestroyView.
		getActivity().registerReceiver(mReceiver, filter);

		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mListData = null;
				mAdapter = null;
				getChannelStoryList(null);
			}
		});

		return v;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mWriteBtn) {
				Intent i = new Intent(getActivity(), StoryWriteActivity.class);
				i.putExtra("chUserId", mChUserId);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.zoom_out);
			}
		}
	};
	
	/**
	 * Any result reloads from the first page, whatever the request or result code.
	 * StoryDetailActivity is started with request code 100 and returns here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mListData = null;
		mAdapter = null;
		getChannelStoryList(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView.setOnScrollListener(this);
	}

	/**
	 * Places the first data row scrollHeight plus one divider below the top; for example,
	 * scrollHeight 120 with a 2px divider puts it at 122px. When scrollHeight is 0 and the list is
	 * already past the placeholder, the position is left as is, so the list is not pulled back to
	 * its first row.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {

		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		mListView.setSelectionFromTop(1,
				mListView.getDividerHeight() + scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Swipe refresh is allowed only while the placeholder row is first and its top sits
		// exactly at 0. With no children, refresh stays disabled.
		boolean enable = false;
		if (mListView != null && mListView.getChildCount() > 0) {
			// check if the first item of the list is visible

			boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;

			if (firstItemVisible && topOfFirstItemVisible) {
				enable = true;
			} else {
				enable = false;
			}
		}
		mLayout.setEnabled(enable);

		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, 1);

		// Paging fires only on an exact match. For example, with 30 items it fires when
		// firstVisibleItem is 20, and only once the list holds a full page of 20 items.
		if(mListData != null && mListData.size() >= 20 && mListData.size() - 10 == firstVisibleItem)
		{
			// The footer is shown and the last loaded story's id becomes the cursor, so the server
			// returns the stories after it.
			if(!mIsMoreStart)
			{
				LogUtil.e("mListData = " + mListData.size());
				mFooterMore.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();

				String storyId = mListData.get(mListData.size() - 1).getStoryId();

				getChannelStoryList(storyId);
			}

			mIsMoreStart = true;
		}	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * A null lastStoryId loads the first page, which replaces mListData; a story id loads the page
	 * after it, which is appended. Each call replaces mStoryTask, so only the newest call's result
	 * is used.
	 */
	private void getChannelStoryList(final String lastStoryId)
	{
		@SuppressWarnings("unchecked")
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
			boolean isMoreEnd = false;
			// The page, set or appended on the main thread, as the adapter shows the list.
			ArrayList<StoryListItem> list;

			@Override
			protected String doInBackground(String... params) {

				// Without login data, or on a JSONException, list stays null. For a first page,
				// onPostExecute then sets mListData to null, and setListView shows the empty
				// state; for a later page nothing is appended.
				if(LoginDataManager.getInstance() != null && LoginDataManager.getInstance().getLoginData(getActivity()) != null)
				{
					String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

					try {
						// A first page replaces the data in onPostExecute. Otherwise the page is
						// appended, and an empty page marks the end of paging.
						list = new RequestStoryList(getActivity()).getChannelStoryList(lastStoryId, userId, mChUserId);

						if(lastStoryId != null && list != null && list.size() == 0) isMoreEnd = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(this != mStoryTask) return;

				if(lastStoryId == null) mListData = list;
				else if(list != null) mListData.addAll(list);
				setListView();	
				// Cleared here so the next matching scroll position can trigger another page.
				mIsMoreStart = false;

				// The footer is hidden only when the server returns an empty page; otherwise it
				// stays visible after the append.
				if(isMoreEnd) mFooterMore.setVisibility(View.GONE);

			}

		};

		mStoryTask = task;
		task.execute("");		
	}

	@Override
	public void onPause() {
		super.onPause();
		state = mListView.onSaveInstanceState();
	}

	private void setListView()
	{

		// A non-empty page takes the data branch; a null or empty mListData takes the empty-state
		// branch below.
		if(mListData != null && mListData.size() > 0)
		{
			// Both headers are removed on every non-empty load; a view that is not currently a
			// header is simply not found.
			mListView.removeHeaderView(mEmptyHeader);
			mListView.removeHeaderView(mAddHeader); 

			mLayout.setRefreshing(false);

			if(mAdapter == null)
			{
				// With no activity, the adapter stays null and the listener block below is
				// skipped.
				if (getActivity() != null)
				{
					mAdapter = new StoryListAdapter(getActivity(), R.layout.story_list_row, mListData);
					mListView.setAdapter(mAdapter);
					// Scroll is restored only when a new adapter is created, which is after a
					// reset.
					if(state != null) mListView.onRestoreInstanceState(state);
				}

			}
			else
			{
				mAdapter.notifyDataSetChanged();
			}

			if(mAdapter != null)
			{
				// The listener is set again after each load and uses the current fields; each pos
				// it receives indexes mListData directly.
				mAdapter.setOnStoryListClickListener(new StoryListAdapter.StoryListClickListener() {

					@Override
					public void onMenuClick(int pos) {
						if(mListData != null)
						{
							final StoryListItem item = mListData.get(pos);
							// Comparing the story's owner with myId picks the menu: own stories
							// offer delete, others' offer report.
							final String myId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

							StoryMenuDialog dialog = new StoryMenuDialog(getActivity());
							if(! item.getUserId().equals(myId))
							{
								dialog.hideDeleteBtn();    
							}  
							else
							{
								dialog.hideReportBtn();
							}

							dialog.setMenuDialogClickListener(new StoryMenuDialog.MenuDialogClickListener()
							{

								@Override
								public void onReport(Dialog d) {
									AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
									{
										RequestSnsReport.ReportResult result;
										@Override
										protected String doInBackground(
												String... params) {
											String rId = LoginDataManager.getInstance().getLoginData(getActivity()).getrId();
											try {
												result = new RequestSnsReport(getActivity()).report(item.getStoryId(), myId, rId);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return null;
										}

										@Override
										protected void onPostExecute(String result) {
											super.onPostExecute(result);
											// The task can finish after the fragment leaves its
											// activity, and getString then throws, so the result
											// is dropped.
											if(!isAdded()) return;

											// result stays null after a JSONException and falls
											// through to the error toast.
											if(this.result == RequestSnsReport.ReportResult.OK)
											{
												showToast(getString(R.string.report_ok));
											}
											else if(this.result == RequestSnsReport.ReportResult.DUPLICATE)
											{
												showToast(getString(R.string.report_no_sns));
											}
											else
											{
												showToast(getString(R.string.report_error));
											}

										}

									};
									task.execute("");
									d.dismiss();    
								}

								@Override
								public void onDelete(Dialog d) {
									AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
									{
										boolean result = false;

										@Override
										protected String doInBackground(
												String... params) {
											try {
												result = new RequestStoryDelete(getActivity()).delete(item.getStoryId());
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return null;
										}

										@Override
										protected void onPostExecute(String result) {
											super.onPostExecute(result);
											if(!isAdded()) return;

											// A successful delete reloads from the first page so
											// the removed story disappears.
											if(this.result)
											{
												showToast(getString(R.string.story_delete_ok));

												mAdapter = null;
												mListData = null;
												getChannelStoryList(null);
											}
											else
											{
												showToast(getString(R.string.story_delete_no));
											}

										}

									};
									task.execute("");
									d.dismiss();    
								}

							});
							dialog.show();
						}
					}

					@Override
					public void onLikeClick(final int pos, boolean like, StoryListAdapter.ViewHolder holder) {
						if(mListData != null)
						{
							// like is the row's current state: true means already liked, so the
							// tap cancels it.
							if(like) likeCancel(pos, mListData.get(pos).getStoryId(), holder);
							else like(pos, mListData.get(pos).getStoryId(), holder);
						}
					}

					@Override
					public void onChannelClick(final int pos) {
						if(mListData != null)
						{
							Intent i = new Intent(getActivity(), ChannelViewActivity.class);
							i.putExtra("chUserId", mListData.get(pos).getUserId());
							startActivity(i);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
						}
					}

					@Override
					public void onBodyClick(int pos) {
						if(mListData != null)
						{
							Intent i = new Intent(getActivity(), StoryDetailActivity.class);
							i.putExtra("storyId", mListData.get(pos).getStoryId());
							startActivityForResult(i, 100);
							mLastVisibleIndex = pos;
							mLastTop = mListView.getChildAt(0).getTop();
						}
					}

				});
			}				

		}
		else
		{
			// An empty or missing page gets an adapter over a new empty list and a new empty-state
			// header. The old header is removed first so only one is shown.
			if(getActivity() != null)
			{
				mLayout.setRefreshing(false);

				if(mEmptyHeader != null) mListView.removeHeaderView(mEmptyHeader);

				ArrayList<StoryListItem> emptyList = new ArrayList<StoryListItem>();
				mAdapter = new StoryListAdapter(getActivity(), R.layout.story_list_row, emptyList);

				mEmptyHeader = new StoryEmptyHeaderView(getActivity());
				mListView.addHeaderView(mEmptyHeader);

				mListView.setAdapter(mAdapter);
			}
		}
	}

	private void likeCancel(final int pos, final String storyId, final StoryListAdapter.ViewHolder holder)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The button stays disabled until the request ends, so a second tap cannot start
				// another request. The count is parsed from the item's string, for example "5"
				// becomes 4 in both the row and the item. getLikeCnt must hold an integer string,
				// or parseInt throws on the main thread. The request result is not checked, so the
				// change stays even if the server call fails.
				holder.likeBtn.setEnabled(false);
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like_none);
				int cnt = Integer.parseInt(mListData.get(pos).getLikeCnt());
				cnt--;
				holder.likeCount.setText(cnt + "");

				mListData.get(pos).setUserLike(false);
				mListData.get(pos).setLikeCnt(cnt + "");
			}

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				LoginDataManager.getInstance().getLoginData(getActivity()).getrId();
				try {
					new RequestSnsLikeCancel(getActivity()).cancelStory(storyId, userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Re-enabled whatever the request's outcome.
				holder.likeBtn.setEnabled(true);
			}

		};
		task.execute("");
	}

	private void like(final int pos, final String storyId, final StoryListAdapter.ViewHolder holder)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Mirrors likeCancel: "5" becomes 6 in the row and the item before the request is
				// sent, and the button stays disabled until it ends.
				holder.likeBtn.setEnabled(false);
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like_focus);
				int cnt = Integer.parseInt(mListData.get(pos).getLikeCnt());
				cnt++;
				holder.likeCount.setText(cnt + "");

				mListData.get(pos).setUserLike(true);
				mListData.get(pos).setLikeCnt(cnt + "");
			}

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(getActivity()).getrId();
				try {
					new RequestSnsLike(getActivity()).likeStory(storyId, userId, rId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				holder.likeBtn.setEnabled(true);
			}

		};
		task.execute("");
	}

	/**
	 * Handles the "com.GallaRio.STORY_UPDATE" broadcast registered in onCreateView by resetting
	 * the data and reloading the first page.
	 */
	private class StoryListUpdateBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			mListData = null;
			mAdapter = null;
			// Shows the temporary header while the list reloads. setListView removes it once data
			// arrives; one that an earlier update left is taken off first, so it is added once.
			mListView.removeHeaderView(mAddHeader);
			mListView.addHeaderView(mAddHeader);
			getChannelStoryList(null);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Each onCreateView registers a new receiver, so each view's receiver is unregistered
		// here.
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtil.d("onDes");
	}

	private void showToast(String msg)
	{
		// Uses getActivity, so callers in async callbacks check isAdded first.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

}
