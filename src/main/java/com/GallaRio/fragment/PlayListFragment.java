/*
 * Shows a channel's playlist folders in a paged, pull-to-refresh ListView under a shared scrolling
 * header, and lets the user open, scrap, edit or delete a folder. getPlayfolderList runs a
 * background request. When mfolderListData is null it loads page 1 as the whole list; otherwise it
 * fetches mCurrentPage, and onPostExecute appends those items to the shared list. setListView then
 * builds or reuses the adapter. Swipe refresh, resume with the application's update flag, and a
 * failed delete each reset mfolderListData and mAdapter to null before asking for page 1, so the
 * next load starts over and gets a fresh adapter.
 */
package com.GallaRio.fragment;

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
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.PlayVideoListActivity;
import com.GallaRio.adapter.PlayFolderListAdapter;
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
 * Acts as its own scroll listener, so one onScroll call drives the refresh enable state, the
 * shared header position and next-page loading.
 */
public class PlayListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener{
	
	private static final String ARG_CH_USERID = "chUserId";
	private static final String ARG_OWN_CHANNEL = "ownChannel";
	/**
	 * Channel owner's user id. While it is null, doInBackground sends no request and the list
	 * stays empty.
	 */
	private String mChUserId = null;
	private boolean mIsOwnChannel = false;
        private PlayFolderListAdapter mAdapter;
        private ListView mListView;
      
        private ProgressBar mLoadingProgressbar;
        /**
         * Null means the next load is a fresh page-1 load. Its folder list is the same list object
         * handed to the adapter, so adding or removing items and then calling notifyDataSetChanged
         * updates the rows.
         */
        private PlayListFolderData mfolderListData;
        private SwipeRefreshLayout mLayout;
        /**
         * List scroll state saved in onPause and restored when the adapter is rebuilt. Swipe
         * refresh clears it so a refreshed list opens at the top.
         */
        private Parcelable state;
        private PlaylistEmptyHeaderView mEmptyHeader;
        private FooterMoreView mFooterMore;
        private int mCurrentPage = 1;
    	/**
    	 * Set just before a next-page request and cleared in onPostExecute. It stops the many
    	 * onScroll callbacks from starting duplicate page requests.
    	 */
    	private boolean mIsMoreStart = false;
	
