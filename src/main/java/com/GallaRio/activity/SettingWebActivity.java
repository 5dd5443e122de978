/*
 * Shows one web page in a WebView under a title bar, taking the title and the address from the
 * "WebActivity_Title" and "WebActivity_Url" extras of the launching Intent. initLayouts wires up
 * the screen. The back button and the title both close it. A WebViewClient shows the Loading
 * indicator while a page loads and gives the WebView focus when loading ends. A WebChromeClient
 * turns the page's JavaScript alert and confirm calls into native dialogs. Tablets may rotate
 * freely, while every other screen type is locked to portrait.
 */
package com.GallaRio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.views.Loading;

public class SettingWebActivity extends BaseActivity {
	private String mTitle="";
	/**
	 * Replaced in initLayouts by the "WebActivity_Url" extra before loadUrl runs.
	 */
	private String mUrl="http://www.videoportal.example/";
	private WebView mWebView;
	private Button mBackBtn;
	private TextView mTitleView;
	private Loading mLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value from getScreenType is compared with "Tablet", so it must not be null; any
		// other value locks portrait.
		if(PandoraPlusApplication.getScreenType(this).equals("Tablet")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The layout has to be inflated before initLayouts, because findViewById returns nothing
		// until then.
		setContentView(R.layout.activity_setting_web);
		
		initLayouts();
		
		SendPV_Log("setting");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}
	
	private void initLayouts(){
		mLoading = new Loading(this);
		mTitle = getIntent().getStringExtra("WebActivity_Title");
		mUrl = getIntent().getStringExtra("WebActivity_Url");
		
		mBackBtn = (Button)findViewById(R.id.Setting_activity_web_back);
		mBackBtn.setOnClickListener(onClickListener);
		mTitleView = (TextView)findViewById(R.id.Setting_activity_web_title);
		mTitleView.setText(mTitle);
		mTitleView.setOnClickListener(onClickListener);
		mWebView = (WebView)findViewById(R.id.Setting_webactivity_webview);
		// JavaScript is switched on so page scripts run; their alert and confirm calls reach
		// webScriptClient below.
		mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new webViewClient());        
        mWebView.setWebChromeClient(new webScriptClient());
        
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        mWebView.setDrawingCacheEnabled(false);
        mWebView.bringToFront(); 
        mWebView.setFocusableInTouchMode(true);
        
        // Starting the load fires onPageStarted, which shows the Loading indicator.
        mWebView.loadUrl(mUrl);
	}
	
	private void CloseActivity(){
		finish();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==mBackBtn || v == mTitleView){
				CloseActivity();
			}
		}
	};	
	
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Any link followed inside the page cancels the current load and opens in this same
			// WebView instead of being handed to another app.
			view.stopLoading();
			view.loadUrl(url);
            return false;
        }
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mLoading.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			mLoading.dismiss();
			// Focus is given once the page finishes loading, so fields inside the page can take
			// touch and keyboard input.
			mWebView.setFocusable(true);
			mWebView.setFocusableInTouchMode(true);
			mWebView.requestFocus();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	private class webScriptClient extends WebChromeClient {		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog cannot be cancelled, so its positive button is the only way out. That
			// button calls result.confirm(), which releases the page script that is waiting on the
			// alert. Returning true tells the WebView that the app shows the alert itself.
			new AlertDialog.Builder(SettingWebActivity.this).setTitle(getResources().getString(R.string.app_name)).setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        result.confirm();
			    }
			}).setCancelable(false).create().show();
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,	final JsResult result) {
			// The positive button answers the script's confirm() with true. The negative button
			// and a back-key cancel both answer false, so the waiting JsResult is always settled.
			new AlertDialog.Builder(SettingWebActivity.this).setTitle(getResources().getString(R.string.app_name)).setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        result.confirm();
			    }
			}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        result.cancel();
			    }
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			        result.cancel();
			    }
			}).create().show();
			return true;
		}
		
	}

}
