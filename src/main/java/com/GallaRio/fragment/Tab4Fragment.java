/*
 * Shows the signed-in user's account screen, or a login prompt for guests. The account screen is a
 * header with the user's name, cover image, thumbnail and shortcut buttons, above a paged list of
 * subscribed channels. Loading goes through getSubscribeChannel, whose AsyncTask fetches a page
 * off the UI thread and leaves the shared fields mSubscribeChannelData, mCurrentPage and
 * mTotalPage for setListView. setListView then builds or refreshes the adapter and swaps footers
 * for the more-loading, last-page and empty states. The scroll listener advances the page near the
 * end of the list, while pull-to-refresh, DataUpdateChk and initLayout reset those fields to page
 * 0 before reloading.
 */
package com.GallaRio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.LikeVideoActivity;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.RecentVideoActivity;
import com.GallaRio.activity.SettingActivity;
import com.GallaRio.adapter.Subscribe_ChAdapter;
import com.GallaRio.data.LinkData;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLinkList;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.androidquery.AQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import org.json.JSONException;

/**
 * The host activity must be a PandoraMainActivity, because onCreate and the refresh listener cast
 * getActivity() to it without checking.
 */
public class Tab4Fragment extends Fragment{
	
    /**
     * Bundle key under which newInstance stores the list position that onCreateView selects after
     * the first layout.
     */
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
 
	private ObservableListView mListView;
	
	private View mSettingHeaderView;
	
	private SwipeRefreshLayout mLayout;
	
	/**
	 * Footer shown while more pages remain; it is removed at the last page and re-added on every
	 * reset so it ends up back in the list.
	 */
	private FooterMoreView mFooterMore; 
	private FooterLastView mFooterLast;
	/**
	 * Inflated from header_accounts_empty but attached with addFooterView, only while the loaded
	 * channel list has zero items.
	 */
	private View mEmptyHeader;
	
	/**
	 * Accumulated channel list across pages; null means the next getSubscribeChannel call is a
	 * fresh first-page load.
	 */
	private LinkData mSubscribeChannelData;
	/**
	 * In-flight guard: set before a fetch starts and cleared when it finishes, so onScroll never
	 * starts a second page request on top of a running one.
	 */
	private boolean mIsMoreStart = false;
	/**
	 * Zero-based index of the page last requested; onScroll increments it before fetching, and a
	 * failed fetch steps it back.
	 */
	private int mCurrentPage = 0;
	/**
	 * Page count taken from the first-page response; pages run from 0 to mTotalPage - 1.
	 */
	private int mTotalPage = 0;
	
    private RelativeLayout mLogin_Layout;
    private RelativeLayout mVideolist_Layout;
    private ImageView mLogin_bgimg;
    
    private Subscribe_ChAdapter mAdapter;
    
	private AQuery mAq;
	/**
	 * Cache flags passed to every AQuery image call here: memory cache on, file cache off.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;
	    
    /**
     * Factory that stores the initial scroll position in the arguments, where onCreateView can
     * read it back after the fragment is recreated.
     */
    public static Fragment newInstance(int position) {
    	
    	Tab4Fragment f = new Tab4Fragment();
        Bundle b = new Bundle();
        b.putInt(ARG_INITIAL_POSITION, position);
        f.setArguments(b);
        return f;
    }
    
