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
    private MediaQueueItem mCurrentItem;

    public List<MediaQueueItem> getQueueItems() {
        return mQueueItems;
    }

    public MediaQueueItem getCurrentItem() {
        return mCurrentItem;
    }

    /** Position of the current item in the queue, or -1 when nothing plays. */
    public int getCurrentItemPosition() {
        return mCurrentItem == null ? -1 : mQueueItems.indexOf(mCurrentItem);
    }

    public int getCount() {
        return mQueueItems.size();
    }
}
