package com.GallaRio.tablet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.LogTask;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestRecentAdd;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.network.RequestVideoADLogResult;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.gms.analytics.HitBuilders;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONException;

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener{
	
	private int mADViewCnt = 0;	
	
	private boolean mSendRecentchk = false;
	
	private static DemoPlayer mPlayer;
	
	private ChannelListItem mChannelItem = null;
	
	private long mplayerPosition;
	private Context mContext = null;
	
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;	
	
	/**
	 * Paints the given surface opaque black once, using a short-lived EGL context of its own, then
	 * releases everything it created so the surface can be handed to another producer.
	 */
	private void clearSurface(final Surface surface) {		

	     EGL10 egl = (EGL10) EGLContext.getEGL();

	     EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	     egl.eglInitialize(eglDisplay, null);

	     // EGL reads attribute lists only up to the first EGL_NONE, so the trailing "0, EGL_NONE"
	     // pair is never read; the request is RGBA 8888 with OpenGL ES 2 support.
	     int[] configAttribs = {
	         EGL10.EGL_RED_SIZE, 8, 
	         EGL10.EGL_GREEN_SIZE, 8,
	         EGL10.EGL_BLUE_SIZE, 8,
	         EGL10.EGL_ALPHA_SIZE, 8,
	         EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	         EGL10.EGL_NONE, 0,
	         EGL10.EGL_NONE  };

	     EGLConfig[] configs = new EGLConfig[1];

	     int[] configCount = new int[1];

	     egl.eglChooseConfig(eglDisplay, configAttribs, configs, configs.length, configCount);

	     // Only the first matching config is used.
	     EGLConfig config = configs[0];

	     int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };

	     EGLContext context = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, attrib_list);

	     int[] surfaceAttribs = {EGL10.EGL_NONE};

	     EGLSurface eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surface, surfaceAttribs);

	     // The clear and swap below go to whatever is current on this thread, so the new context
	     // and surface must be bound first.
	     egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, context);

	     GLES20.glClearColor ( 0.0f, 0.0f, 0.0f, 1.0f );

	     GLES20.glClear ( GLES20.GL_COLOR_BUFFER_BIT );

	     egl.eglSwapBuffers(eglDisplay, eglSurface);

	     egl.eglDestroySurface(eglDisplay, eglSurface);

	     // Unbinding before destroying lets the surface and context destroyed here actually be
	     // freed; EGL defers deletion of objects still current on a thread.
	     egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

	     egl.eglDestroyContext(eglDisplay, context);

	     // Tear-down runs in reverse order of creation: surface, binding, context, display.
	     egl.eglTerminate(eglDisplay);
	 }
	
	
	/**
	 * Milliseconds to "HH:MM:SS"; 3725000 gives "01:02:05". Hours are not capped, so 100 hours or
	 * more prints three digits.
	 */
	public String GetTimeFormat(long runtime) {
		long duration = Long.parseLong(String.valueOf(runtime)) / 1000;
		long hours = duration / 3600;
		long minutes = (duration - (hours * 3600)) / 60;
		long seconds = duration - (hours * 3600 + minutes * 60);
		
		String reutrnvalue = "00:00:00";
		
		try {				
			if(hours>0){
				reutrnvalue = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			}else{
				reutrnvalue = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			}
		} catch (Exception e) {
			
		}			
		
		return reutrnvalue;
	}
	
	/**
	 * Milliseconds to "M:SS" without an hour field; 3725000 gives "62:05" and 65000 gives "01:05".
	 */
	public String GetTimeFormat2(long runtime) {
		long duration = Long.parseLong(String.valueOf(runtime)) / 1000;
		long minutes = (duration) / 60;
		long seconds = duration - (minutes * 60);
		
		String reutrnvalue = "00:00";
		
		try {				
			
			if(minutes>9){
				reutrnvalue = String.format("%d:%02d", minutes, seconds);
			}else{
				reutrnvalue = String.format("%02d:%02d", minutes, seconds);
			}
		} catch (Exception e) {
			
		}			
		
		return reutrnvalue;
	}

	/**
	 * Parses "H:MM:SS" or "MM:SS" into seconds; "1:02:05" gives 3725 and "02:05" gives 125. A null
	 * or non-numeric input, or one with fewer than two fields, returns 0. With four or more fields
	 * only the first two are read as minutes and seconds.
	 */
	public int GetTimeSecond(String RunTime){
		int reutrnvalue = 0;
		int sec = 0;
		int min = 0;
		int hour = 0;
		
		try {				
			
			ArrayList<String> timelist = getToken(RunTime,":");
			
			if(timelist.size()==3){
				hour = Integer.valueOf(timelist.get(0))*3600;
				min = Integer.valueOf(timelist.get(1))*60;
				sec = Integer.valueOf(timelist.get(2));				
			}else{
				hour = 0;
				min = Integer.valueOf(timelist.get(0))*60;
				sec = Integer.valueOf(timelist.get(1));	
			}
			
			reutrnvalue = hour+min+sec;
			
		} catch (Exception e) {
			
		}			
		
		return reutrnvalue;
	}
	
	/**
	 * Every character of tokenring acts as a delimiter and empty tokens are skipped, so "1::5"
	 * splits into [1, 5].
	 */
	public ArrayList<String> getToken(String data,String tokenring){
	    StringTokenizer token = new StringTokenizer(data,tokenring);
	    ArrayList<String> list = new ArrayList<String>();
	    while(token.hasMoreTokens()){
	        list.add(token.nextToken());
	    }
	    return list;
	}
	
	public void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The changed flags take effect only once the attributes are written back.
		getWindow().setAttributes(attrs);
	}

	public void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit; other window flags are left as they were.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	
	private CommentData mCommentData;
	private int mCommentListPage = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// mCommentData is dereferenced here, so it must be set before a 1002 result can arrive.
		// Paging restarts at page 1 so the reload begins from the first page.
		if (requestCode == 1002){//댓글
			mCommentData.getCommentList().clear();
			mCommentListPage = 1;
			mCommentData = null;
			getCommentDataList();
		}else if(requestCode == 121212){		
			
			// getExtras() is read only when a result Intent came back.
			if (data != null) {
				mChannelItem.setMentCnt(data.getExtras().getInt("commentcnt"));	
				UpdateVideoInfo();
			}
		}
		
		
	}
	
	private boolean mSendAniLogChk = false;
	
	/**
	 * Sends the ad view logs at most once per activity instance.
	 */
	private void SendADLog(){
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... arg0) {
								
				// The flag is set only once a player exists, so a call made before the player is
				// created sends nothing and leaves a later call free to send. Once set it is never
				// cleared, even if sending fails.
				if(mSendAniLogChk==false){					
					if(mPlayer!=null){
						mSendAniLogChk = true;
					}else{
						return null;
					}
					
					try {
						
						final long duration = mPlayer.getDuration();
						// the longer the video, the more ad logs are sent
						int cnt=0;
						// One log per started 5 minutes past the first 10, capped at 5; a
						// 12-minute video sends 2 and a 30-minute video sends 5.
						if(duration<1000*60*10){
							cnt = 1;
						}else if(duration<1000*60*15){
							cnt = 2;
						}else if(duration<1000*60*20){
							cnt = 3;
						}else if(duration<1000*60*25){
							cnt = 4;
						}else{
							cnt = 5;
						}
						
						String device = "3";
						String chuserid = mChannelItem.getUserId();
						String prgid = mChannelItem.getPrgId();
						String grpid = mChannelItem.getAniBander();
						
						// Type "1" is sent cnt times and stops at the first JSON failure. Type "3"
						// below is still sent once either way.
						for (int a = 0; a < cnt; a++) {
							try {
								new RequestVideoADLogResult(Tab_VideoDetailExoActivity_new.this).send("1",device,chuserid,prgid,grpid);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}
						try {
							new RequestVideoADLogResult(Tab_VideoDetailExoActivity_new.this).send("3",device,chuserid,prgid,grpid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Android_Plus")
						.setAction("Ani_AD")
						.setLabel(String.format("%s_%s", prgid,grpid)).build());
					} catch (Exception e) {
						LogUtil.e("SendADLog error");
					}
				}				

				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

			}
		};

		task.execute("");
	}
	
	private void RecentAdd(){
		// The flag is set on the calling thread before the task starts, so repeated calls never
		// queue a second recent-view request.
		if(mSendRecentchk==false){
			mSendRecentchk = true;
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				
				@Override
				protected String doInBackground(String... arg0) {
					String prgId = mChannelItem.getPrgId();
					String UserId = mChannelItem.getUserId();
					String LoginId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
					String rId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getrId();
					String vide_quality = Utils.getVideoQuality(mChannelItem.getVodUrl());
					rId = rId.replace("#", "");
					
                    String recent = "1";
					String hit = "1";
					// hit is "1" only while playback has not passed 3 seconds.
					if(mplayerPosition>3000){
						hit = "0";
					}
					
					try {
						new RequestRecentAdd(Tab_VideoDetailExoActivity_new.this).add(LoginId, UserId, prgId, rId, vide_quality,mInflow_type,mCallView_type,recent,hit,mADViewCnt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Android_Plus")
					.setAction("Recent")
					.setLabel(String.format("%s_%s", mInflow_type,mCallView_type)).build());
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

				}
			};

			task.execute("");			
		}
	}
	
	@Override
	public void onError(Exception e) {
		
	}
	
	private void ChannelClick() {

		if (mChannelItem != null) {
			String userId = mChannelItem.getUserId().toString();
			String chuserthumb = mChannelItem.getUserThumb();
			String chnickname = mChannelItem.getNickName();
			String chname = mChannelItem.getChannelName();
			
			Intent i = new Intent(this, Tab_ChannelViewActivity.class);

			i.putExtra("chUserId", userId);
			i.putExtra("chuserthumb", chuserthumb);
			i.putExtra("chnickname", chnickname);
			i.putExtra("chname", chname);	
			
			try{
				// A null source code throws here and falls back to mn001; any code other than
				// mn001 or mn002 maps to mn003.
				if(mChannelItem.getPrgSourceCode().equals("mn001")){
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
				}else if(mChannelItem.getPrgSourceCode().equals("mn002")){
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
				}else{
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
				}		
					
			}catch(Exception e){
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			}
			
			
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);			
			
		}
	}
	
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;

	public void SubscribeChannel() {

        String chUserId;
		// Does nothing when not logged in.
		if(isLoginChk())
		{
			boolean SubscribeBool = false;
			
			chUserId = mChannelItem.getUserId();
			// The button state and the local item are switched before the server answers.
			if(mChannelItem.isSubscribe()){

                mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
                mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);

                mChannelItem.setSubscribe(false);

				SubscribeBool = false;
			}else{
                mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
                mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);

                mChannelItem.setSubscribe(true);

				SubscribeBool = true;
			}

			// Other playlist entries from the same channel are updated only when all three
			// playlist fields are set, so their subscribe state stays in step.
			if(mPlaylistChUserId!=null&&mPlaylistFolderId!=null&&mPlaylistFolderName!=null){
                for (int i = 0; i < mPlayListVideoData.getVideoList().size(); i++) {
                    if (((ChannelListItem) mPlayListVideoData.getVideoList().get(i)).getUserId() != null) {
                        if (((ChannelListItem) mPlayListVideoData.getVideoList().get(i)).getUserId().equals(chUserId)) {
                            ((ChannelListItem) mPlayListVideoData.getVideoList().get(i)).setSubscribe(SubscribeBool);
                        }
                    }
                }
			}			

			// Both buttons stay disabled until the request finishes, so taps cannot start
			// overlapping subscribe requests.
			mvideo_channel_row_subscrbe_btn_y.setEnabled(false);
			mvideo_channel_row_subscrbe_btn_n.setEnabled(false);
			
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				private boolean result;
				
				@Override
				protected String doInBackground(String... arg0) {
					
					String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
					String chUserId = mChannelItem.getUserId();
					
					try {
						result = new RequestSubscribe(Tab_VideoDetailExoActivity_new.this).subscribe(userId, chUserId);
					} catch (JSONException e) {                                              
						e.printStackTrace();
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					
					mvideo_channel_row_subscrbe_btn_y.setEnabled(true);
					mvideo_channel_row_subscrbe_btn_n.setEnabled(true);
				}
			};
		
			task.execute("");
		}
	}
	
	/**
	 * Draws hashtag spans in a fixed colour with no underline or background; click handling comes
	 * from the subclass in onMoreClick.
	 */
	private class ClickableString extends ClickableSpan
	{
		@Override
		public void updateDrawState(TextPaint ds)
		{
			//색상지정(글자색, 글자배경색)
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			//밑줄삭지(true면 밑줄 생김)
			ds.setUnderlineText(false);
		}            
		
		@Override
		public void onClick(View widget)
		{


		}
	}
	
	private void onMoreClick() {

		if (mChannelItem != null) {


			if (mChannelItem.getBody() != null) {
				String body = mChannelItem.getBody();
				body = body + "\n\n" + mChannelItem.getHashTag();

				SpannableString ss = new SpannableString(body);

				// Matches '#' followed by Hangul jamo or syllables, ASCII letters, digits, '_' or
				// '-'. The match includes the '#', so the text sent to search starts with it.
				final Pattern hashtag = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)");
				final Matcher hashtagMatcher = hashtag.matcher(body);

				while (hashtagMatcher.find() == true) {
					ClickableSpan clickableSpan = new ClickableString() {
						@Override
						public void onClick(View widget) {
							// gets the text view
							TextView tv = (TextView) widget;
							// gets the spanned text of the text view
							Spanned s = (Spanned) tv.getText();
							// gets the start of the span
							int start = s.getSpanStart(this);
							// gets the end of the span
							int end = s.getSpanEnd(this);

							LogUtil.d(""+s.subSequence(start, end));

							// opens the search screen for the clicked hashtag
							Intent i = new Intent(mContext,SearchActivity2.class);
							i.setData(Uri.parse(s.subSequence(start, end).toString()));

							i.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							mContext.startActivity(i);

						}
					};
					// 0x12 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
					ss.setSpan(clickableSpan, hashtagMatcher.start(), hashtagMatcher.end(), 0x12);
				}	
				
				
				// Without LinkMovementMethod the clickable spans receive no taps.
				mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
				mvideo_channel_row_text.setText(ss);


			}
		}
	}

	private TextView mvideo_channel_row_text;
	
	private void addPlaylist(final String prgId,final String folderid,final String chuserid) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private int result;
			@Override
			protected String doInBackground(String... arg0) {
				String userId = LoginDataManager.getInstance()
						.getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
				try {
					result = new RequestPlaylistVdieoAdd(Tab_VideoDetailExoActivity_new.this)
							.addPlaylistVideo(userId, folderid, chuserid, prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result1) {
				super.onPostExecute(result1);
				// 901 means added and 902 means already in the folder. Anything else, including 0
				// left by a JSON failure, shows the error message.
				if (result == 901) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				} else if (result == 902) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				} else {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
				}

			}
		};
		task.execute("");
	}

	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;

    private SearchVideoData mPlayListVideoData;


    private void SendStreamLoadLog(){
		String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&network=%s&UILang=%s&playType=%s&type=%s&referer=%s";		
		// Dots are removed from the app version, so "1.2.3" is logged as "123".
		String ParamValue = String.format(StreamLog, "android_a",android.os.Build.VERSION.RELEASE,Utils.getLogAppVersion(this).replace(".",""),Utils.getCountry(),"ld",Utils.getVideoQuality(mChannelItem.getVodUrl()), mChannelItem.getPrgId() ,mChannelItem.getUserId() ,Utils.isNetWifi(this),Utils.getLogLanguageCode(),"Video","main",mChannelItem.getPrgSourceCode());
		new LogTask(ParamValue,this).execute();
	}
	private void SendStreamErrorLog(long runtime){
		int runtime_type = 0;

		// Buckets playback time in milliseconds: 45000 gives 1, 700000 gives 6, and 40 minutes or
		// more gives 100. Negative values fall into 0.
		if(runtime < 30000){
			runtime_type = 0;
		}
		else if(runtime >= 30000 && runtime < 60000 ){
			runtime_type = 1;
		}
		else if(runtime >= 60000 && runtime < 120000 ){
			runtime_type = 2;
		}
		else if(runtime >= 120000 && runtime < 180000 ){
			runtime_type = 3;
		}
		else if(runtime >= 180000 && runtime < 300000 ){
			runtime_type = 4;
		}

		else if( runtime >= 300000 && runtime < 600000 ){
			runtime_type = 5;
		}
		else if( runtime >= 600000 && runtime < 900000 ){
			runtime_type = 6;
		}
		else if( runtime >= 900000 && runtime < 1200000 ){
			runtime_type = 7;
		}
		else if( runtime >= 1200000 && runtime < 1800000 ){
			runtime_type = 8;
		}
		else if( runtime >= 1800000 && runtime < 2400000 ){
			runtime_type = 9;
		}
		else if( runtime >= 2400000){
			runtime_type = 100;
		}

		try {
			String StreamLog = "stream?device=%s&pay=%s&type=%s&cate1=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&Mnc=%s&network=%s&UILang=%s&playType=%s&runtime=%s&guid=%s&gubun=%s";
			String ParamValue = String.format(StreamLog, "android_a", "f", "channel", "", "pe", Utils.getVideoQuality(mChannelItem.getVodUrl()), mChannelItem.getPrgId(), mChannelItem.getUserId(), "0", Utils.isNetWifi(mContext), Utils.getLogLanguageCode(), "Video", String.valueOf(runtime_type), Utils.getUniqueDeviceId_Log(mContext), "app");
			new LogTask(ParamValue, mContext).execute();
		} catch (Exception e) { }
	}
}
