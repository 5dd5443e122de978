/*
 * Header view holding a single text line, inflated from a fixed layout; callers change its text
 * after construction through setEmptyText.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;

public class LinkEmptyHeaderView extends RelativeLayout {

	private TextView mText;
	
	public LinkEmptyHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_link_empty, this);
		  
		// The text view is looked up once after inflation, so setEmptyText can write to it
		// directly on each call.
		mText = (TextView)findViewById(R.id.header_link_empty_text);
	}

	public void setEmptyText(String text) {
		mText.setText(text);
	}
}
