/*
 * Untitled pop-up menu dialog for a story with delete, share, URL-copy and report buttons. All
 * four buttons share one click listener that tells them apart by reference. It forwards delete and
 * report to a MenuDialogClickListener and passes the dialog, so the caller can dismiss it. Callers
 * set the listener and may hide the delete or report button before showing the dialog.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.GallaRio.R;

public class StoryMenuDialog extends Dialog {
	public interface MenuDialogClickListener {
		public void onDelete(Dialog dialog);
		public void onReport(Dialog dialog);
	}

	private Context mContext;
	private Button mDeleteBtn;
	private Button mShareBtn;
	private Button mURLCopyBtn;
	private Button mReportBtn;
	private MenuDialogClickListener mListener;
	
	/**
	 * Compares the clicked view by identity against the stored buttons, so initLayouts must have
	 * assigned them first; every forward is skipped while no listener is set.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mDeleteBtn) {
				if (mListener != null) mListener.onDelete(StoryMenuDialog.this);
			} else if (v == mShareBtn) {
				if (mListener != null) {
				}
			} else if (v == mURLCopyBtn) {
				if (mListener != null) {
				}
			} else if (v == mReportBtn) {
				if (mListener != null) mListener.onReport(StoryMenuDialog.this);
			}
		}
	};
	
	public StoryMenuDialog(Context context) {
		super(context);
		mContext = context;
		
		// Has to precede setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_story_menu);
		
		initLayouts();
	}
	
	private void initLayouts() {
		mDeleteBtn = (Button) findViewById(R.id.dialog_story_menu_delete);
		mShareBtn = (Button) findViewById(R.id.dialog_menu_share);
		mURLCopyBtn = (Button) findViewById(R.id.dialog_menu_url_copy);
		mReportBtn = (Button) findViewById(R.id.dialog_menu_report);
		
		mDeleteBtn.setOnClickListener(mClickListener);
		mShareBtn.setOnClickListener(mClickListener);
		mURLCopyBtn.setOnClickListener(mClickListener);
		mReportBtn.setOnClickListener(mClickListener);
	}
	
	public void hideDeleteBtn() {
		mDeleteBtn.setVisibility(View.GONE);
	}
	
	public void hideReportBtn() {
		mReportBtn.setVisibility(View.GONE);
	}
	
	public void setMenuDialogClickListener(MenuDialogClickListener l) {
		mListener = l;
	}
}
