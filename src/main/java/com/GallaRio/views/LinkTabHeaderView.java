/*
 * Two-button tab header that switches between a channel list and a people list. The caller
 * supplies both click listeners. setChannelClick and setPeopleClick only restyle the buttons, so
 * the caller must call the matching one itself when it handles a click.
 */
package com.GallaRio.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.GallaRio.R;

public class LinkTabHeaderView extends RelativeLayout {

	private Button mChannelBtn, mPeopleBtn;
	
	public LinkTabHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_link_tab, this);
		
		mChannelBtn = (Button)findViewById(R.id.header_link_channel);
		mPeopleBtn = (Button)findViewById(R.id.header_link_people);
	}
	
	public void setChannelClickListener(OnClickListener l) {
		mChannelBtn.setOnClickListener(l);
	}
	
	public void setPeopleClickListener(OnClickListener l) {
		mPeopleBtn.setOnClickListener(l);
	}
	
	/**
	 * Gives the channel button the left tab background and the first colour, and resets the people
	 * button to the plain background and second colour; setPeopleClick does the mirror image.
	 */
	public void setChannelClick() {
		mChannelBtn.setBackgroundResource(R.drawable.tab_2dep_left);
		mPeopleBtn.setBackgroundResource(R.drawable.tab_2depbg);
		mChannelBtn.setTextColor(Color.parseColor("#FFFFFF"));
		mPeopleBtn.setTextColor(Color.parseColor("#969696"));
	}
	
	public void setPeopleClick() {
		mChannelBtn.setBackgroundResource(R.drawable.tab_2depbg);
		mPeopleBtn.setBackgroundResource(R.drawable.tab_2dep_right);
		mChannelBtn.setTextColor(Color.parseColor("#969696"));
		mPeopleBtn.setTextColor(Color.parseColor("#FFFFFF"));
	}
}
