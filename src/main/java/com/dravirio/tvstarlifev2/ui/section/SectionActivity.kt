/*
 * Hosts one section screen. It reads the id, key and title extras from the launching intent and
 * shows SectionScreen inside the app theme, with finish() as its back action.
 */
package com.dravirio.tvstarlifev2.ui.section

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dravirio.tvstarlifev2.ui.theme.DravirioV2Theme

class SectionActivity : ComponentActivity() {

    /**
     * Callers put these keys on the intent that starts this activity.
     */
    companion object {
        const val EXTRA_SECTION_ID = "extra_section_id"
        const val EXTRA_SECTION_KEY = "extra_section_key" // ör: "section_movie_genres"
        const val EXTRA_SECTION_TITLE = "extra_section_title" // UI başlık
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, so the screen never receives null.
        val sectionId = intent.getStringExtra(EXTRA_SECTION_ID).orEmpty()
        val sectionKey = intent.getStringExtra(EXTRA_SECTION_KEY).orEmpty()
        val sectionTitle = intent.getStringExtra(EXTRA_SECTION_TITLE).orEmpty()

        setContent {
            DravirioV2Theme {
                SectionScreen(
                    sectionId = sectionId,
                    sectionKey = sectionKey,
                    sectionTitle = sectionTitle,
                    onBack = { finish() }
                )
            }
        }
    }
}
