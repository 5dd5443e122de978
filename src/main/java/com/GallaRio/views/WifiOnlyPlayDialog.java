/*
 * Play/cancel dialog built from the dialog_wifionlyplay layout. Play calls
 * WifiOnlyDialogListener.onOkClick before dismissing. Cancel or any other click just dismisses,
 * and tapping outside cancels without notifying the listener.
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

public class WifiOnlyPlayDialog extends Dialog {

	public interface WifiOnlyDialogListener{
		public void onOkClick();
	}

	private Context mContext;
	private Button mPlayBtn;
	private Button mCancelBtn;
	private WifiOnlyDialogListener mListener;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons share this listener and are told apart by id; the final dismiss runs on
			// every path.
			switch (v.getId()) {
			case R.id.dialog_wifionlyplay_cancelbtn:
				dismiss();
				break;
			case R.id.dialog_wifionlyplay_playbtn:
				// Runs before dismiss and has no null check, so the listener given to the
				// constructor must be non-null.
				mListener.onOkClick();
				dismiss();
				break;
			}
			dismiss();
		}
	};
	
	public WifiOnlyPlayDialog(Context context, WifiOnlyDialogListener l) {
		super(context);
		mContext = context;
		mListener = l;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_wifionlyplay);
		
		initLayouts();
	}
	
	private void initLayouts() {
		mPlayBtn = (Button) findViewById(R.id.dialog_wifionlyplay_playbtn);
		mCancelBtn = (Button) findViewById(R.id.dialog_wifionlyplay_cancelbtn);
		
		mPlayBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
	}
}
