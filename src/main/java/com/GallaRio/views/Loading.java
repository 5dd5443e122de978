/*
 * Untitled, transparent modal dialog showing an animated loading image. Neither the back key nor
 * an outside touch closes it, so the code that shows it must call dismiss itself.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.GallaRio.R;

public class Loading extends Dialog {

	ImageView img;
	
	public Loading(Context context) {
		super(context, R.style.TransparentTheme);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.loading_layout);
		
		img = (ImageView)findViewById(R.id.loading_img);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout's image drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable ani = (AnimationDrawable)img.getDrawable();
		ani.start();
	}

	@Override
	public void show() {
		AnimationDrawable ani = (AnimationDrawable)img.getDrawable();
		ani.start();
		super.show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// start() is repeated here, in onCreate and in show because a frame animation started
		// before its window is attached may not run; calling start on an animation that is already
		// running does not restart it.
		AnimationDrawable ani = (AnimationDrawable)img.getDrawable();
		ani.start();
	}
}
