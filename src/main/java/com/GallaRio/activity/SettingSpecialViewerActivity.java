/*
 * Fetches the pending special-viewing requests for the logged-in user on a background task and
 * shows them in a pull-to-refresh list with accept and reject actions. onCreate runs initLayouts,
 * then getSpecialViewerList, whose onPostExecute labels each item with its age
 * (UpdateTimeInterval) and then fills the list (setListView). mlist is the shared state: the
 * adapter holds a copy of it, and each successful accept or reject removes the item from mlist and
 * calls setListView again. This keeps adapter positions matching mlist indices.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.SpecialViewerListAdapter;
import com.GallaRio.data.SpecialViewerListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestSpecialViewerList;
import com.GallaRio.network.RequestSpecialViewerResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONException;

/**
 * 설정-> 특정시청요청 Acivity
 * specialviewer_list_background_msg: 특정요청 받은 aplyer 없는 경우 뜨는 문구
 * Setting_activity_specialviewer_title: 타이틀 문구 재정의
 * Setting_activity_specialviewer_list: 특정시청 요청자 리스트 
 * specialviewer_row: 리스브의 row
 */
public class SettingSpecialViewerActivity extends BaseActivity {
	private Button mBackBtn;			// 뒤로가기 버튼
	private TextView mTitleText;		// 타이틀 텍스트
	
	private ArrayList<SpecialViewerListItem> mlist;		// 리스트 아이템 array
	private SpecialViewerListAdapter mAdapter;			// 해당 아이템의 어댑터
	private PullToRefreshListView mListView;			// 특정요청자 리스트
	/**
	 * Hidden in initLayouts and shown when the fetch returns null or an empty list.
	 */
	private LinearLayout mSpecialviewer_list_background_msg;	// 해당 시청자 정보 없을 경우 뜨는 메세지 레이아웃
	
