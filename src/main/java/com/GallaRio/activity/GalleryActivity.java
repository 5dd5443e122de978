/*
 * Lets the user pick media from the device. In image mode the user can pick several images, up to
 * a maximum count, and each is numbered in the order it was picked. In video mode the user picks
 * exactly one video. onCreate reads the mode from the "type" extra and loads the list through
 * FileList. In image mode it also pre-marks images whose original path appears in the incoming
 * "data" list, then builds the grid. Each adapter's click listener updates the shared selection
 * fields, and the Next button returns them through setResult with RESULT_OK under the "data"
 * extra.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.GalleryImageAdapter;
import com.GallaRio.adapter.GalleryVideoAdapter;
import com.GallaRio.data.GalleryImage;
import com.GallaRio.data.GalleryVideo;
import com.GallaRio.data.ImageListItem;
import com.GallaRio.model.FileList;
import com.GallaRio.model.MediaScanning;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.HeaderGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryActivity extends BaseActivity {
	private HeaderGridView mGridView;
	private TextView mTitleText;
	private RelativeLayout mNextBtn;
	private Button mBackBtn;
	private GalleryImageAdapter mImageAdapter;
	private GalleryVideoAdapter mVideoAdapter;
	private ArrayList<GalleryImage> mImageList;
	private ArrayList<GalleryVideo> mVideoList;
	/**
	 * Paths of the selected images in the order they were picked. This list is returned as the
	 * "data" extra when Next is pressed.
	 */
	private ArrayList<String> mSelectImageList;
	@SuppressWarnings("unused")
	private String mCurrentPhotoPath;
	private String mSelectVideoPath;

	/**
	 * Count of selected images. It is also the number shown on the most recent pick and is
	 * compared against PandoraPlus.GALLERY_MAX_COUNT.
	 */
	private int mSelectNumber = 0;
	/**
	 * -1 means no video is selected; otherwise this is the grid position of the selected video,
	 * used to clear it when another is picked.
	 */
	private int mVideoLastSelectPos = -1;
	private int mCurrentMode = PandoraPlus.GALLERY_IMAGE;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tablets may rotate freely; every other screen type is locked to portrait.
		if (PandoraPlusApplication.getScreenType(this).equals("Tablet"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_gallery);
		mSelectImageList = new ArrayList<String>();

		mCurrentMode = getIntent().getIntExtra("type", PandoraPlus.GALLERY_IMAGE);
		initLayouts();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Cell size for a three-column grid minus a 4dp margin. For example, 1080 px wide at
		// density 3 gives 1080 / 3 - 12 = 348 px.
		int size = metric.widthPixels / 3 - (int) Utils.dp2pixel(getResources(), 4);
		if (mCurrentMode == PandoraPlus.GALLERY_IMAGE) {
			ArrayList<ImageListItem> selectImage = (ArrayList<ImageListItem>) getIntent().getSerializableExtra("data");
			FileList file = new FileList(this);
			mImageList = file.getImageList();

			// Preselected images are numbered in grid order, not in the order of the incoming
			// list. If the intent lists B then A and A comes first in the grid, A gets 1 and B
			// gets 2. The break counts each grid image once even if its path appears twice in the
			// intent.
			for (int i = 0; i < mImageList.size(); i++) {
				for (int j = 0; j < selectImage.size(); j++) {
					if (selectImage.get(j).getOriginalPath().equals(mImageList.get(i).getPath())) {
						mImageList.get(i).setSelect(true);
						mSelectNumber++;
						mImageList.get(i).setNumber(mSelectNumber);
						mSelectImageList.add(mImageList.get(i).getPath());
						break;
					}
				}
			}

			// initLayouts hid the Next button, so it appears only when something was preselected.
			if (mSelectImageList.size() > 0)
				mNextBtn.setVisibility(View.VISIBLE);
			setImageGrid(size);
			String str = String.format(getResources().getString(R.string.gallery_title), mImageList.size());
			mTitleText.setText(str);
		} else {
			FileList file = new FileList(this);
			mVideoList = file.getVideoList();
			setVideoGrid(size);
			String str = String.format(getResources().getString(R.string.gallery_title), mVideoList.size());
			mTitleText.setText(str);
		}
		
		SendPV_Log("main");
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
    }

	private void initLayouts() {
		mGridView = (HeaderGridView) findViewById(R.id.gallery_gridview);
		mTitleText = (TextView) findViewById(R.id.gallery_title_text);
		mNextBtn = (RelativeLayout) findViewById(R.id.gallery_next_btn);
		mBackBtn = (Button) findViewById(R.id.gallery_title_back);

		// Four times the default friction makes flings on the grid stop sooner.
		mGridView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		mNextBtn.setOnClickListener(mClickListener);
		mBackBtn.setOnClickListener(mClickListener);
		mNextBtn.setVisibility(View.GONE);
	}

	/**
	 * Back finishes without setting a result. Next returns either the list of selected image paths
	 * or the single video path, both under "data".
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == mBackBtn) {
				finish();
			} else if (v == mNextBtn) {
				if (mCurrentMode == PandoraPlus.GALLERY_IMAGE) {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("data", mSelectImageList);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("data", mSelectVideoPath);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// mCurrentPhotoPath is assigned only by createImageFile. The captured file is
				// handed to MediaScanning and its path is returned as "imagePath" with
				// PandoraPlus.RESULT_TAKE_PHOTO instead of RESULT_OK.
				new MediaScanning(this, new File(mCurrentPhotoPath));

				Intent intent = new Intent();
				intent.putExtra("imagePath", mCurrentPhotoPath);
				setResult(PandoraPlus.RESULT_TAKE_PHOTO, intent);
				finish();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Resolves the returned content URI to a file path by reading the DATA column of
				// the cursor's first row. The path is then returned the same way as a video chosen
				// in the grid.
				Uri contentUri = data.getData();
				Cursor c = getContentResolver().query(contentUri, null, null, null, null);
				c.moveToNext();

				mSelectVideoPath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
				c.close();

				Intent intent = new Intent();
				intent.putExtra("data", mSelectVideoPath);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Builds a new file in the public Pictures directory. createTempFile inserts generated digits
	 * between prefix and suffix, giving a name like PANDORA_yyyyMMdd_HHmmss_<digits>.jpg. The path
	 * is stored for the request code 1 result.
	 */
	@SuppressWarnings("unused")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "PANDORA_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();
		LogUtil.d("mCurrentPhotoPath = " + mCurrentPhotoPath);
		LogUtil.d("getAbsolutePath = " + image.getAbsolutePath());
		return image;
	}

	private void setVideoGrid(int size) {
		mVideoAdapter = new GalleryVideoAdapter(this, R.layout.gallery_video_row, mVideoList);
		mVideoAdapter.setSize(size);

		// A transparent header row 8dp tall that leaves a gap above the first row of cells.
		Button btn = new Button(this);
		btn.setBackgroundColor(Color.TRANSPARENT);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 8));
		btn.setLayoutParams(p);

		mGridView.addHeaderView(btn);
		mGridView.setAdapter(mVideoAdapter);

		// Enforces a single video selection. Tapping the selected video clears it and hides Next.
		// Tapping another video selects it, shows Next and clears the previous one.
		mVideoAdapter.setGalleryClickListener(new GalleryVideoAdapter.GalleryClickListener() {
			public void onClick(int pos, GalleryVideoAdapter.ViewHolder holder) {
				GalleryVideo data = mVideoList.get(pos);

				if (data.isSelect()) {
					mSelectVideoPath = null;
					mVideoLastSelectPos = -1;

					data.setSelect(false);
					holder.select.setVisibility(View.GONE);
					holder.checkbox.setVisibility(View.GONE);
					mNextBtn.setVisibility(View.GONE);
				} else {
					mSelectVideoPath = data.getPath();

					data.setSelect(true);
					holder.select.setVisibility(View.VISIBLE);
					holder.checkbox.setVisibility(View.VISIBLE);
					mNextBtn.setVisibility(View.VISIBLE);

					// The previous selection's holder is fetched from the adapter by position so
					// its overlay can be hidden without rebinding the grid.
					if (mVideoLastSelectPos != -1 && mVideoLastSelectPos != pos) {
						GalleryVideo lastData = mVideoList.get(mVideoLastSelectPos);
						GalleryVideoAdapter.ViewHolder lastHolder = mVideoAdapter.getHolder(mVideoLastSelectPos);
						lastData.setSelect(false);
						lastHolder.select.setVisibility(View.GONE);
						lastHolder.checkbox.setVisibility(View.GONE);
					}

					mVideoLastSelectPos = pos;
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the video grid is resized here; the image grid keeps the cell size computed in
		// onCreate.
		if (mVideoAdapter != null) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int size = metric.widthPixels / 3 - (int) Utils.dp2pixel(getResources(), 4);
			mVideoAdapter.setSize(size);
			mVideoAdapter.notifyDataSetChanged();
		}
	}

	private void setImageGrid(int size) {
		mImageAdapter = new GalleryImageAdapter(this, R.layout.gallery_image_row, mImageList);
		mImageAdapter.setSize(size);

		Button btn = new Button(this);
		btn.setBackgroundColor(Color.TRANSPARENT);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 8));
		btn.setLayoutParams(p);

		mGridView.addHeaderView(btn);
		mGridView.setAdapter(mImageAdapter);

		mImageAdapter.setGalleryClickListener(new GalleryImageAdapter.GalleryClickListener() {
			public void onClick(int pos, GalleryImageAdapter.ViewHolder holder) {
				GalleryImage data = mImageList.get(pos);

				// Deselecting renumbers the rest. Every still-selected image whose shown number is
				// greater than the removed one drops by one. For example, with picks 1, 2, 3,
				// removing 2 turns 3 into 2 and leaves 1 unchanged. The tapped image is still
				// marked selected during the loop, but its number equals nowNumber, so it is
				// skipped. If a number fails to parse, the exception is printed and that image
				// keeps its number.
				if (data.isSelect()) {
					mSelectImageList.remove(data.getPath());
					mSelectNumber--;
					for (int i = 0; i < mImageList.size(); i++) {
						GalleryImage Image = mImageList.get(i);
						if (Image.isSelect()) {
							int lastNumber;
							int nowNumber;
							GalleryImageAdapter.ViewHolder lastHolder = mImageAdapter.getHolder(i);
							try {
								lastNumber = Integer.parseInt(lastHolder.number.getText().toString());
								nowNumber = Integer.parseInt(holder.number.getText().toString());
								if (nowNumber < lastNumber) {
									lastNumber--;
									Image.setNumber(lastNumber);
									lastHolder.number.setText("" + Image.getNumber());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					data.setSelect(false);
					holder.select.setVisibility(View.GONE);
					holder.number.setVisibility(View.GONE);
					
					if(mSelectImageList.size() == 0)
						mNextBtn.setVisibility(View.GONE);
					else
						mNextBtn.setVisibility(View.VISIBLE);

				} else {
					// At the limit a toast is shown and nothing about the selection changes.
					if (PandoraPlus.GALLERY_MAX_COUNT == mSelectNumber) {
						Toast.makeText(GalleryActivity.this, R.string.gallery_max, Toast.LENGTH_SHORT).show();
					} else {
						data.setSelect(true);
						holder.select.setVisibility(View.VISIBLE);
						// The new pick takes the next number after the current count, so numbers
						// stay 1..mSelectNumber after the renumbering on deselect.
						mSelectNumber++;

						holder.number.setVisibility(View.VISIBLE);
						data.setNumber(mSelectNumber);
						holder.number.setText("" + data.getNumber());
						mSelectImageList.add(data.getPath());
						mNextBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the memory cache of the shared ImageLoader instance when the gallery closes.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
