/*
 * Shows one channel's page: a header with cover, thumbnail, nickname, subscriber count and grade
 * image, a custom action bar with a subscribe control, and a ViewPager of two or three tabs.
 * onCreate reads the intent extras. When a program id is given, getVodInfo first fetches that
 * video item, then calls getChannelViewInfo, whose onPostExecute builds the pager adapter and
 * fills the header and action bar. Each tab fragment reports list scrolling through onScroll,
 * which slides the header up to a floor and fades header and action bar views. onPageSelected
 * tells the newly shown fragment how much header is still visible. A logout broadcast, registered
 * in onCreate and unregistered in onDestroy, closes the screen.
 */
package com.GallaRio.tablet;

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
import com.GallaRio.activity.BaseActivity;
import com.GallaRio.activity.SearchChannelActivity;
import com.GallaRio.activity.SettingWebActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.fragment.LinkFragment;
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

import org.json.JSONException;

public class Tab_ChannelViewActivity extends BaseActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener {
    /**
     * Request code checked in onActivityResult; when a result arrives with it, the action bar
     * title and nickname are refreshed from the stored login data.
     */
    private static final int REQUEST_SETTING = 1000;
    /**
     * Scratch holder that getActionBarHeight fills when it resolves the theme's action bar size.
     */
    private TypedValue mTypedValue = new TypedValue();
    /**
     * Cached action bar height in pixels; 0 means not yet resolved, so getActionBarHeight computes
     * it again.
     */
    private int mActionBarHeight;
    /**
     * Tab index taken from the "position" extra (default 0), applied with setCurrentItem once the
     * adapter exists.
     */
    private int mTabMove = 0;
    private int mMinHeaderHeight;    // 최소 헤더 높이
    /**
     * Full header height in pixels, added by getScrollY once the list's first visible row is past
     * position 0.
     */
    private int mHeaderHeight;
    /**
     * Negative floor for the header's translationY, set in onCreate to -mMinHeaderHeight + action
     * bar height; e.g. 300 and 112 give -188, so the header never moves more than 188px up.
     */
    private int mMinHeaderTranslation;    // 최소 헤더 트랜슬레이션 수치

    private ViewPager mViewPager;
    // 서브스크라이빙 카운트
    private TextView mSubscribeCntText;
    private TextView mNicknameText;    // 유저의 닉네임
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private PagerAdapter mPagerAdapter;
    private ImageView mCoverbgImg;
    private ImageView mCoverImg;
    private RoundedImageView mThumbImg;
    private ImageView mTypeImg;    // 유저의 채널 등급 이미지
    private View mHeader;    // 스크롤의 연동되는 헤더

    private TextView mActionBarChannelName;    // 채널의 제목
    private TextView mActionBarSubText; //채널 구독 Text
    private Button mActionBarBackBtn;//왼쪽 상단의 BackBtn
    private Button mActionBarStatisticBtn;//오른쪽 상단의 통계 버튼
    private RelativeLayout mActionBarSubscribe;
    /**
     * Program id from the intent; when non-null, the video item is fetched before the channel
     * data.
     */
    private String mPrgId = null;

    /**
     * Memory caching on and file caching off for every AQuery image load in setProfileImg.
     */
    private boolean memCache = true;
    private boolean fileCache = false;
    private AQuery aq;
    /**
     * Written on the background thread of getChannelViewInfo and read on the main thread
     * afterwards; stays null until that load ends, and a null after the load makes the screen
     * close.
     */
    private ChannelViewData mChannelViewData;
    private String mChUserId;    // 채널 User_Id
    /**
     * Video item from getVodInfo; when non-null it is inserted at index 0 of the channel's video
     * list.
     */
    private ChannelListItem mChannelListItem;

    protected Animation mFadeOut;

    private LinearLayout mSpecialBtn;
    private LinearLayout mSpecialRequestBtn;
    /**
     * Where the viewer came from, resolved in onCreate and handed to the video list fragment.
     */
    private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;

    private Loading mLoading;

