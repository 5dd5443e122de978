package com.GallaRio.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.LogTask;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestRecentAdd;
import com.GallaRio.network.RequestVideoADLogResult;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.gms.analytics.HitBuilders;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONException;

public class VideoDetailExoPopupWindow extends PopupWindow {
	private Activity mActivity;
	private PlayFolderListDialog mPlayFolderListDialog;
	private ChannelListItem mChannelItem = null;

	private CommentData mCommentData;
	
	private DemoPlayer mPlayer;
	private long mplayerPosition;
	private Context mContext = null;
	private boolean mSendAniLogChk = false;
	private ChannelData mRelationVideoData;
	private SearchVideoData mPlayListVideoData;
	private int mCommentListPage = 1;
	
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private int mADViewCnt = 0;
	private boolean mSendRecentchk = false;
	
	/**
	 * Type is "playlist", "relationlist" or "item". Pos indexes the matching list and is not used
	 * for "item".
	 */
	private void PlayListAdd_folder_chk(final int pos, String type) {
		
		if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
			// An empty VOD URL marks a deleted video. It is checked before the login check, so the
			// deleted message shows even when logged out.
			if (mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("")){
				showToastMsgUpdate(mContext.getString(R.string.channel_view_delete));
				return;
			}
		}
		
		if(!isLoginChk()) {
    		return;
    	}
		
