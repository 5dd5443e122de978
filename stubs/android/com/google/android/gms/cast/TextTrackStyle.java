/*
 * Stand-in for com.google.android.gms.cast.TextTrackStyle: the style of a cast device's text tracks. The app only names the type in
 * cast callbacks.
 */
package com.google.android.gms.cast;

public class TextTrackStyle {
}
