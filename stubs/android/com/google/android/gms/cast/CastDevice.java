/*
 * Stand-in for com.google.android.gms.cast.CastDevice: a cast device found on the network (none is here). The app only names the type in
 * cast callbacks.
 */
package com.google.android.gms.cast;

public class CastDevice {
}
