/*
 * Shows an account tab that offers guests a login prompt and otherwise shows a profile header with
 * shortcut buttons above a paged channel list fetched through RequestLinkList for the logged-in
 * user id. onCreateView builds the list with a padding header and a load-more footer, then
 * initLayout picks the login or list layout and starts the first load. getSubscribeChannel fetches
 * pages in an AsyncTask, and setListView binds the shared state (mSubscribeChannelData,
 * mCurrentPage, mTotalPage, mIsMoreStart) to the adapter, header and footer. Pull-to-refresh and
 * DataUpdateChk reset that state and reload from page 0, while onScroll advances mCurrentPage and
 * fetches the next page.
 */
package com.GallaRio.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ActivityHistoryActivity;
import com.GallaRio.activity.SettingActivity;
import com.GallaRio.adapter.Subscribe_ChAdapter;
import com.GallaRio.data.LinkData;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLinkList;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.androidquery.AQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import org.json.JSONException;

public class Tab_Tab4Fragment extends Fragment {
	
	private ObservableListView mListView;
	private SwipeRefreshLayout mLayout;
	private FooterMoreView mFooterMore;
	private Subscribe_ChAdapter mAdapter;
	private View mEmptyHeader;
	private View mSettingHeaderView;  
	/**
	 * Set while a page request is in flight so getSubscribeChannel ignores repeat calls; cleared
	 * in onPostExecute and again in setListView.
	 */
	private boolean mIsMoreStart = false;
	/**
	 * Zero-based index of the last page requested; paging fetches pages 0 through mTotalPage - 1.
	 */
	private int mCurrentPage = 0;
	/**
	 * Page count taken from the first response; it stays 0 if that load failed, which keeps
	 * onScroll from paging.
	 */
	private int mTotalPage = 0;
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	private AQuery mAq;
	/**
	 * Accumulates the items of every page loaded so far; null means the next getSubscribeChannel
	 * call is a first load.
	 */
	private LinkData mSubscribeChannelData;

	private RelativeLayout mVideolist_Layout;
	private RelativeLayout mLogin_Layout;
	private ImageView mLogin_bgimg;
	public static final String ARG_DATA = "data";
	/**
	 * Passed to every AQuery image call here, so images use the memory cache but not the file
	 * cache.
	 */
	private boolean memCache = true;
    private boolean fileCache = false;

	/**
	 * Stores the starting list position in the arguments; onCreateView reads it back only when the
	 * host activity implements ObservableScrollViewCallbacks.
	 */
	public static Fragment newInstance(int position) {
		
		Tab_Tab4Fragment f = new Tab_Tab4Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_INITIAL_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_fragment_tab_layout_4, container, false);
		
		Activity parentActivity = getActivity();
		mListView = (ObservableListView) view.findViewById(R.id.scroll);
		mAq = new AQuery(getActivity());

		mLayout = (SwipeRefreshLayout) view.findViewById(R.id.tab4_swipe_layout);
		
