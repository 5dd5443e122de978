/*
 * Stand-in for the Cast companion library's MiniController: the bar that shows what a cast device
 * plays. It shows the icon, title and subtitle it is given, and only while VideoCastManager is
 * connected to a device: with none (always, here) it stays hidden.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

public class MiniController extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mSubtitle;

    public MiniController(Context context) {
        this(context, null);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new ImageView(context);
        addView(mIcon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mSubtitle = new TextView(context);
        texts.addView(mTitle);
        texts.addView(mSubtitle);
        addView(texts);
        setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        VideoCastManager manager = VideoCastManager.getInstance();
        super.setVisibility(manager != null && manager.isConnected() ? visibility : GONE);
    }

    public void setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    /** Shows the bar or hides it (GONE). */
    public void setCurrentVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
