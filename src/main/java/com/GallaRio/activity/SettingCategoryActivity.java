package com.GallaRio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.CategoryListItem;
import com.GallaRio.data.PandoraCategoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCategoryDel;
import com.GallaRio.network.RequestCategoryList;
import com.GallaRio.network.RequestPandoraCategoryList;
import com.GallaRio.views.CategoryAddDialog;
import com.GallaRio.views.CategoryEditDialog;
import com.GallaRio.views.CategoryEditSelDialog;
import com.GallaRio.views.DefaultDialog;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 설정->카테고리관리 Acivity
 * Setting_activity_catetory_title: 타이틀 문구 재정의 
 * setting_activity_category_listview: 리스트 뷰 
 * category_list_row: 각 리스브 뷰의 row
 * setting_category_edit_delitem_msg: 카테고리 삭제시 뜨는 dialog의 문구
 * setting_category_edit_delitem_success_msg: 카테고리 삭제시 toast message
 */
public class SettingCategoryActivity extends BaseActivity {
	private Button mBackBtn;					// 뒤로가기 버튼
	private TextView mTitleText;				// 타이틀 문구 재정의
	private TextView mCategory_add;				// 카테고리 추가 버튼
	private ListView mCategoryListView;			// 카테고리 보여줄 리스트뷰
	private ListAdapter mAdapter;				// 위의 리스트에 붙을 어댑터
	private ArrayList<CategoryListItem> mCategoryList;				// 카테고리 이름들
	private ArrayList<PandoraCategoryListItem> mCategoryCodeList;	// 카테고리 코드들
	
	private CategoryItemClickListener mListener;	// 카테고리 메뉴 클릭 리스너
	private Context mContext;						// 컨텍스트
	private MyClickListener mMyListener;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String device_type = PandoraPlusApplication.getScreenType(this);
		if(device_type.equals("Tablet")){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	// 방향전환
		}else{
			// Change orientation to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	// 방향전환
		}
		setContentView(R.layout.activity_setting_category);
		// The application context is used to inflate rows and build the adapter, so rows are not
		// tied to this activity instance.
		mContext = getApplicationContext();
		
		initLayouts();									// 뷰 초기화
		
