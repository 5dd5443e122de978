/*
 * Plays a streamed video full screen after fetching its stream address and a list of comments, and
 * first shows a video ad dialog when the ad data loads. onCreate resolves the stream in MakeData,
 * wires the views in CreateBody and opens the ad; the surface callback then builds the
 * MediaPlayer. Playback starts only once three flags are all set (player prepared, video size
 * known, ad dismissed or failed), and whichever of those events comes last calls
 * startVideoPlayback. A one-second Runnable posted on the surface then updates the seek bar, the
 * time labels, the play icon and a rotating comment line.
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import org.json.JSONObject;

public class ActivityVideo extends ActivityDefault implements 
MediaPlayer.OnBufferingUpdateListener, 	MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, 
SurfaceHolder.Callback, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Created anew in playVideo each time the surface is created, and released and nulled in
	 * surfaceDestroyed; the tick Runnable and the click handlers read it.
	 */
	MediaPlayer player;
	MediaController mc;
	SurfaceView surfaceview;
	SurfaceHolder holder;
	AlertDialog ad;
	
	
	/**
	 * Stream address taken from the info response; MakeData treats it as usable only when it
	 * begins with "http".
	 */
	String url_video = "";
	Video.Item video = null;
	
	/**
	 * Last nonzero size reported by the player; doCleanUp resets both to 0, which makes FitSize do
	 * nothing until a new size arrives.
	 */
	int mVideoWidth;
	int mVideoHeight;
	
	Comment.List list = null;
	Run run;
	View control = null;
	TextView comments = null;
	TextView detail = null;
	SeekBar seekbar = null;
	ImageButton play = null;
	TextView elapsed = null;
	TextView remained = null;
	ProgressDialog nowloading = null;
	
    /**
     * Playback position in milliseconds, saved on each playing tick so that a player rebuilt after
     * the surface returns seeks back to where the old one was.
     */
    int  seekpos = 0;
	
	/**
	 * Together with the next two flags this gates playback; doCleanUp clears the first two but
	 * never adok, so a dismissed ad stays dismissed when the surface is recreated.
	 */
	boolean mIsVideoSizeKnown = false;
    boolean mIsVideoReadyToBePlayed = false;
    boolean adok = false;
    
    String previous = "";
    
    InputStream is = null;
	String data = "";
	JSONObject obj = null;
	
	String ad_img_url = "";
	String ad_close_url = "";
	String ad_target_url = "";
	int ad_close_time = 0;
	/**
	 * Set only when the ad dialog is shown; onDestroy clears its pending close so it cannot fire
	 * after the activity is gone.
	 */
	Handler handler = null;
	    
    
    //==========================================================================
    // 화면 생성 : 전체화면, 자료 구성, 광고
    //--------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_video);
		
		// MakeData must run first because it sets video, nowloading and run, which later steps and
		// lifecycle callbacks use; its finish() call only schedules the close, so CreateBody and
		// ad still run after a failure.
		MakeData();
		CreateBody();
		ad();
	}
	
    //==========================================================================
    // 화면을 회전한다
    //--------------------------------------------------------------------------
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Recomputes the surface size against the display's new width and height.
		FitSize();
	}
	
    //==========================================================================
    // 비율에 맞추어 재계산
    //--------------------------------------------------------------------------
	void FitSize(){
		// Zero means no size is known yet, as after doCleanUp, and would otherwise produce a
		// division by zero in the ratios below.
		if (mVideoWidth == 0 || mVideoHeight == 0)
			return;
		ViewGroup.LayoutParams lp = surfaceview.getLayoutParams();

		int cx = 0;
		int cy = 0;
		cx = this.getWindowManager().getDefaultDisplay().getWidth(); 
		cy = this.getWindowManager().getDefaultDisplay().getHeight(); 
		
		float ratiowidth = (float)cx / (float)mVideoWidth;
		float ratioheight = (float)cy / (float)mVideoHeight;
		

		// Uses the smaller scale so the video fits inside the screen with its aspect kept. For a
		// 1280x800 display and a 640x360 video, ratiowidth is 2.0 and ratioheight about 2.22, so
		// the else branch sets cy to 360*2=720 and the surface becomes 1280x720.
		if(ratioheight < ratiowidth)
			cx = (int)(mVideoWidth * ratioheight);
		else
			cy = (int)(mVideoHeight * ratiowidth);
		lp.width = cx;
		lp.height = cy;
		surfaceview.setLayoutParams(lp);
	}

    //==========================================================================
    // 자료 구성
    //--------------------------------------------------------------------------
	public void MakeData(){
    	//비디오 정보 
		Intent intent = getIntent();		
		video = new Video.Item(intent);
		
		nowloading = new ProgressDialog(this);
		nowloading.setMessage(getResources().getString(R.string.loading));
		
    	//히스토리 관리
    	if(getCallingActivity() != null)
    		previous = getCallingActivity().getShortClassName();
    	
    	// Records the item in the local history before any network call, so it is recorded even
    	// when the video then fails to load.
    	Comm.db.SetHistory(video);
    	
    	String url = "";
    	
    	//통신 상태
    	String contype = "wifi";
    	if(Setting3G.isMobile(this))
    		contype = "3g";
    	
    			
    	//국가
		String region = "etc";	
		// Only this exact country code maps to "kr"; every other code stays "etc", as agent always
		// does.
		if(Comm.GetCountryCode(this).equals("40001"))
			region = "kr";
		
		
		//디바이스
		String agent = "etc";
			
		//비디오 주소
		url= String.format(Comm.url_videoinfo, video.u, video.i.replaceAll("s", ""), contype, region, agent);
		
		// The info URL above passes video.i with every lowercase "s" removed, while the comments
		// URL below uses it unchanged.
		Util_Http.Element element = Util_Http.XmlParse(Comm.http.HttpCallGet(url));
		
		try{
			// A missing root or l element, or a value shorter than four characters in the
			// substring check below, throws and lands in the catch, which shows the generic error
			// and closes the activity.
			url_video = element.Get("root",0).Get("l",0).value;
			
			if(url_video.substring(0, 4).equals("http")){
		    	//코멘트
		    	list = new Comment.List();
				// Run gets this same list to cycle through during playback; run stays null
				// whenever this branch is not taken.
				url = String.format(Comm.url_comments, video.u, video.i, 1, 100);				
				list.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
				
				run = new Run(list);
			}
			else{

				// The literal "empty" gets its own message; any other non-http value gets the
				// generic video error.
				if(url_video.equals("empty"))
					Toast.makeText(this, getResources().getString(R.string.errorvideoinfo), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, getResources().getString(R.string.errorvideo), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		catch(Exception e){
			Toast.makeText(this, getResources().getString(R.string.errorvideo), Toast.LENGTH_SHORT).show();
			finish();
		}
    }
	
	//==========================================================================
    // 화면을 그린다.
    //--------------------------------------------------------------------------
	public void CreateBody(){
		surfaceview = (SurfaceView)findViewById(R.id.surfaceview);
		holder = surfaceview.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces are the type older Android versions require for MediaPlayer output;
		// newer versions set it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
    	//맨처음에 비디오로 클릭하면 컨트롤을 표시한다.
		View videolayerview = findViewById(R.id.videolayer);
    	
    	control = findViewById(R.id.control);
    	comments = (TextView)findViewById(R.id.comments);
    	detail = (TextView)findViewById(R.id.detail);
    	seekbar = (SeekBar)findViewById(R.id.seekbar);
    	play = (ImageButton)findViewById(R.id.play);
    	elapsed = (TextView)findViewById(R.id.elapsed);
    	remained = (TextView)findViewById(R.id.remainded);
		
    	//이벤트 설정
		videolayerview.setOnClickListener(new OnClickListnerPreview());
		// Tapping either the video layer or the surface toggles the control panel.
		surfaceview.setOnClickListener(new OnClickListnerPreview());
		detail.setOnClickListener(new OnClickListnerDetail());
    	play.setOnClickListener(new OnClickListnerPlay());
    	seekbar.setOnSeekBarChangeListener(this);
	}
	
    //==========================================================================
    // 비디오를 설정한다.
    //--------------------------------------------------------------------------
	void playVideo() {
		// Clears the size and ready flags so playback waits for fresh callbacks from the new
		// player rather than using values left by a released one.
		doCleanUp();
		try {
			Log.LogStream(this, previous, video, url_video, "ld");
			
			player = new MediaPlayer();
			player.setDataSource(this, Uri.parse(url_video));

			player.setDisplay(holder);
			player.setScreenOnWhilePlaying(true);
			// Preparation completes asynchronously; onPrepared and onVideoSizeChanged later set
			// the flags that start playback. An exception anywhere in this block, such as a bad
			// data source, shows its message and closes the activity.
			player.prepareAsync();
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setOnErrorListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}
	}

	//==========================================================================
    // 버퍼 업데이트
    //--------------------------------------------------------------------------
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// After startVideoPlayback the bar's max is the duration in ms, so a 200000 ms video
		// buffered to 50 percent sets secondary progress to 100000.
		seekbar.setSecondaryProgress(seekbar.getMax() * percent / 100);
	}

	//==========================================================================
    // 비디오 완료시
    //--------------------------------------------------------------------------
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end of the video closes the player screen.
		finish();
	}

	//==========================================================================
    // 비디오 준비시 : prepared
    //--------------------------------------------------------------------------
	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsVideoReadyToBePlayed = true;

		// Each of the three gating events runs this same check; only the last of them finds all
		// flags true and starts playback.
		if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown && adok){
            startVideoPlayback();
		}
	}
	
	//==========================================================================
    // 비디오 사이즈 정정
    //--------------------------------------------------------------------------
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension is ignored, so the size flag stays unset until a real size arrives.
		if (width == 0 || height == 0) {
            return;
        }
        
		mIsVideoSizeKnown = true;
        
		mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && adok) {
            startVideoPlayback();
        }
	}

	//==========================================================================
    // SurfaceView가 셋팅되면
    //--------------------------------------------------------------------------
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	//==========================================================================
    // SurfaceView가 실행되면
    //--------------------------------------------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is built only once a surface exists to draw on, and is rebuilt each time the
		// surface is created again.
		playVideo();
	}

	//==========================================================================
    // SurfaceView가 종료되면
    //--------------------------------------------------------------------------
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nulling the player here also stops the tick Runnable, which reschedules itself only
		// while player is non-null.
		releaseMediaPlayer();
        doCleanUp();
	}

	void releaseMediaPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

    void startVideoPlayback() {
    	FitSize();
        // The buffer is sized to the video's native pixels, while FitSize sets the on-screen view
        // size.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        
        // seekpos is 0 on the first start and holds the saved position after a surface rebuild.
        seekbar.setProgress(seekpos);
        
        int duration = player.getDuration();
        
        seekbar.setMax(duration);
        
        elapsed.setText(String.format("%02d:%02d", 0, 0));
		// Duration in ms split into minutes and seconds; 125000 becomes "02:05".
		remained.setText(String.format("%02d:%02d", (duration / 1000) / 60, (duration / 1000) % 60));
		
		player.seekTo(seekpos);
        player.start();
        
        // Closes the loading dialog that the ad handlers show when the ad ends before the player
        // is ready.
        nowloading.cancel();
        
		Log.LogStream(this, previous, video, url_video, "pd");
    }

	//==========================================================================
    // 오류
    //--------------------------------------------------------------------------
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, getResources().getString(R.string.errorvideo), Toast.LENGTH_SHORT).show();
		// Only these two codes write a log entry; other codes are only toasted. Returning true
		// marks the error as handled, so MediaPlayer does not also call onCompletion.
		if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
			Log.LogStream(this, previous, video, url_video, "se");
		else if(what == 801)
			Log.LogStream(this, previous, video, url_video, "ke");
		finish();
		return true;
	}

	//==========================================================================
    // 플레이되는 시점이 변경되면
    //--------------------------------------------------------------------------
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; the tick's own setProgress calls arrive with fromUser false and do
		// not loop back into seeking.
		if(fromUser){
			player.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
    //==========================================================================
    // 종료버튼 눌렀을때
    //--------------------------------------------------------------------------
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Any menu item closes the activity.
		finish();
		
		return false;
	}
	
    //==========================================================================
    // 주기적 화면 갱신 시작
    //--------------------------------------------------------------------------
	protected void onResume() {
		super.onResume();
		// Starts the one-second tick; onPause removes it so it does not run while the activity is
		// in the background.
		surfaceview.postDelayed(run, 1000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		surfaceview.removeCallbacks(run);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Runs on the UI thread through the surface's message queue and reschedules itself every 1000
	 * ms while player is non-null.
	 */
	class Run implements Runnable {
		int index = 0;
		int count = 0;
		Comment.List list;
		Run(Comment.List alist){
			list = alist;
		}
		
		@Override
		public void run() {
			if(player != null){
				if (player.isPlaying()) {
					play.setImageResource(android.R.drawable.ic_media_pause);
					int current = player.getCurrentPosition();
					int duration = player.getDuration();
					
					seekpos = current;
					
					seekbar.setProgress(current);
					
					// count goes 0, 1, 2 on playing ticks, and on the third tick it resets and
					// advances the comment, so the line changes about every three seconds of
					// playback. The index wraps to 0 after the last entry, and with a single
					// comment it stays 0.
					if(count > 1){
						count = 0;
						if(list.size() != 0){
							if(index >= list.size() - 1)
								index = 0;
							else
								index++;
							
							String d = list.get(index).d; 
							// d must have at least eight characters; its first eight, as in
							// "abcdefgh", are shown as "abcd.ef.gh" followed by a space and the
							// comment text c.
							String text = String.format("%4s.%2s.%2s", d.subSequence(0,4),d.subSequence(4,6),d.subSequence(6, 8)); 
							text +=" ";
							text +=list.get(index).c;
							comments.setText(text);
						}
					}
					else
						count++;
					
					elapsed.setText(String.format("%02d:%02d", (current / 1000) / 60, (current / 1000) % 60));
					// Remaining time is duration minus position, formatted the same way as
					// elapsed.
					remained.setText(String.format("%02d:%02d", ((duration - current) / 1000) / 60, ((duration - current) / 1000) % 60));					
				}
				else
					play.setImageResource(android.R.drawable.ic_media_play);
				
			// Placed inside the null check, so once the player is released the loop stops until
			// onResume posts it again.
			surfaceview.postDelayed(this,1000);
			}

		}
	}
	
    class OnClickListnerPreview implements View.OnClickListener
    {
    	@Override
		public void onClick(View v) {
    		//클릭하면 컨트롤을 표시한다.
    		if(control.getVisibility() == View.VISIBLE)
    			control.setVisibility(View.GONE);
    		else
    			control.setVisibility(View.VISIBLE);
		}
    }
    
    class OnClickListnerPlay implements View.OnClickListener
    {
    	@Override
		public void onClick(View v) {
    		// Toggles between pause and start and keeps the button icon in step; the tick also
    		// resets the icon from isPlaying each second.
    		if(player.isPlaying()){
    			player.pause();
    			play.setImageResource(android.R.drawable.ic_media_play);
    		}
    		else{
    			player.start();
    			play.setImageResource(android.R.drawable.ic_media_pause);
    		}
		}
    }
    
    class OnClickListnerDetail implements View.OnClickListener{
    	@Override
		public void onClick(View v) {
    		Intent intent = new Intent(ActivityVideo.this, ActivityVideoDetail.class);
			// Passes the same video item on to the detail screen; this player closes first.
			video.MakeIntent(intent);
			finish();
			startActivity(intent);
    	}	
    }
    
	//==========================================================================
    // 비디오 광고
    //--------------------------------------------------------------------------
	void ad(){
		//광고에 대한 처리 : 비디오 광고는 무조건 재생이 된다.
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated with no parent because it becomes the dialog's content view.
    	View alert_ad = li.inflate(R.layout.alert_ad, null);
    	try{
			is = Comm.http.HttpCallGet(Comm.url_ad_mov);
			data = Comm.http.InputStream2String(is);
			obj = new JSONObject(data);
				
			ad_img_url = obj.getString("Image");
			ad_close_url = obj.getString("CloseBtnImage");
			ad_target_url = obj.getString("TargetLink");
			// The JSON gives the delay in seconds; 5 becomes 5000 ms for postDelayed.
			ad_close_time = obj.getInt("ClosedButtonTime")*1000;
			
			Bitmap bm_ad_img = Util_Http.GetRemoteImage(ad_img_url);
			
			ImageView ad_img = (ImageView)alert_ad.findViewById(R.id.ad_img);
			ad_img.setImageBitmap(bm_ad_img);
			
			TextView ad_close = (TextView)alert_ad.findViewById(R.id.ad_close);
			
			//이벤트 설정
			ad_img.setOnClickListener(new OnClickListeneraddetail());
			ad_close.setOnClickListener(new OnClickListeneradclose());
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ad = ab.create();				
			ad.setView(alert_ad);
			// Playback stays blocked while the dialog shows, because adok is still false.
			ad.show();
			//광고 시간이 지나면 광고를 닫는다.
			
			handler = new Handler();
			// Closes the ad automatically after the delay unless the close button has already done
			// so.
			handler.postDelayed(new adrun(), ad_close_time);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		// A failure fetching or parsing the ad, or loading its image, skips the ad: adok is
    		// set, and playback starts at once if the player is already ready; otherwise the
    		// loading dialog shows until startVideoPlayback cancels it.
    		adok = true;
    		if(ad != null)
    			ad.cancel();
			if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown && adok){
	            startVideoPlayback();
			}
			else
				nowloading.show();
    	}
	}
	
	class adrun  implements Runnable{
		@Override
		public void run() {
			// The adok guard makes the timer and the close button exclusive; whichever runs first
			// dismisses the ad, and the other then does nothing.
			if(!adok){
				adok =true;
				ad.cancel();
				if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown && adok){
		            startVideoPlayback();
				}
				else
					nowloading.show();
			}
		}
	}
	
	class OnClickListeneradclose implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			if(!adok){
				adok =true;
				ad.cancel();
				if(mIsVideoReadyToBePlayed && mIsVideoSizeKnown && adok){
		            startVideoPlayback();
				}
				else
					nowloading.show();
			}
		}	
	}
	
	
	class OnClickListeneraddetail implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the ad's target link in a browser-capable app; the ad dialog stays open.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_target_url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent);
		}	
	}
}
