/*
 * Stand-in for com.kakao.auth.APIErrorResult (Kakao SDK 1.x): why a Kakao request failed.
 */
package com.kakao.auth;

public class APIErrorResult {

    private final String mErrorMessage;

    public APIErrorResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "APIErrorResult{" + mErrorMessage + "}";
    }
}
