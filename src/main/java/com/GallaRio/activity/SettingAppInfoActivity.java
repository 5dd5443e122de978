package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.UpdateCheck;
import com.GallaRio.network.RequestUpdateCheck;
import com.GallaRio.utils.Utils;

/**
 * 설정->앱/버전/약관->앱버전  Activity
 * Setting_activity_appinfo_title: 타이틀 변경
 * Setting_activity_appinfo_current_version: 현재버전 텍스트 변경
 * Setting_activity_appinfo_new_version: 새 버전 텍스트 변경
 */

public class SettingAppInfoActivity extends BaseActivity {
    private Button mBackBtn;				//뒤로가기 버튼
    private TextView mTitleText;			//상단 타이틀
    
   	private String mCurrentVersionName;		//앱의 버전명
   	private String mNewVersionName="NULL";	//새 버전명
   	private TextView mSetting_activity_appinfo_current_version;		//현재버전 텍스트명
   	private TextView mSetting_activity_appinfo_new_version;			//새버전 텍스트명
   	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets get free rotation and their own layout; other devices are locked to portrait.
		// Both layouts must define every view ID that initLayouts looks up.
		final String device_type = PandoraPlusApplication.getScreenType(this);
		if(device_type.equals("Tablet")){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);		// 방향전환
			setContentView(R.layout.tab_activity_setting_appinfo);			// 뷰 적용
		}else{
			// Change orientation to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	// 방향전환
			setContentView(R.layout.activity_setting_appinfo);				// 뷰 적용
		}
		
		// Must run before getAppVersionData, which writes into the version TextViews found here.
		initLayouts();							// 뷰 초기화
		getAppVersionData();					// 버전 데이터 가져오기
		
		// 버전 체크후 이벤트 설정
	   	// 버전 체크
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
    		UpdateCheck update;
    		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... arg0) { 
				// Runs off the UI thread, so it only stores the result; views are touched in
				// onPostExecute. update stays null if the request returns nothing.
				update = new RequestUpdateCheck(SettingAppInfoActivity.this).update();
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// 새버전이 현재버전보다 클떄
		    	if (update != null && update.getVersion() > Utils.getVersionCode(SettingAppInfoActivity.this)){
		    		mNewVersionName = String.valueOf(update.getVersion());
		    		mSetting_activity_appinfo_new_version.setText(getResources().getString(R.string.setting_appinfo_new_version) + " "+ mNewVersionName);
		    		mSetting_activity_appinfo_new_version.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));	// 마켓 페이지로 이동
						}
					});	
		    	}
            }
		};
		
		task.execute("");
			
		SendPV_Log("setting");		//페지범주 디폴트=setting 설정
	}
	
	//메시지를 받기 위해 사용
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchPushMessage(intent);    
    }
	
	/**
	 * 클릭 시 이벤트 처리
	 */
	private OnClickListener onClickListener = new OnClickListener(){
		public void onClick(View v){
			switch(v.getId()){
				case R.id.Setting_activity_appinfo_back:
				// Tapping the title closes the screen, the same as the back button.
				case R.id.Setting_activity_appinfo_title:
					CloseActivity();	// 현재 화면 닫기
					break;
			}
		}
	};
	
	/**
	 * 뷰 초기화
	 */
	private void initLayouts(){
		mBackBtn = (Button)findViewById(R.id.Setting_activity_appinfo_back);
		mBackBtn.setOnClickListener(onClickListener);
		
		mTitleText = (TextView)findViewById(R.id.Setting_activity_appinfo_title);
		mTitleText.setOnClickListener(onClickListener);
		
		mSetting_activity_appinfo_current_version = (TextView)findViewById(R.id.Setting_activity_appinfo_current_version);	//현재 버전 셋팅
		mSetting_activity_appinfo_new_version = (TextView)findViewById(R.id.Setting_activity_appinfo_new_version);			//새 버전 셋팅
	}
	
	/**
	 * 버전 데이터 가져오기
	 */
	private void getAppVersionData(){  //앱의 현재버전정보 얻기
		
	   	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);		// 폰 매니저
    
		//앱 버전명 구하기
	   	try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);				// 앱의 버전 정보
			mCurrentVersionName = packageInfo.versionName;		// 앱의 버전명
		} catch (PackageManager.NameNotFoundException e) {
			// Shown in place of a real version name when the package lookup fails.
			mCurrentVersionName = "0.0.0";
			e.printStackTrace();
		}
		
		//앱 버전명 텍스트 변경
		mSetting_activity_appinfo_current_version.setText(getResources().getString(R.string.setting_appinfo_current_version) + " "+ mCurrentVersionName);  //현재앱 버전 현시
		// Until the background check finds a newer version, the latest version is the installed one.
		mSetting_activity_appinfo_new_version.setText(getResources().getString(R.string.setting_appinfo_new_version) + " "+ mCurrentVersionName);			//새버전 버전 현시
	}
	
	/**
	 * 현재 화면에서 나가기
	 */
	private void CloseActivity() {
		finish();
	}
}
