/*
 * Stand-in for the Cast companion library's CastException (no library serves it here): a failed
 * cast operation.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {

    public CastException(String message) {
        super(message);
    }
}
