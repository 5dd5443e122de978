// Stand-in for the Samsung multi-window SDK's SMultiWindow (not served by any registry):
// the host has no multi-window feature, so there is nothing to set up.
package com.samsung.android.sdk.multiwindow;

import android.content.Context;

public class SMultiWindow {
	public void initialize(Context context) {
	}
}
