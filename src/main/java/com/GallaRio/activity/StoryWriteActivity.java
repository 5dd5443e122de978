/*
 * Composes a story post from text plus images picked in GalleryActivity or returned as a taken
 * photo, shown as rows under a header view that holds the text box. Each picked image is decoded,
 * turned upright by its EXIF tag, saved again as JPEG into the Pancast folder on external storage,
 * and added to mAddedImgPathList, which the adapter displays. Text edits, row deletion and new
 * picks all update the same shared state: the image list, the post button color and the visibility
 * of the mTemp overlay. Posting hands text, ids and the image list to ImageUploadService;
 * cancelling after a confirm dialog deletes every file in the Pancast folder and its MediaStore
 * row.
 */
package com.GallaRio.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.GallaRio.ImageUploadService;
import com.GallaRio.PandoraPlus;
import com.GallaRio.R;
import com.GallaRio.adapter.ImageListAdapter;
import com.GallaRio.data.ImageListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.model.MediaScanning;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.StoryWriteCancelDialog;
import com.GallaRio.views.StoryWriteHeaderView;
import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class StoryWriteActivity extends BaseActivity {

	/**
	 * Request code for GalleryActivity, also sent as its "type" extra; onActivityResult ignores
	 * every other request code.
	 */
	private static final int PICK_FROM_GALLERY = 100;

	private TextView mStoryAddText;
	private Button mCameraGalleryBtn;
	private Button mBackBtn;
	private TextView mTitleText;
	private StoryWriteHeaderView mHeader;
	private ListView mListView;
	private ImageListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter, so every change here must be followed by
	 * notifyDataSetChanged; each item holds the rotated copy's path, the source path and the
	 * copy's size.
	 */
	private ArrayList<ImageListItem> mAddedImgPathList = new ArrayList<ImageListItem>();
	private View mTemp;
	/**
	 * List scroll state saved just before a row is deleted and restored after, so the list does
	 * not jump.
	 */
	private Parcelable state;


	private String mChUserId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Models whose name contains "SM-T67" are locked to landscape; every other device is
		// locked to portrait.
		if (Build.MODEL.contains("SM-T67")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_story_write);

		mChUserId = getIntent().getStringExtra("chUserId");

		mListView = (ListView) findViewById(R.id.story_write_listview);

		mStoryAddText = (TextView) findViewById(R.id.story_write_add);
		mCameraGalleryBtn = (Button) findViewById(R.id.story_write_camera);
		mBackBtn  = (Button) findViewById(R.id.story_write_back_btn);
		mTitleText = (TextView) findViewById(R.id.story_write_title_text);
		mTemp = findViewById(R.id.story_write_temp);


		mHeader = new StoryWriteHeaderView(this);
		mListView.addHeaderView(mHeader);
		mStoryAddText.setOnClickListener(mClickListener);
		mCameraGalleryBtn.setOnClickListener(mClickListener);
		mBackBtn.setOnClickListener(mClickListener);
		mTitleText.setOnClickListener(mClickListener);
		mTemp.setOnClickListener(mClickListener);

		//profile Image set
		LoginData data = LoginDataManager.getInstance().getLoginData(this);
		if(data != null) {
			AQuery aq = new AQuery(this);
			// The timestamp query makes the URL different on each load, so an older cached
			// thumbnail is not reused; memory cache is off, file cache is on, img_mych is the
			// fallback and fade_in_300 the animation.
			aq.id(mHeader.getProfileImg()).image(data.getThumbImg() + "?" + System.currentTimeMillis(), false, true, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		}


		mHeader.GetEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text turns the post button red and hides the overlay. Clearing the text
				// greys the button only when no images remain, because images alone can still be
				// posted.
				if (s.toString().length() > 0) {
					mStoryAddText.setTextColor(Color.parseColor("#FF5B5B"));
					mTemp.setVisibility(View.GONE);
				} else {
					mTemp.setVisibility(View.VISIBLE);
					if (mAddedImgPathList.size() == 0) {
						mStoryAddText.setTextColor(Color.parseColor("#969696"));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		mAdapter = new ImageListAdapter(StoryWriteActivity.this, R.layout.story_write_row, mAddedImgPathList);
		mListView.setAdapter(mAdapter);
		mAdapter.setImageDeleteClickListener(new ImageListAdapter.ImageDeleteClickListener() {
			@Override
			public void onDelete(int pos) {
				// Normal transcript mode stops the removal from forcing a scroll to the bottom,
				// which ALWAYS_SCROLL set during a pick would do.
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				state = mListView.onSaveInstanceState();
				mAddedImgPathList.remove(pos);
				mAdapter.notifyDataSetChanged();
				if (mAddedImgPathList.size() == 0) {
					// Removing the last image resets the camera icon; the overlay and grey color
					// return only if the text is also empty.
					mCameraGalleryBtn.setBackgroundResource(R.drawable.btn_camera_none);
					if (mHeader.GetEditText().getText().length() == 0) {
						mTemp.setVisibility(View.VISIBLE);
						mStoryAddText.setTextColor(Color.parseColor("#969696"));
					}
				}

				if (state != null) {
					mListView.onRestoreInstanceState(state);
				}
			}
		});

		mHeader.GetEditText().setFocusable(true);
		mHeader.requestFocus();

		mListView.setVerticalScrollBarEnabled(false);

		SendPV_Log("none");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				// A gallery OK replaces the selection: the old rows are dropped and the list is
				// rebuilt from the paths in the result's "data" extra.
				mAddedImgPathList.clear();
				mAdapter.notifyDataSetChanged();
				mCameraGalleryBtn.setBackgroundResource(R.drawable.btn_camera_focus);
				mStoryAddText.setTextColor(Color.parseColor("#FF5B5B"));
				setSelectImage(requestCode, data);
			} else if (resultCode == PandoraPlus.RESULT_TAKE_PHOTO) {
				mCameraGalleryBtn.setBackgroundResource(R.drawable.btn_camera_focus);
				mStoryAddText.setTextColor(Color.parseColor("#FF5B5B"));
				String imagePath = data.getStringExtra("imagePath");

				try {
					setListView(imagePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 앨범에서 사진선택시 결과처리
	 * @param requestCode
	 * @param data
	 */
	private void setSelectImage(int requestCode, Intent data) {
		if (requestCode == PICK_FROM_GALLERY) {
			ArrayList<String> list = data.getStringArrayListExtra("data");
			// Always-scroll mode keeps the newest added row in view while the picked paths are
			// added.
			mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			// Each path is handled on its own, so one image that fails to load or save is skipped
			// and the rest are still added.
			for (int i = 0; i < list.size(); i++) {
				try {
					setListView(list.get(i));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setListView(String imgPath) throws IOException {

		Bitmap loadedImage = ImageLoader.getInstance().loadImageSync("file://" + imgPath);

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing or unreadable EXIF block counts as normal orientation; only the 90, 180 and
		// 270 tags give a rotation, and any other tag leaves the degree at 0.
		int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
		int exifDegree = 0;
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			exifDegree = 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			exifDegree = 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			exifDegree = 270;
		}

		// Working folder for the rotated copies; myFinish later empties it completely.
		String path = Environment.getExternalStorageDirectory() + "/Pancast";

		File file = new File(path);
		boolean isMade = true;
		// mkdir creates only the last folder; if it fails, isMade is false and the image is
		// skipped with a log line.
		if (file.exists()) {
			//dir exist
		} else {
			//dir doesn't exist
			//create dir
			isMade = file.mkdir();
		}

		if (isMade) {
			Bitmap resultBitmap = getRotateBitmap(loadedImage, exifDegree);

			File temp = new File(imgPath);


			// The copy keeps the source's base name, for example ".../DCIM/a.png" becomes
			// ".../Pancast/temp_a.jpg", and is always JPEG.
			String tempImgPath = Environment.getExternalStorageDirectory() + "/Pancast/" + "temp_" + Utils.stripExtension(temp.getName()) + ".jpg";

			try {
				saveBitmapToFile(resultBitmap, tempImgPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			MediaScanning ms = new MediaScanning(StoryWriteActivity.this, new File(tempImgPath));


			// The size is read back from the saved copy, so it reflects the rotation: a 4000x3000
			// source tagged ROTATE_90 is stored as 3000x4000.
			Size size = new Size(getBitmapOfWidth(tempImgPath), getBitmapOfHeight(tempImgPath));
			// A width or height of zero or less means the copy could not be decoded, for example
			// when the source failed to load and an empty file was written, so no row is added.
			if (size.width <= 0 || size.height <= 0) {
				LogUtil.e("Image copy failed: " + tempImgPath);
				return;
			}
			ImageListItem item = new ImageListItem();
			item.setSize(size);
			item.setPath(tempImgPath);
			item.setOriginalPath(imgPath);
			mAddedImgPathList.add(item);
			mAdapter.notifyDataSetChanged();
			mTemp.setVisibility(View.GONE);

		} else {
			LogUtil.e("폴더 생성 실패!!!");
		}
	}

	/**
	 * 이미지 height 구하는 부분
	 * @param path
	 * @return
	 */
	private int getBitmapOfHeight(String path) {

		int height = 0;

		try {
			// Bounds-only decoding reads the image header without allocating pixels; on failure
			// outHeight is -1, which the caller's size check rejects.
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bfo);
			height = bfo.outHeight;
		} catch (Exception e) {

		}

		return height;

	}

	/**
	 * 이미지 width 구하는 부분
	 * @param path
	 * @return
	 */
	private int getBitmapOfWidth(String path) {

		int width = 0;

		try {
			// Same bounds-only decode as for the height, so a file whose width and height are both
			// needed is opened twice.
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bfo);
			width = bfo.outWidth;
		} catch (Exception e) {

		}

		return width;
	}

	private Bitmap getRotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// Rotating about the center with filtering lets createBitmap compute new bounds, so 90
			// and 270 degrees swap width and height.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can return the same object; the source is recycled only when a new
				// bitmap replaced it.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				// 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
			}
		}
		return bitmap;
	}

	private void saveBitmapToFile(Bitmap bitmap, String strFilePath) throws IOException {
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			// Quality 80 JPEG. Any failure, including a null bitmap, is printed rather than
			// thrown, so callers only find a failed save through the later size check.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean deleteFromMediaScanner(String filePath) {
		// A plain file path parses to a Uri whose path is the same string; it is matched against
		// the _data column of external image rows.
		Uri uri = Uri.parse(filePath);
		String file = uri.getPath();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { file }, null);
		int id;
		try {
			if (!c.moveToNext())
				return false;
			id = c.getInt(c.getColumnIndex("_id"));
		} finally {
			c.close();
		}
		uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		// Returns true only when exactly one MediaStore row was deleted; false also when no row
		// matched the path.
		if (getContentResolver().delete(uri, null, null) == 1)
			return true;
		else
			return false;
	}


	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mStoryAddText) {
				// Posting needs text or at least one image; the button is disabled at once so a
				// second tap cannot start another upload before finish.
				if (mHeader.GetEditText().getText().toString().length() > 0 || mAddedImgPathList.size() > 0) {
					//스토리올리기 post
					//입력이 완료되었습니다.
					mStoryAddText.setEnabled(false);
					String userId = LoginDataManager.getInstance().getLoginData(StoryWriteActivity.this).getUserId();
					String rId = LoginDataManager.getInstance().getLoginData(StoryWriteActivity.this).getrId();
					String body = mHeader.GetEditText().getText().toString();

					Intent i = new Intent(StoryWriteActivity.this, ImageUploadService.class);
					i.putExtra("chUserId", mChUserId);
					i.putExtra("body", body);
					i.putExtra("userId", userId);
					i.putExtra("rid", rId);
					// The rotated copies are passed, not the sources; posting does not empty the
					// folder, so the copies remain on disk for the service.
					i.putExtra("imgList", mAddedImgPathList);
					startService(i);

					finish();
				}
			} else if (v == mCameraGalleryBtn) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(mHeader.GetEditText().getWindowToken(), 0);
				Intent i = new Intent(StoryWriteActivity.this, GalleryActivity.class);
				i.putExtra("type", PICK_FROM_GALLERY);
				// The current selection goes out under "data", the same key the gallery result is
				// read from.
				i.putExtra("data", mAddedImgPathList);
				startActivityForResult(i, PICK_FROM_GALLERY);
			} else if (v == mBackBtn || v == mTitleText) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mHeader.GetEditText().getWindowToken(), 0);
				// Going through onBackPressed makes the back button and title share the
				// unsaved-content confirmation.
				onBackPressed();
			} else if (v == mTemp) {
				mHeader.GetEditText().requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED opens the keyboard after a tap on the overlay, which is visible only
				// while the text box is empty.
				mgr.showSoftInput(mHeader.GetEditText(), InputMethodManager.SHOW_FORCED);

			}
		}
	};

	@Override
	public void onBackPressed() {
		// The cancel dialog appears only when there is text or an image; otherwise the screen
		// closes at once.
		if (mHeader.GetEditText().getText().toString().length() > 0 || mAddedImgPathList.size() > 0) {
			StoryWriteCancelDialog dialog = new StoryWriteCancelDialog(this, new StoryWriteCancelDialog.CancelListener() {
				@Override
				public void finish() {
					myFinish();
				}
			});
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}

	private void myFinish() {
		String path = Environment.getExternalStorageDirectory() + "/Pancast";
		File file = new File(path);
		// Every file in the folder is deleted, including copies left by earlier sessions;
		// listFiles returns null when the folder is missing, so nothing runs then.
		File[] childFileList = file.listFiles();
		if (childFileList != null) {
			for (int i = 0; i < childFileList.length; i++) {
				childFileList[i].delete();
				// The MediaStore row is removed as well, so the gallery no longer lists a copy
				// whose file is gone.
				boolean result = deleteFromMediaScanner(childFileList[i].getPath());
			}
		}

		this.finish();
	}


	/**
	 * Activity 종료시 애니메이션 처리
	 */
	@Override
	public void finish() {
		// Every close path, posting and cancelling included, goes through here and gets the leave
		// and slide-down animation.
		super.finish();
		overridePendingTransition(R.anim.animation_leave, R.anim.slide_to_bottom);
	}


	/**
	 * Pixel size of a saved copy, with public mutable fields, stored in each ImageListItem; it is
	 * Serializable with a fixed version id.
	 */
	public static class Size implements Serializable {
		private static final long serialVersionUID = 1L;
		public int width, height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

	}

}