    /**
     * Logs the page view once on creation; the refresh listener logs it again on each successful
     * pull-to-refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	((PandoraMainActivity) getActivity()).SendPageViewLog("main4");
    }
    
    public static final String ARG_DATA = "data";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_layout_4, container, false);
        Bundle args = getArguments();
        Activity parentActivity = getActivity();
        mListView = (ObservableListView) view.findViewById(R.id.scroll);
    	
        mAq = new AQuery(getActivity());
        mLayout = (SwipeRefreshLayout) view.findViewById(R.id.tab4_swipe_layout);
        // The padding header is added before anything else, so it stays at list position 0 above
        // the account header that AddHeaderView adds later.
        mListView.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
        mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 48) + 20);
        // The more-loading footer must be attached before setAdapter runs in setListView; its
        // visibility is toggled afterwards rather than re-creating it.
        mFooterMore = new FooterMoreView(getActivity()); 	
        mListView.addFooterView(mFooterMore);	
		
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				
				// A guest cannot own subscriptions, so the refresh is cancelled, the login prompt
				// is shown, and swipe is disabled until the layout is rebuilt.
				if(getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
					mVideolist_Layout.setVisibility(View.GONE);
					mLogin_Layout.setVisibility(View.VISIBLE);
					mLayout.setRefreshing(false);
					mLayout.setEnabled(false);
				} else {
					// Everything is reset to the fresh-load state: a null mSubscribeChannelData
					// and mAdapter make getSubscribeChannel fetch page 0 and make setListView
					// create a new adapter. The account header is kept as it is.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mCurrentPage = 0;
							mSubscribeChannelData = null;
							mAdapter = null;
							
							// Removing and then re-adding puts the more footer back even if the
							// last-page branch of setListView had removed it; removing a footer
							// that is absent does nothing.
							if(mListView != null && mFooterMore != null) {
								mListView.removeFooterView(mFooterMore);
								mListView.addFooterView(mFooterMore);
							}
							
							if(mListView != null && mFooterLast != null) {
								mListView.removeFooterView(mFooterLast);
								mFooterLast = null;
							}

							// The shared update flag is cleared here as well, so a later
							// DataUpdateChk does not repeat the reload this refresh has just
							// started.
							PandoraPlusApplication.Tab4Update = false;
							getSubscribeChannel();
							((PandoraMainActivity) getActivity()).SendPageViewLog("main4");
						}
					});
				}
			}
        });
		// initLayout needs mLayout and mFooterMore, so it must run after they are created above.
		initLayout(view);
        // The scroll listener that drives paging and swipe enabling is installed only when the
        // host activity implements ObservableScrollViewCallbacks.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                    @Override
                    public void run() {
                    	// 初期位置を指定して画面に表示
                    	mListView.setSelection(initialPosition);
                    }
                });
            }
            // The view with id root in the host activity receives touch interception, so the
            // activity can react to the list's scrolling.
            mListView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
            mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
            mListView.setOnScrollListener(mScrollListener);
            LogUtil.d("Tab4");
        }

        return view;
    }
	
	/* ログイン画面 or ログイン済み */
    private void initLayout(View v) {
    	// Either shows the login prompt, or hides both layouts and starts the first load;
    	// setListView reveals the list once data arrives.
    	mLogin_Layout = (RelativeLayout) v.findViewById(R.id.tab4_login_layout);
    	mVideolist_Layout = (RelativeLayout) v.findViewById(R.id.tab4_videolist_layout);
    	mLogin_bgimg = (ImageView) v.findViewById(R.id.tab4_login_bgimg);
    	mLogin_bgimg.setOnClickListener(mOnClickListener);
    	
		// The login background image is the only click target in the guest layout; it opens
		// LoginActivity through mOnClickListener.
		if(LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
			mVideolist_Layout.setVisibility(View.GONE);
			mLogin_Layout.setVisibility(View.VISIBLE);
		} else {
			mLogin_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			// The spinner is shown by hand because no swipe gesture started this load;
			// onPostExecute turns it off.
			mLayout.setRefreshing(true);
			mAdapter = null;
			mSubscribeChannelData = null;
			mCurrentPage = 0;
			getSubscribeChannel(); 
			mFooterMore.setVisibility(View.GONE);	
	        mFooterLast=null;
	        mEmptyHeader = null;
	        // The header is added after getSubscribeChannel is started but before its
	        // onPostExecute can run on the UI thread, so setListView always finds
	        // mSettingHeaderView set.
	        AddHeaderView();
		}
	
    }
    
