/*
 * Stand-in for com.kakao.auth.SessionCallback (Kakao SDK 1.x): what the Kakao session reports
 * while it opens and closes.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface SessionCallback {

    void onSessionOpened();

    void onSessionOpening();

    void onSessionClosed(KakaoException exception);
}
