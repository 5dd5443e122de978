/*
 * Screen for attaching a video to a new post. It either opens the gallery picker at once or takes
 * a video path from the launching intent, then shows a thumbnail. In the background it loads the
 * user's categories, putting an "add category" placeholder in front. Category codes for the
 * add-category dialog are fetched only when first needed. Submitting checks the category and
 * title, hands the path, title, body, category id and code to an upload service, and then closes
 * the screen. While the user types the body, hashtags in it are recolored on every edit.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.VideoUploadService;
import com.GallaRio.data.CategoryListItem;
import com.GallaRio.data.PandoraCategoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCategoryList;
import com.GallaRio.network.RequestPandoraCategoryList;
import com.GallaRio.views.CategoryAddDialog;
import com.GallaRio.views.CategoryAddDialog.CategoryAddCallback;
import com.GallaRio.views.CategoryListDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class VideoUploadActivity extends BaseActivity {
	
	/**
	 * Request code used by both the initial picker launch and the camera button, so
	 * onActivityResult handles both the same way.
	 */
	private static final int PICK_FROM_GALLERY = 100;
	
	private ImageView mThumbImg;
	private Button mThumbDeleteBtn;
	private TextView mCategoryName;
	private Button mCameraBtn;
	private RelativeLayout mCategoryListBtn;
	private TextView mAddBtn;
	private EditText mTitleEditText;
	private EditText mContentEditText;
	private View mTitleSubLine;
	private View mContentSubLine;
	private Button mBackBtn;
	private TextView mTitleText;
	
	/**
	 * A null value means no video is chosen; onActivityResult closes the screen if the picker is
	 * cancelled while this is still null.
	 */
	private String mVideoPath;
	/**
	 * Stays null until the background load finds at least one real category or the user picks one;
	 * the add button refuses to submit while it is null.
	 */
	private String mCategoryId = null;
	private String mCategoryCode;
	/**
	 * Index 0 holds the "add category" placeholder and real categories start at 1; this stays null
	 * until the background load succeeds.
	 */
	private ArrayList<CategoryListItem> mCategoryList;
	private CategoryListDialog mCategoryListDialog;
	/**
	 * Loaded on the first tap of the add entry and reused on later taps.
	 */
	private ArrayList<PandoraCategoryListItem> mCategoryCodeList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tablets follow the sensor orientation; every other screen type is locked to portrait.
		if (PandoraPlusApplication.getScreenType(this).equals("Tablet")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else {
			// 화면 고정
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_video_upload);
		
		// Defaults to true, so an intent without this extra opens the picker right away; with
		// false, the caller must supply the video path in "path".
		boolean runGallery = getIntent().getBooleanExtra("runGallery", true);
		
		if (runGallery) {
			Intent i = new Intent(VideoUploadActivity.this, GalleryActivity.class);
			i.putExtra("type", PandoraPlus.GALLERY_VIDEO);
			startActivityForResult(i, PICK_FROM_GALLERY);
		}
		else {
			mVideoPath = getIntent().getStringExtra("path");
		}

		// Runs after mVideoPath may have been set from the intent, so that path's thumbnail is
		// drawn here; a picked video arrives later through onActivityResult.
		initLayouts();
		
		// Starts the category load without waiting for it; a selection made before the load
		// finishes is overwritten by the default.
		getCategoryList();
		
		SendPV_Log("main");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		launchPushMessage(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initLayouts() {
		mThumbImg = (ImageView) findViewById(R.id.upload_img_thumb);
		mThumbDeleteBtn = (Button) findViewById(R.id.upload_img_delete_btn);
		mCategoryName = (TextView) findViewById(R.id.upload_category_name);
		mCategoryListBtn = (RelativeLayout) findViewById(R.id.upload_category_layout);
		mCameraBtn = (Button) findViewById(R.id.upload_camera);
		mTitleEditText = (EditText) findViewById(R.id.upload_title_edittext);
		mContentEditText = (EditText) findViewById(R.id.upload_content_edittext);
		mTitleSubLine = findViewById(R.id.upload_title_subline);
		mContentSubLine = findViewById(R.id.upload_content_subline);
		mAddBtn = (TextView) findViewById(R.id.upload_add);
		mBackBtn = (Button) findViewById(R.id.upload_back_btn);
		mTitleText = (TextView) findViewById(R.id.upload_title_text);
		
		mThumbImg.setScaleType(ScaleType.CENTER_CROP);
		
		
		mCategoryListBtn.setOnClickListener(mClickListener);
		mThumbDeleteBtn.setOnClickListener(mClickListener);
		mCameraBtn.setOnClickListener(mClickListener);
		mAddBtn.setOnClickListener(mClickListener);
		mBackBtn.setOnClickListener(mClickListener);
		mTitleText.setOnClickListener(mClickListener);
		mAddBtn.setTextColor(Color.parseColor("#FF5B5B"));
		
		mTitleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTitleSubLine.setBackgroundColor(Color.parseColor("#dc0032"));
					mContentSubLine.setBackgroundColor(Color.parseColor("#dcdcdc"));
				}
				else {
					mTitleSubLine.setBackgroundColor(Color.parseColor("#dcdcdc"));
				}
			}
		});
		mContentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTitleSubLine.setBackgroundColor(Color.parseColor("#dcdcdc"));
					mContentSubLine.setBackgroundColor(Color.parseColor("#dc0032"));
				}
				else {
					mContentSubLine.setBackgroundColor(Color.parseColor("#dcdcdc"));
				}
			}
		});
	    
		mContentEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matches a # followed by one or more Korean jamo or syllables, ASCII letters,
				// digits, underscores or hyphens; in "hi #cat_1 ok" the match covers indexes 3 to
				// 9, so "#cat_1" turns blue.
				Pattern pattern = Pattern
						.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)");

				Editable text = mContentEditText.getText();
				// All old color spans are removed first; without this, a tag that was deleted or
				// broken by an edit would keep its color.
				for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
					text.removeSpan(span);
				}

				Matcher matcher = pattern.matcher(s.toString());

				while (matcher.find()) {
					// Spans are applied to the live Editable rather than to s, so the coloring
					// shows in the field.
					mContentEditText
							.getText()
							.setSpan(
									new ForegroundColorSpan(Color.BLUE),
									matcher.start(), matcher.end(), 0);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		
		// Only set when the path came from the intent; a path picked from the gallery gets its
		// thumbnail in setSelectVideo.
		if (mVideoPath != null) {
			Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
			mThumbImg.setImageBitmap(bmThumbnail);
		}
	}
	
	/**
	 * One listener serves every button and tells them apart by comparing the clicked view's
	 * identity.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mThumbDeleteBtn) {
				// Returns to the no-video state: the thumbnail is cleared, the delete button is
				// hidden and the camera button image is reset.
				mVideoPath = null;
				mThumbImg.setImageBitmap(null);
				mThumbDeleteBtn.setVisibility(View.GONE);
				mCameraBtn.setBackgroundResource(R.drawable.btn_camera_none);
			}
			else if (v == mAddBtn) {
				String temptext = mTitleEditText.getText().toString();

				// Checks run in order: category first, then a non-empty title, then a title that
				// is more than spaces. A title of three spaces passes the length check but becomes
				// empty after the spaces are removed, so the toast is shown. Only spaces are
				// removed, so a title of tabs still passes.
				if (mCategoryId != null) {
					if(temptext.length() > 0) {
						if(temptext.replaceAll(" ", "").length() > 0) {
							Intent i = new Intent(VideoUploadActivity.this,
									VideoUploadService.class);
							
							i.putExtra("path", mVideoPath);
							i.putExtra("title", mTitleEditText.getText().toString());
							i.putExtra("body", mContentEditText.getText().toString());
							i.putExtra("id", mCategoryId);
							i.putExtra("code", mCategoryCode);


							// The upload runs in the service, so it is not tied to this activity;
							// the screen then closes and a broadcast is sent to any receiver
							// registered for that action.
							startService(i);
							
							finish();

							Intent intent = new Intent("com.GallaRio.RECORD_EXIT");
							sendBroadcast(intent);
						}
						else {
							Toast.makeText(VideoUploadActivity.this, getString(R.string.upload_write_title), Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(VideoUploadActivity.this, getString(R.string.upload_write_title), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(VideoUploadActivity.this, getString(R.string.upload_no_category), Toast.LENGTH_SHORT).show();
				}				
			}
			else if (v == mCameraBtn) {
				Intent i = new Intent(VideoUploadActivity.this, GalleryActivity.class);
				i.putExtra("type", PandoraPlus.GALLERY_VIDEO);
				startActivityForResult(i, PICK_FROM_GALLERY);
			}
			else if (v == mCategoryListBtn) {
				// Null means the category load has not finished or failed, so no dialog is built.
				if (mCategoryList==null) {
					Toast.makeText(VideoUploadActivity.this, R.string.upload_no_category, Toast.LENGTH_SHORT).show();
				}
				else{
					mCategoryListDialog = new CategoryListDialog(VideoUploadActivity.this, mCategoryList, 0);
					mCategoryListDialog.setDialogTitle(getString(R.string.upload_category_select));
					mCategoryListDialog.setItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// the first entry is the "add category" item
							if (position==0) {
								// On the first tap, codes are fetched in the background and the
								// add dialog opens when they arrive. Later taps reuse the cached
								// list. With fewer than 8 codes, nothing opens.
								if (mCategoryCodeList==null) {
									getCategoryCodeList();
								}
								else if (mCategoryCodeList.size()>=8) {
									showCategoryAddDialog();
								}
							}
							else{
								// The position indexes mCategoryList directly because the dialog
								// was built from that same list, placeholder included.
								mCategoryName.setText(mCategoryList.get(position).getCateName());
								mCategoryId = mCategoryList.get(position).getCateId();
								mCategoryCode = mCategoryList.get(position).getCateCode();
								mCategoryListDialog.dismiss();
							}
						}
					});
					mCategoryListDialog.show();
				}
			}
			else if (v == mBackBtn || v == mTitleText) {
				finish();
			}
		}
	};
	
	private void getCategoryCodeList(){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {					
					// Assigned on the background thread and read in onPostExecute; on a
					// JSONException the field stays as it was, so the dialog does not open.
					mCategoryCodeList = new RequestPandoraCategoryList(VideoUploadActivity.this).getCategoryList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// Same threshold of 8 codes as the tap handler, so both paths open the add dialog
				// under the same condition.
				if (mCategoryCodeList!=null && mCategoryCodeList.size()>=8) {
					showCategoryAddDialog();
				}
			}
		};
		
		task.execute("");
	}
	
	protected void showCategoryAddDialog(){
		CategoryAddDialog dialog = new CategoryAddDialog(VideoUploadActivity.this, mCategoryCodeList);
		dialog.setListener(new CategoryAddCallback() {

			@Override
			public void afterAddCategory(CategoryListItem cateItem) {
				// The new category goes in at index 1, just after the placeholder, so it is listed
				// first among real categories; it is not selected.
				mCategoryList.add(1, cateItem);		
				mCategoryListDialog.refresh();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				setSelectVideo(requestCode, data);
			} else if (resultCode == RESULT_CANCELED && mVideoPath == null) {
				finish();
			}
		}
	}
	
	private void setSelectVideo(int requestCode, Intent data) {
		if (requestCode == PICK_FROM_GALLERY) {
			// The picker returns the chosen path in the "data" extra.
			mVideoPath = data.getStringExtra("data");

			Bitmap b = ThumbnailUtils.createVideoThumbnail(mVideoPath,
					MediaStore.Images.Thumbnails.MINI_KIND);
			mThumbImg.setImageBitmap(b);
			
			mThumbDeleteBtn.setVisibility(View.VISIBLE);
			mCameraBtn.setBackgroundResource(R.drawable.btn_camera_focus);
		}
	}
	
	private void getCategoryList(){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
				{
			// Holds the result across threads: written in doInBackground and read in
			// onPostExecute.
			private ArrayList<CategoryListItem> mLoadedList;

			@Override
			protected String doInBackground(String... params) {
				// The logged-in user's id is passed as both arguments to the category request.
				String userId = LoginDataManager.getInstance().getLoginData(VideoUploadActivity.this).getUserId();
				try {					
					mLoadedList = new RequestCategoryList(VideoUploadActivity.this).getCategoryList(userId, userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if (mLoadedList!=null) {
					CategoryListItem item = new CategoryListItem();
					item.setCateName(getString(R.string.upload_plus_category_add));
					// The placeholder entry goes in front, so the dialog's position 0 is always
					// the add action and real categories start at 1. If the list had at least one
					// entry before this insert, index 1 becomes the default selection. The field
					// is set only after the insert.
					mLoadedList.add(0, item);
					if (mLoadedList.size()>1) {
						mCategoryName.setText(mLoadedList.get(1).getCateName());
						mCategoryId = mLoadedList.get(1).getCateId();
						mCategoryCode = mLoadedList.get(1).getCateCode();
					}
					mCategoryList = mLoadedList;
				}
			}
		};
		
		task.execute("");
	}
}
