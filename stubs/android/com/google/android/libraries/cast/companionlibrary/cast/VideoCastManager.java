/*
 * Stand-in for the Cast companion library's VideoCastManager (the library is not served here).
 * No cast device is here: the manager is never connected and finds no route, so its queue stays
 * empty, the player is idle, and every operation that needs a device throws
 * NoConnectionException. It keeps the settings and consumers it is given.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.player.OnVideoCastControllerListener;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * No device ever connects. isConnected and isAnyRouteAvailable are fixed at false. Consumers and
 * listeners are stored but never called, and the settings are stored without effect.
 */
public class VideoCastManager {

    private static VideoCastManager sInstance;

    private final Context mContext;
    private final String mApplicationId;
    private final Class<?> mTargetActivity;
    private final String mDataNamespace;
    private final Set<VideoCastConsumer> mConsumers = new CopyOnWriteArraySet<VideoCastConsumer>();
    private final Set<OnVideoCastControllerListener> mTracksSelectedListeners =
            new CopyOnWriteArraySet<OnVideoCastControllerListener>();
    private final MediaQueue mMediaQueue = new MediaQueue();
    private double mVolumeStep;
    private int mCapabilities;
    private int mNextPreviousVisibilityPolicy;
    private boolean mRelaunchIfRunning;
    private Locale mLocale;
    private boolean mCastControllerImmersive;
    private int mUiCounter;

    private VideoCastManager(Context context, String applicationId, Class<?> targetActivity,
            String dataNamespace) {
        mContext = context.getApplicationContext();
        mApplicationId = applicationId;
        mTargetActivity = targetActivity;
        mDataNamespace = dataNamespace;
    }

    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        if (sInstance == null) {
            sInstance = new VideoCastManager(context, applicationId, targetActivity, dataNamespace);
        }
        return sInstance;
    }

    /** The manager made by initialize, or null before it. */
    public static VideoCastManager getInstance() {
        // Gives null before initialize, where the companion library throws IllegalStateException.
        return sInstance;
    }

    /** Casting here needs nothing from Google Play services. */
    public static boolean checkGooglePlayServices(Activity activity) {
        // Always true, unlike the companion library, which checks Google Play services, can show
        // an error dialog and then gives false.
        return true;
    }

    public VideoCastManager setVolumeStep(double volumeStep) {
        mVolumeStep = volumeStep;
        return this;
    }

    public VideoCastManager enableFeatures(int capabilities) {
        mCapabilities = capabilities;
        return this;
    }

    public void setNextPreviousVisibilityPolicy(int policy) {
        mNextPreviousVisibilityPolicy = policy;
    }

    public void setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
        mRelaunchIfRunning = relaunchIfRunning;
        mLocale = locale;
    }

    public void setCastControllerImmersive(boolean immersive) {
        mCastControllerImmersive = immersive;
    }

    /** The button would offer the routes found; there are none here. */
    public void addMediaRouterButton(MediaRouteButton button) {
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null) {
            mConsumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null) {
            mConsumers.remove(consumer);
        }
    }

    public void addTracksSelectedListener(OnVideoCastControllerListener listener) {
        if (listener != null) {
            mTracksSelectedListeners.add(listener);
        }
    }

    public void removeTracksSelectedListener(OnVideoCastControllerListener listener) {
        if (listener != null) {
            mTracksSelectedListeners.remove(listener);
        }
    }

    /** Counts the visible screens that use casting. */
    public synchronized void incrementUiCounter() {
        // Only counts here; in the companion library a change in this count also reports UI
        // visibility to the consumers.
        mUiCounter++;
    }

    public synchronized void decrementUiCounter() {
        if (mUiCounter > 0) {
            mUiCounter--;
        }
    }

    /** There is no media session without a connected device. */
    public void clearMediaSession() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isAnyRouteAvailable() {
        return false;
    }

    /** The name of the connected device; null, since none is connected. */
    public String getDeviceName() {
        return null;
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public MediaQueue getMediaQueue() {
        return mMediaQueue;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void queueAppendItem(MediaQueueItem item, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void queueRemoveItem(int itemId, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void queueRemoveItems(int[] itemIdsToRemove, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void queueJumpToItem(int itemId, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    /** Active tracks are set on a connected device only: without one there are none to set. */
    public void setActiveTrackIds(long[] trackIds) {
    }

    private void checkConnectivity() throws NoConnectionException {
        // Always throws NoConnectionException, since isConnected is fixed at false. The library
        // also throws TransientNetworkDisconnectionException while it reconnects, which never
        // happens here.
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }
}
