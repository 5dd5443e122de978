/*
 * Holds one typed, titled group of search results with its items.
 */
package com.dravirio.tvstarlifev2.ui.search

import com.dravirio.tvstarlifev2.data.model.ContentItem

data class SearchGroup(
    val type: String,
    val title: String,
    val items: List<ContentItem>
)
