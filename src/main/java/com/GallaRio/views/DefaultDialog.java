package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.GallaRio.R;

// ============================================================================


/**
 * A dialog showing a message with OK and Cancel buttons
 * 
 */
public class DefaultDialog extends Dialog {
	// ============================================================================


	// ----------------------------------------------------------------------------
	// Vars/Consts
	// ----------------------------------------------------------------------------
	/** Context that given in the constructor. */
	private Context mContext;

	/** Ok Button for Dialog. */
	private Button mOkBtn;

	/** Cancel Button for Dialog. */
	private Button mCancelBtn;

	/** listener for DefaultSelCallback */
	private DefaultSelCallback mListener;

	/** Message Text for Dialog. */
	private TextView mDefalut_txt;

	/**
	 * The listener is called before the dialog closes. Every click ends with dismiss, and a
	 * repeated dismiss on a closed dialog does nothing.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_default_cancelbtn:
				if (mListener != null)
					mListener.cancel();
				dismiss();
				break;
			case R.id.dialog_default_okbtn:
				if (mListener != null)
					mListener.ok();
				dismiss();
				break;
			}
			dismiss();
		}
	};

	/**
	 * Constructor of this dialog.
	 * 
	 * @param context
	 *            Context
	 */
	public DefaultDialog(Context context) {
		// Touching outside closes the dialog without calling either ok or cancel.
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_default);
		initLayouts();
	}

	/**
	 * Initialize all controls and set listener on them.
	 */
	private void initLayouts() {
		mDefalut_txt = (TextView) findViewById(R.id.dialog_defalut_txt);
		// The message starts empty until setMsg is called.
		mDefalut_txt.setText("");
		mOkBtn = (Button) findViewById(R.id.dialog_default_okbtn);
		mCancelBtn = (Button) findViewById(R.id.dialog_default_cancelbtn);

		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
	}

	/**
	 * Set the Callback listener.
	 * 
	 * @param l
	 *            The Callback listener.
	 */
	public void setListener(DefaultSelCallback l) {
		mListener = l;
	}

	/**
	 * Interface used to allow the creator of this dialog to run some code when
	 * an item dismisses.
	 */
	public interface DefaultSelCallback {
		/**
		 * Called for the Cancel button only, not for a touch outside the dialog.
		 */
		void cancel();

		void ok();
	}

	/**
	 * set Msg
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		// Works only after construction, since initLayouts finds the text view in the constructor.
		mDefalut_txt.setText(msg);
	}
}
// ============================================================================
