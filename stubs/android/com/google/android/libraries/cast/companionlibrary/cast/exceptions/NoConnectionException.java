/*
 * Stand-in for the Cast companion library's NoConnectionException: thrown by every operation that
 * needs a cast device, since none is connected here.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

import java.io.IOException;

public class NoConnectionException extends IOException {

    public NoConnectionException() {
        super("no cast device is connected");
    }
}
