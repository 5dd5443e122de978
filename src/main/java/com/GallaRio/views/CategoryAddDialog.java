/*
 * A dialog for creating a category. The user picks one of eight parent categories from the
 * supplied list and types a name. OK then checks the input, sends the request on an AsyncTask,
 * passes the result to the callback and closes the dialog. The constructor picks a tablet or phone
 * layout from the application's screen type, then fills the button labels. The list must hold at
 * least eight entries, because indexes 0 to 7 are read directly.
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

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.CategoryListItem;
import com.GallaRio.data.PandoraCategoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCategoryAdd;

import java.util.ArrayList;

import org.json.JSONException;

public class CategoryAddDialog extends Dialog {
	
	private Context mContext;
	
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;
	private Button mBtn4;
	private Button mBtn5;
	private Button mBtn6;
	private Button mBtn7;
	private Button mBtn8;
	private Button mBtn9;
	
	private EditText mEditText;
	
	private Button mOkBtn;
	private Button mCancelBtn;	
	
	private CategoryAddCallback mListener;
	
	/**
	 * Indexes 0 to 7 map to the eight category buttons in order.
	 */
	private ArrayList<PandoraCategoryListItem> mListItem;
	
	/**
	 * -1 means no category has been chosen yet; OK refuses to proceed while it stays -1.
	 */
	private int mTypeIndex = -1;
	private String mCategoryCode;
	
	public interface CategoryAddCallback {
		public void afterAddCategory(CategoryListItem item);
	}
	
	public CategoryAddDialog(Context context, ArrayList<PandoraCategoryListItem> listItem) {
		super(context);
		mContext = context;
		mListItem = listItem;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		
		// Compares against the literal "Tablet"; any other screen type gets the phone layout.
		if(PandoraPlusApplication.getScreenType(mContext).equals("Tablet")) {
			setContentView(R.layout.tab_dialog_category_add);
		} else {
			setContentView(R.layout.dialog_category_add);
		}
		
		initLayouts();
		
		setText();
	}
	
	private void setText() {
		// Only the first label is shortened. A name longer than 10 characters keeps its first 9
		// characters plus "..", so a 12-character name shows as 11 characters.
		String str = mListItem.get(0).getCateName();

		if(str.length() > 10) {
			str = str.substring(0, 9) + "..";
		}
		
		mBtn1.setText(str);
		mBtn2.setText(mListItem.get(1).getCateName());
		mBtn3.setText(mListItem.get(2).getCateName());
		mBtn4.setText(mListItem.get(3).getCateName());
		mBtn5.setText(mListItem.get(4).getCateName());
		mBtn6.setText(mListItem.get(5).getCateName());
		mBtn7.setText(mListItem.get(6).getCateName());
		mBtn8.setText(mListItem.get(7).getCateName());
		// The ninth button is hidden and gets no click listener, so at most eight choices are
		// offered.
		mBtn9.setVisibility(View.INVISIBLE);
	}
	
	private void initLayouts() {
		mBtn1 = (Button)findViewById(R.id.category_add_btn1);
		mBtn2 = (Button)findViewById(R.id.category_add_btn2);
		mBtn3 = (Button)findViewById(R.id.category_add_btn3);
		mBtn4 = (Button)findViewById(R.id.category_add_btn4);
		mBtn5 = (Button)findViewById(R.id.category_add_btn5);
		mBtn6 = (Button)findViewById(R.id.category_add_btn6);
		mBtn7 = (Button)findViewById(R.id.category_add_btn7);
		mBtn8 = (Button)findViewById(R.id.category_add_btn8);
		mBtn9 = (Button)findViewById(R.id.category_add_btn9);
				
		mEditText = (EditText)findViewById(R.id.category_add_edittext);
		
		mOkBtn = (Button)findViewById(R.id.category_add_ok_btn);
		mCancelBtn = (Button)findViewById(R.id.category_add_cancel_btn);
		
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
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each category button records its list index and category code, then refreshes which
			// button looks selected.
			if(view == mBtn1) {
				mTypeIndex = 0;
				mCategoryCode = mListItem.get(0).getCateCode();
				imageSelect();
			} else if(view == mBtn2) {
				mTypeIndex = 1;
				mCategoryCode = mListItem.get(1).getCateCode();
				imageSelect();
			} else if(view == mBtn3) {
				mTypeIndex = 2;
				mCategoryCode = mListItem.get(2).getCateCode();
				imageSelect();
			} else if(view == mBtn4) {
				mTypeIndex = 3;
				mCategoryCode = mListItem.get(3).getCateCode();
				imageSelect();
			} else if(view == mBtn5) {
				mTypeIndex = 4;
				mCategoryCode = mListItem.get(4).getCateCode();
				imageSelect();
			} else if(view == mBtn6) {
				mTypeIndex = 5;
				mCategoryCode = mListItem.get(5).getCateCode();
				imageSelect();
			} else if(view == mBtn7) {
				mTypeIndex = 6;
				mCategoryCode = mListItem.get(6).getCateCode();
				imageSelect();
			} else if(view == mBtn8) {
				mTypeIndex = 7;
				mCategoryCode = mListItem.get(7).getCateCode();
				imageSelect();
			} else if(view == mOkBtn) {
				// The name is checked before the category, so an empty name shows its toast even
				// when a category is selected.
				if(mEditText.getText().toString().length() > 0){
					if(mTypeIndex != -1) {
						addCategory();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.upload_no_categoryselect), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.upload_no_categoryname), Toast.LENGTH_SHORT).show();
				}
			} else if(view == mCancelBtn) {
				// Cancel closes the dialog without calling the callback.
				dismiss();
			}
		}
	};
	
	/**
	 * Optional; without a listener the dialog still sends the request and closes.
	 */
	public void setListener(CategoryAddCallback listener) {
		this.mListener = listener;
	}
	
	/**
	 * Sends the request off the UI thread. doInBackground stores the returned item in the task,
	 * and onPostExecute then runs on the UI thread to deliver it.
	 */
	private void addCategory() {		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private CategoryListItem item;
			
			@Override
			protected String doInBackground(String... params) {
				// The logged-in user's id is passed as both of the first two request arguments.
				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				
				try {
					// Wraps the chosen code as "0" + code + "0", e.g. "12" becomes "0120".
					String categoryCode = "0"+mCategoryCode+"0";
					item = new RequestCategoryAdd(mContext).addCategory(userId, userId, mEditText.getText().toString(), categoryCode);
				} catch (JSONException e) {
					// On a JSONException the item stays null, and the callback receives null.
					e.printStackTrace();
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if(mListener != null) {
					mListener.afterAddCategory(item);
				}
				
				// Dismisses whether or not the request produced an item.
				dismiss();
			}
		};
		// The "" argument is not read by doInBackground.
		task.execute("");
	}
	
	/**
	 * Marks exactly the button matching mTypeIndex as selected and clears the other seven. Any
	 * index outside 0 to 7, including -1, leaves the states unchanged.
	 */
	private void imageSelect() {
		if(mTypeIndex == 0) {
			mBtn1.setSelected(true);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if(mTypeIndex == 1) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(true);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if(mTypeIndex == 2) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(true);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if(mTypeIndex == 3) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(true);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if(mTypeIndex == 4) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(true);
			mBtn6.setSelected(false);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		} else if(mTypeIndex == 5) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(true);
			mBtn7.setSelected(false);
			mBtn8.setSelected(false);
		}  else if(mTypeIndex == 6) {
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			mBtn5.setSelected(false);
			mBtn6.setSelected(false);
			mBtn7.setSelected(true);
			mBtn8.setSelected(false);
		} else if(mTypeIndex == 7) {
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
