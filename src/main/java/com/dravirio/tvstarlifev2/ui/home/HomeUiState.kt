/*
 * Holds the home screen's loading, error, section and category state, and derives the current
 * category and item from the two indexes.
 */
package com.dravirio.tvstarlifev2.ui.home

import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.data.model.HomeCategory
import com.dravirio.tvstarlifev2.data.model.Section

data class HomeUiState(
    val loading: Boolean = true,
    val error: String = "",
    val sections: List<Section> = emptyList(),
    val selectedSectionIndex: Int = 0,
    val selectedSectionKey: String = "section_home",
    val categories: List<HomeCategory> = emptyList(),
    val categoryIndex: Int = 0,
    val itemIndex: Int = 0
) {
    /**
     * Null when categoryIndex falls outside categories, for example index 2 with only two
     * categories.
     */
    val currentCategory: HomeCategory? get() = categories.getOrNull(categoryIndex)
    /**
     * Null when there is no current category or itemIndex is past its last item.
     */
    val currentItem: ContentItem? get() = currentCategory?.items?.getOrNull(itemIndex)
}
