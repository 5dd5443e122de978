/*
 * Stand-in for com.kakao.util.exception.KakaoException (Kakao SDK 1.x): why a Kakao session
 * closed.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
