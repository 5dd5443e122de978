/*
 * Shows the signed-in user's feed of videos from subscribed channels in a pull-to-refresh list,
 * loading further pages as the user scrolls. Guests see a login prompt instead, and users with no
 * subscriptions see a recommended-channel list. initLayout, DataUpdateChk and a refresh all call
 * getSubscribeChVideo, whose background task either loads the first page into mSubscribeVideoData
 * or appends the page in mCurrentPage, then calls setListView on the UI thread to choose the
 * visible panel and build or refresh an adapter. The scroll listener and that task share the
 * paging fields mCurrentPage, mTotalPage and isMoreStart, and isMoreStart keeps a second fetch
 * from starting while one runs. A reset sets the data, adapter and page to null/1 before fetching,
 * so the next fetch counts as the first page.
 */
package com.GallaRio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.adapter.Tab3Adapter_RecommendCh;
import com.GallaRio.adapter.Tab3VideoAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LinkData;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.network.RequestSubscribeChVideoList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import org.json.JSONException;

public class Tab3Fragment extends Fragment{
	/**
	 * Bundle key for the initial list selection; onCreateView reads it and applies it to both
	 * lists after their first layout.
	 */
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

	private SwipeRefreshLayout mLayout;
	private FooterLastView mFooterLast;
	private FooterMoreView mFooterMore;
	private ObservableListView mListView;
	private Tab3VideoAdapter mAdapter;
	/**
	 * Null means no first page is loaded, which makes getSubscribeChVideo request the first page
	 * and set mTotalPage from it; its channel list is given to Tab3VideoAdapter, and later pages
	 * are appended to it in onPostExecute.
	 */
	private ChannelData mSubscribeVideoData;
	
	/**
	 * Panels that the guest check and setListView toggle between: login prompt, recommended
	 * channels, video list and empty message.
	 */
	private RelativeLayout mLogin_Layout, mRecommendch_Layout, mVideolist_Layout, mVideolist_empty;
	private ImageView mLogin_bgimg;
	