    /**
     * Finishes this screen on the logout broadcast; registered in onCreate and unregistered in
     * onDestroy.
     */
    private LogoutBroadcastReceiver mLogoutReceiver;

    private RelativeLayout mChannelInSearchLayout;
    private ImageView mInjeungImg;

    /**
     * Resolves the theme's actionBarSize attribute, using the platform attribute above Honeycomb
     * and the app's own attribute otherwise, converts it to pixels with the display metrics and
     * caches it in mActionBarHeight.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight() {
        // A resolved height of 0 is never cached, so it would be looked up again on each call.
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }

        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the sensor and user settings pick the orientation instead of fixing one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mLoading = new Loading(this);
        // 각 수치 설정

        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.tab_min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.tab_header_height);
        // The header floor depends on the action bar height, so getActionBarHeight must run here
        // before any scroll event reaches onScroll.
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();


        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom action bar is inflated without a parent; its buttons are looked up on this
        // view, not on the activity layout.
        View actionBar = mInflater.inflate(R.layout.tab_my_info_actionbar, null);

        mActionBarBackBtn = (Button) actionBar.findViewById(R.id.actionbar_back);
        mActionBarChannelName = (TextView) actionBar.findViewById(R.id.actionbar_title);
        mActionBarStatisticBtn = (Button) actionBar.findViewById(R.id.actionbar_statistic);
        mActionBarStatisticBtn.setVisibility(View.GONE);
        mActionBarSubscribe = (RelativeLayout) actionBar.findViewById(R.id.actionbar_subscribe);
        mActionBarSubText = (TextView) actionBar.findViewById(R.id.actionbar_subscribe_text);

        // Title and home are turned off so the custom view alone fills the bar.
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(null);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setCustomView(actionBar);
        bar.setDisplayShowTitleEnabled(false);

        // After setCustomView the custom view's parent is the support Toolbar; zero content insets
        // let the custom view start at the left edge. The cast assumes that parent is a Toolbar.
        Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_300);

        aq = new AQuery(this);
        // The header, tabs and pager lookups below only work after this layout is set.
        setContentView(R.layout.tab_activity_channel_view);

        mChUserId = getIntent().getStringExtra("chUserId");
        mTabMove = getIntent().getIntExtra("position", 0);
        mPrgId = getIntent().getStringExtra("prgId");
        try {
            // The flow type is read first as an enum extra, then as a name string mapped by
            // getLOG_INFLOW_TYPE, and otherwise becomes none; any exception, for example when the
            // intent has no extras at all, also gives none.
            mInflow_type = (PandoraPlusApplication.LOG_INFLOW_TYPE) getIntent().getExtras().get("inflow_type") ;
            if (mInflow_type == null) {
                String Inflow_type_String = getIntent().getExtras().getString("inflow_type_string");
                if (Inflow_type_String != null) {
                    mInflow_type = PandoraPlusApplication.getLOG_INFLOW_TYPE(Inflow_type_String) ;
                } else {
                    mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
                }
            }
        } catch (Exception e) {
            mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none;
        }


        mHeader = findViewById(R.id.channel_view_header);
        mHeader.setVisibility(View.VISIBLE);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.channel_view_tabs);
        mViewPager = (ViewPager) findViewById(R.id.channel_view_pager);
        // With at most three pages, a limit of three keeps every page created and attached once
        // the adapter is set.
        mViewPager.setOffscreenPageLimit(3);
        mSubscribeCntText = (TextView) findViewById(R.id.channel_view_header_subscribe_cnt);
        mNicknameText = (TextView) findViewById(R.id.channel_view_header_nickname);
        mCoverbgImg = (ImageView) findViewById(R.id.channel_view_header_coverbg);
        mCoverImg = (ImageView) findViewById(R.id.channel_view_header_cover);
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
        // With a program id the video item is loaded first and chained into getChannelViewInfo;
        // without one the channel loads at once.
        if (mPrgId != null) {
            getVodInfo(mChUserId, mPrgId);
        } else {
            getChannelViewInfo();
        }

        // 로그아웃 브로드캐스트 받음
        mLogoutReceiver = new LogoutBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to launchPushMessage; the extras of the new intent are not read
        // again here.
        launchPushMessage(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on only while this activity is resumed; onPause clears the flag.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Once channel data exists, profile images are loaded again on each resume; the timestamp
        // query on the thumbnail URL makes each load a new address.
        if (mThumbImg != null && mCoverImg != null && mChannelViewData != null && mChannelViewData.getChannelInfo() != null) {
            setProfileImg();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void finish() {
        super.finish();
        // Applies the leave animation to every finish, including back, title click, a failed load
        // and logout.
        overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(mLogoutReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING) {
            if(LoginDataManager.getInstance() != null && LoginDataManager.getInstance().getLoginData(this) != null){
                mActionBarChannelName.setText(LoginDataManager.getInstance().getLoginData(this).getChannelName());
                mNicknameText.setText(LoginDataManager.getInstance().getLoginData(this).getNickName() + getString(R.string.channel_view_nim));
            }
        }
    }

    /**
     * Forwards a page view log type to SendPV_Log.
     */
    public void SendPageViewLog(String type) {
        SendPV_Log(type);
    }

