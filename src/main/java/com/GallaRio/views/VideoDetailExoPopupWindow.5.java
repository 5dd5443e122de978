package com.GallaRio.views;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v7.app.MediaRouteButton;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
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
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.utils.LogUtil;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

/**
 * Popup that plays a channel item's video on a TextureView and hosts its controls, resolution
 * picker, playlist and comment lists, with paging and preroll ads.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {
	
	
	private Context mContext = null;
	private View mContextView = null;				//현재 ContextView
	
	private ChannelListItem mChannelItem = null;
	private Uri contentUri;
	private VideoCastManager mCastManager;
	/**
	 * Start position passed to NewItem_PlayStart. A value of 0 is what lets VideoPlayChk consider
	 * a preroll ad.
	 */
	private long mplayerPosition;
	
	private CommentData mCommentData;
	private SearchVideoData mPlayListVideoData;
	private FooterMoreView mCommentFooterMore;
	private FooterMoreView mFooterMore;
	
	private PopupWindow mPopupWindow = null;
	private LinearLayout mvideo_videoviewRoot;
	private RelativeLayout mvideo_touchlayoutbase;
	private RelativeLayout mvideo_videoviewbase;
	private RelativeLayout mvideo_videoview_layout;
	private RelativeLayout msurface_view_layout;
	private TextureView msurfaceView;
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;
	private ProgressBar mvideo_load_progressBar;
	private ImageView mvideo_backView;
	private ImageView mvideo_screen_resize;
	private ImageView mvideo_screen_lock;
	
	private RelativeLayout mADPLayoutBase = null;
	
	
	private RelativeLayout mvideo_topmenu_bg;
	private RelativeLayout mvideo_bottommenu_bg;
	private RelativeLayout mvideo_playmenu_layout;
	private ImageView mvideo_playpause_img;
	private ImageView mvideo_prev_img;
	private ImageView mvideo_next_img;
	private RelativeLayout mvideo_bottommenu_layout_land;
	private TextView mvideo_textViewPlayed_land;
	private SeekBar mvideo_seekBarProgress_land;
	private TextView mvideo_textViewLength_land;
	private TextView mvideo_resol_txt_land;
	private RelativeLayout mvideo_bottommenu_layout_port;
	private TextView mvideo_textViewPlayed_port;
	private SeekBar mvideo_seekBarProgress_port;
	private TextView mvideo_textViewLength_port;
	private TextView mvideo_resol_txt_port;
	private LinearLayout mvideo_resol_select_layout;
	private RelativeLayout mvideo_resol_layout_1080;
	private ImageView mvideo_resol_selimg_1080;
	private TextView mvideo_resol_seltxt_1080;
	private RelativeLayout mvideo_resol_layout_720;
	private ImageView mvideo_resol_selimg_720;
	private TextView mvideo_resol_seltxt_720;
	private RelativeLayout mvideo_resol_layout_480;
	private ImageView mvideo_resol_selimg_480;
	private TextView mvideo_resol_seltxt_480;
	private RelativeLayout mvideo_resol_layout_360;
	private ImageView mvideo_resol_selimg_360;
	private TextView mvideo_resol_seltxt_360;
	private RelativeLayout mvideo_resol_layout_240;
	private ImageView mvideo_resol_selimg_240;
	private TextView mvideo_resol_seltxt_240;
	private TextView mvideo_castplay_msg;
	private RelativeLayout mvideo_playlist_info_layout;
	private TextView mvideo_playlist_name;
	private TextView mvideo_playlist_chname;
	private RelativeLayout mvideo_playlist_showbtn;
	
	private ListView mvideo_playlist;
	private ListView mvideo_videolist;
	
	
	private RelativeLayout mvideo_dataloading;
	private TextView mVideo_logview;
	
	private ImageView mvideo_cast_titleimg;
	private MediaRouteButton mVideo_castBtn;
	
	
	/**
	 * Paging state. Each page counter starts at 1 and is compared with its total. The comment
	 * paging compares against mCommentListTotalCnt.
	 */
	private int mCommentListTotalCnt = 0;
	private int mCommentListPage = 1;
	private int mPlayListCurrentPage = 1;
	private int mPlayListTotalPage = 0;
	/**
	 * Each busy flag must be false for its list's onScroll to request another page.
	 */
	private boolean mIsMorePlaylistStart = false;
	private boolean mIsMoreCommentlistStart = false;

	
	private void initLayouts() {
	
		// Alias of this, kept in a field.
		mPopupWindow = this;

		mvideo_videoviewRoot = (LinearLayout) mContextView
				.findViewById(R.id.video_videoviewRoot);

		mvideo_touchlayoutbase = (RelativeLayout) mContextView
				.findViewById(R.id.video_touchlayoutbase);
		// Touches on the base layout go to mVideoBaseTouchListener. Clicks on the views below all
		// share onItemClickListener.
		mvideo_touchlayoutbase.setOnTouchListener(mVideoBaseTouchListener);

		mvideo_videoviewbase = (RelativeLayout) mContextView
				.findViewById(R.id.video_videoviewbase);
		mvideo_videoview_layout = (RelativeLayout) mContextView
				.findViewById(R.id.video_videoview_layout);
		mvideo_load_progressBar = (ProgressBar) mContextView
				.findViewById(R.id.video_load_progressBar);
		mvideo_load_progressBar.setVisibility(View.GONE);

		mvideo_backView = (ImageView) mContextView
				.findViewById(R.id.video_backView);
		mvideo_screen_resize = (ImageView) mContextView
				.findViewById(R.id.video_screen_resize);
		mvideo_screen_lock = (ImageView) mContextView
				.findViewById(R.id.video_screen_lock);

		msurface_view_layout = (RelativeLayout)mContextView
				.findViewById(R.id.surface_view_layout);
		// The TextureView is built in code and added to msurface_view_layout at MATCH_PARENT, so
		// playback cannot begin until its SurfaceTexture exists.
		msurfaceView = new TextureView(mContext);
		msurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				mSurfaceTexture = surface;
				mSurface = new Surface(mSurfaceTexture);
				// Playback starts from this callback, using whatever mChannelItem and
				// mplayerPosition hold when the surface becomes available.
				NewItem_PlayStart(mChannelItem ,mplayerPosition);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if( mSurface != null )
				mSurface.release();
				if( mSurfaceTexture != null )
				mSurfaceTexture.release();
				// Returning false tells TextureView not to release the SurfaceTexture itself, so
				// both the Surface and the texture are released above.
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
		});

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		msurfaceView.setLayoutParams(rlp);
		msurface_view_layout.addView(msurfaceView);


		mADPLayoutBase = (RelativeLayout) mContextView
				.findViewById(R.id.video_adlayoutbase);
		mvideo_topmenu_bg = (RelativeLayout) mContextView
				.findViewById(R.id.video_topmenu_bg);
		mvideo_bottommenu_bg = (RelativeLayout) mContextView
				.findViewById(R.id.video_bottommenu_bg);
		mvideo_playmenu_layout = (RelativeLayout) mContextView
				.findViewById(R.id.video_playmenu_layout);
		mvideo_playpause_img = (ImageView) mContextView
				.findViewById(R.id.video_playpause_img);
		mvideo_prev_img = (ImageView) mContextView
				.findViewById(R.id.video_prev_img);
		mvideo_next_img = (ImageView) mContextView
				.findViewById(R.id.video_next_img);
		
		// Prev and next stay hidden even though they get click listeners below.
		mvideo_prev_img.setVisibility(View.GONE);
		mvideo_next_img.setVisibility(View.GONE);
		
		
		mvideo_bottommenu_layout_land = (RelativeLayout) mContextView
				.findViewById(R.id.video_bottommenu_layout_land);
		mvideo_textViewPlayed_land = (TextView) mContextView
				.findViewById(R.id.video_textViewPlayed_land);
		mvideo_seekBarProgress_land = (SeekBar) mContextView
				.findViewById(R.id.video_seekBarProgress_land);
		mvideo_textViewLength_land = (TextView) mContextView
				.findViewById(R.id.video_textViewLength_land);
		mvideo_resol_txt_land = (TextView) mContextView
				.findViewById(R.id.video_resol_txt_land);
		mvideo_bottommenu_layout_port = (RelativeLayout) mContextView
				.findViewById(R.id.video_bottommenu_layout_port);
		mvideo_textViewPlayed_port = (TextView) mContextView
				.findViewById(R.id.video_textViewPlayed_port);
		mvideo_seekBarProgress_port = (SeekBar) mContextView
				.findViewById(R.id.video_seekBarProgress_port);
		mvideo_textViewLength_port = (TextView) mContextView
				.findViewById(R.id.video_textViewLength_port);
		mvideo_resol_txt_port = (TextView) mContextView
				.findViewById(R.id.video_resol_txt_port);
		mvideo_resol_select_layout = (LinearLayout) mContextView
				.findViewById(R.id.video_resol_select_layout);
		// The resolution picker starts hidden.
		mvideo_resol_select_layout.setVisibility(View.GONE);
		mvideo_resol_layout_1080 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_1080);
		mvideo_resol_selimg_1080 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_1080);
		mvideo_resol_seltxt_1080 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_1080);
		mvideo_resol_layout_720 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_720);
		mvideo_resol_selimg_720 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_720);
		mvideo_resol_seltxt_720 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_720);
		mvideo_resol_layout_480 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_480);
		mvideo_resol_selimg_480 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_480);
		mvideo_resol_seltxt_480 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_480);
		mvideo_resol_layout_360 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_360);
		mvideo_resol_selimg_360 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_360);
		mvideo_resol_seltxt_360 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_360);
		mvideo_resol_layout_240 = (RelativeLayout) mContextView
				.findViewById(R.id.video_resol_layout_240);
		mvideo_resol_selimg_240 = (ImageView) mContextView
				.findViewById(R.id.video_resol_selimg_240);
		mvideo_resol_seltxt_240 = (TextView) mContextView
				.findViewById(R.id.video_resol_seltxt_240);
		mvideo_castplay_msg = (TextView) mContextView
				.findViewById(R.id.video_castplay_msg);
		mvideo_castplay_msg.setVisibility(View.GONE);
		mvideo_playlist_info_layout = (RelativeLayout) mContextView
				.findViewById(R.id.video_playlist_info_layout);
		mvideo_playlist_name = (TextView) mContextView
				.findViewById(R.id.video_playlist_name);
		mvideo_playlist_chname = (TextView) mContextView
				.findViewById(R.id.video_playlist_chname);
		mvideo_playlist_showbtn = (RelativeLayout) mContextView
				.findViewById(R.id.video_playlist_showbtn);
		mvideo_playlist_showbtn.setOnClickListener(onItemClickListener); 
		mvideo_playlist = (ListView) mContextView
				.findViewById(R.id.video_playlist);
		mvideo_videolist = (ListView) mContextView
				.findViewById(R.id.video_videolist);
		
		mvideo_dataloading = (RelativeLayout) mContextView
				.findViewById(R.id.video_dataloading);
		mVideo_logview = (TextView) mContextView.findViewById(R.id.video_logview);
		
		
		mvideo_cast_titleimg = (ImageView) mContextView
				.findViewById(R.id.video_cast_titleimg);
		mVideo_castBtn = (MediaRouteButton)mContextView.findViewById(R.id.video_castbtn);
		
		mvideo_seekBarProgress_land
				.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		mvideo_seekBarProgress_port
				.setOnSeekBarChangeListener(OnSeekBarChangeListener);

		mvideo_videoview_layout.setOnClickListener(onItemClickListener);
		mvideo_backView.setOnClickListener(onItemClickListener);
		mvideo_screen_resize.setOnClickListener(onItemClickListener);
		
		mvideo_screen_lock.setOnClickListener(onItemClickListener);
		mvideo_playpause_img.setOnClickListener(onItemClickListener);
		mvideo_prev_img.setOnClickListener(onItemClickListener);
		mvideo_next_img.setOnClickListener(onItemClickListener);
		mvideo_resol_txt_land.setOnClickListener(onItemClickListener);
		mvideo_resol_txt_port.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_1080.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_720.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_480.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_360.setOnClickListener(onItemClickListener);
		mvideo_resol_layout_240.setOnClickListener(onItemClickListener);
		mvideo_playlist_name.setOnClickListener(onItemClickListener);
		mvideo_playlist_chname.setOnClickListener(onItemClickListener);
		
		
		
		// Swallow touches while the loading overlay is shown
		mvideo_dataloading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mvideo_playlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads more when the first visible row passes size minus 10. For example, with 30
				// videos loaded it fires once firstVisibleItem reaches 21.
				if ((mPlayListVideoData != null)
						&& (mPlayListVideoData.getVideoList() != null)
						&& (mPlayListVideoData.getVideoList().size() > 0)
						&& ((mPlayListVideoData.getVideoList().size() - 10) < firstVisibleItem) 
						&& (mPlayListCurrentPage <= mPlayListTotalPage)
						&& mIsMorePlaylistStart == false) {
					// The page is advanced before the check. If that pushes it past the total, the
					// footer is hidden and nothing is requested. After that, the page <= total
					// test keeps this block from running again.
					mPlayListCurrentPage++;
					if( mPlayListCurrentPage > mPlayListTotalPage ){
						mFooterMore.setVisibility(View.GONE);
					}else{
						LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
						mFooterMore.setVisibility(View.VISIBLE);
						getPlaylistVideo();	
					}
				}

			}
		});

		mvideo_videolist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Same trigger as the playlist: the first visible row is past the comment count
				// minus 10.
				if ((mCommentData != null)
						&& (mCommentData.getCommentList() != null)
						&& (mCommentData.getCommentList().size() > 0)
						&& ((mCommentData.getCommentList().size() - 10) < firstVisibleItem) 
						&& (mCommentListPage <= mCommentListTotalCnt)
						&& mIsMoreCommentlistStart == false
						) {
					// Set before anything else so that repeated onScroll calls during one scroll
					// do not request the same page twice. On the last page it stays set, so no
					// further requests are made.
					mIsMoreCommentlistStart = true;
					mCommentListPage++;
					if( mCommentListPage > mCommentListTotalCnt ){
						mCommentFooterMore.setVisibility(View.GONE);
					}else{
						LogUtil.d("mCommentListPage = " + mCommentListPage);
						mCommentFooterMore.setVisibility(View.VISIBLE);
						getCommentDataList();	
					}
				}
				

			}
		});

		// The layout starts with the portrait bottom bar shown and the landscape one hidden.
		mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
		mvideo_bottommenu_layout_land.setVisibility(View.GONE);

		
	}

	/**
	 * Resets both seek bars and then starts playback of mChannelItem. mChannelItem must be
	 * non-null, because it is dereferenced with no check.
	 */
	public void VideoPlayChk() {
		if (mvideo_seekBarProgress_land != null) {
			mvideo_seekBarProgress_land.setProgress(0);
		}
		if (mvideo_seekBarProgress_port != null) {
			mvideo_seekBarProgress_port.setProgress(0);
		}
		
		// While a cast device is connected, playback goes straight to PlayMovie and preroll ads
		// are skipped.
		if (mCastManager != null && mCastManager.isConnected()) { // 장치 연결된 상태
			PlayMovie(mChannelItem.getVodUrl());
			SetResolution(mChannelItem.getVodUrl(), null);
			getVideoResol();
			return;
		}
		
		// A preroll is considered only when starting from position 0 with VIDEO_PREROLLAD_VIIBLE
		// on.
		if( mplayerPosition == 0 &&  PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE == true ){
			//광고 리스트에 속했는지 체크
			getADType();	//광고 설정값 받아옴
			
			// A channel status of "0", or one listed in AD_EXCEPTLIST, skips the ad and falls
			// through to normal playback.
			if( mChannelItem.getChannel_Status().equals("0") == false 
					&& PandoraPlusApplication.AD_EXCEPTLIST.contains(mChannelItem.getChannel_Status()) == false ){
				// In the ad branches PlayMovie is not called. The stream is parsed into contentUri
				// and resolution info is still loaded before the ad is shown. ADKIND values other
				// than "22" and "100" fall through to normal playback.
				if( PandoraPlusApplication.ADKIND.equals("22") ){
					SetResolution(mChannelItem.getVodUrl(), null);
					getVideoResol();
					contentUri = Uri.parse(  mChannelItem.getVodUrl() );
					showDawinAD();
					return;
				}else if( PandoraPlusApplication.ADKIND.equals("100") ){
					SetResolution(mChannelItem.getVodUrl(), null);
					getVideoResol();
					contentUri = Uri.parse(  mChannelItem.getVodUrl() );
					showPrismAD();
					return;
				}
			}
			
		}
		
		// Normal path: start the stream, then set up and fetch resolution info.
		PlayMovie(mChannelItem.getVodUrl());
		SetResolution(mChannelItem.getVodUrl(), null);
		getVideoResol();
		
		
	}
	
	
	public void DialogCallback_NotPlay() {
		// INVISIBLE rather than GONE, so the spinner keeps its layout space.
		mvideo_load_progressBar.setVisibility(View.INVISIBLE);

	}

	private void UpdateVideoInfo() {
	}

}
