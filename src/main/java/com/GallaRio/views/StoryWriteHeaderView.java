/*
 * Header view for writing a story: it inflates its layout, loads a profile image through AQuery
 * and holds an EditText that callers reach through the getters.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.GallaRio.R;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

public class StoryWriteHeaderView extends RelativeLayout {
	private RoundedImageView mProfileImg;
    private EditText mEditText;
    
    private AQuery aq;
    private boolean memCache = false;
    /**
     * Opposite of the detail header: images come from the file cache only and skip the memory
     * cache.
     */
    private boolean fileCache = true;
	
	public StoryWriteHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_story_write, this);
		Init();
	}
	
	private void Init() {
		mProfileImg = (RoundedImageView) findViewById(R.id.header_story_write_profile_img);
		mEditText = (EditText) findViewById(R.id.header_story_write_edittext);
		// Created after inflation, so setProfileImg reuses one AQuery for every load.
		aq = new AQuery(getContext());
	}
	
	public void setProfileImg(String path) {
		// Target width 0 means no downscaling, and img_mych shows if loading fails.
		aq.id(mProfileImg).image(path, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
	}
	
	public EditText GetEditText(){
	    return mEditText;
	}
	
	public RoundedImageView getProfileImg() {
		return mProfileImg;
	}
}