	private ObservableListView mRecommendchListView;
	/**
	 * Read from PandoraPlusApplication.RECOMMENDCHDATA in setListView; stays null until the user
	 * has no subscriptions.
	 */
	private LinkData mRecommendChList;
	private Tab3Adapter_RecommendCh mAdapter_Recommendch;
	
	
	/**
	 * True from the start of getSubscribeChVideo until its onPostExecute; the scroll listener does
	 * not request another page while it is set.
	 */
	private boolean isMoreStart = false;
    /**
     * One-based page last requested; mTotalPage stays 0 until the first response supplies the real
     * count.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 0;
    private TextView mVideolist_empty_txt;
    
    public static final String ARG_DATA = "data";
	/**
	 * Stores the position under ARG_INITIAL_POSITION; the fragment never reads it before
	 * onCreateView.
	 */
	public static Fragment newInstance(int position) {
		Tab3Fragment f = new Tab3Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_INITIAL_POSITION, position);
		f.setArguments(b);

		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PandoraMainActivity)getActivity()).SendPageViewLog("main3");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_layout_3, container, false);
		Activity parentActivity = getActivity();
		mLayout = (SwipeRefreshLayout) view.findViewById(R.id.tab3_swipe_layout);
		mListView = (ObservableListView) view.findViewById(R.id.scroll);
		mRecommendchListView =(ObservableListView) view.findViewById(R.id.tab3_recommendch_list);
		// Each list gets a padding header, so list positions, including firstVisibleItem in the
		// scroll listener, are one ahead of data indexes.
		mListView.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
		mRecommendchListView.addHeaderView(inflater.inflate(R.layout.padding, mRecommendchListView, false));

		// The refresh spinner ends at whatever Utils.dp2pixel returns for 48, truncated to int,
		// plus 20 pixels.
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 48)+20);
		// For a guest the refresh just shows the login panel and switches pull-to-refresh off; for
		// a member it throws away the adapter, last-page footer, data and page counter so
		// getSubscribeChVideo starts from page 1 again. The page view is logged in both cases.
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getActivity()!=null &&
						LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
							mLogin_Layout.setVisibility(View.VISIBLE);
			    			mRecommendch_Layout.setVisibility(View.GONE);
			    			mVideolist_Layout.setVisibility(View.GONE);
			    			
			    			mLayout.setRefreshing(false);
			                mLayout.setEnabled(false);
						}else{
							mLogin_Layout.setVisibility(View.GONE);
			    			mRecommendch_Layout.setVisibility(View.GONE);
			    			mVideolist_Layout.setVisibility(View.GONE);
			    			
			    			PandoraPlusApplication.Tab3Update = false;
			    			if(mAdapter!=null)
			    		    	mAdapter.clear();
			    			// The last-page footer is removed so setListView can add it again,
			    			// because setListView only adds it while mFooterLast is null.
			    			if(mFooterLast!=null){
			    				mListView.removeFooterView(mFooterLast);
			    				mFooterLast = null;
			    			}
			    			
			    		    // A null adapter makes setListView build a new one on the freshly
			    		    // loaded list instead of notifying the old one.
			    		    mAdapter = null;
			    		    mCurrentPage = 1;
			    			if (mSubscribeVideoData != null)
			    				mSubscribeVideoData.getChannelList().clear();
			    			
			    			// Null sends doInBackground down its first-page branch.
			    			mSubscribeVideoData = null;
			    			getSubscribeChVideo();
						}
			                 
			                ((PandoraMainActivity)getActivity()).SendPageViewLog("main3");
					}
				});
			}
		});
		
		// Must come after mLayout and mListView are assigned, because initLayout uses both.
		initLayout(view);
		
		// Only when the host implements the scroll callbacks: select the requested position once
		// layout is done, let the root view intercept touches, forward scroll events to the host,
		// and install this fragment's paging listener.
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			// Scroll to the specified offset after layout
			Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
				ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(initialPosition);
					}
				});
			}
			mListView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
			mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
			mListView.setOnScrollListener(mScrollListener);
		}
		
		// The same wiring for the recommended-channel list, with a listener that only toggles
		// pull-to-refresh.
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			// Scroll to the specified offset after layout
			Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
				ScrollUtils.addOnGlobalLayoutListener(mRecommendchListView, new Runnable() {
					@Override
					public void run() {
						mRecommendchListView.setSelection(initialPosition);
					}
				});
			}
			mRecommendchListView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
			mRecommendchListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
			mRecommendchListView.setOnScrollListener(mRecommendchScrollListener);
		}
		
		return view;
	}
	
	@Override
    public void onDestroy() 
    {
    	super.onDestroy();
    	// Clears the loaded videos and drops the references so the list and adapter hold nothing
    	// after destruction.
    	if (mSubscribeVideoData != null && mSubscribeVideoData.getChannelList() != null){
    		mSubscribeVideoData.getChannelList().clear();
    		mSubscribeVideoData = null;
    	}
    	
    	if(mAdapter!=null){
    		mAdapter.clear();
    		mAdapter = null;
    	}
    }
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the login background image is handled; it opens LoginActivity with the "login"
			// extra set to true.
			if (v == mLogin_bgimg) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				i.putExtra("login", true);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
			}
		}
	};
	
	/**
	 * Looks up the panels, then picks the view from the guest flag: guests get the login panel
	 * with refresh disabled, members get the spinner and an immediate first-page fetch.
	 */
	private void initLayout(View v){
		mLogin_Layout = (RelativeLayout)v.findViewById(R.id.tab3_login_layout);
		mRecommendch_Layout = (RelativeLayout)v.findViewById(R.id.tab3_recommendch_layout);
		mVideolist_Layout = (RelativeLayout)v.findViewById(R.id.tab3_videolist_layout);
		mLogin_bgimg = (ImageView)v.findViewById(R.id.tab3_login_bgimg);
		mVideolist_empty = (RelativeLayout)v.findViewById(R.id.tab3_videolist_empty);
		mVideolist_empty.setVisibility(View.GONE);
		mVideolist_empty_txt = (TextView)v.findViewById(R.id.tab3_videolist_empty_txt);
		
		if(getActivity()!=null &&
				LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
			mLogin_Layout.setVisibility(View.VISIBLE);
			mRecommendch_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			
			mLayout.setRefreshing(false);
            mLayout.setEnabled(false);
		}else{
			mLogin_Layout.setVisibility(View.GONE);
			mRecommendch_Layout.setVisibility(View.VISIBLE);
			mVideolist_Layout.setVisibility(View.GONE);
			
			mLayout.setRefreshing(true);
			getSubscribeChVideo();
		}
		
		// The "more" footer is added once and stays in the list; only its visibility changes
		// afterwards.
		mFooterMore = new FooterMoreView(getActivity());
		mFooterMore.setVisibility(View.GONE);
		
		mListView.addFooterView(mFooterMore);
		// Null marks that the last-page footer has not been added yet.
		mFooterLast = null;
		
		mLogin_bgimg.setOnClickListener(mOnClickListener);
		
	}
	
	/**
	 * Called from outside to reload only when needed: guests are switched to the login panel, and
	 * members refetch only if PandoraPlusApplication.Tab3Update is set. The flag is cleared here,
	 * so later calls do nothing until it is set again.
	 */
	public void DataUpdateChk(){
		if(getActivity()!=null &&
				LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
			mLogin_Layout.setVisibility(View.VISIBLE);
			mRecommendch_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			
			mLayout.setRefreshing(false);
            mLayout.setEnabled(false);
		}else{			
			if(PandoraPlusApplication.Tab3Update){
				mLogin_Layout.setVisibility(View.GONE);
    			mRecommendch_Layout.setVisibility(View.GONE);
    			mVideolist_Layout.setVisibility(View.GONE);
    			
    			PandoraPlusApplication.Tab3Update = false;
    			if(mAdapter!=null)
    		    	mAdapter.clear();
    		    mAdapter = null;	   
    		    mCurrentPage = 1;
    			if(mFooterLast!=null){
    				mListView.removeFooterView(mFooterLast);
    				mFooterLast = null;
    			}
    			if (mSubscribeVideoData != null)
    				mSubscribeVideoData.getChannelList().clear();
    			mSubscribeVideoData = null;
    			// Unlike the pull-to-refresh path, this shows the spinner itself, since no swipe
    			// started it.
    			mLayout.setRefreshing(true);
    			
    			getSubscribeChVideo();
			}
		}
	}

	/**
	 * Drives both pull-to-refresh enabling and paging for the video list.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    	
	    	boolean enable = false;
	        if(mListView != null && mListView.getChildCount() > 0){
	            // check if the first item of the list is visible
	            boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
	            // check if the top of the first item is visible
	            boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
	            // enabling or disabling the refresh layout
	            enable = firstItemVisible && topOfFirstItemVisible;    
	        }
	        
	        // Runs on every scroll callback, so it replaces whatever enabled state setListView
	        // last set.
	        mLayout.setEnabled(enable);
	        
	        // Loads more when the first visible row is within 10 of the loaded count. For example,
	        // with 25 videos loaded, a fetch starts once firstVisibleItem exceeds 15, but only if
	        // pages remain and no fetch is running.
	        if(mSubscribeVideoData!=null &&
	        		mSubscribeVideoData.getChannelList()!=null  && mSubscribeVideoData.getChannelList().size() > 0 &&
	        		mSubscribeVideoData.getChannelList().size() - 10 < firstVisibleItem && mCurrentPage < mTotalPage && !isMoreStart) {
	             // The page number is advanced before the request, so the background task fetches
	             // this new page. When it reaches mTotalPage, the footer is hidden and the last
	             // page is requested.
	             mCurrentPage ++;
	             if(mCurrentPage == mTotalPage){
	            	 mFooterMore.setVisibility( View.GONE );
	            	 if(mAdapter != null){
	            		 getSubscribeChVideo();
	            	 }
	             }
	             else {
	            	 LogUtil.d("mChannelListPage = "+mCurrentPage);
	            	 mFooterMore.setVisibility( View.VISIBLE );
	            	 
	            	 if(mAdapter != null){
	            		 getSubscribeChVideo();
                     }
	             }
	        }
	    }
	};
	
	/**
	 * isMoreStart is set before the task starts, so scroll events arriving meanwhile cannot queue
	 * a duplicate page request.
	 */
	private void getSubscribeChVideo() {
		isMoreStart = true;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// Holds the extra page fetched off the UI thread; it is appended only in
			// onPostExecute.
			ChannelData moreData;
			// Set when the request throws; onPostExecute then rolls back the page counter and
			// shows a toast.
			boolean failed;
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
					// First load: the response becomes the whole data set, and its total page
					// count bounds further paging.
					if (mSubscribeVideoData == null) {
						if(getActivity() != null){
							mSubscribeVideoData = new RequestSubscribeChVideoList(getActivity()).getSubscribeVideoList(userId, mCurrentPage);
							if (mSubscribeVideoData != null)
								mTotalPage = mSubscribeVideoData.getTotalPage();
						}
					}else{
						// Later loads fetch mCurrentPage. An empty page ends paging by lowering
						// mTotalPage; for example, if page 3 of 5 comes back empty, mTotalPage
						// becomes 3, which stops the scroll listener and lets setListView add the
						// last-page footer.
						if (mCurrentPage <= mTotalPage) {
							ChannelData channeldata = new RequestSubscribeChVideoList(getActivity()).getSubscribeVideoList(userId, mCurrentPage);
							if (channeldata != null && mSubscribeVideoData != null) {
								if(channeldata.getChannelList().size() > 0){
					    			moreData = channeldata;
					    		}else{
					    			mTotalPage = mCurrentPage;
					    		}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Cleared before the attachment check, so paging can resume even if the fragment
				// was detached during the request.
				isMoreStart = false;
				if (getActivity() != null) {
					if (moreData != null && mSubscribeVideoData != null) {
						// Appends the new page and then notifies the existing adapter; when the
						// adapter is null, setListView builds one later.
						mSubscribeVideoData.getChannelList().addAll(moreData.getChannelList());
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
					// Rolls the counter back so the next scroll retries the same page. For
					// example, a failure loading page 3 leaves mCurrentPage at 2; the first page
					// is never rolled back.
					if (failed) {
						if (mSubscribeVideoData != null && mCurrentPage > 1)
							mCurrentPage--;
						showToastMsgUpdate(getString(R.string.main_no_channelList));
					}
					// Runs after failures too, so the panel still reflects whatever data is
					// loaded.
					setListView();
					mLayout.setRefreshing(false);
				}
			}
		};
		task.execute("");
	}
	
	/**
	 * Picks one of three states once data exists: no videos and zero subscribed channels shows
	 * recommendations, no videos but some subscriptions shows the empty message, and otherwise the
	 * video list is shown. It does nothing while mSubscribeVideoData is null.
	 */
	private void setListView(){
		if (getActivity() != null && mSubscribeVideoData != null && mSubscribeVideoData.getChannelList() != null) {
			if (mSubscribeVideoData.getChannelList().size() == 0) {
				if (mSubscribeVideoData.getSubscribeChCnt() == 0){ //구독채널이 없을때 -> 추천화면
					mVideolist_empty.setVisibility(View.GONE);
					mRecommendch_Layout.setVisibility(View.VISIBLE);
	    			mVideolist_Layout.setVisibility(View.GONE);
	    			
	    			mLayout.setRefreshing(false);
	                mLayout.setEnabled(false);
												
					//추천채널
					mRecommendChList = PandoraPlusApplication.RECOMMENDCHDATA;
					if(mRecommendChList != null){
						// The recommended-channel header and adapter are created only once; later
						// calls just refresh the existing adapter.
						if(mAdapter_Recommendch == null){
							LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View mChannelHeader = inflater.inflate(R.layout.header_recommendch_msg, mRecommendchListView, false);
							mRecommendchListView.addHeaderView(mChannelHeader);
							
							mAdapter_Recommendch = new Tab3Adapter_RecommendCh(getActivity(), R.layout.fragment_tab3_recommend_ch_item, mRecommendChList.getListItem());
							mRecommendchListView.setAdapter(mAdapter_Recommendch);
				    	} else {
				    		mAdapter_Recommendch.notifyDataSetChanged();
				    	}
						
						// Both subscribe buttons route to the same handler, which flips the item's
						// current state.
						mAdapter_Recommendch.setListItemClickListener(new Tab3Adapter_RecommendCh.ListItemClickListener() {
							@Override
							public void onItemClick(int pos) {
								// Guards against a position outside the recommendation list.
								if(mRecommendChList != null && mRecommendChList.getListItem().size() > pos)
									showChannelActivity(mRecommendChList.getListItem().get(pos));
							}
							
							@Override
							public void onSubscribeY(int pos) {
								setRecommend_SubscribeChannel(pos);
							}
							
							@Override
							public void onSubscribeN(int pos) {
								setRecommend_SubscribeChannel(pos);
							}
						});
					}else{
						// No recommendation data is available, so the empty message is shown
						// instead.
						mVideolist_empty.setVisibility(View.VISIBLE);
						mVideolist_empty_txt.setText(R.string.subscribelist_empty);
					}
					
					try {
						mLayout.setRefreshing(false);
					} catch (Exception e) {}
				}else{
					mVideolist_empty.setVisibility(View.VISIBLE);
					mVideolist_empty_txt.setText(R.string.subscribe_channel_emptymsg);
				}
			} else {
				mVideolist_empty.setVisibility(View.GONE);
				mRecommendch_Layout.setVisibility(View.GONE);
    			mVideolist_Layout.setVisibility(View.VISIBLE);
    			
    			mLayout.setRefreshing(false);
                mLayout.setEnabled(false);
				
				/**마지막 페이지면 Last footerview 추가*/
				if(mCurrentPage == mTotalPage && mFooterLast == null){
					// Example: if the first response reports one page, mCurrentPage and mTotalPage
					// are both 1, so the footer is added on the very first load.
					mFooterLast = new FooterLastView(getActivity(), 1);
					mListView.addFooterView(mFooterLast);
				}
				
				if(mSubscribeVideoData != null){
					mListView.setVisibility(View.VISIBLE);
					// The adapter is built once per reset; afterwards appended pages were already
					// notified in onPostExecute, and only the "more" footer is hidden here.
					if(mAdapter == null){
						mAdapter = new Tab3VideoAdapter(getActivity(), R.layout.listtype_row_main, mSubscribeVideoData.getChannelList() );
						mAdapter.setShowChName(true);
			    		mAdapter.setDeleteMode(false);
			    		mListView.setAdapter(mAdapter);
				    } else {
			    		mAdapter.setShowChName(true);
			    		mAdapter.setDeleteMode(false);
			    		mFooterMore.setVisibility( View.GONE );			    		
			    	}
					
					try {
						mLayout.setRefreshing(false);
						isMoreStart = false;
					} catch (Exception e) {
						return;
					}
					
					// Thumbnails open the tapped video through the host activity, and the playlist
					// button passes the same item to its folder check; delete does nothing here
					// since delete mode is off.
					mAdapter.setListItemClickListener(new Tab3VideoAdapter.ListItemClickListener() {
						@Override
						public void onThumbClick(int pos) {
							if(mSubscribeVideoData != null && 
									mSubscribeVideoData.getChannelList() != null )
								((PandoraMainActivity) getActivity()).showVideoViewActivity_CastChk(getActivity(), mSubscribeVideoData.getChannelList().get(pos), 
																0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main, PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
						}
						
						@Override
						public void onItemDeleteClick(int pos) {}
						
						@Override
						public void onPlaylistAddClick(int pos) {
							((PandoraMainActivity) getActivity()).PlayListAdd_folder_chk(getActivity(), mSubscribeVideoData.getChannelList().get(pos));
						}
					});
				} else {
					showToastMsgUpdate(getString(R.string.main_no_channelList));
				}
			}
		}
	}
	
	/**
	 * Posts the scroll to the top onto the calling thread's looper, so it runs after work already
	 * queued there.
	 */
	public void smoothScrollToPositionFromTop(){
		if(mListView!=null){
			final Handler handler = new Handler();
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	               mListView.smoothScrollToPositionFromTop(0, 0);
	            }
	         });
		}
	}
	
	/**
	 * For members only, flips the recommended channel's subscribed flag and its two buttons right
	 * away, then sends the subscribe request in the background. Both buttons stay disabled until
	 * the request finishes, which blocks repeated taps.
	 */
	public void setRecommend_SubscribeChannel(int pos){
		if(mRecommendChList != null && mRecommendChList.getListItem().size() > pos){
			final LinkListItem chitem = mRecommendChList.getListItem().get(pos);
			final Tab3Adapter_RecommendCh.VideoListTypeHolder holder = mAdapter_Recommendch.getViewHolder(pos);
			
			final RelativeLayout subscribe_y = holder.subscribe_y;
			final RelativeLayout subscribe_n = holder.subscribe_n;
			
			 if(!LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
				// A subscribed item switches to showing subscribe_n and becomes unsubscribed;
				// otherwise it switches to subscribe_y and becomes subscribed.
				if(chitem.isUserStatus()){
					subscribe_n.setVisibility(View.VISIBLE);
					subscribe_y.setVisibility(View.GONE);
					
					chitem.setUserStatus(false);
				}else{
					subscribe_n.setVisibility(View.GONE);
					subscribe_y.setVisibility(View.VISIBLE);
					
					chitem.setUserStatus(true);
				}
				
				subscribe_y.setEnabled(false);
				subscribe_n.setEnabled(false);
				
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					boolean result;
					@Override
					protected String doInBackground(String... params) {
						String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
						String chUserId = chitem.getAudienceUserId();
						
						try {
							result = new RequestSubscribe(getActivity()).subscribe(userId, chUserId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Buttons are re-enabled whether or not the request succeeded.
						subscribe_y.setEnabled(true);
						subscribe_n.setEnabled(true);
					}
				};
				task.execute("");
			}
		}
	}
	
	/**
	 * Opens the channel screen with the channel's user id, thumbnail, nickname and channel name,
	 * tagged with inflow type mn001.
	 */
	public void showChannelActivity(LinkListItem item){
		Intent i = new Intent(getActivity(), ChannelViewActivity.class);
		
		String chuserthumb;
		String chnickname;
		String chname;
		chuserthumb = item.getThumb();
		chnickname = item.getAudienceNickname();
		chname = item.getAudienceChannelName();
		
		i.putExtra("chUserId", item.getAudienceUserId());
		i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		i.putExtra("chuserthumb", chuserthumb);
		i.putExtra("chnickname", chnickname);
		i.putExtra("chname", chname);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
	}
	
	/**
	 * Only toggles pull-to-refresh for the recommended list; it never triggers paging.
	 */
	private AbsListView.OnScrollListener mRecommendchScrollListener = new AbsListView.OnScrollListener() {
		
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    	
	    	boolean enable = false;
	        if(mRecommendchListView != null && mRecommendchListView.getChildCount() > 0){
	            // check if the first item of the list is visible
	            boolean firstItemVisible = mRecommendchListView.getFirstVisiblePosition() == 0;
	            // check if the top of the first item is visible
	            boolean topOfFirstItemVisible = mRecommendchListView.getChildAt(0).getTop() == 0;
	            // enabling or disabling the refresh layout
	            enable = firstItemVisible && topOfFirstItemVisible;    
	        }
	        
	        mLayout.setEnabled(enable);
	    }
	};
	
	/**
	 * Shows a short toast only while attached, and ignores any exception it raises.
	 */
	private void showToastMsgUpdate(String message) 
    {
    	try 
		{
    		if(getActivity()!=null)
    			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		} 
    	catch (Exception e) 
    	{}
    }
	
}
