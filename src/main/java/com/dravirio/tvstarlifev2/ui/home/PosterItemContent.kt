/*
 * Renders the poster card for items[idx] with its poster URL and title, plus actions that tie the
 * card to the shared focus area, to the view model's item index and to a click on that item.
 */
package com.dravirio.tvstarlifev2.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import com.dravirio.tvstarlifev2.data.model.ContentItem

// Item content of the poster row; both the focus and the selection flag follow the state's item index.
@Composable
internal fun LazyItemScope.PosterItemContent(
    items: List<ContentItem>,
    idx: Int,
    state: HomeUiState,
    posterFocus: FocusRequester,
    accent: Color,
    vm: HomeViewModel,
    context: Context,
    focusArea: MutableState<FocusArea>
) {
    // idx must be a valid index into items, or this lookup throws.
    val it = items[idx]
    // Both flags come from one comparison: with idx 3 and itemIndex 3 both are true, and any other
    // idx makes both false.
    PosterCardStreaming(
        it.posterUrl,
        it.title,
        idx == state.itemIndex,
        idx == state.itemIndex,
        posterFocus,
        accent,
        CarouselFocusAction(focusArea),
        SetItemIndexAction(vm, idx),
        ContentClickAction(it, context)
    )
}
