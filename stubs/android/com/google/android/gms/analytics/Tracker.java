/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4): takes hits and
 * sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private boolean mExceptionReporting;
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        mAdvertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }

    /** Takes a hit made by a HitBuilders builder; no analytics server is here, so it goes nowhere. */
    public void send(Map<String, String> params) {
    }
}
