/*
 * Stand-in for com.kakao.usermgmt.MeResponseCallback (Kakao SDK 1.x): the answer to
 * UserManagement.requestMe.
 */
package com.kakao.usermgmt;

import com.kakao.auth.APIErrorResult;

public abstract class MeResponseCallback {

    public abstract void onSuccess(UserProfile userProfile);

    /** The session is open but the user has not signed up to the app; the stand-in never says so. */
    public void onNotSignedUp() {
    }

    public abstract void onSessionClosedFailure(APIErrorResult errorResult);

    public abstract void onFailure(APIErrorResult errorResult);
}
