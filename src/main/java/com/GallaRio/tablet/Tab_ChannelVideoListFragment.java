/*
 * Shows one channel's videos in a grid that has headers and footers, loads them from the server
 * page by page, and lets the user filter by category, pull down to refresh and act on single
 * items. newInstance packs the channel user id, the first rows, the page count and the inflow type
 * into arguments, and onCreate unpacks them. onCreateView builds the headers and footers, wires
 * the listeners, registers an upload receiver, draws the first list and starts the category fetch.
 * getVideoList runs the request on an AsyncTask and hands the rows to setListView, which builds
 * the adapter once per list generation and reattaches the item callbacks. Scrolling near the end
 * advances mCurrentPage and fetches the next page, while a category change, a refresh or an upload
 * broadcast resets paging and drops the adapter so the next fetch starts a fresh list.
 */
package com.GallaRio.tablet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.CategoryListItem;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCategoryList;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestPlaylistCategoryAdd;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestReport;
import com.GallaRio.network.RequestShareKey;
import com.GallaRio.network.RequestVideoDel;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.CategoryHeaderView;
import com.GallaRio.views.CategoryListDialog;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.PlayFolderList_AddDialog;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.VideoEmptyHeaderView;
import com.GallaRio.views.custom.GridViewHeaderAndFooter;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own scroll listener, so one onScroll callback can switch pull-to-refresh on or off,
 * pass scroll offsets to the tab holder and trigger paging.
 */
