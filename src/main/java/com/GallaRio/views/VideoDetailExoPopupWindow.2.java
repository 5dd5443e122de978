package com.GallaRio.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.CommentWriteActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import java.util.Timer;

/**
 * Popup that plays a video and carries its controls, with a landscape and a portrait copy of the
 * bottom menu, seek bar and time text, and hands play, pause and seek to a cast session while one
 * is connected.
 */
public class VideoDetailExoPopupWindow extends PopupWindow{
	
	
	private Timer mUpdateTimer;

	private ProgressBar mvideo_load_progressBar;
	private TextView mvideo_channel_row_channel_name;
	private TextView mvideo_channel_row_report;
	private LinearLayout mvideo_channel_row_comment_btn;
	private LinearLayout mvideo_channel_row_playlistadd_btn;
	private LinearLayout mvideo_channel_row_comment_layout;
	private TextView mvideo_channel_row_comment_write;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private LinearLayout mvideo_channel_row_like_btn;
	private LinearLayout mvideo_channel_row_share_btn;

	private RoundedImageView mvideo_channel_row_img;
	protected boolean mScreenReseze_full = false;
	private int mMenuShowCnt = 0;
	private String mPausePlayState = "start";
	private boolean misReplay = false;
	private boolean mSeekBarTouchChk = false;
	private VideoCastManager mCastManager;

	private ChannelListItem mChannelItem = null;
	
	private Context mContext = null;

	private RelativeLayout mvideo_videoview_layout;
	private ImageView mvideo_backView;
	private ImageView mvideo_screen_resize;
	private ImageView mvideo_screen_lock;
	private ImageView mvideo_prev_img;
	private ImageView mvideo_playpause_img;
	private ImageView mvideo_next_img;
	private LinearLayout mvideo_resol_select_layout;
	private RelativeLayout mvideo_resol_layout_1080;
	private RelativeLayout mvideo_resol_layout_720;
	private RelativeLayout mvideo_resol_layout_480;
	private RelativeLayout mvideo_resol_layout_360;
	private RelativeLayout mvideo_resol_layout_240;

	private TextView mvideo_resol_txt_land;
	private TextView mvideo_resol_txt_port;
	private TextView mvideo_textViewPlayed_land;
	private TextView mvideo_textViewPlayed_port;

	private SeekBar mvideo_seekBarProgress_land;
	private SeekBar mvideo_seekBarProgress_port;
	
	private SearchVideoData mPlayListVideoData;
	private int mPlayVideoIndex = 0;

	private ListView mvideo_playlist;
	private ListView mvideo_videolist;
	private RelativeLayout mvideo_playlist_showbtn;
	private TextView mvideo_playlist_name;
	private TextView mvideo_playlist_chname;

	private RelativeLayout mvideo_bottommenu_layout_land;
	private RelativeLayout mvideo_bottommenu_layout_port;


	private View mInfoView = null;
	private boolean mPlaylistMode = false;
	
	private DemoPlayer mPlayer;

	private Activity mActivity;
	
