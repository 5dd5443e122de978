/*
 * Shows the videos of one folder as a paged list: either a user's playlist, or, when the
 * "listtype" extra is anything but "playlist", a category favorite fetched through the
 * channel-view request. onCreate reads the intent extras, builds the header and starts
 * getPlaylistVideo, whose background task fills mVideoData and then calls setVideoListView to
 * build or refresh the adapter and install the scroll and click listeners. Scrolling near the end
 * bumps mVideoCurrentPage and calls getPlaylistVideo again, with mIsMoreStart keeping loads one at
 * a time. Owners of a playlist with category id "0" also get a delete bar for single and all-item
 * removal, and tapping a row or the all-play button opens the phone or tablet player with the
 * folder context.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.ListTypeVideoAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestPlayVideoList;
import com.GallaRio.network.RequestPlaylistVideoDelete;
import com.GallaRio.tablet.Tab_VideoDetailExoActivity_new;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.LoadingisCancel;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;

public class PlayVideoListActivity extends BaseActivity {

	private RelativeLayout mTopmenu_Layout = null;
	private Button 		   mTopmenu_BackBtn= null;
	private TextView       mTopmenu_Title  = null;
	
	private RelativeLayout mItem_delLayout = null;
	private TextView 	   mItem_Delall    = null;
	private TextView 	   mItem_Delmenu   = null;
	
	private ListView	   mListView       = null;
	private LinearLayout   mEmptyLayout    = null;		//EmptyView
	
	//List Resource Info
	private TextView 	  mInfo_title_txt		 = null;
	private TextView 	  mInfo_update_txt		 = null;
	private LinearLayout  mInfo_AllPlay_Layout   = null;
	private ImageView 	  mInfo_AllPlay_img      = null;
	private TextView 	  mInfo_AllPlay_txt      = null;
	
	//PAGE, Paging
	private int    mVideoCurrentPage = 1;	    
	/**
	 * Last page number that may be requested; in category mode it is the server total plus one,
	 * because those pages are requested by a zero-based index.
	 */
	private int    mVideoTotalPage   = 0;
    /**
     * How many rows before the end of the list the next page is requested: 20 on tablets, 10 on
     * phones, set in onCreate.
     */
    private int    mNextPageLoadCnt  = 10;
    /**
     * True while a page load is running; set at the start of getPlaylistVideo and cleared in its
     * onPostExecute, so onScroll cannot start a second load.
     */
    private boolean mIsMoreStart     = false;
        
    private ListTypeVideoAdapter mAdapter = null;
    /**
     * All rows loaded so far; null means the first page has not been fetched, which is what makes
     * getPlaylistVideo take its first-page branch.
     */
    private SearchVideoData mVideoData    = null;	
    private FooterMoreView  mFooterMore   = null;
    
    /**
     * Shown only while the first page loads; dismissed when the load finishes or the user presses
     * back.
     */
    private LoadingisCancel mLoading_Playlist = null;
        
    
    //Input Param1. - PlayVideoListActivity
    private String  mPlaylistFolderId    = null;
    private String  mPlaylistChUserId    = null;
    private String  mPlaylistFolderName  = null;
    private String  mPlaylistFolderItemCnt= null;
    private String  mPlaylistpub_categ_id = null;
    /**
     * Falls back to the literal text "null", which is then sent as the user id of category
     * requests.
     */
    private String  mPlaylistpub_user_id = null;
    /**
     * Together with a category id of "0" this decides whether the delete bar is shown.
     */
    private Boolean mPlaylistIsOwnChannel= false;
    
    private String  mPlaylistCreateName = null;
    private String  mPlaylistUpdate     = null;
    
    /**
     * "playlist" selects playlist requests; any other value selects category requests and makes
     * startVideo send category ids to the player.
     */
    private String  mPlaylistListtype   = null;
    
    /**
     * Toggled by the edit/cancel menu; when on, the adapter shows per-row delete buttons and the
     * top menu and all-play button are disabled.
     */
    private boolean mDeleteMode         = false;
    private boolean mFolderListUpdate   = false;
    /**
     * Set by onItemDeleteClick just before DeleteVideoListItem runs, and cleared again as the
     * first step of that method.
     */
    private boolean mItemDeleteChk      = false;
    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablet Device Check...
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
			//Tablet...
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 	
		} else {
			// Phones are locked to portrait; tablets follow the sensor.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}
		//Cast Manager Setting....................................
        VideoCastManager.checkGooglePlayServices(this);
		//Layout Settings..
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
			setContentView(R.layout.tab_activity_playlist);
			// Tablets show more rows at once, so the next page is requested earlier.
			mNextPageLoadCnt = 20;
		}else{
			//Setting Layout Default...
			setContentView(R.layout.activity_playlist);			
			mNextPageLoadCnt = 10;
		}
		//Loading Show....
		mLoading_Playlist= new LoadingisCancel(this);
		// Shown before the extras are read so the screen is covered until the first page arrives.
		mLoading_Playlist.show();
		
		//Add FooterView...
		mFooterMore  = new FooterMoreView(this);
		// The footer stays hidden until onScroll asks for another page.
		mFooterMore.setVisibility(View.GONE);
		//Data Init....
		mPlaylistChUserId    = getIntent().getStringExtra("chuserId");
		mPlaylistFolderId    = getIntent().getStringExtra("folderId");
		mPlaylistFolderName  = getIntent().getStringExtra("folderName");
		mPlaylistFolderItemCnt=getIntent().getStringExtra("folderItemCnt");
		mPlaylistIsOwnChannel= getIntent().getBooleanExtra("isOwnChannel", false);
		mPlaylistpub_categ_id= getIntent().getStringExtra("pub_categ_id");
		try{
			mPlaylistListtype   = getIntent().getStringExtra("listtype");
			if(mPlaylistListtype==null){
				// Missing listtype means playlist mode.
				mPlaylistListtype="playlist";
			}
		}catch(Exception e){
			mPlaylistListtype="playlist";	
		}
		try{
			mPlaylistpub_user_id= getIntent().getStringExtra("pub_user_id");
			if(mPlaylistpub_user_id==null){
				// Keeps a non-null value so later string use does not fail when the extra is
				// absent.
				mPlaylistpub_user_id="null";
			}
		}catch(Exception e){
			mPlaylistpub_user_id="null";	
		}	
		try{
			mPlaylistCreateName = getIntent().getStringExtra("pub_nickname");
			mPlaylistUpdate = getIntent().getStringExtra("pub_lastupdate");			
			if(mPlaylistCreateName==null){
				// This fallback is exactly 10 characters long, so the substring(0, 10) calls in
				// initLayouts print it whole.
				mPlaylistCreateName= "Data error";				
			}
			if(mPlaylistUpdate==null){
				mPlaylistUpdate = "Data error";				
			}
		}catch(Exception e){
			mPlaylistCreateName= "Data error";
			mPlaylistUpdate = "Data error";			
		}
		//Layout Settings...
		initLayouts();
		//Video Data Init, Get Data...
		mVideoData        = null;
		mAdapter          = null;
		mVideoCurrentPage = 1;		
		// With mVideoData null this requests page 1; the list is filled later in the task's
		// onPostExecute.
		getPlaylistVideo(); 
		//Footview Add...
		mListView.addFooterView(mFooterMore);
		//..........
		LoginDataManager.getInstance().getLoginData(this).getUserId();
		//Set Delete Enable.
		if(mPlaylistIsOwnChannel!=true){
			//Delete Layout Visiable => GON
			mItem_delLayout.setVisibility(View.GONE);
		}else{
			//Delete Layout On...
			mItem_delLayout.setVisibility(View.VISIBLE);	
			// A non-zero category id hides the delete bar even on the owner's own channel.
			if(mPlaylistpub_categ_id.equals("0")==false){
				//Delete Layout GON <= Category Favorite...
				mItem_delLayout.setVisibility(View.GONE);				
			}
		}
		//ScreenView On.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//..........
		//PV_Send..
		SendPV_Log("channel");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// ScreenSaver Mode...
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStop() {
		 super.onStop();		 
		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	protected void onPause() {
		super.onPause();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//..............
		if(mListView!=null){
			// setVideoListView returns early once this is null, so a load finishing after destroy
			// does not touch the list.
			mListView=null;			
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private void initLayouts(){
		
		mTopmenu_Layout = (RelativeLayout)findViewById(R.id.playlist_topmenu_layout);
		mTopmenu_BackBtn= (Button)findViewById(R.id.playlist_topmenu_backbtn);		
		mTopmenu_Title  = (TextView)findViewById(R.id.playlist_topmenu_title);
		
		mItem_delLayout = (RelativeLayout)findViewById(R.id.playlist_item_del_layout);		
		// Hidden by default; onCreate shows it only for the owner case.
		mItem_delLayout.setVisibility(View.GONE);
		
		mItem_Delall    = (TextView)findViewById(R.id.playlist_item_delall);		
		// The delete-all button only appears while delete mode is on.
		mItem_Delall.setVisibility(View.GONE);		
		mItem_Delmenu   = (TextView)findViewById(R.id.playlist_item_del_menu);
		
		mListView 		= (ListView)findViewById(R.id.playlist_listview);		
		mEmptyLayout    = (LinearLayout)findViewById(R.id.playlist_empty_layout);
		mEmptyLayout.setVisibility(View.GONE);
		//List Resource Info.
		mInfo_title_txt      = (TextView)findViewById(R.id.playlist_info_title);
		mInfo_update_txt     = (TextView)findViewById(R.id.playlist_info_update);
		mInfo_AllPlay_Layout = (LinearLayout)findViewById(R.id.playlist_info_allplay_layout);
		// The same listener handles back, delete-all, edit and all-play, telling them apart by
		// view identity.
		mInfo_AllPlay_Layout.setOnClickListener(mClickListener);

		mInfo_AllPlay_img    = (ImageView)findViewById(R.id.playlist_info_allplay_img);
		mInfo_AllPlay_txt    = (TextView)findViewById(R.id.playlist_info_allplay_txt);
		
		//UI Font Set...
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){

			// Tablets fold count, creator and date into one line, with the date cut to its first
			// 10 characters when longer; English puts the title label before the creator name,
			// other locales after it.
			String infotext="";
			if(Utils.getCountry().equals("en")){
				if(mPlaylistUpdate.length()>10){
					infotext = mPlaylistFolderItemCnt  +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+getResources().getString(R.string.playlist_foldertitle)+" "+ mPlaylistCreateName +"  \u00b7  "+ mPlaylistUpdate.substring(0, 10) + " "+ getString(R.string.playlist_folderupdate);
				}else{
					infotext = mPlaylistFolderItemCnt  +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+getResources().getString(R.string.playlist_foldertitle)+" "+ mPlaylistCreateName +"  \u00b7  "+ mPlaylistUpdate + " "+ getString(R.string.playlist_folderupdate);
				}
			}else{
				if(mPlaylistUpdate.length()>10){
					infotext = mPlaylistFolderItemCnt  +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+mPlaylistCreateName+" " +getResources().getString(R.string.playlist_foldertitle)+"  \u00b7  "+ mPlaylistUpdate.substring(0, 10) + " "+ getString(R.string.playlist_folderupdate);
				}else{
					infotext = mPlaylistFolderItemCnt  +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+mPlaylistCreateName+" " +getResources().getString(R.string.playlist_foldertitle)+"  \u00b7  "+ mPlaylistUpdate + " "+ getString(R.string.playlist_folderupdate);
				}
			}
			
			mInfo_title_txt.setText(infotext);
			mInfo_update_txt.setVisibility(View.GONE);
			mInfo_title_txt.invalidate();			
		}else{
			
			// Names longer than 20 characters are cut to their first 19; non-English text adds
			// ".." before the label.
			if(mPlaylistCreateName.length()>20){
				//Text Cut...
				if(Utils.getCountry().equals("en")){
					mInfo_title_txt.setText(getResources().getString(R.string.playlist_foldertitle)+" "+mPlaylistCreateName.substring(0,19));
				}else{
					mInfo_title_txt.setText(mPlaylistCreateName.substring(0,19)+".."+" "+getResources().getString(R.string.playlist_foldertitle));
				}				
			}else{
				if(Utils.getCountry().equals("en")){
					mInfo_title_txt.setText(getResources().getString(R.string.playlist_foldertitle)+" "+mPlaylistCreateName);					
				}else{
					mInfo_title_txt.setText(mPlaylistCreateName+" "+getResources().getString(R.string.playlist_foldertitle));									
				}
			}			
			//RunTime..
			mInfo_update_txt.setVisibility(View.VISIBLE);
			// Phones show the date on its own line, always the first 10 characters of the update
			// text.
			mInfo_update_txt.setText(mPlaylistUpdate.substring(0, 10)+" "+getString(R.string.playlist_folderupdate));
		}
		//Topmenu_Title
		mTopmenu_Title.setText(mPlaylistFolderName);
		//Listener....
		mTopmenu_BackBtn.setOnClickListener(mClickListener);
		mItem_Delall.setOnClickListener(mClickListener);
		mItem_Delmenu.setOnClickListener(mClickListener);
	}
	
	
	/**
	 * Loads the first page when mVideoData is null, otherwise page mVideoCurrentPage, and always
	 * ends in setVideoListView on the main thread.
	 */
	private void getPlaylistVideo(){

		// Set before the task starts so scroll events arriving during the request do not start
		// another load.
		mIsMoreStart = true;
		
		// Later pages show the footer instead of the full-screen loading view.
		if(mVideoCurrentPage==1){
			mLoading_Playlist.show();			
		}
		//..........
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			// Results are kept here by the background thread and merged in onPostExecute, so the
			// list the adapter holds is only changed on the main thread.
			SearchVideoData mAddPlayData    = null;
			ChannelViewData mAddChannelData = null;
			// True only when a later page failed to parse; a first-page failure leaves mVideoData
			// null and the empty view is shown.
			boolean         mMoreFailed     = false;

			@Override
			protected String doInBackground(String... params) {

				if(mPlaylistListtype.equals("playlist")){
					//Network Playlist
					try {
						if (mVideoData == null) {
							// The first page is always page 1 and also sets the total page count
							// used by onScroll.
							mVideoData = new RequestPlayVideoList(PlayVideoListActivity.this).PlayList(mPlaylistChUserId, mPlaylistFolderId, 1);
							if (mVideoData != null) {
								mVideoTotalPage = mVideoData.getTotalPage();
							}
						} else {
							// Skips the request once the counter has passed the last page.
							if (mVideoCurrentPage <= mVideoTotalPage) {
								SearchVideoData addData = new RequestPlayVideoList(PlayVideoListActivity.this).PlayList(mPlaylistChUserId, mPlaylistFolderId, mVideoCurrentPage);
								// An empty page adds nothing. A page whose answer does not parse
								// is requested again: onPostExecute moves the counter back.
								if (addData != null && addData.getVideoList() != null&& mVideoData != null&& mVideoData.getVideoList() != null) {
									mAddPlayData = addData;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mMoreFailed = mVideoData != null;
					}					
				}else{
					//Network Category Favorite Play
					try {
						LoginDataManager logindata = LoginDataManager.getInstance();
						String login_use_id= logindata.getLoginData(PlayVideoListActivity.this).getUserId();						

						if (mVideoData == null) {
								
							//ChannelListItem...
							ChannelViewData mChannelViewData = new RequestChannelView(PlayVideoListActivity.this).getChannelView(mPlaylistpub_user_id, login_use_id, 0, mPlaylistpub_categ_id);
							if (mChannelViewData != null) {
								// Example: a server total of 3 gives 4, so later loads run for
								// mVideoCurrentPage 2 to 4, requesting indices 1 to 3.
								mVideoTotalPage = mChannelViewData.getTotalPage()+1;
							}
							// Category rows are wrapped in a SearchVideoData so the rest of the
							// activity handles one type; a failed request leaves an empty list and
							// so the empty view.
							mVideoData = new SearchVideoData();
							ArrayList<ChannelListItem> mChannelList = new ArrayList<ChannelListItem>();
							if(mChannelViewData != null){
								mChannelList.addAll(mChannelViewData.getVideoList());
							}
							mVideoData.setVideoList(mChannelList);
						}else{
							if (mVideoCurrentPage <= mVideoTotalPage) {
								// The one-based page counter is turned into the zero-based index
								// here, so page 2 requests index 1.
								ChannelViewData addData = new RequestChannelView(PlayVideoListActivity.this).getChannelView(mPlaylistpub_user_id, login_use_id, (mVideoCurrentPage-1), mPlaylistpub_categ_id);							
								if(addData != null&& addData.getVideoList() != null&& mVideoData != null&& mVideoData.getVideoList() != null){
									mAddChannelData = addData;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mMoreFailed = mVideoData != null;
					}					
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Stepping back makes the next scroll near the end ask for the same page again: a
				// failed page 3 sets the counter to 2, and onScroll raises it to 3 again.
				if (mMoreFailed && mVideoCurrentPage > 1) {
					mVideoCurrentPage--;
				}
				if (mAddPlayData != null) {
					// Appends to the same list object the adapter holds, so the
					// notifyDataSetChanged in setVideoListView shows the new rows.
					mVideoData.getVideoList().addAll(mAddPlayData.getVideoList());
				}
				if (mAddChannelData != null) {
					mVideoData.getVideoList().addAll(mAddChannelData.getVideoList());
				}
				
				mLoading_Playlist.dismiss();
				//Next More Enable..
				mIsMoreStart = false;
				setVideoListView();
			}
		};
		task.execute("");		
	}
	
	/**
	 * Removes the row locally and refreshes at once, then asks the server to delete it; the result
	 * is only reported by a toast, and the row is not put back on failure.
	 */
	private void DeleteVideoListItem(int pos){

		mItemDeleteChk = false;
		
		// Both ids are read before remove, because removing shifts the positions of every later
		// row.
		final String chuserId = mVideoData.getVideoList().get(pos).getUserId();
		final String prg_Id   = mVideoData.getVideoList().get(pos).getListItemPrg_Id();
		mVideoData.getVideoList().remove(pos);
		UpdateVideoListAdapter();
		//.....
		//Folder Info Update...
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
			String infotext;
			// Same date cut as in initLayouts, but the count now comes from the list size after
			// the removal.
			String update = mPlaylistUpdate.length()>10 ? mPlaylistUpdate.substring(0, 10) : mPlaylistUpdate;
			if(Utils.getCountry().equals("en")){
				infotext = mVideoData.getVideoList().size() +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+getResources().getString(R.string.playlist_foldertitle)+" "+ mPlaylistCreateName +"  \u00b7  "+ update + " " + getString(R.string.playlist_folderupdate);
			}else{
				infotext = mVideoData.getVideoList().size() +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+mPlaylistCreateName+" " +getResources().getString(R.string.playlist_foldertitle)+"  \u00b7  "+ update + " " + getString(R.string.playlist_folderupdate);
			}
			mInfo_title_txt.setText(infotext);
			mInfo_update_txt.setVisibility(View.GONE);
			mInfo_title_txt.invalidate();									
		}
		//.... 
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			boolean result = false;
			
			@Override
			protected String doInBackground(String... params) {
				String chuserid 	= LoginDataManager.getInstance().getLoginData(PlayVideoListActivity.this).getUserId();
				
				//..
				try {
					// Arguments are the logged-in user, the owner of the row, the folder and the
					// row's program id.
					result = new RequestPlaylistVideoDelete(PlayVideoListActivity.this).deleteItem(chuserid, chuserId, mPlaylistFolderId, prg_Id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String chk) {
				super.onPostExecute(chk);
				
				if(result==true){
					//UserFolder Show 
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
				}else{
					//Noti Error message...
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}
			}			
		};
		task.execute("");	
	}
	
	/**
	 * Does nothing until setVideoListView has created the adapter.
	 */
	private void UpdateVideoListAdapter(){
		if(mAdapter!=null){
			//Empty 
			if(mVideoData.getVideoList()!=null){
				// An emptied list hides the delete bar and shows the empty view; on tablets it
				// also shows the back button and title again, which delete mode hides.
				if(mVideoData.getVideoList().size()==0){
					mItem_delLayout.setVisibility(View.GONE);
					//Empty View On.
					mEmptyLayout.setVisibility(View.VISIBLE);					
					if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
						//Enable TopMenu_list
						mTopmenu_BackBtn.setVisibility(View.VISIBLE);
						mTopmenu_Title.setVisibility(View.VISIBLE);
					}					
				}else{
					//Delete Layout Visiable... Data Set Update....
					if(mPlaylistIsOwnChannel==true){
						mItem_delLayout.setVisibility(View.VISIBLE);
					}else{
						mItem_delLayout.setVisibility(View.GONE);
					}					
					//.........
					mEmptyLayout.setVisibility(View.GONE);					
				}
			}
			//Update....
			mAdapter.notifyDataSetChanged();
		}		
	}
	//On...Click....Event... AllDelete
	private void ShowDelAllChkDialog(){
		//Playlist All Delete ....
		final DefaultDialog mDelAllDialog = new DefaultDialog(this);	
		mDelAllDialog.setMsg(getResources().getString(R.string.setting_videobox_delall_msg));		
		mDelAllDialog.setListener(new DefaultDialog.DefaultSelCallback() {		
			@Override
			public void ok() {
				// The server request only starts after the user confirms.
				DeleteAllVideoListItem();
			}			
			@Override
			public void cancel() {
				//nothing...
			}
		});	
		mDelAllDialog.show();
	}
	
	/**
	 * Unlike single delete, the local list is cleared only after the server reports success, so a
	 * failure leaves every row in place.
	 */
	private void DeleteAllVideoListItem(){

		//..........
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			
			boolean     result= false; 
			
			@Override
			protected String doInBackground(String... params) {
				String chuserid 	= LoginDataManager.getInstance().getLoginData(PlayVideoListActivity.this).getUserId();
				//..
				try {					
					result = new RequestPlaylistVideoDelete(PlayVideoListActivity.this).deleteAllItem(chuserid, mPlaylistFolderId);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String chk) {
				super.onPostExecute(chk);				
				if(result==true){
					//Noti Message.
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
					//Data All Delete.
					mVideoData.getVideoList().clear();
					//Folder Update
					UpdateVideoListAdapter();
					//Tablet InfoView Update.
					if(PandoraPlusApplication.getScreenType(PlayVideoListActivity.this).equals("Tablet")){
						String infotext;
						String update = mPlaylistUpdate.length()>10 ? mPlaylistUpdate.substring(0, 10) : mPlaylistUpdate;
						if(Utils.getCountry().equals("en")){
							// The count is written as 0 because the list was just cleared.
							infotext = 0  +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+getResources().getString(R.string.playlist_foldertitle)+" "+ mPlaylistCreateName +"  \u00b7  "+ update + " " + getString(R.string.playlist_folderupdate);
						}else{
							infotext = 0  +getString(R.string.playlist_folderitemcnt)+"  \u00b7  "+mPlaylistCreateName+" " +getResources().getString(R.string.playlist_foldertitle)+"  \u00b7  "+ update + " " + getString(R.string.playlist_folderupdate);
						}
						mInfo_title_txt.setText(infotext);								
					}
				}else{
					//Noti Error message...
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));
				}				
			}			
		};
		//..........
		task.execute("");
	}	
	
	/**
	 * Builds the adapter on the first call with data and only refreshes it on later calls; either
	 * way it re-installs the scroll and click listeners, replacing the previous ones.
	 */
	private void setVideoListView(){

		if(this == null || mListView == null){
			return;
		}

		//Empty not enable...
		if(mVideoData != null && mVideoData.getVideoList()!=null && mVideoData.getVideoList().size()>0) {
			mEmptyLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			// The adapter wraps mVideoData's own list, which is why later pages only need addAll
			// and a refresh.
			if(mAdapter == null) {
		        if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
					//Tablet...
					mAdapter = new ListTypeVideoAdapter(this, R.layout.tab_listtype_row_video, mVideoData.getVideoList());
		        }else{
					//Setting Default...
		        	mAdapter= new ListTypeVideoAdapter(this, R.layout.listtype_row_video, mVideoData.getVideoList());		        	
		        }		        
		        //Adapter MaintainData...
		        mAdapter.setDeleteMode(false, false); //Delete Disable..1.
		        mAdapter.setShowChName(false);
		        mAdapter.setShowPlayListAdd(false);//PlayList Layout Disable.
		        //.........
				mListView.setAdapter(mAdapter);
			} else {
				//Footer Hide ......
				mFooterMore.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
			
			// 스크롤 이동 처리
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Example: with 30 rows and a threshold of 10, a load starts once the first
					// visible row is past 20, provided no load is running and pages remain.
					if(mVideoData != null&& mVideoData.getVideoList() != null&& mVideoData.getVideoList().size() > 0 
							&& mVideoData.getVideoList().size()-mNextPageLoadCnt < firstVisibleItem && mVideoCurrentPage <= mVideoTotalPage && mIsMoreStart == false) {
						// The counter is raised before the check; once it passes the total it
						// stays there, so this condition is false from then on and no more loads
						// start.
						mVideoCurrentPage++;
						if(mVideoCurrentPage > mVideoTotalPage){
							mFooterMore.setVisibility(View.GONE);
						}else{
							LogUtil.d("mChannelListPage = "+mVideoCurrentPage);
							mFooterMore.setVisibility(View.VISIBLE);

							getPlaylistVideo();
						}
					}
				}
			});
			
			// Click Listener
			mAdapter.setListItemClickListener(new ListTypeVideoAdapter.ListItemClickListener() {
				
				@Override
				public void onThumbClick(int pos) {
					// 동영상 실행
					if(mVideoData != null && mVideoData.getVideoList() != null) {
						// Status "30002" gets the encoding message and an empty video URL gets the
						// deleted message; only other rows reach startVideo.
						if(mVideoData.getVideoList().get(pos).getStatus().equals("30002")) {
							// 인코딩 중 처리...
							showToastMsgUpdate(getString(R.string.channel_view_encoding));
						}
						else if (mVideoData.getVideoList().get(pos).getVodUrl().equals("")) {
							// 동영상 삭제 처리...
							showToastMsgUpdate(getString(R.string.channel_view_delete));
						} else {
							startVideo(pos, 0);
						}
					}
				}
				
				@Override
				public void onPlaylistAddClick(int pos) {
				}
				
				@Override
				public void onPackageNameClick(int pos) {
				}
				
				@Override
				public void onItemDeleteClick(int pos) {
					
					// A tap that arrives while the flag is set gets a toast instead of a second
					// delete.
					if(mItemDeleteChk==false){
						mItemDeleteChk = true;							
						DeleteVideoListItem(pos);						
					}else{
						showToastMsgUpdate(getString(R.string.playlist_video_delete));
					}
				}
			});
			
		}else{
			//Delete Layout GON
			mItem_delLayout.setVisibility(View.GONE);
			//Data Empty..Show......
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Refuses rows with an adult age check other than "0", an empty URL or status "30002";
	 * otherwise opens the tablet or phone player with the row and the folder context.
	 */
	protected void startVideo(int pos,int lastpostion) {
		
		if(!mVideoData.getVideoList().get(pos).getAdultChkAge().equals("0")){
			//Adult Play noti...
			showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
			return;
		}else if (mVideoData.getVideoList().get(pos).getVodUrl().equals("")) {
			// 동영상 삭제 처리...
			showToastMsgUpdate(getString(R.string.channel_view_delete));
			return;
		}else if(mVideoData.getVideoList().get(pos).getStatus().equals("30002")) {
			// 인코딩 중 처리...
			showToastMsgUpdate(getString(R.string.channel_view_encoding));
			return;
		}
		
		//PlayActivity 이동
		Intent intent;
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
			intent = new Intent(this, Tab_VideoDetailExoActivity_new.class);
		}else{
			intent = new Intent(this, VideoDetailExoActivity_new.class);			
		}
		
		// The player gets the row itself, a start position, and the row's index in this list.
		intent.putExtra("ItemData", (Serializable) mVideoData.getVideoList().get(pos));
		intent.putExtra("current", lastpostion);
		intent.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.cf002);
		intent.putExtra("playItemIndex",pos);
		
		// Category mode sends the category id and publisher id under the same "folderId" and
		// "chuserId" keys, with foldertype "category".
		if(mPlaylistListtype.equals("playlist")){
			intent.putExtra("folderId", mPlaylistFolderId);	
			intent.putExtra("chuserId", mPlaylistChUserId);
			intent.putExtra("foldertype", "playlist");
		}else{
			intent.putExtra("folderId", mPlaylistpub_categ_id );	
			intent.putExtra("chuserId", mPlaylistpub_user_id);
			intent.putExtra("foldertype", "category");
		}
		
		intent.putExtra("folderName", mPlaylistFolderName);			
		// The item count extra must be numeric text, since it is converted to an Integer here.
		intent.putExtra("folderItemCnt", Integer.valueOf(mPlaylistFolderItemCnt));
		//Play mylist delete layout.
		intent.putExtra("isOwnChannel", mPlaylistIsOwnChannel);

		startActivity(intent);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {

			if(view==mTopmenu_BackBtn){
				finish();
			}else if (view==mItem_Delall) {
				//AllPlay List Delete...
				mFolderListUpdate = true;
				ShowDelAllChkDialog();
			}else if (view==mItem_Delmenu) {
				//Edit Mode <= Cancel.
				if(mDeleteMode!=true){
					mDeleteMode=true;					
					//DelAll Button.. Show...
					mItem_Delall.setVisibility(View.VISIBLE);
					mItem_Delmenu.setText(getResources().getString(R.string.common_cancel));
					//After Create Adapter..
					if(mAdapter!=null){
						//Delete Button Enable...
						mAdapter.setDeleteMode(false, true);
						// Invalidating rather than only notifying rebuilds the rows so the delete
						// buttons appear or vanish.
						mAdapter.notifyDataSetInvalidated();
					}					
					//Disable_TopMenu_list
					mTopmenu_BackBtn.setVisibility(View.GONE);
					mTopmenu_Title.setVisibility(View.GONE);										
					//List_InfoView Disable. <= AllPlayBtn
					mInfo_AllPlay_Layout.setBackgroundResource(R.drawable.t_btn_play_off);
					mInfo_AllPlay_img.setBackgroundResource(R.drawable.t_icon_play_off);
					mInfo_AllPlay_txt.setTextColor(Color.parseColor("#969696"));
					//Dis_AllplayLayout
					mInfo_AllPlay_Layout.setEnabled(false);
				}else{
					mDeleteMode=false;
					//DelAll Button.. Hide...
					mItem_Delall.setVisibility(View.GONE);
					mItem_Delmenu.setText(R.string.setting_videobox_edit);					
					//After Create Adapter..					
					if(mAdapter!=null){
						mAdapter.setDeleteMode(false, false);
						mAdapter.notifyDataSetInvalidated();						
					}
					//Enable_TopMenu_list
					mTopmenu_BackBtn.setVisibility(View.VISIBLE);
					mTopmenu_Title.setVisibility(View.VISIBLE);										
					//List ResInfo Enable
					mInfo_AllPlay_Layout.setBackgroundResource(R.drawable.t_btn_play_on);
					mInfo_AllPlay_img.setBackgroundResource(R.drawable.t_icon_play_on);
					mInfo_AllPlay_txt.setTextColor(Color.parseColor("#dc0032"));
					//En_AllplayLayout
					mInfo_AllPlay_Layout.setEnabled(true);				
				}				
			}else if (view==mInfo_AllPlay_Layout) {
				//AllPlay on...
				if(mVideoData != null && mVideoData.getVideoList() != null && mVideoData.getVideoList().size() > 0){
					// All-play starts from the first row; startVideo may still refuse it for age,
					// URL or status.
					startVideo(0, 0);
				}
			}			
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
	
	@Override
	public void onBackPressed() {
		
		// Dismissed here in case the first page is still loading when the user leaves.
		mLoading_Playlist.dismiss();
		super.onBackPressed();		
	}

	//UserFunction..............................................................................
	private Toast m_ToastMessage = null;
	@Override
	public void showToastMsgUpdate(String msg) {
		// msg Blank <= m_ToastMessage Cancel;		
		if(msg.compareTo("")==0){
			try{
				if(m_ToastMessage!=null)
				{
					m_ToastMessage.cancel();	
				}	
				return;
			}catch(Exception e){
				//Nothing..
			}			
		}
		//..........
		if(m_ToastMessage!=null)
		{
			try{
				m_ToastMessage.setText(msg);
				m_ToastMessage.show();									
			}catch(Exception e){
				//Nothing...
			}
		}else{
			m_ToastMessage = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			m_ToastMessage.show();
		}
	}
	//..............................................................................
	public String GetTimeFormat2(long runtime)
	{
		// Turns milliseconds into minutes and seconds; 65000 gives "01:05", 754000 gives "12:34",
		// and hours fold into minutes, so 3725000 gives "62:05".
		long min=0,sec=0;
		long seconds = Long.parseLong(String.valueOf(runtime)) / 1000;
		String reutrnvalue = "00:00";

		try
		{
			min = seconds / 60;
			sec = seconds - (60*min);
			
			// Minutes above 9 are printed unpadded, since they need two or more digits anyway.
			if(min > 9)
			{
				reutrnvalue = String.format("%d:%02d", min, sec);				
			}else{
				reutrnvalue = String.format("%02d:%02d", min, sec);	
			}
		}catch(Exception e)
		{
			//Nothing...				
		}
		return reutrnvalue;
	}
	
	public int GetTimeSecond(String RunTime)
	{
		// Turns "h:mm:ss" into seconds, so "01:02:03" gives 3600 + 120 + 3 = 3723; text with fewer
		// than three fields, like "12:34", fails on get(2) and returns 0.
		int reutrnvalue = 0;
		try
		{
			ArrayList<String> timelist = getToken(RunTime, ":");
			
			int hour = Integer.valueOf(timelist.get(0)) * 60 * 60;
			int min  = Integer.valueOf(timelist.get(1)) * 60;
			int sec  = Integer.valueOf(timelist.get(2));
			
			reutrnvalue = hour+min+sec;
			
		}catch(Exception e)
		{
			//Nothing~~~~~~~~~~~~~~~
		}
		return reutrnvalue;
	}

	/**
	 * Every character of tokenring acts as a separator and empty pieces are skipped, so "1::2"
	 * split on ":" gives ["1", "2"].
	 */
	public ArrayList<String> getToken(String data, String tokenring)
	{
		ArrayList<String> list = new ArrayList<String>();
		StringTokenizer token = new StringTokenizer(data,tokenring);
		
		while(token.hasMoreTokens())
		{
			list.add(token.nextToken());
		}
		return list;
	}
}
