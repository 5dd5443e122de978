/*
 * Stand-in for com.google.android.gms.cast.MediaTrack: a text/audio/video track of a cast media
 * item. The app only keeps (empty) lists of them and hands them on.
 */
package com.google.android.gms.cast;

public class MediaTrack {
}
