/*
 * Builds a settings screen whose rows open sub-screens, web pages, an email chooser or a logout
 * dialog, and whose check and toggle rows change the auto-play and notification preferences.
 * onCreate locks the orientation, sets the layout, creates the AQuery helper and then calls
 * initLayouts, which looks up every view, wires the shared click listener and paints each control
 * from the stored preference. Click handlers keep three things in step for each control: its
 * drawable, its selected flag and the value written through Preference. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, and it closes the screen when a logout
 * broadcast arrives. onResume reloads the user thumbnail each time the screen returns to the
 * front.
 */
package com.GallaRio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.LogOutDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.util.Locale;

/**
 * SendPV_Log and launchPushMessage are not declared here and come from BaseActivity;
 * showToastMsgUpdate overrides a method declared by a supertype.
 */
public class SettingActivity extends BaseActivity
{
	private LinearLayout mSetting_item_1_layout;
	private LinearLayout mSetting_item_2_layout;

	private LinearLayout mSetting_item_3_layout;

	private LinearLayout mSetting_item_51_layout;
	private LinearLayout mSetting_item_52_layout;
	private LinearLayout mSetting_item_53_layout;

	private LinearLayout mSetting_item_8_layout;
	private LinearLayout mSetting_item_9_layout;
	private LinearLayout mSetting_item_10_layout;
	private LinearLayout mSetting_item_11_layout;

	private LinearLayout mSetting_item_13_layout;
	private LinearLayout mSetting_item_15_layout;
	private LinearLayout mSetting_item_17_layout;
	private LinearLayout mSetting_item_18_layout;
	private LinearLayout mSetting_item_19_layout;
	private LinearLayout mSetting_item_20_layout;
	private LinearLayout mSetting_item_21_layout;
	private LinearLayout mSetting_item_22_layout;
	private LinearLayout mSetting_item_23_layout;
	private LinearLayout mSetting_item_24_layout;

	private LinearLayout mSetting_item_50_layout;

	private ImageView mSetting_item_51_btn;
	private ImageView mSetting_item_52_btn;
	private ImageView mSetting_item_53_btn;

	private ImageView mSetting_item_8_btn;
	private ImageView mSetting_item_9_btn;
	private ImageView mSetting_item_10_btn;
	private ImageView mSetting_item_11_btn;

	private RoundedImageView mSetting_UserThumb;

	private Button mSetting_topmenu_back;
	private TextView mSetting_topmenu_title;
	private ImageView mSetting_item_adview_btn;
	private LinearLayout mSetting_item_adview_layout;

	private String mChannName;
	/**
	 * Shared by every navigation case in the click listener; it holds only the most recently built
	 * intent and is reassigned before each use.
	 */
	private Intent i = null;

	private AQuery aq;

	/**
	 * Both flags are passed as false to every AQuery image call, so the thumbnail is not served
	 * from AQuery's memory or file cache.
	 */
	private boolean memCache = false;
	private boolean fileCache = false;