		SendPV_Log("setting");		//페지범주 디폴트=setting 설정
	}
	
	/**
	 * 클릭 리스너 메소드 
	 */
	private OnClickListener onClickListener = new OnClickListener(){
		public void onClick(View v){
			switch(v.getId()){
				case R.id.Setting_activity_category_back:
					CloseActivity();
					break;
				case R.id.Setting_activity_catetory_title:
					CloseActivity();
					break;
				case R.id.Setting_activity_category_add:
					CategoryAdd();
					break;
			}
		}
	}; 
	
	//메시지를 받기 위해 사용
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchPushMessage(intent);    
    }
	
	/**
	 * 뷰들 초기화 메소드(텍스트 할당등) 
	 */
	private void initLayouts(){
		mBackBtn = (Button) findViewById(R.id.Setting_activity_category_back);
		mBackBtn.setOnClickListener(onClickListener);
		
		mTitleText = (TextView)findViewById(R.id.Setting_activity_catetory_title);	
		mTitleText.setOnClickListener(onClickListener);
		
		mCategoryListView = (ListView)findViewById(R.id.setting_activity_category_listview);
		
		mCategory_add = (TextView)findViewById(R.id.Setting_activity_category_add);
		mCategory_add.setOnClickListener(onClickListener);
		
		// 카테고리 초기화
		mCategoryList = new ArrayList<CategoryListItem>();
		
		final String device_type = PandoraPlusApplication.getScreenType(this);
		// 화면에 맞는 레이아웃 설정
		if(device_type.equals("Tablet")){
			// Tablets use their own row layout. Both row layouts must contain
			// category_list_row_title and category_list_row_menu.
			mAdapter = new ListAdapter(mContext, R.layout.tab_category_list_row);
		}else{
			mAdapter = new ListAdapter(mContext, R.layout.category_list_row);
		}

		mAdapter.setCategoryItemClickListener(new CategoryItemClickListener() {
		
			@Override
			public void onBtnClick(int pos) {
				ShowCategoryEditSelDialog(pos);
			}
		});	
		mCategoryListView.setAdapter(mAdapter);
		
		// The two requests run independently and may finish in either order. mCategoryCodeList
		// stays null until the code list arrives.
		getCategoryList();
		getCategoryCodeList();
	}
	
	/**
	 * 카테고리 목록 서버로 부터 가져오는 메소드
	 */
	private void getCategoryList() {
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// Set on the UI thread when the task is created, then replaced in the background.
			ArrayList<CategoryListItem> fetched = mCategoryList;
			@Override
			protected String doInBackground(String... arg0) { 
				String user_id = LoginDataManager.getInstance().getLoginData(SettingCategoryActivity.this).getUserId();	
				try {
					// The list reference is replaced in onPostExecute. The adapter reads mCategoryList
					// directly in getCount and getView, so notifyDataSetChanged picks up the new list.
					// On JSONException the previous list is kept.
					fetched = new RequestCategoryList(SettingCategoryActivity.this).getCategoryList(user_id, user_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mCategoryList = fetched;
				mAdapter.notifyDataSetChanged();
            }
		};
		
		task.execute("");
	}
	
	/**
	 * 카테고리 추가 메소드
	 */
	private void CategoryAdd(){
		// The add dialog opens only once the code list has loaded and holds at least 8 entries;
		// otherwise the tap does nothing.
		if(mCategoryCodeList != null && mCategoryCodeList.size() >= 8){
		    showCategoryAddDialog();	// 카테고리 추가 다이얼로그 보여줌 
		}
	}	
	
	/**
	 * 카테고리 추가 다이얼로그 보여주는 메소드
	 */
	protected void showCategoryAddDialog() {
		CategoryAddDialog dialog = new CategoryAddDialog(this, mCategoryCodeList);
		dialog.setListener(new CategoryAddDialog.CategoryAddCallback() {
			@Override
			public void afterAddCategory(CategoryListItem item) {
				// New categories are inserted at the top of the list.
				mCategoryList.add(0, item);
				mAdapter.notifyDataSetChanged();
			}
			
		});
		dialog.show();
	}
	
	/**
	 * 카테고리 수정 메소드
	 * @param position 해당 포지션 값 번호
	 */
	private void ShowCategoryEditDialog(final int position){
		CategoryEditDialog edit_dialog = new CategoryEditDialog(this, mCategoryCodeList, mCategoryList.get(position));
		edit_dialog.setListener(new CategoryEditDialog.CategoryEditCallback() {
			@Override
			public void afterEditOkCategory(CategoryListItem item) {
				// Replaces the item at the same index so the list order stays unchanged.
				mCategoryList.remove(position);
				mCategoryList.add(position, item);
				mAdapter.notifyDataSetChanged();
			}			
		});
		edit_dialog.show();
	}
	
	/**
	 * 카테고리 보여줄 리스트뷰의 row 어댑터 
	 */
	private class ListAdapter extends ArrayAdapter<CategoryListItem> {
		
		private int mResId;

		public ListAdapter(Context context, int resource) {
			super(context, resource);
			mResId = resource;
			
		}
		
		public void setCategoryItemClickListener(CategoryItemClickListener l){
			// Stores into the activity's mListener, which MyClickListener reads.
			mListener = l;
		}
		
		@Override
        public View getView(int position, View v, ViewGroup parent) {

            if (v == null) {
                // Recycled row views are reused; only new rows are inflated.
                v = LayoutInflater.from(mContext).inflate(mResId, null);
            }
            TextView tv = (TextView)v.findViewById(R.id.category_list_row_title);
            ImageView menu = (ImageView)v.findViewById(R.id.category_list_row_menu);
            tv.setText(mCategoryList.get(position).getCateName());
            // Rows are recycled, so the menu listener is rebound on every call to keep its
            // position matching the row. mMyListener only ever holds the most recently created
            // listener.
            mMyListener = new MyClickListener(position);
            menu.setOnClickListener(mMyListener);
            
            return v;
        }
		@Override
		public int getCount() {
			// The count comes from mCategoryList because items are never added to the
			// ArrayAdapter's own storage.
			return mCategoryList.size();
		}
	}
	
	/**
	 * 카테고리 메뉴 클릭 리스너 인터페이스 
	 */
	public interface CategoryItemClickListener{
		public void onBtnClick(int pos);
	}
	
	/**
	 * 카테고리 선택(수정,삭제) 다이얼로그 보여주는 메소드
	 * @param int 해당 포지션 값 번호(pos. 수정,삭제 정확히 하기위해)
	 */
	private void ShowCategoryEditSelDialog(int pos){
		CategoryEditSelDialog editsel_dialog = new CategoryEditSelDialog(this, pos);
		editsel_dialog.setListener(new CategoryEditSelDialog.CategoryEditSelCallback() {
			@Override
			public void afterEditCategory(int position) {
				ShowCategoryEditDialog(position);
			}
			
			@Override
			public void afterDelCategory(int position) {
				ShowCategoryDelChkDialog(position);
			}
		});
		editsel_dialog.show();	
	}
	
	/**
	 * 카테고리 삭제 선택 확인 다이얼로그 보여주는 메소드
	 * @param int 해당 포지션 값 번호(pos. 수정,삭제 정확히 하기위해)
	 */
	private void ShowCategoryDelChkDialog(final int position){
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setMsg(getResources().getString(R.string.setting_category_edit_delitem_msg));
		dialog.setListener(new DefaultDialog.DefaultSelCallback() {
			@Override
			public void ok() {
				// The item is looked up by position when OK is pressed, not when the dialog was
				// opened.
				DelCategoryItem(mCategoryList.get(position));
			}
			@Override
			public void cancel() {
				
			}
		});
		dialog.show();
	}
	
	/**
	 * 카테고리 삭제 내용 서버로 보내는 메소드
	 * @param item 삭제하려고 선택한 카테고리
	 */
	private void DelCategoryItem(final CategoryListItem item){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					boolean request;
			@Override
			protected String doInBackground(String... arg0) { 
				
				String user_id = LoginDataManager.getInstance().getLoginData(SettingCategoryActivity.this).getUserId();
				String _cate_id = item.getCateId();
				try {
					request = new RequestCategoryDel(SettingCategoryActivity.this).DelCategory(user_id, user_id,  _cate_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				
				// request stays false on JSONException or a refused delete, and no message is
				// shown then. On success the whole list is fetched again instead of removing the
				// item locally.
				if (request) {
					showToastMsgUpdate(getResources().getString(R.string.setting_category_edit_delitem_success_msg)); 	// toast 메세지 보여줌
					getCategoryList();		// 카테고리 목록 다시 가져옴
				}
            }
		};
		
		task.execute("");		
	}
	
	/**
	 * setting>category 의  list item 지정카테 Item 클릭 시 생긴 이벤트처리
	 */
	private class MyClickListener implements OnClickListener {
		private int mPosition;
		
		public MyClickListener(int position) {
			mPosition = position;
		}
   
		public void onClick(View v) {
			if (mListener != null)
				mListener.onBtnClick(mPosition);
		}

	}

	/**
	 * 카테고리 코드 데이터 서버로 부터 가져오는 메소드
	 */
	private void getCategoryCodeList() {
    	AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... arg0) { 
				try {
					mCategoryCodeList = new RequestPandoraCategoryList(SettingCategoryActivity.this).getCategoryList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
            }
		};
		
		task.execute("");
	}
	
	/**
	 * 현재 화면에서 나가기
	 */
	private void CloseActivity() {
		finish();
	}
	
	/**
	 * toast 메세지 보여지게 하는 메소드
	 * @param String(메세지)
	 */
	private Toast m_ToastMessage = null;
	@Override
	public void showToastMsgUpdate(String msg){
		// An empty message cancels the current toast and shows nothing.
		if(msg.compareTo("") == 0){
			try{
				if(m_ToastMessage != null)
					m_ToastMessage.cancel();
			}
			catch(Exception e){
			}
			return;
		}
		if(m_ToastMessage != null){
			try{
				m_ToastMessage.setText(msg);
				m_ToastMessage.show();
			}
			catch(Exception e){
			}
		}
		else{
			m_ToastMessage = Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			m_ToastMessage.show();
		}

	}	
}
