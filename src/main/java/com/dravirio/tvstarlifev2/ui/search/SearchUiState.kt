/*
 * Holds the search screen's query, status, result groups and selected group and item positions as
 * one immutable value.
 */
package com.dravirio.tvstarlifev2.ui.search

import com.dravirio.tvstarlifev2.data.model.ContentItem

data class SearchUiState(
    val loading: Boolean = false,
    val error: String = "",
    val screenTitle: String = "Buscar",

    val query: String = "",

    val groups: List<SearchGroup> = emptyList(),
    val groupIndex: Int = 0,
    val itemIndex: Int = 0
) {
    /**
     * Null when groupIndex is outside groups, as when there are no results.
     */
    val currentGroup: SearchGroup? get() = groups.getOrNull(groupIndex)
    val currentItem: ContentItem? get() = currentGroup?.items?.getOrNull(itemIndex)
}
