/*
 * Shows a dialog that edits an existing folder's name and open setting, sends the change to the
 * server and reports the result. It is pre-filled from the given PlayFolderListItem. OK stays
 * disabled until the name is typed into or an open option is chosen, and then it is enabled only
 * while the name has a non-space character. Pressing OK copies the name into mPlaylistName and
 * starts an AsyncTask that calls RequestPlaylistFolderEdit off the main thread; its onPostExecute
 * passes the returned item to ok, or calls cancel after a JSONException, then dismisses. Cancel
 * calls cancel and dismisses at once.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import com.GallaRio.data.PlayFolderListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestPlaylistFolderEdit;

import org.json.JSONException;

public class PlayFolderList_EditDialog extends Dialog {

	private Context mContext;
	/**
	 * Source of the starting name and open flag, and of the folder id that is sent unchanged with
	 * the edit request.
	 */
	private PlayFolderListItem mFolderItem;
	
	private EditText mEditName_txt;
	private ImageView mSel_open_iv, mSel_close_iv;
	private TextView mSel_open_tv, mSel_close_tv;
	private TextView mOkBtn;
	private Button mCancelBtn;
	
	/**
	 * "1" for open, "0" for closed; initLayouts overwrites it from the folder item before the
	 * dialog is shown.
	 */
	private String misOpen = "1";
	/**
	 * Name sent with the request; it holds the original name until OK copies the current field
	 * text into it.
	 */
	private String mPlaylistName;
	
	public PlayFolderList_EditDialog(Context context, PlayFolderListItem folderitem) {
		super(context);
		mContext = context;
		mFolderItem = folderitem;
		
		// View Settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A color of 0 is fully transparent, so the window frame draws nothing behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		
		setContentView(R.layout.dialog_playfolder_edit);
		initLayouts();
	}
	
	private void initLayouts() {
		mEditName_txt = (EditText) findViewById(R.id.dialog_playfolderlist_edit_edittext);
		mSel_open_iv = (ImageView) findViewById(R.id.dialog_playfolderlist_edit_sel_open_iv);
		mSel_close_iv = (ImageView) findViewById(R.id.dialog_playfolderlist_edit_sel_close_iv);
		mSel_open_tv = (TextView) findViewById(R.id.dialog_playfolderlist_edit_sel_open_tv);
		mSel_close_tv = (TextView) findViewById(R.id.dialog_playfolderlist_edit_sel_close_tv);
		mOkBtn = (TextView) findViewById(R.id.dialog_playfolderlist_edit_ok);
		// Only the text watcher or refreshOkBtn can enable OK after this.
		mOkBtn.setEnabled(false);
		mCancelBtn = (Button) findViewById(R.id.dialog_playfolderlist_edit_cancel);
		
		mSel_open_iv.setOnClickListener(mClickListener);
		mSel_close_iv.setOnClickListener(mClickListener);
		mSel_open_tv.setOnClickListener(mClickListener);
		mSel_close_tv.setOnClickListener(mClickListener);
		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
		
		// The text is set before the watcher is added. OK therefore stays disabled until the user
		// edits the name or the open setting.
		mEditName_txt.setText(mFolderItem.getFolderName());
		mPlaylistName = mFolderItem.getFolderName();
		
		mEditName_txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as refreshOkBtn: only spaces are stripped, so "  " disables OK and
				// "Jazz " enables it.
				String temptext = mEditName_txt.getText().toString();
				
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
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Any value other than "1" selects the closed option.
		if(mFolderItem.getOpenchk().equals("1"))
		{
			misOpen = "1";
			mSel_open_iv.setImageResource(R.drawable.btn_check_focus);
			mSel_close_iv.setImageResource(R.drawable.btn_check_none);
		} 
		else
		{
			misOpen = "0";
			mSel_open_iv.setImageResource(R.drawable.btn_check_none);
			mSel_close_iv.setImageResource(R.drawable.btn_check_focus);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
	    // Keeps the soft keyboard shown while the dialog window is visible.
	    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/**
	 * Initialized before the constructor body runs, so it is already set when initLayouts attaches
	 * it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.dialog_playfolderlist_edit_cancel:
				if(mListener != null)
				{
					mListener.cancel();
				}
				dismiss();
				break;
			case R.id.dialog_playfolderlist_edit_ok:
			{
				// The field text is read at click time and used by the background task; the dialog
				// is dismissed only after the request finishes.
				mPlaylistName = mEditName_txt.getText().toString();
				Editfolerdata();
				break;
			}
			case R.id.dialog_playfolderlist_edit_sel_open_iv:
			case R.id.dialog_playfolderlist_edit_sel_open_tv:
				misOpen = "1";
				mSel_open_iv.setImageResource(R.drawable.btn_check_focus);
				mSel_close_iv.setImageResource(R.drawable.btn_check_none);
				// Choosing an option counts as a change, so OK is enabled even when the same
				// option is picked again, as long as the name is non-blank.
				refreshOkBtn();
				break;
			case R.id.dialog_playfolderlist_edit_sel_close_iv:
			case R.id.dialog_playfolderlist_edit_sel_close_tv:
				misOpen = "0";
				mSel_open_iv.setImageResource(R.drawable.btn_check_none);
				mSel_close_iv.setImageResource(R.drawable.btn_check_focus);
				refreshOkBtn();
				break;
			}
		}
	};
	
	private void refreshOkBtn() {
		// Example: "My List" becomes "MyList", length 6, so OK turns on; " " becomes "", length 0,
		// so OK turns off.
		boolean valid = mEditName_txt.getText().toString().replaceAll(" ", "").length() > 0;
		mOkBtn.setEnabled(valid);
		mOkBtn.setTextColor(Color.parseColor(valid ? "#cf0a2c" : "#000000"));
	}
	
	private PlayFolderList_edit_Callback mListener;
	
	public void setListener(PlayFolderList_edit_Callback l){
		this.mListener = l;
	}
	
	public interface PlayFolderList_edit_Callback{
		public void cancel();
		public void ok(PlayFolderListItem item);
	}
	
	private void Editfolerdata()
	{
		// doInBackground runs on a worker thread and onPostExecute on the main thread, so the
		// listener calls and dismiss happen on the UI thread.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){
			private PlayFolderListItem item;
			// Set only on JSONException; other exceptions are not caught here.
			private boolean failed = false;
			@Override
			protected String doInBackground(String... params) {
				
				// The user id comes from the stored login data for this context.
				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				try {
					RequestPlaylistFolderEdit request = new RequestPlaylistFolderEdit(mContext);
					// If a JSONException is thrown, the listener is told the edit was cancelled.
					item = request.editPlaylistFolder(userId, mPlaylistName, mFolderItem.getFolderId(), misOpen);
				} catch (JSONException e) {
					e.printStackTrace();
					failed = true;
				}
				
				// The String result is unused; item and failed carry the outcome to onPostExecute.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(mListener != null)
				{
					if(failed)
						mListener.cancel();
					else
						mListener.ok(item);
				}
				// Runs whether the request succeeded or failed, and whether or not a listener was
				// set.
				dismiss();
			}
		};
		task.execute("");
	}
	
}
