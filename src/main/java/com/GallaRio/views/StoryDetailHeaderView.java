/*
 * Header view for a story's detail screen: it inflates its own layout, then exposes setters that
 * put the author's nickname, the date and the body text into TextViews and load the profile
 * picture through AQuery. Views are looked up once in Init, so every setter relies on the
 * constructor having run it.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

public class StoryDetailHeaderView extends RelativeLayout {
	private RoundedImageView mProfileImg;
    private TextView mNickname;
    private TextView mDate;
    private TextView mContents;
    
    private AQuery aq;
    private boolean memCache = true;
	private boolean fileCache = false;
	
	public StoryDetailHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_story_detail, this);
		// Must follow the inflate call, because before it findViewById returns null for these
		// children.
		Init();
	}
	
	private void Init() {
		mProfileImg = (RoundedImageView) findViewById(R.id.story_detail_profile_img);
		mNickname = (TextView) findViewById(R.id.story_detail_profile_nickname);
		mDate = (TextView) findViewById(R.id.story_detail_profile_date);
		mContents = (TextView) findViewById(R.id.story_detail_contents);
		aq = new AQuery(getContext());
	}
	
	public void setNickname(String nickname) {
		mNickname.setText(nickname);
	}
	
	public void setDate(String date) {
		mDate.setText(date);
	}
	
	public void setContents(String body) {
		mContents.setText(body);
	}
	
	public void setProfileImg(String path) {
		// Loads through the memory cache only (fileCache is false), with target width 0 so no
		// downscaling, and shows img_mych if loading fails.
		aq.id(mProfileImg).image(path, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
	}
}
