/*
 * Transparent, untitled loading dialog with the same animated image as Loading, except that the
 * back key cancels it. Outside touches still do not close it. Each back press is logged with the
 * tag hsw_chk.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.GallaRio.R;

public class LoadingisCancel extends Dialog {

	ImageView img;

	public LoadingisCancel(Context context) {
		super(context, R.style.TransparentTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Being cancelable lets onBackPressed cancel the dialog, which also fires any cancel
		// listener the caller has set.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.loading_layout);

		img = (ImageView) findViewById(R.id.loading_img);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The drawable must be an AnimationDrawable. Starting it here, in show and on focus gain
		// covers the moments before the window is attached, when a start may not take effect.
		AnimationDrawable ani = (AnimationDrawable) img.getDrawable();
		ani.start();
	}

	@Override
	public void show() {
		AnimationDrawable ani = (AnimationDrawable) img.getDrawable();
		ani.start();
		super.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		AnimationDrawable ani = (AnimationDrawable) img.getDrawable();
		ani.start();
	}

	@Override
	public void onBackPressed() {
		// The super call performs the default cancel, so the log line runs after the dialog has
		// already been cancelled.
		super.onBackPressed();
		Log.i("hsw_chk", "LoadingisCancel onBackPressed");
	}
}