    /**
     * One listener for all clickable header and action bar views; it branches on which view
     * instance was clicked.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mActionBarBackBtn || v == mActionBarChannelName) {
                finish();
            } else if (v == mActionBarSubscribe) {
                // Guests are sent to the login screen instead of subscribing.
                if (LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).isGuest()) {
                    Intent i = new Intent(Tab_ChannelViewActivity.this, LoginActivity.class);
                    i.putExtra("login", true);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
                } else {
                    // Flips the subscribe state on the main thread, sends the request in the
                    // background, then reconciles with the answer.
                    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

                        private boolean result;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The subscribe state and the button are flipped before the request is
                            // sent; the answer, the new state, then sets them.
                            if (mChannelViewData.getChannelInfo().isSubscribe()) {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.t_btn_newsubsc_off);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_n);
                                mActionBarSubText.setTextColor(Color.parseColor("#dc0032"));
                                mChannelViewData.getChannelInfo().setSubscribe(false);
                            } else {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.t_btn_newsubsc_on);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_y);
                                mActionBarSubText.setTextColor(Color.parseColor("#FFFFFF"));
                                mChannelViewData.getChannelInfo().setSubscribe(true);
                            }
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            String userId = LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).getUserId();
                            try {
                                // result stays false when the request throws JSONException, and
                                // onPostExecute then treats that as unsubscribed.
                                result = new RequestSubscribe(Tab_ChannelViewActivity.this).subscribe(userId, mChUserId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // The answer is the subscribe state after the request (data.linked).
                            if (this.result != mChannelViewData.getChannelInfo().isSubscribe()) {
                                boolean subscribed = this.result;
                                mChannelViewData.getChannelInfo().setSubscribe(subscribed);
                                mActionBarSubscribe.setBackgroundResource(subscribed ? R.drawable.t_btn_newsubsc_on : R.drawable.t_btn_newsubsc_off);
                                mActionBarSubText.setText(subscribed ? R.string.channel_row_subscribe_y : R.string.channel_row_subscribe_n);
                                mActionBarSubText.setTextColor(Color.parseColor(subscribed ? "#FFFFFF" : "#dc0032"));
                            }
                        }
                    };
                    task.execute("");
                }
            } else if (v == mSpecialRequestBtn) {
                // Special "0" opens the request dialog, and its OK marks the channel as "1"; "1"
                // shows the duplicate notice; any other value does nothing.
                if (mChannelViewData.getChannelInfo().getSpecial().equals("0")) {
                    SpecialRequestDialog dialog = new SpecialRequestDialog(Tab_ChannelViewActivity.this, mChUserId);
                    dialog.setListener(new SpecialRequestDialog.OnOKListener() {
                        @Override
                        public void onOk() {
                            mChannelViewData.getChannelInfo().setSpecial("1");
                        }
                    });
                    dialog.show();
                } else if (mChannelViewData.getChannelInfo().getSpecial().equals("1")) {
                    Toast.makeText(Tab_ChannelViewActivity.this, getString(R.string.dialog_special_duplication), Toast.LENGTH_SHORT).show();
                }
            } else if (v == mActionBarStatisticBtn) {
                Intent i = new Intent(Tab_ChannelViewActivity.this, SettingWebActivity.class);
                i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_15));
                String userId = LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).getUserId();
                // Opens the statistics page in a web screen, with the viewer's user id appended to
                // the address.
                i.putExtra("WebActivity_Url", "http://new.videoportal.example/webview/info/dashboard/" + userId);
                startActivity(i);
            } else if (v == mChannelInSearchLayout) {
                // Opens search inside this channel, passing the channel's user id, with no
                // transition animation.
                Intent intent = new Intent(Tab_ChannelViewActivity.this, SearchChannelActivity.class);
                intent.putExtra("chUserId", mChUserId);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    };

    /*
   *해당 유저 ID로 통신을 시작하여 데이터를 받아오는 메소드
   */
    private void getChannelViewInfo() {
        // Shows the loading view, fetches the channel in the background, then on the main thread
        // builds the tabs and fills the header and action bar, or closes the screen when no data
        // came back.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // show is wrapped because it can fail once the window is gone; the failure is
                    // only logged.
                    mLoading.show();
                } catch (Exception e) {
                    Log.e("dbg_chk", "getChannelViewInfo mLoading.show error");
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // The request uses both the channel's user id and the viewer's own user id, asking
                // for page 0 with an empty string argument.
                String userId = LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).getUserId();

