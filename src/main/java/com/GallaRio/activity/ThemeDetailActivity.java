/*
 * Shows the videos of one theme, passed in the launching intent, as a paged list with
 * pull-to-refresh. onCreate reads the intent extras, builds the views and calls getThemeVideoList.
 * Its background task loads either page 0 or the page in mChannelListCurrentPage, and
 * onPostExecute appends that page before calling setListView. setListView creates the adapter once
 * and afterwards only notifies it. The scroll listener asks for further pages as the view nears
 * the end of the loaded package list, and mIsMoreStart stops it from asking again until a load
 * completes. A refresh clears the data and adapter, so the next load starts again from page 0.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.GallaRio.adapter.ListTypeVideoAdapter;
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
import com.androidquery.callback.AjaxCallback;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class ThemeDetailActivity extends BaseActivity {

	private Button mBackBtn;
	private TextView mTitleText;
	private SwipeRefreshLayout mLayout;
	private ListView mListView;
	private FooterMoreView mFooterMore;
	private FooterLastView mFooterLast;
	private Loading mLoading;
	private ListTypeVideoAdapter mAdapter;
	private RelativeLayout mGridViewLayout;
	private ThemeDetailData mThemeDetailData;
	
	// 리스트 페이지
	private int mChannelListCurrentPage = 0;
	/**
	 * Total page count comes from the page-0 response. The current page is the zero-based index of
	 * the last page asked for.
	 */
	private int mChannelListTotalPage = 0;
	/**
	 * True from the moment a load starts until its onPostExecute or setListView runs. While true,
	 * scrolling requests no further page.
	 */
	private boolean mIsMoreStart = false;
	/**
	 * Theme id taken from the intent item. No load is started while it is null.
	 */
	private String groupId = null;
	
	
	private ThemeListItem mThemeItem;

    // 비디오뷰 콜 형태 저장
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	
	private Animation mFadeOut;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.theme_detail_back:
				case R.id.theme_detail_title:
					ThemeDetailActivity.this.finish();
					break;
			}
			
		}
	};
	
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			boolean enable = false;
    		// Swipe-to-refresh is enabled only when the list sits exactly at its top: position 0
    		// is first and its top edge is at 0. Otherwise a downward pull in mid-list would
    		// trigger a refresh.
    		if(mListView != null && mListView.getChildCount() > 0) {
    			boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
                enable = firstItemVisible && topOfFirstItemVisible;
    		}
			    		
			mLayout.setEnabled(enable);
			
			if( mThemeDetailData != null && mThemeDetailData.getThemePakcageList().size() > 0 ) {
	    		// A next page is wanted once the first visible row passes within 16 of the package
	    		// list size. For example, with 40 packages, firstVisibleItem 25 triggers, since 24
	    		// < 25.
	    		if( (mThemeDetailData.getThemePakcageList().size() - 16) < firstVisibleItem && 
				    	mChannelListCurrentPage < mChannelListTotalPage ) {
				    if( mIsMoreStart == false ) {
				    	// The counter advances before the request, so the request fetches the new
				    	// value. With a total of 3, pages 1 and 2 are fetched. The step to 3
				    	// equals the total, so it only hides the footer and returns, leaving
				    	// mIsMoreStart false.
				    	mChannelListCurrentPage ++;
	
				    	if( mChannelListCurrentPage == mChannelListTotalPage ) {
				    		mFooterMore.setVisibility(View.GONE);
				    		return;
				    	}
				    	
				    	LogUtil.d("mChannelListPage = " + mChannelListCurrentPage);
				    	
				    	mFooterMore.setVisibility(View.VISIBLE);
				    	if( mAdapter != null )
				    		getThemeVideoList(groupId);
				    }
				    
				    // Set even when a load was already running; it is cleared only when a load
				    // completes.
				    mIsMoreStart = true;
				}
			}	
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_theme_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);
		mLoading = new Loading( this );
		// The extras must be present. The two log types are passed on unchanged to the video view
		// and channel screens.
		mCallView_type = (PandoraPlusApplication.LOG_CALLVIEW_TYPE)getIntent().getExtras().get("callview_type");
	    mInflow_type = (PandoraPlusApplication.LOG_INFLOW_TYPE)getIntent().getExtras().get("inflow_type");	
		// The theme item supplies both the id for every request and the title text.
		mThemeItem = (ThemeListItem)getIntent().getExtras().get("ItemData");
		groupId = mThemeItem.getThemeId();
		
		mCastManager = VideoCastManager.getInstance();
		
		initLayouts();
	
		// Dismissed in the task's onPostExecute.
		mLoading.show();
		
		if( groupId != null )
			getThemeVideoList( groupId );
		
		// PV 로그
	    SendPV_Log("theme");
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Get the Cast context.
	    mCastManager = VideoCastManager.getInstance();
		// The keep-screen-on flag is set while in the foreground and cleared again in onPause.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	private void initLayouts()
	{
		mLayout = (SwipeRefreshLayout)findViewById(R.id.theme_detail_layout);
		mBackBtn = (Button)findViewById(R.id.theme_detail_back);
		mTitleText = (TextView)findViewById(R.id.theme_detail_title);
		
		mGridViewLayout = (RelativeLayout)findViewById(R.id.theme_detail_gridview_layout);
		mListView = (ListView)findViewById(R.id.theme_detail_listview);
		// Four times the default friction makes flings stop sooner.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		
		mBackBtn.setOnClickListener(onClickListener);
		mTitleText.setOnClickListener(onClickListener);
		mListView.setOnScrollListener(mScrollListener);
		
		// Footers show in the order they are added, so the "more" footer sits below this one.
		mFooterLast = new FooterLastView(this, 0);
		mListView.addFooterView(mFooterLast);
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 80));
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() 
		    {
		    	// With no data and no adapter, the next load takes the page-0 branch, and
		    	// setListView builds a fresh adapter over the new list.
		    	mThemeDetailData = null;
		    	mAdapter = null;
		    	mChannelListCurrentPage = 0;
		    	
		    	if( groupId != null )
		    		getThemeVideoList(groupId);
		    	
		    	// PV 로그
			    SendPV_Log("theme");
		    }
		});
		
		mFooterMore = new FooterMoreView(this);
		mFooterMore.setVisibility(View.GONE);
		mListView.addFooterView(mFooterMore);
		
		// 테마 이름
		mTitleText.setText(mThemeItem.getThemename());
	}

    private void getThemeVideoList(final String themeid)
	{
		// The task keeps its own reference to the data it started from and to any further page it
		// fetches.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
		    // Read on the UI thread; a pull-to-refresh nulls mThemeDetailData but not this copy.
		    ThemeDetailData data = mThemeDetailData;
		    // A further page, added to data on the UI thread.
		    ThemeDetailData moreData;

		    @Override
		    protected void onPreExecute() 
		    {
		        super.onPreExecute();
		    }

		    @Override
		    protected String doInBackground(String... params)
		    {
		        RequestThemeDetailList chReqApi;
				
				try {
					// Null data means a first load: fetch page 0 and record the total page count.
					// Otherwise the page in mChannelListCurrentPage is fetched, to be appended to the
					// existing lists on the UI thread.
					if( data == null ) {
			        	String userId = LoginDataManager.getInstance().getLoginData(ThemeDetailActivity.this).getUserId();
				        chReqApi = new RequestThemeDetailList( ThemeDetailActivity.this );
				        // Written on the background thread. AsyncTask makes this write visible to
				        // onPostExecute, which reads it on the UI thread.
				        mThemeDetailData = chReqApi.getThemeVideoData( userId, themeid, 0);
				        if( mThemeDetailData != null )
				        	mChannelListTotalPage = mThemeDetailData.getTotalPage();
			        }
			        else {
			        	// Once the last page is reached, nothing is fetched and moreData stays
			        	// null.
			        	if( mChannelListCurrentPage < mChannelListTotalPage ) {
				        	String userId = LoginDataManager.getInstance().getLoginData(ThemeDetailActivity.this).getUserId();
						    chReqApi = new RequestThemeDetailList( ThemeDetailActivity.this );
				       		moreData = chReqApi.getThemeVideoData( userId, themeid, mChannelListCurrentPage );
			        	}
			        }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        
		        return null;
		    }

		    @Override
		    protected void onPostExecute(String result)
		    {
		        super.onPostExecute(result);
		        
		        // Cleared here so that scrolling can ask for the next page, whether this load
		        // succeeded or not.
		        mIsMoreStart = false;
			    mLoading.dismiss();
		        // The page joins the lists it was asked for, unless a refresh replaced them in between.
		        if( moreData != null && data == mThemeDetailData ) {
		        	data.getThemePakcageList().addAll(moreData.getThemePakcageList());
		        	data.getThemeVideoList().addAll(moreData.getThemeVideoList());
		        }
		        // If a further page fails, the existing list is redrawn. Only a failed first load
		        // shows the retry toast and closes the screen.
		        if(mThemeDetailData != null ) {
		        	setListView();
		        } else if( data == null ) {
		        	ActivityFinish();
		        }
		    }

		};

		// Set before execute, so no scroll callback can start a second request in the meantime.
		mIsMoreStart = true;
		task.execute("");		
	}
    
    /**
     * Reached when the first load returns nothing.
     */
    private void ActivityFinish()
    {
		showToastMsgUpdate(getResources().getString(R.string.please_try_again_later));
		finish();    	
    }
    
	private void setListView() 
	{
		// With no video list, only a toast is shown. The spinner and flags are left as they were.
		if( mThemeDetailData == null || mThemeDetailData.getThemeVideoList() == null ) {
			Toast.makeText(this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
			return;
		}
		
		mListView.setVisibility(View.VISIBLE);

		if (mAdapter == null ) {
			mAdapter = new ListTypeVideoAdapter( this, R.layout.listtype_row_themedetail, mThemeDetailData.getThemeVideoList() );
			mListView.setAdapter(mAdapter);
		} else {
			// Appended pages went into the same list object the adapter was built over, so a
			// notify is enough to show them.
			mAdapter.notifyDataSetChanged();
			mFooterMore.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		// Stops the pull-to-refresh spinner and re-enables page requests.
		try {
			mLayout.setRefreshing(false);
			mIsMoreStart = false;
		} catch (Exception e) {
			return ;
		}	
		
		mGridViewLayout.setVisibility(View.VISIBLE);
		
		// Set again on every call, replacing the earlier listener. Clicks read mThemeDetailData at
		// click time, so after a refresh they use the new list.
		mAdapter.setListItemClickListener( new ListTypeVideoAdapter.ListItemClickListener() {
		
			@Override
			public void onThumbClick(int pos) {
				if( mThemeDetailData != null && mThemeDetailData.getThemeVideoList() != null ) {
					// Items of type "playlistfolder" open the playlist screen. Any other item
					// opens the video view at position 0, carrying the intent's call and inflow
					// types.
					if( mThemeDetailData.getThemeVideoList().get(pos).getListType().equals("playlistfolder")) {
						// 플레이리스트
						showPlayVideolistActivity( ThemeDetailActivity.this, mThemeDetailData.getThemeVideoList().get(pos) );
					} else {
						showVideoViewActivity_CastChk( ThemeDetailActivity.this, mThemeDetailData.getThemeVideoList().get(pos), 0, mCallView_type, mInflow_type);
					}
				}
			}
		
			@Override
			public void onItemDeleteClick(int pos) {
				// 삭제기능을 사용하지 않음
			}
		
			@Override
			public void onPlaylistAddClick(int pos) {
				PlayListAdd_folder_chk( ThemeDetailActivity.this, mThemeDetailData.getThemeVideoList().get(pos));
			}

			@Override
			public void onPackageNameClick(int pos) {
				String chuserId = mThemeDetailData.getThemeVideoList().get(pos).getUserId();
				String chuserthumb = null;
				String chnickname = null;
				String chname = null;
				
				// These package fields are optional. A failure leaves the failing field and those
				// after it null, and the nulls are still passed as extras.
				try {
					chuserthumb = mThemeDetailData.getThemeVideoList().get(pos).getPackageIcon();
					chnickname = mThemeDetailData.getThemeVideoList().get(pos).getPackagenickName();
					chname = mThemeDetailData.getThemeVideoList().get(pos).getPackageTitle();
				} catch  (Exception e) {
				}
				
				Intent i = new Intent(ThemeDetailActivity.this, ChannelViewActivity.class);
				i.putExtra("chUserId", chuserId);
				i.putExtra("inflow_type", mInflow_type);
				i.putExtra("position", 0);

				i.putExtra("chuserthumb",chuserthumb);
				i.putExtra("chnickname",chnickname);
				i.putExtra("chname", chname);
				
				startActivity(i);				
			}
		
		} );
		
	}
	
	@Override
    public void onBackPressed() 
    {
		super.onBackPressed();
	}
    
	@Override
    public void finish()
    {
		super.finish();
		// Every finish, whether from back or a title or button tap, uses this exit animation.
		overridePendingTransition( R.anim.animation_leave, R.anim.push_right_out );
    }
    
    @Override
    protected void onDestroy() 
    {
		super.onDestroy();

		// Clears the list before the adapter, since the adapter was built over it.
		if( mThemeDetailData != null && mThemeDetailData.getThemeVideoList() != null ) {
			mThemeDetailData.getThemeVideoList().clear();
		}
		
		if( mAdapter != null ) {
			mAdapter.clear();
			mAdapter = null;
		}
		
		// Cancels pending androidquery Ajax requests so that none completes after the screen is
		// gone.
		AjaxCallback.cancel();
		System.gc();
	}

	@Override
	protected void showToastMsgUpdate(String message) {
		if( this != null ) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();	
		}
	}
	
}
