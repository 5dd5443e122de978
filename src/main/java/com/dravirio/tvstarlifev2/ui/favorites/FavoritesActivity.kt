/*
 * Hosts the favorites screen: it reads a section id and title from the launching intent and passes
 * them to FavoritesScreen inside the app theme.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.dravirio.tvstarlifev2.ui.theme.DravirioV2Theme

class FavoritesActivity : ComponentActivity() {

    companion object {
        const val EXTRA_SECTION_ID = "extra_section_id"
        const val EXTRA_SECTION_TITLE = "extra_section_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, so FavoritesScreen always gets non-null values.
        val sectionId = intent.getStringExtra(EXTRA_SECTION_ID).orEmpty()
        val sectionTitle = intent.getStringExtra(EXTRA_SECTION_TITLE).orEmpty()

        setContent {
            DravirioV2Theme {
                FavoritesScreen(sectionId = sectionId, sectionTitle = sectionTitle)
            }
        }
    }
}
