/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics v4 is not
 * served here): hands out trackers that take hits and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private int mLocalDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** Seconds between dispatches; nothing is ever dispatched. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mLocalDispatchPeriod = dispatchPeriodInSeconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
