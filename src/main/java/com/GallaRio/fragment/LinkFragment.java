/*
 * A fragment that shows a paged list of linked users for one channel, with two tabs: channel mode
 * loads with isLeft true, and people mode loads with isLeft false. getLinkList fetches a page in
 * the background. The first page replaces mLinkData and sets mTotalPage, and later pages are
 * appended in onPostExecute before setListView redraws the rows or shows an empty header. The
 * scroll listener turns pull-to-refresh on and off and starts the next page load. mIsMoreStart is
 * raised before each load and cleared when it ends, so tab switches and paging wait while a
 * request runs. subscribe flips a row's status at once and flips it back if the request throws a
 * JSONException.
 */
package com.GallaRio.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.adapter.LinkListAdapter;
import com.GallaRio.data.LinkData;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLinkList;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.tablet.Tab_ChannelViewActivity;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.LinkEmptyHeaderView;
import com.GallaRio.views.LinkTabHeaderView;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;

public class LinkFragment extends ScrollTabHolderFragment
										implements AbsListView.OnScrollListener{

	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_CH_USERID = "chUserId";
	private static final String ARG_OWN_CHANNEL = "ownChannel";
	private static final String ARG_NICKNAME = "nickname";

	private String mChUserId;
	private boolean mIsOwnChannel = false;

	/**
	 * Passed to the adapter through setMode, and they also decide the isLeft flag of every
	 * request: MODE_CHANNEL pairs with true and MODE_PEOPLE with false.
	 */
	public static final int MODE_CHANNEL = 10;
	public static final int MODE_PEOPLE = 11;

	private SwipeRefreshLayout mLayout;
	private ListView mListView;
	private LinkListAdapter mAdapter;

	private LinkData mLinkData;

	private LinkEmptyHeaderView mEmptyHeader;
	private FooterMoreView mFooterMore;

	/**
	 * Starts in people mode, which matches the initial mIsLeft of false used by the first load in
	 * onCreateView.
	 */
	private int mCurrentMode = MODE_PEOPLE;
	/**
	 * Paging counters: a load is allowed only while mCurrentPage is below mTotalPage, and
	 * mTotalPage comes from the first page's response.
	 */
	private int mCurrentPage = 0;
	private int mTotalPage = 0;

	private boolean mIsLeft = false;
	/**
	 * True from the moment a request is queued until its onPostExecute, and while it is true, tab
	 * clicks and scroll paging do nothing.
	 */
	private boolean mIsMoreStart = false;
	private String mNickname;

	/**
	 * Attached to the adapter in both branches of setListView, so it applies to filled and empty
	 * lists alike.
	 */
	private LinkListAdapter.LinkListClickListener mLinkListClickListener = new LinkListAdapter.LinkListClickListener() {

		@Override
		public void onSubscribeClick(int pos) {
			// 비회원 처리
			if(getActivity()!=null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
				// Guests are sent to the login screen instead of subscribing, and the row state is
				// left unchanged.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("login", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
			}else{
				subscribe(pos);
			}
		}

		@Override
		public void onChannelClick(int pos) {
			// pos indexes mLinkData's item list directly, so it must be a row position in that
			// list.
			LinkListItem item = mLinkData.getListItem().get(pos);
			String userId = item.getAudienceUserId();
			Intent intent;
			if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")){
				intent = new Intent(getActivity(), Tab_ChannelViewActivity.class);
			}
			else {
				intent = new Intent(getActivity(), ChannelViewActivity.class);
			}
		    intent.putExtra("chUserId", userId);

		    // The inflow type sent with the intent depends on two things: the current tab, and
		    // whether the logged-in user owns the channel being viewed. Channel mode gives ch002
		    // for the owner and ch004 otherwise, and people mode gives ch003 or ch005.
		    if(LoginDataManager.getInstance().getLoginData(getActivity())!=null){
			    String login_userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
			    if(mCurrentMode == MODE_CHANNEL){
			    	if(login_userId.equals(mChUserId)){
			    		//자기 채널에서 오면
			    		PandoraPlusApplication.LOG_INFLOW_TYPE inflow = PandoraPlusApplication.LOG_INFLOW_TYPE.ch002;
						intent.putExtra("inflow_type", inflow);
			    	}else{
			    		PandoraPlusApplication.LOG_INFLOW_TYPE inflow = PandoraPlusApplication.LOG_INFLOW_TYPE.ch004;
						intent.putExtra("inflow_type", inflow);
			    	}
			    }else{
			    	if(login_userId.equals(mChUserId)){
			    		PandoraPlusApplication.LOG_INFLOW_TYPE inflow = PandoraPlusApplication.LOG_INFLOW_TYPE.ch003;
						intent.putExtra("inflow_type", inflow);
			    	}else{
			    		PandoraPlusApplication.LOG_INFLOW_TYPE inflow = PandoraPlusApplication.LOG_INFLOW_TYPE.ch005;
						intent.putExtra("inflow_type", inflow);
			    	}
			    }
		    }
		    
		    startActivity(intent);
		    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
		}

	};

	/**
	 * The arguments go into a Bundle so they can be read back in onCreate whenever the fragment is
	 * created.
	 */
	public static Fragment newInstance(String chUserId, boolean isOwnChannel, String nickname) {
		LinkFragment f = new LinkFragment();

		Bundle b = new Bundle();
		b.putString(ARG_CH_USERID, chUserId);
		b.putBoolean(ARG_OWN_CHANNEL, isOwnChannel);
		b.putString(ARG_NICKNAME, nickname);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This assumes the fragment was built by newInstance, because getArguments would otherwise
		// have nothing to read.
		mChUserId = getArguments().getString(ARG_CH_USERID);
		mIsOwnChannel = getArguments().getBoolean(ARG_OWN_CHANNEL);
		mNickname = getArguments().getString(ARG_NICKNAME);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_link_list, null);

		mLayout = (SwipeRefreshLayout) v.findViewById(R.id.link_list_swipe_layout);
		mListView = (ListView) v.findViewById(R.id.link_list_listview);
		mFooterMore = new FooterMoreView(getActivity());
		mFooterMore.setVisibility(View.GONE);

		// On tablets the refresh spinner is moved below the tablet header height, and a
		// placeholder header is added as list position 0. The phone branch does the same with the
		// phone sizes.
		if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")){
			mLayout.setProgressViewOffset(false, 0, 
					getResources().getDimensionPixelSize(R.dimen.tab_header_height));

			View placeHolderView = inflater.inflate(R.layout.tab_view_header_placeholder, mListView, false);
			mListView.addHeaderView(placeHolderView);	
		}
		else {
		
			mLayout.setProgressViewOffset(false, 0, 
					getResources().getDimensionPixelSize(R.dimen.header_height));
	
			View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
			mListView.addHeaderView(placeHolderView);
		}
		// Four times the default friction makes flings stop sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);

		// The tab header becomes list position 1, right after the placeholder, and adjustScroll
		// pins that position.
		final LinkTabHeaderView tabHeader = new LinkTabHeaderView(getActivity());
		mListView.addHeaderView(tabHeader);
		tabHeader.setChannelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A switch clears and redraws the old rows, then sets mAdapter and mLinkData to
				// null. Because mLinkData is null, the next load takes the first-page branch and
				// setListView builds a new adapter.
				if (mCurrentMode != MODE_CHANNEL && !mIsMoreStart){
					tabHeader.setChannelClick();
					mCurrentMode = MODE_CHANNEL;
					if(mLinkData != null)
						mLinkData.getListItem().clear();
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();

					String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
					mAdapter = null;
					mLinkData = null;
					mCurrentPage = 0;
					mIsLeft = true;
					mListView.removeHeaderView(mEmptyHeader);
					mIsMoreStart = true;
					getLinkList(userId, mChUserId, mIsLeft, mCurrentPage);
				}
			}
		});

		tabHeader.setPeopleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentMode != MODE_PEOPLE && !mIsMoreStart){
					tabHeader.setPeopleClick();
					mCurrentMode = MODE_PEOPLE;
					if(mLinkData != null)
						mLinkData.getListItem().clear();
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
					
					String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
					mAdapter = null;
					mLinkData = null;
					mCurrentPage = 0;
					mIsLeft = false;
					mListView.removeHeaderView(mEmptyHeader);
					mIsMoreStart = true;
					getLinkList(userId, mChUserId, mIsLeft, mCurrentPage);
				}
			}
		});

		// The empty header must exist before the first load finishes, because setListView may add
		// it.
		mEmptyHeader = new LinkEmptyHeaderView(getActivity());

		String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
		// The flag is raised before the first request so scroll events can't start paging before
		// any data arrives.
		mIsMoreStart = true;
		getLinkList(userId, mChUserId, mIsLeft, mCurrentPage);

		// A refresh resets both counters and drops the adapter and data, then reloads page 0 of
		// the current tab. onPostExecute stops the spinner.
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				LogUtil.d("onRefresh");
				mListView.removeHeaderView(mEmptyHeader);

				mTotalPage = 0;
				mCurrentPage = 0;
				mIsMoreStart = true;

				mAdapter = null;
				mLinkData = null;
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				getLinkList(userId, mChUserId, mIsLeft, mCurrentPage);
				
				// The hosting activity is cast by screen type, so it must be
				// Tab_ChannelViewActivity on tablets and ChannelViewActivity otherwise.
				if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")){
					((Tab_ChannelViewActivity)getActivity()).SendPageViewLog("channel3");
				}
				else {
					((ChannelViewActivity)getActivity()).SendPageViewLog("channel3");
				}
			}
		});

		if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")){
			((Tab_ChannelViewActivity)getActivity()).SendPageViewLog("channel3");
			}
		else {
			((ChannelViewActivity)getActivity()).SendPageViewLog("channel3");
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list sends scroll events to this fragment, which drives both refresh enabling and
		// paging.
		mListView.setOnScrollListener(this);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		mListView.setSelectionFromTop(1, mListView.getDividerHeight() + scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Pull-to-refresh is enabled only when the first row is visible and its top edge sits
		// exactly at 0.
		boolean enable = false;
		if (mListView != null && mListView.getChildCount() > 0) {
			// check if the first item of the list is visible
			boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
			// check if the top of the first item is visible
			boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
			// enabling or disabling the refresh layout
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		mLayout.setEnabled(enable);

		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 2);

		if(mLinkData != null && mLinkData.getListItem() != null && mLinkData.getListItem().size() > 0) {
			// Paging fires once 10 or fewer positions remain between the first visible row and
			// the end of the loaded items, and firstVisibleItem also counts the placeholder
			// header. With 40 items loaded, that means firstVisibleItem is 30 or more.
			if(mLinkData.getListItem().size() - firstVisibleItem <= 10 
					&& mCurrentPage < mTotalPage) {
				// With mTotalPage 2 and mCurrentPage 0, the first trigger moves to page 1 and
				// loads it. The next trigger raises the page to 2, hides the footer and returns
				// without loading, so paging ends with pages 0 and 1.
				if(!mIsMoreStart) {
					mCurrentPage++;
					if(mCurrentPage == mTotalPage) {
						mFooterMore.setVisibility(View.GONE);
						return;
					} else {
						LogUtil.d("mChannelListPage = "+mCurrentPage);
						mFooterMore.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();

						String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
						getLinkList(userId, mChUserId, mIsLeft, mCurrentPage);
					}
				}
				// This keeps further scroll events from requesting again until onPostExecute
				// clears the flag.
				mIsMoreStart = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * The page comes back through the fields, not the return value. A null mLinkData means a first
	 * load, and anything else means a load that appends.
	 */
	private void getLinkList(final String userId, final String chUserId, final boolean isLeft, final int page) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			// Holds the extra page here so the list is extended only on the UI thread.
			private LinkData mMoreData;

			@Override
			protected String doInBackground(String... params) {
				try{
				// Only a first load sets mTotalPage, so later pages never change the page count.
				if(mLinkData == null){
					if(getActivity()!=null){
						mLinkData = new RequestLinkList(getActivity()).getLinkList(userId, chUserId, isLeft, page);
						if(mLinkData != null){
							mTotalPage = mLinkData.getTotalPage();
							
						}
					}
				} else if(mCurrentPage < mTotalPage){
					LinkData linkData = new RequestLinkList(getActivity()).getLinkList(userId, chUserId, isLeft, page);
					if(linkData != null){
						if(mLinkData != null){
							// The rows are appended in onPostExecute, on the UI thread.
							mMoreData = linkData;
						}
					}
				}
				}catch(JSONException e){
					// On a JSON failure the data stays as it was, and onPostExecute still runs,
					// which clears the flag and stops the spinner.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Clearing the flag here opens tab switching and paging again, whether or not the
				// request succeeded.
				mIsMoreStart = false;
				if(mMoreData != null && mLinkData != null){
					mLinkData.getListItem().addAll(mMoreData.getListItem());
				}
				setListView();
				mLayout.setRefreshing(false);
			}

		};

		// doInBackground never reads its parameters, so the empty string goes unused.
		task.execute("");
	}

	private void setListView() {
		if(mLinkData != null && mLinkData.getListItem().size() > 0 && getActivity() != null){
			// The first adapter wraps mLinkData's own list, and later pages are appended to that
			// list and only signalled with notifyDataSetChanged.
			if(mAdapter == null){
				if(PandoraPlusApplication.getScreenType(getActivity()).equals(
						"Tablet")){
					mAdapter = new LinkListAdapter(getActivity(), R.layout.tab_link_list_row, mLinkData.getListItem());
					
				} else {
					mAdapter = new LinkListAdapter(getActivity(), R.layout.link_list_row, mLinkData.getListItem());
				}
				mAdapter.showSubscrebeBtn(false);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.showSubscrebeBtn(false);
				mAdapter.notifyDataSetChanged();
				mFooterMore.setVisibility(View.GONE);
			}
			mAdapter.setMode(mCurrentMode);
			mListView.removeHeaderView(mEmptyHeader);
			mAdapter.setLinkListClickListener(mLinkListClickListener);
			// With fewer than 20 rows the footer is removed. Otherwise it is added only when no
			// footer exists, which avoids adding it twice.
			if(mLinkData.getListItem().size() < 20)
				mListView.removeFooterView(mFooterMore);
			else if(mListView.getFooterViewsCount() == 0)
				mListView.addFooterView(mFooterMore);
		} else if(getActivity()!=null){
			// empty list
			ArrayList<LinkListItem> linkListItems = new ArrayList<LinkListItem>();
			if(PandoraPlusApplication.getScreenType(getActivity()).equals(
					"Tablet")){
				mAdapter = new LinkListAdapter(getActivity(), R.layout.tab_link_list_row, linkListItems);
				
			} else {
				mAdapter = new LinkListAdapter(getActivity(), R.layout.link_list_row, linkListItems);
			}
			mAdapter.setMode(mCurrentMode);
			if(mCurrentMode == MODE_PEOPLE){
				mEmptyHeader.setEmptyText(getActivity().getString(R.string.link_empty_people));
			}else{
				if(mIsOwnChannel)
					mEmptyHeader.setEmptyText(getActivity().getString(R.string.link_my_empty));
				else{
					if(Utils.getCountry().equals("kr") || Utils.getCountry().equals("jp")){
						String str = String.format(getResources().getString(R.string.link_other_empty), mNickname);
						mEmptyHeader.setEmptyText(str);
					}
					else {
						// Other countries format without the nickname and strip newlines from the
						// result.
						String str = String.format(getResources().getString(R.string.link_other_empty), "");
						str = str.replace("\n", "");
						mEmptyHeader.setEmptyText(str);
					}
				}
			}
			// Every path that reloads data removes this header first, so only one copy is attached
			// at a time.
			mListView.addHeaderView(mEmptyHeader);
			mListView.setAdapter(mAdapter);
			mAdapter.setLinkListClickListener(mLinkListClickListener);
		}
	}

	/**
	 * The row's status is flipped and redrawn before the request is sent, and onPostExecute flips
	 * it back if the request throws a JSONException.
	 */
	private void subscribe(final int pos) {
		if(mLinkData != null){
			final LinkListItem item = mLinkData.getListItem().get(pos);

			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				// Set on the worker thread and read in onPostExecute to decide whether to revert.
				private boolean mFailed = false;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					if(item.isUserStatus())
						item.setUserStatus(false);
					else
						item.setUserStatus(true);

					mAdapter.notifyDataSetChanged();
				}

				@Override
				protected String doInBackground(String... params) {
					String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
					try{
					// Only a JSONException counts as failure, and any other outcome keeps the
					// flipped status.
					new RequestSubscribe(getActivity()).subscribe(userId, item.getAudienceUserId());
					}catch(JSONException e){
						e.printStackTrace();
						mFailed = true;
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					// mIsLeft is set again from the current mode, which keeps it paired with the
					// active tab.
					if(mCurrentMode == MODE_CHANNEL)
						mIsLeft = true;
					else
						mIsLeft = false;

					if(mFailed){
						// Flipping back restores the status the row had before the click.
						item.setUserStatus(!item.isUserStatus());
						if(mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				}
			};

			task.execute("");
		}
	}
}
