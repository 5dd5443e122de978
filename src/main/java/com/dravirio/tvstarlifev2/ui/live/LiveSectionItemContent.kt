package com.dravirio.tvstarlifev2.ui.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.dravirio.tvstarlifev2.data.model.ContentItem

internal class LiveSectionItemContent(
    private val items: List<*>,
    private val posterFocus: FocusRequester,
    private val vm: LiveSectionViewModel,
    private val state: State<LiveSectionState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Items must be ContentItem; any other element throws ClassCastException.
        val item = items.get(index) as ContentItem
        val posterUrl = item.posterUrl
        val title = item.title
        val activeIndex = focusState(state).itemIndex
        val isActive = index == activeIndex
        val selectedIndex = focusState(state).itemIndex
        val isSelected = index == selectedIndex
        val focusRequester = posterFocus
        // The focus callback is rebuilt only when vm or index changes; otherwise the remembered
        // one is reused. Captures index so each card reports its own position to the view model.
        val onFocus = remember(vm, index) { { vm.onItemFocused(index) } }
        LivePosterCard(
            imageUrl = posterUrl,
            title = title,
            isCurrent = isActive,
            isFocused = isSelected,
            focusRequester = focusRequester,
            onClick = onFocus,
        )
    }
}

internal fun focusState(state: State<LiveSectionState>): LiveSectionState = state.value
