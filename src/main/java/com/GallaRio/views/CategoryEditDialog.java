/*
 * Shows a dialog where the user renames an existing category and picks one of eight category
 * types, then sends the edit to the server. The constructor stores the category list and current
 * item, inflates the layout, binds the controls through initLayouts and labels the type buttons
 * through setText. One click listener serves every button: a type button records its index and
 * code and updates the selected state, while OK checks the name and the type pick before
 * EditCategory starts a background request. The request's result goes to the CategoryEditCallback
 * set by setListener, and then the dialog closes.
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
import com.GallaRio.data.CategoryListItem;
import com.GallaRio.data.PandoraCategoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCategoryEdit;

import java.util.ArrayList;

import org.json.JSONException;

// ============================================================================


/**
 * A dialog for editing category
 * 
 */
public class CategoryEditDialog extends Dialog {
	// ============================================================================


	// ----------------------------------------------------------------------------
	// Vars/Consts
	// ----------------------------------------------------------------------------
	/** Context that given in the constructor. */
	private Context mContext;

	/** new button 1 */
	private Button mBtn1;

	/** new button 2 */
	private Button mBtn2;

	/** new button 3 */
	private Button mBtn3;

	/** new button 4 */
	private Button mBtn4;

	/** new button 5 */
	private Button mBtn5;

	/** new button 6 */
	private Button mBtn6;

	/** new button 7 */
	private Button mBtn7;

	/** new button 8 */
	private Button mBtn8;

	/** new button 9 */
	private Button mBtn9;

	/** category name edittext control */
	private EditText mEditText;

	/** OK button */
	private Button mOkBtn;

	/** Cancel button */
	private Button mCancelBtn;

	/** listener for CategoryEditCallback */
	private CategoryEditCallback mListener;

	/** The index of category image type. */
	private int mTypeIndex = -1;

	/** category list */
	private ArrayList<PandoraCategoryListItem> mListItem;

	/** diff categorycode */
	private String mCategoryCode;

	/** current item */
	private CategoryListItem mCurItem;

	/**
	 * Shared by the eight type buttons, OK and Cancel; it tells them apart by comparing the
	 * clicked view to each stored field.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == mBtn1) {
				mTypeIndex = 0;
				// The button position maps straight to the list index, so button 1 takes the code
				// of list element 0.
				mCategoryCode = mListItem.get(0).getCateCode();
				imageSelect();
			} else if (v == mBtn2) {
				mTypeIndex = 1;
				mCategoryCode = mListItem.get(1).getCateCode();
				imageSelect();
			} else if (v == mBtn3) {
				mTypeIndex = 2;
				mCategoryCode = mListItem.get(2).getCateCode();
				imageSelect();
			} else if (v == mBtn4) {
				mTypeIndex = 3;
				mCategoryCode = mListItem.get(3).getCateCode();
				imageSelect();
			} else if (v == mBtn5) {
				mTypeIndex = 4;
				mCategoryCode = mListItem.get(4).getCateCode();
				imageSelect();
			} else if (v == mBtn6) {
				mTypeIndex = 5;
				mCategoryCode = mListItem.get(5).getCateCode();
				imageSelect();
			} else if (v == mBtn7) {
				mTypeIndex = 6;
				mCategoryCode = mListItem.get(6).getCateCode();
				imageSelect();
			} else if (v == mBtn8) {
				mTypeIndex = 7;
				mCategoryCode = mListItem.get(7).getCateCode();
				imageSelect();
			} else if (v == mOkBtn) {
				// The name is checked before the type: an empty name shows the no-name toast even
				// if a type is chosen. A name with mTypeIndex still -1 shows the no-category
				// toast, so the user must tap a type button even though mCategoryCode already
				// holds the current item's code.
				if (mEditText.getText().toString().length() > 0) {
					if (mTypeIndex != -1)
						EditCategory();
					else
						Toast.makeText(
								mContext,
								mContext.getString(R.string.upload_no_categoryselect),
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.upload_no_categoryname),
							Toast.LENGTH_SHORT).show();
				}
			
			} else if (v == mCancelBtn) {
				dismiss();
			}
		}
	};

	/**
	 * Constructor of this dialog.
	 * 
	 * @param context
	 *            Context
	 * @param listItem
	 *            category list
	 * @param item
	 *            current category item
	 */
	public CategoryEditDialog(Context context,
			ArrayList<PandoraCategoryListItem> listItem, CategoryListItem item) {
		super(context);
		mContext = context;
		mCurItem = item;
		mListItem = listItem;
		// The title feature must be requested before setContentView, and the transparent
		// background lets only the layout's own drawing show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);

		// initLayouts needs the content view to find its controls, and setText needs the buttons
		// that initLayouts assigns, so this order must hold.
		setContentView(R.layout.dialog_category_edit);
		initLayouts();

		setText();
	}

