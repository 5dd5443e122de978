/*
 * Stand-in for com.google.android.gms.cast.ApplicationMetadata: the receiver application a cast device runs. The app only names the type in
 * cast callbacks.
 */
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
