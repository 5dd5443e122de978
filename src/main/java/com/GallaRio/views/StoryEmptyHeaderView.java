/*
 * Placeholder header that only inflates the header_story_empty layout into itself, with no state
 * or setters.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.GallaRio.R;

public class StoryEmptyHeaderView extends RelativeLayout {
	public StoryEmptyHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_story_empty, this);
	}
}
