/*
 * Shows one channel's videos as a paged, category-filtered list inside a scroll-tab host, starting
 * from a first page passed in through the fragment arguments. Paging state lives in mCurrentPage,
 * mTotalPage and mVideoList: onScroll advances the page near the end of the list, getVideoList
 * fetches that page on a background task and appends it on the UI thread, and setListView builds
 * the adapter or updates the footers. Picking a category, a swipe refresh and the upload broadcast
 * each reset that state and null the adapter, which starts a new list generation so results from
 * older fetches are dropped. Row callbacks open a video, delete it after a confirm dialog, or add
 * it to a playlist folder, and the header can add a whole category to a playlist; guests are sent
 * to the login screen instead of adding.
 */
package com.GallaRio.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.adapter.ListTypeVideoAdapter;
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
import com.GallaRio.views.CategoryHeaderView;
import com.GallaRio.views.CategoryListDialog;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.PlayFolderList_AddDialog;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.VideoEmptyHeaderView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class VideoListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	/**
	 * Bundle keys shared by newInstance and onCreate; the inflow type is stored as the enum's
	 * toString form.
	 */
	private static final String ARG_DATA = "data";
	private static final String ARG_CH_USERID = "chUserId";
	private static final String ARG_TOTAL_PAGE = "page";
	private static final String ARG_INFLOW_TYPE = "inflow_type";
	
	private ListView mListView;
	private ListTypeVideoAdapter mAdapter;
	/**
	 * Rows shown in the list; it is passed to ListTypeVideoAdapter when the adapter is built,
	 * later pages are appended to it, and setting it to null together with mAdapter marks a full
	 * reload.
	 */
	private ArrayList<ChannelListItem> mVideoList;
	private String mChUserId;
	/**
	 * Zero-based index of the last page requested; with mTotalPage 3 the pages are 0, 1 and 2, and
	 * setListView shows the last-page footer once this reaches 2.
	 */
	private int mCurrentPage;
	private FooterMoreView mFooterMore;
	/**
	 * Page count reported by the server on each fetch; a reset sets it to 0, which still lets page
	 * 0 be fetched because getVideoList only requires mCurrentPage <= mTotalPage.
	 */
	private int mTotalPage;
	private Animation mFadeOut;
	private VideoListUpdateBroadcastReceiver mReceiver;
	private SwipeRefreshLayout mLayout;
	private ProgressBar mLoadingProgressBar;
	private FooterLastView mFooterLast;
	private CategoryHeaderView mHeader;
	/**
	 * An empty string selects the all-videos entry that getCategoryList puts at index 0.
	 */
	private String mCategoryId = "";
	private String mCategoryName = "";
	/**
	 * Filled on a background thread by getCategoryList; it stays null until that finishes or if
	 * the request throws, and the category click does nothing while it is null.
	 */
	private ArrayList<CategoryListItem> mCategoryList;
	private VideoEmptyHeaderView mEmptyHeader;
	private PlayFolderListDialog mPlayFolderListDialog;
	
	private String mInflow_type = "";
	
	/**
	 * Set once a next-page load is started from onScroll and cleared in setListView, so repeated
	 * scroll events while a page is in flight do not bump mCurrentPage again.
	 */
	private boolean mIsMoreStart = false;
	private boolean mActivityStartplayChk = false;
	
	private Handler mHandler = new Handler();
	
	
	/**
	 * Index of the chosen entry in mCategoryList, passed to CategoryListDialog each time it opens.
	 */
	private int mCategoryIndex = 0;
	/**
	 * Incremented whenever getVideoList starts with no adapter, meaning a fresh list; each fetch
	 * captures the value and discards its rows if another reset began meanwhile.
	 */
	private int mListGeneration = 0;
	
	/**
	 * Builds the fragment with the channel owner, the first page of rows and the page count
	 * already loaded by the caller; inflow_type must not be null because toString is called on it.
	 */
	public static Fragment newInstance ( String chUserId, ArrayList<ChannelListItem> channelViewData, int totalPage, PandoraPlusApplication.LOG_INFLOW_TYPE inflow_type) {
		VideoListFragment f = new VideoListFragment();
		 
    	Bundle b = new Bundle ();
    	b.putString(ARG_CH_USERID, chUserId);
    	b.putInt(ARG_TOTAL_PAGE, totalPage);
    	b.putSerializable(ARG_DATA, channelViewData);
    	b.putString(ARG_INFLOW_TYPE, inflow_type.toString());
    	
		f.setArguments(b);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChUserId = getArguments().getString(ARG_CH_USERID);
		mTotalPage = getArguments().getInt(ARG_TOTAL_PAGE);
		// A missing or unreadable inflow type falls back to none, so mInflow_type is never null
		// after onCreate.
		try{
			mInflow_type = getArguments().getString(ARG_INFLOW_TYPE);
			if ( mInflow_type == null)
				mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
		} catch(Exception e) {
			mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
		}
		
		// The first page from newInstance becomes mVideoList, and setListView in onCreateView
		// builds the adapter over it.
		Serializable se = getArguments().getSerializable(ARG_DATA);
		mVideoList = (ArrayList<ChannelListItem>) se;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.fragment_video_list, null);

		mFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);
		
		mFooterMore = new FooterMoreView(getActivity());
		// Hidden until onScroll starts loading a further page; setListView hides it again once
		// that page arrives into an existing adapter.
		mFooterMore.setVisibility(View.GONE);
		mLayout = (SwipeRefreshLayout) v.findViewById(R.id.video_list_swipe_layout);
		mListView = (ListView) v.findViewById(R.id.video_list_listview);
		mLoadingProgressBar = (ProgressBar)v.findViewById(R.id.video_list_progress);
		mLoadingProgressBar.setVisibility(View.GONE);
		mLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(
                R.dimen.header_height));
		
		// The placeholder is added first, so it sits at list position 0 and the category header at
		// position 1, which is the position adjustScroll moves.
		final View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
		mListView.addHeaderView(placeHolderView);
        mListView.addFooterView(mFooterMore);
        
        // Created here but attached to the list only when setListView sees the last page.
        mFooterLast = new FooterLastView(getActivity(),1);
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        
        mHeader = new CategoryHeaderView(getActivity());
		mListView.addHeaderView(mHeader);
		
		mHeader.setOnCategoryClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( mCategoryList != null)
				{
					final CategoryListDialog dialog = new CategoryListDialog(getActivity(), mCategoryList, mCategoryIndex);
					dialog.setItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							mHeader.setText(mCategoryList.get(position).getCateName());
							// Index 0 is the all-videos entry, so the add-all button is hidden for
							// it and shown for real categories.
							if(position == 0)
								mHeader.setAllAddViewVisible(View.GONE);
							else
								mHeader.setAllAddViewVisible(View.VISIBLE);
							mCategoryId = mCategoryList.get(position).getCateId();
							mCategoryName = mCategoryList.get(position).getCateName();
							// Clearing the rows and dropping the adapter makes getVideoList start
							// a new generation and makes setListView build a fresh adapter from
							// page 0 of the chosen category.
							if ( mVideoList != null)
								mVideoList.clear();
							if ( mAdapter != null)
								mAdapter.notifyDataSetChanged();
							mAdapter = null;
							mCurrentPage = 0;
		
							mCategoryIndex = position;
							mLoadingProgressBar.setVisibility(View.VISIBLE);
							getVideoList();
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}
				
			}
		});
		
		mHeader.setOnAlladdClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding a category needs at least one loaded row; guests are sent to
				// LoginActivity with the login extra instead of seeing the add dialog.
				if ( mVideoList == null || mVideoList.size() == 0 ){
					showToastMsgUpdate(getResources().getString(R.string.setting_item_12) + " " + getResources().getString(R.string.channel_view_video_empty));
				} else {
					if(getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
						Intent i = new Intent(getActivity(), LoginActivity.class);
						i.putExtra("login", true);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
					} else{
						PlaylistCategoryAddChk(mChUserId, mCategoryId, mCategoryName);
					}
				}
				
			}
		});
		
		// Every VIDEO_UPLOAD broadcast reloads the list from page 0; the receiver is registered on
		// the activity here and unregistered in onDestroy.
		mReceiver = new VideoListUpdateBroadcastReceiver();
		IntentFilter filter = new IntentFilter("tv.pandora.plus.VIDEO_UPLOAD");
        getActivity().registerReceiver(mReceiver, filter);
        
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				LogUtil.d("onRefresh");
				// Resets paging the same way as the upload broadcast; with mTotalPage set to 0 the
				// page check in getVideoList still passes, so page 0 is fetched and its response
				// supplies the new total.
				mListView.removeFooterView(mFooterLast);
				mTotalPage = 0;
				mActivityStartplayChk = false;
				mCurrentPage = 0;
				mVideoList = null;
				mAdapter = null;
				if ( mFooterLast != null)
					mListView.removeFooterView(mFooterLast);
				getVideoList();
				
				((ChannelViewActivity)getActivity()).SendPageViewLog("channel1");
			}
		});
        
		// Builds the adapter over the page from the arguments right away, while the category list
		// loads in the background.
		setListView();
		getCategoryList();
		((ChannelViewActivity)getActivity()).SendPageViewLog("channel1");
		return v;
	}
	/**
	 * Fetches the channel's categories off the UI thread and prepends an entry with an empty id
	 * and the all-videos label, so index 0 means no category filter. A JSONException leaves
	 * mCategoryList unchanged, and a null result gets no extra entry.
	 */
	private void getCategoryList()
	{
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{
	
			@Override
			protected String doInBackground(String... params) {
				// Skipped when the fragment is detached, because the login data and the label
				// string both need the activity.
				if ( getActivity() != null)
				{
					FragmentActivity activity = getActivity();
					String userID = LoginDataManager.getInstance().getLoginData(activity).getUserId();
					try {
						mCategoryList = new RequestCategoryList(activity).getCategoryList(userID, mChUserId);
						CategoryListItem item = new CategoryListItem();
						item.setCateId("");
						item.setCateIndex("");
						item.setCateName(activity.getString(R.string.channel_view_totalvideo));
						if ( mCategoryList != null)
							mCategoryList.add(0, item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// Only the header label changes here; the list itself is not reloaded when the
				// categories arrive.
				if ( mCategoryList != null && mCategoryList.size() > 0)
				{
					mHeader.setText(mCategoryList.get(0).getCateName());
				}
			}
			
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView.setOnScrollListener(this);
	}

	/**
	 * When scrollHeight is 0 and the placeholder has already scrolled off, the list is left where
	 * it is; otherwise position 1 is placed scrollHeight plus one divider from the top, so
	 * scrollHeight 120 with a 2 px divider puts the category header at 122.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		mListView.setSelectionFromTop(1, scrollHeight + mListView.getDividerHeight());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Refresh stays off unless the list has children, which also guards the getChildAt(0) call
		// below.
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
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);

		 if( mVideoList != null && mAdapter != null)  {
			 if (  mVideoList != null && mVideoList.size() > 0) {
			 	// Loads ahead when the first visible position passes size - 9; with 20 rows that
			 	// is position 12 or more. firstVisibleItem also counts the header rows, so the
			 	// trigger fires a little before the last nine rows come into view.
			 	if ( mVideoList.size() - 9 < firstVisibleItem ) {
			 		if ( mCurrentPage < mTotalPage){
			 			if(!mIsMoreStart){
			 				// The page number is advanced before the fetch. With mTotalPage 3,
			 				// once page 2 is shown the next trigger makes it 3, hides the footer
			 				// and returns without a request or setting mIsMoreStart, and later
			 				// triggers fail the < check.
			 				mCurrentPage++;
			 				if ( mCurrentPage == mTotalPage){
			 					mFooterMore.setVisibility(View.GONE);
			 					return;
							} else {
								LogUtil.d("mChannelListPage = "+mCurrentPage);
								mFooterMore.setVisibility(View.VISIBLE);
								if ( mAdapter != null)
									mAdapter.notifyDataSetChanged();
								getVideoList();
								
								
			 				}
			 			}
			 			mIsMoreStart = true;
			 		}
			 	} 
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
		
 		if(mAdapter != null){
 			mAdapter.clear();
 			mAdapter = null;
 		}
	}
	
/**
 * Loads page mCurrentPage of the current category. A null adapter marks a fresh list, so the
 * generation moves on and any fetch still running for the previous list finds a mismatch and drops
 * its rows.
 */
private void getVideoList ()
   {
       if ( mAdapter == null)
           mListGeneration++;
       final int generation = mListGeneration;
       AsyncTask<String, String, String> task = new AsyncTask<String, String, String> ()
       {
           // The page goes into mVideoList (the shown adapter's rows) on the UI thread only.
           private final ArrayList<ChannelListItem> loaded = new ArrayList<ChannelListItem>();
           // Set when the response cannot be parsed; onPostExecute then steps the page back.
           private boolean failed;

           @Override
           protected String doInBackground(String... params)
           {
               
               String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

               try
               {
                    
            		   // Once mCurrentPage is past mTotalPage no request is made and loaded stays
            		   // empty.
            		   if ( mCurrentPage <= mTotalPage  ){
            			   ChannelViewData channelViewData = new RequestChannelView (getActivity()).getChannelView(mChUserId, userId, mCurrentPage, mCategoryId);
            			   
            			   if ( channelViewData != null)
            			   {
            				   // The total is refreshed from every response, so the 0 left by a
            				   // reset is replaced by the server's count.
            				   mTotalPage = channelViewData.getTotalPage();
	            				   if ( mVideoList == null)
	            					   mVideoList = new ArrayList<ChannelListItem>();
	            				   loaded.addAll(channelViewData.getVideoList());
            			   }
            		   }
                   
                   
               }
               catch (JSONException e)
               {
                   e.printStackTrace();
                   failed = true;
               }

               return null;
           }


           @Override
           protected void onPostExecute(String result)
           {
               super.onPostExecute(result);
               // Results from a list that was reset after this task started are ignored, keeping
               // old pages out of the new list.
               if ( generation != mListGeneration)
                   return;
               // Example: fetching page 3 fails, mCurrentPage drops back to 2, and the next
               // trigger near the end raises it to 3 and asks again; page 0 is never stepped
               // below.
               if ( failed && mCurrentPage > 0)
                   mCurrentPage--;
               // mVideoList may be null after a refresh or broadcast, so it is created here before
               // the page is appended on the UI thread.
               if ( mVideoList == null)
                   mVideoList = new ArrayList<ChannelListItem>();
               mVideoList.addAll(loaded);
              
               try{
            	   // onPostExecute already runs on the UI thread; the catch covers a null activity
            	   // after the fragment is detached.
            	   getActivity().runOnUiThread(new Runnable()
	 				{	
						@Override
						public void run() {	
							setListView();
						}
					});
               } catch (Exception e) {
            	   LogUtil.e("setlistView error");
               }
           }
       };
       task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }
	
	/**
	 * Called after each page arrives and once from onCreateView. With no adapter it builds one
	 * over mVideoList, adding an empty-state header when there are no rows; with an adapter it
	 * only hides the loading footer. Either way it stops the refresh spinner and clears
	 * mIsMoreStart so the next page can be requested.
	 */
	private void setListView()
	{
		mLayout.setRefreshing(false);
		
		// The last-page footer shows only when mCurrentPage is the final zero-based page, for
		// example 1 when mTotalPage is 2.
		if ( mCurrentPage == mTotalPage - 1) {
			mListView.addFooterView(mFooterLast);
			mFooterLast.setVisibility(View.VISIBLE);
		}
		else {
			mListView.removeFooterView(mFooterLast);
			mFooterLast.setVisibility(View.GONE);
		}
		
		mLoadingProgressBar.setVisibility(View.GONE);
		if(mAdapter == null){
			if ( mVideoList.size() == 0 )
			{
				// Any earlier empty header is removed first, so repeated empty reloads leave only
				// one.
				if ( mEmptyHeader != null)
					mListView.removeHeaderView(mEmptyHeader);
				mEmptyHeader = new VideoEmptyHeaderView(getActivity());
				mListView.addHeaderView(mEmptyHeader);
			}
			else
				mListView.removeHeaderView(mEmptyHeader);
			mAdapter = new ListTypeVideoAdapter(getActivity(), R.layout.listtype_row_video, mVideoList);
			
			// Rows get menu mode only when the signed-in user owns the channel; delete mode starts
			// off in both cases.
			if(LoginDataManager.getInstance().getLoginData(getActivity()).getUserId().equals(mChUserId)){
				mAdapter.setDeleteMode(false, false);
				mAdapter.setMenuMode(true);
			}
			else{
				mAdapter.setDeleteMode(false, false);
				mAdapter.setMenuMode(false);
			}
			mListView.setAdapter(mAdapter);
		}
		else
		{
			mFooterMore.setVisibility(View.GONE);
		}
		
		mIsMoreStart = false;
		// For guests delete mode is switched off again on every call, whichever branch ran above.
		if(getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
			mAdapter.setDeleteMode(false, false);
		}
		
		// The click listener is attached again on every call, so a freshly built adapter gets it
		// too.
		mAdapter.setListItemClickListener(new ChannelListItemListener());
	}
	
	/**
	 * Turns row callbacks from ListTypeVideoAdapter into actions; positions are indexes into
	 * mVideoList, and thumb and playlist clicks check the position against its size first.
	 */
	private class ChannelListItemListener implements ListTypeVideoAdapter.ListItemClickListener {
		
		@Override
		public void onThumbClick(int pos) {
			if ( mVideoList != null && mVideoList.size() > pos)
			{
				((ChannelViewActivity)getActivity()).showVideoViewActivity_CastChk(getActivity(), mVideoList.get(pos), 0, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof, PandoraPlusApplication.LOG_INFLOW_TYPE.cf001);
			}
		}

		@Override
		public void onItemDeleteClick(final int pos) {
			if(getActivity() != null){
				final DefaultDialog dialog = new DefaultDialog(getActivity());
				dialog.setMsg(getString(R.string.channel_view_del));
				dialog.setListener(new DefaultDialog.DefaultSelCallback() {
					@Override
					public void ok() {
						dialog.dismiss();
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
		public void onPackageNameClick(int pos) {

		}
		@Override
		public void onPlaylistAddClick(int pos) {

			if ( mVideoList != null && mVideoList.size() > pos)
			{
				PlayListAdd_folder_chk(pos);
			}
			
		}

		
	}
    /**
     * Deletes the row on the server in the background and removes it from mVideoList only when the
     * call returns true. result stays false when any of the three ids is null or the response
     * cannot be parsed, which shows the error toast instead.
     */
    private void deleteVideo(final int pos)
    {
        AsyncTask<String, String, String> task = new AsyncTask<String,String,String>()
        {
        	boolean result;
        	@Override
        	protected String doInBackground(String... params) {
        		
        		ChannelListItem data= mVideoList.get(pos);
        		if(data.getPrgId() != null && data.getUserId() != null && data.getCategId() != null){
        			try {
        				result = new RequestVideoDel(getActivity()).del(data.getPrgId(), data.getUserId(), data.getCategId());
        			}catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}

        		return null;
        	}
        	
        	protected void onPostExecute(String s) {
        		super.onPostExecute(s);
        		if(result){
        			showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
        			
					// pos is the index captured when the confirm dialog opened; the row at that
					// index is removed after the server call succeeds.
					mVideoList.remove(pos);
					mAdapter.notifyDataSetChanged();
        		}
        		else{
        			showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
        		}
        	}
        };
        
        task.execute("");
    }
    
    private void kakaoShare(final ChannelListItem item)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String,String,String>()
		{
			String key;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					key = new RequestShareKey(getActivity()).getKey(item.getPrgId(), userId, item.getUserId());
				}catch (JSONException e) {
					e.printStackTrace();
				}	

				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {

					KakaoLink link = KakaoLink.getKakaoLink(getActivity());
					KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();

					builder.addText(item.getTitle());
					builder.addImage(item.getVodThumb(), 300, 200);
					builder.addWebButton("영상 보러가기", PandoraPlus.getURL(item.getUserId(), item.getPrgId(), key) );

					link.sendMessage(builder.build(), getActivity());
				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute("");
	}
    
	private void report(final Dialog dialog, final String prgId, final String chUserId)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String,String,String>()
		{
			boolean result;

			@Override
			protected String doInBackground(String... params) {

            	String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

				try {
					result = new RequestReport(getActivity()).report(userId, chUserId, prgId);
				}catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(this.result){
					showToastMsgUpdate(getString(R.string.report_no));
				}
				else{
					showToastMsgUpdate(getString(R.string.report_ok));
				}

				dialog.dismiss();
			}
		};
		task.execute("");
	} 

	private void showToastMsgUpdate(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows PlayFolderList_AddDialog with the category name; on ok, the open value it returns is
	 * sent along with the channel and category ids to PlaylistCategoryAdd, and cancel does
	 * nothing.
	 */
	private void PlaylistCategoryAddChk ( final String chuserid, final String cateid, String catename)
	{
		PlayFolderList_AddDialog dialog = new PlayFolderList_AddDialog(getActivity());
		dialog.setNameAndEdit(catename, false);
		dialog.setListener(new PlayFolderList_AddDialog.PlayFolderList_Add_Callback() {
			
			@Override
			public void ok( final String name, final String open) {
				PlaylistCategoryAdd ( chuserid, cateid, open );
			}
			@Override
			public void cancel() {
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Adds the whole category to the user's playlists in the background. The response code picks
	 * the toast: 901 gives the ok message, 902 the already-added message, and anything else,
	 * including the 0 left by a parse failure, the error message.
	 */
	private void PlaylistCategoryAdd(final String chuserid, final String cateid, final String open)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String,String,String>()
		{
			int result;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					result = new RequestPlaylistCategoryAdd(getActivity()).addPlaylistCategory(userId, cateid, chuserid, open);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(this.result == 901)
					showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				else if(this.result == 902)
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				else
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
			}
		};
		task.execute("");
	}

	/**
	 * Guests go to LoginActivity. Otherwise one PlayFolderListDialog is kept and reused, and its
	 * item listener is replaced each time so it captures this row's program and channel ids; the
	 * chosen folder id is read from the clicked view's tag.
	 */
	private void PlayListAdd_folder_chk(int pos) {
		
		if(LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
			Intent i = new Intent(getActivity(), LoginActivity.class);
			i.putExtra("login", true);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
		}
		else	{
			if ( mVideoList != null && mVideoList.size() > pos)
			{
				final String prgId = mVideoList.get(pos).getPrgId();
				final String chuserid = mVideoList.get(pos).getUserId();
				if ( mPlayFolderListDialog == null )
					mPlayFolderListDialog = new PlayFolderListDialog(getActivity());
				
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
	
	/**
	 * Adds one video to the chosen folder in the background, with the same toast choice as
	 * PlaylistCategoryAdd: 901, 902, or any other code, including 0 after a parse failure.
	 */
	private void addPlaylist(final String prgId, final String folderid, final String chuserid)
	{
		AsyncTask<String, String, String> task = new AsyncTask<String,String,String>()
		{
			int result;
			@Override
			protected String doInBackground(String... params) {
				
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				try {
					result = new RequestPlaylistVdieoAdd(getActivity()).addPlaylistVideo(userId, folderid, chuserid, prgId);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(this.result == 901)
					showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				else if(this.result == 902)
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				else
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
				
			}
		};
		task.execute("");
	}
	
	
    /**
     * Drops the list and adapter and fetches page 0 again; as with a refresh, the null adapter
     * starts a new generation so earlier fetches are ignored.
     */
    private class VideoListUpdateBroadcastReceiver extends BroadcastReceiver
	 {
		 @Override
		 public void onReceive(Context context, Intent intent)
		 {
				mTotalPage = 0;
				mCurrentPage = 0;
				mVideoList = null;
				mAdapter = null;
				getVideoList();
		 }
	 }

}
