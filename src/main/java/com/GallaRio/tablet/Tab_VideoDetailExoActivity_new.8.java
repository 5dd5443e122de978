package com.GallaRio.tablet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.MediaRouteButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.network.RequestVideoResolutionList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements
        DemoPlayer.Listener
{
    protected boolean 	mScreenReseze_full = false;

    //layout
    private ImageView mvideo_backView = null;

    private RelativeLayout mvideo_topmenu_bg = null;
    private RelativeLayout mvideo_bottommenu_bg = null;

    private RelativeLayout mvideo_bottommenu_layout_land = null;
    private RelativeLayout mvideo_bottommenu_layout_port = null;
    private RelativeLayout mvideo_channel_row_subscrbe_btn_y = null;
    private RelativeLayout mvideo_channel_row_subscrbe_btn_n = null;
    private ImageView		mvideo_channel_row_like_icon = null;
    private TextView		mvideo_channel_row_like_count = null;
    private TextView		mvideo_channel_row_comment_count = null;
    private TextView		mvideo_channel_row_channel_name = null;
    private TextView		mvideo_channel_row_text = null;
    private TextView		mvideo_channel_row_report = null;
    private RelativeLayout mvideo_playmenu_layout = null;
    private ProgressBar mvideo_load_progressBar = null;
    private ImageView mvideo_screen_resize = null;
    private ImageView mvideo_prev_img = null;
    private ImageView mvideo_next_img = null;
    private ImageView mvideo_screen_lock = null;

    private LinearLayout mvideo_resol_select_layout = null;

    private ImageView mvideo_resol_selimg_1080 = null;
    private TextView mvideo_resol_seltxt_1080 = null;
    private ImageView mvideo_resol_selimg_720 = null;
    private TextView mvideo_resol_seltxt_720 = null;
    private ImageView mvideo_resol_selimg_480 = null;
    private TextView mvideo_resol_seltxt_480 = null;
    private ImageView mvideo_resol_selimg_360 = null;
    private TextView mvideo_resol_seltxt_360 = null;
    private ImageView mvideo_resol_selimg_240 = null;
    private TextView mvideo_resol_seltxt_240 = null;
    private TextView mvideo_resol_txt_land = null;
    private TextView mvideo_resol_txt_port = null;

    private TextView mvideo_playlist_name = null;
    private TextView mvideo_playlist_chname = null;

    private RelativeLayout mvideo_dataloading_land = null;
    private RelativeLayout mvideo_dataloading_port = null;


    private int		mMenuShowCnt = 0;

    private boolean	mScnConfiguration_Land = false;

    private ChannelListItem mChannelItem = null;
    /**
     * Keyed by vertical resolution (1080, 720, 480, 360, 240); the values are the paths
     * SetVideoResolPath plays.
     */
    private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();
    private Context mContext = null;
    /**
     * Static, so one player is shared by every instance of this activity and outlives any single
     * instance.
     */
    private static DemoPlayer mPlayer;
    private long mplayerPosition;

    private VideoCastManager mCastManager;
    private MediaRouteButton mVideo_castBtn = null;

    private String mPlaylistFolderId = null;
    private String mPlaylistChUserId = null;
    private String mPlaylistFolderName = null;
    private int mPlaylistFolderItemCnt = 0;
    private int mPlayVideoIndex = 0;
    private SearchVideoData mPlayListVideoData;


    /**
     * Link style for hashtags: accent colour, no underline, transparent background. The empty
     * onClick is replaced for each span.
     */
    private class ClickableString extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // set link Background color
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);

            // set link color
            ds.setColor(Color.parseColor("#35BADB"));

            //remove link font underline
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Same styling as ClickableString but in a muted grey, used for the more label.
     */
    private class MoreStringSpan extends ClickableSpan
    {

        @Override
        public void updateDrawState(TextPaint ds) {
            // set link Background color
            ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);

            // set link color
            ds.setColor(Color.parseColor("#6D7A8A"));

            //remove link font underline
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Shows the overlay and restarts mMenuShowCnt from 0.
     */
    private void ShowMenuView()
    {
        mMenuShowCnt = 0;
        mvideo_backView.setVisibility(View.VISIBLE);
        mvideo_topmenu_bg.setVisibility(View.VISIBLE);
        mvideo_bottommenu_bg.setVisibility(View.VISIBLE);

        mvideo_screen_resize.setVisibility(View.VISIBLE);
        // The lock control is offered only in full-screen.
        if(mScreenReseze_full == true)
        {
            mvideo_screen_lock.setVisibility(View.VISIBLE);
        }
        else
        {
            mvideo_screen_lock.setVisibility(View.GONE);
        }

        if(mCastManager != null)
        {
            // The cast button shows while connected or while any route is available. While
            // connected, the resize control is hidden.
            if(mCastManager.isConnected() == true || mCastManager.isAnyRouteAvailable())
            {
                mVideo_castBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mVideo_castBtn.setVisibility(View.GONE);
            }

            if(mCastManager.isConnected() == true)
            {
                mvideo_screen_resize.setVisibility(View.GONE);
            }
        }
        else
        {
            mVideo_castBtn.setVisibility(View.GONE);
            mvideo_screen_resize.setVisibility(View.VISIBLE);
        }

        // Only a progress bar that is exactly GONE counts as finished loading; INVISIBLE keeps the
        // play controls hidden.
        if(mvideo_load_progressBar.getVisibility() == View.GONE){mvideo_playmenu_layout.setVisibility(View.VISIBLE);}

        // Both are hidden first; the playlist check below decides whether they come back.
        mvideo_prev_img.setVisibility(View.GONE);
        mvideo_next_img.setVisibility(View.GONE);

        // Only video type 0 picks the bottom bar by orientation; every other type always gets the
        // portrait bar.
        if(mChannelItem.getVideoType() == 0)
        {
            if(mScnConfiguration_Land == true)
            {
                mvideo_bottommenu_layout_land.setVisibility(View.VISIBLE);
                mvideo_bottommenu_layout_port.setVisibility(View.GONE);
            }
            else
            {
                mvideo_bottommenu_layout_land.setVisibility(View.GONE);
                mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mvideo_bottommenu_layout_land.setVisibility(View.GONE);
            mvideo_bottommenu_layout_port.setVisibility(View.VISIBLE);
        }

        // Prev and next appear only when all three playlist fields are set. They are enabled only
        // once mPlayListVideoData is loaded.
        if(mPlaylistChUserId == null || mPlaylistFolderId == null || mPlaylistFolderName == null)
        {
            mvideo_next_img.setVisibility(View.GONE);
            mvideo_prev_img.setVisibility(View.GONE);
        }
        else
        {
            mvideo_next_img.setVisibility(View.VISIBLE);
            if(mPlayListVideoData == null)
            {
                mvideo_next_img.setEnabled(false);
            }
            else
            {
                mvideo_next_img.setEnabled(true);
            }


            mvideo_prev_img.setVisibility(View.VISIBLE);

            if(mPlayListVideoData == null)
            {
                mvideo_prev_img.setEnabled(false);
            }
            else
            {
                mvideo_prev_img.setEnabled(true);
            }
        }
    }

    /**
     * Also closes the resolution picker, which ShowMenuView does not reopen.
     */
    private void HideMenuView()
    {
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

    //-----------------------------------------------------------
    //VOD 상세 정보 가져옴.
    private void getVodInfo()
    {
        // doInBackground runs off the UI thread and onPostExecute runs on it; the item field
        // carries the result between them. On JSONException item stays null, VideoDataUpdate is
        // skipped, and both loading views stay visible.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            ChannelListItem item;

            @Override
            protected String doInBackground(String... params) {
                try {
                    String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
                    item = new RequestVideoInfo_new(Tab_VideoDetailExoActivity_new.this).getData(mChannelItem.getPrgId(), mChannelItem.getUserId(), userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(item != null)
                {
                    VideoDataUpdate(item);
                }
            }
        };

        // The argument is ignored by doInBackground.
        task.execute("");
    }

    private void VideoDataUpdate(final ChannelListItem item)
    {
        mvideo_dataloading_port.setVisibility(View.GONE);
        mvideo_dataloading_land.setVisibility(View.GONE);

        // Copies the fetched fields into mChannelItem so the rows below read from one source. The
        // body and hashtag line are stored already formatted.
        if(mChannelItem != null)
        {
            String bottomText = "";
            if(item.getHashTag() != null){
                // Each token becomes "  #token ", so tokens "cat" and "dog" give "  #cat   #dog ".
                // When getHashTag() is null, the hashtag text stays empty.
                ArrayList<String> stringlist =  Utils.getToken(item.getHashTag(), ",");

                if(stringlist.size() > 0) {
                    for (String str : stringlist) {
                        bottomText += "  #" + str + " ";
                    }
                }
            }

            String str = item.getBody();
            // Every carriage return becomes a newline, so a body with "\r\n" line ends gets a
            // blank line between lines.
            str = str.replaceAll("\r", "\n");

            mChannelItem.setBody(str);
            mChannelItem.setHashtag(bottomText);

            mChannelItem.setUserLike(item.isUserLike());
            mChannelItem.setVoteCnt(item.getVoteCnt());
            mChannelItem.setSubscribe(item.isSubscribe());
            mChannelItem.setChannelName(item.getChannelName());
            mChannelItem.setNickName(item.getNickName());
            mChannelItem.setMentCnt(item.getMentCnt());
        }

        // Uses the freshly fetched item, not mChannelItem.
        if(item.isSubscribe())
        {
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
        }
        else
        {

            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
        }

        String loginuserId = LoginDataManager.getInstance().getLoginData(this).getUserId();

        // This runs after the subscribe buttons were set from item, so on the uploader's own video
        // both buttons end hidden whatever the subscription state.
        if(mChannelItem.getUserId().equals(loginuserId) == true)
        {
            mvideo_channel_row_report.setVisibility(View.GONE);

            //구독버튼 숨김.
            mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
            mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
        }
        else
        {
            mvideo_channel_row_report.setVisibility(View.VISIBLE);
        }

        if(mChannelItem.isUserLike())
        {
            mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
        }
        else
        {

            mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
        }

        // The "" prefix makes a String, because setText(int) would treat the count as a resource
        // id.
        mvideo_channel_row_like_count.setText("" +  mChannelItem.getVoteCnt());
        mvideo_channel_row_comment_count.setText("" +  mChannelItem.getMentCnt());
        mvideo_channel_row_channel_name.setText(mChannelItem.getChannelName());

        if(this != null)
        {
            if (mChannelItem.getBody() != null)
            {
                String originalText = mChannelItem.getBody() + "\n\n" + mChannelItem.getHashTag();
                String displayText = originalText;

                // Only the body length is checked, but the cut is taken from body plus hashtags. A
                // 150-character body keeps its first 120 characters plus the more label, and the
                // hashtag line is dropped. A body of 120 characters or fewer keeps everything,
                // hashtags included.
                if(mChannelItem.getBody().length() > 120){
                    displayText = originalText.substring(0, 120) + this.mContext.getString(R.string.main_more);
                }

                SpannableString ss = new SpannableString(displayText);

                // 해쉬태그 이동 액션.
                Pattern htpattrn = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)");
                Matcher moreMatcher = htpattrn.matcher(displayText);

                while(moreMatcher.find())
                {
                    // clickable span 생성

                    final ClickableString clickbleString = new ClickableString()
                    {
                        @Override
                        public void onClick(View widget)
                        {
                            TextView tv = (TextView) widget;
                            Spanned s = (Spanned) tv.getText();
                            // The span does not keep its own range, so start and end are read back
                            // from the TextView text at click time. The range includes the leading
                            // '#', so the search receives "#tag" as its data.
                            int start = s.getSpanStart(this);
                            int end = s.getSpanEnd(this);

                            LogUtil.d("" + s.subSequence(start, end));

                            // call action
                            Intent i = new Intent(mContext, SearchActivity2.class);
                            i.setData(Uri.parse(s.subSequence(start, end).toString()));
                            i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
                            mContext.startActivity(i);
                        }
                    };

                    // INCLUSIVE_INCLUSIVE means text inserted at either edge of the match joins
                    // the span.
                    ss.setSpan(clickbleString, moreMatcher.start(), moreMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // <더보기>
                Pattern moreString = Pattern.compile(this.mContext.getString(R.string.main_more));
                Matcher moreStringMatcher = moreString.matcher(displayText);

                while(moreStringMatcher.find())
                {
                    // clickable span 생성

                    final MoreStringSpan moreStringSpan = new MoreStringSpan()
                    {
                        @Override
                        public void onClick(View widget)
                        {
                            onMoreClick();
                        }
                    };

                    ss.setSpan(moreStringSpan, moreStringMatcher.start(), moreStringMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // Without LinkMovementMethod the TextView does not deliver clicks to
                // ClickableSpan, so neither the hashtag spans nor the more span would react.
                mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
                mvideo_channel_row_text.setText(ss);
            }
            else
            {
                mvideo_channel_row_text.setText("");
            }
        }

    }
    //-----------------------------------------------------------

    private void getVideoResol()
    {
        // "none" marks a list that is not loaded yet. Any other value is passed on as is, and no
        // request is made.
        if(mChannelItem.getVodUrlList().equals("none") == false)
        {
            SetResolution(null, mChannelItem.getVodUrlList());
        }
        else
        {
            //---------------------------------------------------------------------------
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
            {
                @Override
                protected String doInBackground(String... params)
                {
                    ChannelListItem item = mChannelItem;

                    String prgId = item.getPrgId();
                    String ch_userId = item.getUserId();
                    String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();

                    String returnStr = null;
                    try
                    {
                        returnStr = new RequestVideoResolutionList(Tab_VideoDetailExoActivity_new.this).getListData(ch_userId, prgId, userId);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    return returnStr;
                }

                @Override
                protected void onPostExecute(String s)
                {
                    super.onPostExecute(s);

                    // A null reply, a reply that is not JSON, or one missing "data" or
                    // "data.vodUrl" all fall back to SetResolutionNone. Only the "vodUrl" object
                    // is passed on, serialised again.
                    if(s != null)
                    {
                        try
                        {
                            JSONObject finalobject = new JSONObject(s);
                            JSONObject data = finalobject.getJSONObject("data");

                            JSONObject jobject = data.getJSONObject("vodUrl");

                            SetResolution(null, jobject.toString());
                        }
                        catch (JSONException e)
                        {
                            SetResolutionNone();
                        }
                    }
                    else
                    {
                        SetResolutionNone();
                    }
                }
            };

            task.execute("");
            //---------------------------------------------------------------------------
        }
    }

    /**
     * Every row is first reset to hidden and grey, so exactly one row is highlighted afterward. A
     * value other than 1080, 720, 480, 360 or 240 highlights none, leaves the labels unchanged and
     * passes a null path. A listed value missing from mResolList also gives a null path.
     */
    private void SetVideoResolPath(int resol)
    {
        mvideo_resol_selimg_1080.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_720.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_480.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_360.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#66696e"));

        mvideo_resol_selimg_240.setVisibility(View.INVISIBLE);
        mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#66696e"));

        String path = null;

        if(resol == 1080)
        {
            path = mResolList.get(1080);
            mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("1080P");
            mvideo_resol_txt_port.setText("1080P");
        }
        else if(resol == 720)
        {
            path = mResolList.get(720);

            mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("720P");
            mvideo_resol_txt_port.setText("720P");
        }
        else if(resol == 480)
        {
            path = mResolList.get(480);
            mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("480P");
            mvideo_resol_txt_port.setText("480P");
        }
        else if(resol == 360)
        {
            path = mResolList.get(360);

            mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("360P");
            mvideo_resol_txt_port.setText("360P");
        }
        else if(resol == 240)
        {
            path = mResolList.get(240);
            mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
            mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));

            mvideo_resol_txt_land.setText("240P");
            mvideo_resol_txt_port.setText("240P");
        }

        // The position is read before PlayMovie so it belongs to the video being replaced. If the
        // player throws, 0 is stored.
        try{
            if(mPlayer != null)
            {

                mplayerPosition = mPlayer.getCurrentPosition();
            }
        }catch(Exception e){
            mplayerPosition = 0;
        }

        UpdateTimerClear();
        PlayMovie(path);
    }

    private void UpdatePlayListInfo() {
        mvideo_playlist_name.setText(mPlaylistFolderName);
        // mPlayVideoIndex is zero-based: nickname "abc", index 0 and 12 items show "abc  ·  1/12".
        mvideo_playlist_chname.setText(mChannelItem.getNickName() + "  ·  " + (mPlayVideoIndex + 1) + "/" + mPlaylistFolderItemCnt);
    }
}
