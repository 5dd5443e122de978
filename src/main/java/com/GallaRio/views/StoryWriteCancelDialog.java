/*
 * Yes/no confirmation dialog that reuses the dialog_logout layout with its message and button
 * labels replaced. Pressing yes calls CancelListener.finish and then dismisses. Pressing no or any
 * other view only dismisses, and tapping outside cancels without calling the listener.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.GallaRio.R;

public class StoryWriteCancelDialog extends Dialog {
	
	public interface CancelListener{
		public void finish();
	}

	private Context mContext;
	private Button mOkBtn;
	private Button mCancelBtn;
	private TextView mMessage;
	private CancelListener mListener;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on view id because both buttons share this listener; the dismiss after
			// the switch runs on every click.
			switch (v.getId()) {
			case R.id.dialog_logout_cancelbtn:
				dismiss();
				break;
			case R.id.dialog_logout_okbtn:
			    // Has no null check, so the listener given to the constructor must be non-null.
			    mListener.finish();
				break;
			    default:
			        break;
			}
			dismiss();
		}
	};
	
	public StoryWriteCancelDialog(Context context, CancelListener l) {
		super(context);
		mContext = context;
        mListener = l;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_logout);
		
		initLayouts();
	}
	
	private void initLayouts() {
		mOkBtn = (Button) findViewById(R.id.dialog_logout_okbtn);
		mCancelBtn = (Button) findViewById(R.id.dialog_logout_cancelbtn);
		mMessage = (TextView) findViewById(R.id.dialog_logout_txt);
		
		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
		
		// Replaces whatever text the dialog_logout layout defines with this dialog's own message
		// and yes/no labels.
		mMessage.setText(R.string.story_write_cancel_dialog);
		mOkBtn.setText(R.string.common_yes);
		mCancelBtn.setText(R.string.common_no);
	}
}
