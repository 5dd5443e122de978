package com.GallaRio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.model.FileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved login (file cache and "login" store) and the settings the app starts from. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    private static final String REPLY = "{\"request\":true,\"data\":{\"userid\":\"kim01\",\"nickname\":\"김\"}}";

    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Test
    public void loginReplyIsKeptUntilLogout() {
        // what the login requests do with a reply
        FileCache.writeAllCachedText(ctx, "login", REPLY);
        Preference.setLoginInfo(ctx, REPLY);

        assertTrue(FileCache.getCacheFile(ctx, "login").exists());
        assertEquals(REPLY, FileCache.readAllCachedText(ctx, "login"));
        assertEquals(REPLY, Preference.getLoginInfo(ctx));

        // what LogOutDialog does
        FileCache.clearFileCache(ctx);
        Preference.setLoginInfo(ctx, null);

        assertFalse(FileCache.getCacheFile(ctx, "login").exists());
        assertNull(Preference.getLoginInfo(ctx));
    }

    @Test
    public void settingsDefaultUntilSaved() {
        assertTrue(Preference.isAutoLogin(ctx));
        assertEquals(0, Preference.getAutoPlay(ctx));
        assertNull(Preference.getGcmId(ctx));

        Preference.setAutoLogin(ctx, false);
        Preference.setAutoPlay(ctx, 2);
        Preference.setStoryNotice(ctx, false);

        assertFalse(Preference.isAutoLogin(ctx));
        assertEquals(2, Preference.getAutoPlay(ctx));
        assertFalse(Preference.isStoryNotice(ctx));
        assertTrue(Preference.isMentNotice(ctx));
    }
}
