/*
 * Header row that shows one recommended channel taken from a LinkListItem: its name, nickname and
 * thumbnail, with the not-subscribed button visible. The item is read only in the constructor, so
 * showing another channel needs a new header. Clicks on the visible button go to the listener
 * passed through setOnSubscribeBtnClickListener.
 */
package com.GallaRio.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

public class LinkRecommendHeader extends RelativeLayout {
	
	private TextView mChannelName, mChannelNickname;
	private RoundedImageView mChannelImg;
	private RelativeLayout mChannelY, mChannelN;

	/**
	 * With these flags AQuery caches the thumbnail in memory but not on disk.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;
	
	private AQuery aq;
	
	public LinkRecommendHeader(Context context, LinkListItem item) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_recommend_channel, this);
		
		aq = new AQuery(context);
		
		mChannelImg = (RoundedImageView)findViewById(R.id.link_list_row_thumb);
		mChannelName = (TextView)findViewById(R.id.link_list_row_title);
		mChannelNickname = (TextView)findViewById(R.id.link_list_row_nickname);
		mChannelY = (RelativeLayout)findViewById(R.id.link_list_row_subscrbe_btn_y);
		mChannelN = (RelativeLayout)findViewById(R.id.link_list_row_subscrbe_btn_n);
		// Marquee ellipsizing only scrolls while the view is selected, so the next line is what
		// makes long channel names scroll.
		mChannelName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mChannelName.setSelected(true);
		
		// The header always starts in the not-subscribed state, and only that button gets a click
		// listener.
		mChannelY.setVisibility(View.GONE);
		mChannelN.setVisibility(View.VISIBLE);
		
		mChannelName.setText(item.getAudienceChannelName());
		mChannelNickname.setText(item.getAudienceNickname());
		// A target width of 0 loads the image without downsampling, img_mych is shown if loading
		// fails, no preset bitmap is used, and the image fades in with fade_in_300.
		aq.id(mChannelImg).image(item.getThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
	}
	
	public void setOnSubscribeBtnClickListener(OnClickListener l) {
		mChannelN.setOnClickListener(l);
	}
	
	
}
