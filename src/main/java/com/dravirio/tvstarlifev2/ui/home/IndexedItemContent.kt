/*
 * Renders one entry of the top section row as a chip and routes its focus and click events. Each
 * list element is cast to Section. Focusing a chip records TOP as the focus area and makes that
 * index the selected section in the view model. A click either launches an activity chosen by the
 * section key, or asks the view model to activate the selected section for keys not listed.
 */
package com.dravirio.tvstarlifev2.ui.home

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.dravirio.tvstarlifev2.data.model.Section
import com.dravirio.tvstarlifev2.ui.favorites.FavoritesActivity
import com.dravirio.tvstarlifev2.ui.live.LiveSectionActivity
import com.dravirio.tvstarlifev2.ui.search.SearchActivity
import com.dravirio.tvstarlifev2.ui.section.SectionActivity

internal class IndexedItemContent(
    private val items: List<Any?>,
    private val state: HomeUiState,
    private val topFocus: FocusRequester,
    private val vm: HomeViewModel,
    private val context: Context,
    private val focusArea: MutableState<FocusArea>,
) {
    @Composable
    operator fun invoke(it: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the element at this index is not a Section.
        val sec = items[index] as Section
        // The selected and isFocusTarget flags use the same test. For example, with
        // selectedSectionIndex 2, only the chip at index 2 is both selected and a focus target for
        // the shared topFocus requester.
        TopSectionChip(
            label = sec.title,
            selected = index == state.selectedSectionIndex,
            isFocusTarget = index == state.selectedSectionIndex,
            requester = topFocus,
            onFocusEntered = {
                setFocusArea(focusArea, FocusArea.TOP)
            },
            onFocusSelected = { vm.setSelectedSectionIndex(index) },
            onClick = {
                when (sec.key) {
                    "section_movie_platforms",
                    "section_movie_genres",
                    "section_series_platforms",
                    "section_series_genres",
                    -> {
                        // Four keys share SectionActivity, and only this branch also passes the
                        // section key.
                        context.startActivity(
                            Intent(context, SectionActivity::class.java)
                                .putExtra("extra_section_id", sec.id)
                                .putExtra("extra_section_key", sec.key)
                                .putExtra("extra_section_title", sec.title),
                        )
                    }
                    "section_live" -> {
                        context.startActivity(
                            Intent(context, LiveSectionActivity::class.java)
                                .putExtra("extra_section_id", sec.id)
                                .putExtra("extra_section_title", sec.title),
                        )
                    }
                    "section_favorites" -> {
                        context.startActivity(
                            Intent(context, FavoritesActivity::class.java)
                                .putExtra("extra_section_id", sec.id)
                                .putExtra("extra_section_title", sec.title),
                        )
                    }
                    "section_search" -> {
                        // Search receives only the title, with no section id.
                        context.startActivity(
                            Intent(context, SearchActivity::class.java)
                                .putExtra("extra_section_title", sec.title),
                        )
                    }
                    else -> vm.activateSelectedSection()
                }
            },
        )
    }
}
