/*
 * Immutable favorites screen snapshot: loading flag, error text, title, fetched categories,
 * selected index and the items shown for it.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.data.model.HomeCategory

data class FavoritesUiState(
    val loading: Boolean = true,
    val error: String = "",
    val title: String = "Favoritos",

    val categories: List<HomeCategory> = emptyList(),
    val categoryIndex: Int = 0,
    val items: List<ContentItem> = emptyList(),
)
