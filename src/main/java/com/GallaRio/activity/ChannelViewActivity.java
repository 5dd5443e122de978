/*
 * Shows one channel as a collapsing header (cover, thumbnail, nickname, subscriber count), an
 * action bar with back, title and subscribe controls, and a ViewPager of three or four list tabs.
 * onCreate reads the channel id and extras and paints a provisional header from them. It then
 * either loads one video first (getVodInfo) or goes straight to getChannelViewInfo, which fills
 * mChannelViewData and then builds the pager, header and subscribe state. The click handlers,
 * setProfileImg and PagerAdapter all read mChannelViewData, so they depend on that load finishing.
 * Tab lists report scrolls through onScroll, which slides the header and fades its views.
 */
package com.GallaRio.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.fragment.LinkFragment;
import com.GallaRio.fragment.PlayListFragment;
import com.GallaRio.fragment.StoryListFragment;
import com.GallaRio.fragment.VideoListFragment;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.network.RequestVideoInfo;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.Loading;
import com.GallaRio.views.ScrollTabHolder;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.SpecialRequestDialog;
import com.GallaRio.views.custom.PagerSlidingTabStrip;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.json.JSONException;

public class ChannelViewActivity extends BaseActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener
{
    /**
     * Loaded in onCreate from the 300 ms fade-out animation resource.
     */
    protected Animation mFadeOut;
    private View mHeader;
    private TypedValue mTypedValue = new TypedValue();
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * Cached result of getActionBarHeight; 0 means not resolved yet.
     */
    private int mActionBarHeight;
    private ChannelViewData mChannelViewData;
    private PagerAdapter mPagerAdapter;
    private LogoutBroadcastReceiver mLogoutReceiver;
    /**
     * Full header height in pixels; getScrollY adds it once the list's first row has scrolled
     * past.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;
    /**
     * Lowest translationY the header may reach; it is negative whenever the minimum header height
     * is larger than the action bar.
     */
    private int mMinHeaderTranslation;
    private String mChUserId;
    private ImageView mCoverImg, mCoverbgImg;
    private RoundedImageView mThumbImg;
    private LinearLayout mSpecialBtn;
    private LinearLayout mSpecialRequestBtn;
    private TextView mNicknameText;
    private TextView mActionBarChannelName;
    private Button mActionBarStatisticBtn;
    private Button mActionBarBackBtn;
    private RelativeLayout mActionBarSubscribe;
    private TextView mActionBarSubText;
    private TextView mSubscribeCntText;
    /**
     * Index of the tab to open first, taken from the "position" intent extra; 0 when the extra is
     * absent.
     */
    private int mTabMove = 0;
    /**
     * Program id from the intent; when set, that video is fetched and put at the head of the video
     * tab's list.
     */
    private String mPrgId = null;
    private ImageView mTypeImg;
    private ImageView mInjeungImg;
    private RelativeLayout mChannelInSearchLayout;
    private AQuery aq;
    /**
     * Video fetched by getVodInfo; getChannelViewInfo inserts it at index 0 of the loaded video
     * list when it is non-null.
     */
    private ChannelListItem mChannelListItem;
    private Loading mLoading;
    private String mChUserThumb = null;
    private String mChNickname = null;
    private String mChName = null;
    private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
    /**
     * Passed to every AQuery image call in this class: the memory cache is on and the file cache
     * is off.
     */
    private boolean memCache = true;
    private boolean fileCache = false;

