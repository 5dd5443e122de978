/*
 * Shows the signed-in user's liked videos as a paged list. Page 1 loads on create, later pages
 * load as the user scrolls near the end, and pull-to-refresh starts again from page 1. The loader
 * getChannelList_Recent shares mChannelData, the page counters and the mIsMoreStart flag with the
 * scroll listener and with setListView, which builds the adapter on the first data and rebinds it
 * after that. Delete mode is switched by the edit menu or the back key. A single delete removes
 * the row locally before asking the server to hide it, while delete-all clears the list only after
 * the server reports success.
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
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.ListTypeVideoAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLikeVideoHidden;
import com.GallaRio.network.RequestLikeVideoList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class LikeVideoActivity extends BaseActivity {
	private Activity mActivity = null;
	private Button mBackBtn;
	private TextView mTitleText;
	private Animation mFadeOut;
	private ListView mListView;
	private ChannelData mChannelData;
	private ListTypeVideoAdapter mAdapter;
	private Loading mLoading;
	private LinearLayout mbackground_msg_layout;
	private TextView mbackground_txt;
	private TextView mdelall;
	private RelativeLayout mListViewLayout;
	private LinearLayout mtopmenu;
	private TextView mdelmenu;

	/**
	 * Page to request next; the loader sends it only after the first page has loaded and set the
	 * total below.
	 */
	private int mChannelListPage_Recent = 1;
	/**
	 * Starts at 0, so the scroll check (page < total) cannot start more-loading until the first
	 * response sets the real page count.
	 */
	private int mChannelListTotalPage_Recent = 0;

	private boolean mDeleMode = false;
	/**
	 * Set true just before a load task starts and reset in onPostExecute and setListView; while it
	 * is true the scroll listener does not start another page load.
	 */
	private boolean mIsMoreStart = false;  // 리스트 마지막 읽기 동작
	private FooterMoreView mFooterMore;    // 리스트 마지막 뷰


	// 스와이프 리프레쉬 레이아웃
	private SwipeRefreshLayout mLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_recent_video);
		mActivity = this;
		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Init animation
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);
		mLoading = new Loading(this);

		// The cast manager is fetched again in onResume so the activity keeps the current instance
		// after returning to the foreground.
		mCastManager = VideoCastManager.getInstance();

		initLayouts();
		// The spinner stays up until the first task's onPostExecute dismisses it, whether or not
		// data arrived.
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
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keep-screen-on is cleared while the activity is stopped and added again in onResume.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initLayouts() {
		// Swipe Limit Settings
		mLayout = (SwipeRefreshLayout) findViewById(R.id.recentvideo_layout);

		mBackBtn = (Button) findViewById(R.id.recentvideo_back);
		mTitleText = (TextView) findViewById(R.id.recentvideo_title);
		mListViewLayout = (RelativeLayout) findViewById(R.id.recentvideo_listview_layout);
		mListView = (ListView) findViewById(R.id.recentvideo_listview);
		// Four times the default friction makes flings stop sooner, so fewer rows pass before the
		// near-end check runs.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);

		mbackground_msg_layout = (LinearLayout) findViewById(R.id.recentvideo_list_background_msg_layout);
		mtopmenu = (LinearLayout) findViewById(R.id.recentvideo_topmenu);
		mbackground_msg_layout.setVisibility(View.GONE);
		mbackground_txt = (TextView) findViewById(R.id.recentvideo_background_txt);

		mdelall = (TextView) findViewById(R.id.recentvideo_item_delall);
		mdelall.setVisibility(View.GONE);


		mdelmenu = (TextView) findViewById(R.id.recentvideo_item_del_menu);

		mBackBtn.setOnClickListener(onClickListener);
		mTitleText.setOnClickListener(onClickListener);
		mdelall.setOnClickListener(onClickListener);
		mdelmenu.setOnClickListener(onClickListener);

		mListView.setOnScrollListener(mScrollListener);

		mTitleText.setText(R.string.setting_likevideo);

		// Moves the refresh indicator's resting position 100 dp down from the top.
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 100)); // Offset Setting


		// list swipe refresh
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the data makes the loader take its first-page branch, and clearing the
				// adapter makes setListView build a new one over the reloaded list.
				mChannelData = null;
				mAdapter = null;
				mChannelListPage_Recent = 1;
				getChannelList_Recent();
				SendPV_Log("main");
			}
		});

		// list more view
		mFooterMore = new FooterMoreView(this);
		// The footer is attached here, before setListView sets any adapter, and stays hidden until
		// a more-page load starts.
		mFooterMore.setVisibility(View.GONE);
		mListView.addFooterView(mFooterMore);


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// In delete mode, back only leaves delete mode and the activity stays open;
				// otherwise the case has no break and falls into default.
				if (mDeleMode) {
					HideDeleteMode();
					return false;
				}

			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void HideDeleteMode() {
		mDeleMode = false;
		mtopmenu.setVisibility(View.VISIBLE);
		mdelall.setVisibility(View.GONE);
		mdelmenu.setText(getResources().getString(R.string.setting_videobox_edit));
		if (mAdapter != null) {
			mAdapter.setDeleteMode(false, false);
			mAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * The back button and the title both close the screen; the edit menu switches delete mode on
	 * and off.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				/**
				 * Back Button or Exit
				 */
				case R.id.recentvideo_back:
				case R.id.recentvideo_title:
					finish();
					break;
				case R.id.recentvideo_item_delall:
					ShowDelAllChkDialog();
					break;
				case R.id.recentvideo_item_del_menu:
					if (!mDeleMode) {
						mDeleMode = true;
						mdelmenu.setText(getResources().getString(R.string.common_cancel));
						mdelall.setVisibility(View.VISIBLE);
						mtopmenu.setVisibility(View.GONE);
						if (mAdapter != null) {
							// The second argument carries the delete-mode state, the same value
							// setListView passes later from mDeleMode.
							mAdapter.setDeleteMode(false, true);
							mAdapter.notifyDataSetInvalidated();
						}
					} else {
						HideDeleteMode();
					}
					break;
			}
		}
	};

	private void getChannelList_Recent() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private ChannelData mMorePage;
			private boolean mMoreFailed;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String userid = LoginDataManager.getInstance().getLoginData(LikeVideoActivity.this).getUserId();

				try {
					// With no data yet, fetch page 1 and take the total page count from it; the
					// counter is not advanced here.
					if (mChannelData == null) // 최초 페이지 로딩
					{
						mChannelData = new RequestLikeVideoList(LikeVideoActivity.this).getLikeVideoList(userid, 1);
						if (mChannelData != null) {
							mChannelListTotalPage_Recent = mChannelData.getTotalPage();
						}
					} else // 이후 데이터 추가 로딩
					{
						// Fetches the page the scroll listener has already advanced to, only while
						// it is within the known total.
						if (mChannelListPage_Recent <= mChannelListTotalPage_Recent) // 마지막 페이지인경우 스크롤 중지
						{
							ChannelData channelData = new RequestLikeVideoList(LikeVideoActivity.this).getLikeVideoList(userid, mChannelListPage_Recent);
							if (channelData != null) {
								if (channelData.getChannelList().size() == 0) {
									// An empty page lowers the total to the current page, so the
									// scroll check (page < total) stops asking for more.
									mChannelListTotalPage_Recent = mChannelListPage_Recent;
								} else {
									// The new page is held here and merged into the shared list
									// later in onPostExecute on the UI thread.
									mMorePage = channelData;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Marks a failure only for a later page; onPostExecute then steps the counter
					// back, for example from 3 to 2, so the next scroll asks for page 3 again.
					mMoreFailed = mChannelData != null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsMoreStart = false;
				mLoading.dismiss();
				if (mMoreFailed && mChannelListPage_Recent > 1)
					mChannelListPage_Recent--;
				if (mMorePage != null && mChannelData != null)
					mChannelData.getChannelList().addAll(mMorePage.getChannelList());
				if (mChannelData != null) {
					setListView("update");
				} else {
					// With no data the list is not built; only the refresh spinner is stopped.
					mLayout.setRefreshing(false);
				}
			}
		};
		mIsMoreStart = true;
		task.execute("");
	}

	private void setListView(String Type) {
		if (LikeVideoActivity.this != null) {
			if (mChannelData != null) {
				mListView.setVisibility(View.VISIBLE);
				if (mAdapter == null) {
					// The first call builds the adapter over mChannelData's list; later calls only
					// update the delete-mode state and hide the more-loading footer.
					mAdapter = new ListTypeVideoAdapter(LikeVideoActivity.this, R.layout.listtype_row_video, mChannelData.getChannelList());
					mAdapter.setDeleteMode(false, false);
					mAdapter.setShowChName(true);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setDeleteMode(false, mDeleMode);
					mFooterMore.setVisibility(View.GONE);
					mAdapter.setShowChName(true);
				}

				// Only "del" and "update" make the adapter redraw from the changed list; any other
				// type skips the redraw.
				if (Type.equals("del") || Type.equals("update"))
					mAdapter.notifyDataSetChanged();

				// If this throws, the method returns before the empty-state views and click
				// listener are set.
				try {
					mLayout.setRefreshing(false);
					mIsMoreStart = false;
				} catch (Exception e) {
					return;
				}

				mbackground_txt.setText(R.string.channel_view_video_empty);
				// A non-empty list shows the list and the edit menu; an empty one shows the empty
				// message and hides both delete controls.
				if (mChannelData.getChannelList().size() > 0) {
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

				// The listener is set again on every call, and each position indexes directly into
				// mChannelData's current list.
				mAdapter.setListItemClickListener(new ListTypeVideoAdapter.ListItemClickListener() {
					@Override
					public void onPackageNameClick(int pos) {
					}

					@Override
					public void onThumbClick(int pos) {

						if (mChannelData != null && mChannelData.getChannelList() != null)
							showVideoViewActivity_CastChk(LikeVideoActivity.this, mChannelData.getChannelList().get(pos) ,0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main, PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
					}

					@Override
					public void onItemDeleteClick(int pos) {
						DeleteVideoListItem(pos);
					}

					@Override
					public void onPlaylistAddClick(int pos) {
						PlayListAdd_folder_chk(LikeVideoActivity.this, mChannelData.getChannelList().get(pos));
					}
				});

			} else {
				// Reached only when no data has been loaded.
				Toast.makeText(LikeVideoActivity.this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void DeleteVideoListItem(final int pos) {
		// Both ids are read before the removal, because after remove(pos) that index holds the
		// next row.
		final String chuserId = mChannelData.getChannelList().get(pos).getUserId();
		final String prgId = mChannelData.getChannelList().get(pos).getPrgId();

		// 삭제전에 리스트에서 미리 제거
		mChannelData.getChannelList().remove(pos);
		// The row disappears at once, before the server request; the request's result only chooses
		// which message is shown.
		setListView("del");

		AsyncTask<String, String, String> task = new AsyncTask<String,String,String>() {
			// Stays false when the request throws JSONException, so that case shows the error
			// message.
			boolean result;
			@Override
			protected String doInBackground(String... params) {
				String userid = LoginDataManager.getInstance().getLoginData(LikeVideoActivity.this).getUserId();
				try {
					result = new RequestLikeVideoHidden(LikeVideoActivity.this).hiddenSingle(userid, chuserId, prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(result)
				{
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
				}
				else
				{
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
			}
		};
		task.execute("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// Swaps in the leave animations for every way the screen closes, including the back key.
		overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list so the data is not kept after the activity is gone.
		if (mChannelData != null) {
			mChannelData.getChannelList().clear();
		}
		mAdapter = null;
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// pull refresh 리스트의 맨위 스크롤시에만 활성화
			boolean hasItem = false;
			// Swipe refresh is enabled only when the first row is at position 0 with its top flush
			// at 0, so a downward drag anywhere else scrolls the list instead of refreshing it.
			if (mListView != null && mListView.getChildCount() > 0) {
				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
				boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
				hasItem = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(hasItem);


			// 리스트의 마지막이 보이고 추가 데이타가 있는경우
			if (mChannelData != null && mChannelData.getChannelList() != null
					&& mChannelData.getChannelList().size() > 0
					&& mChannelData.getChannelList().size() - 10 < firstVisibleItem
					&& mChannelListPage_Recent < mChannelListTotalPage_Recent) {
				if (!mIsMoreStart) {
					// The counter advances before the fetch, and a failed fetch steps it back in
					// onPostExecute.
					mChannelListPage_Recent++;
					if (mChannelListPage_Recent > mChannelListTotalPage_Recent)
					{
						mFooterMore.setVisibility(View.GONE);
						return;
					}
					else {
						LogUtil.d("mChannelListPage = " + mChannelListPage_Recent);
						// 추가로딩중 아이콘 출력
						mFooterMore.setVisibility(View.VISIBLE);
						if (mAdapter != null) {
							getChannelList_Recent();
						}
					}
				}
				// Set even when no task started, so scrolling does not start another load until a
				// task or setListView clears the flag.
				mIsMoreStart = true;
			}
		}
	};

	/**
	 * Delete-all runs only after the user confirms in the dialog; cancel does nothing.
	 */
	private void ShowDelAllChkDialog() {
		DefaultDialog d = new DefaultDialog(this);
		d.setMsg(getResources().getString(R.string.setting_videobox_delall_msg));
		d.setListener(new DefaultDialog.DefaultSelCallback() {
			@Override
			public void ok() {
				DeleteAllVideoListItem();
			}

			@Override
			public void cancel() {
			}
		});
		d.show();
	}

	private void DeleteAllVideoListItem() {
		AsyncTask<String, String, String> task = new AsyncTask<String,String,String>() {
			boolean result;
			@Override
			protected String doInBackground(String... params) {
				String userid = LoginDataManager.getInstance().getLoginData(LikeVideoActivity.this).getUserId();
				try {
					result = new RequestLikeVideoHidden(LikeVideoActivity.this).hiddenAll(userid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(result)
				{
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
					// The local list is cleared only after the server reports success; on failure
					// the rows stay and only the error message is shown.
					mChannelData.getChannelList().clear();
					setListView("del");
				}
				else
				{
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
			}
		};
		task.execute("");
	}
}
