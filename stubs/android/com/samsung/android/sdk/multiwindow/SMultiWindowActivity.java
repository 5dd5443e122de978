// Stand-in for the Samsung multi-window SDK's SMultiWindowActivity (not served by any registry):
// the host has no multi-window, so an activity is never in multi-window and sits in no zone.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.content.Intent;

public class SMultiWindowActivity {
	public static final int ZONE_A = 1;
	public static final int ZONE_B = 2;
	private static final int ZONE_NONE = 0;

	public SMultiWindowActivity(Activity activity) {
	}

	public boolean isMultiWindow() {
		return false;
	}

	public int getZoneInfo() {
		return ZONE_NONE;
	}

	/** Without multi-window there is no zone to open in: the intent is left as it is. */
	public static Intent makeMultiWindowIntent(Intent intent, int zone) {
		return intent;
	}
}
