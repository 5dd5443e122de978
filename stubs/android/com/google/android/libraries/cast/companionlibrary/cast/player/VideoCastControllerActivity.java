/*
 * Stand-in for the Cast companion library's VideoCastControllerActivity, the full-screen remote
 * control the manager is configured with. With no cast device here nothing opens it.
 */
package com.google.android.libraries.cast.companionlibrary.cast.player;

import android.support.v7.app.AppCompatActivity;

public class VideoCastControllerActivity extends AppCompatActivity {
}