    /**
     * One listener is shared by the back button, title, statistic button, subscribe button,
     * special request button and search layout; each branch compares the clicked view by identity.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == mActionBarBackBtn || v == mActionBarChannelName)
            {
                // Tapping the title also closes the screen, through the overridden finish and its
                // exit animation.
                finish();
            }
            else if (v == mActionBarSubscribe)
            {
                if (LoginDataManager.getInstance().getLoginData(ChannelViewActivity.this).isGuest())
                {
                    // Guests cannot subscribe, so they are sent to the login screen with the
                    // "login" extra set.
                    Intent i = new Intent(ChannelViewActivity.this, LoginActivity.class);
                    i.putExtra("login", true);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
                }
                else
                {
                    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
                    {
                        // Stays false if the request throws JSONException, so a failed parse is
                        // handled like an answer of "not subscribed".
                        private boolean result;

                        @Override
                        protected void onPreExecute()
                        {
                            super.onPreExecute();
                            // The button and the local subscribe flag flip before the request is
                            // sent, so the screen changes immediately; the answer, the new state, then sets them.
                            if (mChannelViewData.getChannelInfo().isSubscribe())
                            {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.btn_subsc_off);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_n);
                                mActionBarSubText.setTextColor(Color.parseColor("#dc0032"));
                                mChannelViewData.getChannelInfo().setSubscribe(false);
                            }
                            else
                            {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.btn_subsc_on);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_y);
                                mActionBarSubText.setTextColor(Color.parseColor("#FFFFFF"));
                                mChannelViewData.getChannelInfo().setSubscribe(true);
                            }
                        }

                        @Override
                        protected String doInBackground(String... params)
                        {

                            // The viewer's id, not the channel's, is sent as the subscriber;
                            // mChUserId names the channel.
                            String userId = LoginDataManager.getInstance().getLoginData(ChannelViewActivity.this).getUserId();
                            try
                            {
                                result = new RequestSubscribe(ChannelViewActivity.this).subscribe(userId, mChUserId);

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result)
                        {
                            super.onPostExecute(result);
                            // The answer is the subscribe state after the request (data.linked).
                            if (this.result != mChannelViewData.getChannelInfo().isSubscribe())
                            {
                                boolean subscribed = this.result;
                                mChannelViewData.getChannelInfo().setSubscribe(subscribed);
                                mActionBarSubscribe.setBackgroundResource(subscribed ? R.drawable.btn_subsc_on : R.drawable.btn_subsc_off);
                                mActionBarSubText.setText(subscribed ? R.string.channel_row_subscribe_y : R.string.channel_row_subscribe_n);
                                mActionBarSubText.setTextColor(Color.parseColor(subscribed ? "#FFFFFF" : "#dc0032"));
                            }
                        }
                    };
                    task.execute("");
                }
            }
            else if (v == mSpecialRequestBtn)
            {
                // "0" opens the request dialog and "1" means a request was already made; any other
                // value does nothing.
                if (mChannelViewData.getChannelInfo().getSpecial().equals("0"))
                {
                    SpecialRequestDialog dialog = new SpecialRequestDialog(ChannelViewActivity.this, mChUserId);
                    dialog.setListener(new SpecialRequestDialog.OnOKListener()
                    {
                        @Override
                        public void onOk()
                        {
                            // Marks the request locally once the dialog reports OK, so a second
                            // tap shows the duplication toast without asking the server.
                            mChannelViewData.getChannelInfo().setSpecial("1");
                        }
                    });
                    dialog.show();
                }
                else if (mChannelViewData.getChannelInfo().getSpecial().equals("1"))
                {
                    Toast.makeText(ChannelViewActivity.this, getString(R.string.dialog_special_duplication), Toast.LENGTH_SHORT).show();
                }
            }
            else if (v == mActionBarStatisticBtn)
            {
                // Opens the viewer's dashboard page in a web screen, titled from a string
                // resource, with the viewer's user id appended to the path.
                Intent i = new Intent(ChannelViewActivity.this, SettingWebActivity.class);
                i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_15));
                String userId = LoginDataManager.getInstance().getLoginData(ChannelViewActivity.this).getUserId();
                i.putExtra("WebActivity_Url", "http://new.videoportal.example/webview/info/dashboard/" + userId);
                startActivity(i);
            }
            else if (v == mChannelInSearchLayout)
            {
                // Opens a search limited to this channel; overridePendingTransition(0, 0) makes
                // the switch without animation.
                Intent intent = new Intent(ChannelViewActivity.this, SearchChannelActivity.class);
                intent.putExtra("chUserId", mChUserId);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the header sizes computed below are not recomputed for another
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mLoading = new Loading(this);

        mCastManager = VideoCastManager.getInstance();

        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // Example: a minimum header of 300 px and an action bar of 112 px give -188, so the header
        // can slide up by 188 px and leave 112 px showing.
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();

        // The custom action bar view is inflated with no parent; setCustomView below attaches it.
        View customView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_info_actionbar, null);
        mActionBarBackBtn = (Button) customView.findViewById(R.id.actionbar_back);
        mActionBarChannelName = (TextView) customView.findViewById(R.id.actionbar_title);
        mActionBarStatisticBtn = (Button) customView.findViewById(R.id.actionbar_statistic);
        mActionBarStatisticBtn.setVisibility(View.GONE);

        mActionBarSubscribe = (RelativeLayout) customView.findViewById(R.id.actionbar_subscribe);
        mActionBarSubText = (TextView) customView.findViewById(R.id.actionbar_subscribe_text);

        // Setup the action bar
        final ActionBar bar = getSupportActionBar();

        bar.setBackgroundDrawable(null);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setCustomView(customView);
        bar.setDisplayShowTitleEnabled(false);
        // The cast assumes the support action bar is backed by a Toolbar; zero content insets let
        // the custom view use the full width.
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);

        aq = new AQuery(this);
        setContentView(R.layout.activity_channel_view);
        // Needed everywhere below; setProfileImg2 builds the cover path from its first two
        // characters.
        mChUserId = getIntent().getStringExtra("chUserId");
        mTabMove = getIntent().getIntExtra("position", 0);
        mPrgId = getIntent().getStringExtra("prgId");
        mChUserThumb = getIntent().getStringExtra("chuserthumb");
        mChNickname = getIntent().getStringExtra("chnickname");
        mChName = getIntent().getStringExtra("chname");

        try
        {
            // The inflow type arrives either as an enum extra or as its string form; when there
            // are no extras at all, getExtras() returns null and the catch falls back to none.
            mInflow_type = (PandoraPlusApplication.LOG_INFLOW_TYPE) getIntent().getExtras().get("inflow_type");
            if (mInflow_type == null)
            {
                String Inflow_type_String = getIntent().getExtras().getString("inflow_type_string");
                if (Inflow_type_String != null)
                {
                    mInflow_type = PandoraPlusApplication.getLOG_INFLOW_TYPE(Inflow_type_String);
                }
                else
                {
                    mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
                }
            }
        }
        catch (Exception e)
        {
            mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
        }

        mHeader = findViewById(R.id.channel_view_header);
        mHeader.setVisibility(View.VISIBLE);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.channel_view_tabs);
        mViewPager = (ViewPager) findViewById(R.id.channel_view_pager);
        // With at most four tabs, a limit of 3 keeps every page alive, so each tab's fragment is
        // created once and stays registered in the adapter's scroll holder map.
        mViewPager.setOffscreenPageLimit(3);

        mSubscribeCntText = (TextView) findViewById(R.id.channel_view_header_subscribe_cnt);
        mNicknameText = (TextView) findViewById(R.id.channel_view_header_nickname);
        mCoverImg = (ImageView) findViewById(R.id.channel_view_header_cover);
        mCoverbgImg = (ImageView) findViewById(R.id.channel_view_header_coverbg);
        mThumbImg = (RoundedImageView) findViewById(R.id.channel_view_header_thumb);
        mTypeImg = (ImageView) findViewById(R.id.channel_view_header_type_img);
        mSpecialBtn = (LinearLayout) findViewById(R.id.channel_view_header_special);
        mSpecialRequestBtn = (LinearLayout) findViewById(R.id.channel_view_header_special_request);
        mInjeungImg = (ImageView) findViewById(R.id.channel_view_injeung_img);
        mChannelInSearchLayout = (RelativeLayout) findViewById(R.id.channel_view_header_searchlayout);

        mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverbgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mActionBarBackBtn.setOnClickListener(mClickListener);
        mActionBarChannelName.setOnClickListener(mClickListener);
        mActionBarStatisticBtn.setOnClickListener(mClickListener);
        mActionBarSubscribe.setOnClickListener(mClickListener);
        mSpecialRequestBtn.setOnClickListener(mClickListener);
        mChannelInSearchLayout.setOnClickListener(mClickListener);

        LogUtil.d("prgId = " + mPrgId);

        // A program id makes the load two steps, video first and then channel, so the fetched
        // video can be placed in the channel's list.
        if (mPrgId != null)
        {
            getVodInfo(mChUserId, mPrgId);
        }
        else
        {
            getChannelViewInfo();
        }

        mLogoutReceiver = new LogoutBroadcastReceiver();
        // Registered here and unregistered in onDestroy; a logout broadcast closes this screen.
        this.registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));

        // Show the profile from the intent extras until the channel data is loaded
        setProfileImg2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the inherited launchPushMessage; the loaded channel is not
        // reloaded.
        launchPushMessage(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The cast manager is fetched again on each resume, not only in onCreate.
        mCastManager = VideoCastManager.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Images are refreshed only after the channel data has loaded; before that, the
        // provisional images from setProfileImg2 stay.
        if (mThumbImg != null && mCoverImg != null && mChannelViewData != null && mChannelViewData.getChannelInfo() != null)
        {
            setProfileImg();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clears the keep-screen-on flag that onResume sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after every finish, whether from the back key, the title, a logout broadcast or a
        // failed load, so each exit uses the same animation.
        overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(mLogoutReceiver);
        // Cancels pending AQuery ajax requests so their callbacks do not reach this destroyed
        // screen.
        AjaxCallback.cancel();
    }

    public void SendPageViewLog(String type)
    {
        // Makes the inherited SendPV_Log reachable through a public method.
        SendPV_Log(type);
    }

    @Override
    public void showVideoViewActivity_CastChk(Context con, ChannelListItem item, int lastposition, PandoraPlusApplication.LOG_CALLVIEW_TYPE callviewtype, PandoraPlusApplication.LOG_INFLOW_TYPE inflowtype)
    {
        // Only delegates to the base implementation.
        super.showVideoViewActivity_CastChk(con, item, lastposition, callviewtype, inflowtype);
    }

    /**
     * Loads the channel on a pool thread, then builds the whole UI on the main thread; a failed
     * load shows a toast and closes the screen.
     */
    private void getChannelViewInfo()
    {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                try
                {
                    // A failure to show the loading view is only logged, so the load still goes
                    // ahead.
                    mLoading.show();
                }catch (Exception e)
                {
                    Log.e("hsw_chk","getChannelViewInfo mLoading.show error");
                }
            }

