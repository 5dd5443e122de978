/*
 * Shows each PandoraCategoryListItem as a row with its category name and icon resource, sizing the
 * name text by the screen type reported by PandoraPlusApplication.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.PandoraCategoryListItem;

import java.util.ArrayList;

public class SearchCategoryListAdapter  extends ArrayAdapter<PandoraCategoryListItem>{
	private Context mContext;
	private int mResId;
	private ArrayList<PandoraCategoryListItem> mListData;
	
	public SearchCategoryListAdapter(Context context, int resource,
			ArrayList<PandoraCategoryListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		mListData = objects;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		// No holder is kept, so the child views are looked up again on every call, recycled row or
		// not.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(mResId, null);
		}
		
		TextView name = (TextView)v.findViewById(R.id.search_category_row_category_name);
		ImageView icon = (ImageView)v.findViewById(R.id.search_category_row_icon);
		
		//카테고리 명
		name.setText(mListData.get(position).getCateName());

		String str = PandoraPlusApplication.getScreenType(mContext);

		// Only the exact string "Tablet" gets 16sp; any other screen type gets 14sp. The returned
		// string must not be null.
		if(str.equals("Tablet")) {
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		}else {
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		}
				
		icon.setImageResource(mListData.get(position).getResId());
		
		return v;
	}

}
