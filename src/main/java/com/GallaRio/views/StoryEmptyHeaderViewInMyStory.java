/*
 * Placeholder header that only inflates the header_story_empty_my layout into itself and holds no
 * state or setters.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.GallaRio.R;

public class StoryEmptyHeaderViewInMyStory extends RelativeLayout {
	public StoryEmptyHeaderViewInMyStory(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_story_empty_my, this);
	}
}
