/*
 * A titleless dialog with a transparent window offering two actions, play now and add to queue.
 * One click listener tells the two views apart by identity and forwards the choice to the
 * registered callback with the context and this dialog. The dialog never dismisses itself on a
 * click, so the callback decides whether to close it.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.GallaRio.R;

public class CastMenuDialog extends Dialog {

	private Context mContext;

	private LinearLayout mPlayNowBtn;
	private LinearLayout mAddtoQueueBtn;

	private MenuDialogClickListener mListener;

	/**
	 * Both callbacks receive the dialog so the handler can dismiss it.
	 */
	public interface MenuDialogClickListener {
		public void onPlay_now(Context con, Dialog dlg);

		public void onAddto_Queue(Context con, Dialog dlg);
	}

	public CastMenuDialog(Context context) {
		super(context);
		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color 0 is fully transparent, so only the inflated layout's own background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_cast_menu);

		initLayouts();
	}

	private void initLayouts() {
		mPlayNowBtn = (LinearLayout) findViewById(R.id.dialog_cast_menu_play_now);
		mAddtoQueueBtn = (LinearLayout) findViewById(R.id.dialog_menu_addto_queue);

		mPlayNowBtn.setOnClickListener(mClickListener);
		mAddtoQueueBtn.setOnClickListener(mClickListener);
	}

	public void setMenuDialogClickListener(MenuDialogClickListener listener) {
		mListener = listener;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With no listener set, clicks are ignored.
			if (view == mPlayNowBtn) {
				if (mListener != null) {
					mListener.onPlay_now(mContext, CastMenuDialog.this);
				}
			} else if (view == mAddtoQueueBtn) {
				if (mListener != null) {
					mListener.onAddto_Queue(mContext, CastMenuDialog.this);
				}
			}
		}
	};

}
