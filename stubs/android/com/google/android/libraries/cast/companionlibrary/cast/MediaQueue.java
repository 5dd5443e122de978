/*
 * Stand-in for the Cast companion library's MediaQueue: the queue a cast device plays. No cast
 * device is here, so it stays empty.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

public class MediaQueue {

    private final List<MediaQueueItem> mQueueItems = new ArrayList<MediaQueueItem>();

    public List<MediaQueueItem> getQueueItems() {
        return mQueueItems;
    }

    /** The item that plays: none without a device. */
    public MediaQueueItem getCurrentItem() {
        return null;
    }

    /** Position of the current item in the queue: -1, as nothing plays. */
    public int getCurrentItemPosition() {
        return -1;
    }

    public int getCount() {
        return mQueueItems.size();
    }
}