    /**
     * Called from outside the fragment; it reloads only when the static
     * PandoraPlusApplication.Tab4Update flag has been raised elsewhere. The account header is
     * rebuilt so that changes to the name or images show up.
     */
    public void DataUpdateChk(){
		/* ログインしていない状態 */
    	if(getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
    		mLogin_Layout.setVisibility(View.VISIBLE);
    		mVideolist_Layout.setVisibility(View.GONE);
    	} else {
    		/* ロード */
    		if (PandoraPlusApplication.Tab4Update) {
    			// Clearing the flag first means repeated calls reload only once per raised flag.
    			PandoraPlusApplication.Tab4Update = false;
    			if (mAdapter != null) {
    				mAdapter.clear();
    			}		
    			// The old header is removed before AddHeaderView inflates a new one; otherwise the
    			// list would show two account headers.
    			if (mListView != null && mSettingHeaderView != null) {
    				mListView.removeHeaderView(mSettingHeaderView);
    			}
    			if (mListView != null && mFooterMore != null) {
    				mListView.removeFooterView(mFooterMore);
    				mListView.addFooterView(mFooterMore);
    			}
    			if (mListView != null && mFooterLast != null) {
    				mListView.removeFooterView(mFooterLast);
    				mFooterLast = null;
    			}

		        // AddHeaderView runs while the old adapter is still set, and the adapter is
		        // dropped just after, so setListView later calls setAdapter with a new one.
		        AddHeaderView();
		        
	    		mAdapter = null;
				mCurrentPage = 0;        
    			mSubscribeChannelData = null;
    			mLayout.setRefreshing(true);
    			getSubscribeChannel();
    		}
    	}
    }
    
    /**
     * Inflates the account header, loads its three images, and wires the six shortcut buttons to
     * mOnClickListener. The header is appended after the padding header.
     */
    private void AddHeaderView() {
        String name = LoginDataManager.getInstance().getLoginData(getActivity()).getUserName();
        String img = LoginDataManager.getInstance().getLoginData(getActivity()).getThumbImg();
        String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
        mSettingHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_accounts_list, null);
        ImageView ch_coverbg = (ImageView) mSettingHeaderView.findViewById(R.id.acccounts_main_channel_coverbg);
        ImageView ch_cover = (ImageView) mSettingHeaderView.findViewById(R.id.acccounts_main_channel_cover);   
        ImageView ch_img = (ImageView) mSettingHeaderView.findViewById(R.id.acccounts_main_channel_img);
        TextView ch_name = (TextView) mSettingHeaderView.findViewById(R.id.acccounts_main_channel_name);
        
