package com.GallaRio.activity;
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
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.Report_ItemSel_Dialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import java.util.HashMap;
import java.util.Timer;

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements
DemoPlayer.Listener {
	/** 사운드객체*/
	private static DemoPlayer mPlayer;
	private Timer mUpdateTimer;
	private VideoCastManager mCastManager;
	
	private ImageView mvideo_backView,mvideo_playpause_img,mvideo_prev_img,mvideo_next_img;
	private TextView mvideo_playlist_name,mvideo_playlist_chname,mvideo_textViewPlayed_land,mvideo_textViewPlayed_port,
	mvideo_resol_txt_land,mvideo_resol_txt_port;
	
	/**해상도 변경 옵션*/
	private RelativeLayout mvideo_resol_layout_1080,mvideo_resol_layout_720,mvideo_resol_layout_480,mvideo_resol_layout_360,mvideo_resol_layout_240;
	
	/**상단 상태바*/
	protected boolean mScreenReseze_full = false;
	private ImageView mvideo_screen_lock,mvideo_screen_resize;
	
	private LinearLayout  mvideo_channel_row_playlistadd_btn,mvideo_resol_select_layout;
	private TextView mvideo_channel_row_channel_name ,mvideo_channel_row_report,mvideo_channel_row_comment_write;
	private RoundedImageView mvideo_channel_row_img;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n,mvideo_channel_row_subscrbe_btn_y;
	private LinearLayout mvideo_channel_row_like_btn,mvideo_channel_row_share_btn,mvideo_channel_row_comment_btn,mvideo_channel_row_comment_layout;
	
	private ProgressBar mvideo_load_progressBar;
	private int mMenuShowCnt = 0;
	private String mPausePlayState = "start";
	private boolean misReplay = false;
	private boolean mSeekBarTouchChk = false;
	private ListView mvideo_videolist,mvideo_playlist;
	private RelativeLayout mvideo_videoview_layout,mvideo_playlist_showbtn;
	private ChannelListItem mChannelItem = null;
	
	/** 재생 Error count*/
    private int mLoadErrorCnt = 0;
	private SearchVideoData mPlayListVideoData;
	/** 앞으로 가기 , 뒤로가기*/ 
    private RelativeLayout mvideo_bottommenu_layout_port,mvideo_bottommenu_layout_land;
    private SeekBar mvideo_seekBarProgress_land,mvideo_seekBarProgress_port;
	
	private View.OnClickListener onItemClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	 
	    	  if(v == mvideo_videoview_layout){
	    		  if(mvideo_bottommenu_layout_land.getVisibility() == View.VISIBLE || mvideo_bottommenu_layout_port.getVisibility() == View.VISIBLE) {
	    			  /** 캐스트 연결 상태면 팝업 종료 안함 */
			    		if(mCastManager != null) {
					    	
			    			// While a cast session is connected, tapping the video area never
			    			// hides the menu.
			    			if(!mCastManager.isConnected()) {
			    				HideMenuView();
			    			}
			    		}else {
			    			HideMenuView();
			    		}
	    		  }else {
	    			  ShowMenuView();
	    		  }
		    	}else if(v == mvideo_backView) {
		        	SetResultData();
		    		finish();
		        }else if(v == mvideo_screen_resize){
			    	
			    	if(mScreenReseze_full){
			    		setScreenResize(false);
			    	}else{
			    		setScreenResize(true);
			    	}
			    }else if(v == mvideo_screen_lock) {
			    	
			    	
			    	setScreenlock();
			    }else if(v == mvideo_playpause_img){
			    		if(mCastManager != null){
				    		if(!mCastManager.isConnected()) {
				    			if(mPlayer != null){
						    		if(mPlayer.getPlayerControl().isPlaying()){
						    			mPausePlayState = "pause";
						    			mPlayer.getPlayerControl().pause();
						    			mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
						    		}else if(!mPlayer.getPlayerControl().isPlaying()) {
						    			
						    			// After playback completed with no next item, play
						    			// restarts the current item from position 0 instead of
						    			// resuming.
						    			if(misReplay){
						    				/** 재생시작*/
						    				NewItem_PlayStart(mChannelItem,0L);
		                                }else{
		                                	/** 로딩 에러로 인한 다시 로딩 시도*/
		                                	if(mLoadErrorCnt > 0){
		                                		// After a load error the player is prepared again
		                                		// before start, and the error count is cleared so
		                                		// this happens only once per failure.
		                                		mPlayer.prepare();
		                                		mLoadErrorCnt = 0;
		                                	}
		                                	
		                                	mPausePlayState = "star";
		                                	
		                                	  mPlayer.getPlayerControl().start();
		                                	  mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
		                                }
						    		}
				    			}
				    		}else{
				    			// Only the playing and paused cast states are toggled; in any
				    			// other state, or if the call throws, the icon is left as it is.
				    			try {
									if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING) {
										
										
										mCastManager.pause();
										mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
										
									}else if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED) {
										
										mCastManager.play();
										mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
									}
								} catch (Exception e) {
									
								}
				    		}
			    		}else{
			    			if(mPlayer != null){
					    		if(mPlayer.getPlayerControl().isPlaying()){
					    			mPausePlayState = "pause";
					    			mPlayer.getPlayerControl().pause();
					    			mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
					    		}else if(!mPlayer.getPlayerControl().isPlaying()) {
					    			
					    			if(misReplay){
					    				/** 재생시작*/
					    				NewItem_PlayStart(mChannelItem,0L);
	                                }else{
	                                	mPausePlayState = "start";
	                                	/** 로딩 에러로 인한 다시 로딩 시도*/
			                            if(mLoadErrorCnt > 0){
			                            	mPlayer.prepare();
			                            	mLoadErrorCnt = 0;
		                                }
	                                	  mPlayer.getPlayerControl().start();
	                                	  mvideo_playpause_img.setImageResource(R.drawable.btn_play_pause2);
	                                }
					    		}
			    			}
			    		}
					    				
			    }else if(v == mvideo_prev_img){
			    	// The step argument gives the direction, -1 for the previous item and 1 for
			    	// the next; indexes outside the list are ignored.
			    	if(mPlayVideoIndex-1 >= 0){
			    		PlayListVideoStateChk(mPlayVideoIndex-1,-1);
			    	}
			    }else if(v == mvideo_next_img){
			    	if(mPlayListVideoData.getVideoList().size() > mPlayVideoIndex+1){
			    		PlayListVideoStateChk(mPlayVideoIndex+1,1);
			    	}
			    }else if(v == mvideo_resol_txt_land || v == mvideo_resol_txt_port){
			    	
			    	// Opening or closing the resolution picker also restarts the menu counter.
			    	mMenuShowCnt = 0;
			    	if(mvideo_resol_select_layout.getVisibility() == View.VISIBLE){
			    		mvideo_resol_select_layout.setVisibility(View.GONE);
					}else{
						mvideo_resol_select_layout.setVisibility(View.VISIBLE);
					}
			    }else if(v == mvideo_resol_layout_1080){
			    	
			    	// The chosen resolution is stored globally before the stream path is switched.
			    	PandoraPlusApplication.PLAYER_RESOL = "1080";
			    	SetVideoResolPath(1080);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_720){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "720";
			    	SetVideoResolPath(720);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_480){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "480";
			    	SetVideoResolPath(480);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_360){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "336";
			    	SetVideoResolPath(360);
			    	HideMenuView();
			    }else if(v == mvideo_resol_layout_240){
			    	
			    	PandoraPlusApplication.PLAYER_RESOL = "240";
			    	SetVideoResolPath(240);
			    	HideMenuView();
			    }else if(v == mvideo_playlist_showbtn){
			    	if(mvideo_videolist.getVisibility() == View.GONE){
			    		// mPlaylistMode follows which list is visible: false for the related
			    		// videos list, true for the playlist.
			    		mPlaylistMode = false;
			    		mvideo_videolist.setVisibility(View.VISIBLE);
			    		mvideo_playlist.setVisibility(View.GONE);
			    		mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pagedown);
			    		
			    	}else{
			    		mPlaylistMode = true;
			    		mvideo_videolist.setVisibility(View.GONE);
			    		mvideo_playlist.setVisibility(View.VISIBLE);
			    		// Opening the playlist scrolls it so the item now playing is at the top.
			    		mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
			    		mvideo_playlist_showbtn.setBackgroundResource(R.drawable.btn_pageup);
			    	}
			    	
			    }else if(v == mvideo_channel_row_report) {
			    	
			    	// Reporting, liking, sharing, subscribing and writing comments all require a
			    	// logged-in user.
			    	if(isLoginChk()){
			    		final Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(VideoDetailExoActivity_new.this);
						
						
						report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {
							
							@Override
							public void ok(int selitem) {
								
								String prgId = mChannelItem.getPrgId();
								String chUserId = mChannelItem.getUserId();
							
								reportVideo(null,prgId, chUserId);
								
								
							}
							
							@Override
							public void cancel() {
								
								
								
							}
						});
						
						
						report_dialog.show();
			    	}
			    	
			    }else if(v == mvideo_channel_row_like_btn){
			    	
			    	if(isLoginChk()){
			    		if(mChannelItem != null){
			    			likeItem();
			    		}
			    	}
			    	
			    }else if(v == mvideo_channel_row_share_btn){
			    	
			    	if(isLoginChk()){
			    		if(mChannelItem != null){
			    			ShareItem();
			    		}
			    	}
			    	
			    }else if(v == mvideo_channel_row_comment_btn){
			    	
			    	if(mInfoView != null){
			    		// A negative top offset scrolls the header up by all but the comment row's
			    		// height; with a 900 px header and a 120 px comment row the offset is
			    		// -780, leaving the comment row at the top.
			    		mvideo_videolist.setSelectionFromTop(0, -(mInfoView.getHeight() - mvideo_channel_row_comment_layout.getHeight()));
			    	}
	    			
			    	
			    }else if(v == mvideo_channel_row_playlistadd_btn){
			    	PlayListAdd_folder_chk(-1, "item");
			    }else if(v == mvideo_channel_row_channel_name || v == mvideo_channel_row_img){
			    	
			    	ChannelClick();
			   
			    }else if(v == mvideo_channel_row_subscrbe_btn_y){
			    	
			    	if(isLoginChk()){
			    		SubscribeChannel();
			    	}
			    	
			    }else if(v == mvideo_channel_row_subscrbe_btn_n) {
			    	
			    	if(isLoginChk()){
			    		SubscribeChannel();
			    	}
			    	
			    	
			    }else if(v == mvideo_channel_row_comment_write){
			    	if(isLoginChk()){
			    		Intent i;
			    		i = new Intent(VideoDetailExoActivity_new.this, CommentWriteActivity.class);
			    			
			    			final String prgId = mChannelItem.getPrgId();
			    			final String chUserId = mChannelItem.getUserId();
			    			final String title = mChannelItem.getTitle();
			    			
			    			i.putExtra("chUserId" , chUserId);
			    			i.putExtra("prgId", prgId);
			    			i.putExtra("title" , title);
			    			// Request code 1002 identifies this activity's result in
			    			// onActivityResult.
			    			startActivityForResult(i, 1002);
			    			
			    	}
			    	
			    }else if(v == mvideo_playlist_name || v == mvideo_playlist_chname){
			    	if(mvideo_playlist != null){
			    		if(mvideo_playlist.getVisibility() == View.VISIBLE){
			    			mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
			    		}
			    	}
			    	
			    	
			    }
			    
	        }
	};
	
	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seek bar units are whole seconds and the player takes milliseconds, so progress is
			// multiplied by 1000; a thumb at 95 seeks to 95000 ms.
			if(!mCastManager.isConnected()) {
				
				if(mPlayer != null){
					mPlayer.seekTo(seekBar.getProgress() * 1000);
					mSeekBarTouchChk = false;
					// Clearing the replay flag makes the next play tap resume from the sought
					// position instead of restarting the item from zero.
					misReplay = false;
				}
			}else {
				try {
					mCastManager.seekAndPlay(seekBar.getProgress() * 1000);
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
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Both orientations' time labels are updated together so switching layouts never shows
			// a stale time.
			mvideo_textViewPlayed_land.setText(GetTimeFormat2(progress * 1000));
			mvideo_textViewPlayed_port.setText(GetTimeFormat2(progress * 1000));
			// Any drag by the user restarts the menu counter from zero.
			if(mSeekBarTouchChk){
				mMenuShowCnt = 0;
			}
		}
	};
	
	MediaPlayer.OnCompletionListener mOnCompleteListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			ShowMenuView();
			if(mvideo_load_progressBar != null){
				if(mvideo_load_progressBar.getVisibility() == View.VISIBLE){
					mvideo_load_progressBar.setVisibility(View.GONE);
				}
			}
			
			
			if(mUpdateTimer != null){
				// A cancelled java.util.Timer cannot be scheduled again, so a new Timer is needed
				// for the next item.
				mUpdateTimer.cancel();
			}
			
			
			if(mvideo_playlist != null){
				/** 만일 해당 채널에 대한 재생리스트가 있을때 다음동영상 자동재생*/
				if(mPlayListVideoData != null && mPlayListVideoData.getVideoList().size() > mPlayVideoIndex+1){
					PlayListVideoStateChk(mPlayVideoIndex+1,1);
				}else{
					mPlayer.getPlayerControl().pause();
					mvideo_playpause_img.setVisibility(View.VISIBLE);
					mvideo_playpause_img.setImageResource(R.drawable.btn_play_view2);
					misReplay = true;
				}
				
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
			try {
				// Duration is in milliseconds and the secondary progress is in seconds, matching
				// the seek bar; 120000 ms at 50 percent gives 60000, shown as 60.
				int progress = (int) (mp.getDuration() * (percent/100.0f));
				mvideo_seekBarProgress_land.setSecondaryProgress(progress/1000);
				mvideo_seekBarProgress_port.setSecondaryProgress(progress/1000);
			} catch (Exception e) {
			}
			
			
		}
	};
	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
	
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener for this error.
			return true;
		}
	};
	
	private int mCommentListTotalCnt = 0;
	private  int mCommentListTotalPageCnt = 0;
	/**
	 * Comment and playlist pages count from 1; total page counts stay 0 until a response sets
	 * them.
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
	 * Position of the current item in mPlayListVideoData's video list; prev, next and auto-advance
	 * all move it by one.
	 */
	private int mPlayVideoIndex = 0;
	
	private View mInfoView = null;
	/** true : 재생목록, false : 연관동영상 */
	private boolean mPlaylistMode = false;
	
   
    private HashMap<Integer,Boolean> map = new HashMap<Integer,Boolean>();
	
    /**
     * Starts at -1, which no list position can hold.
     */
    private int beforeLikePos = -1;
	
    Handler commentlikeHandler = new Handler(new commentLikeHandler());
	
	Handler likeHandler = new Handler(new LikeHandler());
}
