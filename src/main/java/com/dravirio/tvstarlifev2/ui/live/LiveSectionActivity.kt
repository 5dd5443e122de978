/*
 * Reads a section id and title from the launching intent and shows LiveSectionScreen with them
 * under the app theme. The screen's back action finishes the activity.
 */
package com.dravirio.tvstarlifev2.ui.live

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dravirio.tvstarlifev2.ui.theme.DravirioV2Theme

/**
 * Hosts the live TV section opened from Home's section row.
 */
class LiveSectionActivity : ComponentActivity() {

    /**
     * These are the intent extra keys that callers must use to pass the section.
     */
    companion object {
        const val EXTRA_SECTION_ID = "extra_section_id"
        const val EXTRA_SECTION_TITLE = "extra_section_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string rather than null.
        val sectionId = intent.getStringExtra(EXTRA_SECTION_ID).orEmpty()
        val sectionTitle = intent.getStringExtra(EXTRA_SECTION_TITLE).orEmpty()

        setContent {
            DravirioV2Theme {
                LiveSectionScreen(sectionId = sectionId, sectionTitle = sectionTitle, onBack = { finish() })
            }
        }
    }
}
