/*
 * Stand-in for com.google.android.gms.cast.MediaQueueItem: one entry of a cast queue, holding its
 * MediaInfo. A cast device numbers the items it queues; until then the id is INVALID_ITEM_ID.
 */
package com.google.android.gms.cast;

public class MediaQueueItem {

    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo mMedia;
    private int mItemId = INVALID_ITEM_ID;

    private MediaQueueItem(MediaInfo media) {
        mMedia = media;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    public int getItemId() {
        return mItemId;
    }

    public static class Builder {

        private final MediaQueueItem mItem;

        public Builder(MediaInfo media) {
            mItem = new MediaQueueItem(media);
        }

        public MediaQueueItem build() {
            return mItem;
        }
    }
}
