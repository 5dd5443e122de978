/*
 * Shows a pushed message as a small window over the lock screen, turning the screen on, and closes
 * itself two seconds after creation. The title, message and a top flag come from the launching
 * intent's extras. When the flag is true the button row is hidden, so only the timer ends the
 * window. The connect button closes the window and opens the app's launch activity, passing on
 * every extra this window received.
 */
package com.GallaRio.gcm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GallaRio.R;

public class GCMDialogActivity extends Activity {		
	
	private Handler mdelayhandler;	
	private String mMessage ="";				// 메시지
	private String mTitle ="";					// 제목	
	private String mMsgcode ="";				// 메시지 코드
	/**
	 * When true, the close and connect buttons are hidden in onCreate.
	 */
	private boolean mTopChk = false;			// 최상단 식별값
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before setContentView, or the platform refuses the
		// feature request.
		super.onCreate(savedInstanceState);
		// Dialog Activity Type 설정
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getExtras() is used without a null check, so the starter must supply extras.
		// GCMIntentService puts all four keys, with the message code as text.
		Bundle bun = getIntent().getExtras();		
		
		mMessage = bun.getString("GcmMessage");
		mTitle = bun.getString("Gcmtitle");
		mMsgcode = bun.getString("Gcmmsgcode");
		mTopChk = bun.getBoolean("Gcmtopchk");
		// 잠금 화면 위에 표시하고 화면 켜기
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								 | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);					
		
		setContentView(R.layout.activity_dialog_pushmsg);		
		
		TextView nMessage = (TextView)findViewById(R.id.dialog_pushmsg_txt);
		TextView nTitle = (TextView)findViewById(R.id.dialog_pushmsg_title);
		
		nMessage.setText(mMessage);
		nTitle.setText(mTitle);
		
		Button btn_close = (Button)findViewById(R.id.dialog_pushmsg_cancelbtn);
		Button btn_connect = (Button)findViewById(R.id.dialog_pushmsg_okbtn);
		
		LinearLayout btn_layout = (LinearLayout)findViewById(R.id.dialog_pushmsg_btn_layout);
				
		if( mTopChk ){			
			btn_layout.setVisibility(View.GONE);			
		}else{			
			btn_layout.setVisibility(View.VISIBLE);
		}		
		
		btn_close.setOnClickListener(Noti_Close_onClicklis);	// 닫기
		btn_connect.setOnClickListener(Noti_Connect_onClicklis); // 연결
		
		// 대기 상태 시작
		mdelayhandler = new Handler();
		// The Runnable runs on the main thread 2000 ms after onCreate and finishes the window,
		// whether or not a button was touched.
		mdelayhandler.postDelayed(new Runnable() {
			 
            @Override
            public void run() {
            // 대기 이후 종료
                FinishActivity();
            }
        }, 2000);
		
	}		
	
	private View.OnClickListener Noti_Close_onClicklis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			finish();
		}
	};
	
	private View.OnClickListener Noti_Connect_onClicklis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The window finishes first, then the app is started. getIntent() still returns this
			// window's intent after finish(), so StartApplication can read its extras.
			finish();						
				
			StartApplication("com.GallaRio");			
		}
	};
	
	// 대기 상태 이후 종료 함수(2sec)
	private void FinishActivity() {		
		this.finish();
	}
	//어플리케이션 실행 함수, packagename 은 시작하려는 어플리케이션 패키지명
    private void StartApplication(String packagename) {        
        Intent launch = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = getPackageManager();	// 패키지 메니저
        Bundle bun = getIntent().getExtras();
        // Resolves the launch activity of the given package. That intent gets this window's
        // extras, so the link type, user, program, URL and item data that the service added reach
        // the app.
        final Intent app = pm.getLaunchIntentForPackage(packagename);	// 기동할 어플리케이션의 패키지명 지정                                
        app.putExtras(bun);                                                
        startActivity(app);    
        
    }
	
	
}
