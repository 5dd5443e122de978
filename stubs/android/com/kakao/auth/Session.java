/*
 * Stand-in for com.kakao.auth.Session (Kakao SDK 1.x, not served here; Kakao is a sign-in
 * service). One session per app: opening it (the Kakao login button) always succeeds, on the
 * main thread, and tells every callback; closing it tells them too. It keeps the signed-in
 * account of this install in the app's preferences: a Kakao user id made on the first sign-in.
 */
package com.kakao.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    private static final String PREFS = "kakao_session";
    private static final String KEY_USER_ID = "user_id";

    private static Session sCurrentSession;

    private final Context mContext;
    private final AuthType mAuthType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SessionCallback> mCallbacks = new CopyOnWriteArrayList<SessionCallback>();
    private boolean mOpened;

    private Session(Context context, AuthType authType) {
        mContext = context.getApplicationContext();
        mAuthType = authType;
    }

    /** One session per application: a new application (a new run of the app) starts a new one. */
    public static synchronized void initialize(Context context, AuthType authType) {
        if (sCurrentSession == null || sCurrentSession.mContext != context.getApplicationContext()) {
            sCurrentSession = new Session(context, authType);
        }
    }

    /** The session made by initialize, or null before it. */
    public static Session getCurrentSession() {
        return sCurrentSession;
    }

    public void addCallback(SessionCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(SessionCallback callback) {
        mCallbacks.remove(callback);
    }

    /** The stand-in opens no Kakao screen, so no activity result is ever the session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized boolean isOpened() {
        return mOpened;
    }

    /** Signs in: onSessionOpening, then onSessionOpened, posted to the main thread. */
    public void open() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionCallback callback : mCallbacks) {
                    callback.onSessionOpening();
                }
                synchronized (Session.this) {
                    mOpened = true;
                }
                for (SessionCallback callback : mCallbacks) {
                    callback.onSessionOpened();
                }
            }
        });
    }

    /** Signs out; callbacks hear onSessionClosed on the main thread. */
    public void close() {
        synchronized (this) {
            mOpened = false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionCallback callback : mCallbacks) {
                    callback.onSessionClosed(null);
                }
            }
        });
    }

    /** The Kakao user id of this install's account, made on first use and then kept. */
    public synchronized long getUserId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long userId = prefs.getLong(KEY_USER_ID, 0);
        if (userId == 0) {
            userId = 1 + (new SecureRandom().nextLong() & 0xFFFFFFFFL);
            prefs.edit().putLong(KEY_USER_ID, userId).apply();
        }
        return userId;
    }
}
