package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.CategoryListItem;

import java.util.ArrayList;

// ============================================================================


/**
 * A dialog for selecting category in list view
 * 
 */
public class CategoryListDialog extends Dialog {
	// ============================================================================


	// ----------------------------------------------------------------------------
	// Vars/Consts
	// ----------------------------------------------------------------------------
	/** Context that given in the constructor. */
	private Context mContext;

	/** The ListView which is used to display the category. */
	private ListView mListView;

	/** The title of dialog. */
	private TextView mTitleText;

	/** The category list array. */
	private ArrayList<CategoryListItem> mListItem;

	/** The ListAdapter with which the list visualizes the category list array. */
	private ListAdapter mAdapter;

	/** seleted index of the category list */
	private int mIndex;

	/**
	 * Constructor of this dialog.
	 * 
	 * @param context
	 *            Context
	 * @param listItem
	 *            category list
	 * @param index
	 *            seleted index of the category list
	 */
	public CategoryListDialog(Context context,
			ArrayList<CategoryListItem> listItem, int index) {
		// The list is kept by reference, not copied. After the caller changes it, refresh() must
		// be called to redraw.
		super(context);
		mContext = context;		
		mListItem = listItem;
		mIndex = index;
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_category_list);
		initLayouts();
	}

	/**
	 * Refresh the list adapter.
	 */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Initialize all controls and set listener on them.
	 */
	private void initLayouts() {
		mListView = (ListView) findViewById(R.id.dialog_category_listview);
		mTitleText = (TextView) findViewById(R.id.dialog_category_title);
		mAdapter = new ListAdapter(mContext, R.layout.category_list_row);
		mListView.setAdapter(mAdapter);
		// This only scrolls to index. It marks no row as checked.
		mListView.setSelection(mIndex);
	}

	/**
	 * Set text on the dialog title text view.
	 * 
	 * @param text
	 *            The text to set.
	 */
	public void setDialogTitle(String text) {
		mTitleText.setText(text);
	}

	/**
	 * Set listener on the dialog title button.
	 * 
	 * @param l
	 *            OnClickListener
	 */
	public void setDialogTitleClickListener(View.OnClickListener l) {
		mTitleText.setOnClickListener(l);
	}

	/**
	 * Set listener on the item in list view.
	 * 
	 * @param l
	 *            OnItemClickListener
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener l) {
		mListView.setOnItemClickListener(l);
	}

	// ----------------------------------------------------------------------------
	/**
	 * The ListAdapter with which the list visualizes the data array.
	 */
	private class ListAdapter extends ArrayAdapter<CategoryListItem> {

		// ----------------------------------------------------------------------------
		// Vars/Consts
		// ----------------------------------------------------------------------------
		/** The resource id. */
		private int mResId;

		// ----------------------------------------------------------------------------
		// Constructor
		// ----------------------------------------------------------------------------
		public ListAdapter(Context context, int resid) {
			super(context, resid);
			mResId = resid;
		}

		// ----------------------------------------------------------------------------
		// Public Methods
		// ----------------------------------------------------------------------------
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null)
				v = LayoutInflater.from(mContext).inflate(mResId, null);

			TextView tv = (TextView) v
					.findViewById(R.id.category_list_row_title);
			// The row whose name equals the add-category string is bold. Recycled rows reset to
			// the normal typeface, so bold does not carry over to other rows.
			if (mContext.getString(R.string.upload_plus_category_add).equals(
					mListItem.get(position).getCateName())) {

				tv.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				tv.setTypeface(Typeface.DEFAULT);
			}

			tv.setText(mListItem.get(position).getCateName());

			ImageView menu_img = (ImageView) v
					.findViewById(R.id.category_list_row_menu);
			// The menu icon is hidden on every row of this dialog.
			menu_img.setVisibility(View.GONE);

			return v;
		}

		@Override
		public int getCount() {
			return mListItem.size();
		}
	}
	// ----------------------------------------------------------------------------
}
// ============================================================================
