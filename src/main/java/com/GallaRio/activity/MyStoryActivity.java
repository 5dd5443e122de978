/*
 * Shows the stories of the channel user whose id arrives in the intent as a list that grows one
 * page at a time. onCreate builds the views and starts the first page load. Each page load runs in
 * a background task and hands its result to setListView on the main thread. setListView shows
 * either an empty-state header with pulling disabled, or the list with a pull-from-end listener
 * that loads the next page. Row callbacks open a report-or-delete menu, toggle likes, or open
 * other screens. A successful delete clears the list and adapter and reloads from the first page,
 * and any append still in flight is then dropped.
 */
package com.GallaRio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.GallaRio.R;
import com.GallaRio.adapter.StoryListAdapter;
import com.GallaRio.data.StoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.sns.RequestSnsLike;
import com.GallaRio.network.sns.RequestSnsLikeCancel;
import com.GallaRio.network.sns.RequestSnsReport;
import com.GallaRio.network.sns.RequestStoryDelete;
import com.GallaRio.network.sns.RequestStoryList;
import com.GallaRio.views.StoryEmptyHeaderViewInMyStory;
import com.GallaRio.views.StoryMenuDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;

public class MyStoryActivity extends BaseActivity {

	private Button mBackBtn;
	private PullToRefreshListView mListView;
	private StoryListAdapter mAdapter;
	/**
	 * The list the adapter was built on, so addAll followed by notifyDataSetChanged is enough to
	 * show an appended page. The field is replaced wholesale only on a first-page load, when the
	 * adapter is rebuilt as well.
	 */
	private ArrayList<StoryListItem> mListData;
	/**
	 * Added only when a load leaves the list null or empty, and removed once a non-empty list
	 * arrives.
	 */
	private StoryEmptyHeaderViewInMyStory mEmptyHeader;
	/**
	 * Passed unchanged to every page request, together with the logged-in user's id.
	 */
	private String mChUserId;
	// The latest page task; a page that an older task brings is dropped.
	private AsyncTask<String, String, String> mStoryTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Devices whose model string contains "SM-T67" are locked to landscape, and all others to
		// portrait.
		if (Build.MODEL.contains("SM-T67")){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_my_story);

		mChUserId = getIntent().getStringExtra("chUserId");

		initLayouts();
		// A null argument requests the first page.
		getStoryList(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}

	private void initLayouts() {

		mListView = (PullToRefreshListView)findViewById(R.id.mystory_listview);

		mBackBtn = (Button) findViewById(R.id.mystory_title_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// A one-pixel-high, full-width white view that sits above the rows as the list's first
		// header.
		View temp = new View(this); //That requires context
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
		temp.setLayoutParams(p);
		temp.setBackgroundColor(Color.parseColor("#FFFFFF"));


		// It is added here, before any adapter is set on the list.
		mListView.getRefreshableView().addHeaderView(temp);
	}

	/**
	 * The pull-from-end listener passes the id of the last loaded story as the paging point. The
	 * first load and the reload after a delete pass null.
	 */
	private void getStoryList(final String lastStoryId) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// The page, set or appended on the main thread, as the adapter shows the list.
			ArrayList<StoryListItem> list;

			@Override
			protected String doInBackground(String... params) {
				// The login data is read on the worker thread on every run.
				String userId = LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getUserId();
				try {
					// A null lastStoryId means a first load, or a reload after a delete, so the page
					// replaces the list. Otherwise the page is appended. A null page leaves the list
					// unchanged.
					list = new RequestStoryList(MyStoryActivity.this).getMyList(lastStoryId, userId, mChUserId);
				} catch (JSONException e) {
					// On a parse failure, list stays null. For a first-page load, mListData then
					// becomes null and setListView shows the empty state.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (this != mStoryTask) return;
				if (lastStoryId == null) {
					mListData = list;
				} else if (list != null) {
					// An append that brings a null page skips this step but still calls
					// setListView, which clears the pull indicator.
					mListData.addAll(list);
				}
				setListView();
			}
		};
		// The task is recorded before execute, so the check in onPostExecute, which runs on the
		// main thread, sees the newest task.
		mStoryTask = task;
		task.execute("");
	}