	private ProgressBar mSetting_item_3_new_icon;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On tablets the screen may rotate freely; on any other screen type it is locked to
		// portrait.
		if (PandoraPlusApplication.getScreenType(this).equals("Tablet"))
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} // if
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} // else

		setContentView(R.layout.activity_setting);

		// Must exist before initLayouts runs, because initLayouts loads the thumbnail through aq.
		aq = new AQuery(this);

		// Runs after setContentView so that findViewById can find the inflated views.
		initLayouts();

		mLogoutReceiver = new LogoutBroadcastReceiver();
		// The filter admits only the logout action; onDestroy unregisters this same instance, so
		// the two calls must stay paired.
		registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));

		SendPV_Log("setting");

	} // onCreate(Bundle savedInstanceState)

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Push intents delivered to an instance that is already running arrive here rather than in
		// onCreate.
		launchPushMessage(intent);

	} // onNewIntent(Intent intent)

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(mLogoutReceiver);

	} // onDestroy()

	private LogoutBroadcastReceiver mLogoutReceiver;

	private class LogoutBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any other action is ignored; finish() below also plays the overridden exit
			// animation.
			if (intent.getAction().equals("com.GallaRio.LOGOUT"))
			{
				finish();
			} // if

		} // onReceive
	} // LogoutBroadcastReceiver

	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			// If the login data or its thumbnail is missing, the exception lands in the catch
			// below.
			String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg();
			// The millisecond suffix makes each resume request a distinct URL, for example
			// "thumb.jpg" becomes "thumb.jpg?" followed by the current time.
			userThumb += "?" + System.currentTimeMillis();

			if (mSetting_UserThumb != null)
			{
				// AQuery shows img_mych if the load fails and fades the image in with fade_in_300;
				// a target width of 0 asks for no downsampling.
				aq.id(mSetting_UserThumb).image(Utils.getOriginUserThumb(userThumb), memCache, fileCache, 0,
						R.drawable.img_mych, null, R.anim.fade_in_300);
			} // if

		} // try

		catch (Exception e)
		{
			// On any failure above, a fixed empty image is set as the view's background.
			mSetting_UserThumb.setBackgroundResource(R.drawable.img_empty1);
		} // catch

	}

	/**
	 * One listener serves most rows and picks the action by view id.
	 */
	private View.OnClickListener OnClickLitener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// The back button and the title both close the screen.
			case R.id.Setting_topmenu_back:
			case R.id.Setting_topmenu_title:
				finish();
				break;
			case R.id.Setting_item_1_layout: // 계정 정보
				i = new Intent(SettingActivity.this, SettingAccountInfoActivity.class);
				startActivity(i);
				break;
			// The special flag is cleared and the "new" indicator hidden before opening the
			// viewer, so the indicator stays hidden when initLayouts runs again.
			case R.id.Setting_item_3_layout:
				// 스페셜
				PandoraPlusApplication.mSpecial_New_flag = 0;
				mSetting_item_3_new_icon.setVisibility(View.GONE);
				PandoraPlusApplication.mSpecial_New_flag = 0;
				i = new Intent(SettingActivity.this, SettingSpecialViewerActivity.class);
				startActivity(i);
				break;
			// The three auto-play rows act as one radio group: each tap focuses its own check and
			// clears the other two, then stores 0, 1 or 2; initLayouts maps the same three numbers
			// back to the checks.
			case R.id.Setting_item_51_layout:
				// wifi 와 3g/LTE
				mSetting_item_51_btn.setImageResource(R.drawable.btn_check_focus);
				mSetting_item_52_btn.setImageResource(R.drawable.btn_check_none);
				mSetting_item_53_btn.setImageResource(R.drawable.btn_check_none);
				Preference.setAutoPlay(getApplicationContext(), 0);
				break;
			case R.id.Setting_item_52_layout:
				// wifi 에서만
				mSetting_item_51_btn.setImageResource(R.drawable.btn_check_none);
				mSetting_item_52_btn.setImageResource(R.drawable.btn_check_focus);
				mSetting_item_53_btn.setImageResource(R.drawable.btn_check_none);
				Preference.setAutoPlay(getApplicationContext(), 1);
				break;
			case R.id.Setting_item_53_layout:
				// 재생하지 않음
				mSetting_item_51_btn.setImageResource(R.drawable.btn_check_none);
				mSetting_item_52_btn.setImageResource(R.drawable.btn_check_none);
				mSetting_item_53_btn.setImageResource(R.drawable.btn_check_focus);
				Preference.setAutoPlay(getApplicationContext(), 2);
				break;
			// The master toggle reads its own selected flag as the current state and writes all
			// four notice preferences and views to the opposite value. For example, tapping it
			// while on turns the master and all three sub-toggles off.
			case R.id.Setting_item_8_layout:
				// 전체
				if (mSetting_item_8_btn.isSelected())
				{
					mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setAllNotice(getApplicationContext(), false);
					mSetting_item_8_btn.setSelected(false);
					mSetting_item_9_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setVideoUpNotice(getApplicationContext(), false);
					mSetting_item_9_btn.setSelected(false);
					mSetting_item_10_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setMentNotice(getApplicationContext(), false);
					mSetting_item_10_btn.setSelected(false);
					mSetting_item_11_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setStoryNotice(getApplicationContext(), false);
					mSetting_item_11_btn.setSelected(false);
				} // if
				else
				{
					mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setAllNotice(getApplicationContext(), true);
					mSetting_item_8_btn.setSelected(true);
					mSetting_item_9_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setVideoUpNotice(getApplicationContext(), true);
					mSetting_item_9_btn.setSelected(true);
					mSetting_item_10_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setMentNotice(getApplicationContext(), true);
					mSetting_item_10_btn.setSelected(true);
					mSetting_item_11_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setStoryNotice(getApplicationContext(), true);
					mSetting_item_11_btn.setSelected(true);
				} // else
				break;
			// Turning a sub-toggle off always turns the master off, and turning it on turns the
			// master on only when both other subs are on. Example: with 9 off, 10 on and 11 on,
			// tapping 9 turns it on and, because 10 and 11 are selected, the master as well.
			case R.id.Setting_item_9_layout:
				// 내가 구독중인 채널에 새 영상이 업로드되면
				if (mSetting_item_9_btn.isSelected())
				{
					mSetting_item_9_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setVideoUpNotice(getApplicationContext(), false);
					mSetting_item_9_btn.setSelected(false);
					mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setAllNotice(getApplicationContext(), false);
					mSetting_item_8_btn.setSelected(false);
				} // if
				else
				{
					mSetting_item_9_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setVideoUpNotice(getApplicationContext(), true);
					mSetting_item_9_btn.setSelected(true);
					if (mSetting_item_10_btn.isSelected() && mSetting_item_11_btn.isSelected())
					{
						mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_on);
						Preference.setAllNotice(getApplicationContext(), true);
						mSetting_item_8_btn.setSelected(true);
					} // if

				} // else
				break;
			// Same rule as row 9, with rows 9 and 11 as the other two subs.
			case R.id.Setting_item_10_layout:
				// 알림 설정
				if (mSetting_item_10_btn.isSelected())
				{
					mSetting_item_10_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setMentNotice(getApplicationContext(), false);
					mSetting_item_10_btn.setSelected(false);
					mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setAllNotice(getApplicationContext(), false);
					mSetting_item_8_btn.setSelected(false);
				} // if
				else
				{
					mSetting_item_10_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setMentNotice(getApplicationContext(), true);
					mSetting_item_10_btn.setSelected(true);
					if (mSetting_item_9_btn.isSelected() && mSetting_item_11_btn.isSelected())
					{
						mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_on);
						Preference.setAllNotice(getApplicationContext(), true);
						mSetting_item_8_btn.setSelected(true);
					} // if
				} // else
				break;
			// Same rule as row 9, with rows 9 and 10 as the other two subs.
			case R.id.Setting_item_11_layout:
				// 새로운 스토리 업로드
				if (mSetting_item_11_btn.isSelected())
				{
					mSetting_item_11_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setStoryNotice(getApplicationContext(), false);
					mSetting_item_11_btn.setSelected(false);
					mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_off);
					Preference.setAllNotice(getApplicationContext(), false);
					mSetting_item_8_btn.setSelected(false);
				} // if
				else
				{
					mSetting_item_11_btn.setBackgroundResource(R.drawable.btn_toggle_on);
					Preference.setStoryNotice(getApplicationContext(), true);
					mSetting_item_11_btn.setSelected(true);
					if (mSetting_item_9_btn.isSelected() && mSetting_item_10_btn.isSelected())
					{
						mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_on);
						Preference.setAllNotice(getApplicationContext(), true);
						mSetting_item_8_btn.setSelected(true);
					} // if

				} // else
				break;
			case R.id.Setting_item_13_layout: // 카테고리 설정
				i = new Intent(SettingActivity.this, SettingCategoryActivity.class);
				startActivity(i);
				break;
			case R.id.Setting_item_15_layout: // 나의 활동 관리
				// SettingWebActivity receives the page title and URL under the extras
				// WebActivity_Title and WebActivity_Url; this row's URL ends with the user id from
				// the login data.
				i = new Intent(SettingActivity.this, SettingWebActivity.class);
				i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_15));
				String userid = LoginDataManager.getInstance().getLoginData(SettingActivity.this).getUserId();
				i.putExtra("WebActivity_Url", "http://www.videoapp.example/webview/info/dashboard/" + userid);
				startActivity(i);
				break;
			case R.id.Setting_item_17_layout: // 공지사항
				// The notice, event, terms and privacy pages all pass the numeric code from
				// getLanguageCode as the language query value.
				i = new Intent(SettingActivity.this, SettingWebActivity.class);
				i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_17));
				i.putExtra("WebActivity_Url",
						"http://www.videoapp.example/webview/info/notice/?language=" + getLanguageCode());
				startActivity(i);
				break;
			case R.id.Setting_item_18_layout: // 이벤트/소식
				i = new Intent(SettingActivity.this, SettingWebActivity.class);
				i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_18));
				i.putExtra("WebActivity_Url", "http://www.videoapp.example/webview/info/info/?language=" + getLanguageCode());
				startActivity(i);
				break;
			case R.id.Setting_item_19_layout: // 고객 센터
				// The app version falls back to "0" if the package info lookup throws.
				String appversion;
				try
				{
					appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} // try
				catch (Exception e)
				{
					appversion = "0";
				} // catch
				// The message/rfc822 type limits the chooser to email apps; the body lists device
				// model, OS release and app version.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				// 수신자 설정
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
				email.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.setting_cs_email_subject));

				email.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"information" + "\n Device : " + Build.MODEL + "\n OS version : " + Build.VERSION.RELEASE
								+ "\n App version : " + appversion);
				email.setType("message/rfc822");
				// 이메일 전송
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
				break;
			case R.id.Setting_item_20_layout: // 약관/정책
				i = new Intent(SettingActivity.this, SettingWebActivity.class);
				i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_20));
				i.putExtra("WebActivity_Url",
						"http://www.videoapp.example/webview/info/agreement/?language=" + getLanguageCode());
				startActivity(i);
				break;
			case R.id.Setting_item_21_layout: // 개인정보
				i = new Intent(SettingActivity.this, SettingWebActivity.class);
				i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_21));
				i.putExtra("WebActivity_Url",
						"http://www.videoapp.example/webview/info/privacy/?language=" + getLanguageCode());
				startActivity(i);
				break;
			case R.id.Setting_item_22_layout: // 앱정보
				i = new Intent(SettingActivity.this, SettingAppInfoActivity.class);
				startActivity(i);
				break;
			case R.id.Setting_item_23_layout: // 로그아웃
				// The logout dialog is shown in this activity's context; a later logout broadcast
				// would close this screen through the receiver.
				LogOutDialog logout_dialog = new LogOutDialog(SettingActivity.this);
				logout_dialog.show();
				break;
			case R.id.Setting_item_24_layout: // 탈퇴하기
				i = new Intent(SettingActivity.this, ServiceWithdrawActivity.class);
				startActivity(i);
				break;
			}// switch

		} // onClick(View v)

	};// OnClickLitener

	/**
	 * Every close path, whether back, title or logout broadcast, goes through here, so the exit
	 * animation is applied right after finish as Android requires.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.animation_leave, R.anim.push_right_out);
	}// finish

	/**
	 * Must be called once, after setContentView and after aq is created; it wires listeners and
	 * sets each control's initial state from stored values.
	 */
	private void initLayouts()
	{
		mSetting_UserThumb = (RoundedImageView) findViewById(R.id.Setting_item_1_user_thumb);

		mSetting_item_1_layout = (LinearLayout) findViewById(R.id.Setting_item_1_layout);
		mSetting_item_1_layout.setOnClickListener(OnClickLitener);
		mSetting_item_2_layout = (LinearLayout) findViewById(R.id.Setting_item_2_layout);
		mSetting_item_2_layout.setOnClickListener(OnClickLitener);

		mSetting_item_3_layout = (LinearLayout) findViewById(R.id.Setting_item_3_layout);
		mSetting_item_3_layout.setOnClickListener(OnClickLitener);
		// The special row is wired but hidden, so it can only be tapped if something makes it
		// visible again.
		mSetting_item_3_layout.setVisibility(View.GONE);

		mSetting_item_51_layout = (LinearLayout) findViewById(R.id.Setting_item_51_layout);
		mSetting_item_51_layout.setOnClickListener(OnClickLitener);
		mSetting_item_52_layout = (LinearLayout) findViewById(R.id.Setting_item_52_layout);
		mSetting_item_52_layout.setOnClickListener(OnClickLitener);
		mSetting_item_53_layout = (LinearLayout) findViewById(R.id.Setting_item_53_layout);
		mSetting_item_53_layout.setOnClickListener(OnClickLitener);

		mSetting_item_8_layout = (LinearLayout) findViewById(R.id.Setting_item_8_layout);
		mSetting_item_8_layout.setOnClickListener(OnClickLitener);
		mSetting_item_9_layout = (LinearLayout) findViewById(R.id.Setting_item_9_layout);
		mSetting_item_9_layout.setOnClickListener(OnClickLitener);
		mSetting_item_10_layout = (LinearLayout) findViewById(R.id.Setting_item_10_layout);
		mSetting_item_10_layout.setOnClickListener(OnClickLitener);
		mSetting_item_11_layout = (LinearLayout) findViewById(R.id.Setting_item_11_layout);
		mSetting_item_11_layout.setOnClickListener(OnClickLitener);

		mSetting_item_13_layout = (LinearLayout) findViewById(R.id.Setting_item_13_layout);
		mSetting_item_13_layout.setOnClickListener(OnClickLitener);
		mSetting_item_15_layout = (LinearLayout) findViewById(R.id.Setting_item_15_layout);
		mSetting_item_15_layout.setOnClickListener(OnClickLitener);
		// The activity dashboard row is wired but starts hidden.
		mSetting_item_15_layout.setVisibility(View.GONE);
		mSetting_item_17_layout = (LinearLayout) findViewById(R.id.Setting_item_17_layout);
		mSetting_item_17_layout.setOnClickListener(OnClickLitener);
		mSetting_item_18_layout = (LinearLayout) findViewById(R.id.Setting_item_18_layout);
		mSetting_item_18_layout.setOnClickListener(OnClickLitener);
		mSetting_item_19_layout = (LinearLayout) findViewById(R.id.Setting_item_19_layout);
		mSetting_item_19_layout.setOnClickListener(OnClickLitener);
		mSetting_item_20_layout = (LinearLayout) findViewById(R.id.Setting_item_20_layout);
		mSetting_item_20_layout.setOnClickListener(OnClickLitener);
		mSetting_item_21_layout = (LinearLayout) findViewById(R.id.Setting_item_21_layout);
		mSetting_item_21_layout.setOnClickListener(OnClickLitener);
		mSetting_item_22_layout = (LinearLayout) findViewById(R.id.Setting_item_22_layout);
		mSetting_item_22_layout.setOnClickListener(OnClickLitener);
		mSetting_item_23_layout = (LinearLayout) findViewById(R.id.Setting_item_23_layout);
		mSetting_item_23_layout.setOnClickListener(OnClickLitener);
		mSetting_item_24_layout = (LinearLayout) findViewById(R.id.Setting_item_24_layout);
		mSetting_item_24_layout.setOnClickListener(OnClickLitener);

		mSetting_item_3_new_icon = (ProgressBar) findViewById(R.id.setting_item_3_new_icon);

		// The "new" indicator is shown only when the application-wide special flag equals 1; any
		// other value hides it.
		if (PandoraPlusApplication.mSpecial_New_flag == 1)
		{
			mSetting_item_3_new_icon.setVisibility(View.VISIBLE);
		} // if
		else
		{
			mSetting_item_3_new_icon.setVisibility(View.GONE);
		} // else

		mSetting_topmenu_back = (Button) findViewById(R.id.Setting_topmenu_back);
		mSetting_topmenu_back.setOnClickListener(OnClickLitener);

		mSetting_topmenu_title = (TextView) findViewById(R.id.Setting_topmenu_title);
		mSetting_topmenu_title.setOnClickListener(OnClickLitener);

		mSetting_item_51_btn = (ImageView) findViewById(R.id.Setting_item_51_btn);
		mSetting_item_52_btn = (ImageView) findViewById(R.id.Setting_item_52_btn);
		mSetting_item_53_btn = (ImageView) findViewById(R.id.Setting_item_53_btn);

		// The stored value is read again in each branch; a value other than 0, 1 or 2 leaves all
		// three checks as the layout defines them.
		if (Preference.getAutoPlay(getApplicationContext()) == 0)
		{
			mSetting_item_51_btn.setImageResource(R.drawable.btn_check_focus);
			mSetting_item_51_btn.setSelected(true);
			mSetting_item_52_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_52_btn.setSelected(false);
			mSetting_item_53_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_53_btn.setSelected(false);
		} // if
		else if (Preference.getAutoPlay(getApplicationContext()) == 1)
		{
			mSetting_item_51_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_51_btn.setSelected(false);
			mSetting_item_52_btn.setImageResource(R.drawable.btn_check_focus);
			mSetting_item_52_btn.setSelected(true);
			mSetting_item_53_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_53_btn.setSelected(false);
		} // else if
		else if (Preference.getAutoPlay(getApplicationContext()) == 2)
		{
			mSetting_item_51_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_51_btn.setSelected(false);
			mSetting_item_52_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_52_btn.setSelected(false);
			mSetting_item_53_btn.setImageResource(R.drawable.btn_check_focus);
			mSetting_item_53_btn.setSelected(true);
		} // else if

		mSetting_item_8_btn = (ImageView) findViewById(R.id.Setting_item_8_btn);
		// Each notice toggle is painted from its own stored value; no master-versus-sub
		// consistency is enforced when the screen opens.
		if (Preference.isAllNotice(getApplicationContext()))
		{
			mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_on);
			mSetting_item_8_btn.setSelected(true);
		} // if
		else
		{
			mSetting_item_8_btn.setBackgroundResource(R.drawable.btn_toggle_off);
			mSetting_item_8_btn.setSelected(false);
		} // else

		mSetting_item_9_btn = (ImageView) findViewById(R.id.Setting_item_9_btn);
		if (Preference.isVideoUpNotice(getApplicationContext()))
		{
			mSetting_item_9_btn.setBackgroundResource(R.drawable.btn_toggle_on);
			mSetting_item_9_btn.setSelected(true);
		} // if
		else
		{
			mSetting_item_9_btn.setBackgroundResource(R.drawable.btn_toggle_off);
			mSetting_item_9_btn.setSelected(false);
		} // else

		mSetting_item_10_btn = (ImageView) findViewById(R.id.Setting_item_10_btn);
		if (Preference.isMentNotice(getApplicationContext()))
		{
			mSetting_item_10_btn.setBackgroundResource(R.drawable.btn_toggle_on);
			mSetting_item_10_btn.setSelected(true);
		} // if
		else
		{
			mSetting_item_10_btn.setBackgroundResource(R.drawable.btn_toggle_off);
			mSetting_item_10_btn.setSelected(false);
		} // else

		mSetting_item_11_btn = (ImageView) findViewById(R.id.Setting_item_11_btn);
		if (Preference.isStoryNotice(getApplicationContext()))
		{
			mSetting_item_11_btn.setBackgroundResource(R.drawable.btn_toggle_on);
			mSetting_item_11_btn.setSelected(true);
		} // if
		else
		{
			mSetting_item_11_btn.setBackgroundResource(R.drawable.btn_toggle_off);
			mSetting_item_11_btn.setSelected(false);
		} // else

		try
		{
			String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg();
			userThumb += "?" + System.currentTimeMillis();

			// Before loading, the "//imguser" host segment is rewritten to "//imguser-org";
			// onResume gets its URL from Utils.getOriginUserThumb instead.
			if (userThumb.contains("//imguser"))
				userThumb = userThumb.replace("//imguser", "//imguser-org");

			aq.id(mSetting_UserThumb).image(userThumb, memCache, fileCache, 0, R.drawable.img_mych, null,
					R.anim.fade_in_300);

		} // try

		catch (Exception e)
		{
			mSetting_UserThumb.setBackgroundResource(R.drawable.img_empty1);
		} // catch

		mSetting_item_adview_layout = (LinearLayout) findViewById(R.id.Setting_item_adview_layout);
		// This shared listener is replaced below, because a view keeps only the last listener set
		// on it.
		mSetting_item_adview_layout.setOnClickListener(OnClickLitener);
		mSetting_item_adview_btn = (ImageView) findViewById(R.id.Setting_item_adviewchk_btn);

		// The check is the inverse of the pre-roll flag: it is focused when VIDEO_PREROLLAD_VIIBLE
		// is false.
		if (PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE)
		{
			mSetting_item_adview_btn.setImageResource(R.drawable.btn_check_none);
			mSetting_item_adview_btn.setSelected(false);
		}
		else
		{
			mSetting_item_adview_btn.setImageResource(R.drawable.btn_check_focus);
			mSetting_item_adview_btn.setSelected(true);
		}

		// Toggling flips both the check and the static flag; the value lives only in that static
		// field and is not written through Preference.
		mSetting_item_adview_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mSetting_item_adview_btn.isSelected())
				{
					mSetting_item_adview_btn.setImageResource(R.drawable.btn_check_none);
					PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE = true;
					mSetting_item_adview_btn.setSelected(false);
				}
				else
				{
					mSetting_item_adview_btn.setImageResource(R.drawable.btn_check_focus);
					PandoraPlusApplication.VIDEO_PREROLLAD_VIIBLE = false;
					mSetting_item_adview_btn.setSelected(true);
				}
			}
		});
		// The ad row and its check are hidden after being set up, so the user cannot reach this
		// toggle.
		mSetting_item_adview_layout.setVisibility(View.GONE);
		mSetting_item_adview_btn.setVisibility(View.GONE);

	} // initLayouts()

	/**
	 * Maps the default locale's language to a numeric code used in web page URLs: "ko" gives
	 * 40001, "ja" gives 40003, and any other language, for example "fr", gives 40002. Each branch
	 * assigns the value, so the initial value is always overwritten.
	 */
	public int getLanguageCode()
	{
		int country = 40002; // english
		String LangCode = Locale.getDefault().getLanguage();

		if (LangCode.equals("ko"))
		{
			country = 40001;
		}
		else if (LangCode.equals("ja"))
		{
			country = 40003;
		}
		else
		{
			country = 40002;
		}
		return country;

	} // getLanguageCode()

	// Toast
	private Toast m_ToastMessage = null;

	/**
	 * A single Toast held in m_ToastMessage is reused, so repeated calls replace the visible text
	 * instead of queuing new toasts. An empty string cancels the current toast and returns without
	 * showing anything. strMsg must not be null, since compareTo is called on it.
	 */
	@Override
	public void showToastMsgUpdate(String strMsg)
	{
		if (strMsg.compareTo("") == 0)
		{
			try
			{
				if (m_ToastMessage != null)
					m_ToastMessage.cancel();
				return;
			}
			catch (Exception e)
			{

			}
		}

		if (m_ToastMessage != null)
		{
			try
			{
				m_ToastMessage.setText(strMsg);
				m_ToastMessage.show();
			}
			catch (Exception e)
			{
				// Toast Error Catch!!!
			}
		}
		else
		{
			// The first non-empty message creates the toast with the application context and
			// LENGTH_SHORT; later calls reuse it through setText.
			m_ToastMessage = Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT);
			m_ToastMessage.show();
		}
	}// showToastMsgUpdate

} // SettingActivity