	/**
	 * Labels the eight type buttons with the names of the first eight list entries; the list must
	 * hold at least eight items or get throws. The ninth button stays hidden but keeps its space,
	 * and it never gets a click listener.
	 */
	private void setText() {
		mBtn1.setText(mListItem.get(0).getCateName());
		mBtn2.setText(mListItem.get(1).getCateName());
		mBtn3.setText(mListItem.get(2).getCateName());
		mBtn4.setText(mListItem.get(3).getCateName());
		mBtn5.setText(mListItem.get(4).getCateName());
		mBtn6.setText(mListItem.get(5).getCateName());
		mBtn7.setText(mListItem.get(6).getCateName());
		mBtn8.setText(mListItem.get(7).getCateName());
		mBtn9.setVisibility(View.INVISIBLE);		
	}

	/**
	 * Initialize all controls and set listener on them.
	 */
	private void initLayouts() {
		mBtn1 = (Button) findViewById(R.id.category_add_btn1);
		mBtn2 = (Button) findViewById(R.id.category_add_btn2);
		mBtn3 = (Button) findViewById(R.id.category_add_btn3);
		mBtn4 = (Button) findViewById(R.id.category_add_btn4);
		mBtn5 = (Button) findViewById(R.id.category_add_btn5);
		mBtn6 = (Button) findViewById(R.id.category_add_btn6);
		mBtn7 = (Button) findViewById(R.id.category_add_btn7);
		mBtn8 = (Button) findViewById(R.id.category_add_btn8);
		mBtn9 = (Button) findViewById(R.id.category_add_btn9);
		mEditText = (EditText) findViewById(R.id.category_add_edittext);
		mOkBtn = (Button) findViewById(R.id.category_add_ok_btn);
		mCancelBtn = (Button) findViewById(R.id.category_add_cancel_btn);

		mBtn1.setOnClickListener(mClickListener);
		mBtn2.setOnClickListener(mClickListener);
		mBtn3.setOnClickListener(mClickListener);
		mBtn4.setOnClickListener(mClickListener);
		mBtn5.setOnClickListener(mClickListener);
		mBtn6.setOnClickListener(mClickListener);
		mBtn7.setOnClickListener(mClickListener);
		mBtn8.setOnClickListener(mClickListener);
		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);

		// Prefills the name field and starts mCategoryCode at the current item's code; mTypeIndex
		// stays -1, so no type button is shown selected.
		mEditText.setText(mCurItem.getCateName());
		mCategoryCode = mCurItem.getCateCode();
	}

	/**
	 * Set the Callback listener.
	 * 
	 * @param l
	 *            The Callback listener.
	 */
	public void setListener(CategoryEditCallback l) {
		mListener = l;
	}

	/**
	 * Interface used to allow the creator of this dialog to run some code when
	 * an item dismisses.
	 */
	public interface CategoryEditCallback {
		/**
		 * Receives the item returned by the edit request, which is null if the response could not
		 * be parsed as JSON.
		 */
		void afterEditOkCategory(CategoryListItem item);
	}

	/**
	 * Runs the edit request off the UI thread and reports back on it; the dialog closes only after
	 * the request ends, whether or not it produced an item.
	 */
	private void EditCategory() {
		AsyncTask<String, String, String> editCategoryTask = new AsyncTask<String, String, String>() {
			private CategoryListItem item;

			@Override
			protected String doInBackground(String... params) {
				// The logged-in user's id is passed as both of the first two request arguments.
				String userid = LoginDataManager.getInstance()
						.getLoginData(mContext).getUserId();
				try {
					// The code gets a 0 on each side before sending, so a code of 3 is sent as
					// 030.
					String categoryCode = "0" + mCategoryCode + "0";
					item = new RequestCategoryEdit(mContext).EditCategory(
							userid, userid, mEditText.getText().toString(), categoryCode, mCurItem.getCateId());					
				} catch (JSONException e) {
					// On a JSON failure the error is only printed, item stays null and
					// onPostExecute still runs.
					e.printStackTrace();					
				}
				
				// The return value is unused; the edited item reaches onPostExecute through the
				// item field instead.
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);				
				// The callback runs before dismiss, so the listener gets the item while the dialog
				// is still open; without a listener the dialog just closes.
				if (mListener != null)
					mListener.afterEditOkCategory(item);
				dismiss();
			}

		};
		// The single empty string argument is never read by doInBackground.
		editCategoryTask.execute("");
	}

	/**
	 * Set image background according to click status.
	 */
	private void imageSelect() {
		// Selects only the button matching mTypeIndex and clears the other seven, so exactly one
		// type shows as chosen; a value outside 0 to 7 leaves every state as it was.
		if (mTypeIndex == 0) {
			mBtn1.setSelected(true);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 1) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(true);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 2) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(true);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 3) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(true);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 4) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(true);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 5) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(true);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 6) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(true);
			mBtn8.setSelected(false);
		} else if (mTypeIndex == 7) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(true);
		}
	}
}
// ============================================================================