	/**
	 * Runs after every page load. A non-empty list removes the empty header and allows pulling
	 * from the end. It then either builds the adapter once or notifies the existing one, and it
	 * registers both listeners again. A null or empty list installs a new adapter over a fresh
	 * empty list, adds the empty header, and turns pulling off.
	 */
	private void setListView() {
		if (mListData != null && mListData.size() > 0) {
			ListView listview = mListView.getRefreshableView();
			listview.removeHeaderView(mEmptyHeader);

			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			if (mAdapter == null) {
				mAdapter = new StoryListAdapter(MyStoryActivity.this, R.layout.story_list_row, mListData);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
				// The pull indicator is stopped only on this path, which is the path an appended
				// page takes.
				mListView.onRefreshComplete();
			}

			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The listener reads the list at pull time. For example, with 20 stories
					// loaded, it passes the 20th story's id to fetch what follows.
					String storyId = mListData.get(mListData.size() - 1).getStoryId();
					getStoryList(storyId);
				}
			});
			mAdapter.setOnStoryListClickListener(new StoryListAdapter.StoryListClickListener() {
				@Override
				public void onMenuClick(int pos) {
					// pos indexes mListData directly.
					final StoryListItem item = mListData.get(pos);
					final String myId = LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getUserId();
					StoryMenuDialog dialog = new StoryMenuDialog(MyStoryActivity.this);
					// On the user's own story the menu offers only delete. On anyone else's it
					// offers only report.
					if (!item.getUserId().equals(myId)) {
						dialog.hideDeleteBtn();
					} else {
						dialog.hideReportBtn();
					}
					dialog.setMenuDialogClickListener(new StoryMenuDialog.MenuDialogClickListener() {
						@Override
						public void onReport(Dialog d) {
							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
								// This stays null if the request throws, so the final branch shows
								// the error toast.
								RequestSnsReport.ReportResult result;

								@Override
								protected String doInBackground(String... params) {
									String rId = LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getrId();
									try {
										result = new RequestSnsReport(MyStoryActivity.this).report(item.getStoryId(), myId, rId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									if (this.result == RequestSnsReport.ReportResult.OK) {
										showToast(getString(R.string.report_ok));
									} else if (this.result == RequestSnsReport.ReportResult.DUPLICATE) {
										showToast(getString(R.string.report_no_sns));
									} else {
										showToast(getString(R.string.report_error));
									}
								}
							};
							task.execute("");
							// The dialog closes at once, without waiting for the report to finish.
							d.dismiss();
						}

						@Override
						public void onDelete(Dialog d) {
							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
								// This defaults to false, so a parse failure counts as a failed
								// delete.
								boolean result;

								@Override
								protected String doInBackground(String... params) {
									try {
										result = new RequestStoryDelete(MyStoryActivity.this).delete(item.getStoryId());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									if (this.result) {
										showToast(getString(R.string.story_delete_ok));
										// Nulling both fields makes the reload replace the list
										// and build a new adapter instead of notifying the old
										// one. Starting the reload also replaces mStoryTask, so
										// any pending append is discarded.
										mAdapter = null;
										mListData = null;
										getStoryList(null);
									} else {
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

				@Override
				public void onLikeClick(final int pos, final boolean like, final StoryListAdapter.ViewHolder holder) {
					// like holds the current state, so a tap on a liked story cancels the like.
					if (like) {
						likeCancel(pos, mListData.get(pos).getStoryId(), holder);
					} else {
						like(pos, mListData.get(pos).getStoryId(), holder);
					}
				}

				@Override
				public void onChannelClick(final int pos) {
					Intent i = new Intent(MyStoryActivity.this, ChannelViewActivity.class);
					i.putExtra("chUserId", mListData.get(pos).getUserId());
					startActivity(i);
				}

				@Override
				public void onBodyClick(final int pos) {
					Intent i = new Intent(MyStoryActivity.this, StoryDetailActivity.class);
					i.putExtra("storyId", mListData.get(pos).getStoryId());
					startActivity(i);
				}
			});
		} else {
			ArrayList<StoryListItem> emptyList = new ArrayList<StoryListItem>();
			mAdapter = new StoryListAdapter(MyStoryActivity.this, R.layout.story_list_row, emptyList);
			ListView listview = mListView.getRefreshableView();
			mEmptyHeader = new StoryEmptyHeaderViewInMyStory(this);
			listview.addHeaderView(mEmptyHeader);
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * Changes the row before the request is sent. In onPreExecute it disables the button, switches
	 * the icon, lowers the count by one, and writes the new values back into the item so a rebound
	 * row shows the same state. The request's outcome is not read, and onPostExecute only
	 * re-enables the button.
	 */
	private void likeCancel(final int pos, final String storyId, final StoryListAdapter.ViewHolder holder) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// While the request runs, a second tap on this row cannot start another toggle.
				holder.likeBtn.setEnabled(false);
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like_none);
				// The count is stored as text, so a value such as "12" becomes "11". Text that is
				// not an integer makes parseInt throw.
				int cnt = Integer.parseInt(mListData.get(pos).getLikeCnt());
				cnt--;
				holder.likeCount.setText("" + cnt);
				mListData.get(pos).setUserLike(false);
				mListData.get(pos).setLikeCnt("" + cnt);
			}

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getUserId();
				LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getrId();
				try {
					new RequestSnsLikeCancel(MyStoryActivity.this).cancelStory(storyId, userId);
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
	 * Mirrors likeCancel. It shows the focused icon and raises the count, for example "11" to
	 * "12", and the request also sends the rId from the login data.
	 */
	private void like(final int pos, final String storyId, final StoryListAdapter.ViewHolder holder) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				holder.likeBtn.setEnabled(false);
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like_focus);
				int cnt = Integer.parseInt(mListData.get(pos).getLikeCnt());
				cnt++;
				holder.likeCount.setText("" + cnt);
				mListData.get(pos).setUserLike(true);
				mListData.get(pos).setLikeCnt("" + cnt);
			}

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(MyStoryActivity.this).getrId();
				try {
					new RequestSnsLike(MyStoryActivity.this).likeStory(storyId, userId, rId);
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

	private void showToast(String msg) {
		Toast.makeText(MyStoryActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
