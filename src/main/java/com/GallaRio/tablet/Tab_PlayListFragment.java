/*
 * Shows one channel's playlist folders in a list inside a scrolling tab, loading them page by page
 * from the server on background tasks. The first load fills mfolderListData and builds the
 * adapter, later pages are appended to the same folder list, and scrolling near the end asks for
 * the next page. Pull-to-refresh, onResume with the PlayFolderListUpdate flag and a failed delete
 * all reset mfolderListData and mAdapter to null and reload page 1. That reset is what tells
 * getPlayfolderList to do a full load instead of an append. Row taps open the folder's videos, and
 * row menus scrap, edit or delete a folder.
 */
package com.GallaRio.tablet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.PlayVideoListActivity;
import com.GallaRio.data.PlayFolderListItem;
import com.GallaRio.data.PlayListFolderData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestPlayFolderList;
import com.GallaRio.network.RequestPlaylistFolderDelete;
import com.GallaRio.network.RequestPlaylistFolderScrap;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.CategoryEditSelDialog;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.PlayFolderList_EditDialog;
import com.GallaRio.views.PlaylistEmptyHeaderView;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Also listens to its own list's scrolling, to gate pull-to-refresh and trigger paging.
 */
public class Tab_PlayListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener{
	private static final String ARG_CH_USERID = "chUserId";
	private static final String ARG_OWN_CHANNEL = "ownChannel";
	private String mChUserId = null;
	private boolean mIsOwnChannel = false;
	private SwipeRefreshLayout mLayout;
	private ListView mListView;
	/**
	 * Scroll state saved in onPause and restored only when setListView builds a new adapter; a
	 * refresh clears it so the list reopens at the top.
	 */
	private Parcelable state;
	private Tab_PlaylistFolderAdapter mAdapter;
	private PlaylistEmptyHeaderView mEmptyHeader;
	private FooterMoreView mFooterMore;
	private ProgressBar mLoadingProgressbar;
	/**
	 * Null means nothing is loaded, so the next getPlayfolderList fetches page 1 into a new object
	 * instead of appending.
	 */
	private PlayListFolderData mfolderListData = null;
	/**
	 * 1-based number of the last page requested.
	 */
	private int mCurrentPage = 1;
	/**
	 * True while a next-page request is running, so onScroll starts at most one at a time;
	 * onPostExecute clears it.
	 */
	private boolean mIsMoreStart = false;
    /**
     * Stores the channel user id and own-channel flag in the arguments bundle so they survive
     * fragment re-creation; onCreate reads them back.
     */
    public static Fragment newInstance(String chUserId, boolean isOwnChannel) {
        Tab_PlayListFragment f = new Tab_PlayListFragment();
        Bundle b = new Bundle();
        b.putString(ARG_CH_USERID, chUserId);
        b.putBoolean(ARG_OWN_CHANNEL, isOwnChannel);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChUserId = getArguments().getString(ARG_CH_USERID);
        mIsOwnChannel = getArguments().getBoolean(ARG_OWN_CHANNEL);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, null);
		mLayout = (SwipeRefreshLayout)v.findViewById(R.id.playlist_swipe_layout);
		mListView = (ListView)v.findViewById(R.id.playlist_listview);
		mLoadingProgressbar = (ProgressBar) v.findViewById(R.id.playlist_Progress);
		// Sets the refresh indicator's end offset to the tab header height.
		mLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.tab_header_height));
		// The placeholder header takes list position 0 and reserves room under the shared tab
		// header, which is why adjustScroll targets position 1 and onScroll checks position 0.
		View placeHolderView = inflater.inflate(R.layout.tab_view_header_placeholder, mListView, false);
		mListView.addHeaderView(placeHolderView);
		mFooterMore = new FooterMoreView(getActivity());
		mFooterMore.setVisibility(View.GONE);
		mListView.addFooterView(mFooterMore);
		// Four times the default friction makes flings stop sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		mLoadingProgressbar.setVisibility(View.VISIBLE);
		mfolderListData = null;
		mAdapter = null;
		getPlayfolderList(1);
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the data and adapter makes getPlayfolderList reload from page 1 and
				// setListView build a fresh adapter.
				state = null;
				mfolderListData = null;
				mCurrentPage = 1;
				mAdapter = null;
				getPlayfolderList(1);
				((Tab_ChannelViewActivity) getActivity()).SendPageViewLog("channel2");
			}
		});
		((Tab_ChannelViewActivity) getActivity()).SendPageViewLog("channel2");
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// The list exists only after onCreateView, so the listener is attached here.
		mListView.setOnScrollListener(this);
    }
	@Override
	public void adjustScroll(int scrollHeight) {
		// Skips when the list is gone, or when a zero offset is asked for while the list is
		// already scrolled past the placeholder.
		if (mListView == null || (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1)) {
			return;
		}
		// Puts the first row after the placeholder at the given offset plus one divider from the
		// top, keeping this tab aligned with the shared header.
		mListView.setSelectionFromTop(1, scrollHeight + mListView.getDividerHeight());
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean enable = false;
		// Pull-to-refresh is enabled only when position 0 is visible with its top exactly at 0;
		// anywhere else a downward drag scrolls the list instead.
		if(mListView != null && mListView.getChildCount() > 0){
			boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		mLayout.setEnabled(enable);

		// Forwards every scroll event so the holder can move the shared tab header.
		if(mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);

		// list 자동 더보기 기능
		if (mfolderListData != null && mfolderListData.getAllFolderList()
				!= null && mfolderListData.getAllFolderList().size() > 0) {
			// Paging only continues while the server's total count exceeds the number of folders
			// held.
			if (mfolderListData.getTotalCount() > mfolderListData.getAllFolderList().size()) {
				// Requests the next page once the first visible position passes 150 rows before
				// the end; with 200 folders held, that is when firstVisibleItem exceeds 50.
				if ((mfolderListData.getAllFolderList().size()
						- 150) < firstVisibleItem && !mIsMoreStart) {
					LogUtil.e("mListData = " + mfolderListData.getAllFolderList().size());
					// The page number is advanced before it is checked against the total page
					// count.
					mCurrentPage++;
					if (mCurrentPage <= mfolderListData.getTotalPage()) {
						mIsMoreStart = true;
						getPlayfolderList(mCurrentPage);
					}
				}
			}
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	/**
	 * If mfolderListData is null, fetches page 1 no matter what page is passed; otherwise fetches
	 * mCurrentPage into moreData, which onPostExecute appends.
	 */
	private void getPlayfolderList(final int page) {
		// The background task reads this field, not its params, to choose the page for an append.
		mCurrentPage = page;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean isMoreEnd = true;
			PlayListFolderData moreData;

			@Override
			protected String doInBackground(String... params) {
				if (getActivity() != null && LoginDataManager.getInstance() != null
						&& LoginDataManager.getInstance().getLoginData(getActivity()) != null) {
					String loginuserId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
					String s = params[0];
					// Nothing is requested without a channel user id or login data, so
					// onPostExecute then only clears the refresh spinner and redraws.
					if (mChUserId != null) {
						try {
							if (mfolderListData == null) {
								// An empty object is set before the request, so a null response or
								// JSONException still leaves the data non-null and setListView
								// shows the empty header.
								mfolderListData = new PlayListFolderData();
								PlayListFolderData data = new RequestPlayFolderList(getActivity())
										.getData(loginuserId, mChUserId, 1);
								if (data != null) {
									mfolderListData = data;
								}
							} else {
								moreData = new RequestPlayFolderList(getActivity())
										.getData(loginuserId, mChUserId, mCurrentPage);
								if (moreData == null || moreData.getAllFolderList() == null || moreData.getAllFolderList().size() == 0) {
									isMoreEnd = true;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Cleared first so a later scroll can request another page, even if this one
				// returned nothing.
				mIsMoreStart = false;
				// Appends to the list that the current adapter was built on, so notifying the
				// adapter shows the new rows without rebuilding it.
				if (moreData != null && moreData.getAllFolderList() != null && mfolderListData != null && mfolderListData.getAllFolderList() != null) {
					mfolderListData.getAllFolderList().addAll(moreData.getAllFolderList());
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
				// Stops the spinner that a swipe, onResume or a failed delete may have started.
				mLayout.setRefreshing(false);
				setListView();
			}
		};
		task.execute(String.valueOf(page));
	}
    @Override
    public void onPause() {
        super.onPause();

		// Save ListView state @ onPause
		state = mListView.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();

		// Reloads only when data was already loaded and no refresh is running; the global flag is
		// cleared in every case.
		if(!mLayout.isRefreshing()) {
			if (mfolderListData != null && PandoraPlusApplication.PlayFolderListUpdate) {
				mLayout.setRefreshing(true);
				mfolderListData = null;
				mAdapter = null;
				getPlayfolderList(1);
			}
		}

		PandoraPlusApplication.PlayFolderListUpdate = false;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
	/**
	 * Hides the first-load progress bar, then shows either the folder rows or an empty-state
	 * header.
	 */
	private void setListView() {
        mLoadingProgressbar.setVisibility(View.GONE);

		if (mfolderListData != null && mfolderListData.getAllFolderList() != null && mfolderListData.getAllFolderList().size() > 0) {
			// Removes any empty-state header left from an earlier empty load.
			mListView.removeHeaderView(mEmptyHeader);

			// A new adapter is built only after a full reload; an append reuses the existing one.
			if (mAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				mAdapter = new Tab_PlaylistFolderAdapter(getActivity(),
						R.layout.tab_listtype_row_playlist, mfolderListData.getAllFolderList());
				mAdapter.setListItemClickListener(OnItemClickListener);
				mAdapter.setIsOwnChannel(mIsOwnChannel);
				mListView.setAdapter(mAdapter);
				// Restores the scroll position saved in onPause once the rebuilt list has its
				// rows.
				if (state != null) {
					mListView.onRestoreInstanceState(state);
				}
				mFooterMore.setVisibility(View.GONE);
			} else {
				mFooterMore.setVisibility(View.GONE);
			}
		} else {
			if (getActivity() == null) {
				return;
			}
			// Replaces the previous empty header, so repeated empty loads never stack more than
			// one.
			if (mEmptyHeader != null) {
				mListView.removeHeaderView(mEmptyHeader);
			}
			ArrayList<PlayFolderListItem> emptyList = new ArrayList<PlayFolderListItem>();
			mAdapter = new Tab_PlaylistFolderAdapter(getActivity(), R.layout.playlist_row_folder, emptyList);
			mAdapter.setIsOwnChannel(mIsOwnChannel);
			mEmptyHeader = new PlaylistEmptyHeaderView(getActivity());
			// The header is added before setAdapter, which older ListView versions require.
			mListView.addHeaderView(mEmptyHeader);
			mListView.setAdapter(mAdapter);

		}
	}
	
	/**
	 * Positions passed in are indexes into the folder list, not list view positions that count
	 * headers.
	 */
	private Tab_PlaylistFolderAdapter.ListItemClickListener OnItemClickListener = new Tab_PlaylistFolderAdapter.ListItemClickListener() {
		@Override
		public void onItemClick(int pos) {
			// Ignores clicks until data is loaded and non-empty.
			if (mAdapter == null || mfolderListData == null || mfolderListData.getAllFolderList() == null
					|| mfolderListData.getAllFolderList().size() <= 0) {
				return;
			}

			// Video counts are strings; a folder with zero videos shows a toast instead of
			// opening.
			if (Integer.valueOf(mfolderListData.getAllFolderList().get(pos).getVideoCnt()) > 0) {
				String folderid = mfolderListData.getAllFolderList().get(pos).getFolderId();
				String foldername = mfolderListData.getAllFolderList().get(pos).getFolderName();
				String folderitemcnt = mfolderListData.getAllFolderList().get(pos).getVideoCnt();
				String pub_categ_id = mfolderListData.getAllFolderList().get(pos).getPubCategId();
				String pub_user_id = mfolderListData.getAllFolderList().get(pos).getpub_userid();
				String pub_nickname = mfolderListData.getAllFolderList().get(pos).getpub_nickname();
				String pub_lastupdate = mfolderListData.getAllFolderList().get(pos).getLast_update();
				String listtype = mfolderListData.getAllFolderList().get(pos).getListtype();

				// Passes the folder's identifiers, owner and metadata to the video list screen,
				// with this screen's inflow type.
				Intent intent = new Intent(getActivity(), PlayVideoListActivity.class);
				intent.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.cf002);
				intent.putExtra("folderId", folderid);
				intent.putExtra("folderName", foldername);
				intent.putExtra("folderItemCnt", folderitemcnt);
				intent.putExtra("pub_categ_id", pub_categ_id);
				intent.putExtra("chuserId", mChUserId);
				intent.putExtra("pub_nickname", pub_nickname);
				intent.putExtra("pub_lastupdate", pub_lastupdate);
				intent.putExtra("listtype", listtype);
				intent.putExtra("pub_user_id", pub_user_id);
				intent.putExtra("isOwnChannel", mIsOwnChannel);
				startActivity(intent);
			} else {
				showToast(getResources().getString(R.string.setting_videobox_bookmark_background_msg));
			}
		}

		@Override
		public void onChannelClick(int pos) {
		}

		@Override
		public void onMenuClick(int pos, String type) {
			// Guest users are sent to the login screen with a slide transition, and no menu action
			// runs.
			if (getActivity() != null
					&& LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				i.putExtra("login", true);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				return;
			}

			// Only "scrap", "menu" and "del" trigger an action; any other type is ignored.
			if (type.equals("scrap")) {
				scrapPlaylistFolderItem(pos, mfolderListData.getAllFolderList().get(pos));
			} else if (type.equals("menu")) {
				ShowPlaylistEditSelDialog(pos);
			} else if (type.equals("del")) {
				ShowCategoryDelChkDialog(pos);
			}
		}
	};

	private void ShowPlaylistEditSelDialog(final int pos) {
		// Offers edit or delete for the folder, and passes the position back to the matching
		// dialog.
		final CategoryEditSelDialog editsel_dialog = new CategoryEditSelDialog(getActivity(), pos);
		editsel_dialog.setListener(new CategoryEditSelDialog.CategoryEditSelCallback() {		
			@Override
			public void afterEditCategory(final int position) {
				ShowPlaylistFolderEditDialog(position);
			}
			@Override
			public void afterDelCategory(final int position) {
				ShowCategoryDelChkDialog(position);
			}
		});
		editsel_dialog.show();
	}
	
	private void ShowPlaylistFolderEditDialog(final int pos) {
		// The edit dialog works on the folder item at pos from the current list.
		PlayFolderList_EditDialog edit_dialog = new PlayFolderList_EditDialog(getActivity(), mfolderListData.getAllFolderList().get(pos));
		edit_dialog.setListener(new PlayFolderList_EditDialog.PlayFolderList_edit_Callback() {
			@Override
			public void ok(PlayFolderListItem item) {
				if (item != null) {
					// Copies the name, index and open flag only if the folder at pos still has the
					// returned id, so an edit never lands on a different folder.
					if(mfolderListData.getAllFolderList().get(pos).getFolderId().equals(item.getFolderId())){
						mfolderListData.getAllFolderList().get(pos).setName(item.getFolderName());
						mfolderListData.getAllFolderList().get(pos).setIndex(item.getIndex());
						mfolderListData.getAllFolderList().get(pos).setOpenchk(item.getOpenchk());
					}
				}
				
				// Runs even when the dialog returns null.
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void cancel() {
			}
		});
		edit_dialog.show();
	}
	
	private void ShowCategoryDelChkDialog(final int position){
		// Asks for confirmation before the folder is deleted.
		DefaultDialog dialog = new DefaultDialog(getActivity());
		dialog.setMsg(getResources().getString(R.string.playlist_delete));
		dialog.setListener(new DefaultDialog.DefaultSelCallback() {
			@Override
			public void ok() {
				// The folder is removed from the local list before the server call. If the delete
				// fails, the list is reloaded from the server.
				String folderid = mfolderListData.getAllFolderList().get(position).getFolderId();
				mfolderListData.getAllFolderList().remove(position);
				mAdapter.notifyDataSetChanged();
				DelPlaylistItem(folderid, position);
			}
			
			@Override
			public void cancel() {
			}
		});
		dialog.show();
	}
	
	private void scrapPlaylistFolderItem(final int pos, final PlayFolderListItem item) {
		
		// Scraps the folder on a background thread, then shows a toast that depends on the
		// server's result code.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			int request;

			@Override
			protected String doInBackground(String... params) {
				final String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				
				try {
					// Any exception sets the code to 0, which falls into the error toast.
					request = new RequestPlaylistFolderScrap(getActivity()).scrapPlaylistFolder(userId, item.getCh_userId(), item.getFolderId());
				} catch(Exception e) {
					request = 0;
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// 901: scrapped, 902: already added
				if (request == 901) {
					// When the country is "kr", the message has no folder name; otherwise the
					// folder name is put in front.
					if (Utils.getCountry().equals("kr")) {
						showToast(getString(R.string.playlist_scrap_ok));
					} else {
						showToast(item.getFolderName() + " " + getString(R.string.playlist_scrap_ok));
					}
				} else if (request == 902) {
					showToast(getString(R.string.playlist_scrap_already_add));
				} else {
					if (Utils.getCountry().equals("kr")) {
						showToast(getString(R.string.playlist_scrap_error));
					} else {
						showToast(item.getFolderName() + " " + getString(R.string.playlist_scrap_error));						
					}
				}
			}
		};
		task.execute("");
	}
	
	private void DelPlaylistItem(final String folderid, final int pos) { 
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean request;

			@Override
			protected String doInBackground(String... params) {
				// Deletes on a background thread; a true result means the server accepted the
				// delete.
				final String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					request = new RequestPlaylistFolderDelete(getActivity()).deletePlaylistFolder(userId, folderid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Stays false if the request threw. The local list was already updated when the
				// delete was confirmed, so a failed delete reloads it.
				if (request) {
					// the item was already removed from the list when the deletion was confirmed
					mAdapter.notifyDataSetChanged();
				} else {
					// Shows the spinner and clears the data and adapter so page 1 is loaded again
					// from scratch.
					mLayout.setRefreshing(true);
					mfolderListData = null;
					mAdapter = null;
					getPlayfolderList(1);
				}
			}
		};
		task.execute("");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("onDes");
	}
	/**
	 * Uses the host activity as the toast's context.
	 */
	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
