/*
 * Stand-in for com.kakao.usermgmt.UnlinkResponseCallback (Kakao SDK 1.x): the answer to
 * UserManagement.requestUnlink.
 */
package com.kakao.usermgmt;

import com.kakao.auth.APIErrorResult;

public abstract class UnlinkResponseCallback {

    public abstract void onSuccess(long userId);

    public abstract void onSessionClosedFailure(APIErrorResult errorResult);

    public abstract void onFailure(APIErrorResult errorResult);
}
