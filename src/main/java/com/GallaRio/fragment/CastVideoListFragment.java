/*
 * Shows the Cast receiver's media queue as a scrolling list, with a title, a queue count and a
 * mini control bar for previous, play/pause, next and seeking. onCreateView inflates the views,
 * registers the two cast listeners and runs UpDateCastVideoList. That method reads
 * QueueDataProvider's items, turns each MediaQueueItem into a ChannelListItem, finds the row that
 * is playing, starts the shared progress timer and hands the list to setVideoListView, which
 * builds or refreshes the adapter. Queue callbacks from VideoCastManager repeat the rebuild, and
 * user actions send commands to the cast manager. mUpdateCastTimer is static, so every instance of
 * this fragment shares one progress timer.
 */
package com.GallaRio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.BaseActivity;
import com.GallaRio.activity.VideoDetailExoActivity_new;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.cast.QueueDataProvider;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestPlayVideoList;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.tablet.Tab_VideoDetailExoActivity_new;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.FooterMoreView;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.player.OnVideoCastControllerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class CastVideoListFragment extends Fragment {

	private ListView mListView;
	private ProgressBar mLoadingProgressbar;
	private PlayVideoListAdapter mAdapter;
	
	private RelativeLayout mTopmenu_Layout;
	private TextView mTopmenu_Title;
	private TextView mTopmenu_videocnt = null;
	private ImageView mTopmenu_BackBtn;
	
	private RelativeLayout mItem_delLayout;
	
	private TextView mItem_Delall;	
	private TextView mItem_Delmenu;
	
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mControl_Menu_Layout;
	private TextView mControl_Title;
	private ImageView mControl_Prev;
	private ImageView mControl_PlayPause;
	private ImageView mControl_Next;
	private SeekBar mControl_seekBarProgress;
	private TextView mControl_textViewPlayed;
    private TextView mControl_textViewLength;
	
	
	/**
	 * Backing data for the list rows. UpDateCastVideoList creates it only when it is null, and
	 * afterwards clears and refills the same list object that setVideoListView hands to the
	 * adapter.
	 */
	private SearchVideoData mVideoData;
	private FooterMoreView mFooterMore;	
	/**
	 * Page state for incremental loading. mVideoTotalPage is assigned only inside
	 * getPlaylistVideo, and the scroll listener loads more only while mVideoCurrentPage is at most
	 * mVideoTotalPage.
	 */
	private int mVideoCurrentPage = 1;
	private int mVideoTotalPage = 0;
	/**
	 * How close to the end of the list the first visible row must be before another page is
	 * requested.
	 */
	private int mNextPageLoadCnt = 10;

	/**
	 * Row index of the item the receiver is playing. It is set to -2 at the start of each rebuild
	 * and stays -2 when no queue item matches the current item.
	 */
	private int mCastCurrentPlayIndex=0;

	/**
	 * True while a load is running. The scroll listener checks it so that no second page request
	 * starts on top of one in progress.
	 */
	private boolean mIsMoreStart = false;
	/**
	 * True while the user drags the seek bar. The progress timer skips its seek bar and label
	 * update while it is set, so the drag is not overwritten.
	 */
	private boolean mSeekBarTouchChk=false;

	/**
	 * Values from the fragment arguments. startVideo uses them to fill the intent extras for the
	 * detail screen.
	 */
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistFolderItemCnt = null;

    private String mPlaylistpub_categ_id = null;
    private String mPlaylistpub_user_id = null;
    /**
     * Read with a default of false, so it is false when the argument is absent.
     */
    private Boolean mPlaylistIsOwnChannel = false;
	private String mPlaylistCreateName = null;
	private String mPlaylistUpdate = null;
	/**
	 * Either "playlist" or another value. getPlaylistVideo and startVideo both branch on it, and
	 * onCreate sets it to "playlist" when it is missing or cannot be read.
	 */
	private String mPlaylistListtype = null;
	/**
	 * Toggled by the edit/cancel menu item and passed on to the adapter.
	 */
	private boolean mDeleteMode = false;
	private boolean mFolderListUpdate = false;
	/**
	 * Guards onItemDeleteClick. It is set just before DeleteVideoListItem runs, and that method
	 * clears it again at its start.
	 */
	private boolean mItemDeleteChk = false;
	private VideoCastManager mCastManager;
	/**
	 * Queue items read from QueueDataProvider during the last connected rebuild.
	 * removeAllCastQueueItems takes its item ids from this list.
	 */
	private List<MediaQueueItem> mCastVideoListData;
	
	/**
	 * Scratch item filled for each queue entry that has no cached ChannelListItem.
	 */
	private ChannelListItem Casttempitem; 

	private boolean memCache = true;
	private boolean fileCache = false;
	
	/**
	 * Duration and position in milliseconds, recorded only while the receiver reports PLAYING. The
	 * timer uses them to notice that playback reached the end.
	 */
	private long mplaylist_cast_durationtime = 0, mplaylist_cast_currenttime = 0;
	
	/**
	 * Static, so one timer is shared across instances. updateCastMediaProgress cancels the old
	 * timer before it creates a new one.
	 */
	private static Timer mUpdateCastTimer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("dev_chk", "cast fragment onCreate");
		// Checks that Google Play services are available before any cast call is made.
		VideoCastManager.checkGooglePlayServices(getActivity());
		mFooterMore = new FooterMoreView(getActivity());
		// The footer stays hidden until the scroll listener shows it while a page loads.
		mFooterMore.setVisibility(View.GONE);
		// If getArguments() returns null, the NullPointerException is caught here: the list type
		// becomes "playlist" and the other fields stay null.
		try{
			mPlaylistChUserId = getArguments().getString("chuserId");
			mPlaylistFolderId = getArguments().getString("folderId");
			mPlaylistFolderName = getArguments().getString("folderName");
			mPlaylistFolderItemCnt = getArguments().getString("folderItemCnt");
			mPlaylistIsOwnChannel = getArguments().getBoolean("isOwnChannel", false);
			
			mPlaylistpub_categ_id = getArguments().getString("pub_categ_id");
			try{
				mPlaylistListtype = getArguments().getString("listtype");
				if (mPlaylistListtype == null) mPlaylistListtype = "playlist";
			}catch(Exception er){
				mPlaylistListtype = "playlist";
			}
		}catch(Exception e){
			mPlaylistListtype = "playlist";
		}
		
		try{
			mPlaylistpub_user_id = getArguments().getString("pub_user_id");
			// Both an absent argument and a failed read give the literal string "null", not a null
			// reference.
			if (mPlaylistpub_user_id == null) mPlaylistpub_user_id = "null";
		}catch(Exception e){
			mPlaylistpub_user_id = "null";
		}
		
		mVideoData = null;
		mAdapter = null;
		mVideoCurrentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 	Bundle savedInstanceState) {
		Log.i("dev_chk", "cast fragment onCreateView");
		View v = inflater.inflate(R.layout.fragment_cast_videolist, null);
		// swallow touches so they do not reach views underneath
		v.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {					
				return true;
			}
		});
		
		initLayouts(v);
		
		// The two listeners registered here are removed in onDestroyView, so they live only as
		// long as this view.
		mCastManager = VideoCastManager.getInstance();
		
		if(mCastManager != null){
				mCastManager.addTracksSelectedListener(onvideocastcontrollerlistener);
				mCastManager.addVideoCastConsumer(onvideocastconsumer);
		}
		
		// Builds the list from the current cast queue right away, without waiting for a callback.
		getCastVideoList();
		// This runs after the list build, so the delete bar is shown even when that build hid it
		// for an empty queue.
		mItem_delLayout.setVisibility(View.VISIBLE);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("dev_chk", "cast fragment onResume");
	}

	/**
	 * The two flags are set by different callbacks. The list is rebuilt on a status update only
	 * after both have been seen since the last such rebuild, whichever arrived first, and both are
	 * then cleared.
	 */
	private	boolean ChkonMediaQueueOperationResult=false;
	private	boolean ChkonApplicationStatusChanged=false;
	/**
	 * Most callbacks only log. The list is rebuilt only through the status, queue-update and
	 * preload callbacks below.
	 */
	private VideoCastConsumer onvideocastconsumer = new VideoCastConsumer() {

		@Override
		public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
			Log.i("dev_chk", "cast  onvideocastconsumer onApplicationConnected");
		}

		@Override
		public void onApplicationConnectionFailed(int errorCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onApplicationConnectionFailed");
		}

		@Override
		public void onApplicationStopFailed(int errorCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onApplicationStopFailed");
		}

		@Override
		public void onApplicationStatusChanged(String appStatus) {
			Log.i("dev_chk", "cast  onvideocastconsumer onApplicationStatusChanged");
			ChkonApplicationStatusChanged = true;
		}

		@Override
		public void onVolumeChanged(double value, boolean isMute) {
			Log.i("dev_chk", "cast  onvideocastconsumer onVolumeChanged");
		}

		@Override
		public void onApplicationDisconnected(int errorCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onApplicationDisconnected");
		}

		@Override
		public void onRemoteMediaPlayerMetadataUpdated() {
			Log.i("dev_chk", "cast  onvideocastconsumer onRemoteMediaPlayerMetadataUpdated");
		}

		@Override
		public void onRemoteMediaPlayerStatusUpdated() {
			Log.i("dev_chk", "cast  onvideocastconsumer onRemoteMediaPlayerStatusUpdated");
			// Rebuilding on every status update would run on each player tick. Waiting for a queue
			// operation result plus an application status change limits the rebuild to queue
			// edits.
			if(ChkonMediaQueueOperationResult == true && ChkonApplicationStatusChanged == true){
				UpDateCastVideoList();
				ChkonMediaQueueOperationResult = false;
				ChkonApplicationStatusChanged = false;				
			}			
		}

		@Override
		public void onNamespaceRemoved() {
			Log.i("dev_chk", "cast  onvideocastconsumer onNamespaceRemoved");
		}

		@Override
		public void onDataMessageSendFailed(int errorCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onDataMessageSendFailed");
		}

		@Override
		public void onDataMessageReceived(String message) {
			Log.i("dev_chk", "cast  onvideocastconsumer onDataMessageReceived");
		}

		@Override
		public void onTextTrackStyleChanged(TextTrackStyle style) {
			Log.i("dev_chk", "cast  onvideocastconsumer onTextTrackStyleChanged");
		}

		@Override
		public void onTextTrackEnabledChanged(boolean isEnabled) {
			Log.i("dev_chk", "cast  onvideocastconsumer onTextTrackEnabledChanged");
		}

		@Override
		public void onTextTrackLocaleChanged(Locale locale) {
			Log.i("dev_chk", "cast  onvideocastconsumer onTextTrackLocaleChanged");
		}

		@Override
		public void onMediaLoadResult(int statusCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onMediaLoadResult");
		}

		@Override
		public void onMediaQueueUpdated(List<MediaQueueItem> queueItems,MediaQueueItem item, int repeatMode, boolean shuffle) {
			Log.i("dev_chk", "cast  onvideocastconsumer onMediaQueueUpdated");
			Log.i("dev_chk", "cast 1 onvideocastconsumer item = "+item);
			// A null current item means nothing is playing. The list is rebuilt and the host's
			// mini controller is cleared. A non-null item leaves the list as it is.
			if(item == null){
				UpDateCastVideoList();
				if (getActivity() instanceof BaseActivity){   
					((BaseActivity)getActivity()).UpdateMiniControllerData(null);
				}
				return;				
			}
		}

		@Override
		public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
			Log.i("dev_chk", "cast  onvideocastconsumer onRemoteMediaPreloadStatusUpdated");
			// A preload means the receiver moved on to another queue item, so the rebuild moves
			// the highlighted row and the control bar title.
			UpDateCastVideoList();			
		}

		@Override
		public void onUpcomingPlayClicked(View view,	MediaQueueItem upcomingItem) {
			Log.i("dev_chk", "cast  onvideocastconsumer onUpcomingPlayClicked");
		}

		@Override
		public void onUpcomingStopClicked(View view,	MediaQueueItem upcomingItem) {
			Log.i("dev_chk", "cast  onvideocastconsumer onUpcomingStopClicked");
		}

		@Override
		public void onMediaQueueOperationResult(int operationId,int statusCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onMediaQueueOperationResult statuscode = "+statusCode);
			// Only records that a queue operation finished, whatever its status code. The rebuild
			// waits for onRemoteMediaPlayerStatusUpdated.
			ChkonMediaQueueOperationResult = true;
		}

		@Override
		public void onConnected() {
			Log.i("dev_chk", "cast  onvideocastconsumer onConnected");
		}

		@Override
		public void onConnectionSuspended(int cause) {
			Log.i("dev_chk", "cast  onvideocastconsumer onConnectionSuspended");
		}

		@Override
		public void onDisconnected() {
			Log.i("dev_chk", "cast  onvideocastconsumer onDisconnected");
		}

		@Override
		public void onDisconnectionReason(int reason) {
			Log.i("dev_chk", "cast  onvideocastconsumer onDisconnectionReason");
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			Log.i("dev_chk", "cast  onvideocastconsumer onConnectionFailed");
		}

		@Override
		public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
			Log.i("dev_chk", "cast  onvideocastconsumer onCastDeviceDetected");
		}

		@Override
		public void onCastAvailabilityChanged(boolean castPresent) {
			Log.i("dev_chk", "cast  onvideocastconsumer onCastAvailabilityChanged");
		}

		@Override
		public void onConnectivityRecovered() {
			Log.i("dev_chk", "cast  onvideocastconsumer onConnectivityRecovered");
		}

		@Override
		public void onUiVisibilityChanged(boolean visible) {
			Log.i("dev_chk", "cast  onvideocastconsumer onUiVisibilityChanged visible = "+visible);
		}

		@Override
		public void onReconnectionStatusChanged(int status) {
			Log.i("dev_chk", "cast  onvideocastconsumer onReconnectionStatusChanged");
		}

		@Override
		public void onDeviceSelected(CastDevice device) {
			Log.i("dev_chk", "cast  onvideocastconsumer onDeviceSelected");
		}

		@Override
		public void onFailed(int resourceId, int statusCode) {
			Log.i("dev_chk", "cast  onvideocastconsumer onFailed");
		}		
	};

	/**
	 * Registered with the cast manager for track and controller events. Each handler here only
	 * logs.
	 */
	private OnVideoCastControllerListener onvideocastcontrollerlistener = new OnVideoCastControllerListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onStopTrackingTouch");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onStartTrackingTouch");
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onProgressChanged");
		}

		@Override
		public void onPlayPauseClicked(View v) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onPlayPauseClicked");
		}

		@Override
		public void onConfigurationChanged() {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onConfigurationChanged");
		}

		@Override
		public void onSkipNextClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onSkipNextClicked");
		}

		@Override
		public void onSkipPreviousClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onSkipPreviousClicked");
		}

		@Override
		public void onTracksSelected(List<MediaTrack> tracks) {
			Log.i("dev_chk", "cast  OnVideoCastControllerListener onTracksSelected");
		}
	};
	
	/**
	 * Rebuilds the visible list from QueueDataProvider. It does nothing while the fragment is
	 * detached. When the cast manager is not connected, the list is emptied and the adapter is
	 * notified, but setVideoListView is not called.
	 */
	public void UpDateCastVideoList(){
		Log.i("dev_chk", "UpDateCastVideoList getActivity = "+getActivity());
		if(getActivity() != null){
			// The holder is created once and kept, so the adapter keeps pointing at the same list
			// across rebuilds.
			if (mVideoData == null) {
				mVideoData = new SearchVideoData();
				mVideoData.setVideoList(new ArrayList<ChannelListItem>());
			}

			// Emptying the list and notifying the adapter first means a rebuild that stops early,
			// for example while disconnected, leaves an empty list, not stale rows.
			mVideoData.getVideoList().clear();
			
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if(mCastManager == null){
				mCastManager = VideoCastManager.getInstance();
			}		
	
			if (mCastManager != null && mCastManager.isConnected()) {
				QueueDataProvider provider = QueueDataProvider.getInstance();				
											
				mCastVideoListData = provider.getItems();	
				MediaQueueItem castcurrentitem = provider.getCurrentItem();				
				// Each rebuild of a non-empty queue restarts the progress timer and shows the
				// control bar along with the queue count.
				if (mCastVideoListData != null && mCastVideoListData.size() > 0) {					
					updateCastMediaProgress();					
					mControl_Menu_Layout.setVisibility(View.VISIBLE);	
					mTopmenu_videocnt.setVisibility(View.VISIBLE);					
					mTopmenu_Layout.invalidate();
					
					if (mTopmenu_videocnt != null) {
						String str =String.format(
								getActivity().getResources().getString(
										R.string.cast_queue_video), mCastVideoListData.size());
						mTopmenu_videocnt.setText(str);						
					}					
					
					LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
					
					// -2 marks "no row matched". It stays -2 when there is no current item or none
					// of the prgids match.
					mCastCurrentPlayIndex=-2;
					for(int a=0;a<mCastVideoListData.size();a++){
						try{
							 MediaQueueItem castitem = mCastVideoListData.get(a);
							 // MediaMetadata.getString returns null for a missing key. Any of the
							 // toString calls below then throws, and the catch at the end of the
							 // loop leaves that queue item out of the list.
							 String prgid = castitem.getMedia().getMetadata().getString("prgid");
							 String chuserid = castitem.getMedia().getMetadata().getString("chuserid");														
							 String vodThumb = "";
							 String vodSmartUrl = "";
							 String title = castitem.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE);
							 String view_counter = castitem.getMedia().getMetadata().getString("view_counter").toString();
							 String runtime = castitem.getMedia().getMetadata().getString("runtime").toString();
							 String passing_time = castitem.getMedia().getMetadata().getString("passing_time").toString();
							 String nickname = castitem.getMedia().getMetadata().getString("nickname").toString();	
							 if(castcurrentitem != null){
							 // The current item is matched on the prgid in its custom data against
							 // the prgid in each item's metadata. Because the loop does not stop,
							 // the last matching row wins when prgids repeat.
							 if(castcurrentitem.getMedia().getCustomData().get("prgid").toString().equals(prgid))
							 {								 
							 	 mCastCurrentPlayIndex = a;
							 	 if(mControl_Title != null &&
							 		mControl_seekBarProgress != null &&
							 		mControl_textViewLength != null)
							 	 {
							 		mControl_Title.setText(title);
								 	Log.i("dev_chk", "runtime = "+runtime);								 	
								 	Log.i("dev_chk", "runtime = "+GetTimeSecond(runtime));
								 	Log.i("dev_chk", "runtime = "+GetTimeFormat2(GetTimeSecond(runtime)*1000));								 	
								 	// The seek bar works in whole seconds. For runtime "1:02:03",
								 	// GetTimeSecond gives 3723, which becomes the maximum, and the
								 	// length label reads GetTimeFormat2(3723000) = "62:03".
								 	mControl_seekBarProgress.setMax(GetTimeSecond(runtime));
							 		mControl_textViewLength.setText(GetTimeFormat2(GetTimeSecond(runtime)*1000));
	
							 	 }
							 }
							}

							 // A ChannelListItem cached in the application-wide map for this prgid
							 // is reused. Otherwise a minimal item is built from the cast
							 // metadata, with an empty thumbnail and URL, status "00" and zero
							 // votes.
							 if(PandoraPlusApplication.APPCASTVIDEOLIST.containsKey(prgid) == true){
                                 mVideoData.getVideoList().add(PandoraPlusApplication.APPCASTVIDEOLIST.get(prgid));
							 }else{
								 Casttempitem = new ChannelListItem();								 
								 Casttempitem.setChuserId(chuserid);
								 Casttempitem.setPrgId(prgid);
								 Casttempitem.setVodThumb(vodThumb);
								 // Because this VodUrl is empty, tapping a row built here takes
								 // onVideoClick's empty-URL branch and shows the removed-video
								 // message.
								 Casttempitem.setVodUrl(vodSmartUrl);	
								 Casttempitem.setVodUrlmp4(vodSmartUrl);
								 Casttempitem.setTitle(title);								 
								 Casttempitem.setViewCount(view_counter);
								 Casttempitem.setRuntime(runtime);
								 Casttempitem.setPassingTime(passing_time);								 
								 Casttempitem.setNickName(nickname);															
								 Casttempitem.setStatus("00");
								 Casttempitem.setVoteCnt(0);
								 mVideoData.getVideoList().add(Casttempitem);								
							 }
						}catch(Exception e){
						}
					}
				} else {
					// An empty queue hides the control bar and the count. setVideoListView then
					// shows the empty layout.
					mControl_Menu_Layout.setVisibility(View.GONE);
					mTopmenu_videocnt.setVisibility(View.GONE);					
				}
				// Called only when connected. When disconnected, the views keep whatever the
				// previous build left, apart from the cleared list.
				setVideoListView();
			}
		}
	}


	
	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progressValue,
				boolean fromUser) {
			// Progress is in seconds. Both a user drag and the timer's setProgress update the
			// played-time label through this method.
			mControl_textViewPlayed.setText(GetTimeFormat2(progressValue*1000));
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the timer from moving the thumb while the user holds it.
			mSeekBarTouchChk=true;
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only while connected. Either way, the touch flag is cleared afterwards so the
			// timer resumes updating.
			if (mCastManager.isConnected()) {
				try{
					// Progress is in seconds and seekAndPlay takes milliseconds.
					mCastManager.seekAndPlay(seekBar.getProgress()*1000);
				}
				catch(Exception error)
				{
					LogUtil.e("cast seekbar error");
				}
		   } 			
			mSeekBarTouchChk=false;
		}		
	};	
	
	
	/**
	 * Each tick runs on the UI thread. While a cast session is connected it records the duration
	 * and position if the receiver is playing, and stops the timer once playback has ended. It
	 * then moves the seek bar and the played label, unless the user is dragging.
	 */
	private void updateCastMediaProgress(){			
		Log.i("dev_chk", "updateCastMediaProgress getactivity = "+getActivity());
        try{
		if(getActivity() != null){			
			// Canceling the previous timer first keeps only one updater ticking, even though every
			// rebuild calls this method.
			if (mUpdateCastTimer != null) {
				mUpdateCastTimer.cancel();
			}
			mUpdateCastTimer = new Timer("cast progress_Updater");
			// Starts immediately and repeats every 1000 ms. A tick after the fragment detaches
			// returns before it touches any view.
			mUpdateCastTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					final Activity activity = getActivity();
					if (activity == null) return;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								if (mCastManager != null && mCastManager.isConnected()) {
									// End detection uses the last values recorded while PLAYING.
									// For example, with a duration of 300000 ms and a last
									// position of 299000 ms, the receiver going IDLE leaves 1000
									// ms remaining, which is under 2000, so the timer is canceled.
									// Positions of 2000 ms or less never count as an end.
									if(mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE && mplaylist_cast_currenttime > 2000 && (mplaylist_cast_durationtime-mplaylist_cast_currenttime < 2000))
									{
										Log.i("dev_chk", "video start chk");
										if (mUpdateCastTimer != null) {
                                            mUpdateCastTimer.cancel();
                                        }
								    }
									if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING){									    
									    mplaylist_cast_durationtime = mCastManager.getMediaDuration();
									    mplaylist_cast_currenttime = mCastManager.getCurrentMediaPosition();
									}									
								}
								if(mSeekBarTouchChk==false)
								{
									// Adds 200 ms before dividing into whole seconds. A position
									// of 4850 ms gives 5050 / 1000 = 5, so the thumb rounds up
									// near second boundaries.
									mControl_seekBarProgress.setProgress((int)((mCastManager.getCurrentMediaPosition()+200)/1000));
									mControl_textViewPlayed.setText(GetTimeFormat2(mCastManager.getCurrentMediaPosition()+200));									
								}
							}catch(Exception error)
							{
								
							}
						}
					});
				}
			}, 0, 1000);
		}
        }catch(Exception e)
        {
        	
        }
	}	

	@Override
	public void onStop() {
		super.onStop();
		if (mUpdateCastTimer != null) {
			mUpdateCastTimer.cancel();
		}
		Log.i("dev_chk", "cast fragment onStop");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("dev_chk", "cast fragment onPause");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("dev_chk", "cast fragment onDestroy");
		mListView = null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("dev_chk", "cast fragment onLowMemory");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("dev_chk", "cast fragment onDestroyView");
		if(mCastManager != null){
			mCastManager.removeTracksSelectedListener(onvideocastcontrollerlistener);
			mCastManager.removeVideoCastConsumer(onvideocastconsumer);
		}
	}
	

	/**
	 * Binds every view and attaches the shared click and seek listeners. The delete bar, the
	 * delete-all button and the empty layout start hidden until the first list build decides what
	 * to show.
	 */
	private void initLayouts(View v) {
		mListView = (ListView) v.findViewById(R.id.cast_videolist_listview);
		mLoadingProgressbar = (ProgressBar) v.findViewById(R.id.cast_videolist_Progress);

		mTopmenu_Layout = (RelativeLayout) v.findViewById(R.id.cast_videolist_topmenu_layout);
		mTopmenu_BackBtn = (ImageView) v.findViewById(R.id.cast_videolist_topmenu_backbtn);				
		mTopmenu_Title = (TextView) v.findViewById(R.id.cast_videolist_topmenu_title);
		mItem_delLayout = (RelativeLayout) v.findViewById(R.id.cast_videolist_item_del_layout);
		mItem_delLayout.setVisibility(View.GONE);
		mItem_Delall = (TextView) v.findViewById(R.id.cast_videolist_item_delall);
		mItem_Delall.setVisibility(View.GONE);
		
		mItem_Delmenu = (TextView) v.findViewById(R.id.cast_videolist_item_del_menu);
		
		mListView = (ListView) v.findViewById(R.id.cast_videolist_listview);
		
		mEmptyLayout = (RelativeLayout) v.findViewById(R.id.cast_videolist_empty_layout);
		mEmptyLayout.setVisibility(View.GONE);	
		
		
		mControl_Menu_Layout = (RelativeLayout) v.findViewById(R.id.cast_videolist_control_layout);
		mControl_Title = (TextView) v.findViewById(R.id.cast_videolist_control_title);
		mControl_Prev = (ImageView) v.findViewById(R.id.cast_videolist_control_prev);
		mControl_PlayPause = (ImageView) v.findViewById(R.id.cast_videolist_control_playpause);
		mControl_Next = (ImageView) v.findViewById(R.id.cast_videolist_control_next);
		mControl_seekBarProgress = (SeekBar) v.findViewById(R.id.cast_videolist_seekBarProgress);
		mControl_textViewPlayed = (TextView) v.findViewById(R.id.cast_videolist_textViewPlayed);
		mControl_textViewLength = (TextView) v.findViewById(R.id.cast_videolist_textViewLength);
		mControl_seekBarProgress.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		
		mTopmenu_videocnt = (TextView) v.findViewById(R.id.cast_videolist_topmenu_videocnt);
		// Placeholder count text. UpDateCastVideoList overwrites it with the formatted queue size
		// when the queue has items.
		mTopmenu_videocnt.setText("동영상 0개");
						
		mTopmenu_BackBtn.setOnClickListener(mClickListener);		
		mItem_Delall.setOnClickListener(mClickListener);		
		mItem_Delmenu.setOnClickListener(mClickListener);
		mControl_Prev.setOnClickListener(mClickListener);
		mControl_PlayPause.setOnClickListener(mClickListener);
		mControl_Next.setOnClickListener(mClickListener);		
	}
			
	/**
	 * Identifies the tapped view by reference and sends each control to its own action.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Asks the host BaseActivity to hide this fragment, then calls onStop directly, which
			// cancels the progress timer.
			if (v == mTopmenu_BackBtn) {
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity)getActivity()).HideCastListFragment();
				}			

				onStop();
				
			}else if(v == mItem_Delall){		
				mFolderListUpdate = true;
				ShowDelAllChkDialog();
			}else if(v == mItem_Delmenu){				
				// Entering delete mode shows delete-all, turns the menu label into cancel and
				// hides the back button, title and count. Leaving it undoes each of these. The
				// adapter is invalidated so every row is redrawn in the new mode.
				if(mDeleteMode == false){
					mDeleteMode = true;
					mItem_Delall.setVisibility(View.VISIBLE);				
					mItem_Delmenu.setText(getResources().getString(R.string.common_cancel));				
					if (mAdapter != null) {
						mAdapter.setDeleteMode(true);
						mAdapter.notifyDataSetInvalidated();
					}
					mTopmenu_BackBtn.setVisibility(View.GONE);
					mTopmenu_Title.setVisibility(View.GONE);
					
					mTopmenu_videocnt.setVisibility(View.GONE);
				}else{
					mDeleteMode = false;
					mItem_Delall.setVisibility(View.GONE);				
					mItem_Delmenu.setText(R.string.setting_videobox_edit);
					if (mAdapter != null) {
						mAdapter.setDeleteMode(false);
						mAdapter.notifyDataSetInvalidated();
					}
					mTopmenu_BackBtn.setVisibility(View.VISIBLE);
					mTopmenu_Title.setVisibility(View.VISIBLE);
					mTopmenu_videocnt.setVisibility(View.VISIBLE);
				}
			}else if(v == mControl_PlayPause){
				try{
					// Acts only in the PLAYING or PAUSED states. Taps while idle or buffering do
					// nothing. The icon then shows the action the next tap will take.
					if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
						mCastManager.pause();
						mControl_PlayPause.setImageResource(R.drawable.control_btn_play_nor);
						
					} else if(mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED) {
						mCastManager.play();
						mControl_PlayPause.setImageResource(R.drawable.control_btn_pause_nor);
					}
				}catch(Exception e){
					
				}
			}else if(v == mControl_Prev){
				try {
					// Steps back one position in the receiver's queue. From position 0 the target
					// is -1, so only the icon is dimmed. Otherwise QueueDataProvider is asked to
					// play the item at the new position.
					int currentpos = mCastManager.getMediaQueue().getCurrentItemPosition();
					int nextpos = currentpos - 1;					
					if(nextpos >= 0){
						mControl_Prev.setImageResource(R.drawable.control_btn_prev_nor);
						QueueDataProvider provider = QueueDataProvider.getInstance();
						MediaQueueItem citem = mCastManager.getMediaQueue().getQueueItems().get(nextpos);
						if(provider != null){
							if(citem != null){
								provider.onUpcomingPlayClicked(null, citem);
							}								
						}
						mCastCurrentPlayIndex = nextpos;
					}else{					
						mControl_Prev.setImageResource(R.drawable.control_btn_prev_dim);
					}

				} catch (Exception e) {
					Log.e("dev_error", "msg = "+e.getMessage());
				}				
			}else if(v == mControl_Next){
				try {
					int currentpos = mCastManager.getMediaQueue().getCurrentItemPosition();
					int nextpos = currentpos + 1;					
					// For a queue of 5 at position 4, the target 5 is not below the count of 5, so
					// the icon is dimmed and nothing is played.
					if(nextpos < mCastManager.getMediaQueue().getCount()){
						mControl_Next.setImageResource(R.drawable.control_btn_next_nor);
						QueueDataProvider provider = QueueDataProvider.getInstance();
						MediaQueueItem citem = mCastManager.getMediaQueue().getQueueItems().get(nextpos);
						if(provider != null){
							if(citem != null){
								provider.onUpcomingPlayClicked(null, citem);
							}								
						}
						mCastCurrentPlayIndex = nextpos;
					}else{
						mControl_Next.setImageResource(R.drawable.control_btn_next_dim);
					}

				} catch (Exception e) {
					Log.e("dev_error", "msg = "+e.getMessage());
				}			
			}
		}
	};


	/**
	 * Fetches one video's details on a worker thread. onPostExecute reads the item from the field
	 * set in doInBackground.
	 */
	private void getVodInfo(final String prgid,final String chuserid,final String userid){
		AsyncTask<String, String, String> task = new AsyncTask<String ,String ,String>(){
		    ChannelListItem item;
			@Override
			protected String doInBackground(String... params) {
				try {
					item = new RequestVideoInfo_new(getActivity()).getData(prgid, chuserid, userid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(item != null){
					
				}
			}
		};
		task.execute("");
	}
	
	private void asdfasdf(ChannelListItem item){
		
	}
	
	private void getPlaylistVideo(){		
		// Set before the task starts and cleared in onPostExecute, so the scroll listener cannot
		// start an overlapping load.
		mIsMoreStart = true;
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The playlist branch loads the first page when no data exists yet. Later pages
				// use the folder arguments and mVideoCurrentPage and are appended to the existing
				// list.
				if(mPlaylistListtype.equals("playlist")){
					try {
						if (mVideoData == null) {							
							mVideoData = new RequestPlayVideoList(getActivity())
									.PlayList("sample_user", "10784232", 1);							
							if (mVideoData != null) {
								mVideoTotalPage =  mVideoData.getTotalPage();
							}
						} else { 
							if (mVideoCurrentPage <= mVideoTotalPage ) {
								SearchVideoData data = new RequestPlayVideoList(getActivity()).PlayList(mPlaylistChUserId, mPlaylistFolderId, mVideoCurrentPage);
								if(data != null)
								{
									if(data.getVideoList()!= null )
									{
										if(mVideoData!= null)
										{
											if(mVideoData.getVideoList() != null) mVideoData.getVideoList().addAll(data.getVideoList());
										}
									}
								}
							}
						}
					} catch ( JSONException e) {
						e.printStackTrace();
					}

				}else{
					try {
						String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
						if (mVideoData == null) {							
							// The channel-view request counts pages from zero. The first load asks
							// for page 0, and the total is stored as the server total plus one so
							// it matches the one-based mVideoCurrentPage.
							ChannelViewData data = new RequestChannelView(getActivity()).getChannelView(mPlaylistpub_user_id, userId, 0, mPlaylistpub_categ_id);
							if(data != null){
								mVideoTotalPage = data.getTotalPage()+1;
							}	
							mVideoData = new SearchVideoData();
							ArrayList<ChannelListItem> videoList= new ArrayList<ChannelListItem>();
							videoList.addAll(data.getVideoList());
							mVideoData.setVideoList(videoList);
							
						} else { 
							 
							if (mVideoCurrentPage <= mVideoTotalPage ) {
								// Asks for the page before mVideoCurrentPage. Page 2 here requests
								// server page 1.
								ChannelViewData data = new RequestChannelView(getActivity()).getChannelView(mPlaylistpub_user_id, userId, mVideoCurrentPage-1, mPlaylistpub_categ_id);
								if(data != null)
								{
									if(data.getVideoList()!= null )
									{
										if(mVideoData!= null)
										{
											if(mVideoData.getVideoList() != null) mVideoData.getVideoList().addAll(data.getVideoList());
										}
									}
								}
							}
						}
					} catch ( JSONException e) {
						e.printStackTrace();
					}
				}				

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);	
				mIsMoreStart = false;				
				// Runs on the UI thread after the worker finishes, so the adapter is refreshed
				// with whatever was appended.
				setVideoListView();				
			}
		};
		task.execute("");
	}

	private void getCastVideoList(){
		Log.i("dev_chk", "getCastVideoList ");
		// mIsMoreStart is true for the whole synchronous rebuild, so a scroll callback during the
		// adapter setup does not start a page load.
		mIsMoreStart = true;
		UpDateCastVideoList();
		mIsMoreStart = false;		
	}
	
	
	
	/**
	 * Clears the delete guard, passes the row position to queueRemoveItem and rebuilds at once.
	 * Later queue callbacks may rebuild again once the receiver reports the change.
	 */
	private void DeleteVideoListItem(final int pos){
		mItemDeleteChk = false;
		try {
			mCastManager.queueRemoveItem(pos, null);
			UpDateCastVideoList();
		} catch (Exception e) {						
			Log.e("dev_error", "msg = "+e.getMessage());
		}		
	}
	
	/**
	 * Does nothing until an adapter exists. An empty list swaps the delete bar for the empty
	 * layout, and on tablets also brings back the back button and title that delete mode hid.
	 */
	private void UpdateVideoListAdapter(){
		if (mAdapter != null) {	
			if(mVideoData.getVideoList() != null){
				if(mVideoData.getVideoList().size() == 0){
					mItem_delLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);	
						if (PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")){
							mTopmenu_BackBtn.setVisibility(View.VISIBLE);
							mTopmenu_Title.setVisibility(View.VISIBLE);
						}
				}else{
					mItem_delLayout.setVisibility(View.VISIBLE);
					mEmptyLayout.setVisibility(View.GONE);					
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Only "ok" removes the queue. Cancel just closes the dialog.
	 */
	private void ShowDelAllChkDialog() {
		DefaultDialog dialog = new DefaultDialog(getActivity());
		dialog.setMsg(getResources().getString(R.string.setting_videobox_delall_msg));
		dialog.setListener(new DefaultDialog.DefaultSelCallback() {
			
			@Override
			public void ok() {
				DeleteAllVideoListItem();
			}
			
			@Override
			public void cancel() {

			}
		});
		dialog.show();
	}

	
	
	/**
	 * Uses the snapshot from the last connected rebuild, not a fresh read of the queue. Items with
	 * ids 7, 8 and 9 produce the array [7, 8, 9]. It returns false when the snapshot is null or
	 * empty, or when the removal throws.
	 */
	private boolean removeAllCastQueueItems() {
		try {
			List<MediaQueueItem> items = mCastVideoListData;
			if (items == null || items.isEmpty()) return false;
			int[] ids = new int[items.size()];
			for (int i = 0; i < ids.length; i++) ids[i] = items.get(i).getItemId();
			mCastManager.queueRemoveItems(ids, null);
			return true;
		} catch (Exception e) {
			Log.e("dev_error", "msg = "+e.getMessage());
			return false;
		}
	}

	private void DeleteAllVideoListItem() {
		// The removal runs on a worker thread. The local list, the empty-state views and the count
		// label change only on success, on the UI thread.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
	        boolean result;
			@Override
			protected String doInBackground(String... params) {
				result = removeAllCastQueueItems();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);				
				// this.result is the boolean set in doInBackground, not the String parameter. It
				// stays false when the queue was empty or its removal threw.
				if(this.result)
				{				
					showToastMsgUpdate(getString(R.string.setting_videobox_del_ok_msg));
					mVideoData.getVideoList().clear();
					UpdateVideoListAdapter();
					// The list was just cleared, so the label is always built around a count of 0.
					String videocnt = getResources().getString(R.string.playlist_foldertitle)+
					mVideoData.getVideoList().size()+getString(R.string.playlist_folderitemcnt);
					mTopmenu_videocnt.setText(videocnt);
					mTopmenu_videocnt.invalidate();
				}
				else
					showToastMsgUpdate(getString(R.string.setting_videobox_del_error_msg));				
			}
		};
		task.execute("");
	}

	
	/**
	 * Builds the adapter on the first call with data and refreshes it on later calls. The scroll
	 * listener and the row click listener are set again on every call, each replacing the previous
	 * one. With no rows, the list is hidden and the empty layout is shown.
	 */
	private void setVideoListView() {
		if ((this == null))	return;
		if (mListView == null) return;
		
		if (mVideoData != null && mVideoData.getVideoList() != null && mVideoData.getVideoList().size() > 0) {			
			mEmptyLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mItem_delLayout.setVisibility(View.VISIBLE);
			if (mAdapter == null) {
				// Both branches build the same adapter with the same row layout.
				if (PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")){
					mAdapter = new PlayVideoListAdapter(getActivity(), R.layout.videoview_listtype_row, mVideoData.getVideoList());
				}else{
					mAdapter = new PlayVideoListAdapter(getActivity(), R.layout.videoview_listtype_row, mVideoData.getVideoList());
				}
				
				mAdapter.setDeleteMode(false);
				mAdapter.setVideoViewMode(true);
				// A new adapter and later refreshes both pass mCastCurrentPlayIndex, which may
				// be -2.
				mAdapter.setCurrentPlayIndex(mCastCurrentPlayIndex);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.setCurrentPlayIndex(mCastCurrentPlayIndex);
				mAdapter.notifyDataSetChanged();
			}
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// With 25 rows and mNextPageLoadCnt 10, a load is requested once the first
					// visible row passes 15, the page is still within the total and no load is
					// running.
					if (mVideoData != null && mVideoData.getVideoList() != null
							&& mVideoData.getVideoList().size() > 0
							&& (mVideoData.getVideoList().size() - mNextPageLoadCnt) < firstVisibleItem
							&& mVideoCurrentPage <= mVideoTotalPage && !mIsMoreStart) {

						// The page is incremented before the check. If that passes the total, the
						// footer is hidden and no request is made.
						mVideoCurrentPage++;
						
						if(mVideoCurrentPage > mVideoTotalPage){
							mFooterMore.setVisibility(View.GONE);
						}else{
						// 추가로 데이터 불러오기 호출
							LogUtil.d("mChannelListPage = "	+ mVideoCurrentPage);
							mFooterMore.setVisibility(View.VISIBLE);
							getPlaylistVideo();
						}
					}
					
				}
			});
			mAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {
				@Override
				public void onVideoClick(int pos) {	
					
					if (mVideoData != null
							&& mVideoData.getVideoList() != null
							&& mVideoData.getVideoList().size() > 0) {
							// Rows with status "30002" or an empty VodUrl only show a message. Any
							// other row asks QueueDataProvider to play the receiver's queue item
							// at the same position as the tapped row.
							if(mVideoData.getVideoList().get(pos).getStatus().equals("30002")){
								showToastMsgUpdate(getString(R.string.channel_view_encoding));
							}else if(mVideoData.getVideoList().get(pos).getVodUrl().equals("")){
								showToastMsgUpdate(getString(R.string.channel_view_delete));
							} else {							
                                try {									
    								QueueDataProvider provider = QueueDataProvider.getInstance();
    								MediaQueueItem citem = mCastManager.getMediaQueue().getQueueItems().get(pos);
    								if(provider != null){
    									if(citem != null){
    										provider.onUpcomingPlayClicked(null, citem);
    									}								
    								}
    								mCastCurrentPlayIndex = pos;									
								}
                                catch(Exception e){									
								} 
							}
					}					
				}

				@Override
				public void onPlaylistAddClick(int pos) {
					
				}

				@Override
				public void onItemDeleteClick(int pos) {
					// The second of two rapid taps shows a message, not a second removal.
					if(mItemDeleteChk == false){
						mItemDeleteChk = true;
						DeleteVideoListItem(pos);
					}else{
						showToastMsgUpdate(getString(R.string.playlist_video_delete));						
					}
				}

				@Override
				public void onLikeClick(int pos, boolean like) {
					
				}

				@Override
				public void onMenuClick(int pos) {
					
				}
			});
		} else {		
					mItem_delLayout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
		}
	}



	/**
	 * Checks the age flag first, where any value other than "0" blocks playback, then a missing
	 * URL, then encoding status. Otherwise it opens the tablet or phone detail screen.
	 * Integer.valueOf throws NumberFormatException when mPlaylistFolderItemCnt is null or not
	 * numeric.
	 */
	protected void startVideo(int pos,int lastpostion) {
		Intent intent;
		if(!mVideoData.getVideoList().get(pos).getAdultChkAge().equals("0"))
		{
			 showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
		}else
		{
			if(mVideoData.getVideoList().get(pos).getVodUrl().equals("")){
				showToastMsgUpdate(getString(R.string.channel_view_delete));
			}else if(mVideoData.getVideoList().get(pos).getStatus().equals("30002")){
				showToastMsgUpdate(getString(R.string.channel_view_encoding));
			} else {
				
				if (PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet"))
				{
					intent = new Intent(getActivity(),Tab_VideoDetailExoActivity_new.class);
				}
				else{
					intent = new Intent(getActivity(), VideoDetailExoActivity_new.class);
				}
					intent.putExtra("ItemData", (Serializable) mVideoData.getVideoList().get(pos));
					intent.putExtra("current", lastpostion);
					intent.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.cf002);
					intent.putExtra("playItemIndex", pos);
					// Playlists pass the folder and channel user ids. Any other list type passes
					// the category and publisher user ids under the same keys.
					if(mPlaylistListtype.equals("playlist")){
						intent.putExtra("folderId",mPlaylistFolderId);						
						intent.putExtra("chuserId", mPlaylistChUserId);
						intent.putExtra("foldertype", "playlist");
					}else{
						intent.putExtra("folderId",mPlaylistpub_categ_id);						
						intent.putExtra("chuserId", mPlaylistpub_user_id);
						intent.putExtra("foldertype", "category");
					}					
					intent.putExtra("folderName", mPlaylistFolderName);
					intent.putExtra("folderItemCnt", Integer.valueOf(mPlaylistFolderItemCnt));
					intent.putExtra("isOwnChannel", mPlaylistIsOwnChannel);					
					startActivity(intent);
			}	
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
	}

	private Toast m_ToastMessage = null;
	/**
	 * An empty message cancels the visible toast and returns. Any other message reuses a single
	 * Toast through setText, so quick repeats replace each other and do not queue up.
	 */
	public void showToastMsgUpdate (String msg){
				
		if(msg.compareTo("") == 0){
			try {
				if(m_ToastMessage != null)
					m_ToastMessage.cancel();				
				return;
			}catch (Exception e){}
		}
		
		if(m_ToastMessage != null){
			try{
				m_ToastMessage.setText(msg);				
				m_ToastMessage.show();
			}catch (Exception e){}
		}else{
			m_ToastMessage = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
				m_ToastMessage.show();
		}
	}

	

	/**
	 * Converts milliseconds to minutes and seconds without wrapping into hours. 65000 gives
	 * "01:05", 725000 gives "12:05" and 3723000 gives "62:03". Under ten minutes the minutes are
	 * zero-padded to two digits.
	 */
	public String GetTimeFormat2(long runtime){
		String reutrnvalue = "00:00";		
		long duration = Long.parseLong(String.valueOf(runtime));
		duration = duration / 1000;

		
		long minutes = duration / 60;
	    long seconds = duration - (60 * minutes);
	    try{
	    	if(minutes > 9){
	    		reutrnvalue = String.format("%d:%02d",minutes,seconds);	    		
	    	}else{
	    		reutrnvalue = String.format("%02d:%02d",minutes,seconds);	    		
	    	}
	    }catch(Exception error)
	    {
	    	
	    }
	    return reutrnvalue;
	}
	
	/**
	 * Converts "h:mm:ss" or "mm:ss" to seconds: "1:02:03" gives 3723 and "4:05" gives 245. Any
	 * other token count, such as "45", gives 0, and so does a non-numeric part or a null input,
	 * because the exception leaves the result at 0.
	 */
	public int GetTimeSecond(String RunTime){
		int reutrnvalue = 0;	
		try{
			ArrayList<String> timelist = getToken(RunTime,":");
			int hour = 0;
			int min = 0;
			int second = 0;
			if(timelist.size() == 3){
				hour = Integer.valueOf(timelist.get(0));
				hour = hour * (60 * 60);

				min = Integer.valueOf(timelist.get(1));
				min = min * 60;

				second = Integer.valueOf(timelist.get(2));
			}else if(timelist.size() == 2){
				min = Integer.valueOf(timelist.get(0));
				min = min * 60;
				second = Integer.valueOf(timelist.get(1));
			}
			reutrnvalue = hour + min + second;	
		}catch(Exception e){
			
		}
		
		return reutrnvalue;
	}
	
	/**
	 * StringTokenizer skips empty tokens, so "1::3" yields ["1", "3"], which GetTimeSecond then
	 * reads as 1 minute 3 seconds, 63.
	 */
	public ArrayList<String> getToken(String data,String tokenring){
		StringTokenizer token = new StringTokenizer(data,tokenring);
		ArrayList<String> list = new ArrayList<String>();
		
		while(token.hasMoreTokens()){
			list.add(token.nextToken());
		}
		
		return list;
	}	
}
