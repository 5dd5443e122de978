/*
 * Base fragment for tablet screens that gives subclasses size and toast helpers, each of which
 * checks for a null activity so it can be called while the fragment is detached.
 */
package com.GallaRio.tablet;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.Toast;

import com.GallaRio.R;
import com.GallaRio.views.custom.SwipeRefreshLayout;

public abstract class Tab_BaseFragment extends Fragment {
    protected SwipeRefreshLayout mLayout;

    /**
     * Resolves the theme's actionBarSize in pixels; gives 0 when detached and -1 when the
     * attribute yields no dimension.
     */
    protected int getActionBarSize() {
        int paddingLeft = 0;
        Activity activity = getActivity();

        if (activity!=null) {
            TypedValue typedValue = new TypedValue();
            int[] abSzAttr = new int[] { R.attr.actionBarSize };
            TypedArray a = activity.obtainStyledAttributes(typedValue.data, abSzAttr);
            paddingLeft = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }

        return paddingLeft;
    }

    protected int getScreenHeight() {
        Activity activity = getActivity();

        // The content view also reports 0 before its first layout.
        if (activity == null) return 0;

        return activity.findViewById(android.R.id.content).getHeight();
    }

    protected void showToast(String msg) {
        if (getActivity()!=null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
