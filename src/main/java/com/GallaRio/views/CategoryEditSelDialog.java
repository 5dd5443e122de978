package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.GallaRio.R;

// ============================================================================


/**
 * A dialog for Category Select
 * 
 */
public class CategoryEditSelDialog extends Dialog {
	// ============================================================================


	// ----------------------------------------------------------------------------
	// Vars/Consts
	// ----------------------------------------------------------------------------
	/** Context that given in the constructor. */
	private Context mContext;

	/** EditBtn for category. */
	private Button mEditBtn;

	/** DelBtn for category. */
	private Button mDelBtn;

	/** listener for CategoryEditSelCallback */
	private CategoryEditSelCallback mListener;

	/** position */
	private int mPosition = 0;

	/**
	 * The listener is called before the dialog closes. Every click ends with dismiss, whatever the
	 * id. A repeated dismiss on a dialog that is already closed does nothing.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_categoryeditsel_editbtn:
				if (mListener != null)
					mListener.afterEditCategory(mPosition);
				dismiss();
				break;
			case R.id.dialog_categoryeditsel_delbtn:
				if (mListener != null)
					mListener.afterDelCategory(mPosition);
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
	 * @param position
	 *            position of long click
	 */
	public CategoryEditSelDialog(Context context, int position) {
		// mPosition is handed back unchanged to both callbacks. Touching outside closes the dialog
		// without calling either one.
		super(context);
		mContext = context;
		mPosition = position;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_category_editsel);
		initLayouts();
	}

	/**
	 * Initialize all controls and set listener on them.
	 */
	private void initLayouts() {
		mEditBtn = (Button) findViewById(R.id.dialog_categoryeditsel_editbtn);
		mDelBtn = (Button) findViewById(R.id.dialog_categoryeditsel_delbtn);

		mEditBtn.setOnClickListener(mClickListener);
		mDelBtn.setOnClickListener(mClickListener);
	}

	/**
	 * Set the Callback listener.
	 * 
	 * @param l
	 *            The Callback listener.
	 */
	public void setListener(CategoryEditSelCallback l) {
		mListener = l;
	}

	/**
	 * Interface used to allow the creator of this dialog to run some code when
	 * an item dismisses.
	 */
	public interface CategoryEditSelCallback {
		/**
		 * position is the value given to the constructor.
		 */
		void afterEditCategory(int position);
		void afterDelCategory(int position);
	}

}
// ============================================================================
