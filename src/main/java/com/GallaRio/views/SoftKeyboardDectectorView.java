package com.GallaRio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view laid out over the screen's height; when the soft keyboard resizes the window it
 * shrinks (keyboard shown) or grows back (keyboard hidden), and tells the listeners.
 */
public class SoftKeyboardDectectorView extends View {

	public interface OnShownKeyboardListener {
		void onShowSoftKeyboard();
	}

	public interface OnHiddenKeyboardListener {
		void onHiddenSoftKeyboard();
	}

	/** A smaller change of height is not the keyboard (e.g. a status bar or a toolbar). */
	private static final int MIN_KEYBOARD_DP = 100;

	private OnShownKeyboardListener mOnShownKeyboard;
	private OnHiddenKeyboardListener mOnHiddenKeyboard;

	public SoftKeyboardDectectorView(Context context) {
		super(context);
	}

	public SoftKeyboardDectectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShownKeyboard(OnShownKeyboardListener listener) {
		mOnShownKeyboard = listener;
	}

	public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
		mOnHiddenKeyboard = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh == 0 || w != oldw)
			return;
		int min = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
		if (oldh - h > min) {
			if (mOnShownKeyboard != null)
				mOnShownKeyboard.onShowSoftKeyboard();
		} else if (h - oldh > min) {
			if (mOnHiddenKeyboard != null)
				mOnHiddenKeyboard.onHiddenSoftKeyboard();
		}
	}
}
