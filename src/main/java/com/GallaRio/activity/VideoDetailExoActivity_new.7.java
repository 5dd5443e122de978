package com.GallaRio.activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.MediaRouteButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.evtato.dawin.views.DawinAdPlayer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import tv.pandora.prismadp_lib.PrismADPLayout;

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {

    private VideoCastManager mCastManager;
    private SearchVideoData mPlayListVideoData;
    private MediaRouteButton mVideo_castBtn;
    private VideoSurfaceView msurfaceView;
    private ImageView mvideo_backView;
    private RelativeLayout mvideo_bottommenu_bg;
    private RelativeLayout mvideo_bottommenu_layout_land;
    private RelativeLayout mvideo_bottommenu_layout_port;
    private TextView mvideo_channel_row_channel_name;
    private TextView mvideo_channel_row_comment_count;
    private TextView mvideo_channel_row_like_count;
    private ImageView mvideo_channel_row_like_icon;
    private TextView mvideo_channel_row_report;
    private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
    private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
    private TextView mvideo_channel_row_text;
    private RelativeLayout mvideo_dataloading;
    private LinearLayout mvideo_info_layout;
    private ProgressBar mvideo_load_progressBar;
    private ImageView mvideo_next_img;
    private ListView mvideo_playlist;
    private RelativeLayout mvideo_playlist_info_layout;
    private RelativeLayout mvideo_playmenu_layout;
    private ImageView mvideo_prev_img;
    private LinearLayout mvideo_resol_select_layout;
    private ImageView mvideo_screen_lock;
    private ImageView mvideo_screen_resize;
    private RelativeLayout mvideo_topmenu_bg;
    private ListView mvideo_videolist;
    private RelativeLayout mvideo_videoviewbase;
    protected boolean mScreenReseze_full = false;
    protected boolean mSensorScreenlock = false;
    private int mMenuShowCnt = 0;
    private boolean mScnConfiguration_Land = false;
    private ChannelListItem mChannelItem = null;
    private Context mContext = null;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private PrismADPLayout mPrismADLayout = null;
    private DawinAdPlayer mDawinPlayer = null;
    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private boolean mPlaylistMode = false;

    /**
     * Draws the more label in grey with no underline and a transparent background. Its onClick
     * does nothing, so each use overrides it.
     */
    private class MoreStringSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Reads mContext at draw time, so mContext must be set before the text is shown.
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
            ds.setColor(Color.parseColor("#6D7A8A"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }

    }

    /**
     * Draws hashtags in blue with no underline and a transparent background. Its onClick does
     * nothing, so each use overrides it.
     */
    private class ClickableString extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
            ds.setColor(Color.parseColor("#35BADB"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }

    }

    private void setScreenResize(boolean isfull){

        if(isfull){
            mScreenReseze_full = true;

            // With the screen lock on, the current orientation request is kept. Only an unlocked
            // player goes back to following the sensor.
            if(!mSensorScreenlock) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            // setSystemUiVisibility replaces the whole flag set rather than adding to it, so the
            // value that stays in effect is the one from the last call, at 139.
            if (Build.VERSION.SDK_INT >= 19) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }else{
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // FLAG_FULLSCREEN goes on the window attributes, which only take effect through
            // setAttributes. The same flag is cleared with &= ~ when leaving full screen.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);

            if(mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.GONE);
            }

            mvideo_playlist_info_layout.setVisibility(View.GONE);
            mvideo_playlist.setVisibility(View.GONE);
            mvideo_videolist.setVisibility(View.GONE);
            mvideo_screen_resize.setImageResource(R.drawable.btn_minimize);

            if(mScreenReseze_full){
                mvideo_screen_lock.setVisibility(View.VISIBLE);
            }else {
                mvideo_screen_lock.setVisibility(View.GONE);
            }


            /* 비디오 사이즈를 다시 계산해서 세팅 */
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
            int intheight = dm.heightPixels; // 기기 스크린 세로사이즈

            if(mPrismADLayout != null && mPrismADLayout.getVisibility() == View.VISIBLE){
                // Integer division runs before the multiply, so the 16:9 height is truncated
                // first. For a 1080 px wide screen that gives 1080/16 = 67, then 67*9 = 603 rather
                // than 607.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(intwidth, intwidth/16*9);
                mPrismADLayout.setLayoutParams(lp);
                mPrismADLayout.requestLayout();
            }

            // The Dawin ad player gets the same width-based 16:9 box as the Prism ad layout above,
            // and only while it is visible.
            if(mDawinPlayer != null && mDawinPlayer.getVisibility() == View.VISIBLE){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(intwidth, intwidth/16*9);
                mDawinPlayer.setLayoutParams(lp);
                mDawinPlayer.requestLayout();
            }

            // Video type 0 falls back to a 16:9 box and type 1 to a 9:16 box. Any other type gets
            // a square whose side is the shorter screen edge.
            if(mChannelItem.getVideoType() == 0){

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intheight;

                // The reported video size is used only when both dimensions are nonzero. Otherwise
                // the surface gets a fixed box.
                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize = getVideoScreenSize(mVideoWidth, mVideoHeight, intwidth, intheight);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    msurfaceView.getLayoutParams().width = intwidth;
                    msurfaceView.getLayoutParams().height = intwidth/16*9;
                }

            }else if (mChannelItem.getVideoType() == 1){

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intheight;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize = getVideoScreenSize(mVideoWidth, mVideoHeight, intwidth,intheight);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    // A 9:16 box derived from the height. For a 1920 px tall screen that is
                    // 1920/16 = 120, then 120*9 = 1080 wide.
                    msurfaceView.getLayoutParams().width = intheight/16*9;
                    msurfaceView.getLayoutParams().height = intheight;
                }

            }else {

                if(intwidth > intheight){
                    /*landscape*/
                    mvideo_videoviewbase.getLayoutParams().width = intwidth;
                    mvideo_videoviewbase.getLayoutParams().height = intheight;
                    msurfaceView.getLayoutParams().width = intheight;
                    msurfaceView.getLayoutParams().height = intheight;
                }else {
                    /*portrait*/
                    mvideo_videoviewbase.getLayoutParams().width = intwidth;
                    mvideo_videoviewbase.getLayoutParams().height = intheight;
                    msurfaceView.getLayoutParams().width = intwidth;
                    msurfaceView.getLayoutParams().height = intwidth;
                }
            }

        }else {
            mScreenReseze_full = false;
            // Leaving full screen always clears the lock, so the next full-screen entry starts
            // unlocked.
            mSensorScreenlock = false;

            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);

            if(mvideo_info_layout != null) {
                mvideo_info_layout.setVisibility(View.VISIBLE);
            }

            if(mPlaylistMode){
                mvideo_playlist.setVisibility(View.VISIBLE);
                mvideo_videolist.setVisibility(View.GONE);
            }else {
                mvideo_playlist.setVisibility(View.GONE);
                mvideo_videolist.setVisibility(View.VISIBLE);
            }

            // The playlist header needs all three playlist fields. If any is null, this also hides
            // the playlist list that mPlaylistMode may have just shown, so this check must stay
            // after that one.
            if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
                mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
            }else {
                mvideo_playlist_info_layout.setVisibility(View.GONE);
                mvideo_playlist.setVisibility(View.GONE);
            }

            mvideo_screen_resize.setImageResource(R.drawable.btn_maximize);
            mvideo_screen_lock.setVisibility(View.GONE);

            if (mChannelItem.getVideoType() == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                /* 비디오 사이즈를 다시 계산해서 세팅 */
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
                int intheight = dm.heightPixels; // 기기 스크린 세로사이즈

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                // Outside full screen the player area is always a width-based 16:9 strip, whatever
                // the video type.
                mvideo_videoviewbase.getLayoutParams().height = intwidth / 16 * 9;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize =  getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    msurfaceView.getLayoutParams().width = intheight;
                    msurfaceView.getLayoutParams().height = intwidth / 16 * 9;
                }

            } else if (mChannelItem.getVideoType() == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                /* 비디오 사이즈를 다시 계산해서 세팅 */
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
                int intheight = dm.heightPixels; // 기기 스크린 세로사이즈
                int intscreenheight = intwidth / 16 * 9;

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intwidth / 16 * 9;

                if(mVideoWidth != 0 && mVideoHeight != 0){
                    int[] videosize =  getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
                    msurfaceView.getLayoutParams().width = videosize[0];
                    msurfaceView.getLayoutParams().height = videosize[1];
                }else {
                    // A portrait video fits inside the 16:9 strip. For a 1080 px wide screen the
                    // strip is 603 high, and the fallback width is 603/16 = 37, then 37*9 = 333.
                    msurfaceView.getLayoutParams().width = intscreenheight / 16 * 9;
                    msurfaceView.getLayoutParams().height = intscreenheight;
                }

            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                /* 비디오 사이즈를 다시 계산해서 세팅 */
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int intwidth = dm.widthPixels; // 기기 스크린 가로사이즈
                int intheight = dm.heightPixels; // 기기 스크린 세로사이즈

                mvideo_videoviewbase.getLayoutParams().width = intwidth;
                mvideo_videoviewbase.getLayoutParams().height = intwidth / 16 * 9;
                // The square fallback uses the strip height for both sides, so it fits inside the
                // strip.
                msurfaceView.getLayoutParams().width = intwidth / 16 * 9;
                msurfaceView.getLayoutParams().height = intwidth / 16 * 9;

            }
        }
    }

    /**
     * Toggles the rotation lock only in full screen. Outside full screen every call forces the
     * unlocked state, and SCREEN_ORIENTATION_LOCKED holds whatever rotation is current.
     */
    private void setScreenlock(){

        if(mScreenReseze_full){
            if(!mSensorScreenlock){
                mSensorScreenlock = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_focus);
            }else {
                mSensorScreenlock = false;
                mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }else {
            mSensorScreenlock = false;
            mvideo_screen_lock.setImageResource(R.drawable.btn_lock_none);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


    }



    private void ShowMenuView(){

        mMenuShowCnt = 0;

        mvideo_backView.setVisibility(View.VISIBLE);
        mvideo_topmenu_bg.setVisibility(View.VISIBLE);
        mvideo_bottommenu_bg.setVisibility(View.VISIBLE);
        mvideo_screen_resize.setVisibility(View.VISIBLE);

        if(mScreenReseze_full){
            mvideo_screen_lock.setVisibility(View.VISIBLE);
        }else {
            mvideo_screen_lock.setVisibility(View.GONE);
        }

        if(mCastManager != null){
            // The cast button is hidden only when no session is connected and no route is
            // available.
            if(!mCastManager.isConnected() && !mCastManager.isAnyRouteAvailable()){
                // 캐스트 모니터링 중이 아니면서 캐스트 기기가 존재 하지 않을때..
                mVideo_castBtn.setVisibility(View.GONE);
            }else{
                mVideo_castBtn.setVisibility(View.VISIBLE);
            }

            // While casting, local resize and lock controls are hidden.
            if(mCastManager.isConnected()){
                mvideo_screen_resize.setVisibility(View.GONE);
                mvideo_screen_lock.setVisibility(View.GONE);
            }
        }else {
            mVideo_castBtn.setVisibility(View.GONE);
        }

        // This runs after the cast check, so it alone decides whether the resize button is shown.
        if(mScnConfiguration_Land){
            mvideo_screen_resize.setVisibility(View.GONE);
        }else {
            mvideo_screen_resize.setVisibility(View.VISIBLE);
        }

        // Play controls appear only once the progress bar is GONE. An INVISIBLE bar still keeps
        // them hidden.
        if(mvideo_load_progressBar.getVisibility() == View.GONE){
            mvideo_playmenu_layout.setVisibility(View.VISIBLE);
        }

        if(mChannelItem.getVideoType() == 0){
            if(mScnConfiguration_Land){
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }else {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }

        }else {
            // 그외 동영상
            mvideo_bottommenu_layout_land.setVisibility(View.GONE);
            mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);

        }

        if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
            // 플레이리스트 동영상
            mvideo_next_img.setVisibility(View.VISIBLE);

            // The next and previous buttons are shown for any playlist video but are enabled only
            // when mPlayListVideoData is non-null.
            if(mPlayListVideoData == null){
                mvideo_next_img.setEnabled(false);
            }else {
                mvideo_next_img.setEnabled(true);
            }


            mvideo_prev_img.setVisibility(View.VISIBLE);
            if(mPlayListVideoData == null){
                mvideo_prev_img.setEnabled(false);
            }else {
                mvideo_prev_img.setEnabled(true);
            }
        }else {
            mvideo_next_img.setVisibility(View.GONE);
            mvideo_prev_img.setVisibility(View.GONE);
        }

    }

    private void HideMenuView(){

        mvideo_bottommenu_layout_land.setVisibility(View.GONE);
        mvideo_bottommenu_layout_port.setVisibility(View.GONE);
        mvideo_backView.setVisibility(View.GONE);
        mvideo_topmenu_bg.setVisibility(View.GONE);
        mvideo_bottommenu_bg.setVisibility(View.GONE);
        mvideo_resol_select_layout.setVisibility(View.GONE);
        mvideo_screen_resize.setVisibility(View.GONE);
        mvideo_screen_lock.setVisibility(View.GONE);
        mvideo_playmenu_layout.setVisibility(View.GONE);
        mVideo_castBtn.setVisibility(View.GONE);
        mvideo_next_img.setVisibility(View.GONE);
        mvideo_prev_img.setVisibility(View.GONE);
    }

    private void getVodInfo(){
        // The fetch runs off the UI thread. onPostExecute runs on the UI thread, so
        // VideoDataUpdate can touch views there.
        AsyncTask<String, String, String> vodInfoTask = new AsyncTask<String, String, String>() {
            ChannelListItem item = null;

            @Override
            protected String doInBackground(String... params) {

                try {
                    String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                    // Arguments are the program id, the channel owner's id and the logged-in
                    // user's id.
                    item = new RequestVideoInfo_new(VideoDetailExoActivity_new.this).getData(mChannelItem.getPrgId() , mChannelItem.getUserId() , userId);

                } catch (JSONException e) {
                    // On a JSONException item stays null, onPostExecute skips the update, and the
                    // loading overlay stays visible.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(item != null){
                    VideoDataUpdate(item);
                }
            }
        };
        vodInfoTask.execute("");

    }

    private void VideoDataUpdate(ChannelListItem item){

        mvideo_dataloading.setVisibility(View.GONE);

        if(mChannelItem != null) {
            String str = "";
            if(item.getHashTag() != null ) {
                // Each comma-separated tag becomes "  #tag ". Tokens a and b give "  #a   #b ".
                ArrayList<String> stringlist = Utils.getToken(item.getHashTag(), ",");

                if (stringlist.size() > 0) {
                    for (String s : stringlist) {
                        str = str + "  #" + s + " ";
                    }
                }
            }

            String temp = item.getBody();

            // Every carriage return becomes a newline, so "\r\n" turns into a blank line "\n\n".
            temp = temp.replaceAll("\r","\n");

            mChannelItem.setBody(temp);
            // The hashtag string is always overwritten, and becomes empty when the fetched item
            // has no tags.
            mChannelItem.setHashtag(str);
            mChannelItem.setUserLike(item.isUserLike());
            mChannelItem.setVoteCnt(item.getVoteCnt());
            mChannelItem.setSubscribe(item.isSubscribe());
            mChannelItem.setChannelName(item.getChannelName());
            mChannelItem.setNickName(item.getNickName());
            mChannelItem.setMentCnt(item.getMentCnt());

        }

        if(item.isSubscribe()){
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
        }else {
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
        }

        String loginuserId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

        // On the viewer's own channel, report and both subscribe buttons are hidden, overriding
        // the subscribe state set above.
        if(mChannelItem.getUserId().equals(loginuserId)){
            // 나의 채널일때는 제한
            mvideo_channel_row_report.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);

        }else {
            mvideo_channel_row_report.setVisibility(View.VISIBLE);
        }

        if(this != null) {

            if (mChannelItem.isUserLike()) {
                mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
            } else {
                mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
            }


            // Prefixing "" turns the count into text. Passing a bare int would select the
            // setText(int) overload, which takes a string resource id.
            mvideo_channel_row_like_count.setText("" + mChannelItem.getVoteCnt());
            mvideo_channel_row_comment_count.setText("" + mChannelItem.getMentCnt());

            mvideo_channel_row_channel_name.setText(mChannelItem.getChannelName());

            if (mChannelItem.getBody() != null) {

                String maintext = mChannelItem.getBody();

                // An empty tag string fails this test. Any built tag string passes, since it
                // starts with two spaces plus "#".
                if (mChannelItem.getHashTag().length() > 1) {
                    maintext = mChannelItem.getBody() + "\n\n" + mChannelItem.getHashTag();
                }

                // The length test uses the body alone, but the cut is taken from body plus tags. A
                // body of 100 chars shows its first 80 chars plus the more label. A body of 80
                // chars or less shows the body and all tags uncut.
                if (mChannelItem.getBody().length() > 80) {
                    String temp = maintext.substring(0, 80);
                    maintext = temp + mContext.getString(R.string.main_more);
                }

                SpannableString msp = new SpannableString(maintext);
                // Matches "#" followed by Hangul jamo or syllables, ASCII letters, digits, "_" or
                // "-". The span covers the "#" too. After truncation, the last tag may be cut
                // short.
                Matcher mentionMatcher = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)").matcher(maintext);
                while (mentionMatcher.find()) {
                    ClickableString cs = new ClickableString() {

                        @Override
                        public void onClick(View widget) {
                            TextView tv = (TextView) widget;
                            Spanned s = (Spanned) tv.getText();
                            // Span bounds are read back from the displayed text at click time. The
                            // search intent's data is the matched text, leading "#" included.
                            int start = s.getSpanStart(this);
                            int end = s.getSpanEnd(this);

                            LogUtil.d("" + s.subSequence(start, end));
                            Intent i = new Intent(mContext, SearchActivity2.class);
                            Uri uri = Uri.parse(s.subSequence(start, end).toString());
                            i.setData(uri);
                            i.putExtra("inflow_type" , PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
                            mContext.startActivity(i);
                        }
                    };
                    msp.setSpan(cs, mentionMatcher.start(), mentionMatcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // Every occurrence of the more label in the final text gets a span that calls
                // onMoreClick.
                Matcher moreMatcher = Pattern.compile(mContext.getString(R.string.main_more)).matcher(maintext);
                while (moreMatcher.find()) {
                    MoreStringSpan cs = new MoreStringSpan() {

                        @Override
                        public void onClick(View widget) {
                            onMoreClick();
                        }
                    };
                    msp.setSpan(cs, moreMatcher.start(), moreMatcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // Without LinkMovementMethod, the TextView does not deliver clicks to the
                // ClickableSpans.
                mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
                mvideo_channel_row_text.setText(msp);


            } else {

                mvideo_channel_row_text.setText("");
            }
        }

    }


}
