/*
 * A RelativeLayout that inflates ani_poster_item into itself and exposes a title setter and the
 * poster ImageView, so callers load the image into that view themselves.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;

public class AniPosterView extends RelativeLayout {
	private TextView mText;
	private ImageView mImg;
	
	public AniPosterView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.ani_poster_item, this);

		mText = (TextView)findViewById(R.id.ani_poster_title);
		mImg = (ImageView)findViewById(R.id.ani_poster_img);
	}
	
	public void setTitleText(String title) {
		mText.setText(title);
	}
	
	public ImageView getPosterImg() {
		return mImg;
	}
}
