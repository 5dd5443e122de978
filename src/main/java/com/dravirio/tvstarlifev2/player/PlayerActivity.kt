/*
 * Reads a content id and a live flag from the launching intent and shows PlayerScreen with them.
 * The screen is kept awake from creation until the activity is destroyed.
 */
package com.dravirio.tvstarlifev2.player

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class PlayerActivity : ComponentActivity() {

    companion object {
        const val EXTRA_CONTENT_ID = "content_id"
        const val EXTRA_IS_LIVE = "is_live"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A missing extra becomes an empty string, so PlayerScreen never receives null.
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID).orEmpty()
        val isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false)
        setContent {
            // The live flag is passed on as useMimeType.
            PlayerScreen(contentId = contentId, useMimeType = isLive)
        }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the window stops holding the screen on as the activity
        // goes away.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }
}
