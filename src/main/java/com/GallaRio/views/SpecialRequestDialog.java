/*
 * Collects a message in an EditText and sends it as a special viewer request for the channel user
 * id given at construction, using the logged-in user's id. OK runs the request in the background
 * with the OK button disabled. On success it shows a confirmation toast, closes and calls
 * OnOKListener.onOk; on failure it shows an error toast and re-enables OK so the user can retry.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.GallaRio.R;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestSpecialViewer;

import org.json.JSONException;

public class SpecialRequestDialog extends Dialog {

	private Context mContext;

	private Button mOkBtn;
	private Button mCancelBtn;

	private EditText mEditText;

	private OnOKListener mListener;

	private String mChUserId;

	public SpecialRequestDialog(Context context, String chUserId) {
		super(context);
		mContext = context;
		mChUserId = chUserId;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_special_request);
		initLayouts();
	}

	/**
	 * Must be called before a request can succeed, because onOk is called on the listener without
	 * a null check.
	 */
	public void setListener(OnOKListener listener) {
		mListener = listener;
	}

	private void initLayouts() {
		mOkBtn = (Button) findViewById(R.id.dialog_special_okbtn);
		mCancelBtn = (Button) findViewById(R.id.dialog_special_cancelbtn);
		mEditText = (EditText) findViewById(R.id.dialog_special_edittext);

		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.dialog_special_okbtn:
				
				// The request runs in the background. The dialog stays open until the request
				// succeeds.
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					// Stays false when the request throws a JSONException, so that case takes the
					// error path.
					boolean result;
					
					@Override
					protected String doInBackground(String... params) {
						String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
						// The text is read when the task runs, so it is whatever the field holds
						// at that moment; an empty field is passed on as an empty string.
						String message = mEditText.getText().toString();
						
						try {
							result = new RequestSpecialViewer(mContext).request(userId,mChUserId,message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						
						// this.result is the task's field, not the onPostExecute parameter of the
						// same name, which is always null here.
						if(this.result) {
							Toast.makeText(mContext, mContext.getString(R.string.dialog_special_ok), Toast.LENGTH_SHORT).show();
							dismiss();
							mListener.onOk();
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.dialog_special_error), Toast.LENGTH_SHORT).show();
							mOkBtn.setEnabled(true);
						}
						
					}
					
				};
				// Disabling OK before execute stops a second tap from sending a duplicate request
				// while one is pending.
				mOkBtn.setEnabled(false);
				task.execute("");
				break;

			case R.id.dialog_special_cancelbtn:
				dismiss();
				break;
			default:
				break;
			}
			// Every click except OK closes the dialog right away; OK waits for the
			// request.
			if (v.getId() != R.id.dialog_special_okbtn) {
				dismiss();
			}
		}
	};

	/**
	 * Called once per successful request, after the dialog has been dismissed.
	 */
	public interface OnOKListener {
		void onOk();
	}
}