		//add header Padding view (for drag)
		mListView.addHeaderView(inflater.inflate(R.layout.tab_padding, mListView, false));		
		// Places the refresh spinner below the padding header: end offset is 48dp plus 20px, e.g.
		// 96 + 20 = 116px at density 2.
		mLayout.setProgressViewOffset(false, 0, (int)Utils.dp2pixel(getResources(), 48)+20);
		mFooterMore = new FooterMoreView(getActivity());
		// The footer is added once here; later reloads remove and re-add it because setListView
		// removes it after the last page.
		mListView.addFooterView(mFooterMore);
		
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Guests get the login layout and swipe is disabled, so no request is made without
				// a user id.
				if(getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
					mVideolist_Layout.setVisibility(View.GONE);
					mLogin_Layout.setVisibility(View.VISIBLE);
					mLayout.setRefreshing(false);
					mLayout.setEnabled(false);
				}else{
					//start downloading
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// Dropping the data and adapter makes the next getSubscribeChannel
							// call a first load that recreates the adapter from page 0.
							mSubscribeChannelData = null;	
							mCurrentPage = 0;
							mAdapter = null;
							if(mListView != null && mFooterMore != null ){
								// Removing then re-adding restores the footer even after
								// setListView took it off on the final page, and keeps a single
								// copy of it.
								mListView.removeFooterView(mFooterMore);  
								mListView.addFooterView(mFooterMore);
							}
							// Clearing the flag stops DataUpdateChk from starting a second reload
							// for the same change.
							PandoraPlusApplication.Tab4Update = false;
							getSubscribeChannel();
							((Tab_PandoraMainActivity) getActivity()).SendPageViewLog("main4");
						}
					});
				}
			}
		});
	
		// Must run after mLayout and mFooterMore are assigned, since initLayout uses both.
		initLayout(view);		

		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
				// Deferred until the first global layout so setSelection applies to a list that
				// has been measured.
				ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(initialPosition);
					}
				});
			}
	
			// The scroll listener below is only attached in this branch, so swipe gating and
			// load-more paging depend on the host implementing the callbacks.
			mListView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
			mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
					
			mListView.setOnScrollListener(mScrollListener);	
			LogUtil.d("Tab4");
		}

		((Tab_PandoraMainActivity) getActivity()).SendPageViewLog("main4");
		
		return view;
	}

	/**
	 * Binds the two top-level layouts and the login image, then either shows the login prompt or
	 * starts loading.
	 */
	private void initLayout(View v) {
		
		mLogin_Layout = (RelativeLayout) v.findViewById(R.id.tab4_login_layout);
		mVideolist_Layout = (RelativeLayout) v.findViewById(R.id.tab4_videolist_layout);
		mLogin_bgimg = (ImageView)v.findViewById(R.id.tab4_login_bgimg);
		mLogin_bgimg.setOnClickListener(mOnClickListener);
		
		if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){			
										
			mVideolist_Layout.setVisibility(View.GONE);
			mLogin_Layout.setVisibility(View.VISIBLE);
						
		}else {			
			
			mLogin_Layout.setVisibility(View.GONE);
			// Both layouts stay hidden while the first load runs; setListView shows the list
			// layout once data arrives.
			mVideolist_Layout.setVisibility(View.GONE);
			//set loading icon
			mLayout.setRefreshing(true);
			mAdapter = null;
			mSubscribeChannelData = null;
			mCurrentPage = 0;
			// start downloading		
			getSubscribeChannel();		
			// The header is added after the task starts, but onPostExecute runs later on the UI
			// thread, so mSettingHeaderView is set before setListView reads it.
			mFooterMore.setVisibility(View.GONE);
			mEmptyHeader = null;
			AddHeaderView();		
		}
	}

	/**
	 * Guests are switched to the login layout; for others it reloads only when
	 * PandoraPlusApplication.Tab4Update is set, clearing the flag first.
	 */
	public void DataUpdateChk() {
		if(LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
			
			mLogin_Layout.setVisibility(View.VISIBLE);
			mVideolist_Layout.setVisibility(View.GONE);
			
		}else{
			if(PandoraPlusApplication.Tab4Update){
				PandoraPlusApplication.Tab4Update = false;
				if(mAdapter != null ){
					mAdapter.clear();
				}
				// The old header is removed before AddHeaderView inflates a new one, so the list
				// holds one profile header with current name and image.
				if(mListView != null && mSettingHeaderView != null){
					mListView.removeHeaderView(mSettingHeaderView);
				}
				if(mListView != null && mFooterMore != null){
					mListView.removeFooterView(mFooterMore);
					mListView.addFooterView(mFooterMore);
				}
				AddHeaderView();
				mAdapter = null;
				// Resetting the page and data makes getSubscribeChannel treat this as a first
				// load.
				mCurrentPage = 0;
				mSubscribeChannelData = null;
				mLayout.setRefreshing(true);
				getSubscribeChannel();
				
			}
		}
	}
	
	/**
	 * Inflates the profile header, loads its cover and avatar images, wires the six shortcut
	 * buttons to mOnClickListener and adds it to the list.
	 */
	private void AddHeaderView()
	{
		
		String name = LoginDataManager.getInstance().getLoginData(getActivity()).getUserName();
		String img = LoginDataManager.getInstance().getLoginData(getActivity()).getThumbImg();
		String userid = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
		
		mSettingHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_header_accounts_list, null);
		ImageView ch_coverbg = (ImageView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_coverbg);
		ImageView ch_cover = (ImageView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_cover);
		ImageView ch_img = (ImageView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_img);
		
		TextView ch_name = (TextView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_name);
		
		String cover_default = "http://imgcdn.videosite.example/publishing/nx/images/pro_bg.jpg";
		// Requires a user id of at least two characters; the path uses the first and second
		// characters and then the full id, e.g. "ab12" gives /a/b/ab12/cover.jpg.
		String Coverimageurl = "http://imguser2.videosite.example/site/_channel_img/"+userid.substring(0,1)+"/"+userid.substring(1,2)+"/"+userid+"/cover.jpg";
		// The timestamp query gives the avatar a new URL on each call, so the memory cache does
		// not return an older image.
		img = img+"?"+System.currentTimeMillis();
		
		mAq.id(ch_coverbg).image(cover_default, memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
		mAq.id(ch_cover).image(Coverimageurl, memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
		// img_mych is the placeholder shown while the avatar loads or if it fails.
		mAq.id(ch_img).image(Utils.getOriginUserThumb(img), memCache, fileCache,0, R.drawable.img_mych, null, R.anim.fade_in_300);
		ch_name.setText(name);
		
		LinearLayout mMainRecentvideoBtn = (LinearLayout)mSettingHeaderView.findViewById(R.id.acccounts_main_recentvideo);
		LinearLayout mMainLikeVideoBtn = (LinearLayout)mSettingHeaderView.findViewById(R.id.acccounts_main_likevideo);
		LinearLayout mMainPlaylistBtn = (LinearLayout)mSettingHeaderView.findViewById(R.id.acccounts_main_playlist);
		LinearLayout mMainActivityBtn = (LinearLayout)mSettingHeaderView.findViewById(R.id.acccounts_main_activity);
		LinearLayout mMainMyChannelBtn = (LinearLayout)mSettingHeaderView.findViewById(R.id.acccounts_main_mych);
		LinearLayout mMainSettingBtn = (LinearLayout)mSettingHeaderView.findViewById(R.id.acccounts_main_setting);
		
		mMainRecentvideoBtn.setOnClickListener(mOnClickListener);
		mMainLikeVideoBtn.setOnClickListener(mOnClickListener);
		mMainPlaylistBtn.setOnClickListener(mOnClickListener);
		mMainActivityBtn.setOnClickListener(mOnClickListener);
		mMainMyChannelBtn.setOnClickListener(mOnClickListener);
		mMainSettingBtn.setOnClickListener(mOnClickListener);
	
		mListView.addHeaderView(mSettingHeaderView);
	}

	/**
	 * The login image is matched by identity and the header buttons by view id; any other view
	 * falls through with no action.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			if(view == mLogin_bgimg){
				Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), LoginActivity.class);
				i.putExtra("login", true);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				
			}else if(view.getId() == R.id.acccounts_main_recentvideo){
				Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), Tab_RecentVideoActivity.class);
				startActivity(i);
				
			}else if(view.getId() == R.id.acccounts_main_likevideo){
				Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), Tab_LikeVideoActivity.class);
				startActivity(i);
				
			}else if(view.getId() == R.id.acccounts_main_playlist){

				final Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), Tab_ChannelViewActivity.class);
				// Same target as the my-channel button, but with position 1 passed as an extra.
				i.putExtra("chUserId", LoginDataManager.getInstance().getLoginData(getActivity()).getUserId().toString());
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.ch001);
				i.putExtra("position", 1);

				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				
			}else if(view.getId() == R.id.acccounts_main_activity){

				final Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), ActivityHistoryActivity.class);
				startActivity(i);
				
			}else if(view.getId() == R.id.acccounts_main_mych){
				final Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), Tab_ChannelViewActivity.class);
				i.putExtra("chUserId", LoginDataManager.getInstance().getLoginData(getActivity()).getUserId().toString());
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.ch001);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				
			}else if(view.getId() == R.id.acccounts_main_setting){
				
				Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), SettingActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
			}
							
		}
	};
	
	public ObservableListView getListView() {
		return mListView;
	}	

	/**
	 * The adapter is invalidated in either orientation, and nothing happens before the adapter
	 * exists.
	 */
	public void orientationChanged(String orientation){
		if (orientation.equals("port")) {
			if(mAdapter != null){
				mAdapter.notifyDataSetInvalidated();
			}
		} else {
			if(mAdapter != null){
				mAdapter.notifyDataSetInvalidated();
			}
		}	
	}
	
	/**
	 * Runs at most one request at a time; a call made while mIsMoreStart is true is dropped, not
	 * queued.
	 */
	private void getSubscribeChannel() {
	
		if (!mIsMoreStart) {			
			mIsMoreStart = true;
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				boolean mLoadFailed = false;
				LinkData mMoreData;

				@Override
				protected String doInBackground(String... params) {
					try{
						String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
						// Null data means a first load, which also records the total page count.
						// Otherwise the page at mCurrentPage is fetched and appended to the
						// existing item list in onPostExecute.
						if(mSubscribeChannelData == null){
					        //최초로 호출된 경우
							if(getActivity() != null){
								// The first response fixes mTotalPage for all later paging until
								// the next reset.
								mSubscribeChannelData = new RequestLinkList(getActivity()).getLinkList(userId, userId, true, mCurrentPage);
								if (mSubscribeChannelData != null) {
									mTotalPage = mSubscribeChannelData.getTotalPage();
								}
							}													
					    }else{
					        //현재 받아온 페이지가 totalPage 보다 작을때만 다음페이지를 호출할 수 있게 해야 안의미하게 계속 페이지가 Plus 되지 않음
					        if (mCurrentPage < mTotalPage){
					        	
					        	// The next page is held in mMoreData and merged on the UI thread
					        	// in onPostExecute, so the list the adapter shows is not changed
					        	// from the background thread.
					        	LinkData channeldata = new RequestLinkList(getActivity()).getLinkList(userId, userId, true, mCurrentPage);
					        	if (channeldata != null && mSubscribeChannelData != null) {
									mMoreData = channeldata;
					        	}
					        }
					    }
					}catch (Exception e) {
						mLoadFailed = true;
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
				    // Cleared before the merge so a scroll event during setListView can already
				    // request the next page.
				    mIsMoreStart = false;
					if (mMoreData != null && mSubscribeChannelData != null) {
						mSubscribeChannelData.getListItem().addAll(mMoreData.getListItem());
					}
					if (mLoadFailed) {
						if (mSubscribeChannelData != null && mCurrentPage > 0) {
							// Rolls back the page that failed, e.g. a failed page 2 leaves
							// mCurrentPage at 1, so the next scroll increments to 2 and retries
							// it.
							mCurrentPage--;
						} else {
							// When the first load fails, the list layout is shown and swipe is
							// enabled so the user can pull to retry.
							mVideolist_Layout.setVisibility(View.VISIBLE);
							mLayout.setEnabled(true);
						}
					}
					// Called on success and failure alike; setListView shows a toast when there is
					// still no data.
					setListView();
					mLayout.setRefreshing(false);
				}
			};

			task.execute("");
		}
		
	}
	
	/**
	 * Does nothing once the fragment is detached or the user is a guest, which covers tasks that
	 * finish after the fragment has gone.
	 */
	private void setListView() {
			
		if(getActivity() != null){
			if (!LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
				
				// Refreshes the header name and avatar on every load, using a new timestamped URL
				// each time.
				TextView ch_name = (TextView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_name);
				ImageView ch_img = (ImageView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_img);

				String name = LoginDataManager.getInstance().getLoginData(getActivity()).getUserName();
				String img = LoginDataManager.getInstance().getLoginData(getActivity()).getThumbImg();
				
				img = img+"?"+System.currentTimeMillis();
				String userThumb = Utils.getOriginUserThumb(img);
				mAq.id(ch_img).image(userThumb, memCache, fileCache,0, R.drawable.img_mych, null, R.anim.fade_in_300);
				ch_name.setText(name);

				// With no data, only a toast is shown and the layouts are left as they were.
				if (mSubscribeChannelData == null || mSubscribeChannelData.getListItem() == null){
					if(getActivity() != null)
						showToastMsgUpdate(getString(R.string.main_no_channelList));					
				}
		
				else if (mSubscribeChannelData != null){

					mLogin_Layout.setVisibility(View.GONE);
					mVideolist_Layout.setVisibility(View.VISIBLE);
					mLayout.setRefreshing(false);
					// Swipe stays off here; onScroll turns it on only while the list is scrolled
					// to the very top.
					mLayout.setEnabled(false);
			
					mListView.setVisibility(View.VISIBLE);
					
					// create listview
					if (mAdapter == null) {
						// Built on the first load only; later pages are appended to
						// mSubscribeChannelData's list, and the existing adapter is just notified.
						mAdapter = new Subscribe_ChAdapter(getActivity(), R.layout.tab_subscribe_ch_row, mSubscribeChannelData.getListItem());
						mAdapter.setShowSubscribe(false);
						mListView.setAdapter(mAdapter);
				
					}
					// 추가 데이터를 받아 온경우
					else {
						mFooterMore.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}

					try {
					    mLayout.setRefreshing(false);
						mIsMoreStart = false;
						
					} catch (Exception e) {
						return ;
					}
			
					// An empty result shows the empty view as a footer, removing any earlier copy
					// first so it appears only once.
					if (mSubscribeChannelData.getListItem().size() == 0) {
						if (mEmptyHeader != null) {
							mListView.removeFooterView(mEmptyHeader);
						} else {
							mEmptyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_accounts_empty, null);
						}	
						
						mListView.addFooterView(mEmptyHeader);
						if (mFooterMore != null) {
							mFooterMore.setVisibility(View.GONE);
						}
					} else {
			
						if (mEmptyHeader != null) {
							mListView.removeFooterView(mEmptyHeader);
							mEmptyHeader = null;
						}
			
						// Pages are zero-based, so with mTotalPage 3 the footer is removed once
						// page 2 is shown; with one page it is removed at page 0.
						if (mCurrentPage >= mTotalPage - 1) {
							Log.i("dev_chk","setListView 2");							
							if (mFooterMore != null) {
								mFooterMore.setVisibility(View.GONE);
								mListView.removeFooterView(mFooterMore);
							}
							
						}else {
							if (mFooterMore != null) {
							mFooterMore.setVisibility(View.VISIBLE);
						}
					}
					}
			
					// Reattached on each call; pos indexes the accumulated list in
					// mSubscribeChannelData.
					mAdapter.setListItemClickListener(new Subscribe_ChAdapter.ListItemClickListener() {
						@Override
						public void onItemClick(int pos) {
							showChannelActivity(mSubscribeChannelData.getListItem().get(pos));
						}
				
						@Override
						public void onSubscribeClick(int pos, boolean subscribe) {
						}
					  });
					}
			}	
			
		}	
		}

	/**
	 * Posted to a Handler on the calling thread's looper, so it runs after pending work such as
	 * layout; it does nothing without a list or header.
	 */
	public void smoothScrollToPositionFromTop(){
		
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				if(mListView != null && mSettingHeaderView != null){
					mListView.smoothScrollByOffset(-mSettingHeaderView.getHeight()) ;				  
				}
			}
		});
	}
	
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			boolean enable = false;
		
			// With no children, enable stays false and swipe-to-refresh is disabled.
			if (mListView != null && mListView.getChildCount() > 0) {
				
				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
				boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
				
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			// Swipe to refresh : It's natural to prevent SwipeRefreshLayout from refreshing when it's actually not at the top of the view
			mLayout.setEnabled(enable);
	
			// Check scroll to bottom
			if(mSubscribeChannelData != null ){
				if(mSubscribeChannelData.getListItem() == null)
					return ;
				
				if(mSubscribeChannelData.getListItem().size() > 0 ){
					// Loads ahead when the first visible position passes item count minus 15, e.g.
					// 40 items trigger at position 26; the position includes the header rows.
					if(mSubscribeChannelData.getListItem().size() - 15 < firstVisibleItem ) { 
					//현재 받아온 페이지가 totalPage 보다 작을때만 다음 페이지를 호출할 수 있게 해야 안의미하게 계속 페이지가 Plus 되지 않음
						if(mCurrentPage < mTotalPage){
                        	if(!mIsMoreStart){
                        		// The page is incremented before fetching; reaching mTotalPage
                        		// only hides the footer and makes no request.
                        		mCurrentPage++;
                    
                        		if (mCurrentPage ==mTotalPage ) {
                        			mFooterMore.setVisibility(View.GONE);
                        		}else{
                        			LogUtil.d("mChannelListPage = " + mCurrentPage);
                        			mFooterMore.setVisibility(View.VISIBLE);
                        			getSubscribeChannel();
                        		}
					        }
				        }
					}
				}
			}
			
		}
	};

	/**
	 * Disables both buttons and flips their display from the item's current isUserStatus, then
	 * sends the subscribe request and re-enables the buttons in onPostExecute.
	 */
	private void setSubscribe(final int pos, final String chUserId, final Subscribe_ChAdapter.ViewHolder holder){
		
		if(holder != null){
			holder.channelSubscribe_y.setEnabled(false);
			holder.channelSubscribe_n.setEnabled(false);
			// pos must be a valid index into the loaded list, or this throws.
			boolean result = mSubscribeChannelData.getListItem().get(pos).isUserStatus();
			changeSubscribe(result, holder);
		}
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					result = new RequestSubscribe(getActivity()).subscribe(userId, chUserId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			boolean result;
			@Override	
			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				if(holder != null){
					holder.channelSubscribe_y.setEnabled(true);
					holder.channelSubscribe_n.setEnabled(true);
				}
			}
		};

		task.execute("");
	}
	
	/**
	 * When result is false the "y" button is shown and the name is laid out left of it; otherwise
	 * the "n" button is shown and the name is laid out left of that one.
	 */
	private void changeSubscribe(boolean result, Subscribe_ChAdapter.ViewHolder holder) {
		
    	Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_300);
    	Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);
		if(!result){
			holder.channelSubscribe_y.setVisibility(View.VISIBLE);
			holder.channelSubscribe_n.setVisibility(View.INVISIBLE);
			holder.channelSubscribe_y.startAnimation(fadeIn);
			holder.channelSubscribe_n.startAnimation(fadeOut);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.RIGHT_OF, R.id.channel_row_img);
			p.addRule(RelativeLayout.LEFT_OF, R.id.channel_row_subscrbe_btn_y);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.channelName.setLayoutParams(p);			
		}else{
			holder.channelSubscribe_y.setVisibility(View.INVISIBLE);
			holder.channelSubscribe_n.setVisibility(View.VISIBLE); 
			holder.channelSubscribe_y.startAnimation(fadeOut);
			holder.channelSubscribe_n.startAnimation(fadeIn);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.RIGHT_OF, R.id.channel_row_img);
			p.addRule(RelativeLayout.LEFT_OF, R.id.channel_row_subscrbe_btn_n);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.channelName.setLayoutParams(p);
		}
	}
	
	/**
	 * Opens the channel view for a list item, passing its user id, thumbnail, nickname and channel
	 * name so the next screen has them at start.
	 */
	private void showChannelActivity(final LinkListItem item) {
		final Intent i = new Intent(Tab_Tab4Fragment.this.getActivity(), Tab_ChannelViewActivity.class);

		String chuserthumb = item.getThumb();
		String chnickname = item.getAudienceNickname();
		String chname = item.getAudienceChannelName();
		
		i.putExtra("chUserId", item.getAudienceUserId());
		i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		i.putExtra("chuserthumb", chuserthumb);
		i.putExtra("chnickname", chnickname);
		i.putExtra("chname", chname);
		
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
	}
	
	/**
	 * Skips the toast once the fragment is detached, since there is then no activity context.
	 */
	private void showToastMsgUpdate(String message) {
		if(getActivity() != null)
			Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
	}

}