public class Tab_ChannelVideoListFragment extends ScrollTabHolderFragment
		implements AbsListView.OnScrollListener {

	
	/**
	 * Argument keys used by both newInstance and onCreate; each value must be written and read
	 * under the same key.
	 */
	private static final String ARG_DATA = "data";
	private static final String ARG_CH_USERID = "chUserId";
	private static final String ARG_TOTAL_PAGE = "page";
	private static final String ARG_INFLOW_TYPE = "inflow_type";
	
	private GridViewHeaderAndFooter mGridView;
	private ArrayList<ChannelListItem> mVideoList;
	private Tab_BoardTypeAdapter mAdapter;
	private PlayFolderListDialog mPlayFolderListDialog;

	private String mChUserId;
	
	// Paging
	private RelativeLayout mGridViewfoter;
	private FooterLastView mFooterLast;
	/**
	 * Zero-based index of the last page requested; setListView treats mTotalPage-1 as the last
	 * page, so with mTotalPage 3 the pages are 0, 1 and 2.
	 */
	private int mCurrentPage;
	/**
	 * Counts list resets: getVideoList increments it whenever mAdapter is null, and a task whose
	 * captured value no longer matches drops its rows, so a page from an older category or an
	 * earlier refresh never lands in the new list.
	 */
	private int mListGeneration = 0;
	/**
	 * Page count reported by the server on each fetch; refresh and the upload broadcast reset it
	 * to 0, which still lets page 0 load because getVideoList tests mCurrentPage <= mTotalPage.
	 */
	private int mTotalPage;
	
	/**
	 * True while a next-page fetch is running; onScroll sets it and setListView clears it, so
	 * repeated scroll callbacks request only one page at a time.
	 */
	private boolean mIsMoreStart = false;
	private boolean mActivityStartplayChk = false;
	private VideoListUpdateBroadcastReceiver mReceiver;
	
	private Handler mHandler = new Handler();
	private Animation mFadeOut;
	private CategoryHeaderView mHeader;	
	/**
	 * An empty id stands for the all-videos entry that getCategoryList puts at index 0.
	 */
	private String mCategoryId = "";
	private String mCategoryName = "";
	private ArrayList<CategoryListItem> mCategoryList;

	private SwipeRefreshLayout mLayout;
	private VideoEmptyHeaderView mEmptyHeader;
	
	// 유입경로
	private String mInflow_type = "";

	/**
	 * Position in mCategoryList of the chosen category, passed to the dialog so it can mark the
	 * current choice.
	 */
	private int mCategoryIndex = 0;

	/**
	 * Stores the list as a Serializable argument and the enum as its name string; onCreate reads
	 * both back.
	 */
	public static Fragment newInstance(String chUserId, ArrayList<ChannelListItem> data, int totalPage, PandoraPlusApplication.LOG_INFLOW_TYPE inflow_type) {
		Tab_ChannelVideoListFragment f = new Tab_ChannelVideoListFragment();
		Bundle b = new Bundle();
		b.putString(ARG_CH_USERID, chUserId);
		b.putInt(ARG_TOTAL_PAGE, totalPage);
		b.putSerializable(ARG_DATA, data);
		b.putString(ARG_INFLOW_TYPE, inflow_type.toString());
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChUserId = getArguments().getString(ARG_CH_USERID);
		mTotalPage = getArguments().getInt(ARG_TOTAL_PAGE);
		// A missing or unreadable inflow type falls back to the none value, so mInflow_type is
		// never null after onCreate.
		try{
			mInflow_type = getArguments().getString(ARG_INFLOW_TYPE);
			if(mInflow_type == null){
				mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
			}
		}
		catch (Exception e) {
			mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
		}
		// Unchecked cast from the arguments; this list becomes the backing list handed to the
		// adapter in setListView.
		Serializable se = getArguments().getSerializable(ARG_DATA);
		mVideoList = (ArrayList<ChannelListItem>)se;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_fragment_video_list, null);

		mFadeOut = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out_100);

		mLayout = (SwipeRefreshLayout) v.findViewById(R.id.video_list_swipe_layout);
		mGridView = (GridViewHeaderAndFooter) v.findViewById(R.id.video_list_gridview);
		mGridViewfoter = (RelativeLayout)v.findViewById(R.id.gridview_foter);
		// Moves the refresh spinner's end position down by the tab header height.
		mLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.tab_header_height));
		// The placeholder header reserves room at the top of the grid, so at scroll top the first
		// visible child is this placeholder, which the pull-to-refresh test in onScroll checks.
		View placeHolderView = inflater.inflate(R.layout.tab_view_header_placeholder, mGridView, false);
		mGridView.addHeaderView(placeHolderView);
		// Four times the default friction makes flings stop sooner.
		mGridView.setFriction(ViewConfiguration.getScrollFriction() * 4.0f);
		mGridViewfoter.setVisibility(View.GONE);
		// The end-of-list footer; setListView shows it only after the last page has loaded.
		mFooterLast = new FooterLastView(getActivity(),0);
		mGridView.addFooterView(mFooterLast);
		
		
		mHeader = new CategoryHeaderView(getActivity());
		mGridView.addHeaderView(mHeader);
		mHeader.setOnCategoryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCategoryList!=null){
					final CategoryListDialog dialog = new CategoryListDialog(getActivity(), mCategoryList, mCategoryIndex);
					dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							// A new category resets paging: setting mAdapter to null makes
							// getVideoList start a new generation, the rows are cleared, and
							// mCurrentPage goes back to 0. Index 0 is the all-videos entry, which
							// hides the add-all button.
							mHeader.setText(mCategoryList.get(position).getCateName());
							if(position==0){
								mHeader.setAllAddViewVisible(View.GONE);
							}else{
								mHeader.setAllAddViewVisible(View.VISIBLE);
							}
							mCategoryId = mCategoryList.get(position).getCateId();
							mCategoryName = mCategoryList.get(position).getCateName();
							mAdapter = null;
							if (mVideoList != null) {
								mVideoList.clear();
							}
							mCurrentPage = 0;
							mCategoryIndex = position;
							getVideoList();
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		// Add-all saves the current category of this channel as a playlist entry; with no videos
		// loaded it only shows a toast, and guests are sent to login with a slide animation
		// instead.
		mHeader.setOnAlladdClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 다 추가하기
				if(mVideoList == null || mVideoList.size()==0){
					showToastMsgUpdate(getResources().getString(R.string.setting_item_12)+" "+getResources().getString(R.string.channel_view_video_empty));
				}else{
					if (getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
						Intent i = new Intent(getActivity(), LoginActivity.class);
						i.putExtra("login", true);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
					}else{
						PlaylistCategoryAddChk(mChUserId, mCategoryId, mCategoryName);
					}
				}
			}
		});
		
		// Upload Event Receiver
		mReceiver = new VideoListUpdateBroadcastReceiver();
		// Any broadcast with this action reloads the list from page 0 through
		// VideoListUpdateBroadcastReceiver; onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter("tv.pandora.plus.VIDEO_UPLOAD");
		getActivity().registerReceiver(mReceiver, filter);
		
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtil.d("onRefresh");
				// Pull-to-refresh sets the list and the adapter to null rather than clearing them,
				// so getVideoList starts a new generation and builds a fresh list to hand to a new
				// adapter.
				mTotalPage = 0;
				mActivityStartplayChk = false;
				mCurrentPage = 0;
				mVideoList = null;
				mAdapter = null;
				getVideoList();
			}
		});
		
		// Draws the rows passed in the arguments before any fetch; they count as page 0, so the
		// first fetch triggered by scrolling asks for page 1.
		setListView();
		getCategoryList();
		
		((Tab_ChannelViewActivity)getActivity()).SendPageViewLog("channel1");
		return v;
	}
	
	/**
	 * Fetches the channel's categories in the background and puts a made-up entry with an empty id
	 * and the all-videos name at the front, so index 0 in the dialog means no category filter. On
	 * a JSONException mCategoryList is not assigned, and the category button does nothing while it
	 * stays null.
	 */
	private void getCategoryList() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {			
			@Override
			protected String doInBackground(String... params) {
				if(getActivity()!=null){
					FragmentActivity activity = getActivity();
					String userId = LoginDataManager.getInstance().getLoginData(activity).getUserId();
					try {
						mCategoryList = new RequestCategoryList(activity).getCategoryList(userId, mChUserId);
						CategoryListItem item = new CategoryListItem();
						item.setCateId("");
						item.setCateIndex("");
						item.setCateName(activity.getString(R.string.channel_view_totalvideo));
						if(mCategoryList!=null){
							mCategoryList.add(0, item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);	
				// Shows the all-videos label in the header once the list arrives.
				if(mCategoryList != null && mCategoryList.size()>0){
					mHeader.setText(mCategoryList.get(0).getCateName());
				}
			}
		};
		task.execute("");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mGridView.setOnScrollListener(this);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && mGridView.getFirstVisiblePosition() >= 1) {
			
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		boolean enable = false;
		if(mGridView != null && mGridView.getChildCount() > 0){
			// 첫번째 아이템이 보이는지 체크한다.

			boolean firstItemVisible = mGridView.getFirstVisiblePosition() == 0;
			// 첫번째 아이템의 탑이 0인지 체크한다.
			boolean topOfFirstItemVisible = mGridView.getChildAt(0).getTop() == 0;
			// 두가지가 모두 만족해야 새로고침이 동작한다.
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		mLayout.setEnabled(enable);
		// onScroll 구현
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, 0);
		if(mVideoList!=null && mAdapter!=null){
			// Paging starts when the first visible position comes within 16 of the end of the
			// list. With 40 rows the limit is 40 - 16 = 24, so firstVisibleItem 25 triggers a
			// fetch and 24 does not.
			if (mVideoList!=null && mVideoList.size() > 0 && (mVideoList.size()- 16 < firstVisibleItem) && mCurrentPage < mTotalPage) {
				if (mIsMoreStart == false) {
					// mCurrentPage advances before the fetch. Reaching mTotalPage means the page
					// already loaded was the last one, so the loading footer is hidden and nothing
					// is fetched. With mTotalPage 3, the scroll after page 2 moves mCurrentPage to
					// 3 and stops, and the mCurrentPage < mTotalPage test then blocks any further
					// trigger.
					mCurrentPage++;
					if (mCurrentPage == mTotalPage) {
						mGridView.setPadding(0, 0, 0, 0);
						mGridViewfoter.setVisibility(View.GONE);
						return;
					}
					LogUtil.d("mChannelListPage = " + mCurrentPage);
					// Bottom padding makes room for the loading footer while the page loads;
					// setListView removes it again.
					mGridView.setPadding(0, 0, 0, 50);
					mGridViewfoter.setVisibility(View.VISIBLE);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					getVideoList();
				}
				// Set on every callback that meets the trigger, so no second page is requested
				// until setListView clears it.
				mIsMoreStart = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}
	
	/**
	 * Fetches page mCurrentPage of the current category and appends it to mVideoList. A null
	 * mAdapter marks a fresh list, so the generation is incremented before the task captures it.
	 * doInBackground reads mCurrentPage, mTotalPage and mCategoryId when it runs, and replaces
	 * mTotalPage with the value in the response.
	 */
	private void getVideoList() {
		if (mAdapter == null)
			mListGeneration++;
		final int generation = mListGeneration;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// The page goes into mVideoList (the shown adapter's rows) on the UI thread only.
			private final ArrayList<ChannelListItem> loaded = new ArrayList<ChannelListItem>();
			// Set on a JSONException so that onPostExecute steps mCurrentPage back and the next
			// scroll retries the same page: a failure on page 2 puts it back to 1, and the next
			// trigger moves it to 2 again.
			private boolean failed;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance()
						.getLoginData(getActivity()).getUserId();
				try {
					// Skips the request once mCurrentPage is past mTotalPage; loaded then stays
					// empty, but setListView still runs.
					if (mCurrentPage <= mTotalPage) {	
						ChannelViewData videoList = new RequestChannelView(getActivity())
								.getChannelView(mChUserId,userId,mCurrentPage,mCategoryId);
						if (videoList != null) {
							mTotalPage = videoList.getTotalPage();
							if (mVideoList == null) {
								mVideoList = new ArrayList<ChannelListItem>();
							}
							loaded.addAll(videoList.getVideoList());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (generation != mListGeneration)
					return;
				if (failed && mCurrentPage > 0)
					mCurrentPage--;
				// Creates the list here when a reset left it null, so the next setListView has a
				// list to build the adapter from.
				if (mVideoList == null)
					mVideoList = new ArrayList<ChannelListItem>();
				mVideoList.addAll(loaded);
				try {
					// onPostExecute already runs on the UI thread, so runOnUiThread runs
					// setListView at once. The catch covers a null activity when the fragment is
					// detached, in which case the rows stay in mVideoList and the grid is not
					// redrawn.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							setListView();
						}
					});
				}catch(Exception e){
					LogUtil.e("setlistView error");
				}
			}
		};
		
		task.execute("");
	}

	/**
	 * Picks the column count from the current display's width and height rather than from
	 * newConfig: 5 columns when the display is wider than tall, otherwise 3. The thumbnail size
	 * set in setListView is not recomputed here, so it keeps the value from the orientation in
	 * which the adapter was built.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		
		// 세로
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
		
		String orientation;
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            // 가로형.
            orientation = "land";
        } else {
            // 세로형.
            orientation = "port";
        }
		
		if (orientation.equals("port")) {
            // 세로형이면 3열.
			mGridView.setNumColumns(3);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
        } else {
            // 가로형이면 5열.
        	mGridView.setNumColumns(5);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
        }
	}
	
	/**
	 * Brings the grid up to date with mVideoList and ends any refresh or page load in progress.
	 * The adapter, the empty-state header and the thumbnail size are built only when mAdapter is
	 * null, that is after a reset; otherwise the method only notifies the adapter. Every call
	 * clears mIsMoreStart and the refresh spinner and reattaches the item click listener.
	 */
	private void setListView() {
		if(getActivity()!=null){
			// The end-of-list footer shows only when the page just loaded is the last one: with
			// mTotalPage 3 that is mCurrentPage 2.
			if(mTotalPage > 0 && mCurrentPage == mTotalPage-1){
				mFooterLast.setVisibility(View.VISIBLE);
			}else{
				mFooterLast.setVisibility(View.GONE);
			}
			
			int mRowCnt = 5;
			// Orientation is read from the system Resources, not from this activity's; any value
			// other than portrait or landscape keeps the default of 5 columns.
			Resources r = Resources.getSystem();
			if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				mGridView.setNumColumns(3);
				mRowCnt = 3;
			} else if(r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				mGridView.setNumColumns(5);
				mRowCnt = 5;
			}
			
			if (mAdapter == null) {
				// With no rows, a new empty-state header replaces any earlier one; with rows, the
				// old one is removed.
				if(mVideoList.size()==0){
					if(mEmptyHeader!=null){
						mGridView.removeHeaderView(mEmptyHeader);
					}
					mEmptyHeader = new VideoEmptyHeaderView(getActivity());
					mGridView.addHeaderView(mEmptyHeader);
				}else{
					mGridView.removeHeaderView(mEmptyHeader);
				}
				
				mAdapter = new Tab_BoardTypeAdapter(getActivity(), R.layout.tab_boardtype_row_item, mVideoList);
				// The channel owner gets the item menu; delete mode is off for everyone.
				if (LoginDataManager.getInstance().getLoginData(
						getActivity()).getUserId().equals(mChUserId)) {
					mAdapter.setDeleteMode(false,false);
					mAdapter.setMenuMode(true);
				}else{
					// 게시판이 나 다른사람 이거 기능 분리
					mAdapter.setDeleteMode(false,false);
				}
				DisplayMetrics metrics = new DisplayMetrics();
			    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Each cell gets an equal share of the screen width minus 12dp, and the height is
				// a 16:9 share worked out in integer steps. On a 1200px screen with 3 columns,
				// where 12dp is 24px, the width is 400 - 24 = 376 and the height is (376/16)*9 =
				// 23*9 = 207.
				int itemwidht = metrics.widthPixels/mRowCnt;
				int width = itemwidht - (int)Utils.dp2pixel(getResources(), 12.0f);
				int height = (width/16)*9;
				mAdapter.setThumbSize(width,height);
				mGridView.setAdapter(mAdapter);
			}
			// Removes the padding and the loading footer that onScroll showed for paging.
			mGridView.setPadding(0, 0, 0, 0);
			mGridViewfoter.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			
			mLayout.setRefreshing(false);
			mIsMoreStart = false;
			
			// Guestmode
			if (getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
				mAdapter.setDeleteMode(false,false);
			}
			// The listener is replaced on every call, and the positions it receives index
			// mVideoList directly.
			mAdapter.setListItemClickListener(new Tab_BoardTypeAdapter.ListItemClickListener() {
				@Override
				public void onThumbClick(final int pos) {
					// 채널페이지 썸네일 클릭 시 inflow_type mn003
					if(mVideoList!=null && mVideoList.size()>0){
						showVideoViewActivity(mVideoList.get(pos),0);
					}
				}
				@Override
				public void onItemDeleteClick(final int pos) {
					if (getActivity() != null) {
						final DefaultDialog dialog = new DefaultDialog(getActivity());
						dialog.setMsg(getString(R.string.channel_view_del));
						dialog.setListener(new DefaultDialog.DefaultSelCallback() {
							@Override
							public void ok() {
								dialog.dismiss();
								// Deletion runs only after the user confirms in the dialog.
								deleteVideo(pos);
							}

							@Override
							public void cancel() {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
				@Override
				public void onPlaylistAddClick(final int pos) {
					if(mVideoList!=null && mVideoList.size() >pos){
						PlayListAdd_folder_chk(pos);
					}
				}
			});
		}
	}

	/**
	 * Deletes the video at pos on the server and, on success, removes the same index from
	 * mVideoList and refreshes the adapter. If the program id, user id or category id is null, the
	 * request is skipped and result stays false, which shows the error toast.
	 */
	private void deleteVideo(final int pos) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {

				ChannelListItem data = mVideoList.get(pos);
				if (data.getPrgId() == null || data.getUserId() == null
						|| data.getCategId() == null) {
				} else {
					try {
						result = new RequestVideoDel(getActivity()).del(
								data.getPrgId(), data.getUserId(),
								data.getCategId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result) {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
					mVideoList.remove(pos);
					mAdapter.notifyDataSetChanged();
				} else {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
			}
		};
		task.execute("");
	}
	
	/**
	 * Fetches a share key for the video, then sends a KakaoTalk link message with its title, a
	 * 300x200 thumbnail and a web button whose URL PandoraPlus.getURL builds from the channel user
	 * id, the program id and the key. A JSONException leaves key null, and the message is still
	 * sent.
	 */
	private void kakaoShare(final ChannelListItem item) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			String key;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance()
						.getLoginData(getActivity()).getUserId();
				try {
					key = new RequestShareKey(getActivity()).getKey(
							item.getPrgId(), userId, item.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					KakaoLink link = KakaoLink.getKakaoLink(getActivity());
					KakaoTalkLinkMessageBuilder builder = link
							.createKakaoTalkLinkMessageBuilder();
					builder.addText(item.getTitle());
					builder.addImage(item.getVodThumb(), 300, 200);
					builder.addWebButton("영상 보러가기", PandoraPlus.getURL(
							item.getUserId(), item.getPrgId(), key));
					link.sendMessage(builder.build(), getActivity());
				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}

			}
		};
		task.execute("");
	}

	/**
	 * Reports prgId on the given channel and dismisses the passed dialog when done; a true request
	 * result shows the report_no string and a false one shows report_ok.
	 */
	private void report(final Dialog dialog, final String prgId, final String chUserId) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance()
						.getLoginData(getActivity()).getUserId();
				try {
					result = new RequestReport(getActivity()).report(userId, chUserId,
							prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (this.result) {
					showToastMsgUpdate(getString(R.string.report_no));
				} else {
					showToastMsgUpdate(getString(R.string.report_ok));
				}
				dialog.dismiss();
			}
		};

		task.execute("");
	}
	
	private void showToastMsgUpdate(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Opens the add dialog with the category name fixed and not editable; on OK only the chosen
	 * open value is passed on to PlaylistCategoryAdd, and the name the dialog returns is not used.
	 */
	private void PlaylistCategoryAddChk(final String chuserid, final String cateid, String catename) {
		final PlayFolderList_AddDialog dialog = new PlayFolderList_AddDialog(this.getActivity());
		dialog.setNameAndEdit(catename, false);
		dialog.setListener(new PlayFolderList_AddDialog.PlayFolderList_Add_Callback() {
			@Override
			public void ok(String name,String open) {
				PlaylistCategoryAdd(chuserid,cateid,open);
			}

			@Override
			public void cancel() {
			}
		});
		dialog.show();
	}
	
	/**
	 * Result codes: 901 shows the added message and 902 the already-added message. Anything else,
	 * including the 0 left when the request throws, shows the error message.
	 */
	private void PlaylistCategoryAdd(final String chuserid, final String cateid, final String open) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			int result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					result = new RequestPlaylistCategoryAdd(getActivity()).addPlaylistCategory(userId,cateid,chuserid,open);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (this.result == 901) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				} else if (this.result == 902) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				} else {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
				}
			}
		};
		task.execute("");
	}
	
	/**
	 * Guests are sent to login. Other users pick a folder from a dialog that is created once and
	 * reused, with its click listener replaced on each call so it adds the video at pos. The
	 * folder id comes from the clicked row's tag.
	 */
	private void PlayListAdd_folder_chk(final int pos) {
		if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			i.putExtra("login", true);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.zoom_out);
		} else {
			if (mVideoList != null) {
				final String prgId = mVideoList.get(pos).getPrgId();
				final String chuserid = mVideoList.get(pos).getUserId();

				if (mPlayFolderListDialog == null) {
					mPlayFolderListDialog = new PlayFolderListDialog(getActivity());
				}
				mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						addPlaylist(prgId, view.getTag().toString(), chuserid);
						mPlayFolderListDialog.dismiss();
					}
				});
				mPlayFolderListDialog.show();

			} else {
				showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
			}
		}
	}
	
	private void addPlaylist(final String prgId, final String folderid, final String chuserid) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			int result;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					result = new RequestPlaylistVdieoAdd(getActivity()).addPlaylistVideo(userId, folderid, chuserid, prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (this.result == 901) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				} else if (this.result == 902) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				} else {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
				}
			}
		};
		task.execute("");
	}
	
	/**
	 * Only items whose adult age value is "0" can play. Among those, an empty video URL shows the
	 * deleted message and status "30002" shows the encoding message. Any other item opens the
	 * detail activity with the item, the start position, the main call-view type and the mn003
	 * inflow type.
	 */
	public void showVideoViewActivity(ChannelListItem clitem,int lastposition) {
		if(!clitem.getAdultChkAge().equals("0")){
			showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
		}else{
			if (clitem.getVodUrl().equals("")) {
				showToastMsgUpdate(getString(R.string.channel_view_delete));
			} else if(clitem.getStatus().equals("30002")){
				showToastMsgUpdate(getString(R.string.channel_view_encoding));
			}else{
				Intent i = new Intent(getActivity(), Tab_VideoDetailExoActivity_new.class);
				i.putExtra("ItemData", clitem);
				i.putExtra("current", lastposition);
				i.putExtra("callview_type", PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
				i.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Any upload broadcast throws away the list and the adapter and reloads from page 0, the same
	 * reset as pull-to-refresh.
	 */
	private class VideoListUpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// get data from server
			mTotalPage = 0;
			mCurrentPage = 0;
			mVideoList = null;
			mAdapter = null;
			getVideoList();
		}
	}
}
