/*
 * Draws one poster of a group's carousel, taken from position i of the group's item list. The
 * poster is marked selected and requests focus only when this group is selected and i equals the
 * state's itemIndex, so within a group only the poster at that index does. Gaining focus writes
 * this group's index and the item index back, then sets the focus area to CAROUSEL. A click passes
 * the item's id to openItem.
 */
package com.dravirio.tvstarlifev2.ui.search

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import com.dravirio.tvstarlifev2.data.model.ContentItem

internal class SearchItemContent(
    private val items: List<ContentItem>,
    private val selectedGroup: Boolean,
    private val posterFocus: FocusRequester,
    private val accent: Color,
    private val vm: SearchViewModel,
    private val gIndex: Int,
    private val context: Context,
    private val stateDelegate: State<SearchUiState>,
    private val focusAreaDelegate: MutableState<FocusArea>
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        // Indexing throws when i lies outside the list.
        val item = items[i]

        PosterCardSearch(
            imageUrl = item.posterUrl,
            title = item.title,
            selected = (selectedGroup && i == uiStateOf(stateDelegate).itemIndex),
            // ✅ REAL FOCUS SOLO SI ESTE GRUPO ESTÁ SELECCIONADO
            requestsFocus = (selectedGroup && i == uiStateOf(stateDelegate).itemIndex),
            focusRequester = posterFocus,
            accent = accent,
            onFocused = {
                vm.setGroupIndex(gIndex)
                vm.setItemIndex(i)
                setFocusArea(focusAreaDelegate, FocusArea.CAROUSEL)
            },
            onClick = { openItem(context, item.id) }
        )
    }
}
