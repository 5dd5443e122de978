/*
 * Stand-in for the Cast companion library's TransientNetworkDisconnectionException (a cast
 * connection that is briefly lost). The stand-in manager never connects, so it never throws it.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

import java.io.IOException;

public class TransientNetworkDisconnectionException extends IOException {

    public TransientNetworkDisconnectionException() {
        super("the cast connection is temporarily lost");
    }
}