	/**
	 * The arguments go into a Bundle so they survive fragment re-creation; onCreate reads them
	 * back.
	 */
	public static Fragment newInstance(String chUserId, boolean isOwnChannel) {
		PlayListFragment f = new PlayListFragment();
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
        
        mLayout = (SwipeRefreshLayout) v.findViewById(R.id.playlist_swipe_layout);
        mListView = (ListView) v.findViewById(R.id.playlist_listview);
        mLoadingProgressbar = (ProgressBar) v.findViewById(R.id.playlist_Progress);
        
        // Moves the refresh spinner's end position down by the header height so it appears below
        // the header that overlays the top of the list.
        mLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.header_height));
        
        // The placeholder occupies list position 0 behind the shared header, so real rows start at
        // position 1; adjustScroll relies on this.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
		mListView.addHeaderView(placeHolderView);
		
		mFooterMore = new FooterMoreView(getActivity());
    	mFooterMore.setVisibility(View.GONE);
		mListView.addFooterView(mFooterMore);
        // Four times the default scroll friction makes flings stop sooner.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
	
        mLoadingProgressbar.setVisibility(View.VISIBLE);
        
        // Nulling the data and adapter makes getPlayfolderList do a fresh page-1 load and lets
        // setListView create a new adapter.
        mfolderListData = null;
        mAdapter = null;
        getPlayfolderList(1);
        
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resets every piece of paging state, so the reload replaces the list instead of
				// appending to it.
				state = null;
				mfolderListData = null;
				mCurrentPage = 1;
				mAdapter = null;
				getPlayfolderList(1);
				
				((ChannelViewActivity)getActivity()).SendPageViewLog("channel2");
			}
		});
        ((ChannelViewActivity)getActivity()).SendPageViewLog("channel2");
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    	// Places position 1, the first row after the placeholder, scrollHeight plus one divider
    	// below the top so this tab lines up with the shared header. When scrollHeight is 0 and
    	// the list is already past the placeholder, nothing moves and the user's position is kept.
    	if (mListView != null && (scrollHeight != 0 || mListView.getFirstVisiblePosition() < 1)) {
            mListView.setSelectionFromTop(1, scrollHeight + mListView.getDividerHeight());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is enabled only when the first child sits exactly at the top of the list.
        // Otherwise a downward drag scrolls the list instead of refreshing it.
        boolean enable = false;
        if(mListView != null && mListView.getChildCount() > 0){
            // check if the first item of the list is visible
        	boolean firstItemVisible = (mListView.getFirstVisiblePosition() == 0);
            // check if the top of the first item is visible
            boolean topOfFirstItemVisible = (mListView.getChildAt(0).getTop() == 0);
            // enabling or disabling the refresh layout
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        mLayout.setEnabled(enable);

        if (mScrollTabHolder != null)
        	mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);
        
        // Paging runs only when some folders are loaded and the server's total count exceeds the
        // loaded count.
        if(mfolderListData != null && mfolderListData.getAllFolderList() != null && mfolderListData.getAllFolderList().size()>0){
			
			if(mfolderListData.getTotalCount()>mfolderListData.getAllFolderList().size() ){
				// The next page is requested once the first visible item passes 150 rows before
				// the end of the loaded list. For example, with 200 loaded, 200 - 150 = 50, so
				// scrolling to first visible item 51 triggers page mCurrentPage + 1.
				if(mfolderListData.getAllFolderList().size() - 150 < firstVisibleItem){
					
					if(!mIsMoreStart){
						
						LogUtil.e("mListData = "+mfolderListData.getAllFolderList().size());
						
						mCurrentPage++;
						
						// mCurrentPage is incremented before this check. The request starts only
						// while the new page is within getTotalPage.
						if(mCurrentPage <= mfolderListData.getTotalPage()){
						  mIsMoreStart = true;
						  getPlayfolderList(mCurrentPage);
						}
					}
				}
			}
		}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
     * Stores the page first, because the background work reads mCurrentPage rather than its string
     * parameter when it loads a later page.
     */
    private void getPlayfolderList(int page) {
    	
    	mCurrentPage = page;
    	
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			
    		boolean isMoreEnd = true;
    		PlayListFolderData moreData;
    		
			@Override
			protected String doInBackground(String... params) {
				// Returns with no request when the fragment is detached or no login data exists.
				// onPostExecute still runs and calls setListView with whatever data is present.
				if (getActivity() == null || LoginDataManager.getInstance() == null || LoginDataManager.getInstance().getLoginData(getActivity()) == null)
					return null;
				
				String loginuserId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
				
				String s = params[0];
				
				if (mChUserId != null) {
                    try {
                    	// For a fresh load an empty PlayListFolderData is set first and replaced
                    	// only when the response has folders. An empty response therefore leaves a
                    	// non-null, empty list, and setListView shows the empty header.
                    	if(mfolderListData == null){
                    		mfolderListData = new PlayListFolderData();
                    		PlayListFolderData data = new RequestPlayFolderList(getActivity()).getData(loginuserId, mChUserId, 1);
                    		
                    		if(data != null && data.getAllFolderList() != null && data.getAllFolderList().size()>0){
								
	        		            	mfolderListData = data;
		        		            	 
							  }
                    	}else{
                    		// Later pages are held in moreData and merged on the UI thread in
                    		// onPostExecute, not here on the worker thread.
                    		moreData = new RequestPlayFolderList(getActivity()).getData(loginuserId, mChUserId, mCurrentPage);
                    		
                    		if(moreData == null || moreData.getAllFolderList() == null || moreData.getAllFolderList().size() == 0){
    							isMoreEnd =true;
    						}
                    	}
                    } catch (JSONException e) {
                        // On a JSON error the current data is left as it was and the list is
                        // redrawn from it.
                        e.printStackTrace();
                    }
                }
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result); 
				
				// Cleared before merging so the next scroll can ask for another page.
				mIsMoreStart = false;
				if(moreData != null && moreData.getAllFolderList() != null && mfolderListData != null && mfolderListData.getAllFolderList() != null){
					// The appended items show up through the adapter because it wraps this same
					// list.
					mfolderListData.getAllFolderList().addAll(moreData.getAllFolderList());
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
				// Stops any swipe or programmatic refresh spinner whichever load finished.
				mLayout.setRefreshing(false);
				setListView();
	        }
	    };

	    task.execute(String.valueOf(page));
    }
    
    @Override
    public void onPause() {
      super.onPause();

      // Saved here so a rebuilt adapter can return the list to the same scroll position.
      state = mListView.onSaveInstanceState();
    }
    
    @Override
    public void onResume() {
      super.onResume();

      // Reloads only when some data was already shown, no refresh is in progress and the
      // application-wide update flag is set. The flag is cleared afterwards in every case, so a
      // later resume does not reload again.
      if(!mLayout.isRefreshing() && mfolderListData != null && PandoraPlusApplication.PlayFolderListUpdate){
		  mLayout.setRefreshing(true);
		  mfolderListData = null;
		  mAdapter = null;
		  getPlayfolderList(1);
	  }
	  PandoraPlusApplication.PlayFolderListUpdate = false;
    }
        
    @Override
    public void onStart() {
      super.onStart();
    
    }

    /**
     * Hides the initial progress bar. With folders, it drops the empty header and builds the
     * adapter only when none exists, restoring any saved scroll state. With no folders, it
     * installs an adapter on a new empty list plus a newly made empty header, removing the
     * previous header first so only one is attached.
     */
    private void setListView() {
    	
    	 mLoadingProgressbar.setVisibility(View.GONE);
    	
        if (mfolderListData != null && mfolderListData.getAllFolderList() != null && mfolderListData.getAllFolderList().size() > 0) {
        	
        	mListView.removeHeaderView(mEmptyHeader);
            if (mAdapter == null) {
               if(getActivity() != null){
                    mAdapter = new PlayFolderListAdapter(getActivity(),R.layout.playlist_row_folder, mfolderListData.getAllFolderList());
                    mAdapter.setPlayFolderListClickListener(OnItemClickListener);
                    mAdapter.setIsOwnChannel(mIsOwnChannel);
                    mListView.setAdapter(mAdapter);
                    
                    if(state != null){
	                      mListView.onRestoreInstanceState(state);
	                }
                    mFooterMore.setVisibility(View.GONE);
                }
            } else {
            	mFooterMore.setVisibility(View.GONE);
            }
        } else {
        	if(getActivity() != null){
        		if(null != mEmptyHeader){
        			mListView.removeHeaderView(mEmptyHeader);
        		}
        		final ArrayList<PlayFolderListItem> emptyList = new ArrayList<PlayFolderListItem>();
                mAdapter = new PlayFolderListAdapter(getActivity(),R.layout.playlist_row_folder, emptyList);
                mAdapter.setIsOwnChannel(mIsOwnChannel);
	        	
	        	mEmptyHeader = new PlaylistEmptyHeaderView(getActivity());
	        	mListView.addHeaderView(mEmptyHeader);
	        	mListView.setAdapter(mAdapter);
        	}
        }
    }
    

    /**
     * Handles row taps and row menu actions. Pos indexes straight into the shared folder list.
     */
    private PlayFolderListAdapter.PlayFolderListClickListener OnItemClickListener = new PlayFolderListAdapter.PlayFolderListClickListener() {
		@Override
		public void onItemClick(int pos) {
			if(mAdapter != null){
				if(mfolderListData != null && mfolderListData.getAllFolderList() != null && mfolderListData.getAllFolderList().size()>0){
									 
				// Video counts are stored as strings and parsed here. Only a folder with more than
				// zero videos opens the video list; otherwise a message is shown.
				if(Integer.valueOf((mfolderListData.getAllFolderList().get(pos)).getVideoCnt()) > 0){
					String folderid = (mfolderListData.getAllFolderList().get(pos)).getFolderId();
					
					String foldername = (mfolderListData.getAllFolderList().get(pos)).getFolderName();
					
					String folderitemcnt = (mfolderListData.getAllFolderList().get(pos)).getVideoCnt();
					
					String pub_categ_id = (mfolderListData.getAllFolderList().get(pos)).getPubCategId();
					String pub_user_id = (mfolderListData.getAllFolderList().get(pos)).getpub_userid();
					String pub_nickname = (mfolderListData.getAllFolderList().get(pos)).getpub_nickname();
					String pub_lastupdate = (mfolderListData.getAllFolderList().get(pos)).getLast_update();
					String listtype = (mfolderListData.getAllFolderList().get(pos)).getListtype();
					
					// Passes the tapped folder's fields, the channel user id and the own-channel
					// flag to PlayVideoListActivity.
					Intent intent = new Intent(getActivity(), PlayVideoListActivity.class);
					intent.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.cf002);
					intent.putExtra("folderId", folderid);
					intent.putExtra("folderName",foldername);
					intent.putExtra("folderItemCnt", folderitemcnt);
					intent.putExtra("pub_categ_id", pub_categ_id);
					intent.putExtra("chuserId", mChUserId);
					intent.putExtra("pub_nickname", pub_nickname);
					intent.putExtra("pub_lastupdate", pub_lastupdate);
					intent.putExtra("pub_user_id", pub_user_id);
					intent.putExtra("listtype", listtype);
					intent.putExtra("isOwnChannel", mIsOwnChannel);
					startActivity(intent);
				}else{
					showToast(getResources().getString(R.string.setting_videobox_bookmark_background_msg));
				}
				}
			}
			
		}
		

		@Override
		public void onMenuClick(int pos, String type) {
			
			// Guest users are sent to the login screen with a slide animation instead of running
			// the action. Others are routed by type: "scrap", "menu" or "del"; any other type does
			// nothing.
			if(getActivity() != null && LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()){
			    startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("login", true));
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
			}else{
		        	
				if(type.equals("scrap")){
					scrapPlaylistFolderItem(pos, mfolderListData.getAllFolderList().get(pos));
				}else if(type.equals("menu")){
					ShowPlaylistEditSelDialog(pos);
				}else if(type.equals("del")){
					ShowCategoryDelChkDialog(pos);
				} 
			}
		}
    	
    };
    
    /**
     * The selection dialog leads to either the edit dialog or the delete confirmation for the same
     * position.
     */
    private void ShowPlaylistEditSelDialog(final int pos){
    	CategoryEditSelDialog editsel_dialog = new CategoryEditSelDialog(getActivity(), pos);
    	editsel_dialog.setListener(new CategoryEditSelDialog.CategoryEditSelCallback() {
			
			@Override
			public void afterEditCategory(int pos) {
				ShowPlaylistFolderEditDialog(pos);
			}

			@Override
			public void afterDelCategory(int pos) {
				ShowCategoryDelChkDialog(pos);
			}
		});
    	editsel_dialog.show();
    }
    
    private void ShowPlaylistFolderEditDialog(final int pos){
  	      PlayFolderList_EditDialog edit_dialog = new PlayFolderList_EditDialog(getActivity(), mfolderListData.getAllFolderList().get(pos));
  	      edit_dialog.setListener(new PlayFolderList_EditDialog.PlayFolderList_edit_Callback() {
  		        	  
  		    	  @Override
  		    	  public void ok(PlayFolderListItem item) {
  		    		  if(item != null ){
						   // The edited values are copied in only if the folder at pos still has
						   // the same id, so a list changed underneath the dialog is not
						   // overwritten.
						   if((mfolderListData.getAllFolderList().get(pos)).getFolderId().equals(item.getFolderId())){
						    	(mfolderListData.getAllFolderList().get(pos)).setName(item.getFolderName());
						    	(mfolderListData.getAllFolderList().get(pos)).setIndex(item.getIndex());
						    	(mfolderListData.getAllFolderList().get(pos)).setOpenchk(item.getOpenchk());
						   }
		    		 }
  		    		 mAdapter.notifyDataSetChanged();
  		    	  }
  	  
  		    	  @Override
  		    	  public void cancel() {
  		    	  }
  		    	  
  		      });
  		   
  		      edit_dialog.show();
  	}
    
    private void ShowCategoryDelChkDialog(final int position){
    	DefaultDialog dialog = new DefaultDialog(getActivity());
  	    dialog.setMsg(getResources().getString(R.string.playlist_delete));
  	    dialog.setListener(new DefaultDialog.DefaultSelCallback() {
  		    	  @Override
  		    	  public void ok() {
  		    		  
  		    		  // The id is read before the row is removed, because removal shifts later
  		    		  // items down by one.
  		    		  String folderid = mfolderListData.getAllFolderList().get(position).getFolderId();
  		    		  
  		    		  // The row is removed locally before the server call so it disappears at
  		    		  // once. DelPlaylistItem reloads the list if the server reports failure.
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
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
    		
    		int request = 0;
    		
	        @Override
	        protected String doInBackground(String... params) {
	                String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
	                try {
	                        // Server result codes: 901 means scrapped, 902 means already added.
	                        // Any other value, or an exception that sets it to 0, leads to the
	                        // error message.
	                        request = new RequestPlaylistFolderScrap(getActivity())
	                                        .scrapPlaylistFolder(userId, item.getCh_userId(), item.getFolderId());
	                	
	                } catch (Exception e) {
	                	 request = 0;
	                }
	                return null;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	                super.onPostExecute(result);
	                
	                if(request == 901) {
	                		// When the country is "kr" the message is shown alone; for other
	                		// countries the folder name is put in front of it.
	                		if (Utils.getCountry().equals("kr")) {
	                			showToast(getString(R.string.playlist_scrap_ok));
	                		} else {
	                			showToast(item.getFolderName() + " " + getString(R.string.playlist_scrap_ok));
	                		}
	                } else if(request == 902) {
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
	                String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
	                try {
	                        // A JSON error leaves request false, so the list is reloaded from the
	                        // server.
	                        request = new RequestPlaylistFolderDelete(getActivity())
	                                        .deletePlaylistFolder(userId, folderid);
	                        
	                } catch (JSONException e) {
	                        e.printStackTrace();
	                }
	                return null;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	                super.onPostExecute(result);

	                if (request) {
                } else {
                	// The folder left the list when the delete was confirmed: reload it.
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
    public void onDestroy(){
    	super.onDestroy();
    	LogUtil.d("onDes");
    	// Clears and drops the adapter when the fragment is destroyed.
    	if(mAdapter != null){
    		mAdapter.clear();
    		mAdapter = null;
    	}
    }
	
	private void showToast(String msg) {
    	// Short toast shown against the host activity.
    	Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
    	toast.show();
    }
}
