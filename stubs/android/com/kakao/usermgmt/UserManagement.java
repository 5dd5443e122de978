/*
 * Stand-in for com.kakao.usermgmt.UserManagement (Kakao SDK 1.x, not served here; Kakao is a
 * sign-in service). requestMe answers the profile of the account the open session signed in
 * (a closed session fails); logout and unlink close the session and succeed. Answers come on
 * the main thread.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.APIErrorResult;
import com.kakao.auth.Session;

public class UserManagement {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private UserManagement() {
    }

    public static void requestMe(final MeResponseCallback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getCurrentSession();
                if (session == null || !session.isOpened()) {
                    callback.onSessionClosedFailure(new APIErrorResult("the Kakao session is closed"));
                    return;
                }
                long id = session.getUserId();
                // The stand-in account has a nickname made from its id and no profile picture.
                callback.onSuccess(new UserProfile(id, "kakao" + id, "", ""));
            }
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        final long userId = closeSession();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
    }

    public static void requestUnlink(final UnlinkResponseCallback callback) {
        final long userId = closeSession();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
    }

    /** Closes the session and returns the id of the account it was signed in, or 0. */
    private static long closeSession() {
        Session session = Session.getCurrentSession();
        if (session == null) {
            return 0;
        }
        long userId = session.isOpened() ? session.getUserId() : 0;
        session.close();
        return userId;
    }
}
