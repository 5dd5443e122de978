/*
 * Shows Facebook, Kakao and URL-copy buttons and forwards each tap, with the dialog itself, to an
 * optional ShareDialogListener. The dialog does no sharing and never closes itself, so the
 * listener decides whether to dismiss it.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.GallaRio.R;

public class ShareNewDialog extends Dialog {

	private Context mContext;

	private ShareDialogListener mListener;

	private Button mFacebookBtn;
	private Button mKakaoBtn;
	private Button mURLCopyBtn;

	public ShareNewDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_share_new);
		initLayouts();
	}

	private void initLayouts() {
		mFacebookBtn = (Button) findViewById(R.id.dialog_menu_facebook);
		mKakaoBtn = (Button) findViewById(R.id.dialog_menu_kakao);
		mURLCopyBtn = (Button) findViewById(R.id.dialog_menu_url_copy);
		
		mFacebookBtn.setOnClickListener(mClickListener);
		mKakaoBtn.setOnClickListener(mClickListener);
		mURLCopyBtn.setOnClickListener(mClickListener);
	}
	
	/**
	 * Each callback receives the dialog so that the implementer can dismiss it.
	 */
	public interface ShareDialogListener {
		void onFacebookShare(Dialog dialog);
		void onKakaoShare(Dialog dialog);
		void onURLCopy(Dialog dialog);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Taps are matched by view identity; until a listener is set they are ignored.
			if(v == mFacebookBtn) {	// FACEBOOK
				if(mListener != null) mListener.onFacebookShare(ShareNewDialog.this);
			} else if( v == mKakaoBtn) {	// KAKAO
				if(mListener != null) mListener.onKakaoShare(ShareNewDialog.this);
			} else if (v == mURLCopyBtn) { // URLCopy
				if(mListener != null) mListener.onURLCopy(ShareNewDialog.this);
			}
			
		}
	};
	
	/**
	 * Can be called at any time after construction; each call replaces the previous listener.
	 */
	public void setShareDialogClickListener(ShareDialogListener listener) {
		mListener = listener;
	}
	
}
