/*
 * Header view that inflates header_story_comment_empty directly into itself, so the layout's views
 * sit under this RelativeLayout.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.GallaRio.R;

public class StoryCommentEmptyHeaderView extends RelativeLayout {

	public StoryCommentEmptyHeaderView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.header_story_comment_empty, this);
	}

}
