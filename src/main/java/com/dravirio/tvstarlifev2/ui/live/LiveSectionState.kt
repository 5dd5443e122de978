/*
 * Immutable snapshot of a live section screen: load status, category and item lists with a
 * selected index into each, and the playing stream's details.
 */
package com.dravirio.tvstarlifev2.ui.live

import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.data.model.HomeCategory

data class LiveSectionState(
    val loading: Boolean = false,
    val error: String = "",
    val sectionId: String = "",
    val sectionTitle: String = "",
    val categories: List<HomeCategory> = emptyList(),
    val categoryIndex: Int = 0,
    val items: List<ContentItem> = emptyList(),
    val itemIndex: Int = 0,
    val scrollVisible: Boolean = true,
    val playingId: String = "",
    val playingTitle: String = "",
    val streamUrl: String = "",
    val userAgent: String = "Budtv",
    val mimeTypeHint: String? = null
) {
    /**
     * getOrNull yields null, not an exception, when the index is out of range, e.g. index 2 of two
     * categories.
     */
    val currentCategory: HomeCategory? get() = categories.getOrNull(categoryIndex)
    val currentItem: ContentItem? get() = items.getOrNull(itemIndex)
}
