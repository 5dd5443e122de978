package com.GallaRio.tablet;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.CommentWriteActivity;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.Report_ItemSel_Dialog;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.HashMap;
import java.util.Timer;

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {

	/**
	 * Static, so a single player instance is shared by every instance of this activity rather than
	 * owned by one screen.
	 */
	private static DemoPlayer mPlayer;
	
    private Timer mUpdateTimer;
    
    private SearchVideoData mPlayListVideoData;

    
    private TextView mvideo_textViewPlayed_land;
    private TextView mvideo_textViewPlayed_port;
    private SeekBar mvideo_seekBarProgress_land;
    private SeekBar mvideo_seekBarProgress_port;
    
    private RelativeLayout mvideo_bottommenu_layout_land;
    private RelativeLayout mvideo_bottommenu_layout_port;

    
    private LinearLayout mvideo_resol_select_layout;
    
    private ListView mvideo_videolist;
    private ListView mvideo_videolist_port;
    private ListView mvideo_playlist;
    private RelativeLayout mvideo_playlist_showbtn;
    private ProgressBar mvideo_load_progressBar;
        
    protected boolean mScreenReseze_full = false;
    
    private int mMenuShowCnt = 0;
	private VideoCastManager mCastManager;
	private ImageView mvideo_playpause_img;
	private String mPausePlayState = "start";
	private boolean misReplay = false;
	
	private boolean mSeekBarTouchChk = false;
	
	private ChannelListItem mChannelItem = null;
	
	private LinearLayout mvideo_channel_row_comment_layout;
	
	private int mLoadErrorCnt = 0;
	
	//click handling for the player and channel controls
    private View.OnClickListener onItemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	
            switch(v.getId()) {
            case R.id.video_videoview_layout:
            	// A tap toggles the menus, but while a cast session is connected a tap never hides
            	// them.
            	if(mvideo_bottommenu_layout_land.getVisibility()==View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility()==View.VISIBLE){
            		if(mCastManager!=null){
            			if(!mCastManager.isConnected()){
                    		HideMenuView();
                    	}
            		}else{
            			HideMenuView();
            		}
            	}else{
            		ShowMenuView();
            		
            	}
            	break;
			case R.id.video_backView:
				SetResultData();
				finish();
				break;
			case R.id.video_screen_lock:
				setScreenlock();
				break;
			case R.id.video_screen_resize:
				if(mScreenReseze_full){
					setScreenResize(false);
				}else{
					setScreenResize(true);
				}
				break;
			case R.id.video_resol_txt_land:
			case R.id.video_resol_txt_port:
				// Resets mMenuShowCnt in the same way a seek bar drag does.
				mMenuShowCnt =0;
				if(mvideo_resol_select_layout.getVisibility()==View.VISIBLE){
					mvideo_resol_select_layout.setVisibility(View.GONE);
				}else{
					mvideo_resol_select_layout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.video_resol_layout_1080:
				PandoraPlusApplication.PLAYER_RESOL = "1080";
				SetVideoResolPath(1080);
				HideMenuView();
				break;
			case R.id.video_resol_layout_720:
				PandoraPlusApplication.PLAYER_RESOL = "720";
				SetVideoResolPath(720);
				HideMenuView();
				break;
			case R.id.video_resol_layout_480:
				PandoraPlusApplication.PLAYER_RESOL = "480";
				SetVideoResolPath(480);
				HideMenuView();
				break;
			case R.id.video_resol_layout_360:
				PandoraPlusApplication.PLAYER_RESOL = "336";
				SetVideoResolPath(360);
				HideMenuView();
				break;
			case R.id.video_resol_layout_240:
				PandoraPlusApplication.PLAYER_RESOL = "240";
				SetVideoResolPath(240);
				HideMenuView();
				break;
			case R.id.video_prev_img:
				// Moves back only when an earlier item exists. The second argument gives the
				// direction: -1 for previous, 1 for next.
				if(mPlayVideoIndex-1 >= 0){
					PlayListVideoStateChk(mPlayVideoIndex-1, -1);
				}
				break;
			case R.id.video_playpause_img:
				if(mCastManager!=null){
					if(!mCastManager.isConnected()){
						if(mPlayer!=null){
		                   	 if(mPlayer.getPlayerControl().isPlaying()){
		                		 mPausePlayState = "pause";
		                		 mPlayer.getPlayerControl().pause();
		                		 mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
		                       }else if(!mPlayer.getPlayerControl().isPlaying()){
		                    	   // misReplay is set only when playback finishes on the last
		                    	   // item, so pressing play restarts the current item from 0
		                    	   // instead of resuming.
		                    	   if(misReplay){
		                    		   NewItem_PlayStart(mChannelItem, 0);
		                    	   }else{
		                    		   mPausePlayState = "start";
		                    		   // After a load error, the player is prepared again before
		                    		   // start, and the progress bar is shown while it loads. The
		                    		   // error count is then cleared so the next plain resume
		                    		   // skips this step.
		                    		   if(mLoadErrorCnt > 0){
		                    			   mPlayer.prepare();
		                    			   if(mvideo_load_progressBar!=null){
		                    				   mvideo_load_progressBar.setVisibility(View.VISIBLE);
		                    			   }
		                    			   mLoadErrorCnt = 0;
		                    		   }
		                    		   mPlayer.getPlayerControl().start();
		       	        			   mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
		                    	   }
		                       }
						}
					}else{
						// Any status other than playing or paused is ignored, and cast exceptions
						// leave the button image unchanged.
						try {
							// cast playback status: 2 = playing, 3 = paused
							if(mCastManager.getPlaybackStatus() == 2){
								mCastManager.pause();
								mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
							}else if(mCastManager.getPlaybackStatus() == 3){
								mCastManager.play();
								mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
							}
						} catch (Exception e) {
						}
					}
				}else{
					if(mPlayer!=null){
	                   	 if(mPlayer.getPlayerControl().isPlaying()){
	                		 mPausePlayState = "pause";
	                		 mPlayer.getPlayerControl().pause();
	                		 mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
	                       }else if(!mPlayer.getPlayerControl().isPlaying()){
	                    	   if(misReplay){
	                    		   mPausePlayState = "star";
	                    		   NewItem_PlayStart(mChannelItem, 0);
	                    	   }else{
	                    		   mPausePlayState = "start";
	                    		   if(mLoadErrorCnt > 0){
	                    			   mPlayer.prepare();
	                    			   if(mvideo_load_progressBar!=null){
	                    				   mvideo_load_progressBar.setVisibility(View.VISIBLE);
	                    			   }
	                    			   mLoadErrorCnt = 0;
	                    		   }
	                    		   mPlayer.getPlayerControl().start();
	       	        			   mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_pause);
	                    	   }
	                       }
					}
				}
				break;
			case R.id.video_next_img:
				// Advances only when a later item exists, and requires mPlayListVideoData to be
				// non-null.
				if(mPlayListVideoData.getVideoList().size()>mPlayVideoIndex+1){
					PlayListVideoStateChk(mPlayVideoIndex+1, 1);
				}
				break;
			case R.id.video_channel_row_report:
				if(isLoginChk()){
					Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(Tab_VideoDetailExoActivity_new.this);
					report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {
						
						@Override
						public void ok(int selitem) {
							String prgId = mChannelItem.getPrgId();
					        String chUserId = mChannelItem.getUserId();
					        reportVideo(null, prgId, chUserId);
						}
						
						@Override
						public void cancel() {
						}
					});
					report_dialog.show();
				}
				break;
			case R.id.video_channel_row_like_btn:
				if(isLoginChk()){
					if(mChannelItem != null){
						likeItem();
					}
				}
				break;
			case R.id.video_channel_row_comment_btn:
				if(mInfoView_port!=null){
					// Scrolls the portrait list so that the comment layout's height of the first
					// row stays in view. For example, an info view of 800 px and a comment layout
					// of 120 px give an offset of -680, which leaves the bottom 120 px showing.
					mvideo_videolist_port.setSelectionFromTop(0, -(mInfoView_port.getHeight()-mvideo_channel_row_comment_layout.getHeight()));
				}
				break;
			case R.id.video_channel_row_share_btn:
				if(isLoginChk()){
					if(mChannelItem != null){
						ShareItem();
					}
				}
				break;
			
			case R.id.video_channel_row_playlistadd_btn:
				PlayListAdd_folder_chk(-1, "item");
				break;
			case R.id.video_channel_row_img:
			case R.id.video_channel_row_channel_name:
				ChannelClick();
				break;
			case R.id.video_channel_row_subscrbe_btn_y:
				if(isLoginChk()){
					SubscribeChannel();
				}
				break;
			case R.id.video_channel_row_subscrbe_btn_n:
				if(isLoginChk()){
					SubscribeChannel();
				}
				break;
			case R.id.video_channel_row_comment_write:
				if(isLoginChk()){
					Intent i = new Intent(Tab_VideoDetailExoActivity_new.this,CommentWriteActivity.class);
					String prgId = mChannelItem.getPrgId();
			        String chUserId = mChannelItem.getUserId();
			        String title = mChannelItem.getTitle();
					i.putExtra("chUserId", chUserId);
					i.putExtra("prgId", prgId);
					i.putExtra("title", title);
					startActivityForResult(i, 1002);
				}
				break;
			case R.id.video_playlist_showbtn_port:
				// Shows either the video list or the playlist, never both. mPlaylistMode is true
				// while the playlist is visible, and the portrait and landscape buttons behave the
				// same way.
				if(mvideo_videolist.getVisibility()==View.GONE){
					mPlaylistMode = false;
					mvideo_videolist.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.GONE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
				}else{
					mPlaylistMode = true;
					mvideo_videolist.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
				}
				break;
			case R.id.video_playlist_showbtn_land:
				if(mvideo_videolist.getVisibility()==View.GONE){
					mPlaylistMode = false;
					mvideo_videolist.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.GONE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
				}else{
					mPlaylistMode = true;
					mvideo_videolist.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
				}
				break;
            }
        }
    };
    
    
    //Seekbar Control Listener
    private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    	// Unlike the click handler, this path requires mCastManager to be non-null.
	    	if(!mCastManager.isConnected()){
	    		if(mPlayer != null){
	            	// Seek bar progress is kept in seconds, so it is scaled to milliseconds here.
	            	// For example, a progress of 95 seeks to 95000 ms.
	            	mPlayer.seekTo(seekBar.getProgress()*1000);
	            	// The touch flag is cleared only when a seek is issued, so it stays set if
	            	// there is no player or the cast seek throws.
	            	mSeekBarTouchChk = false;
	    		}
	    	}else{
	    		try {
	    			mCastManager.seekAndPlay(seekBar.getProgress()*1000);
	    			mSeekBarTouchChk = false;
	    		} catch (Exception e) {
	    			LogUtil.e("cast seekbar error");
	    		}
	    	}
	    }
	 
	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    	mSeekBarTouchChk = true;
	    }
	 
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress,
	        boolean fromUser) {
	    	mvideo_textViewPlayed_land.setText(GetTimeFormat2(progress*1000));
	    	mvideo_textViewPlayed_port.setText(GetTimeFormat2(progress*1000));
	    	// Only an active user drag resets mMenuShowCnt, while progress set by playback leaves
	    	// it alone.
	    	if(mSeekBarTouchChk) mMenuShowCnt = 0;
	    	
	    }
	};
	
	//Media Player Event Listener list start
    MediaPlayer.OnCompletionListener mOnCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        	// On completion, the update timer is stopped first so it no longer drives the seek
        	// bar. The next item plays if one exists; otherwise playback pauses and the item is
        	// flagged for replay.
        	ShowMenuView();
        	if(mUpdateTimer!=null)mUpdateTimer.cancel();
        	
        	if(mvideo_playlist!=null && mPlayListVideoData != null && mPlayListVideoData.getVideoList().size()>mPlayVideoIndex+1){
        		PlayListVideoStateChk(mPlayVideoIndex+1, 1);
			}else{
        		mPlayer.getPlayerControl().pause();
				mvideo_playpause_img.setImageResource(R.drawable.t_btn_play_view);
				misReplay = true;
			}
        }
    };
    
    MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        	try {
        		// Converts the buffered percentage into the seek bar's unit of seconds. For
        		// example, a duration of 200000 ms at 40% gives 80000 ms, which becomes a
        		// secondary progress of 80.
        		int secondaryProgress = (int)((mp.getDuration() * (percent / 100.0f)));
        		mvideo_seekBarProgress_land.setSecondaryProgress(secondaryProgress/1000);
        		mvideo_seekBarProgress_port.setSecondaryProgress(secondaryProgress/1000);
        	}catch(Exception e){
        	}
        }
    };

    MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	// Returning true marks the error as handled, so MediaPlayer does not go on to call the
        	// completion listener.
        	return true;
        }
    };
    //Media Player Event Listener list end
    
    //more
    private int mCommentListTotalCnt = 0;
    private int mCommentListTotalPageCnt = 0;
    /**
     * Comment paging is 1-based.
     */
    private int mCommentListPage = 1;
    
    private int mPlayListCurrentPage = 1;
    private int mPlayListTotalPage = 0;
    
    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private String mPlaylistlisttype = null;
    private int mPlaylistFolderItemCnt = 0;
    private Boolean mPlaylistIsOwnChannel = false;
    
    private boolean mIsMorePlaylistStart = false;
    private boolean mIsMoreCommentlistStart = false;
    private boolean mIsMoreRelationlistStart = false;
    
    /**
     * Index into mPlayListVideoData.getVideoList(); prev and next keep it within 0 to size-1.
     */
    private int mPlayVideoIndex = 0;
    private View mInfoView_port = null;
    private View mInfoView_land = null;
    
    private boolean mPlaylistMode = false;
    
    
    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private int beforeLikePos = -1;
    
    Handler commentlikeHandler = new Handler(new commentLikeHandler());
	Handler likeHandler = new Handler(new LikeHandler());
	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;
    
}
