/*
 * Turns a two-argument key function into a per-index key by passing each index along with its
 * item.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import androidx.compose.runtime.Immutable
import com.dravirio.tvstarlifev2.data.model.ContentItem

@Immutable
internal class FavoritesItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<ContentItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
