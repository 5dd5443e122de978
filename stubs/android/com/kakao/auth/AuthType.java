/*
 * Stand-in for com.kakao.auth.AuthType (Kakao SDK 1.x, not served here): which Kakao sign-in the
 * session uses.
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
