/*
 * Styles a clickable text span with a transparent background, a fixed text color and no underline,
 * and does nothing when tapped.
 */
package com.GallaRio.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableString extends ClickableSpan {

	private Context mContext;
	public ClickableString(Context context) {
		mContext = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The background comes from the platform transparent color, so no highlight is drawn
		// behind the span's text.
		ds.bgColor = mContext.getResources().getColor(
				android.R.color.transparent);
		ds.setColor(Color.parseColor("#35BADB"));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {

	}

}
