package com.dravirio.tvstarlifev2.ui.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.dravirio.tvstarlifev2.data.model.ContentItem

internal class LiveSectionItemContent(
    private val items: List<*>,
    private val posterFocus: FocusRequester,
    private val vm: LiveSectionViewModel,
    private val state: State<*>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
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
        // one is reused.
        val invalid = composer.changedInstance(vm) or composer.changed(index)
        var onFocus = composer.rememberedValue()
        // Empty means nothing is remembered yet, so the first composition always creates the
        // callback.
        if (invalid || onFocus === Composer.Companion.Empty) {
            // Captures index so each card reports its own position to the view model.
            val callback = { vm.onItemFocused(index) }
            composer.updateRememberedValue(callback)
            onFocus = callback
        }
        LivePosterCard(
          posterUrl = posterUrl,
          title = title,
          isActive = isActive,
          isSelected = isSelected,
          focusRequester = focusRequester,
          onFocus = onFocus as () -> Unit,
          composer = composer,
          `$changed` = 24576,
        )
        return Unit
    }
}