	/**
	 * One listener serves every clickable view and dispatches on which view was clicked.
	 */
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        
		@Override
		public void onClick(View v) {
			
			if (v == mvideo_videoview_layout){

				if (mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE ||
						mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
					// While a cast session is connected, tapping the video leaves the menu
					// showing; without a cast manager or connection the tap hides it.
					if (mCastManager != null) {

						if (!mCastManager.isConnected()) {

							HideMenuView();

						}
						return;
					} else {
						HideMenuView();
					}
					return;
				}else {
					ShowMenuView();
				}
				
			}else if (v == mvideo_backView){
				
				SetResultData();
				
				
				onDestroy();
				
			}else if (v == mvideo_screen_resize){
				
				if (mScreenReseze_full){
					setScreenResize(false);
				}else{
					setScreenResize(true);
				}
				
			}else if (v == mvideo_screen_lock){
				
				setScreenlock();
				
			}else if (v == mvideo_playpause_img){

				if (mCastManager != null){

					if (!mCastManager.isConnected()) {

						if (mPlayer != null){

							if (mPlayer.getPlayerControl().isPlaying()){

								mPausePlayState = "pause";
								mPlayer.getPlayerControl().pause();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);

							}else if (!mPlayer.getPlayerControl().isPlaying()){

								// Set when the last item finished, so play restarts the current
								// item from position 0 instead of resuming at the end.
								if (misReplay){

									NewItem_PlayStart(mChannelItem,0);

								}else {
									mPausePlayState = "star";
									mPlayer.getPlayerControl().start();
									mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);

								}
							}

						}

					}else{

						// Cast failures are swallowed and the icon is left as it was; any status
						// other than playing or paused does nothing.
						try {

							// 2 = playing, 3 = paused
							if(mCastManager.getPlaybackStatus() == 2){

								mCastManager.pause();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);

							}else if(mCastManager.getPlaybackStatus() == 3){

								mCastManager.play();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);

							}

						} catch (Exception e) {
						}


					}


				}else {
					if (mPlayer != null){
						if (mPlayer.getPlayerControl().isPlaying()){
							mPausePlayState = "pause";
							mPlayer.getPlayerControl().pause();
							mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
						}else if (!mPlayer.getPlayerControl().isPlaying()){
							if (misReplay){
								NewItem_PlayStart(mChannelItem,0);
							}else {
								mPausePlayState = "start";
								mPlayer.getPlayerControl().start();
								mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
							}
						}
					}
				}
			}else if (v == mvideo_prev_img){
				
				// Prev
				if ((mPlayVideoIndex-1) >= 0){
					// The second argument is the step direction, -1 here and 1 for next.
					PlayListVideoStateChk((mPlayVideoIndex-1),-1);
				}
				
			}else if (v == mvideo_next_img){
				
				// Next
				if (mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)){
					PlayListVideoStateChk((mPlayVideoIndex+1),1);
				}
				
			}else if (v == mvideo_resol_txt_land || v == mvideo_resol_txt_port){
				// Any touch on the resolution toggle restarts the menu counter.
				mMenuShowCnt = 0;
				if (mvideo_resol_select_layout.getVisibility() == View.VISIBLE){
					mvideo_resol_select_layout.setVisibility(View.GONE);
				}else{
					mvideo_resol_select_layout.setVisibility(View.VISIBLE);
				}
				
			}else if (v == mvideo_resol_layout_1080){
				// The global resolution is stored before the path is reloaded for it.
				PandoraPlusApplication.PLAYER_RESOL = "1080";
				SetVideoResolPath(1080);
				HideMenuView();
			}else if (v == mvideo_resol_layout_720){
				PandoraPlusApplication.PLAYER_RESOL = "720";
				SetVideoResolPath(720);
				HideMenuView();
			}else if (v == mvideo_resol_layout_480){
				PandoraPlusApplication.PLAYER_RESOL = "480";
				SetVideoResolPath(480);
				HideMenuView();
			}else if (v == mvideo_resol_layout_360){
				PandoraPlusApplication.PLAYER_RESOL = "336";
				SetVideoResolPath(360);
				HideMenuView();
			}else if (v == mvideo_resol_layout_240){
				PandoraPlusApplication.PLAYER_RESOL = "240";
				SetVideoResolPath(240);
				HideMenuView();
			}else if (v == mvideo_playlist_showbtn){

				// mPlaylistMode is true exactly while the playlist list is visible and the video
				// list is hidden.
				if (mvideo_videolist.getVisibility() == View.GONE){
					mPlaylistMode = false;
					mvideo_videolist.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.GONE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
				}else {
					mPlaylistMode = true;
					mvideo_videolist.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
				}

			}else if (v == mvideo_channel_row_report){

				if (isLoginChk()){
					Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(mContext);
					report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {
						@Override
						public void ok(int selitem) {
							String prgId = mChannelItem.getPrgId();
							String chUserId = mChannelItem.getUserId();
							reportVideo(null,prgId,chUserId);
						}

						@Override
						public void cancel() {

						}
					});
					report_dialog.show();
				}


			}else if (v == mvideo_channel_row_like_btn){

				if (!isLoginChk() || mChannelItem == null) return;

				likeItem();
				
			}else if (v == mvideo_channel_row_share_btn){

				if (!isLoginChk() || mChannelItem == null) return;

				ShareItem();

			}else if (v == mvideo_channel_row_comment_btn){

				if (mInfoView != null){

					// Scrolls row 0 up by the info view height less the comment layout height;
					// with 800 and 200 px, row 0 starts 600 px above the top and only its last 200
					// px stay in view.
					int h = mInfoView.getHeight()-mvideo_channel_row_comment_layout.getHeight();
					mvideo_videolist.setSelectionFromTop(0, -h);

				}
				
			}else if (v == mvideo_channel_row_playlistadd_btn) {

				PlayListAdd_folder_chk(-1, "item");
				
			}else if (v == mvideo_channel_row_channel_name
					|| v == mvideo_channel_row_img){

				ChannelClick();

			}else if (v == mvideo_channel_row_subscrbe_btn_y){
				
				if (isLoginChk()){
					SubscribeChannel();
				}
				
			}else if (v == mvideo_channel_row_subscrbe_btn_n){
				
				if (isLoginChk()){
					SubscribeChannel();
				}

			}else if (v == mvideo_channel_row_comment_write){

				if (isLoginChk()){

					Intent i = new Intent(mContext,CommentWriteActivity.class);
					String prgId = mChannelItem.getPrgId();
					String chUserId = mChannelItem.getUserId();
					String title = mChannelItem.getTitle();

					i.putExtra("chUserId", chUserId);
					i.putExtra("prgId", prgId);
					i.putExtra("title", title);

					// The comment screen's result comes back to the activity under request code
					// 1002.
					mActivity.startActivityForResult(i,1002);
				}
				
			}else if (v == mvideo_playlist_name || v == mvideo_playlist_chname){

				// play list title click
							
				if (mvideo_playlist == null || mvideo_playlist.getVisibility() != View.VISIBLE) return;

				// Scrolls the playlist so the item now playing is at the top; does nothing while
				// the playlist is hidden.
				mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
			
			}
			
			
		}
	};

    MediaPlayer.OnCompletionListener mOnCompleteListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			
			ShowMenuView();
			
			if (mvideo_load_progressBar != null && mvideo_load_progressBar.getVisibility() == View.VISIBLE){
	    		 mvideo_load_progressBar.setVisibility(View.GONE);
			}
			
			// Stops the periodic updates before either advancing or pausing.
			if (mUpdateTimer != null){
				mUpdateTimer.cancel();
			}
			
			// Advances to the next item when one exists; otherwise pauses on the last item, shows
			// the play icon and arms replay.
			if (mvideo_playlist != null &&
    				mPlayListVideoData != null && mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)){
				PlayListVideoStateChk((mPlayVideoIndex+1),1);
		    }else{
				mPlayer.getPlayerControl().pause();
				mvideo_playpause_img.setVisibility(View.VISIBLE);
				mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
				misReplay = true;
		    }
		}
	};


	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Errors while reading the duration are ignored, leaving the buffer marks unchanged.
			try{

				// The buffered time is in milliseconds while the seek bars count seconds; 90000 ms
				// at 50 percent gives 45000 ms and a secondary progress of 45.
				int bufferTime = (int)(mp.getDuration() * (percent/100f));
				mvideo_seekBarProgress_land.setSecondaryProgress(bufferTime / 1000);
				mvideo_seekBarProgress_port.setSecondaryProgress(bufferTime / 1000);

			}catch (Exception e){
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			if (!mCastManager.isConnected()){

				if (mPlayer != null){
					// Progress is in seconds and seekTo takes milliseconds, so 45 seeks to 45000.
					mPlayer.seekTo(seekBar.getProgress() * 1000);
					mSeekBarTouchChk = false;
				}
			}else{
				try {
					mCastManager.seekAndPlay(seekBar.getProgress() * 1000);
					mSeekBarTouchChk = false;
				}catch (Exception e){
					LogUtil.e("cast seekbar error");
				}
			}
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Marks a drag in progress so progress changes during it reset the menu counter.
			mSeekBarTouchChk = true;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Both orientations' time labels are updated together, converting seconds to
			// milliseconds for formatting.
			mvideo_textViewPlayed_land.setText(GetTimeFormat2((progress*1000)));
			mvideo_textViewPlayed_port.setText(GetTimeFormat2((progress*1000)));
			if (mSeekBarTouchChk){
				mMenuShowCnt = 0;
			}
			
		}
	};

}