        String cover_default = "http://imgcdn.media.example/publishing/nx/images/pro_bg.jpg";
        // The cover path nests the user id under its first and second characters, so the user id
        // must have at least two characters. For example, user id abc123 gives the path segments
        // a, b, abc123, then cover.jpg.
        String Coverimageurl = "http://imguser2.media.example/media/_channel_img/"+ userId.substring(0,1) +"/"+ userId.substring(1,2) +"/"+ userId + "/cover.jpg";
        mAq.id(ch_coverbg).image(cover_default, memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
        mAq.id(ch_cover).image(Coverimageurl, memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
      
        // Appending the current time gives each call a distinct URL, so a URL-keyed cache lookup
        // misses and the current thumbnail is fetched.
        img += "?" + System.currentTimeMillis();
        mAq.id(ch_img).image(Utils.getOriginUserThumb(img), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
        ch_name.setText(name);
        LinearLayout mMainRecentvideoBtn = (LinearLayout) mSettingHeaderView.findViewById(R.id.acccounts_main_recentvideo);
        LinearLayout mMainLikevideoBtn = (LinearLayout) mSettingHeaderView.findViewById(R.id.acccounts_main_likevideo);
        LinearLayout mMainPlaylistBtn = (LinearLayout) mSettingHeaderView.findViewById(R.id.acccounts_main_playlist);
        LinearLayout mMainActivityBtn = (LinearLayout) mSettingHeaderView.findViewById(R.id.acccounts_main_activity);
        LinearLayout mMainMyChannelBtn = (LinearLayout) mSettingHeaderView.findViewById(R.id.acccounts_main_mych);
        LinearLayout mMainSettingBtn = (LinearLayout) mSettingHeaderView.findViewById(R.id.acccounts_main_setting);
        mMainRecentvideoBtn.setOnClickListener(mOnClickListener);
        mMainLikevideoBtn.setOnClickListener(mOnClickListener);
        mMainPlaylistBtn.setOnClickListener(mOnClickListener);
        mMainActivityBtn.setOnClickListener(mOnClickListener);
        mMainMyChannelBtn.setOnClickListener(mOnClickListener);
        mMainSettingBtn.setOnClickListener(mOnClickListener);
        // ListView accepts header views added after setAdapter, which DataUpdateChk relies on when
        // it rebuilds this header.
        mListView.addHeaderView(mSettingHeaderView);
        
    }
    
    public ObservableListView getListView() {
        return mListView;
    }
  
    public SwipeRefreshLayout getSwipeLayout() {
        return mLayout;
    }
    
	/**
	 * Both orientations invalidate the adapter in the same way, forcing the rows to rebind for the
	 * new layout.
	 */
	public void orientationChanged(String orientation) {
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
	 * Starts one fetch: the first page when mSubscribeChannelData is null, otherwise page
	 * mCurrentPage as chosen by onScroll. The result is handed to setListView on the UI thread.
	 */
	@SuppressWarnings("deprecation")
	private void getSubscribeChannel() {
		// Set synchronously on the UI thread, before the task runs, so a scroll event arriving in
		// the meantime cannot start a second fetch.
		mIsMoreStart = true;
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            // Per-task results, written in doInBackground and read in onPostExecute. mMoreData
            // stays null when no next page was fetched.
            boolean mLoadFailed = false;
            LinkData mMoreData;

            @Override
            protected String doInBackground(String... params) {
                try {
                	String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
                	// A null mSubscribeChannelData marks a fresh load: fetch page mCurrentPage and
                	// record the total page count. Otherwise the next page's items are fetched and
                	// appended to the existing list in onPostExecute, so mAdapter stays non-null
                	// and is not rebuilt.
                	if (mSubscribeChannelData == null) {
                    	if(getActivity() != null) {
                    		// A detached fragment skips the request, which leaves
                    		// mSubscribeChannelData null, and setListView then shows nothing new.
                    		mSubscribeChannelData = new RequestLinkList(getActivity()).getLinkList(userId, userId, true, mCurrentPage);
                    		if(mSubscribeChannelData != null) {
                    			mTotalPage = mSubscribeChannelData.getTotalPage();
                    		}
                    	}
                	} else {
                		// onScroll only calls here with mCurrentPage below mTotalPage; the check
                		// guards against any other caller.
                		if (mCurrentPage < mTotalPage) {
                    		LinkData channeldata = new RequestLinkList(getActivity()).getLinkList(userId, userId, true, mCurrentPage);
                    		if (channeldata != null && mSubscribeChannelData != null) {
                    			mMoreData = channeldata;
                    		}
                		}                		
                	}
                } catch (Exception e) {
                    mLoadFailed = true;
                    e.printStackTrace();
                }
                
                // Results travel through fields, not the return value. A thrown exception is
                // recorded, and onPostExecute steps a failed next page back so it is fetched again,
                // and still shows whatever was loaded before.
                return null;
            }
            
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Cleared before any UI work, so the next scroll near the end can request another
                // page even if setListView returns early.
                mIsMoreStart =false;
                // Appending on the UI thread keeps the list that the adapter displays from
                // changing while rows are being drawn; setListView then calls
                // notifyDataSetChanged.
                if (mMoreData != null && mSubscribeChannelData != null) {
                    mSubscribeChannelData.getListItem().addAll(mMoreData.getListItem());
                }
                if (mLoadFailed) {
                    // A failed next page is stepped back, so the next qualifying scroll requests
                    // the same page again. For example, a failure at page 2 sets mCurrentPage to
                    // 1, and onScroll then increments it back to 2.
                    if (mSubscribeChannelData != null && mCurrentPage > 0) {
                        mCurrentPage--;
                    } else {
                        // A failed first load still shows the list area and enables swipe, so the
                        // user can pull to retry.
                        mVideolist_Layout.setVisibility(View.VISIBLE);
                        mLayout.setEnabled(true);
                    }
                }
                // Runs on success and on failure alike, so the header thumbnail and name are
                // refreshed in both cases.
                setListView();
                mLayout.setRefreshing(false);
            }
        };

        task.execute("");
	}
	
    /**
     * Refreshes the header and shows the list, then chooses one footer state. The states are: the
     * empty footer for zero items, the last-page footer once the final page is loaded, or the more
     * footer while pages remain.
     */
    private void setListView() {
    	// Guests and detached fragments get no update, because the header and the login data are
    	// only valid for a signed-in user.
    	if (getActivity() != null && !LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
    
            TextView ch_name = (TextView) mSettingHeaderView.findViewById(R.id.acccounts_main_channel_name);
            ImageView ch_img = (ImageView)mSettingHeaderView.findViewById(R.id.acccounts_main_channel_img);
            String name = LoginDataManager.getInstance().getLoginData(getActivity()).getUserName();
            String img = LoginDataManager.getInstance().getLoginData(getActivity()).getThumbImg();
			String userThumb = Utils.getOriginUserThumb(img + "?" + System.currentTimeMillis());
			mAq.id(ch_img).image(userThumb, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
            ch_name.setText(name);			
	    	// When the first load failed, mSubscribeChannelData is null and everything below is
	    	// skipped, leaving the layouts as onPostExecute set them.
	    	if (mSubscribeChannelData != null && mSubscribeChannelData.getListItem() != null) {
	    		if(mSubscribeChannelData != null){
	    			mLogin_Layout.setVisibility(View.GONE);
	    			mVideolist_Layout.setVisibility(View.VISIBLE);
                    
	    			mLayout.setRefreshing(false);
	    			// Swipe is turned off after each load; onScroll turns it back on only while
	    			// the list is scrolled to its very top.
	    			mLayout.setEnabled(false);
                    
	    			mListView.setVisibility(View.VISIBLE);
	    			
	    			// The adapter is created once per fresh load and wraps the item list of
	    			// mSubscribeChannelData. Later pages only notify it, since the new items were
	    			// appended to that same list.
	    			if (mAdapter == null) {
	    				mAdapter = new Subscribe_ChAdapter(getActivity(), R.layout.subscribe_ch_row, mSubscribeChannelData.getListItem());
	    				mAdapter.setShowSubscribe(false);
	    				mListView.setAdapter(mAdapter);
	    			} else{
	    				mFooterMore.setVisibility(View.GONE);
	    				mAdapter.notifyDataSetChanged();
	    			}
	    			
	    			// With zero items, the empty footer is shown and both paging footers are
	    			// hidden, so only the empty-state view appears below the header.
	    			if(mSubscribeChannelData.getListItem().size() == 0) {
	    				if(mEmptyHeader != null) {
	    					mEmptyHeader.setVisibility(View.VISIBLE);    					
	    				} else {
	    		            // The empty view is inflated once and then only re-shown on later
	    		            // empty results.
	    		            mEmptyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_accounts_empty, null);
	    		            mListView.addFooterView(mEmptyHeader);
	    				}
	    	            if(mFooterLast != null) {
	    	            	mFooterLast.setVisibility(View.GONE);
	    	            	mListView.removeFooterView(mFooterLast);
	    	            	mFooterLast=null;
	    	            }  	
	    				if(mFooterMore != null)
	    					mFooterMore.setVisibility(View.GONE);	
	    	          
	    			} else {	    				
		                if(mEmptyHeader != null) {
		                	mListView.removeFooterView(mEmptyHeader);
		                	mEmptyHeader = null;
		                }  		    				
                        //lastPage
	    				if (mCurrentPage >= mTotalPage -1) {
		    	            // A final page was reached when mCurrentPage >= mTotalPage - 1. With
		    	            // mTotalPage 3 this happens after page 2 loads, and with mTotalPage 1
		    	            // right after page 0.
		    	            if(mFooterMore != null) {
		    	            	mFooterMore.setVisibility(View.GONE);
		    	            	mListView.removeFooterView(mFooterMore);
		    	            }	    			
		    	            if (mFooterLast != null) {
			    	            mFooterLast.setVisibility(View.VISIBLE);
		    	            } else {
		    	            	// The last-page footer is created only once; later loads just make
		    	            	// it visible again.
		    	            	mFooterLast = new FooterLastView(getActivity(), 0);
		    	            	mListView.addFooterView(mFooterLast);
		    	            }
	    				} else {
	    		        	// Pages remain, so the more footer is shown again after the adapter
	    		        	// branch above hid it.
	    		        	if(mFooterMore != null) {
	    		        		mFooterMore.setVisibility(View.VISIBLE);
	    		        	}
	    				}
	    			}
	    			
	    			// The spinner is stopped and the in-flight guard cleared here too, in case
	    			// this update did not come from onPostExecute.
	    			try {
	    				mLayout.setRefreshing(false);
						mIsMoreStart = false;
					} catch (Exception e) {
						return;
					}
	    			
	    			// The click listener is set again after every load; the row position indexes
	    			// directly into the accumulated item list.
	    			mAdapter.setListItemClickListener(new Subscribe_ChAdapter.ListItemClickListener() {
	    				
	    				@Override
	    				public void onItemClick(int pos) {
	    					if (mSubscribeChannelData != null) {    						
	    						showChannelActivity(mSubscribeChannelData.getListItem().get(pos));
	    					}
	    				}
	    				@Override
	    				public void onSubscribeClick(int pos, boolean b) {
	    				}
	    			});
	    		}
	    	}
    	}
    }
    
	public void smoothScrollToPositionFromTop() {
		// Posting defers the scroll until after the work already queued on the main thread. The
		// null checks cover calls made before onCreateView.
		new Handler().post(new Runnable() {
			
			public void run() {
				if(mListView != null && mSettingHeaderView != null) {
					mListView.smoothScrollByOffset(-mSettingHeaderView.getHeight());
				}
			}
		});
	}
    
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Swipe-to-refresh is allowed only when the first list position is visible and its top
			// sits exactly at 0, so pulling down inside the list scrolls it instead of refreshing.
			boolean enable = false;
			if(mListView != null && mListView.getChildCount() > 0){
				// check if the first item of the list is visible
				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
				// check if the top of the first item is visible
				boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
				// enabling or disabling the refresh layout
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(enable);
			
            // The next page is requested once firstVisibleItem passes the item count minus 15,
            // counted in list positions with headers included. For example, with 20 items loaded,
            // 5 < 6 triggers a load when position 6 is first visible.
            if (mSubscribeChannelData != null && mSubscribeChannelData.getListItem() != null
                    && mSubscribeChannelData.getListItem().size() > 0 
                    && mSubscribeChannelData.getListItem().size() - 15 < firstVisibleItem
                    && mCurrentPage < mTotalPage && mIsMoreStart == false) {
            	// The page advances before the fetch, so getSubscribeChannel reads the new index.
            	// With mTotalPage 3, successive triggers fetch pages 1 and 2; the third trigger
            	// moves to 3 and fetches nothing, and the condition then stays false.
            	mCurrentPage++;
            	// Reaching mTotalPage means every page has been loaded; the footer is hidden and
            	// no request is made.
            	if (mCurrentPage >= mTotalPage) {
            		mFooterMore.setVisibility(View.GONE);
				} else {
					LogUtil.d("mChannelListPage = " + mCurrentPage);
					if(mFooterMore != null){
						mFooterMore.setVisibility(View.VISIBLE);						
					}
	                getSubscribeChannel();                 
				}                
            }
    }};
    
