package com.GallaRio.cast;

import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast queue as the screens show it: the items queued on the cast device and the one that
 * plays, read from VideoCastManager each time so they never go stale.
 */
public class QueueDataProvider {

	private static QueueDataProvider mInstance;

	private QueueDataProvider() {
	}

	public static synchronized QueueDataProvider getInstance() {
		if (mInstance == null) {
			mInstance = new QueueDataProvider();
		}
		return mInstance;
	}

	/**
	 * A copy of the queued items, in queue order; empty without a cast manager.
	 */
	public List<MediaQueueItem> getItems() {
		VideoCastManager castManager = VideoCastManager.getInstance();
		if (castManager == null) {
			return new ArrayList<MediaQueueItem>();
		}
		return new ArrayList<MediaQueueItem>(castManager.getMediaQueue().getQueueItems());
	}

	/**
	 * The item that plays on the device, or null.
	 */
	public MediaQueueItem getCurrentItem() {
		VideoCastManager castManager = VideoCastManager.getInstance();
		if (castManager == null) {
			return null;
		}
		return castManager.getMediaQueue().getCurrentItem();
	}

	/**
	 * Plays the chosen queue item now. Failures (no device connected) are only logged.
	 */
	public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {
		VideoCastManager castManager = VideoCastManager.getInstance();
		if (castManager == null || upcomingItem == null) {
			return;
		}
		try {
			castManager.queueJumpToItem(upcomingItem.getItemId(), null);
		} catch (Exception e) {
			Log.e("dev_error", "cast queue jump failed: " + e.getMessage());
		}
	}
}
