/*
 * Shows a dialog that collects a new folder name and an open or closed choice, then hands both to
 * a registered callback. A text watcher enables the OK view only while the name holds a character
 * other than a space. One shared click listener handles the choice icons and labels, OK and
 * cancel. The choice is kept in misOpen as "1" or "0" and passed out unchanged on OK, and both OK
 * and cancel dismiss the dialog whether or not a listener was set.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.GallaRio.R;

public class PlayFolderList_AddDialog extends Dialog {

	private Context mContext;
	
	private EditText mAddName_txt;
	private ImageView mSel_open_iv, mSel_close_iv;
	private TextView mSel_open_tv, mSel_close_tv;
	private TextView mOkBtn;
	private Button mCancelBtn;
	
	/**
	 * Holds "1" for open or "0" for closed; it starts as "1", the same value the open option sets.
	 */
	private String misOpen = "1";
	
	@Override
	public void onAttachedToWindow() {
	    // Asks for the soft keyboard to stay shown while this dialog window is visible, so typing
	    // can start at once.
	    this.getWindow().setSoftInputMode(
	        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	public PlayFolderList_AddDialog(Context context) {
		super(context);
		mContext = context;
		
		// View Settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A color of 0 is fully transparent, so the window frame draws nothing behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		
		setContentView(R.layout.dialog_playfolder_add);
		initLayouts();
	}
	
	private void initLayouts() {
		mAddName_txt = (EditText) findViewById(R.id.dialog_playfolderlist_add_edittext);
		mSel_open_iv = (ImageView) findViewById(R.id.dialog_playfolderlist_add_sel_open_iv);
		mSel_close_iv = (ImageView) findViewById(R.id.dialog_playfolderlist_add_sel_close_iv);
		mSel_open_tv = (TextView) findViewById(R.id.dialog_playfolderlist_add_sel_open_tv);
		mSel_close_tv = (TextView) findViewById(R.id.dialog_playfolderlist_add_sel_close_tv);
		mOkBtn = (TextView) findViewById(R.id.dialog_playfolderlist_add_ok);
		// OK starts disabled because the name box starts with no text; the watcher below turns it
		// on.
		mOkBtn.setEnabled(false);
		mCancelBtn = (Button) findViewById(R.id.dialog_playfolderlist_add_cancel);
		
		mAddName_txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than s; for example "  " becomes "" after spaces
				// are removed and disables OK, while " a " becomes "a" and enables it.
				String temptext = mAddName_txt.getText().toString();
				
				if(temptext != null)
				if(temptext.length() > 0)
				{
					String temptext_ = temptext.replaceAll(" ", "");
					if(temptext_.length() > 0)
					{
						mOkBtn.setEnabled(true);
						mOkBtn.setTextColor(Color.parseColor("#cf0a2c"));
					}
					else
					{
						mOkBtn.setEnabled(false);
						mOkBtn.setTextColor(Color.parseColor("#000000"));
					}
				} 
				else
				{
					mOkBtn.setEnabled(false);
					mOkBtn.setTextColor(Color.parseColor("#000000"));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mSel_open_iv.setOnClickListener(mClickListener);
		mSel_close_iv.setOnClickListener(mClickListener);
		mSel_open_tv.setOnClickListener(mClickListener);
		mSel_close_tv.setOnClickListener(mClickListener);
		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
	}
	
	/**
	 * This field initializer runs right after super(context) returns and before the constructor
	 * body, so it is already set when initLayouts attaches it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.dialog_playfolderlist_add_cancel:
				if(mListener != null)
				{
					mListener.cancel();
				}
				dismiss();
				break;
			case R.id.dialog_playfolderlist_add_ok:
				if(mListener != null)
				{
					// Passes the raw field text, with any leading or trailing spaces kept, and the
					// current misOpen value.
					mListener.ok(mAddName_txt.getText().toString(), misOpen);
				}
				dismiss();
				break;
			case R.id.dialog_playfolderlist_add_sel_open_iv:
			case R.id.dialog_playfolderlist_add_sel_open_tv:
				misOpen = "1";
				mSel_open_iv.setImageResource(R.drawable.btn_check_focus);
				mSel_close_iv.setImageResource(R.drawable.btn_check_none);
				break;
			case R.id.dialog_playfolderlist_add_sel_close_iv:
			case R.id.dialog_playfolderlist_add_sel_close_tv:
				misOpen = "0";
				mSel_open_iv.setImageResource(R.drawable.btn_check_none);
				mSel_close_iv.setImageResource(R.drawable.btn_check_focus);
				break;
			}
		}
	};
	
	/**
	 * Stays null until setListener is called; the click handler checks for null, so the dialog
	 * still dismisses without one.
	 */
	private PlayFolderList_Add_Callback mListener;
	
	public void setListener(PlayFolderList_Add_Callback l){
		this.mListener = l;
	}
	
	public interface PlayFolderList_Add_Callback{
		public void cancel();
		public void ok(String foldername, String isopen);
	}

	public void setNameAndEdit(String catename, boolean enable)
	{
		// setText fires the text watcher, so a name with a non-space character enables OK; passing
		// false locks the field while the open choice stays selectable.
		mAddName_txt.setText(catename);
		mAddName_txt.setEnabled(enable);
	}
	
}
