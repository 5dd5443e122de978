/*
 * Stand-in for com.kakao.util.KakaoParameterException (Kakao SDK 1.x): a KakaoLink message part
 * that is missing or given twice.
 */
package com.kakao.util;

public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