            @Override
            protected String doInBackground(String... params)
            {
                String userId = LoginDataManager.getInstance().getLoginData(ChannelViewActivity.this).getUserId();
                try
                {
                    // The result is written on the background thread and read in onPostExecute; if
                    // it throws JSONException the field stays null and the else branch closes the
                    // screen.
                    mChannelViewData = new RequestChannelView(ChannelViewActivity.this).getChannelView(mChUserId, userId, 0, "");
                    // Runs after the list is loaded, so the video from getVodInfo becomes item 0
                    // of the first tab.
                    if (mChannelListItem != null && mChannelViewData.getVideoList() != null)
                        mChannelViewData.getVideoList().add(0, mChannelListItem);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);

                try
                {
                    mLoading.dismiss();
                }catch (Exception e)
                {
                    Log.e("hsw_chk","getChannelViewInfo mLoading.dismiss error");
                }

                if (mChannelViewData != null)
                {
                    if (mChannelViewData.getChannelInfo().isChannelOwnStatus())
                    {
                        // The channel owner gets four tabs, and everyone else gets three without
                        // the last one. The count must not exceed the four entries in TITLES.
                        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), 4);
                    }
                    else
                    {
                        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), 3);
                    }
                    // The holder listener has to be set before setAdapter, because getItem passes
                    // it to each fragment as it creates it.
                    mPagerAdapter.setTabHolderScrollingContent(ChannelViewActivity.this);
                    mViewPager.setAdapter(mPagerAdapter);

                    mPagerSlidingTabStrip.setShouldExpand(true);
                    mPagerSlidingTabStrip.setTextColor(Color.parseColor("#CF0A2C"));
                    mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#dc0032"));
                    mPagerSlidingTabStrip.setIndicatorHeight((int) Utils.dp2pixel(getResources(), 2));
                    mPagerSlidingTabStrip.setTabSwitch(true);
                    mPagerSlidingTabStrip.setDeactivateTextColor(Color.parseColor("#969696"));
                    mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
                    mPagerSlidingTabStrip.setTextSize((int) Utils.sp2pixel(getResources(), 13));


                    mPagerSlidingTabStrip.setViewPager(mViewPager);
                    mPagerSlidingTabStrip.setOnPageChangeListener(ChannelViewActivity.this);

                    mActionBarChannelName.setText(mChannelViewData.getChannelInfo().getChannelName());
                    mActionBarChannelName.setSelected(true);

                    // ViewPager clamps an index past the last tab to the last tab, so "position" 3
                    // on a three-tab channel opens tab 2.
                    mViewPager.setCurrentItem(mTabMove, true);

                    String str = String.format(getResources().getString(R.string.channel_view_sub_cnt), mChannelViewData.getChannelInfo().getSubscribeCnt());
                    mSubscribeCntText.setText(str);
                    mNicknameText.setText(mChannelViewData.getChannelInfo().getNickname()+getString(R.string.channel_view_nim));

                    // Maps the channel level code to a badge drawable; any other code sets a
                    // transparent drawable, which clears a badge set earlier.
                    if (mChannelViewData.getChannelInfo().getChannelCodeType().equals("ch_level2"))
                    {
                        mTypeImg.setBackgroundResource(R.drawable.ch_level2);
                    }
                    else if (mChannelViewData.getChannelInfo().getChannelCodeType().equals("ch_level3"))
                    {
                        mTypeImg.setBackgroundResource(R.drawable.ch_level3);
                    }
                    else if (mChannelViewData.getChannelInfo().getChannelCodeType().equals("ch_level1"))
                    {
                        mTypeImg.setBackgroundResource(R.drawable.ch_level1);
                    }
                    else
                    {
                        mTypeImg.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    setProfileImg();
                    if (mChannelViewData.getChannelInfo().isChannelOwnStatus())
                    {
                        // Owners cannot subscribe to themselves, so the subscribe button is
                        // removed and the title runs from the back button to the view with id
                        // actionbar_recentlist.
                        mActionBarSubscribe.setVisibility(View.GONE);
                        mSpecialBtn.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.RIGHT_OF, R.id.actionbar_back);
                        p.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_recentlist);
                        p.addRule(RelativeLayout.CENTER_VERTICAL);
                        mActionBarChannelName.setLayoutParams(p);
                    }
                    else
                    {
                        mActionBarSubscribe.setVisibility(View.VISIBLE);
                        mActionBarStatisticBtn.setVisibility(View.GONE);
                        mSpecialBtn.setVisibility(View.VISIBLE);

                        if (LoginDataManager.getInstance().getLoginData(ChannelViewActivity.this).isGuest())
                        {
                            // Guests always see the unsubscribed look, whatever the loaded flag
                            // says.
                            mActionBarSubscribe.setBackgroundResource(R.drawable.btn_subsc_off);
                            mActionBarSubText.setText(R.string.channel_row_subscribe_n);
                            mActionBarSubText.setTextColor(Color.parseColor("#dc0032"));
                        }
                        else
                        {
                            if (mChannelViewData.getChannelInfo().isSubscribe())
                            {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.btn_subsc_on);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_y);
                                mActionBarSubText.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            else
                            {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.btn_subsc_off);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_n);
                                mActionBarSubText.setTextColor(Color.parseColor("#dc0032"));
                            }
                        }

                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // For other viewers the title ends at the subscribe button, so a long name
                        // does not run under it.
                        p.addRule(RelativeLayout.RIGHT_OF, R.id.actionbar_back);
                        p.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_subscribe);
                        p.addRule(RelativeLayout.CENTER_VERTICAL);
                        mActionBarChannelName.setLayoutParams(p);
                    }

                    // These two lines run after both branches, so the special views end up gone
                    // for every viewer.
                    mSpecialBtn.setVisibility(View.GONE);
                    mSpecialRequestBtn.setVisibility(View.GONE);

                }
                else
                {
                    Toast.makeText(ChannelViewActivity.this, getString(R.string.channel_view_data_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Paints the header from intent extras before the channel loads. mChUserId must be non-null
     * and at least two characters long, or the substring calls throw.
     */
    private void setProfileImg2()
    {
        String userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
        String userThumb = mChUserThumb;
        if (userThumb != null)
        {
            if (mChUserId != null && userId != null)
            {
                // getOriginUserThumb is applied only when both the channel id and the viewer's id
                // are present.
                userThumb = Utils.getOriginUserThumb(userThumb);
            }
            // Fourth argument 0 is AQuery's target width and the last is the fallback image shown
            // when loading fails.
            aq.id(mThumbImg).image(userThumb, memCache, fileCache, 0, R.drawable.img_mych);
        }

        // The nickname from extras is shown only when Utils.getCountry() returns "kr"; otherwise
        // the header waits for the loaded nickname.
        if (mChNickname != null && Utils.getCountry().equals("kr"))
        {
            mNicknameText.setText(mChNickname + getString(R.string.channel_view_nim));
        }

        if(mChName != null)
        {
            mActionBarChannelName.setText(mChName);
        }

        String cover_default = "http://imgcdn.videoportal.example/publishing/nx/images/pro_bg.jpg";
        aq.id(mCoverbgImg).image(cover_default, memCache, fileCache);

        String chuserid = mChUserId;
        // Cover path is built from the id's first character, second character, then the whole id;
        // for "abc" the tail is a/b/abc/cover.jpg.
        String chCoverimageurl = "http://imguser2.videoportal.example/portal/_channel_img/"+ chuserid.substring(0,1) + "/" + chuserid.substring(1,2) + "/" + chuserid +"/cover.jpg";
        aq.id(mCoverImg).image(chCoverimageurl, memCache, fileCache, 0, 0);
    }

    /**
     * Refreshes the header images from the loaded channel info; callers make sure mChannelViewData
     * and its channel info are set first.
     */
    private void setProfileImg()
    {
        String userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
        // The current time is appended as a query string, so every call asks for a URL not
        // requested before.
        String userThumb = mChannelViewData.getChannelInfo().getChannelThumb()+"?"+System.currentTimeMillis();
        if (mChUserId != null && userId != null)
        {
            userThumb = Utils.getOriginUserThumb(userThumb);
        }

        // The badge image shows only for the exact value "Y".
        if(mChannelViewData.getChannelInfo().getChtop_mark().equals("Y"))
        {
            mInjeungImg.setVisibility(View.VISIBLE);
        }
        else
        {
            mInjeungImg.setVisibility(View.GONE);
        }

        aq.id(mThumbImg).image(userThumb, memCache, fileCache, 0, R.drawable.img_mych);

        String cover_default = "http://imgcdn.videoportal.example/publishing/nx/images/pro_bg.jpg";
        aq.id(mCoverbgImg).image(cover_default, memCache, fileCache);


        // The cover uses the loaded channel's id, with the same two-character precondition as
        // setProfileImg2.
        String chuserid = mChannelViewData.getChannelInfo().getChUserId();
        String chCoverimageurl = "http://imguser2.videoportal.example/portal/_channel_img/"+ chuserid.substring(0,1) + "/" + chuserid.substring(1,2) + "/" + chuserid +"/cover.jpg";
        aq.id(mCoverImg).image(chCoverimageurl, memCache, fileCache, 0, 0);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight()
    {
        // Resolved once and cached; onCreate calls this while computing mMinHeaderTranslation.
        if (mActionBarHeight != 0)
        {
            return mActionBarHeight;
        }
        // Above API 11 the platform attribute is read; otherwise the support library's own
        // actionBarSize attribute is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
            getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        }
        else
        {
            getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }
        // Converts the complex dimension to pixels for the current display density.
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data,
                getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // valueAt indexes in key order, so it returns the holder for this position once positions
        // 0 through position are stored; with every page kept alive by the offscreen limit, that
        // holds after the pager is built.
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (currentHolder != null)
        {
            // Passes the header's visible bottom edge: a height of 600 with a translationY of -188
            // gives 412, which the page uses to line up its list with the header.
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }
    }

    @Override
    public void adjustScroll(int scrollHeight)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagePosition)
    {
        // Only the visible page moves the header, so scrolling in offscreen lists has no effect.
        if (mViewPager.getCurrentItem() == pagePosition)
        {
            int scrollY = getScrollY(view);
            // The header follows the list up but stops at mMinHeaderTranslation: with a minimum of
            // -188, a scrollY of 94 gives -94 and a scrollY of 400 gives -188.
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            // The ratio is 0 with the header fully down and 1 with it fully collapsed.
            float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);

            // Alpha is 5 × (1 − ratio) − 2, kept between 0 and 1. Ratio 0 gives 3, shown as 1;
            // ratio 0.5 gives 0.5; ratio 1 gives -2, shown as 0. Views are fully opaque until
            // ratio 0.4.
            setViewAlpha(clamp(5.0F * Math.abs(1.0F - ratio) - 2.0F, 0.0F, 1.0F));
        }
    }

    /**
     * Estimates how far a list has scrolled by assuming every row has the first visible child's
     * height.
     */
    public int getScrollY(AbsListView view)
    {
        View c = view.getChildAt(0);
        if (c == null)
        {
            // An empty list counts as unscrolled.
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1)
        {
            headerHeight = mHeaderHeight;
        }

        // Example: the first visible row is 2, rows are 200 px high and the child's top is -50, so
        // the result is 50 + 400 + mHeaderHeight.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    private void setViewAlpha(float alpha)
    {
        mNicknameText.setAlpha(alpha);
        mSubscribeCntText.setAlpha(alpha);
        mTypeImg.setAlpha(alpha);
        mThumbImg.setAlpha(alpha);
        mInjeungImg.setAlpha(alpha);
        mSpecialBtn.setAlpha(alpha);
        mSpecialRequestBtn.setAlpha(alpha);
        mActionBarBackBtn.setAlpha(alpha);
        mActionBarChannelName.setAlpha(alpha);
        mActionBarSubscribe.setAlpha(alpha);
        mActionBarSubText.setAlpha(alpha);
        mChannelInSearchLayout.setAlpha(alpha);

        // Below 0.2 (a ratio above about 0.56) the back button, title and whole action bar are
        // hidden; at 0.2 and above they come back.
        if (alpha < 0.2f)
        {
            mActionBarBackBtn.setVisibility(View.GONE);
            mActionBarChannelName.setVisibility(View.GONE);
            getSupportActionBar().hide();
        }
        else
        {
            mActionBarBackBtn.setVisibility(View.VISIBLE);
            mActionBarChannelName.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
        }

    }

    /**
     * Returns value with the second argument as lower bound and the third as upper bound: clamp(3,
     * 0, 1) gives 1 and clamp(-2, 0, 1) gives 0.
     */
    public static float clamp(float value, float max, float min)
    {
        return Math.max(Math.min(value, min), max);
    }

    private class LogoutBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the logout action registered in onCreate closes the screen.
            if (intent.getAction().equals("com.GallaRio.LOGOUT"))
            {
                finish();
            }
        }
    }

    /**
     * Creates the tab fragments and records each one by position so the activity can align a
     * page's list with the header.
     */
    public class PagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Four titles in tab order; this field initializer uses the activity's getString, so the
         * adapter must be built after the activity has resources.
         */
        private final String[] TITLES =
                {getString(R.string.channel_view_video), getString(R.string.channel_view_story), getString(R.string.playlist), getString(R.string.link_sub_people) };
        private ScrollTabHolder mListener;
        /**
         * Number of tabs shown: 4 for the channel owner, 3 otherwise; getPageTitle indexes TITLES,
         * so it must not exceed 4.
         */
        private int mLimitCnt = 3;
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public PagerAdapter(FragmentManager fm, int limitcnt)
        {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            mLimitCnt = limitcnt;
        }

        public void setTabHolderScrollingContent(ScrollTabHolder listener)
        {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Throws ArrayIndexOutOfBoundsException for a position at or above the four entries in
            // TITLES.
            return TITLES[position];
        }

        @Override
        public int getCount()
        {
            return mLimitCnt;
        }

        @Override
        public Fragment getItem(int position)
        {
            ScrollTabHolderFragment fragment;
            if (position == 0)
            {
                // Built from data that was already loaded, so the adapter must only be created
                // once mChannelViewData is set.
                fragment = (ScrollTabHolderFragment) VideoListFragment.newInstance(mChUserId, mChannelViewData.getVideoList(), mChannelViewData.getTotalPage(),  mInflow_type);
            }
            else if (position == 1)
            {
                // the channel's stories, where a story push opens the channel (position 1)
                fragment = (ScrollTabHolderFragment) StoryListFragment.newInstance(mChUserId);
            }
            else if (position == 2)
            {
                // The owner's playlist tab uses the viewer's own id with the owner flag true;
                // other viewers get the channel's playlists with the flag false.
                if (mChannelViewData.getChannelInfo().isChannelOwnStatus())
                {
                    String UserId = LoginDataManager.getInstance().getLoginData(ChannelViewActivity.this).getUserId();
                    fragment = (ScrollTabHolderFragment) PlayListFragment.newInstance(UserId, true);
                }
                else
                {
                    fragment = (ScrollTabHolderFragment) PlayListFragment.newInstance(mChUserId, false);
                }
            }
            else
            {
                // Every position from 3 up gets the link tab, with the owner flag and the channel
                // nickname.
                fragment = (ScrollTabHolderFragment) LinkFragment.newInstance(mChUserId, mChannelViewData.getChannelInfo().isChannelOwnStatus(),mChannelViewData.getChannelInfo().getNickname());
            }

            // A later call for the same position replaces the stored holder.
            mScrollTabHolders.put(position, fragment);
            if (mListener != null)
            {
                fragment.setScrollTabHolder(mListener);
            }
            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders()
        {
            return mScrollTabHolders;
        }
    }

    /**
     * Fetches one video by program id, then always starts the channel load, even when the fetch
     * threw JSONException and left mChannelListItem null.
     */
    private void getVodInfo(final String userId, final String prgId)
    {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                try
                {
                    // Assigned on the background thread; getChannelViewInfo starts only from
                    // onPostExecute, so it reads the value after this assignment.
                    mChannelListItem = new RequestVideoInfo(ChannelViewActivity.this).getData(prgId, userId);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                getChannelViewInfo();
            }
        };
        // Runs on AsyncTask's default serial executor, while getChannelViewInfo uses the thread
        // pool.
        task.execute("");
    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when it is
        // absent, and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
