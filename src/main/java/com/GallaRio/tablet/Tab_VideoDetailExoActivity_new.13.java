package com.GallaRio.tablet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.FacebookShareActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.model.ClipboardManager;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.model.PriorityAsyncTask;
import com.GallaRio.network.RequestLike;
import com.GallaRio.network.RequestShareKey;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.LoadingProgressView;
import com.GallaRio.views.ShareNewDialog;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.evtato.dawin.views.DawinAdPlayer;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import java.util.HashMap;

import org.json.JSONException;

import tv.pandora.prismadp_lib.PrismADPLayout;

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity  implements DemoPlayer.Listener{
    
	/**
	 * Static, so the player is shared by every instance of this activity.
	 */
	private static DemoPlayer mPlayer;
    /**
     * Holds "none" until the player reports "ready". The ad-hide paths check for "ready".
     */
    private String mPlayerState = "none";

    private ChannelListItem mChannelItem					= null;
    private TextView mvideo_channel_row_like_count;
    private ImageView mvideo_channel_row_like_icon;

    private Context mContext                        = null;

    /// Video
    private VideoSurfaceView msurfaceView;
    private RelativeLayout mvideo_videoviewbase;
    private int mVideoWidth                         = 0;
    private int mVideoHeight                        = 0;

    private CommentData mCommentData;
    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private int beforeLikePos = -1;
    
    private void ShareItem(){
    	if(mChannelItem != null){
        	final ShareNewDialog dialog;
            dialog = new ShareNewDialog(this);
            dialog.setShareDialogClickListener(new ShareNewDialog.ShareDialogListener() {
            	@Override
            	public void onFacebookShare(Dialog shareDialog)
            	{
            		if (mChannelItem != null)
            		{
            			Intent intent = new Intent(Tab_VideoDetailExoActivity_new.this, FacebookShareActivity.class);
            			intent.putExtra("data", mChannelItem);
            			startActivity(intent);
            			HashMap<String, String> param = new HashMap<String, String>();
            			param.put("type", "facebook");
            			dialog.dismiss();
            		}
            	}

            	@Override
            	public void onKakaoShare(Dialog shareDialog)
            	{
            		if (mChannelItem != null)
            		{
            			kakaoShare(mChannelItem);
            			dialog.dismiss();
            		}
            	}

            	@Override
            	public void onURLCopy(Dialog shareDialog)
            	{
            		if (mChannelItem != null)
            		{
            			String urlPrgId = mChannelItem.getUserId();
            			String urlContentId = mChannelItem.getPrgId();
            			// Argument order is (userId, prgId), the same order used for the Kakao
            			// share URL.
            			String address = PandoraPlus.getURL(urlPrgId, urlContentId);
            			new ClipboardManager().copyToClipboard(Tab_VideoDetailExoActivity_new.this, address);    			
            			dialog.dismiss();
            		}
            	}
            });
            dialog.show();
        }
    }
    
    private void kakaoShare(final ChannelListItem item) {
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){
    		String key;
    		@Override
    		protected String doInBackground(String... params) 
    		{
    			String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
    			try
    			{
    				// If parsing fails, key stays null and the Kakao message is still sent with a
    				// null key.
    				key = new RequestShareKey(Tab_VideoDetailExoActivity_new.this).getKey(item.getPrgId(), userId, item.getUserId());
    			}
    			catch (JSONException e)
    			{
    				e.printStackTrace();
    			}

    			return null;
    		}

    		@Override
    		protected void onPostExecute(String result)
    		{
    			super.onPostExecute(result);
    			try {
    				// onPostExecute runs on the UI thread, after the background key request has
    				// finished.
    				KakaoLink link = KakaoLink.getKakaoLink(Tab_VideoDetailExoActivity_new.this);
    				KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();
    				builder.addText(item.getTitle());
    				builder.addImage(item.getVodThumb(), 300, 200);
    				builder.addWebButton("영상 보러가기", PandoraPlus.getURL(item.getUserId(), item.getPrgId(), key));
    				link.sendMessage(builder.build(), Tab_VideoDetailExoActivity_new.this);
    			} catch (KakaoParameterException e) {
    				e.printStackTrace();
    			}

    		}
    	};
    	task.execute("");
    }
    
    private void likeItem()
    {
		int cnt = mChannelItem.getVoteCnt();
		// Tapping only ever turns the like on. A tap while already liked leaves the count as it is
		// but still schedules a request.
		if (mChannelItem.isUserLike() == false) //보고싶어요
		{
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
			mChannelItem.setUserLike(true);
			cnt++;
			mChannelItem.setVoteCnt(cnt);
		}
		
		mvideo_channel_row_like_count.setText(cnt+"");
		// Debounce: removing any pending message means rapid taps within 500 ms send only one
		// request, 500 ms after the last tap.
		likeHandler.removeCallbacksAndMessages(null);

        Message msg = new Message();
        likeHandler.sendMessageDelayed(msg,500);
    }
    
    /**
     * Handler(Callback) binds to the looper of the constructing thread, which is the main thread
     * for an activity field.
     */
    Handler likeHandler = new Handler(new LikeHandler());
    
    class LikeHandler implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d(" user want like = " + mChannelItem.isUserLike());

            PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>()
            {
                @Override
                protected String doInBackground(String... params)
                {
                    String contentId = mChannelItem.getPrgId();
                    String chuserid = mChannelItem.getUploadUserId();
                    String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();

                    try
                    {
                        // The video-level like passes "0" in the slot where the comment handler
                        // passes the comment's mentId.
                        new RequestLike(Tab_VideoDetailExoActivity_new.this).like(contentId, userId, chuserid, "0");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{msg.what + ""});
            LogUtil.d("좋아요 날림");
            return true;
        }
    }
    
	  class commentLikeHandler implements Handler.Callback
	    {
	        @Override
	        public boolean handleMessage(Message msg)
	        {   
	        	// msg.what is the comment's index in the list. map holds the like state last
	        	// recorded for each index, so a comment toggled back to that state sends no
	        	// request.
	        	if(map.get(msg.what) == mCommentData.getCommentList().get(msg.what).isUserLike())
	        	{
	        		LogUtil.d("이전과 똑같으니 무시");
	        	}
	        	else
	        	{
	        		PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>()
			        {
			            @Override
			            protected String doInBackground(String... params)
			            {   
			            	try
			            	{
				                // The index travels as a string parameter, and the list lookup
				                // runs on the background thread. Any failure there is only logged.
				                int index = Integer.valueOf(params[0]);
				                CommentListItem item = mCommentData.getCommentList().get(index);
				                String contentId = mChannelItem.getPrgId();
				                String chuserid = mChannelItem.getUserId();
				                String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
				                String mentId = item.getMentId();
				    		
				                try
				                {
				                    new RequestLike(Tab_VideoDetailExoActivity_new.this).like(contentId, userId, chuserid, mentId);
				                }
				                catch (JSONException e)
				                {
				                    e.printStackTrace();
				                }
			            	}
			            	catch( Exception e )
			            	{
			            		LogUtil.e("CommentLike error");
			            	}
			                return null;
			            }
	
			            @Override
			            protected void onPostExecute(String result)
			            {
			                super.onPostExecute(result);
			            }
			        };
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{String.valueOf(msg.what)});
			        LogUtil.d("좋아요 날림");
	        	}	        	
	        	beforeLikePos = -1;
	        	// Records the current state whether or not a request was sent, so the next message
	        	// compares against it.
	        	map.put(msg.what, mCommentData.getCommentList().get(msg.what).isUserLike());
	            return true;
	        }
	    }
	    /**
	     * Scales a video of videowidth x videoheight to fit inside a screenwidth x screenheight
	     * box while keeping its aspect ratio. Returns {width, height}. A zero video width or
	     * height makes the float ratios infinite or NaN rather than throwing.
	     */
	    private int[] getVideoScreenSize(int videowidth,int videoheight,int screenwidth,int screenheight){
	    	int[] returnvalue = {0,0,};  // returnvalue, 0 = width, 1 = height	    	
	    	float ratiovideowidth = (float) videowidth / (float) videoheight;  // 가로가 긴경우 >1, 세로가 긴경우에는 < 1
	    	float ratiovideoheight = (float) videoheight / (float) videowidth; // 가로가 긴경우 <1, 세로가 긴경우  >1
	    	float ratioscreen = (float) screenwidth / (float) screenheight;
	    	// A landscape box starts from full width and falls back to full height if that
	    	// overflows.
	    	if ( ratioscreen > 1 ) {  // 화면이 가로가 넓직한 경우
	    		if ( ratiovideowidth > 1 ) {  // 동영상역시 가로로 넓
	    			returnvalue[0] = screenwidth;
	    			// For example, a 1920x1080 video in a 1280x600 box gives 1280 x (1280 *
	    			// 0.5625) = 720. That is taller than 600, so the next branch is taken.
	    			returnvalue[1] = (int) ((float)returnvalue[0] * ratiovideoheight );
	    			if ( returnvalue[1] > screenheight ) {  // 세로가 화면 높이를 넘어서버리면,
	    				// Continuing the example, the result becomes (600 * 1.777) = 1066 x 600,
	    				// and the int cast truncates.
	    				returnvalue[0] = (int) ((float)screenheight * ratiovideowidth );
	    				returnvalue[1] = screenheight;
	    			}
	    		}
	    		else if ( ratiovideowidth < 1 ) {  // 동영상은 세로로 긴 경우
	    			// A portrait video in a landscape box always fits at full height, so no
	    			// overflow check is needed.
	    			returnvalue[0] = (int) ((float)screenheight * ratiovideowidth);
	    			returnvalue[1] = screenheight;
	    		}
	    		else {		// 동영상 정사각형, 세로 100% 맞추기
	    			// A square video has a ratio of 1, so the result is screenheight x
	    			// screenheight.
	    			returnvalue[0] = (int) ((float)screenheight * ratiovideowidth);
	    			returnvalue[1] = screenheight;
	    		}
	    		
	    	}
	    	else if ( ratioscreen <= 1 ) {		// 화면이 세로가 긴 경우,
	    		// A portrait box starts from full height for portrait video and from full width
	    		// for landscape or square video.
	    		if ( ratiovideowidth > 1 ) {  // 동영상은 가로로 긴 경우,
	    			// 가로 너비 맞추기
	    			returnvalue[0] = screenwidth;
	    			returnvalue[1] = (int) ((float)returnvalue[0] * ratiovideoheight );
	    		}
	    		else if ( ratiovideowidth < 1 ) {  // 동영상은 세로로 긴 경우,
	    			// For example, a 1080x1920 video in a 600x1000 box gives (1000 * 0.5625) = 562
	    			// x 1000. That fits within 600, so no clamp is applied.
	    			returnvalue[0] = (int) ((float)screenheight * ratiovideowidth);
	    			returnvalue[1] = screenheight;
	    			if ( returnvalue[0] > screenwidth ) {  // 가로가 화면 넓이를 넘어서버리면,
	    				returnvalue[0] = screenwidth;
	    				returnvalue[1] = (int) ((float)screenwidth * ratiovideoheight );
	    			}
	    		}
	    		else {		// 정사각형, 가로 100% 맞추기
	    			returnvalue[0] = screenwidth;
	    			returnvalue[1] = (int) ((float)returnvalue[0] * ratiovideoheight);
	    		}
	    	}
	    	return returnvalue;
	    }
	    @Override
	    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
	    	mVideoWidth = width;
        	mVideoHeight = height;
        	// The base's layout params must hold pixel sizes here, because MATCH_PARENT and
        	// WRAP_CONTENT are negative constants and would yield negative sizes.
        	int[] window = getVideoScreenSize(mVideoWidth , mVideoHeight , mvideo_videoviewbase.getLayoutParams().width , mvideo_videoviewbase.getLayoutParams().height);
        	 msurfaceView.getLayoutParams().width = window[0];
        	 msurfaceView.getLayoutParams().height = window[1];
        	 msurfaceView.requestLayout();
	    }
    
    
	//*************************** Pre-Roll 광고 설정 * 시작 *********************************//	
	
	private PrismADPLayout mPrismADLayout = null;
	private void showPrismAD() {
		if( mADPLayoutBase == null ){
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		}
		mADPLayoutBase.setVisibility(View.VISIBLE);
		if (mPrismADLayout == null) {
			mPrismADLayout = new PrismADPLayout(this);
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        int Width = displayMetrics.widthPixels;
	        // The height is 16:9 of the screen width, using integer division: 1080 / 16 = 67, then
	        // 67 * 9 = 603.
	        int Height = displayMetrics.widthPixels/16*9;
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width,Height);
			mPrismADLayout.setLayoutParams(params);
			
		}
		// The layout is built once, but it is added to the base on every call. hidePrismAD removes
		// all views again.
		mADPLayoutBase.addView(mPrismADLayout);
		mPrismADLayout.setVisibility(View.VISIBLE);
		
		String VASTtag = "http://adserver.example/mobile_a/vod/preroll/?filetype=xml";
		String channel ="";
		String category = mChannelItem.getVideo_cateid();
		String IP = "";
		String country = "KR";
		String browser ="";
		
		String callAdURL = VASTtag + "&channel=" + channel
				+ "&category=" + category
				+ "&IP=" + IP
				+ "&country=" + country
				+ "&browser=" + browser;
		boolean isAutoPlay = true;
		boolean isAdFinishShowPoster = false;
		String adType = "preroll";
		
		String durationText = "%d초 후에 광고를 건너뛸 수 있습니다";
		String skipText = "SKIP";
		
		mPrismADLayout.setSkipView(R.layout.layout_skip, R.id.adplayout_tv_duration, durationText, skipText, "on");
		mPrismADLayout.setSkipViewMargin(0, 0, 0, 12);
		
		mPrismADLayout.setDelayTime(4000);
		mPrismADLayout.setBufferingCount(4);
		
		mPrismADLayout.setVideoView(false);
		mPrismADLayout.requestAd(callAdURL, isAutoPlay, isAdFinishShowPoster, mPrismADPLayoutListener, adType);
	}
	
	private void hidePrismAD() {	
		if( mADPLayoutBase != null )
		{
			if( mPrismADLayout != null ){
				mPrismADLayout.onDestroyTimer();
				mPrismADLayout.clearMediaPlayer();
				mPrismADLayout = null;
				// The main video is loaded only when an ad layout actually existed, so a second
				// hide call does not reload it.
				PlayMovie(mChannelItem.getVodUrl());
			}
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}
		
		
		// If the player had already reached "ready" during the ad, playback is started here
		// instead of waiting.
		if ( mPlayer != null && mPlayerState.equals("ready") ) {
			if ( !mPlayer.getPlayerControl().isPlaying() ) {
				StartVideo();
			}
		}
	}
	
	//*************************** Pre-Roll 광고 설정 * 끝 ***********************************//
		
	//*************************** Dawin Pre-Roll 광고 설정 * 시작 ***************************//
	
	private LoadingProgressView mDawinADLoading = null;
	private DawinAdPlayer mDawinPlayer = null;
	private String mMcd;
	private String mPcd;
	private String mGcd;
	private String mCcd;
	private String mScd;
	
	private RelativeLayout mADPLayoutBase = null;
	
	private int mAdRequestTime;
	
	private void showDawinAD() {	
		// The main video surface stays hidden while the ad occupies the same area.
		if( msurfaceView != null )
			msurfaceView.setVisibility(View.GONE);
		if( mADPLayoutBase == null ){
			mADPLayoutBase = (RelativeLayout) findViewById(R.id.video_adlayoutbase);
		}
		if (mDawinADLoading != null) {
			mDawinADLoading.setVisibility(View.GONE);
			mDawinADLoading = null;
			mDawinADLoading = new LoadingProgressView(this);
		}else{
			mDawinADLoading = new LoadingProgressView(this);
		}
		mADPLayoutBase.setVisibility(View.VISIBLE);
		mMcd = "85";
		mPcd = "1";
		mGcd = "01040100";
		mCcd = "1";
		mScd = "02020202";
		mAdRequestTime = 3000;
		
		
		if(mMcd == null || mPcd == null || mGcd == null || mCcd == null || mScd == null ){
			return;
		}
		if(mPcd == null){
			mPcd = "0";
		}
		// The ad player and its listeners are created only once. Later calls just re-add the
		// existing view.
		if(mDawinPlayer == null){
			mDawinPlayer = new DawinAdPlayer(this);
			mDawinPlayer.setDawinServerType(20000);
			if(mAdRequestTime > 0){
				mDawinPlayer.setAdRequestTimeout(mAdRequestTime); // 광고 요청 타임아웃 설정
			}
			mDawinPlayer.showAd(mGcd, mMcd, mPcd, mScd, mCcd);
			mDawinPlayer.setOnPlayFinishListener(new DawinAdPlayer.OnPlayFinishListener() {
				
				@Override
				public void onPlayFinished(DawinAdPlayer mDawinPlayer, int errorType) {
					
					// 알려진 모든 종료 코드에서 광고를 닫고 본 영상을 재생한다.
					switch (errorType) 
					{
					// Every listed finish code closes the ad and starts the main video.
					case 30000:
						hideDawinAD(true);
						break;
					case 31000:
						hideDawinAD(true);
						break;
					case 32000:
						hideDawinAD(true);
						break;
					case 33000:
						hideDawinAD(true);
						break;
					case 34000:
						hideDawinAD(true);
						break;
					case 35000:
						hideDawinAD(true);
						break;
					case 35100:
						hideDawinAD(true);
						break;
					case 35200:
						hideDawinAD(true);
						break;
					case 35250:
						hideDawinAD(true);
						break;
					case 35300:
						hideDawinAD(true);
						break;
					case 35310:
						hideDawinAD(true);
						break;
					case 35400:
						hideDawinAD(true);
						break;
					case 35450:
						hideDawinAD(true);
						break;
					case 36000:
						hideDawinAD(true);
						break;
					case 36100:
						hideDawinAD(true);
						break;
					case 36200:
						hideDawinAD(true);
						break;
					case 36300:
						hideDawinAD(true);
						break;
					// Unlisted codes leave the ad on screen. Only onError or another listed code
					// will close it.
					default:
						break;
					}
				}
			});
			mDawinPlayer.setOnErrorListener(new DawinAdPlayer.OnErrorListener() {
				@Override
				public void onError(MediaPlayer mp, int what, int extra) {
					// A playback error in the ad is handled like a finish: the ad is closed and
					// the main video is started.
					hideDawinAD(true);
				}
			});
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        int Width = displayMetrics.widthPixels;
	        int Height = displayMetrics.widthPixels/16*9;
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width,Height);
			mDawinPlayer.setLayoutParams(params);
		}
		mADPLayoutBase.addView(mDawinPlayer);
		mDawinPlayer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * isstart false tears the ad down without resuming an already-prepared main video.
	 */
	private void hideDawinAD(boolean isstart) {	
		if( mADPLayoutBase != null )
		{
			if( mDawinPlayer != null ){
				mDawinPlayer.onPause();
				mDawinPlayer.onDestroy();
				mDawinPlayer = null;
				PlayMovie(mChannelItem.getVodUrl());
			}
			mDawinADLoading = null;
			mADPLayoutBase.removeAllViews();
			mADPLayoutBase.setVisibility(View.GONE);
		}
		// mPlayerState must be "ready" before StartVideo is called, otherwise playback begins when
		// the player reports ready.
		if ( isstart && mPlayer != null && mPlayerState.equals("ready") ) {
			if ( !mPlayer.getPlayerControl().isPlaying() ) {
				StartVideo();
			}
		}
	}
	//*************************** Dawin Pre-Roll 광고 설정 * 끝 *****************************//
	
private class MoreStringSpan extends ClickableSpan
{

	@Override
	public void updateDrawState(TextPaint ds)
	{
		// Only the text colour differs from ClickableString. The transparent background and no
		// underline stop the span from showing a link highlight.
		ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
		ds.setColor(Color.parseColor("#6D7A8A"));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget)
	{
		
	}

}

private class ClickableString extends ClickableSpan
{

	@Override
	public void updateDrawState(TextPaint ds)
	{
		ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
		ds.setColor(Color.parseColor("#35BADB"));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget)
	{

	}
}
  
private class LogoutBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		// This assumes the broadcast carries an action, because a null action would throw here.
		if(action.equals("com.GallaRio.LOGOUT"))
		{
			Tab_VideoDetailExoActivity_new.this.finish();
		}
	}
}

}
