/*
 * Renders one search-result group as an item of a lazy list. It shows a header pill titled from
 * the group, dimmed unless this group is the one selected in the UI state, and below it a
 * horizontal lazy row of posters. Each poster is drawn by a SearchItemContent that shares the view
 * model, the poster focus requester and the focus-area state with the rest of the screen.
 */
package com.dravirio.tvstarlifev2.ui.search

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SearchGroupItem(
    private val groups: List<SearchGroup>,
    private val state: State<SearchUiState>,
    private val vm: SearchViewModel,
    private val context: Context,
    private val accent: Color,
    private val posterFocus: FocusRequester,
    private val focusArea: MutableState<FocusArea>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, groupIdx: Int) {
        // groupIdx indexes groups directly, so an out-of-range index throws here.
        val g = groups[groupIdx]
        // An empty group draws nothing, not even its header, so it takes no vertical space.
        if (g.items.isEmpty()) return
        // Reading state.value during composition makes this item recompose whenever the selected
        // group index changes.
        val selected = groupIdx == state.value.groupIndex
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title falls back to the group's type when it is blank.
            Box(
                modifier = Modifier
                    .padding(start = 40.dp, top = 6.dp, end = 40.dp, bottom = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // 搜索结果分组标题
                CategoryHeaderPill(
                    title = g.title.ifBlank { g.type },
                    subtitle = "",
                    accent = accent,
                    dim = !selected
                )
            }

            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 40.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The item value is ignored; SearchItemContent gets the whole list plus index i
                // and is invoked with this item scope.
                itemsIndexed(items = g.items) { i, _ ->
                    SearchItemContent(g.items, selected, posterFocus, accent, vm, groupIdx, context, state, focusArea)(this, i)
                }
            }
        }
    }
}
