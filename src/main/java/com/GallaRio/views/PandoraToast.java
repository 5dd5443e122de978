/*
 * Toast subclass that shows a title and a message in a custom layout, centred vertically. Each
 * showToast call inflates a fresh view and applies it to this same Toast object.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.R;

public class PandoraToast extends Toast {

	Context mContext;
	
	public PandoraToast(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void showToast(String title, String msg, int durTime) {
		LayoutInflater vi = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout parameters are not resolved against any
		// container.
		View v = vi.inflate(R.layout.toast_pushmsg, null);
		TextView tv_title = (TextView)v.findViewById(R.id.toast_pushmsg_title);
		TextView tv_msg = (TextView)v.findViewById(R.id.toast_pushmsg_txt);
		tv_title.setText(title);
		tv_msg.setText(msg);
		
		show(this, v, durTime);
	}
	
	private void show(Toast toast, View v, int durTime) {
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		// durTime goes straight to setDuration, so callers should pass Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(durTime);
		toast.setView(v);
		toast.show();
	}
}
