package com.GallaRio.tablet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.Timer;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Tablet video detail screen. It plays one item through DemoPlayer, and optionally a playlist
 * folder, and reflows its panes when the display changes between landscape and portrait.
 */
public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
	private ProgressBar					mvideo_load_progressBar;
	private GridView				mvideo_channel_row_RelationVideo_grid;   
	private AQuery					mAq;
	private Activity 				mActivity;
	private FooterMoreView			mFooterMore;
	private MediaController			mediaController;
	private ImageView				mvideo_playpause_img;
	private long 					mplayerPosition;
	/**
	 * Static, so every instance of this class shares one player. onResume builds a new one only
	 * when this is null.
	 */
	private static DemoPlayer 		mPlayer;
	private Uri						contentUri;
	private VideoCastManager		mCastManager;
	private Timer 					mUpdateCastTimer;
	private CommentData				mCommentData;
	private PlayVideoListAdapter	mPlayListAdapter;
	private CommentListAdapter 		mCommentListAdapter;
	private View 					mvideo_channel_row_RelationVideo_line;
	private TextView				mvideo_playlist_name;  
	private TextView				mvideo_playlist_chname; 
	private RelativeLayout			mvideo_playlist_info_layout;
	private TextView				mvideo_playlist_name_port;
	private TextView				mvideo_playlist_chname_port;
	private RelativeLayout			mvideo_playlist_info_layout_port;
	private TextView				mvideo_playlist_name_land;
	private TextView				mvideo_playlist_chname_land;
	private RelativeLayout			mvideo_playlist_info_layout_land;
	private RelativeLayout 			mvideo_playlist_showbtn;         
	private RelativeLayout 			mvideo_playlist_showbtn_port;    
	private RelativeLayout 			mvideo_playlist_showbtn_land;
	private Tab_BoardTypeAdapter	mRelationVideoAdapter;  
	private ListView				mvideo_videolist;
	private ListView				mvideo_videolist_port; 
	private ListView				mvideo_videolist_land;
	private ListView				mvideo_playlist;
	private ListView				mvideo_playlist_port;
	private ListView				mvideo_playlist_land;
	
	private FooterMoreView			mCommentFooterMore;
	private PandoraPlusApplication.LOG_INFLOW_TYPE		mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE	mCallView_type;
	
	protected boolean				mScreenReseze_full	= false;
	private long					mPlayerCurrentTime_act_state	= 0;
	private int 					mADViewCnt						= 0;
	private boolean					misReplay			= false;
	private boolean 				mScnConfiguration_Land	= false;
	private LinearLayout			mvideo_videoview_right;
	private LinearLayout			mvideo_videoview_left;
	private MediaRouteButton		mVideo_castBtn;
	private ImageView				mvideo_screen_resize;
	private ChannelListItem			mChannelItem 			= null;
	private Context					mContext 				= null;
	private boolean 				mConfigurationChk		= false;
	private Handler					mLoophandler			= new Handler();
	private VideoCastConsumer 		mLoalCastConsumer		= null;
	private String					mPlaylistFolderId	 	= null;
	private String					mPlaylistChUserId	 	= null;
	private String					mPlaylistFolderName	 	= null;
	private String					mPlaylistlisttype		= null;
	private int						mPlaylistFolderItemCnt	= 0;
	private Boolean					mPlaylistIsOwnChannel 	= false;
	private int						mPlayVideoIndex		 	= 0;
	private boolean					mPlaylistMode		 	= false;
	

	
	private LoadingProgressView 		mDawinADLoading		= null;
	private DawinAdPlayer				mDawinPlayer		= null;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before ActList.add, so this instance is not yet in the list when CloseActivity
		// runs.
		CloseActivity("player");
		ActList.add(this);
		super.onCreate(savedInstanceState);
		launchPushMessage(getIntent());
		VideoCastManager.checkGooglePlayServices(this);
        setContentView(R.layout.tab_activity_video_exodetail); 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
        mContext = this;
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.default_exit);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
		        new View.OnSystemUiVisibilityChangeListener() {
		            @Override
		            public void onSystemUiVisibilityChange(int visibility) {

		            }
		        });
		
		Intent intent = getIntent();
		mActivity 	= this;
		mAq 		= new AQuery(this);
		mediaController = new MediaController(this);
		
		try {
			mChannelItem = (ChannelListItem)intent.getExtras().getSerializable("ItemData");
			// The start position arrives as an int extra and is widened to long. Missing extras
			// throw here and reach the outer catch, which finishes the activity.
			mplayerPosition = (long)intent.getExtras().getInt("current");
			
		
			try{
				mPlaylistChUserId 	= getIntent().getStringExtra("chuserId");
				mPlaylistFolderId 	= getIntent().getStringExtra("folderId");
				mPlaylistFolderName = getIntent().getStringExtra("folderName");
				mPlaylistFolderItemCnt 	= getIntent().getIntExtra("folderItemCnt",0);
				mPlayVideoIndex			= getIntent().getIntExtra("playItemIndex",0);
				mPlaylistIsOwnChannel 	= getIntent().getBooleanExtra("isOwnChannel", false);
				try{
					mPlaylistlisttype		= getIntent().getStringExtra("foldertype");
					// A missing folder type falls back to "playlist".
					if(mPlaylistlisttype == null) mPlaylistlisttype = "playlist";
				}catch(Exception e){
					mPlaylistlisttype = "playlist";
				}
				
				// Playlist mode needs all three of chuserId, folderId and folderName. The item
				// count and play index default to 0.
				if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
					mPlaylistMode = true;
				}else{
					mPlaylistMode = false;
			}
			}catch(Exception e){
				mPlaylistChUserId 	= null;
				mPlaylistFolderId 	= null;
				mPlaylistFolderName = null;
				mPlaylistMode		= false;
			}
			
			
			try{
				// The inflow type is read first as a serialized enum, then by its string name, and
				// otherwise becomes none.
				mInflow_type = (PandoraPlusApplication.LOG_INFLOW_TYPE)getIntent().getExtras().get("inflow_type");
				if(mInflow_type == null){
					String Inflow_type_String = getIntent().getExtras().getString("inflow_type_string");
					if(Inflow_type_String != null)
						mInflow_type = PandoraPlusApplication.getLOG_INFLOW_TYPE(Inflow_type_String);
					else
						mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
				}
			}catch(Exception e){
				mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
			}
			
			try{
				mCallView_type = (PandoraPlusApplication.LOG_CALLVIEW_TYPE)intent.getExtras().get("callview_type");
				if(mCallView_type == null){
					mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
				}
			}catch(Exception e){
				mCallView_type = PandoraPlusApplication.LOG_CALLVIEW_TYPE.none;
			}
 
			// An item without a VOD URL finishes before the logout receiver is registered, so
			// mLogoutReceiver stays null.
			if(mChannelItem.getVodUrl() == null){
				showToastMsgUpdate(getResources().getString(R.string.video_channel_itemload_error));
				finish();
				return;	
			}
			
		} catch (Exception e) {
			LogUtil.e("VideoDetailActivity item null");
			showToastMsgUpdate("ChannelItem 이 없습니다.");
			finish();
			return;	
		}
		// Back presses are ignored until 1200 ms after creation (see onBackPressed).
		mLoophandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mConfigurationChk = true;
            }
        }, 1200 );
		
		initLayouts();

		
		mCastManager = VideoCastManager.getInstance();
		mLoalCastConsumer = new VideoCastConsumerImpl(){
			@Override
			public void onFailed(int resourceId, int statusCode) {
				Log.i("hsw_cast","local cast con failed, reason:  " + resourceId + ", status code: "+ statusCode);
			}
			
			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata,
                    String sessionId, boolean wasLaunched) {
				showToastMsgUpdate(mCastManager.getDeviceName() + " " + getString(R.string.cast_connection_connect_msg));
				Log.i("hsw_cast","local cast onApplicationConnected");
				try{
					PandoraPlusApplication.IsCastConnected = true;	
				}catch(Exception e){
					PandoraPlusApplication.IsCastConnected = false;	
				}
			};

			@Override
			public void onDisconnected() {
				Log.i("hsw_cast","local cast con onDisconnected");
				PandoraPlusApplication.IsCastConnected = false;	
				showToastMsgUpdate("ChromeCast " + getString(R.string.cast_connection_disconnect_msg));
				finish();
			}
			
			@Override
			public void onConnectionSuspended(int cause) {
				Log.i("hsw_cast","local cast con onConnectionSuspended");
			};
			@Override
			public void onConnectivityRecovered() {
				Log.i("hsw_cast","local cast con onConnectivityRecovered");
			};
			@Override
			public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
				Log.i("hsw_cast","local cast onCastDeviceDetected");
			};
		};
		// The route button is bound to the cast manager but starts hidden.
		mCastManager.addMediaRouterButton(mVideo_castBtn);
		mVideo_castBtn.setVisibility(View.GONE);
		// The mobile-network notice is shown once per process, because the flag is static and is
		// never reset here.
		if(PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.mobile && !PandoraPlusApplication.ShowNetworkChkMessage){
			showToastMsgUpdate(getString(R.string.setting_wifionlyplay_txt1));
			PandoraPlusApplication.ShowNetworkChkMessage = true;
		}
		mvideo_screen_resize.setVisibility(View.GONE);
		
		PandoraPlusApplication.IsCastConnected = false;	
		HideMenuView();
		mCommentFooterMore = new FooterMoreView(this);
		mCommentFooterMore.setVisibility(View.GONE);
		// The comment footer goes on the portrait list, whichever list mvideo_videolist points at.
		mvideo_videolist_port.addFooterView(mCommentFooterMore);
		if(mPlaylistMode){
			mFooterMore = new FooterMoreView(this);
			mFooterMore.setVisibility(View.GONE);
			// The footer is added before getPlaylistVideo fills the list. Older ListView versions
			// only accept footers before an adapter is set.
			mvideo_playlist.addFooterView(mFooterMore);
			getPlaylistVideo();
		}
		NewItem_PlayStart(mChannelItem,mplayerPosition);

		mLogoutReceiver = new LogoutBroadcastReceiver();
		registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
		
		Appirater_ChkEvent();
		
		SendPV_Log("view");
	}
  
	 
	@Override
	public void onResume() {
		// Both consumers are added again on every resume, before super.onResume.
		mCastManager = VideoCastManager.getInstance();
		if (mCastManager != null) {
			mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
			mCastManager.addVideoCastConsumer(mLoalCastConsumer);
			mCastManager.incrementUiCounter();
		}
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A local player is rebuilt only when nothing is casting and a content URI exists. It
		// resumes from the position saved in onStop.
		if((mCastManager == null || !mCastManager.isConnected()) && contentUri != null) {
			if(mPlayer == null) {
				mplayerPosition = mPlayerCurrentTime_act_state;
				preparePlayer();
				// On replay the play button is shown instead of the loading spinner.
				if(misReplay){
					mvideo_playpause_img.setVisibility(View.VISIBLE);
					mvideo_load_progressBar.setVisibility(View.GONE);
				}else{
					mvideo_playpause_img.setVisibility(View.GONE);
					mvideo_load_progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
 
	@Override
	public void onBackPressed() {
		// Does nothing during the first 1200 ms after creation.
		if(mConfigurationChk){
			SetResultData();
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the slide-down exit animation replaces the default one.
		overridePendingTransition(R.anim.default_exit, R.anim.slide_to_bottom);
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(mPrismADLayout != null){
			mPrismADLayout.forceStop();
		}
		if(mADPLayoutBase != null){
			// The ad container is emptied again in finally, so a throwing Dawin teardown still
			// leaves it cleared and hidden.
			try{
				if(mDawinPlayer != null){
					mDawinPlayer.onPause();
					mDawinPlayer.onDestroy();
					mDawinPlayer = null;	
				}
				mDawinADLoading = null;
				mADPLayoutBase.removeAllViews();
				mADPLayoutBase.setVisibility(View.GONE);
			}catch(Exception e){
				
			}finally{
				mDawinADLoading = null;	
				if(mADPLayoutBase != null){
					mADPLayoutBase.removeAllViews();
					mADPLayoutBase.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.i("hsw_chk","Tab_Videodetailexoactivitiy ondestory");
		
		// the receiver is only registered when onCreate ran to its end
		if(mLogoutReceiver != null){
			unregisterReceiver(mLogoutReceiver);
		}
		
		if(mUpdateCastTimer!=null){
			mUpdateCastTimer.cancel();
			mUpdateCastTimer.purge();
			mUpdateCastTimer = null;
		}
	
		
    	if (mCastManager != null) {
    			try{
    				mCastManager.stop();	
    			}catch(Exception e){
    				
    			}
    		mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
    		mCastManager.removeVideoCastConsumer(mLoalCastConsumer);
    		mCastManager.decrementUiCounter();
    	}
    	
    	if(mCommentListAdapter != null){
    		mCommentListAdapter.clear();
    		mCommentListAdapter = null;
    	}
    	
    	if(mPlayListAdapter != null){
    		mPlayListAdapter.clear();
    		mPlayListAdapter = null;
    	}
    	
    	if(mRelationVideoAdapter != null){
    		mRelationVideoAdapter.clear();
    		mRelationVideoAdapter = null;
    	}
    	
    	if(mvideo_channel_row_RelationVideo_grid != null){
    		mvideo_channel_row_RelationVideo_grid = null;
    	}
    	
		// Cancels AQuery requests that are still pending, so their callbacks don't touch this
		// finished activity.
		AjaxCallback.cancel();
		
		System.gc();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth 	= dm.widthPixels;
		int screenHeight 	= dm.heightPixels;
		final int orientation = newConfig.orientation;
		
		// orientation is taken from the actual display size
		int chkorientation = 0;
		if(screenWidth > screenHeight)
		{
			chkorientation = 2;
		}
		else
		{
			chkorientation = 1;
		}
		
		if(chkorientation == 2){
			// In landscape the old relation grid, comment adapter and comment list are dropped
			// before the panes are rebuilt below.
			mScnConfiguration_Land = true;
			
			if(mvideo_channel_row_RelationVideo_grid.getAdapter() != null){
				mvideo_channel_row_RelationVideo_grid.setAdapter(null);
			}
			
			if(mvideo_channel_row_RelationVideo_line != null){
				mvideo_channel_row_RelationVideo_line.setVisibility(View.GONE);
			}
			if(mCommentListAdapter != null){
				mCommentListAdapter = null;
			}
			if(mCommentData != null && mCommentData.getCommentList() != null)
				mCommentData.getCommentList().clear();
			
			
			
			// The video pane takes 67% of the width and the side pane gets the rest. For example,
			// 1280 px gives 857 px and 423 px.
			final int videoscreenWidth = (int) (dm.widthPixels * 0.67f);
			mvideo_videoview_right.setVisibility(View.VISIBLE);
			mvideo_videoview_left.getLayoutParams().width 	= videoscreenWidth;
			mvideo_videoview_right.getLayoutParams().width 	= screenWidth - videoscreenWidth;
			// The shared fields are repointed at the landscape views. AddVideoInfo and
			// setRelationListView then work on whichever set is visible.
			mvideo_playlist_info_layout = mvideo_playlist_info_layout_land;
			mvideo_playlist_name 		= mvideo_playlist_name_land;   
			mvideo_playlist_chname 		= mvideo_playlist_chname_land; 
			mvideo_playlist_showbtn 	= mvideo_playlist_showbtn_land;
			mvideo_videolist 			= mvideo_videolist_land;
			mvideo_playlist 			= mvideo_playlist_land;
			
			mvideo_playlist_info_layout_port.setVisibility(View.GONE);
			// This runs after the repointing, so it clears the landscape list.
			if(mvideo_videolist.getAdapter() != null){
				mvideo_videolist.setAdapter(null);
			}
			if(mPlaylistMode){
				mvideo_playlist_info_layout_port.setVisibility(View.GONE);
				mvideo_playlist_info_layout_land.setVisibility(View.VISIBLE);
			}
			
			
			
			AddVideoInfo();
			setRelationListView();
			setScreenResize(mScreenReseze_full);
		}else if(chkorientation == 1){
			mScnConfiguration_Land = false;
			
			if(mvideo_channel_row_RelationVideo_grid.getAdapter() != null){
				mvideo_channel_row_RelationVideo_grid.setAdapter(null);
			}
			
			if(mvideo_channel_row_RelationVideo_line != null){
				mvideo_channel_row_RelationVideo_line.setVisibility(View.VISIBLE);
			}
			if(mCommentListAdapter != null){
				mCommentListAdapter = null;
			}
			if(mCommentData != null && mCommentData.getCommentList() != null)
				mCommentData.getCommentList().clear();
			
			// This runs before the repointing, so it clears the list currently in use (landscape
			// after a rotation).
			if(mvideo_videolist.getAdapter() != null){
				mvideo_videolist.setAdapter(null);
			}
			
			if(mPlaylistMode){
				mvideo_playlist_info_layout_port.setVisibility(View.VISIBLE);
				mvideo_playlist_info_layout_land.setVisibility(View.GONE);
			}
			
			mvideo_videoview_right.setVisibility(View.GONE);
			// The right pane is collapsed to zero width so the video spans the whole screen width.
			mvideo_videoview_right.getLayoutParams().width = 0;
			mvideo_videoview_left.getLayoutParams().width = screenWidth;
			mvideo_playlist_info_layout = mvideo_playlist_info_layout_port;
			mvideo_playlist_name 		= mvideo_playlist_name_port;   
			mvideo_playlist_chname 		= mvideo_playlist_chname_port; 
			mvideo_playlist_showbtn 	= mvideo_playlist_showbtn_port;
			mvideo_videolist 			= mvideo_videolist_port;
			mvideo_playlist 			= mvideo_playlist_port;
			// This runs after the repointing, so the portrait list is cleared as well.
			if(mvideo_videolist.getAdapter() != null){
				mvideo_videolist.setAdapter(null);
			}
			AddVideoInfo();
			
			setRelationListView(); 
			setScreenResize(mScreenReseze_full);
		}

	}

	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for this action, so any other intent is ignored.
			if (intent.getAction().equals("com.GallaRio.LOGOUT")){
				finish();
				return;
			}
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();

		// The position must be read before releasePlayer below. onResume restarts from it.
		if(mPlayer != null)
			mPlayerCurrentTime_act_state = mPlayer.getCurrentPosition();
		
		try{
			if(mPrismADLayout != null){
				mPrismADLayout.forceStop();
				// Nulled so a late onAdPrepared callback cannot start the ad after stop.
				mPrismADLayout = null;
			}
		}catch(Exception e){
			 
		}
		
			releasePlayer();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			UpdateTimerClear();		
	}


	private LogoutBroadcastReceiver mLogoutReceiver;
	private RelativeLayout			mADPLayoutBase			= null;
	private PrismADPLayout			mPrismADLayout			= null;
	private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener = new PrismADPLayout.PrismADPLayoutListener() {
		
			@Override
			public void onReqNative(JSONObject jsonObject) {
				// Every terminal ad event (no ad, error, skip, click, completion, native request)
				// hides the ad layer.
				hidePrismAD();
			};

			@Override
			public void onNativeListItem(JSONObject jsonObject, boolean isLast) {
			};
			
			 
			
 
			@Override
			public void onAdVideoLoadError() {
				// mADViewCnt is 1 once an ad has started or is prepared, and 0 after a load or
				// request failure.
				mADViewCnt = 0;
				hidePrismAD();
			}

			@Override
			public void onAdStart() {
				mADViewCnt = 1;
			}

			@Override
			public void onAdSkipped(int cnt) {
				hidePrismAD();
			}

			@Override
			public void onAdRequestFail(String reason_string) {
				mADViewCnt = 0;
				hidePrismAD();
			}
 
			@Override
			public void onAdPrepared() {
				// The ad is started only if the layout still exists, since onStop nulls it.
				mADViewCnt = 1;
				if(mPrismADLayout != null){
					mPrismADLayout.start();	
				}
				
			}

			@Override
			public void onAdNo() {
				hidePrismAD();
			}

			@Override
			public void onAdCompletion() {
				hidePrismAD();
			}

			@Override
			public void onAdClicked(int position) {
				hidePrismAD();
			}
	}; 
}
