/*
 * Builds a header listing keyword strings as single-line text rows inside an AutoLayout container,
 * and reports a tapped keyword through an optional listener. Each row's click handler captures its
 * own keyword and reads the listener field at click time, so the listener may be set after
 * construction.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;

import java.util.ArrayList;

public class SearchRealKeywordHeaderView extends RelativeLayout  {

	private AutoLayout mLayout;


	private Context mContext;

	private ArrayList<String> mKeywordList;

	public SearchRealKeywordHeaderView(Context context,  ArrayList<String> keywordList) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_search_realkeyword, this);
		mContext = context;
		mKeywordList = keywordList;

		mLayout = (AutoLayout) findViewById(R.id.search_recommend_layout);

		// Every keyword gets a row, but the last entry's row is hidden with GONE right after being
		// added, so with one keyword nothing is visible.
		for (int i=0 ; i<mKeywordList.size() ; i++) {

			final String keyword = mKeywordList.get(i); 
			mLayout.invalidate();

			View childView = LayoutInflater.from(mContext).inflate(R.layout.header_search_realkeyword_row, null);
			TextView mKeyword = (TextView) childView.findViewById(R.id.keyword_row);
			mKeyword.setSingleLine(true);
			mKeyword.setText(keyword);
			mKeyword.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(keyword);
					}
				}

			});

			mLayout.addChildItem(mKeyword);

			
			if (i == mKeywordList.size() - 1) {
				mKeyword.setVisibility(View.GONE);
			}
		}

	}

	public void setOnRealKeywordClickListener(OnRealKeywordClickListener listener) {
		mListener = listener;
	}

	private OnRealKeywordClickListener mListener;
	public interface OnRealKeywordClickListener {
		public void onClick(String keyword);
	}

}
