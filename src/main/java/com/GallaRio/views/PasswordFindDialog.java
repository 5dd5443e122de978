/*
 * Untitled one-button dialog that shows a message built from the given email. When OK is pressed
 * it closes and then notifies the caller through OnOkClickListener. The listener is called without
 * a null check, so callers must pass one.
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

public class PasswordFindDialog extends Dialog{

	private Context mContext;
	private Button mOkBtn;
	private String mEmail;
	private OnOkClickListener mListener;
	
	public PasswordFindDialog(Context context, String email, OnOkClickListener l) {
		super(context);
		
		mContext = context;
		mEmail = email;
		mListener = l;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_password_find);
		
		initLayouts();
	}
	
	private void initLayouts() {
		TextView text = (TextView)findViewById(R.id.dialog_password_find_text);
		mOkBtn = (Button)findViewById(R.id.dialog_password_find_okbtn);
		
		mOkBtn.setOnClickListener(mClickListener);
		
		// The string resource is used as a format pattern, so the email replaces its first %s
		// specifier in the displayed message.
		String str = String.format(mContext.getResources().getString(R.string.password_find_dialog_text), mEmail);
		text.setText(str);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, so the listener runs with the dialog already closed.
			dismiss();
			mListener.onClick();
		}
	};
	
	public interface OnOkClickListener {
		void onClick();
	}
}
