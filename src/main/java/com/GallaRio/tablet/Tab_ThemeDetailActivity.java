/*
 * Shows the videos of one theme, passed in as a ThemeListItem extra, in a paged list with
 * pull-to-refresh. onCreate reads the extras and starts loading page 0. getThemeVideoList fetches
 * a page off the UI thread, and its onPostExecute hands the result to setListView, which builds or
 * updates the adapter and wires the item clicks. The scroll listener turns pull-to-refresh on or
 * off and asks for the next page near the end of the list. It shares mChannelListCurrentPage,
 * mChannelListTotalPage and mIsMoreStart with the task, so scrolling does not start a second page
 * while one is loading. A refresh resets that state and reloads from page 0.
 */
package com.GallaRio.tablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.BaseActivity;
import com.GallaRio.data.ThemeDetailData;
import com.GallaRio.data.ThemeListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestThemeDetailList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class Tab_ThemeDetailActivity extends BaseActivity {

	private Loading mLoading; 
	private Tab_Tab1Adapter_5 mAdapter;
	
	/**
	 * Zero-based index of the last page asked for. Pages 0 up to mChannelListTotalPage - 1 are
	 * fetched, and the total comes from the answer to page 0.
	 */
	private int mChannelListCurrentPage = 0;
	private int mChannelListTotalPage = 0;
	/**
	 * True while a request started by getThemeVideoList is running. The scroll listener does no
	 * paging while it is set, and onPostExecute and setListView clear it.
	 */
	private boolean mIsMoreStart = false;
	
	private ListView mListView;
	
	private FooterLastView mFooterLast;
	private FooterMoreView mFooterMore;

	
	private SwipeRefreshLayout mLayout;
	private Button mBackBtn;
	private TextView mTitleText;

	
	private Animation mFadeOut;
	
	/**
	 * Loaded theme data, whose package list is handed to the adapter; later pages are appended to
	 * that list. A null value makes the next request load page 0.
	 */
	private ThemeDetailData mThemeDetailData;
	
	private ThemeListItem mThemeItem; // 넘어온 테마별 데이터
	/**
	 * Theme id from the passed item. Every request, for the first page or a later one, is made for
	 * it, and no request is made while it is null.
	 */
	private String groupId = null;
	
	
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_theme_detail);

		//화면이 꺼지지 않게 한다. 
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);
		
		mLoading = new Loading(this);
		
		mFooterMore = new FooterMoreView(this);
		mFooterMore.setVisibility(View.GONE);
		
		// getExtras() must be non-null and must carry ItemData. The two log types are only passed
		// on when a video is opened.
		mCallView_type = (PandoraPlusApplication.LOG_CALLVIEW_TYPE) this.getIntent()
				.getExtras().get("callview_type");
		mInflow_type =  (PandoraPlusApplication.LOG_INFLOW_TYPE) this.getIntent().getExtras()
				.get("inflow_type");
		
		mThemeItem = (ThemeListItem) getIntent().getExtras().get(
				"ItemData");
		groupId= mThemeItem.getThemeId();

		
		
		mCastManager = VideoCastManager.getInstance();
		
		initLayouts();
		// Dismissed in onPostExecute once the first answer comes back, whether or not it parsed.
		mLoading.show();
		
		
		// Added after mFooterLast, so this loading footer sits below it. It stays hidden until the
		// scroll listener asks for another page.
		mListView.addFooterView(mFooterMore);

		if (groupId != null) {
			getThemeVideoList(groupId);
		}
		
		SendPV_Log("theme");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 푸시로 들어올 때 페이지 이동
		launchPushMessage(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keep-screen-on flag is added again here because onPause clears it.
		mCastManager = VideoCastManager.getInstance();
		
		//화면이 꺼지지 않게 한다. 
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Together with onCreate and onResume, this lets the screen turn off only while the
		// activity is not in the foreground.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
	}
	
	
	private void initLayouts() {
		mLayout = (SwipeRefreshLayout) findViewById(R.id.theme_detail_layout);
		mBackBtn = (Button) findViewById(R.id.theme_detail_back);
		mTitleText = (TextView) findViewById(R.id.theme_detail_title);
	
		
		mListView = (ListView) findViewById(R.id.theme_detail_listview);
		// Four times the default friction shortens flings, so the list slows down sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		
		mBackBtn.setOnClickListener(onClickListener);
		mTitleText.setOnClickListener(onClickListener);
		
		mListView.setOnScrollListener(mScrollListener);
		
		// 여기까지 읽었어요 영역 추가
		mFooterLast = new FooterLastView(this,0);
		mListView.addFooterView(mFooterLast);
		
		
		//swipe refresh setting
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 80));
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {	 		
				// Nulling the data and the adapter makes the next request load page 0 and makes
				// setListView build a new adapter. A page task still running from before finds a
				// different list in onPostExecute and drops its result.
				mThemeDetailData = null;
				mAdapter = null;
				mChannelListCurrentPage = 0;
				//채널리스트가져오기
				if (groupId != null) {
					getThemeVideoList(groupId);
				}
			    SendPV_Log("theme");

			}
		});
		
		mTitleText.setText(mThemeItem.getThemename());

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Empties the package list that the adapter was given, when the screen is destroyed.
		if(mThemeDetailData != null && mThemeDetailData.getThemePakcageList() != null) {
			mThemeDetailData.getThemePakcageList().clear();
		}
		mAdapter = null;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.theme_detail_back:
			case R.id.theme_detail_title:
				// Both the back button and the title close the screen through the overridden
				// finish and its exit animation.
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The row count follows the orientation in the system configuration: 3 in portrait and 5
		// otherwise. Only the adapter's row count and display width are updated here.
		Resources r = Resources.getSystem();
		Configuration config = r.getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			int mRowCnt = 3;
			
	        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	        if (mAdapter != null) {
	        	mAdapter.setDisplayWidth(displayMetrics.widthPixels);
	        	mAdapter.setRowCnt(mRowCnt);
	    		mAdapter.notifyDataSetInvalidated();
	    	}
			
			
		} else {
			 
			int mRowCnt = 5;
			
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			
			if (mAdapter != null) {
				mAdapter.setDisplayWidth(displayMetrics.widthPixels);
				mAdapter.setRowCnt(mRowCnt);
	    		mAdapter.notifyDataSetInvalidated();
	    	}
		}
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {  
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { }

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

			boolean enable = false;
			// Pull-to-refresh is allowed only when the list is at its very top, so a downward
			// swipe anywhere else scrolls the list.
			if(mListView != null && mListView.getChildCount() > 0){
				// check if the first item of the list is visible
				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
				// check if the top of the first item is visible
				boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
				// enabling or disabling the refresh layout
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(enable);

			// load the next page when scrolling near the end of the loaded items
			if (( mThemeDetailData != null && mThemeDetailData.getThemePakcageList().size() > 0) 
					&& (mThemeDetailData.getThemePakcageList().size() - 16) < firstVisibleItem
					&& mChannelListCurrentPage < mChannelListTotalPage) {

				// The next page is asked for once the first visible row is within 16 rows of the
				// end of the loaded list; with 20 rows loaded, that is from firstVisibleItem 5 on.
				// A request that is already running blocks a second one.
				if(mIsMoreStart){

					return;
				}else {
					mChannelListCurrentPage = mChannelListCurrentPage + 1;


					// With a total of 3 pages, pages 1 and 2 are loaded on scroll. When the count
					// reaches 3, no request is made and the footer is hidden; the page stays equal
					// to the total, so later scrolls stop at the check above.
					if(mChannelListCurrentPage == mChannelListTotalPage) {
						mFooterMore.setVisibility(View.GONE);
						return;
					}
					LogUtil.d("mThemevideoListPage = "+mChannelListCurrentPage);
					mFooterMore.setVisibility(View.VISIBLE);
					if (mAdapter != null && groupId != null) {
						getThemeVideoList(groupId);
					}

				}
				mIsMoreStart = true;
			}
		}
	};
	
    private void getThemeVideoList(final String themeid) {
        // The request runs off the UI thread, and its result is applied in onPostExecute on the UI
        // thread.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            // Read on the UI thread; a pull-to-refresh nulls mThemeDetailData but not this copy.
            ThemeDetailData data = mThemeDetailData;
            // A further page, added to data on the UI thread; failed when its answer did not parse.
            ThemeDetailData moreData;
            boolean failed;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
					
            	String userId = LoginDataManager.getInstance().getLoginData(Tab_ThemeDetailActivity.this).getUserId();

                try {
					// No data yet means a first load or a refresh: page 0 replaces
					// mThemeDetailData and sets the page total. Otherwise the page at
					// mChannelListCurrentPage is fetched into moreData.
					if(data == null)
					{
						mThemeDetailData = new RequestThemeDetailList(Tab_ThemeDetailActivity.this).getThemeVideoData(userId,
								themeid, 0);
						if (mThemeDetailData != null) {
							mChannelListTotalPage = mThemeDetailData.getTotalPage();
						}
					}
					else {
						if(mChannelListCurrentPage < mChannelListTotalPage) {
							ThemeDetailData channelData = new RequestThemeDetailList(Tab_ThemeDetailActivity.this).getThemeVideoData(userId,
									themeid, mChannelListCurrentPage);
							moreData = channelData;
						}
					}
                } catch (JSONException e) {
					// Only a JSONException is caught here. onPostExecute then steps the page
					// number back.
					failed = true;
					e.printStackTrace();
				}

                return null;
            }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
	 
                	// Cleared first, so paging can resume even when no list is set up below.
                	mIsMoreStart = false;

					mLoading.dismiss();
                    // The page joins the list it was asked for, unless a refresh replaced that list
                    // in between (the refresh also reset the page number). A failed page is asked
                    // for again on the next scroll.
                    if (data != null && data == mThemeDetailData) {
                    	if (moreData != null)
                    		data.getThemePakcageList().addAll(moreData.getThemePakcageList());
                    	if (failed)
                    		mChannelListCurrentPage--;
                    }
                    
                    //setahapter
                    if(mThemeDetailData != null){
                    	setListView();
                    } else if (data == null) {
                    	// a first load or a refresh that brought nothing: stop the spinner, say so
                    	mLayout.setRefreshing(false);
                    	setListView();
                    }
                    
                }
            };
            // Set before execute so that the scroll listener does not start another page while
            // this one loads.
            mIsMoreStart = true;
            task.execute("");
        }
    
    private void setListView() {
    	
    	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    	
    	String StromOritentation="land";
    	Resources r = Resources.getSystem();
		Configuration config = r.getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			StromOritentation = "port";
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			StromOritentation = "land";
		}
		
		// The window's width and height decide the row count and override the system configuration
		// read above: 3 in portrait, 5 when the window is wider than tall.
		if(displayMetrics.widthPixels > displayMetrics.heightPixels) {
			StromOritentation = "land";
		}else {
			StromOritentation = "port";
		}
		int rowcnt = 3;
		if(StromOritentation.equals("port")) {
			rowcnt = 3;
		}else {
			rowcnt = 5;
			
		}
    	if(mThemeDetailData != null) {
    		mListView.setVisibility(View.VISIBLE);
    		if (mAdapter == null) {
    			
    			mAdapter = new Tab_Tab1Adapter_5(this, R.layout.tab_boardtype_row_item, mThemeDetailData.getThemePakcageList());
    			mAdapter.setRowCnt(rowcnt);
    			mAdapter.setChannelIconVisibile(false);
    			
    	        DisplayMetrics metrics = new DisplayMetrics();
    			getWindowManager().getDefaultDisplay().getMetrics(metrics);			
    			// Each thumbnail gets an equal share of the screen width, less 12dp, at 16:9 with
    			// integer division. For example, 1280 px with 5 per row gives 256; if 12dp is 24
    			// px, that makes 232 x 126 (232 / 16 = 14, times 9).
    			int itemwidht = metrics.widthPixels/rowcnt;
    			
    			int width = itemwidht - (int) Utils.dp2pixel(getResources(), 12);
    			int height = (width / 16) * 9;
        		mAdapter.setThumbSize(width, height);
    			
        		mAdapter.setDisplayWidth(displayMetrics.widthPixels);
        		
    			mListView.setAdapter(mAdapter);
    	        
    		} else {
    			mAdapter.setRowCnt(rowcnt);
    			mAdapter.setDisplayWidth(displayMetrics.widthPixels);
    			// Later pages and refreshes reuse the adapter, and hiding the footer ends the
    			// paging indicator.
    			mFooterMore.setVisibility(View.GONE);

    			mAdapter.notifyDataSetChanged();
    			mListView.setVisibility(View.GONE);
    			mListView.setVisibility(View.VISIBLE);
    		}
    		
    		try{
    			
    			// Ends the refresh spinner and allows paging again once the list has been updated.
    			mLayout.setRefreshing(false);
            	
            	mIsMoreStart = false;
    		}catch (Exception e) {
				return;
			}
    		
    		// A new listener is set on every call. Only the playlist-add and show-video callbacks
    		// act; each looks in the row at position for the child whose program id matches.
    		mAdapter.setListItemClickListener(new Tab_Tab1Adapter_5.ListItemClickListener() {
    			
    			@Override
    			public void onVideoClick(int position) {
    				
    			}
    			
    			@Override
    			public void onRecommendChannelClick(String userId) {
    				
    			}
    			
    			@Override
    			public void onChannelClick(int position, String userId) {
    				
    			}

				@Override
				public void onSubscribeClick(final int position, String owneruserid,boolean subscribe, RelativeLayout layout_y,
											 RelativeLayout layout_n) {

				}
    			
    			@Override
    			public void onPlayListAddClick(int position, String prgid) {
    				// The first child with a matching program id is added. If no child matches,
    				// nothing happens.
    				for(int i=0; i< mThemeDetailData.getThemePakcageList().get(position).getChildList().size();i++) {
    					if(mThemeDetailData.getThemePakcageList().get(position).getChildList().get(i).getPrgId().equals(prgid)) {
    						PlayListAdd_folder_chk(Tab_ThemeDetailActivity.this,mThemeDetailData.getThemePakcageList().get(position).getChildList().get(i));
    						break;
    					}
    				}
    				
    			}
    			
    			@Override
    			public void onAniPosterClick(String userId) {
    				
    			}

				@Override
				public void onShowVideoViewClick(int position, String prgid) {
					for(int i=0; i < mThemeDetailData.getThemePakcageList().get(position).getChildList().size();i++) {
						if(mThemeDetailData.getThemePakcageList().get(position).getChildList().get(i).getPrgId().equals(prgid)) {
							// Items of list type playlistfolder open the playlist screen. Any
							// other type opens the video screen, passing 0 and the two log types
							// from the intent.
							if(mThemeDetailData.getThemePakcageList().get(position).getChildList().get(i).getListType().equals("playlistfolder")) {
								Tab_ThemeDetailActivity.this.showPlayVideolistActivity(Tab_ThemeDetailActivity.this,mThemeDetailData.getThemePakcageList().get(position).getChildList().get(i));
							}else {
								Tab_ThemeDetailActivity.this.showVideoViewActivity_CastChk(Tab_ThemeDetailActivity.this,mThemeDetailData.getThemePakcageList().get(position).getChildList().get(i),0,mCallView_type, mInflow_type);
							}
							break;
						}
					}
				}
    		});
    		
    	}else {
    		// Reached only when no data has loaded, for example after a failed first load or
    		// refresh.
    		Toast.makeText(this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
    		
    	}
	}
 
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    }
    
    @Override
	public void finish() {
		super.finish();
		// Applies the leave animation whenever this screen closes through finish, including clicks
		// on the back button and the title.
		overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);

	}

}
