/*
 * Base activity for the app's screens that routes push-notification intents to the right screen
 * and sends page-view and usage-time logs in background tasks. It checks a video item before
 * opening the phone or tablet player. It also adds videos to playlist folders and shows or hides
 * the cast queue list with the mini controller. mstartTime is set in onResume and read and cleared
 * in onStop, and one toast is reused across messages. The cast list fragment is created on its
 * first show, and HideCastListFragment needs that fragment to exist already.
 */
package com.GallaRio.activity;

import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_CHANNEL;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_COMMENT;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_NOTICE;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_RECOMMEND;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_STORY;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_UPLOAD;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKTYPE_WEB;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE;
import static com.GallaRio.PandoraPlusApplication.PUSH_LINKVALUE_PRGID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.PandoraPlusApplication.LOG_CALLVIEW_TYPE;
import com.GallaRio.PandoraPlusApplication.LOG_INFLOW_TYPE;
import com.GallaRio.R;
import com.GallaRio.cast.QueueDataProvider;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.fragment.CastVideoListFragment;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLog_PageView;
import com.GallaRio.network.RequestLog_UseTime;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestVideoInfo;
import com.GallaRio.tablet.Tab_ChannelViewActivity;
import com.GallaRio.tablet.Tab_VideoDetailExoActivity_new;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.PlayFolderListDialog;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Static, so the list is shared by every instance of every subclass; CloseActivity walks it to
	 * finish player or playlist screens.
	 */
	protected static ArrayList<Activity> ActList = new ArrayList<Activity>();  
	
	/**
	 * Created on the first non-guest PlayListAdd_folder_chk call with a non-null item and reused
	 * afterwards; its click listener is replaced on each call.
	 */
	private PlayFolderListDialog mPlayFolderListDialog;

	/**
	 * Page type sent with the page-view log; each SendPV_Log call overwrites it before sending.
	 */
	private String mPageType = "main";
	/**
	 * Wall-clock milliseconds of the last onResume; 0 means no visit is being timed, and onStop
	 * skips the usage log in that case.
	 */
	private long mstartTime = 0L;
	/**
	 * One toast kept for showToastMsgUpdate so a new message replaces the text of the one on
	 * screen instead of queueing another toast.
	 */
	private Toast m_ToastMessage = null;
	
	/**
	 * Set by subclasses that host cast controls; the cast methods below check it for null before
	 * touching the cast list layout.
	 */
	protected MiniController mCastMiniController = null;
	protected RelativeLayout mCastVideoListLayout = null;
	protected Fragment mCastVideoListFragement = null;
	
	private List<MediaTrack> mCasttracks = new ArrayList<MediaTrack>();
	/**
	 * Hidden while the cast list is shown and made visible again when it is hidden.
	 */
	protected View mHeaderView;
	
	/**
	 * Used to check the cast connection and to read the device name for the mini controller title.
	 */
	protected VideoCastManager mCastManager;
	
	/**
	 * Link type of the last push intent handled; it is null when the intent has no such extra, and
	 * then launchPushMessage does nothing.
	 */
	protected String mType;
	
	/**
	 * Reads the push link type from the intent and compares it with each known type in turn; at
	 * most one branch runs, and an unmatched type does nothing.
	 */
	protected void launchPushMessage(Intent getIntent) {
        try {
            mType = getIntent.getStringExtra(PUSH_LINKVALUE_LINKTYPE);

            Intent i = null;
            if (null != mType) {
                // The comment type does not open a screen here; it only starts a background fetch
                // of the video's info using the program and channel user ids.
                if (mType.equals(PUSH_LINKTYPE_COMMENT)) {
                    String userId = getIntent.getStringExtra(PUSH_LINKVALUE_CHUSERID);
                    String prgId = getIntent.getStringExtra(PUSH_LINKVALUE_PRGID);
                    getVodInfoForComment(userId, prgId);
                } else if (mType.equals(PUSH_LINKTYPE_CHANNEL)) {
                    String userId = getIntent.getStringExtra(PUSH_LINKVALUE_CHUSERID);
                    // A screen type of "Tablet" picks the tablet channel screen; any other value
                    // picks the phone one.
                    if (PandoraPlusApplication.getScreenType(BaseActivity.this).equals("Tablet")) {
                        i = new Intent(BaseActivity.this, Tab_ChannelViewActivity.class);
                    } else {
                        i = new Intent(BaseActivity.this, ChannelViewActivity.class);
                    }
                    i.putExtra("chUserId", userId);
                    i.putExtra("inflow_type", LOG_INFLOW_TYPE.pu002);
                    // The channel type passes position 0 and the story type passes 1, so the same
                    // channel screen receives a different starting position.
                    i.putExtra("position", 0);
                    startActivity(i);
                } else if (mType.equals(PUSH_LINKTYPE_STORY)) {
                    String userId = getIntent.getStringExtra(PUSH_LINKVALUE_CHUSERID);
                    // The story type always opens the phone channel screen, whatever the screen
                    // type.
                    i = new Intent(BaseActivity.this, ChannelViewActivity.class);
                    i.putExtra("chUserId", userId);
                    i.putExtra("inflow_type", LOG_INFLOW_TYPE.pu002);
                    i.putExtra("position", 1);
                    startActivity(i);
                } else if (mType.equals(PUSH_LINKTYPE_UPLOAD)) {
                    // Upload and recommend pushes only log the two ids and open nothing.
                    String userId = getIntent.getStringExtra(PUSH_LINKVALUE_CHUSERID);
                    String prgId = getIntent.getStringExtra(PUSH_LINKVALUE_PRGID);
                    LogUtil.d("userId = " + userId + "prgId = " + prgId);
                } else if (mType.equals(PUSH_LINKTYPE_NOTICE)) {
                    // The notice type opens the settings web screen with a fixed notice page and
                    // the setting_item_17 string as its title.
                    i = new Intent(BaseActivity.this, SettingWebActivity.class);
                    i.putExtra("WebActivity_Title", BaseActivity.this.getResources().getString(R.string.setting_item_17));
                    i.putExtra("WebActivity_Url", "http://www.media.example/webview/info/notice/");
                    startActivity(i);
                } else if (mType.equals(PUSH_LINKTYPE_RECOMMEND)) {
                    String userId = getIntent.getStringExtra(PUSH_LINKVALUE_CHUSERID);
                    String prgId = getIntent.getStringExtra(PUSH_LINKVALUE_PRGID);
                    LogUtil.d("userId = " + userId + "prgId = " + prgId);
                } else if (mType.equals(PUSH_LINKTYPE_WEB)) {
                    if (PandoraPlusApplication.getScreenType(BaseActivity.this).equals("Tablet")) {
                        i = new Intent(BaseActivity.this, Tab_VideoDetailExoActivity_new.class);
                    } else {
                        i = new Intent(BaseActivity.this, VideoDetailExoActivity_new.class);
                    }

                    // The web type expects a serializable ChannelListItem under "ItemData"; if it
                    // is absent no screen starts, and if the extras bundle itself is null the
                    // exception lands in the catch below.
                    Bundle getBundle = getIntent.getExtras();
                    final ChannelListItem item = (ChannelListItem) getBundle.getSerializable("ItemData");
                    if (item != null) {
                        i.putExtra("ItemData", item);
                        i.putExtra("current", 0);
                        i.putExtra("inflow_type", LOG_INFLOW_TYPE.mn001);
                        startActivity(i);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while reading the extras or starting a screen is only logged, so a
            // malformed push message leaves the current screen as it is.
            LogUtil.e("push message type chk error");
        }
    }

	/**
	 * Runs RequestVideoInfo off the main thread, passing the program id first and the user id
	 * second; the task's item field keeps the result and stays null if a JSONException is thrown.
	 */
	private void getVodInfoForComment(final String userId, final String prgId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            ChannelListItem item;

            @Override
            protected String doInBackground(String... params) {
                try {
                    item = new RequestVideoInfo(BaseActivity.this).getData(prgId, userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (item != null) {

                }
            }
        };
        // The "" argument is not read; the ids reach the task through the captured final
        // parameters.
        task.execute("");
    }
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
	
	@Override
    protected void onStop() {
        super.onStop();
        
        // Elapsed seconds, truncated by the int cast: 1500 ms gives 1, which is not over 1 and is
        // not sent, while 2500 ms gives 2 and is sent.
        long usetime = (int)((System.currentTimeMillis()-mstartTime) /1000);
        if ((mstartTime !=0l) && (usetime>1)){
            SendUseTime_Log(usetime);
        }
        // Cleared so a later onStop with no onResume in between cannot send the same visit twice.
        mstartTime=0L;
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Starts timing the visit that onStop measures.
        mstartTime = System.currentTimeMillis(); 
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	/**
	 * With a null type the page type is derived from the exact runtime class name, so a class not
	 * listed by its full name falls through to "main"; a non-null type is sent as given.
	 */
	public void SendPV_Log(String type){
		
		if (type == null){
			// For example, an instance of com.GallaRio.activity.SearchActivity2 is logged as
			// "search".
			if ((getClass().getName().equals("com.GallaRio.activity.CategoryVideoActivity")) ||
				(getClass().getName().equals("com.GallaRio.activity.SearchChannelActivity")) ||
				(getClass().getName().equals("com.GallaRio.activity.SearchActivity2")))
			{
				mPageType = "search";
			}
			else if ((getClass().getName().equals("com.GallaRio.activity.ChannelViewActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.GalleryActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.MyStoryActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.StoryDetailActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.StoryWriteActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.PlayVideoListActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.RecentVideoActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.RecordActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.VideoUploadActivity")) ||
					(getClass().getName().equals("com.GallaRio.tablet.Tab_RecentVideoActivity")))
			{
				mPageType = "channel";
			}
			
			else if ((getClass().getName().equals("com.GallaRio.activity.PandoraMainActivity")) ||
					(getClass().getName().equals("com.GallaRio.tablet.Tab_PandoraMainActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.ThemeDetailActivity")) ||
					(getClass().getName().equals("com.GallaRio.tablet.Tab_ThemeDetailActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.LikeVideoActivity")) ||
					(getClass().getName().equals("com.GallaRio.tablet.Tab_LikeVideoActivity")))
			{
				mPageType = "main";
			}
			else if ((getClass().getName().equals("com.GallaRio.activity.VideoDetailExoActivity_new")) ||
					(getClass().getName().equals("com.GallaRio.tablet.Tab_VideoDetailExoActivity_new")))
			{
				mPageType = "view";
			}
			
			else if ((getClass().getName().equals("com.GallaRio.activity.SettingAccountInfoActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.SettingActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.SettingAppInfoActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.SettingCategoryActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.SettingSpecialViewerActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.SettingWebActivity")) ||
					(getClass().getName().equals("com.GallaRio.activity.PasswordFindActivity")))
			{
				mPageType = "setting";
			}
			else if (getClass().getName().equals("com.GallaRio.activity.ActivityHistoryActivity"))
			{
				mPageType = "history";
				
			}else{
				// Every class not named in the lists above is logged as "main".
				mPageType = "main";
			}
		}else {
			mPageType = type;
		}
		
		// The page-view request runs off the main thread; any exception is printed and dropped, so
		// a failed log never reaches the UI.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
            	String ltype = params[0];
                try {
                	new RequestLog_PageView(getApplicationContext()).send(ltype);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
            }
        };
        // The page type is handed to the task as params[0] rather than read from the field inside
        // doInBackground.
        task.execute(mPageType);
	}
	
	/**
	 * Sends the visit length in seconds as a decimal string through RequestLog_UseTime on a
	 * background task, dropping any exception after printing it.
	 */
	private void SendUseTime_Log(long time) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String ltime = params[0];

				try {
					new RequestLog_UseTime(getApplicationContext()).send(ltime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
			}
		};
		task.execute(String.valueOf(time));
	}
	
	/**
	 * Creates a new independent toast on every call, unlike showToastMsgUpdate, which reuses one
	 * toast.
	 */
	protected void showToastMsgUpdate2(String message){
		if (this != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * msg must not be null, since compareTo is called on it; an empty string cancels the current
	 * toast, and any other text is shown through the single reused toast.
	 */
	protected void showToastMsgUpdate(String msg) {
		if (this != null) {
			// Empty message: cancel whatever toast is showing and return without showing a new
			// one.
			if (msg.compareTo("") == 0) {
				try {
					if (m_ToastMessage != null) {
						m_ToastMessage.cancel();
					}
					return;
				} catch (Exception e) {

				}
			}

			// After the first call the same toast object has its text replaced and is shown again.
			if (m_ToastMessage != null) {

				try {
					m_ToastMessage.setText(msg);
					m_ToastMessage.show();
				} catch (Exception e) {

				}
			} else {

				m_ToastMessage = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
				m_ToastMessage.show();
			}
		}
	}

	
	/**
	 * "player" finishes every phone or tablet video detail screen in ActList, and "playlist"
	 * finishes every PlayVideoListActivity; any other value finishes nothing, and type must not be
	 * null.
	 */
	protected void CloseActivity(String type){
		for (Activity act:ActList){
			if (type.equals("player")){
				if (act instanceof VideoDetailExoActivity_new) {
					act.finish();
				}
				if (act instanceof Tab_VideoDetailExoActivity_new) {
					act.finish();
				}
			}else if (type.equals("playlist")){
				if (act instanceof PlayVideoListActivity) {
					act.finish();
				}
			}
			
		}
		
	}
	
	/**
	 * Opens the playlist screen for the item's package playlist folder, with the category fixed at
	 * "1" and the channel marked as not the viewer's own.
	 */
	protected void showPlayVideolistActivity(Context con,ChannelListItem item){
		String chuserid = item.getPackageUserid();
		String folderid = item.getPackagePlaylistfolerid();
		String foldername = item.getPackagePlaylistfolername();
		String folderitemcnt = item.getPackagePlaylistfolderItemcnt();
		String pub_categ_id = "1";
		String pub_nickname = item.getPackagePlaylistfolerNickname();
		String pub_lastupdate = item.getPackagePlaylistfolerLastupdate();
		Intent intent = new Intent(con,
				PlayVideoListActivity.class);
		intent.putExtra("inflow_type", LOG_INFLOW_TYPE.cf002);
		intent.putExtra("folderId", folderid);
		intent.putExtra("folderName", foldername);
		intent.putExtra("folderItemCnt", folderitemcnt);
		intent.putExtra("pub_categ_id", pub_categ_id);
		intent.putExtra("pub_nickname", pub_nickname);
		intent.putExtra("pub_lastupdate", pub_lastupdate);
		intent.putExtra("chuserId", chuserid);
		intent.putExtra("isOwnChannel", false);

		startActivity(intent);
	}
	
	/**
	 * Rejects the item with a toast, in this order: age check not "0", empty video URL, then
	 * status "30002". Otherwise it checks the network before calling showVideoViewActivity__.
	 */
	public void showVideoViewActivity_CastChk(Context con,ChannelListItem item,int lastposition, LOG_CALLVIEW_TYPE callviewtype,LOG_INFLOW_TYPE inflowtype){

		if (!item.getAdultChkAge().equals("0"))
		{
			showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
		}else if (item.getVodUrl().equals("")){
			showToastMsgUpdate(getString(R.string.channel_view_delete));
		}
		else if (item.getStatus().equals("30002")){
			showToastMsgUpdate(getString(R.string.channel_view_encoding));
		}
		else {
			// A null network answer means no connection, so a toast is shown and nothing opens.
			if (Utils.isNetWifi(con) != null){
				// Off WIFI, the warning shows only while the application-wide flag is false; then
				// the flag is set and playback still starts. So the first non-WIFI play warns, and
				// later ones in the same process do not.
				if ((!Utils.isNetWifi(con).equals("WIFI") &&
						!PandoraPlusApplication.ShowNetworkChkMessage)){
					showToastMsgUpdate(getString(R.string.setting_wifionlyplay_txt1));
					PandoraPlusApplication.ShowNetworkChkMessage=true;
				}
				showVideoViewActivity__(con,item,lastposition,callviewtype,inflowtype);
			}else{
				showToastMsgUpdate(getString(R.string.Network_not_connect));
			}			
		}
		
	}

	
	/**
	 * Applies the same three item checks but no network check, then opens the tablet or phone
	 * player depending on the screen type.
	 */
	public void showVideoViewActivity__(final Context con,final ChannelListItem item,int lastposition, LOG_CALLVIEW_TYPE callviewtype,LOG_INFLOW_TYPE inflowtype){
		
        if (!item.getAdultChkAge().equals("0"))
		{
			showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
		}else if (item.getVodUrl().equals("")){
			showToastMsgUpdate(getString(R.string.channel_view_delete));
		}
		else if (item.getStatus().equals("30002")){
			showToastMsgUpdate(getString(R.string.channel_view_encoding));
		}
		else {
			Intent i = null;
			
			if (PandoraPlusApplication.getScreenType(con).equals("Tablet")) {
				i = new Intent(con, Tab_VideoDetailExoActivity_new.class);
			}else{
				i = new Intent(con, VideoDetailExoActivity_new.class);
			}
			
			i.putExtra("ItemData",item);
			i.putExtra("current", lastposition);
			i.putExtra("callview_type", callviewtype);  //현재 view Activity 호출타입
			i.putExtra("inflow_type", inflowtype);
			
			// Playlist extras are added only when the item belongs to a folder, meaning its folder
			// id is non-null and not "0"; playback then starts at index 0 of that folder.
			if (item.getPackagePlaylistfolerid()!=null &&
					!item.getPackagePlaylistfolerid().equals("0"))
			{
				i.putExtra("playItemIndex", 0);
				i.putExtra("folderId", item.getPackagePlaylistfolerid());
				i.putExtra("folderName", item.getPackagePlaylistfolername());
				// The item count must be a decimal string: "12" becomes 12, while a non-numeric
				// value makes Integer.valueOf throw NumberFormatException before the player
				// starts.
				i.putExtra("folderItemCnt", Integer.valueOf(item.getPackagePlaylistfolderItemcnt()));
				i.putExtra("chuserId", item.getPackagePlaylistfolerUserid()); 
				i.putExtra("pub_categ_id", "1");
				i.putExtra("pub_nickname", item.getPackagenickName());
				i.putExtra("pub_lastupdate", item.getPackagePlaylistfolerLastupdate()); 
				i.putExtra("isOwnChannel", false);
			}
			startActivity(i);
		}
	}
	
	/**
	 * Guests are checked first and sent to login even when the item is null; a logged-in user with
	 * a null item gets the bookmark error toast instead of the folder dialog.
	 */
	public void PlayListAdd_folder_chk(final Context con, ChannelListItem item) {
        LoginDataManager mLoginDataManager = LoginDataManager.getInstance();
        if (mLoginDataManager.getLoginData(con).isGuest()) {
            Intent i = new Intent(con, LoginActivity.class);
            i.putExtra("login",true);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
        }else if (item != null){
			final String prgId = item.getPrgId();
			final String chuserid = item.getUserId();
			if (mPlayFolderListDialog ==  null){
				mPlayFolderListDialog = new PlayFolderListDialog(con);
			}
			// The listener is set again on each call so it captures this item's ids; the tapped
			// row's view tag, as a string, is used as the target folder id.
			mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					addPlaylist(con,prgId,view.getTag().toString(),chuserid);
					mPlayFolderListDialog.dismiss();
				}
			});


			mPlayFolderListDialog.show();
        }
		else{
			showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
		}
	}
	
	/**
	 * Adds the video to the folder on a background task and reports the outcome with a toast once
	 * the task finishes.
	 */
	private void addPlaylist(final Context con, final String prgId, final String folderid, final String chuserid){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// Stays 0 if the request throws a JSONException, which leads to the error toast below.
			int result;
			
	        @Override
	        protected String doInBackground(String... params) {
	        	LoginDataManager mLoginDataManager = LoginDataManager.getInstance();
				// The user id is read inside the background task, when the task runs, not when it
				// is created.
				String userId = mLoginDataManager.getLoginData(con).getUserId();
	            try {
	            	result = new RequestPlaylistVdieoAdd(con).addPlaylistVideo(userId, folderid, chuserid, prgId);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(final String result) {
	            super.onPostExecute(result);
	            // The result code picks the toast: 901 shows dialog_bookmark_ok, 902 shows
	            // dialog_bookmark_already_add, and anything else, including 0, shows
	            // dialog_bookmark_error.
	            if (this.result == 901) {
	            	showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				} else if (this.result == 902){
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				} else {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
				}
	        }
	    };
	    task.execute("");
	}

	
	
	/**
	 * The first call creates the cast list fragment with its arguments and adds it to
	 * castvideo_fragment_layout; later calls refresh the existing fragment instead. Both paths
	 * then show the list layout and hide the action bar and header.
	 */
	protected void ShowCastListFragment(){

		FragmentManager fragmentManager = getSupportFragmentManager(); 
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); 
        
        if (mCastVideoListFragement == null) {
        	mCastVideoListFragement = new CastVideoListFragment();
        	// The list is the cast queue: no portal folder behind it, the viewer's own list, as
        	// many items as are queued; the fragment hands these on to the player it opens.
        	int queued = QueueDataProvider.getInstance().getItems().size();
        	Bundle args = new Bundle();
        	args.putString("chuserId", LoginDataManager.getInstance().getLoginData(this).getUserId());
        	args.putString("folderId", "0");
        	// The queue size fills the cast_queue_video format; with 3 queued items, 3 is
        	// substituted into that string and "3" is also passed as the item count.
        	args.putString("folderName", String.format(getString(R.string.cast_queue_video), queued));
        	args.putString("folderItemCnt", String.valueOf(queued));
        	args.putBoolean("isOwnChannel", false);
        	args.putString("pub_categ_id", "0");
        	args.putString("listtype", "playlist");
        	args.putString("pub_user_id", "null");
        	mCastVideoListFragement.setArguments(args);
            fragmentTransaction.add(R.id.castvideo_fragment_layout, mCastVideoListFragement);
            // commit() is asynchronous, so the fragment is attached after this method returns, not
            // at this point.
            fragmentTransaction.commit(); 
		}else {
        	((CastVideoListFragment)mCastVideoListFragement).UpDateCastVideoList();
        	// On later shows the fragment's list is refreshed and its onResume is called directly,
        	// since the fragment stays attached and no lifecycle change would call it.
        	mCastVideoListFragement.onResume();
		}
        
        // The list layout is shown only on screens that set a mini controller.
        if (mCastMiniController != null)
        		mCastVideoListLayout.setVisibility(View.VISIBLE);
        // The action bar and header are hidden while the cast list covers the screen;
        // HideCastListFragment restores both.
        if (getSupportActionBar()!=null) {
        	getSupportActionBar().hide();
		}
        if (mHeaderView != null)
        	mHeaderView.setVisibility(View.GONE);
	}
	
	/**
	 * Must run only after ShowCastListFragment has created the fragment, because the field is cast
	 * and its onStop called without a null check.
	 */
	public void HideCastListFragment(){
		if (mCastMiniController != null)
			mCastVideoListLayout.setVisibility(View.GONE);
		
		((CastVideoListFragment)mCastVideoListFragement).onStop();
		// When a mini controller exists it is made visible again below the list.
		if(mCastMiniController != null){
			mCastMiniController.setVisibility(View.VISIBLE);
			mCastMiniController.setCurrentVisibility(true);
			// If the cast device is connected but the queue is null or empty, the mini controller
			// is reset to its placeholder state.
			if (mCastManager != null && mCastManager.isConnected()) { 
				QueueDataProvider provider = QueueDataProvider.getInstance();
				List<MediaQueueItem> mCastVideoListData = provider.getItems();
				if (mCastVideoListData == null || mCastVideoListData.size() == 0 ) {
					UpdateMiniControllerData(null);
				}
			}
			
		}
		if (getSupportActionBar()!=null) {
        	getSupportActionBar().show();
		}
        if (mHeaderView != null)
        	mHeaderView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * With a null item it shows the placeholder icon, a title built from the connected device's
	 * name and the empty-queue subtitle; mCastMiniController and mCastManager must both be set.
	 */
	public void UpdateMiniControllerData(MediaQueueItem item) {

		
		if (item == null){
			mCastMiniController.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.mini_controller_img_placeholder));
			mCastMiniController.setTitle(String.format(getResources().getString(R.string.cast_queue_ready),mCastManager.getDeviceName()));
			mCastMiniController.setSubtitle(
					getResources().getString(R.string.cast_mini_empty));
		}
	}
	
	
	/**
	 * Returns the same path on every call: the app's private files directory, a "/" and then
	 * "vodcapture.jpg".
	 */
	public String getVodCaptureImgPath(){
		String storage = this.getFilesDir().toString();
		String foler_name = "/";
		String file_name = "vodcapture.jpg";
		String string_path = storage + foler_name + file_name;
		return string_path;
	}

	

	
    
}
