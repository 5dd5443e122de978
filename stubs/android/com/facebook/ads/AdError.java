/*
 * Stand-in for com.facebook.ads.AdError (Facebook Audience Network): why no ad came.
 */
package com.facebook.ads;

public class AdError {

    /** The stand-in ad service has no paid ad to give. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    private AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
