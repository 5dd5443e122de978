/*
 * Opens a details screen for the content id passed in the launching intent.
 */
package com.dravirio.tvstarlifev2.details

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class DetailsActivity : ComponentActivity() {

    companion object {
        const val EXTRA_CONTENT_ID = "content_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty id, so DetailsScreen still opens.
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID) ?: ""
        setContent {
            DetailsScreen(contentId = contentId)
        }
    }
}