		if (type.equals("playlist")) {
			if (mPlayListVideoData != null) {
				if (mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > pos) {
					final String prgId = mPlayListVideoData.getVideoList().get(pos).getPrgId();
					final String chuserid = mPlayListVideoData.getVideoList().get(pos).getUserId();
							// One dialog is reused. Its listener is replaced on every call, so a
							// folder click adds the video chosen most recently. The folder id
							// comes from the clicked row's tag.
							if (mPlayFolderListDialog == null)
								mPlayFolderListDialog = new PlayFolderListDialog(mContext);
							mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									addPlaylist(prgId, view.getTag().toString(), chuserid);
									mPlayFolderListDialog.dismiss();
								}

							});
							mPlayFolderListDialog.show();
				}
			}
		} else if (type.equals("relationlist")) {
			if (mRelationVideoData != null) {
				
				if (mRelationVideoData.getChannelList() != null && mRelationVideoData.getChannelList().size() > pos) {
					final String prgId = mRelationVideoData.getChannelList().get(pos).getPrgId();
					final String chuserid = mRelationVideoData.getChannelList().get(pos).getUserId();
							if (mPlayFolderListDialog == null)
								mPlayFolderListDialog = new PlayFolderListDialog(mContext);
							mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									addPlaylist(prgId, view.getTag().toString(), chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
							mPlayFolderListDialog.show();
				}
			}
		} else if (type.equals("item")) {
			if (mChannelItem != null) {
					final String prgId = mChannelItem.getPrgId();
					final String chuserid = mChannelItem.getUserId();
							if (mPlayFolderListDialog == null)
								mPlayFolderListDialog = new PlayFolderListDialog(mContext);
							mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									addPlaylist(prgId, view.getTag().toString(), chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
							mPlayFolderListDialog.show();
			}
		} else {
			showToastMsgUpdate(mContext.getResources().getString(R.string.dialog_bookmark_error));
		}
		
	}
	
	private void addPlaylist(final String prgId, final String folderid, final String chuserid) {
		final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// Stays 0 if the request throws, which shows the error toast.
			int result;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				
					try {
						RequestPlaylistVdieoAdd reqAdd = new RequestPlaylistVdieoAdd(mContext);
						result = reqAdd.addPlaylistVideo(userId,folderid, chuserid, prgId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (this.result == 901)		//복사 성공
					showToastMsgUpdate(mContext.getString(R.string.dialog_bookmark_ok));
				else if (this.result == 902)		//복사 비디오 중복
					showToastMsgUpdate(mContext.getString(R.string.dialog_bookmark_already_add));
				else
					showToastMsgUpdate(mContext.getString(R.string.dialog_bookmark_error));
				
			}
		};
		
		task.execute("");
	}
	
	
	private void clearSurface(Surface surface) {
	      EGL10 egl = (EGL10) EGLContext.getEGL();
	      EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	      egl.eglInitialize(display, null);

	      // The list asks for 8-bit RGBA and an ES 2.0 renderable config. EGL stops reading at the
	      // first EGL_NONE, so the trailing "0, EGL_NONE" is ignored.
	      int[] attribList = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
	          EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE, 0, EGL10.EGL_NONE};

	      EGLConfig[] configs = new EGLConfig[1];
	      int[] numConfigs = new int[1];
	      egl.eglChooseConfig(display, attribList, configs, configs.length,
	          numConfigs);
	      EGLConfig config = configs[0];
	      EGLContext context = egl.eglCreateContext(display, config,
	          EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
	      EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config,
	          surface, new int[]{EGL10.EGL_NONE});

	      // The context must be current before glClear works. The swap then shows one black frame
	      // on the Surface.
	      egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
	      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	      egl.eglSwapBuffers(display, eglSurface);
	      // Destroy the window surface and unbind it before destroying the context, so the Surface
	      // is released and another producer, such as a video decoder, can connect to it.
	      egl.eglDestroySurface(display, eglSurface);
	      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
	          EGL10.EGL_NO_CONTEXT);

	      egl.eglDestroyContext(display, context);
	      egl.eglTerminate(display);
	  }
	
	/**
	 * Truncates ms to whole seconds and always prints HH:MM:SS. 3725000 ms gives "01:02:05", and
	 * 999 ms gives "00:00:00".
	 */
	public String GetTimeFormat(long runtime)
	{
		String reutrnvalue = "00:00:00";
		long  duration =Long.parseLong(String.valueOf(runtime))/1000;
		long hour = duration / 3600; 
		long min = (duration - (hour*3600)) / 60;
		long second = duration - ((hour * 3600) + (min * 60));
		try
		{
			if (hour > 0) {
				reutrnvalue =  String.format("%02d:%02d:%02d", hour, min, second);
			} else {
				reutrnvalue =  String.format("%02d:%02d:%02d", hour, min, second);
			}
		}
		catch(Exception e)
		{
			
		}
		return reutrnvalue;
	}
	
	/**
	 * Minutes are not folded into hours, and 10 or more minutes are unpadded. 65000 ms gives
	 * "01:05", 754000 gives "12:34", and 3725000 gives "62:05".
	 */
	public String GetTimeFormat2(long runtime)
	{
		String reutrnvalue = "00:00";
		long  duration =Long.parseLong(String.valueOf(runtime))/1000;
		long min = duration / 60; 
		long second = duration - (min * 60);
		try
		{
			if (min > 9) {
				reutrnvalue =  String.format("%d:%02d", min, second);
			} else {
				reutrnvalue =  String.format("%02d:%02d", min, second);
			}
		}
		catch(Exception e)
		{
			
		}
		
		return reutrnvalue;
	}
	
	/**
	 * Parses "h:m:s" or "m:s" into whole seconds. "1:02:05" gives 3725 and "12:34" gives 754. Null
	 * input, a single token or a non-number returns 0. With four or more tokens only the first two
	 * count, so "1:2:3:4" gives 62.
	 */
	public int GetTimeSecond(String RunTime)
	{
		int reutrnvalue = 0;
		ArrayList<String> timelist;
		
		try
		{
			int hour = 0;
			int min = 0;
			int second = 0;
			
			timelist = getToken(RunTime,":");
			
			if (timelist.size() == 3) {				
				hour = Integer.valueOf(timelist.get(0)) * 3600;
				min = Integer.valueOf(timelist.get(1))* 60;
				second = Integer.valueOf(timelist.get(2));
			} else {
				min = Integer.valueOf(timelist.get(0))* 60;
				second = Integer.valueOf(timelist.get(1));
			}
			
			reutrnvalue = hour + min + second;
		}
		catch(Exception e)
		{
			
		}
		
		return reutrnvalue;
	}
	
	/** 주어진 문자열을 tokenring으로 자른다 */
	public ArrayList<String> getToken(String data, String tokenring) {
		 
		StringTokenizer token = new StringTokenizer(data, tokenring);
		ArrayList<String> list = new ArrayList<String>();
		
		while(token.hasMoreTokens())
		{
			list.add(token.nextToken());
		}
		
		return list;
	}
	
	public void hideStatusBar() 
	{
		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes(); 
		// This changes the host activity's window, not the popup's.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		mActivity.getWindow().setAttributes(attrs); 
	}
	
	public void showStatusBar() 
	{ 
		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes(); 
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		mActivity.getWindow().setAttributes(attrs); 
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the cached comments and reloads from the first page.
		if (requestCode == 1002)
		{
			mCommentData.getCommentList().clear();
			mCommentData = null;
			mCommentListPage = 1;
			getCommentDataList();
		}
		else if (requestCode == 121212)
		{
			// Without result data the item is left unchanged.
			if (data == null)
				return;
			// A missing "commentcnt" extra reads as 0.
			mChannelItem.setMentCnt(data.getExtras().getInt("commentcnt"));
			UpdateVideoInfo();
		}
		
	}
	
	private void SendStreamLoadLog() {
		String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&" +
				"network=%s&UILang=%s&playType=%s&type=%s&referer=%s";
		
		// The arguments must stay in the same order as the 13 placeholders. Dots are removed from
		// the app version, so "3.2.1" is sent as "321".
		String ParamValue = String.format(StreamLog, "android_a", 
												Build.VERSION.RELEASE,
												Utils.getLogAppVersion(mContext).replace(".", ""),
												Utils.getCountry(),
												"ld",
												Utils.getVideoQuality(mChannelItem.getVodUrl()),
												mChannelItem.getPrgId(),
												mChannelItem.getUserId(),
												Utils.isNetWifi(mContext),
												Utils.getLogLanguageCode(),
												"Video",
												"main",
												mChannelItem.getPrgSourceCode());
		
		LogTask loadlog = new LogTask(ParamValue,mContext);
		loadlog.execute();
			
	}
	
	/**
	 * Buckets the runtime in ms for the log. 150000 ms (2.5 min) gives 3, and anything from
	 * 2400000 ms on gives 100.
	 */
	private void SendStreamErrorLog(long runtime) {
		
		int runtime_type = 0;
		
		//0~29초 0, 30초~1분미만 1, 1분~2분미만 2, 2분~3분미만 3, 3분~5분 4, 5분~10분 5, 10분~15분 6, 15분~20분 7, 20분~30분 8, 30분~40분 9, 40분이상 100입니다.
		if (runtime < 30000)
			runtime_type = 0;
		else if (runtime >= 30000 && runtime < 60000)
			runtime_type = 1;
		else if (runtime >= 60000 && runtime < 120000)
			runtime_type = 2;
		else if (runtime >= 120000 && runtime < 180000)
			runtime_type = 3;
		else if (runtime >= 180000 && runtime < 300000)
			runtime_type = 4;
		else if (runtime >= 300000 && runtime < 600000)
			runtime_type = 5;
		else if (runtime >= 600000 && runtime < 900000)
			runtime_type = 6;
		else if (runtime >= 900000 && runtime < 1200000)
			runtime_type = 7;
		else if (runtime >= 1200000 && runtime < 1800000)
			runtime_type = 8;
		else if (runtime >= 1800000 && runtime < 2400000)
			runtime_type = 9;
		else if (runtime >= 2400000)
			runtime_type = 100;		
		
		try {
			
			String StreamLog = "stream?device=%s&pay=%s&type=%s&cate1=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&" +
					"Mnc=%s&network=%s&UILang=%s&playType=%s&runtime=%s&guid=%s&gubun=%s";
			
			// The arguments match the 15 placeholders in order. The runtime is sent as its bucket
			// number, not in ms.
			String ParamValue = String.format(StreamLog, "android_a", 
												"f",
												"channel",
												"",
												"pe",
												Utils.getVideoQuality(mChannelItem.getVodUrl()),
												mChannelItem.getPrgId(),
												mChannelItem.getUserId(),
												"0",
												Utils.isNetWifi(mContext),
												Utils.getLogLanguageCode(),
												"Video",
												String.valueOf(runtime_type),
												Utils.getUniqueDeviceId_Log(mContext), "app");
			
			LogTask loadlog = new LogTask(ParamValue,mContext);
			loadlog.execute();
		}
		catch(Exception e)
		{
			
		}
			
	}
	
	private void SendADLog() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override 
			protected String doInBackground(String... params) { 
				// The flag is set before any request, so once it is true this method sends nothing
				// more. It is written from the background thread.
				if (!mSendAniLogChk && mPlayer != null) {
					mSendAniLogChk = true;
					int cnt = 0;

					try {
					
						long duration = (long)mPlayer.getDuration();
						
						// Sets the ad log repeat count from the video length in ms. Under 10 min
						// gives 1, 10–15 min gives 2, 15–20 min gives 3, 20–25 min gives 4, and 25
						// min or more gives 5. A 16-minute video (960000 ms) sends type "1" three
						// times.
						if (duration < 600000)
							cnt = 1;
						else if (duration >= 600000 && duration < 900000) 
							cnt = 2;
						else if (duration >= 900000 && duration < 1200000) 
							cnt = 3;
						else if (duration >= 1200000 && duration < 1500000) 
							cnt = 4;
						else  
							cnt = 5;
						
						String device = "3";
						String chuserid = mChannelItem.getUserId();
						String prgid = mChannelItem.getPrgId();
						String grpid = mChannelItem.getAniBander();

						// The first JSONException stops the repeated type "1" sends. The single
						// type "3" send below is still attempted.
						for (int a = 0; a < cnt; a++) {
							
							try {
								RequestVideoADLogResult lg = new RequestVideoADLogResult(mContext);
								lg.send("1", device, chuserid, prgid, grpid);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
							
						}
					
						try {
							RequestVideoADLogResult lg = new RequestVideoADLogResult(mContext);
							lg.send("3", device, chuserid, prgid, grpid);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Sent after the ad logs, labelled "prgid_grpid".
						PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Android_Plus")
							.setAction("Ani_AD")
							.setLabel(String.format("%s_%s", prgid, grpid))
							.build());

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
	
	private void RecentAdd() {
		// The guard is set on the calling thread before the task starts, so a second call cannot
		// queue another recent-add request.
		if (!mSendRecentchk) {
			mSendRecentchk = true;
		
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
				@Override 
				protected String doInBackground(String... params) { 
					String prgId = mChannelItem.getPrgId();
					String UserId = mChannelItem.getUserId();
					String LoginId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
					String rId = LoginDataManager.getInstance().getLoginData(mContext).getrId();
					String vide_quality = Utils.getVideoQuality(mChannelItem.getVodUrl());
					// '#' characters are removed from the rId before sending.
					rId = rId.replace("#", "");
					String recent = "1";
					String hit = "1";
					
					// The view counts as a hit ("1") only while the player position is at most
					// 3000 ms. Past that, hit is "0".
					if (mplayerPosition > 3000)
						hit = "0";
						
					try {
				
						RequestRecentAdd lg = new RequestRecentAdd(mContext);
						lg.add(LoginId, UserId, prgId, rId, vide_quality, mInflow_type, mCallView_type, recent, hit, mADViewCnt);
						
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
					
					 PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
		                .setCategory("Android_Plus")
		                .setAction("Recent")
		                .setLabel(String.format("%s_%s", mInflow_type, mCallView_type))
		                .build());
							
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
	
	public void onError_local(Exception e)
	{
	}
	
	private void ChannelClick()
	{
		if (mChannelItem == null) {
			return;
		}
		
		String userId = mChannelItem.getUserId().toString();
		Intent i = new Intent(mContext,ChannelViewActivity.class);
		i.putExtra("chUserId", userId);
		
		try {
			// Source codes mn001 and mn002 map to the inflow types of the same name, and any other
			// code maps to mn003. An exception while reading the code falls back to mn001.
			if (mChannelItem.getPrgSourceCode().equals("mn001")) {				
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			} else if (mChannelItem.getPrgSourceCode().equals("mn002")) {
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
			} else {
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			}
		} catch (Exception e) {
			i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		}
		
		mActivity.startActivity(i);
	}

}
