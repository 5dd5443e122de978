/*
 * Untitled dialog offering two tappable LinearLayout areas, album and camera, whose clicks go to
 * an UploadBtnClickListener set after construction. The dialog does not dismiss itself on either
 * choice, so the listener decides when to close it. Tapping outside cancels it.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.GallaRio.R;

public class UploadSelectDialog extends Dialog {
	public interface UploadBtnClickListener {
		public void onAlbumClick();
		public void onCameraClick();
	}

	private Context mContext;
	private LinearLayout mAlbumBtn;
	private LinearLayout mCameraBtn;
	private UploadBtnClickListener mListener;
	
	/**
	 * Tells the two areas apart by reference; clicks made before setUploadBtnClickListener, or
	 * while the listener is null, do nothing.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mAlbumBtn) {
				if (mListener != null) mListener.onAlbumClick();
			} else if (v == mCameraBtn) {
				if (mListener != null) mListener.onCameraClick();
			}
		}
	};
	
	public UploadSelectDialog(Context context) {
		super(context);
		mContext = context;
		
		// Called before setContentView, because Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_upload_select);
		
		initLayouts();
	}
	
	private void initLayouts() {
		mAlbumBtn = (LinearLayout) findViewById(R.id.dialog_upload_album);
		mCameraBtn = (LinearLayout) findViewById(R.id.dialog_upload_camera);
		
		mAlbumBtn.setOnClickListener(mClickListener);
		mCameraBtn.setOnClickListener(mClickListener);
	}
	
	public void setUploadBtnClickListener(UploadBtnClickListener l) {
		mListener = l;
	}
}
