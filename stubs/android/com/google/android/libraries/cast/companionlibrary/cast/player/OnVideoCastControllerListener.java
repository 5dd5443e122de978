/*
 * Stand-in for the Cast companion library's OnVideoCastControllerListener: what the cast
 * controller reports (seek bar, play/pause, skip, configuration, chosen tracks).
 */
package com.google.android.libraries.cast.companionlibrary.cast.player;

import android.view.View;
import android.widget.SeekBar;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.List;

public interface OnVideoCastControllerListener extends SeekBar.OnSeekBarChangeListener {

    void onPlayPauseClicked(View v)
            throws CastException, TransientNetworkDisconnectionException, NoConnectionException;

    void onConfigurationChanged();

    void onSkipNextClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException;

    void onSkipPreviousClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException;

    void onTracksSelected(List<MediaTrack> tracks);
}
