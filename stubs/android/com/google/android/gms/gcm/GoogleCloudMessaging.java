/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm is not served
 * here; GCM is a push server). register hands out a registration id for this install, made once
 * and kept in the app's preferences; getMessageType reads the type a push intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS = "gcm_registration";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The registration id of this install for these senders: the same id on every call until the
     * app's data is cleared.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String key = "regid:" + String.join(",", senderIds);
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regid = prefs.getString(key, null);
        if (regid == null) {
            regid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, regid).apply();
        }
        return regid;
    }

    /** The intent's "message_type" extra; a push without one is a plain message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
