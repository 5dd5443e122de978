/*
 * Shows the signed-in user's liked videos in a grid, loads further pages as the user scrolls, and
 * lets the user remove items. onCreate builds the views and starts the first fetch.
 * getChannelList_Recent runs a background task that either loads page one into mChannelData or
 * fetches the page named by mChannelListPage_Recent; onPostExecute appends that page and hands off
 * to setListView, which builds or refreshes the adapter. mIsMoreStart is shared by the scroll
 * listener and the fetch task so that only one page load is in flight at a time. Pull-to-refresh
 * drops the data, the adapter and the page counter, so the next fetch starts again from page one.
 */
package com.GallaRio.tablet;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.BaseActivity;
import com.GallaRio.data.ChannelData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLikeVideoHidden;
import com.GallaRio.network.RequestLikeVideoList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.Loading;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import org.json.JSONException;

public class Tab_LikeVideoActivity extends BaseActivity{

	private GridView mGridView;
	private RelativeLayout mGridViewLayout;
	private RelativeLayout mGridViewfoter;
	private Tab_BoardTypeAdapter mAdapter;
	private ChannelData mChannelData;
	
	/**
	 * One-based number of the page most recently requested for paging; it is moved forward by the
	 * scroll listener and moved back by onPostExecute when a page load fails.
	 */
	private int mChannelListPage_Recent=1;
	/**
	 * Total page count taken from the first response, and 0 until then; an empty page lowers it to
	 * that page number so paging stops.
	 */
	private int mChannelListTotalPage_Recent=0;

	private Loading mLoading;
	private TextView mdelall,mdelmenu;
	private boolean mDeleMode = false;
	private TextView mTitleText;
	private Button mBackBtn;
	
	private LinearLayout mbackground_msg_layout;
	private TextView mbackground_txt;
	
	private Animation mFadeOut;
	/**
	 * True while a page fetch is pending. It is set just before execute and cleared in
	 * onPostExecute and setListView, and the scroll listener checks it before starting another
	 * fetch.
	 */
	private boolean mIsMoreStart=false;
	private SwipeRefreshLayout mLayout;
	public boolean mActivityStartplayChk = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		setContentView(R.layout.tab_activity_recent_video);
        
        mFadeOut 		= AnimationUtils.loadAnimation(this, R.anim.fade_out_300);
        
        mLoading 		= new Loading(this); 
        