	private int mCommentListTotalCnt = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String device_type = PandoraPlusApplication.getScreenType(this);
		if(device_type.equals("Tablet")){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);		// 방향전환
		}else{
			// Change orientation to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			// 방향전환
		}
		setContentView(R.layout.activity_setting_specialviewer);
		initLayouts();
		getSpecialViewerList();				// 특정시청요청자리스트 가져오기
		
		SendPV_Log("setting");		//페지범주 디폴트=setting 설정
	}
	
	//메시지를 받기 위해 사용
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchPushMessage(intent);    
    }
	
	/**
	 * 클릭 리스너 메소드
	 */
	private OnClickListener onClickListener = new OnClickListener(){
		// The same listener is attached to both the back button and the title, so a tap on either
		// closes the screen.
		public void onClick(View v){
			SettingSpecialViewerActivity.this.finish();		// 현재 페이지 나감	
		}
	};
	
	/**
	 * 뷰들 초기화 메소드
	 */
	private void initLayouts(){
		mBackBtn = (Button)findViewById(R.id.Setting_activity_specialviewer_back);
		mBackBtn.setOnClickListener(onClickListener);
		
		mTitleText = (TextView)findViewById(R.id.Setting_activity_specialviewer_title);
		mTitleText.setOnClickListener(onClickListener);
		
		mListView = (PullToRefreshListView)findViewById(R.id.Setting_activity_specialviewer_list);
		
		mSpecialviewer_list_background_msg = (LinearLayout)findViewById(R.id.Setting_activity_specialviewer_list_background_msg);
		mSpecialviewer_list_background_msg.setVisibility(View.GONE);
	}
	
	/**
	 * 특정시청요청자리스트 서버로부터 가져오는 메소드
	 */
	private void getSpecialViewerList() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... arg0) { 
				String user_id = LoginDataManager.getInstance().getLoginData(SettingSpecialViewerActivity.this).getUserId();
				try {
					// mlist is written on the worker thread and read in onPostExecute. On
					// JSONException it keeps its earlier value, which is null on the first load,
					// so the empty message is shown.
					mlist = new RequestSpecialViewerList(SettingSpecialViewerActivity.this).request(user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(mlist != null){
					// Runs before setListView so the items already carry their time label when the
					// adapter draws them.
					UpdateTimeInterval();	// 요청 시간 표시 문구 갱신
					setListView();			// 해당 시청요청자 목록보여주기
				}
				else
					mSpecialviewer_list_background_msg.setVisibility(View.VISIBLE);
            }
		};
		
		task.execute("");
	}
	
	/**
	 * 특정시청요청자리스트 리스트뷰로 보여주는 메소드
	 */
	private void setListView() {
		if(mlist != null){
			if (mAdapter == null) {				
				// The adapter gets a shallow clone: removing from mlist does not touch the
				// adapter's list until setListView refills it.
				mAdapter = new SpecialViewerListAdapter(this, R.layout.specialviewer_row, (ArrayList<SpecialViewerListItem>)mlist.clone());
				mListView.setAdapter(mAdapter);

			}else{
				mAdapter.clear();
				mAdapter.addAll((ArrayList<SpecialViewerListItem>)mlist.clone());
				mAdapter.notifyDataSetChanged();
	             
				// Ends the pull-to-refresh indicator. It is only reached when an existing adapter
				// is refilled, not on the first load.
				mListView.onRefreshComplete();
			}	
			if(mlist.size() > 0)
	        	mSpecialviewer_list_background_msg.setVisibility(View.GONE);
	         else
	        	mSpecialviewer_list_background_msg.setVisibility(View.VISIBLE);
			
			// Set again on every refill. pos is the adapter row, and it indexes mlist correctly
			// only because the adapter was just filled from mlist in the same order.
			mAdapter.setSpecialViewerListClickListener(new SpecialViewerListAdapter.SpecialViewerListClickListener() {
				
				@Override
				public void onRejectClick(int pos) {
					SpecialViewerReject(mlist.get(pos).getUserId(), pos);
				}
				
				@Override
				public void onAcceptClick(int pos) {
					SpecialViewerAccept(mlist.get(pos).getUserId(), pos);
				}
			});			
		}
	}
	
	/**
	 * 특정시청요청 수락 메소드(pos=수락 클릭한 리스트 포지션 값 번호)
	 * @param calluserid 요청한 회원아이디, pos 수락 클릭한 리스트 포지션 값 번호
	 */
	private void SpecialViewerAccept(final String calluserid, final int pos){
		// The item is captured before the request, so remove(item) drops that same object even if
		// the list changed while the request ran.
		final SpecialViewerListItem item = mlist.get(pos);
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private boolean requset;
			@Override
			protected String doInBackground(String... arg0) { 
				String user_id = LoginDataManager.getInstance().getLoginData(SettingSpecialViewerActivity.this).getUserId();
				try {
					requset = new RequestSpecialViewerResult(SettingSpecialViewerActivity.this).accept(calluserid, user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// requset stays false when the request fails or throws JSONException; then only
				// the error toast is shown and the list is left unchanged.
				if(requset){
					showTost(getResources().getString(R.string.setting_specialviewer_accept_msg));
					mlist.remove(item);
					setListView();
				}
				else
					showTost(getResources().getString(R.string.setting_specialviewer_accept_error));
            }
		};
		
		task.execute("");
	}
	
	/**
	 * 특정시청요청 거절 메소드(pos=거절 클릭한 리스트 포지션 값 번호)
	 * @param calluserid 요청한 회원아이디, pos 거절 클릭한 리스트 포지션 값 번호
	 */
	private void SpecialViewerReject(final String calluserid, final int pos){
		// As in accept, the item is captured up front so the later remove targets the clicked
		// request, not whatever sits at pos afterwards.
		final SpecialViewerListItem item = mlist.get(pos);
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private boolean requset;
			@Override
			protected String doInBackground(String... arg0) { 
				String user_id = LoginDataManager.getInstance().getLoginData(SettingSpecialViewerActivity.this).getUserId();
				try {
					requset = new RequestSpecialViewerResult(SettingSpecialViewerActivity.this).reject(calluserid, user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(requset){
					showTost(getResources().getString(R.string.setting_specialviewer_reject_msg));
					mlist.remove(item);
					setListView();
				}
				else
					showTost(getResources().getString(R.string.setting_specialviewer_reject_error));
            }
		};
		
		task.execute("");
	}
	
	/**
	 * 요청 등록시간 표시 문구 변경 메소드
	 */
	private void UpdateTimeInterval() {
		// The current date becomes a yyyyMMdd integer, with hour and minute as separate integers.
		// These are compared to each item's timestamp field by field rather than as one elapsed
		// duration.
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		
		SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH"); 
		SimpleDateFormat CurMinuteFormat = new SimpleDateFormat("mm"); 
		
		String strCurDate = CurDateFormat.format(date);
		String strCurHour = CurHourFormat.format(date);
		String strCurMinute = CurMinuteFormat.format(date);

		int cdate = Integer.valueOf(strCurDate);
		int chour = Integer.valueOf(strCurHour);
		int cminute = Integer.valueOf(strCurMinute);
		
		for (SpecialViewerListItem i : mlist) {
			// getDate must hold a date and a time separated by a space, with dashes in the date
			// and colons in the time. Fewer tokens throw IndexOutOfBoundsException, and non-digits
			// throw NumberFormatException.
			ArrayList<String> tempdatetimelist = getToken(i.getDate()," ");
			String tempdate = tempdatetimelist.get(0);
			String temptime = tempdatetimelist.get(1);
			
			int idate = Integer.valueOf(tempdate.replace("-", ""));
			ArrayList<String> timelist = getToken(temptime,":");
			int ihour = Integer.valueOf(timelist.get(0));
			int iinute = Integer.valueOf(timelist.get(1));
			// Same day, item at 09:40 and now 11:05: cdate equals idate and chour 11 > 9, so the
			// label is "2" plus the hour suffix. Item at 11:02 and now 11:05: the hour test fails
			// and 5-2 gives "3" plus the minute suffix. Item at 11:05: the "now" string. An item
			// from an earlier day shows its full raw date string.
			if(cdate > idate)
				i.settimeinterval(i.getDate());
			else if(chour > ihour)
				i.settimeinterval(String.valueOf(chour-ihour)+getResources().getString(R.string.commentlist_time_hour));
			else if((cminute-iinute) > 0)
				i.settimeinterval(String.valueOf(cminute-iinute)+getResources().getString(R.string.commentlist_time_min));
			else
				i.settimeinterval(getResources().getString(R.string.commentlist_time_cur));
		}
	}
	
	/**
	 * toast 메세지 보여지게 하는 메소드
	 * @param msg(String)
	 */
	private void showTost(String msg){
		Toast.makeText(SettingSpecialViewerActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 *  스트링 정보 분석하는 메소드
	 * @param string 분석할 문자열, value 구분자
	 */
	public ArrayList<String> getToken(String string, String value) {
		// Each character of value is a separate delimiter, and empty tokens are skipped, so two
		// spaces in a row still yield only two tokens.
		StringTokenizer s = new StringTokenizer(string, value);
		ArrayList<String> list = new ArrayList<String>();
		while (s.hasMoreTokens()) {
			list.add(s.nextToken());
		}
		return list;
	}
}
