package com.GallaRio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * The upload dialog's camera choice: the device's camera records a video into a file of the app,
 * which then goes to VideoUploadActivity as its "path" (the gallery is not opened). Cancelling the
 * camera closes this screen.
 */
public class RecordActivity extends Activity {
	private static final int RECORD_VIDEO = 1;
	private File mVideoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mVideoFile = new File(savedInstanceState.getString("videoFile"));
			return;
		}
		mVideoFile = new File(getExternalFilesDir(null), "record_" + System.currentTimeMillis() + ".mp4");
		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideoFile));
		startActivityForResult(i, RECORD_VIDEO);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("videoFile", mVideoFile.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK) {
			Intent i = new Intent(this, VideoUploadActivity.class);
			i.putExtra("runGallery", false);
			i.putExtra("path", mVideoFile.getAbsolutePath());
			startActivity(i);
		}
		finish();
	}
}