        initLayouts();
        // The loading overlay is dismissed in the fetch task's onPostExecute, whether the fetch
        // worked or failed.
        mLoading.show();
		getChannelList_Recent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent); 

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initLayouts(){

		mLayout = (SwipeRefreshLayout) findViewById(R.id.recentvideo_layout);
		mBackBtn = (Button) findViewById(R.id.recentvideo_back);
		mTitleText = (TextView) findViewById(R.id.recentvideo_title);
		mGridViewLayout = (RelativeLayout)findViewById(R.id.recentvideo_gridview_layout);
		mGridView = (GridView)findViewById(R.id.recentvideo_gridview);
		mGridView.setFriction(ViewConfiguration.getScrollFriction() * (float)4.0);
		
		mGridViewfoter = (RelativeLayout)findViewById(R.id.recentvideo_gridview_foter);
		mbackground_msg_layout = (LinearLayout)findViewById(R.id.recentvideo_list_background_msg_layout);
		mbackground_msg_layout.setVisibility(View.GONE);
		
		mbackground_txt = (TextView)findViewById(R.id.recentvideo_background_txt);
		mdelall = (TextView) findViewById(R.id.recentvideo_delall);
		mdelall.setVisibility(View.GONE);
		mdelmenu = (TextView) findViewById(R.id.recentvideo_delmenu);

		mTitleText.setText(getString(R.string.setting_likevideo));

		mbackground_txt.setText(getString(R.string.channel_view_video_empty));
		
		mBackBtn.setOnClickListener(onClickListener);
		mTitleText.setOnClickListener(onClickListener);
		mdelall.setOnClickListener(onClickListener);
		mdelmenu.setOnClickListener(onClickListener);
		
		mGridView.setOnScrollListener(mScrollListener);
		mGridViewfoter.setVisibility(View.GONE);
		
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 80));
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Clearing mChannelData makes the next fetch take its page-one branch. Clearing
				// mAdapter makes setListView build a new adapter for the new list.
				mChannelData = null;
				mAdapter = null;
				mActivityStartplayChk = false;
				mChannelListPage_Recent=1;
				HideDeleteMode();
				getChannelList_Recent();
				
			}

		});
		
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		DisplayMetrics metrics = getResources().getDisplayMetrics();   
		
        if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
        } 
        

        String rotateMode;
        // Orientation is judged from the actual pixel size rather than from newConfig. For
        // example, a 1280x800 display counts as "land" and gets 5 columns, while 800x1280 gets 3.
        if(metrics.widthPixels > metrics.heightPixels)
				rotateMode 	= "land";                      
	    else 
                rotateMode 	= "port"; 	      


        if(rotateMode.equals("port")){
    		mGridView.setNumColumns(3);
    		if(mAdapter != null){
    			mAdapter.notifyDataSetChanged();
    		}
        }else{
    		mGridView.setNumColumns(5);
    		if(mAdapter != null){
    			mAdapter.notifyDataSetChanged();
    		}
        }
		
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key leaves delete mode first instead of closing the screen
		if(keyCode == KeyEvent.KEYCODE_BACK && mDeleMode){
			HideDeleteMode();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) 
		{
			switch(v.getId()){
			// This case has no break, so the back button falls through to the title's finish call.
			case R.id.recentvideo_back :
				
			case R.id.recentvideo_title :
				
				finish();
				break;
				
			case (R.id.recentvideo_delall):
				ShowDelAllChkDialog();
				break;
				
			case (R.id.recentvideo_delmenu):
				
				if (!mDeleMode) {
					mDeleMode = true;
					mBackBtn.setVisibility(View.GONE);
					mTitleText.setVisibility(View.GONE);
					mdelall.setVisibility(View.VISIBLE);
					mdelmenu.setText(getResources().getString(R.string.common_cancel));
					if(mAdapter!=null) {
						mAdapter.setDeleteMode(mDeleMode,false);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					HideDeleteMode();
				}

				break;

			default:
				break;
			}
		}
		 
	};	
	
	private AbsListView.OnScrollListener mScrollListener  = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// Pull-to-refresh is enabled only when the grid is at its very top: the first visible
			// position is 0 and that child's top edge is at 0. Without this check, a downward
			// swipe in the middle of the list would start a refresh.
			boolean enable = false;
			 if(mGridView !=null && mGridView.getChildCount() > 0){
				 boolean firstItemVisible = mGridView.getFirstVisiblePosition() == 0;
			        boolean topOfFirstItemVisible = mGridView.getChildAt(0).getTop() == 0;
			        enable = firstItemVisible && topOfFirstItemVisible;
			 }
			 mLayout.setEnabled(enable);
		        

			// A page load starts once the first visible index passes the list size minus 16, and
			// only while pages remain. For example, with 40 items loaded, scrolling so that item
			// 25 is first in view triggers it.
			if(mChannelData !=null && mChannelData.getChannelList().size() > 0 && (mChannelData.getChannelList().size()-16)<firstVisibleItem && mChannelListPage_Recent<mChannelListTotalPage_Recent ){
					if(!mIsMoreStart){
						
						//MORE 방지 처리
						mChannelListPage_Recent++;
						if(mChannelListPage_Recent>mChannelListTotalPage_Recent){
							mGridView.setPadding(0, 0, 0, 0);
							mGridViewfoter.setVisibility(View.GONE);

							return;
						}
						
						LogUtil.d("mChannelListPage = "+mChannelListPage_Recent);
						// The 50 px bottom padding makes room for the footer loading view;
						// setListView resets both once the page arrives.
						mGridView.setPadding(0, 0, 0, 50);
						mGridViewfoter.setVisibility(View.VISIBLE);
						if(mAdapter != null){
							getChannelList_Recent();
						}
					}
					// This is set on every qualifying scroll event, so repeated scroll callbacks
					// near the end do not bump the page counter again.
					mIsMoreStart = true;

			}
		}
	};
	
	/**
	 * Restores the header and takes the adapter out of delete mode. It is used by the back key,
	 * the cancel toggle and pull-to-refresh.
	 */
	private void HideDeleteMode() {
		mDeleMode = false;
		mdelall.setVisibility(View.GONE);
		mdelmenu.setText(getResources().getString(R.string.setting_videobox_edit));
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		if(mAdapter != null){
			mAdapter.setDeleteMode(mDeleMode,false);
			mAdapter.notifyDataSetChanged();
		}
	}
	private void getChannelList_Recent(){
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>(){
			private ChannelData mMorePage;
			private boolean mMoreFailed;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {

				String setting_userid = LoginDataManager.getInstance().getLoginData(Tab_LikeVideoActivity.this).getUserId();
				
				try{
					
					// A null mChannelData means a first load or a refresh, so page 1 is always
					// requested whatever the counter holds.
					if(mChannelData == null){
						mChannelData = new RequestLikeVideoList(Tab_LikeVideoActivity.this).getLikeVideoList(setting_userid,1);
						if(mChannelData!=null){
							mChannelListTotalPage_Recent = mChannelData.getTotalPage();
	
						}
					}else{
						if(mChannelListPage_Recent<=mChannelListTotalPage_Recent){
							ChannelData tempChannel = new RequestLikeVideoList(Tab_LikeVideoActivity.this).getLikeVideoList(setting_userid,mChannelListPage_Recent);
							if(tempChannel!=null && mChannelData !=null && mChannelData.getChannelList() !=null){
								// An empty page sets the total to the current page, so the scroll
								// listener's page-less-than-total check stops further loads.
								if(tempChannel.getChannelList().size()==0){
									mChannelListTotalPage_Recent = mChannelListPage_Recent;
								}else{
									// The new page is only held here; it is appended in
									// onPostExecute, so the shared list changes only on the main
									// thread.
									mMorePage = tempChannel;
								}
							}
						}
					}
					
				}catch(JSONException e){
					e.printStackTrace();
					// The failure flag is set only for page loads, when data already exists.
					// onPostExecute then steps the counter back, for example from 3 to 2, so the
					// next scroll retries page 3.
					mMoreFailed = mChannelData != null;
				} 
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsMoreStart=false;
				
				mLoading.dismiss();
				if(mMoreFailed && mChannelListPage_Recent > 1)
					mChannelListPage_Recent--;
				if(mMorePage != null && mChannelData != null)
					mChannelData.getChannelList().addAll(mMorePage.getChannelList());
				
				// If mChannelData is still null after the first load, the empty message is shown
				// and the edit buttons are hidden.
				if(mChannelData != null) {
					setListView("update");
				} else {
					mLayout.setRefreshing(false);
					mbackground_msg_layout.setVisibility(View.VISIBLE);
					mGridViewLayout.setVisibility(View.GONE);
					mdelall.setVisibility(View.GONE);
					mdelmenu.setVisibility(View.GONE);
				}
			}
		};
		// The flag is set before execute, so scroll events that arrive before the task finishes
		// cannot start a second fetch.
		mIsMoreStart=true;
		task.execute("");
	}
	
	
	


	/**
	 * Type is "update" after a fetch and "del" after a removal; either value triggers
	 * notifyDataSetChanged.
	 */
	private void setListView(String Type) {
		
		if(mChannelData != null) {
			int mRowCnt = 5;
	    	mGridView.setVisibility(View.VISIBLE);
	    	
	    	Resources r = Resources.getSystem();
			// Column count comes from the system configuration. If the orientation is neither
			// portrait nor landscape, the default of 5 columns is kept.
			if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mGridView.setNumColumns(3);
				mRowCnt = 3;
			}else{
				if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mGridView.setNumColumns(5);
					mRowCnt = 5;
				}
			}

	    	if(mAdapter == null) {
		    	mAdapter = new Tab_BoardTypeAdapter(this, R.layout.tab_boardtype_row_item, mChannelData.getChannelList());
		    	
    			mAdapter.setDeleteMode(false,false);
    			mAdapter.setShowChName(true);
		    	
		    	DisplayMetrics metrics = new DisplayMetrics();       
		    	getWindowManager().getDefaultDisplay().getMetrics(metrics);   
		    	// Thumbnail size is the cell width minus a 12 dp margin, at a 16:9 ratio with
		    	// integer division. For example, 1280 px across 5 columns gives 256; at 2x density
		    	// this becomes 256 - 24 = 232, and the height is (232/16)*9 = 14*9 = 126.
		    	int itemwidht = metrics.widthPixels/mRowCnt;
		    	int width= itemwidht-(int)Utils.dp2pixel(getResources(), 12);
				int height = (width/16)*9;
		    	mAdapter.setThumbSize(width, height);
		    	mGridView.setAdapter(mAdapter);
	    	} else {
	    		// A reused adapter only has its delete mode and channel-name flag reapplied, so it
	    		// keeps its thumbnail size.
	    		mAdapter.setDeleteMode(mDeleMode,false);
	    		mAdapter.setShowChName(true);
	    		mGridView.setVisibility(View.VISIBLE);
	    	}

			mGridViewfoter.setVisibility(View.GONE);
    		mGridView.setPadding(0, 0, 0, 0);
	    	// Both the "del" and "update" paths call notifyDataSetChanged here.
	    	if(Type.equals("del") || Type.equals("update")){
	    		mAdapter.notifyDataSetChanged();
	    	}
	    	
	    	try{
	    		mLayout.setRefreshing(false);
	    		mIsMoreStart=false;
	    	}catch(Exception e){
	    		return;
	    	}

	    	
	    	
	    	// An empty list shows the background message and hides both edit controls, so delete
	    	// mode cannot be entered on nothing.
	    	if(mChannelData.getChannelList().size()>0){
	    		mbackground_msg_layout.setVisibility(View.GONE);
	    		mGridViewLayout.setVisibility(View.VISIBLE);    
				mdelmenu.setVisibility(View.VISIBLE);
	    	}else{
	    		mbackground_msg_layout.setVisibility(View.VISIBLE);
	    		mGridViewLayout.setVisibility(View.GONE);    
				mdelall.setVisibility(View.GONE);
				mdelmenu.setVisibility(View.GONE);
	    	}
			
			// The listener is set again on each call. Each pos indexes mChannelData's channel
			// list, so its callbacks read the list's current contents.
			mAdapter.setListItemClickListener(new Tab_BoardTypeAdapter.ListItemClickListener() {
				
				@Override
				public void onThumbClick(final int pos) {
					
					if(mChannelData != null && mChannelData.getChannelList() != null) {
						showVideoViewActivity_CastChk(Tab_LikeVideoActivity.this , mChannelData.getChannelList().get(pos),0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main , PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
	    			}	   
				}
				 
				@Override
				public void onItemDeleteClick(int pos) {
					showToastMsgUpdate("좋아요 동영상 삭제 관련 작업할것");
					DeleteVideoListItem(pos);
				}

				@Override
				public void onPlaylistAddClick(int pos) {
				    	 PlayListAdd_folder_chk(Tab_LikeVideoActivity.this,mChannelData.getChannelList().get(pos));
				}				
			});
			
		} else {
			Toast.makeText(this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 * The ids are read before remove() because removal shifts the later items down by one index.
	 * The item leaves the grid at once, before the server replies; a failed request only shows the
	 * error toast and does not put the item back.
	 */
	private void DeleteVideoListItem(final int pos){
		final String chuserId = mChannelData.getChannelList().get(pos).getUserId();
		final String prgId = mChannelData.getChannelList().get(pos).getPrgId();
		
		mChannelData.getChannelList().remove(pos);
		
		setListView("del");
		
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>(){
			
			// This stays false if hiddenSingle throws, so a JSONException leads to the error
			// toast.
			boolean result;

			@Override
			protected String doInBackground(String... params) {

				String setting_userid = LoginDataManager.getInstance().getLoginData(Tab_LikeVideoActivity.this).getUserId();

				try{
					result = new RequestLikeVideoHidden(Tab_LikeVideoActivity.this).hiddenSingle(setting_userid, chuserId, prgId);
				}catch(JSONException e){
					e.printStackTrace();
				} 
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				
				// this.result refers to the task's boolean field, because the String parameter of
				// onPostExecute hides that name.
				if(this.result) showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
				else showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				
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
		// This runs on every finish path, including the back and title buttons, so the exit
		// animation is always applied.
		overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the list and dropping the adapter releases the loaded items when the screen is
		// destroyed.
		if(mChannelData!=null) mChannelData.getChannelList().clear();
		mAdapter = null;

	}
	
	
	/**
	 * Asks for confirmation before removing every liked video. In the shown code, ok only shows a
	 * toast and cancel does nothing.
	 */
	private void ShowDelAllChkDialog(){
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setMsg(getResources().getString(R.string.setting_videobox_delall_msg));
		dialog.setListener(new DefaultDialog.DefaultSelCallback() {
			
			@Override
			public void ok() {
				showToastMsgUpdate("좋아요 동영상 전체삭제 관련 작업할것");
			}

			@Override
			public void cancel() {
			
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Hides every liked video on the server. The local list is cleared and redrawn only when the
	 * server reports success; otherwise only the error toast is shown.
	 */
	private void DeleteAllVideoListItem(){
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>(){
			
			boolean result;

			@Override
			protected String doInBackground(String... params) {

				String setting_userid = LoginDataManager.getInstance().getLoginData(Tab_LikeVideoActivity.this).getUserId();

				try{
					result = new RequestLikeVideoHidden(Tab_LikeVideoActivity.this).hiddenAll(setting_userid);
				}catch(JSONException e){
					e.printStackTrace();
				} 
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				
				if(this.result){
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
					mChannelData.getChannelList().clear();
					setListView("del");
				}else {
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
				
			}
		};

		task.execute("");
	}
	
}
