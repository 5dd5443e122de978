/*
 * Shows two policy texts and two agreement checkboxes. The Next button finishes with RESULT_OK
 * only when both boxes are checked, while back or the title finishes without that result. In each
 * text, every occurrence of a link word becomes a clickable span. The link word is chosen by
 * Utils.getCountry. Each span opens SettingWebActivity with a title and a web address that ends
 * with the numeric code from getLanguageCode. The two link choices are made separately, because
 * the link word follows the country and the code follows the device locale.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.utils.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolicyActivity extends BaseActivity {
	private Button mBackBtn;
	private TextView mTitleText;
	private RelativeLayout mAgreeBtn1;
	private RelativeLayout mAgreeBtn2;
	private ImageView mAgreeBtnIcon1;
	private ImageView mAgreeBtnIcon2;
	private Button mNextBtn;
	private TextView mPolicyText1;
	private TextView mPolicyText2;
	/**
	 * Both flags start false and flip with taps on their rows, and Next checks both of them.
	 */
	private boolean mAgree1 = false;
	private boolean mAgree2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (PandoraPlusApplication.getScreenType(this).equals("Tablet")) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_policy);
		initLayouts();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}

	private void initLayouts() {
		this.mBackBtn = (Button)findViewById(R.id.policy_back_btn);
		this.mTitleText = (TextView)findViewById(R.id.policy_title_text);
		this.mAgreeBtn1 = (RelativeLayout)findViewById(R.id.policy_agree1_btn);
		this.mAgreeBtn2 = (RelativeLayout)findViewById(R.id.policy_agree2_btn);
		this.mAgreeBtnIcon1 = (ImageView)findViewById(R.id.policy_agree1_btn_icon);
		this.mAgreeBtnIcon2 = (ImageView)findViewById(R.id.policy_agree2_btn_icon);
		this.mNextBtn = (Button)findViewById(R.id.policy_next_btn);
		this.mPolicyText1 = (TextView)findViewById(R.id.policy_text1);
		this.mPolicyText2 = (TextView)findViewById(R.id.policy_text2);

		mBackBtn.setOnClickListener(mClickListener);
		mTitleText.setOnClickListener(mClickListener);
		mAgreeBtn1.setOnClickListener(mClickListener);
		mAgreeBtn2.setOnClickListener(mClickListener);
		mNextBtn.setOnClickListener(mClickListener);

		// Countries other than kr and jp keep the English word, which includes its trailing space.
		String here = "here ";
		if (Utils.getCountry().equals("kr")){
			here = "이곳";
		}else if (Utils.getCountry().equals("jp")){
			here = "こちら";
		}

		SpannableString ss  = new SpannableString(getString(R.string.policy_2));
		// The word is used as a regex pattern. None of the three choices contains a metacharacter,
		// so it matches literally. The matcher scans the same resource string as ss, so its
		// offsets line up with the span positions.
		Matcher moreMatcher = Pattern.compile(here).matcher(getString(R.string.policy_2));
		// If the word never occurs, the text stays plain and nothing in it can be clicked.
		while(moreMatcher.find()) {
			HereStringSpan span = new HereStringSpan() {
				@Override
				public void onClick(View widget) {
					Intent i = new Intent(PolicyActivity.this, SettingWebActivity.class);
					i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_20));
					// The language code is appended to the address. For example, a device language
					// of "ja" appends 40003.
					i.putExtra("WebActivity_Url", "http://web.portal.example/webview/info/agreement/?language=" + getLanguageCode());
					startActivity(i);
				}
			};
			ss.setSpan(span, moreMatcher.start(), moreMatcher.end(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// Clicks on a ClickableSpan reach it only when the TextView has a LinkMovementMethod.
		mPolicyText1.setMovementMethod(LinkMovementMethod.getInstance());
		mPolicyText1.setText(ss);


		// Same steps as above for the second text, but its spans open the privacy page under a
		// different title.
		SpannableString ss1  = new SpannableString(getString(R.string.policy_4));
		Matcher moreMatcher1 = Pattern.compile(here).matcher(getString(R.string.policy_4));
		while(moreMatcher1.find()) {
			HereStringSpan span = new HereStringSpan() {
				@Override
				public void onClick(View widget) {
					Intent i = new Intent(PolicyActivity.this, SettingWebActivity.class);
					i.putExtra("WebActivity_Title", getResources().getString(R.string.setting_item_21));
					i.putExtra("WebActivity_Url", "http://web.portal.example/webview/info/privacy/?language=" + getLanguageCode());
					startActivity(i);
				}
			};
			ss1.setSpan(span, moreMatcher1.start(), moreMatcher1.end(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		mPolicyText2.setMovementMethod(LinkMovementMethod.getInstance());
		mPolicyText2.setText(ss1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}


	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBackBtn || v == mTitleText) {
				finish();
			}
			else if (v == mAgreeBtn1) {
				// Unchecking either box always shows Next as disabled.
				if (mAgree1) {
					mAgree1 = false;
					mAgreeBtnIcon1.setBackgroundResource(R.drawable.btn_checkbox_none);
					mNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
					if (!mAgree2){
						mNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
					}
				}
				else {
					mAgree1 = true;
					mAgreeBtnIcon1.setBackgroundResource(R.drawable.btn_checkbox_focus);
					// Next looks enabled only once both boxes are checked. For example, with box
					// two already checked, checking box one switches Next to the enabled
					// background.
					if (mAgree2){
						mNextBtn.setBackgroundResource(R.drawable.btn_login_able);
					}
				}
			}
			else if (v == mAgreeBtn2) {
				if (mAgree2) {
					mAgree2 = false;
					mAgreeBtnIcon2.setBackgroundResource(R.drawable.btn_checkbox_none);
					mNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
					if (!mAgree1){
						mNextBtn.setBackgroundResource(R.drawable.btn_login_disable);
					}
				}
				else {
					mAgree2 = true;
					mAgreeBtnIcon2.setBackgroundResource(R.drawable.btn_checkbox_focus);
					if (mAgree1){
						mNextBtn.setBackgroundResource(R.drawable.btn_login_able);
					}
				}
			}
			else if (v == mNextBtn) {
				// The background only changes how Next looks, since the button itself stays
				// clickable. This condition is what actually blocks leaving with RESULT_OK.
				if (mAgree1 && mAgree2) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	};
	
	/**
	 * Maps the default locale's language to a number: "ko" gives 40001, "ja" gives 40003, and any
	 * other language gives 40002.
	 */
	public int getLanguageCode() {
		int country = 0;
		String LangCode = Locale.getDefault().getLanguage();
		if (LangCode.equals("ko")) {
			country = 40001;
		}
		else if (LangCode.equals("ja")) {
			country = 40003;
		}
		else {
			country = 40002;
		}

		return country;
	}

	/**
	 * Draws link text in a fixed color on a transparent background with no underline. Its own
	 * onClick does nothing, and each use above supplies the action.
	 */
	private class HereStringSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.bgColor = getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#DC0032"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}
	}
}
