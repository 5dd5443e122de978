/*
 * Hosts the Compose search screen, titled from an optional intent extra, and finishes the activity
 * when the screen reports back.
 */
package com.dravirio.tvstarlifev2.ui.search

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class SearchActivity : ComponentActivity() {
    companion object {
        const val EXTRA_SECTION_TITLE = "extra_section_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes empty, so the blank check below picks the default title.
        val title = intent.getStringExtra(EXTRA_SECTION_TITLE).orEmpty()
        setContent {
            SearchScreen(screenTitle = if (title.isBlank()) "Buscar" else title, onBack = { finish() })
        }
    }
}
