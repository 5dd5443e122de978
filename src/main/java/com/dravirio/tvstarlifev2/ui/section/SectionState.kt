/*
 * Immutable UI state for a section screen. It holds the launch parameters, the loaded categories
 * and items, and a selected index into each list.
 */
package com.dravirio.tvstarlifev2.ui.section

import com.dravirio.tvstarlifev2.data.model.BrowseCategory
import com.dravirio.tvstarlifev2.data.model.ContentItem

data class SectionState(
    val loading: Boolean = false,
    val error: String = "",

    // giriş parametreleri
    val sectionId: String = "",
    val sectionKey: String = "",     // section_movie_genres vb
    val sectionTitle: String = "",   // UI başlık

    // veri
    val categories: List<BrowseCategory> = emptyList(),
    val categoryIndex: Int = 0,

    val items: List<ContentItem> = emptyList(),
    val itemIndex: Int = 0
) {
    /**
     * getOrNull returns null for an empty list or an out-of-range index instead of throwing.
     */
    val currentCategory: BrowseCategory? get() = categories.getOrNull(categoryIndex)
    val currentItem: ContentItem? get() = items.getOrNull(itemIndex)
}
