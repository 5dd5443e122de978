package com.GallaRio.activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.LogTask;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestVideoADLogResult;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.gms.analytics.HitBuilders;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONException;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity
implements DemoPlayer.Listener{


    private RelativeLayout mvideo_dataloading;

    /**
     * Static, so one player is shared by every instance of this activity and outlives each of
     * them.
     */
    private static DemoPlayer mPlayer;
    private CommentData mCommentData;
    private CommentListAdapter mCommentListAdapter;
    private PlayFolderListDialog mPlayFolderListDialog;
    private SearchVideoData mPlayListVideoData;
    private ChannelData mRelationVideoData;
    private boolean misReplay = false;
    private int mADViewCnt = 0;
    private boolean mSendRecentchk = false;
    private ChannelListItem mChannelItem = null;
    private Context mContext = null;
    private boolean mSendAniLogChk = false;
    private RelativeLayout mADPLayoutBase = null;
    private PrismADPLayout mPrismADLayout = null;
    private DawinAdPlayer mDawinPlayer = null;

    private ListView mvideo_videolist;
    private ListView mvideo_playlist;
    private RelativeLayout mvideo_playlist_info_layout;
    private ImageView mvideo_prev_img;
    private ImageView mvideo_next_img;
    private int  mCommentListPage = 1;
    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private String mPlaylistlisttype = null;
    private int mPlayVideoIndex = 0;
    private long mplayerPosition;

    protected boolean mScreenReseze_full = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets paging and reloads the comments from page 1.
        if(requestCode == 1002){

            mCommentData.getCommentList().clear();
            mCommentData = null;
            mCommentListPage = 1;
            getCommentDataList();

        }else if(requestCode == 121212&&data!=null){

            mChannelItem.setMentCnt(data.getExtras().getInt("commentcnt"));
            UpdateVideoInfo();

        }
    }


    private void SendStreamLoadLog(){
        String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&network=%s&UILang=%s&playType=%s&type=%s&referer=%s";
        // Dots are stripped from the app version: "3.1.2" becomes "312".
        final String ParamValue = String.format(StreamLog,"android_a",Build.VERSION.RELEASE,Utils.getLogAppVersion(this).replace(".",""),Utils.getCountry(),"ld",Utils.getVideoQuality(mChannelItem.getVodUrl()),mChannelItem.getPrgId(),mChannelItem.getUserId(),Utils.isNetWifi(this),Utils.getLogLanguageCode(),"Video","main",mChannelItem.getPrgSourceCode());
        LogTask dl = new LogTask(ParamValue,this);
        dl.execute();
    }

    private void SendStreamErrorLog(long runtime){
        int runtime_type = 0;

        // Buckets the play time in milliseconds for the log. For example, 45000 gives 1, 250000
        // gives 4, and 2400000 or more gives 100. A negative value falls into 0.
        if(runtime < 30*1000){
            runtime_type = 0;
        }else if(runtime >= 30*1000&&runtime <60*1000){
            runtime_type = 1;
        }else if(runtime >= 60*1000&&runtime <120*1000){
            runtime_type = 2;
        }else if(runtime >= 120*1000&&runtime <180*1000){
            runtime_type = 3;
        }else if(runtime >= 180*1000&&runtime <300*1000){
            runtime_type = 4;
        }else if(runtime >= 300*1000&&runtime <600*1000){
            runtime_type = 5;
        }else if(runtime >= 600*1000&&runtime <900*1000){
            runtime_type = 6;
        }else if(runtime >= 900*1000&&runtime <1200*1000){
            runtime_type = 7;
        }else if(runtime >= 1200*1000&&runtime <1800*1000){
            runtime_type = 8;
        }else if(runtime >= 1800*1000&runtime <2400*1000){
            runtime_type = 9;
        }else if(runtime >= 2400*1000){
            runtime_type = 100;
        }
        // Formatting or sending failures are swallowed, so error logging never interrupts the
        // caller.
        try {
            String StreamLog = "stream?device=%s&pay=%s&type=%s&cate1=%s&mode=%s&quality=%s&Prg_id=%s&userid=%s&Mnc=%s&network=%s&UILang=%s&playType=%s&runtime=%s&guid=%s&gubun=%s";
            final String ParamValue = String.format(StreamLog, "android_a", "f", "channel", "", "pe", Utils.getVideoQuality(mChannelItem.getVodUrl()), mChannelItem.getPrgId(), mChannelItem.getUserId(), "0", Utils.isNetWifi(mContext), Utils.getLogLanguageCode(), "Video", String.valueOf(runtime_type), Utils.getUniqueDeviceId_Log(mContext),"app");
            LogTask dl = new LogTask(ParamValue, mContext);
            dl.execute();
        }catch (Exception e){}
    }

    private void RelationNewItem_Play(int pos){

        mPlaylistChUserId = null;
        mPlaylistFolderId = null;
        mPlaylistFolderName = null;
        mPlaylistlisttype = null;
        if(mRelationVideoData != null && mRelationVideoData.getChannelList() != null){
            NewItem_PlayStart(mRelationVideoData.getChannelList().get(pos),0);


        }else {
            showToastMsgUpdate("플레이할 아이템이 없습니다");
        }

    }

    private void NewItem_PlayStart(ChannelListItem item , long playposition){
        // Per-video flags are reset so the replay state, the recent-view send and the ad log can
        // happen once more for the new item.
        misReplay = false;
        mSendRecentchk = false;
        mSendAniLogChk = false;


        mADViewCnt = 0;

        // The previous video's ad views are stopped and released before the new item is checked.
        // They are torn down even if the item is then rejected with a toast.
        if(mADPLayoutBase != null && mPrismADLayout != null) {
            mPrismADLayout.forceStop();
            mPrismADLayout = null;
        }

        if(mADPLayoutBase != null && mDawinPlayer != null) {
            mDawinPlayer.destroy();
            mDawinPlayer = null;
        }
        if(item != null){
            // Any age value other than "0" blocks playback.
            if (!item.getAdultChkAge().equals("0")) {
                showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));

            } else if (item.getVodUrl().equals("")) {
                showToastMsgUpdate(getString(R.string.channel_view_delete));

            } else if (item.getStatus().equals("30002")) {
                showToastMsgUpdate(getString(R.string.channel_view_encoding));
            } else {
                // The loading overlay stays hidden when a non-empty playlist is already visible.
                // Otherwise it is shown until loading finishes.
                if(mvideo_playlist.getVisibility() == View.VISIBLE && mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > 0)
                    mvideo_dataloading.setVisibility(View.GONE);
                else
                    mvideo_dataloading.setVisibility(View.VISIBLE);

                if (mCommentListAdapter != null) {
                    mCommentListAdapter.clear();
                    mCommentListAdapter = null;
                }
                if (mCommentData != null) {
                    if (mCommentData.getCommentList() != null)
                        mCommentData.getCommentList().clear();

                    mCommentListPage = 1;
                    mCommentData = null;
                }

                if (mRelationVideoData != null) {
                    if (mRelationVideoData.getChannelList() != null)
                        mRelationVideoData.getChannelList().clear();

                    mRelationVideoData = null;
                }

                // mChannelItem is replaced only after the adult, deleted and encoding checks pass.
                // A rejected item leaves the current item in place.
                mChannelItem = item;


                // "none" means the item has no per-resolution URL list, so getVodUrl() is used as
                // it is.
                if (!mChannelItem.getVodUrlList().equals("none")) /// vodlist 가 추가 됬을경우 체크
                {

                    try {

                        JSONObject jobject = new JSONObject(mChannelItem.getVodUrlList());

                        // Picks the first URL longer than 7 characters, in this order: the
                        // PLAYER_RESOL key, then "720", "480", "336" and "240".
                        // JSONObject.getString throws when a key is absent, which ends the whole
                        // chain in the empty catch. For example, if "720" is missing but "480" is
                        // usable, the URL from getVodUrl() stays unchanged.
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

                    } catch (JSONException je) {

                    }

                }



                // The start position is stored before the play steps below run.
                mplayerPosition = playposition;

                if (mScreenReseze_full)
                    setScreenResize(true);
                else
                    setScreenResize(false);

                // All three playlist fields must be set to show the playlist views.
                // RelationNewItem_Play clears them first, so playing a related video always hides
                // the playlist.
                if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null ) {
                    mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
                    mvideo_playlist.setVisibility(View.VISIBLE);
                    UpdatePlayListInfo();
                    mvideo_videolist.setVisibility(View.GONE);
                }else{
                    mvideo_playlist_info_layout.setVisibility(View.GONE);
                    mvideo_playlist.setVisibility(View.GONE);
                }

                if(mPlayListVideoData != null){

                    mvideo_next_img.setEnabled(true);
                    mvideo_next_img.setVisibility(View.VISIBLE);
                    mvideo_prev_img.setEnabled(true);
                    mvideo_prev_img.setVisibility(View.VISIBLE);

                    // Prev uses the "off" image at index 0. Next is "on" only when another item
                    // follows: with 5 items, index 3 gives "on" and index 4 gives "off".
                    if(mPlayVideoIndex == 0){
                        mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
                    }else{
                        mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
                    }
                    if(mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1){
                        mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
                    }else{
                        mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
                    }
                }
                UpdateVideoInfo();


                VideoPlayChk();


                AddVideoInfo();


                getVodInfo();

            }
        }
    }

    private void PlayListAdd_folder_chk(final int pos , final String itemtype){

        if(isLoginChk()){

            if(itemtype.equals("playlist")) {

                if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null && mPlayListVideoData.getVideoList().size() > pos) {

                    if (mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("")) {
                        showToastMsgUpdate(getString(R.string.channel_view_delete));
                    } else {
                        final String prgId = mPlayListVideoData.getVideoList().get(pos).getPrgId();
                        final String chuserid = mPlayListVideoData.getVideoList().get(pos).getUserId();


                        if (mPlayFolderListDialog == null) {

                            mPlayFolderListDialog = new PlayFolderListDialog(this);
                        }

                        // The dialog is reused, so its listener is replaced on every call. A click
                        // then adds the item chosen this time, not an earlier one. The folder id
                        // comes from the clicked row's tag.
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
            }else if(itemtype.equals("relationlist")){
                if (mRelationVideoData != null && mRelationVideoData.getChannelList() != null && mRelationVideoData.getChannelList().size() > pos) {

                    if (mRelationVideoData.getChannelList().get(pos).getVodUrl().equals("")) {
                        showToastMsgUpdate(getString(R.string.channel_view_delete));
                    } else {

                        final String prgId = mRelationVideoData.getChannelList().get(pos).getPrgId();
                        final String chuserid = mRelationVideoData.getChannelList().get(pos).getUserId();

                        if (mPlayFolderListDialog == null)
                            mPlayFolderListDialog = new PlayFolderListDialog(this);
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
            }else if(itemtype.equals("item")){

                if(mChannelItem != null){

                    final String prgId = mChannelItem.getPrgId();
                    final String chuserid = mChannelItem.getUserId();

                    if (mPlayFolderListDialog == null)
                        mPlayFolderListDialog = new PlayFolderListDialog(this);
                    mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            addPlaylist(prgId, view.getTag().toString(), chuserid);
                            mPlayFolderListDialog.dismiss();
                        }
                    });

                    mPlayFolderListDialog.show();

                }

            }else{
                showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
            }
        }
    }

    private void addPlaylist(final String prgId , final String folderid , final String chuserid){

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            // Stays 0 when the request throws, which leads to the error toast.
            int result;

            @Override
            protected String doInBackground(String... params) {

                // The network call runs off the UI thread. The toast is shown in onPostExecute on
                // the UI thread.
                String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

                try {
                    result = new RequestPlaylistVdieoAdd(VideoDetailExoActivity_new.this).addPlaylistVideo(userId, folderid, chuserid, prgId);

                } catch (JSONException je) {

                    je.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPostExecute(String strs) {
                super.onPostExecute(strs);

                // 901 means added and 902 means already in the folder. Any other code is shown as
                // an error.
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
    /**
     * Paints the surface opaque black through a temporary GLES 2 context, then releases
     * everything. Only the first matching config is requested.
     */
    private void clearSurface(Surface surface) {
        EGL10 egl = (EGL10) EGLContext.getEGL();

        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        egl.eglInitialize(dpy, null);

        int[] configSpec = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(dpy, configSpec, configs, configs.length,
                numConfigs);

        EGLConfig config = configs[0];

        EGLContext context = egl.eglCreateContext(dpy, config,
                EGL10.EGL_NO_CONTEXT, new
                        int[]{
                        12440, 2,            // EGL_CONTEXT_CLIENT_VERSION, 2
                        EGL10.EGL_NONE
                });

        EGLSurface eglSurface = egl.eglCreateWindowSurface(dpy, config,
                surface, new int[]{
                        EGL10.EGL_NONE
                });




        egl.eglMakeCurrent(dpy, eglSurface, eglSurface, context);
        //draw background color

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        egl.eglSwapBuffers(dpy, eglSurface);

        // The window surface is destroyed and unbound before the context and display are released.
        // This disconnects EGL from the Surface, so another producer can attach to it afterwards.
        egl.eglDestroySurface(dpy, eglSurface);

        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE,

                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);

        egl.eglDestroyContext(dpy, context);
        egl.eglTerminate(dpy);

    }
    /**
     * Splits milliseconds into zero-padded h:m:s. For example, 3725000 gives "01:02:05" and 500
     * gives "00:00:00".
     */
    public String GetTimeFormat(long runtime){

         long duration = Long.parseLong(String.valueOf(runtime)) / 1000;
        long   hours = duration / 3600;

        long   minutes = (duration - hours * 3600) / 60;
        long    seconds = duration - (hours * 3600 + minutes * 60);
        String reutrnvalue = "00:00:00";
            try {
                if (hours > 0)

                    reutrnvalue = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                 else
                    reutrnvalue =  String.format("%02d:%02d:%02d", hours, minutes, seconds);

            } catch (Exception e) {


        }
        return reutrnvalue;
    }
    /**
     * Minutes are not wrapped into hours: 3725000 gives "62:05" and 65000 gives "01:05".
     */
    public String GetTimeFormat2(long runtime){

        long duration = Long.parseLong(String.valueOf(runtime)) / 1000;

        long   minutes =duration / 60;
        long    seconds = duration - (minutes * 60);
        String reutrnvalue = "00:00";
        try {
            if (minutes > 9)

                reutrnvalue = String.format("%d:%02d", minutes, seconds);

            else
                reutrnvalue = String.format("%02d:%02d", minutes, seconds);

        } catch (Exception e) {

        }
        return reutrnvalue;
    }
    /**
     * Parses "h:mm:ss" or "mm:ss" into seconds: "1:02:05" gives 3725 and "02:05" gives 125. Null,
     * a single token or non-digit input is caught and returns 0. With more than three tokens, the
     * first two are read as mm:ss.
     */
    public int GetTimeSecond(String RunTime){

        int reutrnvalue = 0;
            try {
                ArrayList<String> timelist = getToken(RunTime,":");

                int hour = 0;
                int min = 0;
                int second = 0;

                if(timelist.size() == 3){
                    hour = Integer.valueOf(timelist.get(0)) * 60 * 60;
                    min = Integer.valueOf(timelist.get(1))  * 60;
                    second = Integer.valueOf(timelist.get(2));

                }else{
                    min = Integer.valueOf(timelist.get(0)) * 60;
                    second = Integer.valueOf(timelist.get(1));
                }

                reutrnvalue =  hour + min + second;

            } catch (Exception e) {



        }
        return reutrnvalue;
    }
    /**
     * StringTokenizer drops empty tokens, so "1::5" yields two tokens, not three.
     */
    public ArrayList<String> getToken(String data,String tokenring){

        StringTokenizer token = new StringTokenizer(data, tokenring);

        ArrayList<String> list = new ArrayList<String>();

        while(token.hasMoreTokens()){
            list.add(token.nextToken());
        }


        return list;

    }

    /**
     * Window flags take effect only after setAttributes is called with the changed copy.
     */
    public void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * Clears only FLAG_FULLSCREEN and keeps all other window flags.
     */
    public void showStatusBar(){
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void  SendADLog() {

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {

                // The flag is set on the background thread before any request. Ad logs go out at
                // most once per video until NewItem_PlayStart resets it. The flag also stays set
                // if a later step throws.
                if(mSendAniLogChk == false && mPlayer != null){

                    mSendAniLogChk = true;
                    try {
                        long duration = mPlayer.getDuration();


                        // The number of view logs grows with duration in 5-minute bands from 10
                        // minutes. Under 10 min gives 1, 12 min gives 2, 22 min gives 4, and 25
                        // min or more gives 5.
                        int cnt = 0;
                        if(duration < 1000*60*10){
                            cnt = 1;
                        }else if(duration >= 1000*60*10&&duration <1000*60*15){
                            cnt = 2;
                        }else if(duration >= 1000*60*15&&duration <1000*60*20){
                            cnt = 3;
                        }else if(duration >= 1000*60*20&&duration <1000*60*25){
                            cnt = 4;
                        }else{
                            cnt = 5;
                        }

                        String device = "3";
                        String chuserid = mChannelItem.getUserId();
                        String prgid = mChannelItem.getPrgId();
                        String grpid = mChannelItem.getAniBander();


                        // view
                        for(int i = 0 ; i < cnt;i++){
                            try {

                                RequestVideoADLogResult requestVideoADLogResult = new RequestVideoADLogResult(VideoDetailExoActivity_new.this);
                                requestVideoADLogResult.send("1", device, chuserid, prgid, grpid);



                            } catch (JSONException je) {

                                je.printStackTrace();
                                // stop sending further view logs after a failure
                                break;
                            }
                        }

                        //complete

                        try {

                            RequestVideoADLogResult requestVideoADLogResult =  new RequestVideoADLogResult(VideoDetailExoActivity_new.this);

                            requestVideoADLogResult.send("3", device, chuserid, prgid, grpid);


                        } catch (JSONException je) {

                            je.printStackTrace();
                        }

                        // google analytics
                        PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Android_Plus")
                                .setAction("Ani_AD")
                                .setLabel(String.format("%s_%s",prgid,grpid))
                                .build());



                    }catch (Exception e){
                        LogUtil.e("SendADLog error");
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(String strs) {
                super.onPostExecute(strs);
            }
        };

        task.execute("");

    }

}