    /**
     * Disables both subscribe buttons of the row, flips their appearance based on the item's
     * current status, and sends the subscribe request in the background. The buttons are
     * re-enabled when the task ends.
     */
    private void setSubscribe(int pos, final String chUserId, final Subscribe_ChAdapter.ViewHolder holder) {
    	
    	if (holder != null)
    	{
    		holder.channelSubscribe_y.setEnabled(false);
	    	holder.channelSubscribe_n.setEnabled(false);
	    	// The status read here is the one before the change; changeSubscribe is given this
	    	// value to pick which button to reveal.
	    	boolean result = mSubscribeChannelData.getListItem().get(pos).isUserStatus();
	    	changeSubscribe(result, holder);
    	}
    	
		// Sends the request off the UI thread; a JSONException is printed and leaves the task's
		// result field false.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            boolean result;
			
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
            
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The buttons are re-enabled whether or not the request succeeded, so the row
                // never stays locked.
                if (holder != null)
                {
                	holder.channelSubscribe_y.setEnabled(true);
                	holder.channelSubscribe_n.setEnabled(true);
                }
            }
        }; 
        task.execute("");
	}   
    
	/**
	 * Swaps which of the two row buttons is visible, with fades, and re-anchors the channel name
	 * to the left of the visible one. For example, false shows channelSubscribe_y and pins the
	 * name left of channel_row_subscrbe_btn_y.
	 */
	private void changeSubscribe(boolean result, Subscribe_ChAdapter.ViewHolder holder){
		
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_300);	
		Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);	
		// INVISIBLE keeps the hidden button's layout space, so the other views' positions stay the
		// same while the fades run.
		if(!result) {
			holder.channelSubscribe_y.setVisibility(View.VISIBLE);
			holder.channelSubscribe_n.setVisibility(View.INVISIBLE);
			holder.channelSubscribe_y.startAnimation(fadeIn);
			holder.channelSubscribe_n.startAnimation(fadeOut);
			
			// New layout params are needed because the LEFT_OF anchor changes with the button
			// shown; the name also stays right of the row image and vertically centered.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.RIGHT_OF, R.id.channel_row_img);
			p.addRule(RelativeLayout.LEFT_OF, R.id.channel_row_subscrbe_btn_y);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			
			holder.channelName.setLayoutParams(p);
			
		} else {
			holder.channelSubscribe_y.setVisibility(View.INVISIBLE);
			holder.channelSubscribe_n.setVisibility(View.VISIBLE);
			holder.channelSubscribe_y.startAnimation(fadeOut);
			holder.channelSubscribe_n.startAnimation(fadeIn);
			
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.RIGHT_OF, R.id.channel_row_img);
			p.addRule(RelativeLayout.LEFT_OF, R.id.channel_row_subscrbe_btn_n);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			
			holder.channelName.setLayoutParams(p);
		}
	}  
    
	/**
	 * Opens the channel screen for a subscribed channel, passing the channel's user id, thumbnail,
	 * nickname and name as extras along with the mn001 inflow type.
	 */
	private void showChannelActivity(LinkListItem item){
        Intent i = new Intent(getActivity(), ChannelViewActivity.class);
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
	 * Shows the message briefly; it needs an attached activity, since getActivity() supplies the
	 * Toast context.
	 */
	private void showToastMsgUpdate(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Shared handler for the login background image and the six header buttons. The image is
     * matched by reference, because it has no case by id below.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	
        	
       	 	if(v == mLogin_bgimg){
       	 		Intent i = new Intent(getActivity(), LoginActivity.class);
       	 		i.putExtra("login", true);
       	 		startActivity(i); 					    		
   	 			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);		

       	 	}else if (v.getId() == R.id.acccounts_main_recentvideo) {				
        		Intent i = new Intent(getActivity(), RecentVideoActivity.class);   		
        		startActivity(i);      		
        	} else if(v.getId() == R.id.acccounts_main_likevideo) {			
        		Intent i = new Intent(getActivity(), LikeVideoActivity.class);   	
        		startActivity(i);     	      		
        	} else if(v.getId() == R.id.acccounts_main_playlist) {			
        		// Opens the user's own channel with the login data as extras and the ch001 inflow
        		// type, like the my-channel branch below.
        		Intent i = new Intent(getActivity(), ChannelViewActivity.class);
      	        LoginData logindata = LoginDataManager.getInstance().getLoginData(getActivity());
        		i.putExtra("chUserId", logindata.getUserId());
        		i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.ch001);
        		i.putExtra("chuserthumb", logindata.getThumbImg());
        		i.putExtra("chnickname", logindata.getNickName());
        		i.putExtra("chname", logindata.getChannelName());
        		// Same target as the my-channel button, but opened at the playlist tab (position 2).
        		i.putExtra("position", 2);
        		startActivity(i);    
        		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);

        	} else if(v.getId() == R.id.acccounts_main_activity) {			
        		Intent i = new Intent(getActivity(), ActivityHistoryActivity.class);   		
        		startActivity(i);   
        		
        	} else if(v.getId() == R.id.acccounts_main_mych) {	

        		// Same extras as the playlist branch, but without a position extra, so the channel
        		// screen opens at its default tab.
        		Intent i = new Intent(getActivity(), ChannelViewActivity.class);
      	        LoginData logindata = LoginDataManager.getInstance().getLoginData(getActivity());
        		i.putExtra("chUserId", logindata.getUserId());
        		i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.ch001);
        		i.putExtra("chuserthumb", logindata.getThumbImg());
        		i.putExtra("chnickname", logindata.getNickName());
        		i.putExtra("chname", logindata.getChannelName());
        		startActivity(i);    
        		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);

        	} else if(v.getId() == R.id.acccounts_main_setting) {			
        		Intent i = new Intent(getActivity(), SettingActivity.class);   		
        		startActivity(i);    
        		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
        	}
        }
    	 
    };
}
