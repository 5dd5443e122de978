package com.GallaRio.views;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;
import com.evtato.dawin.views.DawinAdPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Popup that shows a video's detail view: the related-video list, the header of
 * the video list, and playback of a chosen item.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {

    private AQuery mAq;

    private ListView mvideo_videolist;

    private ListView mvideo_playlist;
    private RelativeLayout mvideo_playlist_info_layout;
    private PlayVideoListAdapter mPlayListAdapter;
    private SearchVideoData mPlayListVideoData;
    private ImageView mvideo_prev_img;
    private ImageView mvideo_next_img;	

    private RelativeLayout mvideo_dataloading;

	private View mInfoView = null;
    private LinearLayout mvideo_info_layout;
    private TextView mvideo_channel_row_title;
    private TextView mvideo_channel_row_text;
    private TextView mvideo_channel_row_view_count;
    private TextView mvideo_channel_row_report;                   
					
	private TextView mvideo_channel_row_channel_name;
	private LinearLayout mvideo_channel_row_like_btn;
    private ImageView mvideo_channel_row_like_icon;
    private TextView mvideo_channel_row_like_count;                
	private LinearLayout mvideo_channel_row_share_btn;	
	private LinearLayout mvideo_channel_row_comment_btn;    
    private TextView mvideo_channel_row_comment_count;  

	private LinearLayout mvideo_channel_row_playlistadd_btn;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private RoundedImageView mvideo_channel_row_img;

	private CommentData mCommentData;
    private LinearLayout mvideo_channel_row_comment_layout;
    private RoundedImageView mvideo_channel_row_comment_userimg;
    private TextView mvideo_channel_row_comment_write;

    private ChannelData mRelationVideoData;
    private LinearLayout mvideo_channel_row_RelationVideo_layout;

    private CommentListAdapter mCommentListAdapter; 
    	

    private long mplayerPosition;
    private boolean misReplay = false; 
    
    private boolean mSendRecentchk = false;
    
    private ChannelListItem mChannelItem = null;

    private Context mContext = null;

    private boolean mSendAniLogChk = false;

    private boolean memCache = true;;  
    private boolean fileCache = false;;

    private RelativeLayout mADPLayoutBase = null;
    
    private PrismADPLayout mPrismADLayout = null;

    private DawinAdPlayer mDawinPlayer = null;
    
    private int mCommentListPage = 1;
    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private String mPlaylistlisttype = null;

   
    private int mPlayVideoIndex = 0; //현재 플레이 비디오 인덱스     

    protected boolean mScreenReseze_full = false;
    
	private int mADViewCnt = 0;

	/**
	 * Scrolls the playlist to the playing item, then rebuilds the related-video rows from
	 * mRelationVideoData. Nothing is built when that data, its list or the target layout is null,
	 * or when the list is empty.
	 */
	private void setRelationListView(){
		
		if(mvideo_playlist != null){
			if(mvideo_playlist.getVisibility() == View.VISIBLE) mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
		}
		
		
	    if(mRelationVideoData != null) {
	    		if(mRelationVideoData.getChannelList() != null) {
	    			if(mRelationVideoData.getChannelList().size() > 0) {
		    			if(mvideo_channel_row_RelationVideo_layout != null) {
		        			// Clears the rows from any earlier call so repeated calls do not stack
		        			// duplicates.
		        			mvideo_channel_row_RelationVideo_layout.removeAllViews();
		        			int maxindex = mRelationVideoData.getChannelList().size();
		        			// No more than 14 related rows are shown, however long the list is.
		        			if(maxindex > 14) maxindex = 14;	    			
		    			for(int a = 0; a < maxindex; a++){
		        			View itemview = LayoutInflater.from(mContext).inflate(
		        		            R.layout.listtype_row_video, null
		        		        );
		        			LinearLayout layout = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_total_layout);
		        			// The tag holds the row's position in getChannelList(). The click
		        			// reads it back and plays whatever item sits at that index in the
		        			// current mRelationVideoData.
		        			layout.setTag(a);
		        			layout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									RelationNewItem_Play(Integer.valueOf(view.getTag().toString()));
								}
							});
		        			
		        			
		        			ImageView videoThumb = (ImageView) itemview.findViewById(R.id.listtype_video_row_thumb);
		        			TextView videotime = (TextView) itemview.findViewById(R.id.listtype_video_row_time);
		        			TextView title = (TextView) itemview.findViewById(R.id.listtype_video_row_title);
		        			TextView viewCountanddate = (TextView) itemview.findViewById(R.id.listtype_video_row_viewcountanddate);
		        			RelativeLayout status_videoEncoding = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_encoding_layout);
		        			RelativeLayout item_deleteLayout = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);        			
		        			item_deleteLayout = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);
		        			item_deleteLayout.setVisibility(View.GONE);     
		        			
		            		LinearLayout playlistaddbtn = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_playlistadd_layout);
		            		playlistaddbtn.setTag(a);
		            		playlistaddbtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									PlayListAdd_folder_chk(Integer.valueOf(view.getTag().toString()), "relationlist");
								}
							});        			
		        			
		        			ChannelListItem item = mRelationVideoData.getChannelList().get(a);
		        			// Items whose status is "30002" show the encoding overlay.
		        			// NewItem_PlayStart refuses to play the same status.
		        			if (item.getStatus().equals("30002")) {
		        				status_videoEncoding.setVisibility(View.VISIBLE);
		            		} else {
		            			status_videoEncoding.setVisibility(View.GONE);
		            		}
		        			
		            		// A null VodUrl marks the row as deleted.
		            		if (item.getVodUrl() == null) {
		            			item_deleteLayout.setVisibility(View.VISIBLE);
		            		} else {
		            			item_deleteLayout.setVisibility(View.GONE);
		            		}            		
		            		
		            		
		            		if (item.getBgColor() != null) {
		            			// Only values longer than six characters, such as "#1A2B3C", reach
		            			// Color.parseColor. Shorter values leave the default background.
		            			if (item.getBgColor().length() > 6) videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		            		}
		        			if(item.getRuntime() != null) {
		        				String runtime = item.getRuntime();
		        				// Drops a leading zero hour. For example, "00:03:25" shows as
		        				// "03:25", while "01:03:25" and "03:25" show unchanged.
		        				if (runtime.length() > 5 && (runtime.substring(0, 2).equals("00"))) {
		        					videotime.setText(item.getRuntime().substring(3, runtime.length()));
		                		} else {
		                			videotime.setText(item.getRuntime());
		                		}
		        			}
		        			
		        			title.setText(item.getTitle());
		        			viewCountanddate.setText(Utils.getNumberValue(item.getViewCount()) + " " + 
		        					mContext.getResources().getString(R.string.videoview_cnt) +  "  ·  " + item.getPassingTime());
		            		if (item.getBgColor() != null) {
		            			if (item.getBgColor().length() > 6) videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		            		}
		            		mAq.id(videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);
		        			mvideo_channel_row_RelationVideo_layout.addView(itemview);	            
		    			}
		    			}
	    			}
	    		}
	    }
	}
	/**
	 * Builds a fresh header for mChannelItem and attaches it to the video list. mChannelItem must
	 * be set before this runs.
	 */
	private void AddVideoInfo(){

        // Removes the previous header first, so the list never carries two info headers.
        if(mInfoView!=null) mvideo_videolist.removeHeaderView(mInfoView);
        mInfoView = LayoutInflater.from(mContext).inflate(
        R.layout.header_videoview_list, null
        		);

        mvideo_info_layout = (LinearLayout) mInfoView.findViewById(R.id.video_info_layout);
        mvideo_channel_row_title = (TextView) mInfoView.findViewById(R.id.video_channel_row_title);
        mvideo_channel_row_text = (TextView) mInfoView.findViewById(R.id.video_channel_row_text);
        mvideo_channel_row_view_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_view_count);
        mvideo_channel_row_report = (TextView) mInfoView.findViewById(R.id.video_channel_row_report);    
        mvideo_channel_row_like_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_like_btn);
        mvideo_channel_row_like_icon = (ImageView) mInfoView.findViewById(R.id.video_channel_row_like_icon);
        mvideo_channel_row_like_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_like_count);
        mvideo_channel_row_share_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_share_btn);       
        mvideo_channel_row_comment_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_btn);
        mvideo_channel_row_comment_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_count);
        mvideo_channel_row_playlistadd_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_playlistadd_btn);
        mvideo_channel_row_img = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_img);
    	mvideo_channel_row_channel_name = (TextView) mInfoView.findViewById(R.id.video_channel_row_channel_name);
		mvideo_channel_row_subscrbe_btn_y =  (RelativeLayout) mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_y);    	
		mvideo_channel_row_subscrbe_btn_n = (RelativeLayout)  mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_n);

		mvideo_channel_row_RelationVideo_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_RelationVideo_layout_port);
		mvideo_channel_row_comment_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_layout);
		mvideo_channel_row_comment_userimg = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_comment_userimg);
		mvideo_channel_row_comment_write = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_write);
	
		
		// Builds the icon path from the first and second characters of the user id. For example,
		// "abc" gives ".../a/b/abc/logo_s.gif". The id needs at least two characters, or substring
		// throws.
		String userid = mChannelItem.getUserId();
		String channeliconimg = "http://imguser.example/media/_channel_img/"
                +userid.substring(0, 1)+"/"
                +userid.substring(1, 2)+"/"
                +userid+"/logo_s.gif";

		mAq.id(mvideo_channel_row_img).image(channeliconimg, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);	
		mAq.id(mvideo_channel_row_comment_userimg).image((LoginDataManager.getInstance().getLoginData(mContext)).getThumbImg(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);

        mvideo_channel_row_report.setOnClickListener(onItemClickListener);
        mvideo_channel_row_share_btn.setOnClickListener(onItemClickListener);      
        mvideo_channel_row_like_btn.setOnClickListener(onItemClickListener);
        mvideo_channel_row_comment_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_playlistadd_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_img.setOnClickListener(onItemClickListener);
		mvideo_channel_row_channel_name.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_y.setOnClickListener(onItemClickListener);	
		mvideo_channel_row_subscrbe_btn_n.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_write.setOnClickListener(onItemClickListener);
		
        mvideo_channel_row_title.setText(mChannelItem.getTitle());
		mvideo_channel_row_channel_name.setText("");
		// A TextView runs a marquee only while selected.
		mvideo_channel_row_channel_name.setSelected(true);
		
        mvideo_channel_row_view_count.setText(Utils.getNumberValue(mChannelItem.getViewCount()) + 
        			" " + mContext.getResources().getString(R.string.videoview_cnt) + "  ·  " + mChannelItem.getPassingTime());

        // If the vote count cannot be read, the like count shows "0".
        try {
            mvideo_channel_row_like_count.setText(""+mChannelItem.getVoteCnt());
        }catch(Exception e){
            mvideo_channel_row_like_count.setText("0");
        }        
        try {
            // Also covers a null comment data, which leaves the comment count at "0".
            mvideo_channel_row_comment_count.setText(""+mChannelItem.getCommentData().getTotalCnt());
        }catch(Exception e){
        	mvideo_channel_row_comment_count.setText("0");
        }          
        
	    if (mChannelItem.isSubscribe()) {
	    		mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
	    		mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
	    } else {
	    		mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
	    		mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
	    }
		
	    // The header is attached only when the video list exists. The fields above are bound
	    // either way.
	    if(mvideo_videolist != null){
	    		mvideo_videolist.addHeaderView(mInfoView);
	    }
	    
        if(mChannelItem.isUserLike()){
        		mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
        }else{
        		mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
        }
        
    		String loginuserId = (LoginDataManager.getInstance().getLoginData(mContext)).getUserId();
		// The viewer's own video hides the report and both subscribe buttons. This must come after
		// the subscribe block above, which it overrides.
		if (mChannelItem.getUserId().equals(loginuserId)) {
    			mvideo_channel_row_report.setVisibility(View.GONE);
    			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);	
    			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
    		} else {
    			mvideo_channel_row_report.setVisibility(View.VISIBLE);
    		}
		
		// Loads related videos and comments only after the header views they fill have been bound.
		getRelationVideo();
        
		getCommentDataList();		
	}

	/**
	 * Plays the item at poschk if it is not age-gated and its VodUrl is neither empty nor the text
	 * "null". Otherwise it steps in the moveindex direction: 1 moves forward, -1 moves back, and
	 * any other value stops. It returns at either end of the list without playing.
	 */
	private void PlayListVideoStateChk(int poschk, int moveindex){
		// A playlist item always starts from the beginning.
		mplayerPosition = 0;
		//adult chk
		if((mPlayListVideoData.getVideoList().get(poschk)).getAdultChkAge().equals("0")&&
			!(mPlayListVideoData.getVideoList().get(poschk)).getVodUrl().equals("")&&
			!(mPlayListVideoData.getVideoList().get(poschk)).getVodUrl().equals("null")){
			if(mPlayListVideoData != null&& mPlayListVideoData.getVideoList() != null){

				mPlayVideoIndex = poschk;
				 NewItem_PlayStart((mPlayListVideoData.getVideoList().get(poschk)), 0);
				 
				 mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
				 mPlayListAdapter.notifyDataSetChanged();
				 
			}else{
				 showToastMsgUpdate("플레이할 아이템이 없습니다");
			}
			
		}else{

			if(moveindex == 1){
				if(mPlayListVideoData.getVideoList().size() <= poschk+1){
					return;
				}
				PlayListVideoStateChk(poschk+1, 1);
				
			}else if(moveindex == -1){
				if(poschk-1 < 0){
					return;
				}
				PlayListVideoStateChk(poschk-1, -1);
			}
			
		}
		getNextPlayListPage();
	}
	
	/**
	 * Clears the playlist fields so NewItem_PlayStart treats the item as outside a playlist and
	 * hides the playlist views.
	 */
	private void RelationNewItem_Play(int poschk){
		mPlaylistChUserId = null;
		mPlaylistFolderId = null;
		mPlaylistFolderName = null;
		mPlaylistlisttype = null;
		if(mRelationVideoData != null&& mRelationVideoData.getChannelList() != null){
			 NewItem_PlayStart((ChannelListItem) mRelationVideoData.getChannelList().get(poschk), 0);
		}else{
			 showToastMsgUpdate("플레이할 아이템이 없습니다");
		}
		
	}
	/**
	 * Starts playback of playItem at playposition. The per-video flags and any ad players are
	 * reset before the checks. A null item or a refused item therefore still stops the ads.
	 */
	private void NewItem_PlayStart(ChannelListItem playItem, long playposition){
		misReplay = false;
		mSendRecentchk = false;
		mSendAniLogChk = false;
		mADViewCnt = 0;
		// Each ad player is stopped and dropped only when the ad base layout exists.
		if(mADPLayoutBase != null && mPrismADLayout != null){
			mPrismADLayout.forceStop();
			mPrismADLayout = null;
		}
		if(mADPLayoutBase != null && mDawinPlayer != null){
			mDawinPlayer.destroy();
			mDawinPlayer = null;			
		}
		
		if (playItem == null) return;
        // The checks run in order: age gate, then deleted (empty VodUrl), then encoding. Only the
        // first failing check shows its message.
        if(!playItem.getAdultChkAge().equals("0")){
     		showToastMsgUpdate(mContext.getString(R.string.playlist_adultplay_msg));
     	}else if(playItem.getVodUrl().equals("")){
     		showToastMsgUpdate(mContext.getString(R.string.channel_view_delete));
     	}else if(playItem.getStatus().equals("30002")){
     		showToastMsgUpdate(mContext.getString(R.string.channel_view_encoding));
     	}else{
     		mvideo_dataloading.setVisibility(View.VISIBLE);
            // Drops the previous video's comments and related videos, so stale rows cannot show
            // under the new header. The comment page returns to 1 only when comment data existed.
            if(mCommentListAdapter != null){
            		mCommentListAdapter.clear();
            		mCommentListAdapter = null;
            }
            if(mCommentData != null){
	                if(mCommentData.getCommentList() != null){
	                	mCommentData.getCommentList().clear();
	                }
	            mCommentListPage = 1;
            	mCommentData = null;
            }
            if(mRelationVideoData != null){
                if(mRelationVideoData.getChannelList() != null){
            			mRelationVideoData.getChannelList().clear();
                }
            		mRelationVideoData = null;
            }
            
     		mChannelItem = playItem;
     		// Picks the first VodUrl longer than seven characters. It tries PLAYER_RESOL, then
     		// 720, 480, 336 and 240. If none qualifies, the current VodUrl stays. A missing key
     		// throws JSONException, which ends the chain early.
     		if (!mChannelItem.getVodUrlList().equals("none")) {
     			try {
     				JSONObject jobject = new JSONObject(mChannelItem.getVodUrlList());
     				if (jobject.getString(PandoraPlusApplication.PLAYER_RESOL).length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString(PandoraPlusApplication.PLAYER_RESOL));
     				} else if (jobject.getString("720").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("720"));
     				} else if (jobject.getString("480").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("480"));
     				} else if (jobject.getString("336").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("336"));
     				} else if (jobject.getString("240").length() > 7) {
     					mChannelItem.setVodUrl(jobject.getString("240"));
     				}
     			} catch (JSONException jsone) {
     				// keep the item's current VodUrl
     			}
     		}
     		
            mplayerPosition = playposition;
            
            // Keeps the current full or normal size for the new video.
            if(mScreenReseze_full){            	
            		setScreenResize(true);
            }else{                  
            	setScreenResize(false);
            }
            
            // Playlist mode needs all three of user id, folder id and folder name. In that mode
            // the playlist replaces the video list.
            if(mPlaylistChUserId != null&& mPlaylistFolderId != null&& mPlaylistFolderName != null){
    			
            	mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
    			mvideo_playlist.setVisibility(View.VISIBLE);
            	UpdatePlayListInfo();
    		
            	mvideo_videolist.setVisibility(View.GONE);
            }else{
    			mvideo_playlist_info_layout.setVisibility(View.GONE);
    			mvideo_playlist.setVisibility(View.GONE);
            }
            
            // Prev and next are shown whenever playlist data exists. Prev is dimmed at index 0.
            // Next stays on only if another item follows. For example, with 5 items and index 4,
            // next is off.
            if(mPlayListVideoData != null){        		
        			mvideo_next_img.setEnabled(true);
        			mvideo_next_img.setVisibility(View.VISIBLE);
        			mvideo_prev_img.setEnabled(true);
        			mvideo_prev_img.setVisibility(View.VISIBLE);        			
        			if(mPlayVideoIndex == 0){
        				mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
            	    }else{
            	    	mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
            	    }
        			if(mPlayListVideoData.getVideoList().size() > mPlayVideoIndex+1){
        				mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
            	    }else{
            	    	mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
            	    }        			
            }

            // AddVideoInfo reads mChannelItem, so it has to follow the assignment above.
            UpdateVideoInfo();
            
     		VideoPlayChk();
     		AddVideoInfo();    		
            
            getVodInfo();
            
     	} 
	}
}