                try {
                    mChannelViewData = new RequestChannelView(Tab_ChannelViewActivity.this).getChannelView(mChUserId, userId, 0, "");
                    // Puts the video fetched by getVodInfo at the top of the list handed to the
                    // video tab.
                    if (mChannelListItem != null && mChannelViewData.getVideoList() != null) {
                        mChannelViewData.getVideoList().add(0, mChannelListItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    mLoading.dismiss();
                } catch (Exception e) {
                    Log.e("dbg_chk", "getChannelViewInfo mLoading.dismiss error");
                }
                // Null data covers a JSONException in the request; the user gets a toast and the
                // screen finishes.
                if (mChannelViewData != null) {
                    // 어댑터 생성
                    if (mChannelViewData.getChannelInfo().isChannelOwnStatus()) {
                        // Own channel gets three tabs (videos, playlist, links); any other channel
                        // gets the first two only.
                        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), 3);
                    } else {
                        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), 2);
                    }
                    // Set before setAdapter so every fragment made in getItem is wired back to
                    // this activity's onScroll.
                    mPagerAdapter.setTabHolderScrollingContent(Tab_ChannelViewActivity.this);
                    // 뷰페이저에 어댑터 설정
                    mViewPager.setAdapter(mPagerAdapter);

                    mPagerSlidingTabStrip.setShouldExpand(true);
                    mPagerSlidingTabStrip.setTextColor(Color.parseColor("#CF0A2C"));
                    mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#dc0032"));
                    mPagerSlidingTabStrip.setIndicatorHeight((int) Utils.dp2pixel(getResources(), 2));
                    mPagerSlidingTabStrip.setTabSwitch(true);
                    mPagerSlidingTabStrip.setDeactivateTextColor(Color.parseColor("#969696"));
                    mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
                    mPagerSlidingTabStrip.setTextSize((int) Utils.sp2pixel(getResources(), 16));
                    // The strip is attached to the pager first; its page change listener then
                    // routes selection to onPageSelected.
                    mPagerSlidingTabStrip.setViewPager(mViewPager);
                    mPagerSlidingTabStrip.setOnPageChangeListener(Tab_ChannelViewActivity.this);
                    // 액션바의 채널 타이틀 설정
                    mActionBarChannelName.setText(mChannelViewData.getChannelInfo().getChannelName());
                    mActionBarChannelName.setSelected(true);

                    // 전달받은 파라미터에 따라 ViewPager 및 PagerSlidingTabStrip의 현재 선택된 아이템 위치 선정
                    mViewPager.setCurrentItem(mTabMove, true);

                    // 구독자 카운트 설정
                    String str = String.format(getResources().getString(R.string.channel_view_sub_cnt), mChannelViewData.getChannelInfo().getSubscribeCnt());
                    mSubscribeCntText.setText(str);
                    // 유저의 닉네임 설정
                    mNicknameText.setText(mChannelViewData.getChannelInfo().getNickname() + getString(R.string.channel_view_nim));
                    // 유저의 채널 등급 이미지 설정
                    if (mChannelViewData.getChannelInfo().getChannelCodeType().equals("ch_level2")) {
                        mTypeImg.setBackgroundResource(R.drawable.ch_level2);
                    } else if (mChannelViewData.getChannelInfo().getChannelCodeType().equals("ch_level3")) {
                        mTypeImg.setBackgroundResource(R.drawable.ch_level3);
                    } else if (mChannelViewData.getChannelInfo().getChannelCodeType().equals("ch_level1")) {
                        mTypeImg.setBackgroundResource(R.drawable.ch_level1);
                    } else {
                        // 아무것도 해당 안될 시 이미지 삭제
                        mTypeImg.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    // Needs mChannelViewData, so it is called only after the null check above.
                    setProfileImg();

                    // 본인 채널일 때 구독하기 버튼 감추기
                    if (mChannelViewData.getChannelInfo().isChannelOwnStatus()) {
                        // 구독하기 버튼 비활성화
                        mActionBarSubscribe.setVisibility(View.GONE);
                        mSpecialBtn.setVisibility(View.INVISIBLE);
                        // Layout Param 재설정
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.RIGHT_OF, R.id.actionbar_back);
                        p.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_recentlist);
                        p.addRule(RelativeLayout.CENTER_VERTICAL);
                        mActionBarChannelName.setLayoutParams(p);
                    } else {
                        mActionBarSubscribe.setVisibility(View.VISIBLE);
                        mActionBarStatisticBtn.setVisibility(View.GONE);
                        mSpecialBtn.setVisibility(View.VISIBLE);

                        // 비로그인시 구독버튼 X
                        if (LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).isGuest()) {
                            mActionBarSubscribe.setBackgroundResource(R.drawable.t_btn_newsubsc_off);
                            mActionBarSubText.setText(R.string.channel_row_subscribe_n);
                            mActionBarSubText.setTextColor(Color.parseColor("#dc0032"));
                        } else {
                            // 구독 여부
                            if (mChannelViewData.getChannelInfo().isSubscribe()) {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.t_btn_newsubsc_on);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_y);
                                mActionBarSubText.setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                mActionBarSubscribe.setBackgroundResource(R.drawable.t_btn_newsubsc_off);
                                mActionBarSubText.setText(R.string.channel_row_subscribe_n);
                                mActionBarSubText.setTextColor(Color.parseColor("#dc0032"));
                            }
                        }

                        // Layout Param 재설정
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.RIGHT_OF, R.id.actionbar_back);
                        p.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_subscribe);
                        p.addRule(RelativeLayout.CENTER_VERTICAL);
                        mActionBarChannelName.setLayoutParams(p);
                    }

                    // Whichever branch ran, both special buttons end hidden here and the
                    // in-channel search entry is shown.
                    mSpecialBtn.setVisibility(View.GONE);
                    mSpecialRequestBtn.setVisibility(View.GONE);
                    mChannelInSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(Tab_ChannelViewActivity.this, getString(R.string.channel_view_data_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        task.execute("");
    }

    /**
     * Loads the channel thumbnail, the default cover behind it and the channel's own cover, and
     * shows the mark image only when getChtop_mark is "Y". Both branches below pass the thumbnail
     * URL through getOriginUserThumb.
     */
    private void setProfileImg() {
        // 채널 썸네일 및 커버 이미지 설정
        String userId = LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).getUserId();
        String userThumb = mChannelViewData.getChannelInfo().getChannelThumb() + "?" + System.currentTimeMillis();
        if(mChUserId != null && userId != null){
            if (mChUserId.equals(userId)) {
                userThumb = Utils.getOriginUserThumb(userThumb);
            } else {
                userThumb = Utils.getOriginUserThumb(userThumb);
            }
        }
        
        if(mChannelViewData.getChannelInfo().getChtop_mark().equals("Y")){
            mInjeungImg.setVisibility(View.VISIBLE);
        }else{
            mInjeungImg.setVisibility(View.GONE);
        }
        
        // Shows img_mych while loading and fades the thumbnail in when it arrives.
        aq.id(mThumbImg).image(userThumb, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
        
        String chuserid = mChannelViewData.getChannelInfo().getChUserId();
        String cover_default = "http://imgcdn.videoportal.example/publishing/nx/images/pro_bg.jpg";
        // A fixed default cover sits behind the channel's own cover.
        aq.id(mCoverbgImg).image(cover_default, memCache, fileCache);
        // The cover path uses the first and second characters of the channel user id as folders,
        // e.g. "abc" gives a, b, then abc; an id shorter than two characters throws here.
        String chCoverimageurl = "http://imguser2.videoportal.example/media/_channel_img/"+chuserid.substring(0, 1)+"/"+chuserid.substring(1, 2)+"/"+chuserid+"/cover.jpg";
        aq.id(mCoverImg).image(chCoverimageurl, memCache, fileCache, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The new page's holder is taken from the adapter's registry and told the header's visible
        // height, height plus a zero or negative translation; e.g. 600 and -200 give 400.
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (currentHolder != null) {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));  // 탭이 선택되었을 때 헤더의 현재 높이에 맞춰 해당 Fragment의 스크롤 조절
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the page on screen moves the header, so off-screen lists scrolling do not fight
        // over it.
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            // e.g. scrollY 100 gives -100, while scrollY 500 with a floor of -188 stops at -188.
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            // ratio is 0 with the header at rest and 1 at the floor.
            float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
            // Alpha is 1 until ratio 0.4 and 0 from ratio 0.6; e.g. ratio 0.5 gives 0.5*5-2 = 0.5.
            setViewAlpha(clamp(Math.abs(1 - ratio) * 5 - 2, 0.0f, 1.0f));
        }
    }

    /**
     * Estimates the list's scroll offset from its first visible child, treating every row as that
     * child's height and adding the header height once past row 0; an empty list gives 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        // e.g. first visible row 3, row height 200, top -50: 50 + 600 + mHeaderHeight.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Applies one alpha to the header and action bar views; below 0.2 the back button and title
     * are also removed and the support action bar is hidden, and at 0.2 or above they come back.
     */
    private void setViewAlpha(float alpha) {
        mNicknameText.setAlpha(alpha);
        mSubscribeCntText.setAlpha(alpha);
        mTypeImg.setAlpha(alpha);
        mThumbImg.setAlpha(alpha);
        mSpecialBtn.setAlpha(alpha);
        mSpecialRequestBtn.setAlpha(alpha);

        mActionBarBackBtn.setAlpha(alpha);
        mActionBarChannelName.setAlpha(alpha);
        mActionBarSubscribe.setAlpha(alpha);
        mActionBarSubText.setAlpha(alpha);

        mChannelInSearchLayout.setAlpha(alpha);

        if (alpha < 0.2f) {
            mActionBarBackBtn.setVisibility(View.GONE);
            mActionBarChannelName.setVisibility(View.GONE);
            getSupportActionBar().hide();
        } else {
            mActionBarBackBtn.setVisibility(View.VISIBLE);
            mActionBarChannelName.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
        }
    }

    // value를 max(하한)와 min(상한) 사이로 제한
    public static float clamp(float value, float max, float min) {
        // e.g. clamp(3f, 0f, 1f) takes min(3, 1) = 1 then max(1, 0) = 1; clamp(-2f, 0f, 1f) gives
        // 0.
        return Math.max(Math.min(value, min), max);
    }

    // 채널 탭에 대한 내용을 담고 있는 PagerAdapter
    public class PagerAdapter
            extends FragmentPagerAdapter {

        // 스크롤 탭 홀더
        private ScrollTabHolder mListener;

        /**
         * Titles for all three tabs; getPageTitle indexes this array, so getCount must not exceed
         * three.
         */
        private final String[] TITLES = {getString(R.string.channel_view_video),getString(R.string.playlist),getString(R.string.link_sub_people)} ;

        // 각 프래그먼트의 탭 홀더를 저장하고있는 Array
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        /**
         * Always replaced by the constructor's count, which is 2 or 3 here.
         */
        private int mLimitCnt = 3;

        /**
         * limitcnt becomes the page count returned by getCount.
         */
        public PagerAdapter(FragmentManager fm, int limitcnt) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
            mLimitCnt = limitcnt;
        }

        /**
         * Holder that each fragment created in getItem is given, so its list scrolling reaches
         * onScroll.
         */
        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // 탭의 타이틀은 String을 직접 배열로 선언해 사용
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // 탭의 개수는 생성 시 전달받은 mLimitCnt 만큼 설정
            return mLimitCnt;
        }

        /**
         * Builds the fragment for a position, records it in mScrollTabHolders under that position
         * and wires it to the listener. Every returned fragment is cast to
         * ScrollTabHolderFragment, so each tab type must extend it.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment newFragment;

            // 각 탭의 포지션에 맞는 프래그먼트 설정
            if (position == 0) {
                // The video tab gets the list with any prepended item, the total page count and
                // the flow type.
                newFragment = Tab_ChannelVideoListFragment.newInstance(mChUserId, mChannelViewData.getVideoList(), mChannelViewData.getTotalPage(), mInflow_type );
            } else if (position == 1) {
                // On the viewer's own channel the playlist uses the viewer's own id with true;
                // otherwise the channel's id with false.
                if (mChannelViewData.getChannelInfo().isChannelOwnStatus()) {
                    String UserId = LoginDataManager.getInstance().getLoginData(Tab_ChannelViewActivity.this).getUserId();
                    newFragment = Tab_PlayListFragment.newInstance(UserId, true);
                } else {
                    newFragment = Tab_PlayListFragment.newInstance(mChUserId , false);
                }
            } else {
            	// The third tab exists only for the own channel, since other channels get a count
            	// of two.
            	newFragment = LinkFragment.newInstance(mChUserId, mChannelViewData.getChannelInfo().isChannelOwnStatus(), mChannelViewData.getChannelInfo().getNickname() ) ;
            }

            // SparseArrayCompat에 해당 프래그먼트 등록
            mScrollTabHolders.put(position, (ScrollTabHolderFragment) newFragment);

            // ScrollTabHolder가 설정 돼있으면 ScrollTabHolder 설정
            if (mListener != null) {
                ((ScrollTabHolderFragment) newFragment).setScrollTabHolder(mListener);
            }
            // Fragment 반환
            return newFragment;
        }

        // 현재 등록돼 있는 ScrollTabHolder 반환 메소드
        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            // The registry onPageSelected reads; a position appears here only after getItem
            // created its fragment.
            return mScrollTabHolders;
        }

    }

    /**
     * Fetches one video item in the background, then always continues with getChannelViewInfo on
     * the main thread.
     */
    private void getVodInfo(final String userId, final String prgId) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    // On JSONException mChannelListItem stays null and nothing is prepended to the
                    // video list.
                    mChannelListItem = new RequestVideoInfo(Tab_ChannelViewActivity.this).getData(prgId, userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                getChannelViewInfo();
            }
        };
        task.execute("");
    }
    
    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the identifier is not found.
     */
    public int getStatusBarHeight() {
       int result = 0;
       int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
       if (resourceId > 0) {
           result = getResources().getDimensionPixelSize(resourceId);
       }
       return result;
     }
    
    /**
     * Closes this screen when the logout action arrives, matching the filter registered in
     * onCreate.
     */
    private class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the filter only admits this one action.
            if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
                finish();
            }
        }

    }
}
