/*
 * Stand-in for the old com.google.android.apps.analytics.GoogleAnalyticsTracker (not served
 * here): starts a tracking session that takes hits and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker sInstance;

    private String mAccountId;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsTracker();
        }
        return sInstance;
    }

    public void start(String accountId, Context context) {
        mAccountId = accountId;
    }

    /** Takes the hit; it goes nowhere. */
    public void trackPageView(String page) {
    }
}
