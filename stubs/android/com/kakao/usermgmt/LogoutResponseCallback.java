/*
 * Stand-in for com.kakao.usermgmt.LogoutResponseCallback (Kakao SDK 1.x): the answer to
 * UserManagement.requestLogout.
 */
package com.kakao.usermgmt;

import com.kakao.auth.APIErrorResult;

public abstract class LogoutResponseCallback {

    public abstract void onSuccess(long userId);

    public abstract void onFailure(APIErrorResult errorResult);
}
