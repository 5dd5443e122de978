/*
 * Content-type function for the lazy list. It indexes items, which throws on a bad index, and
 * always returns null.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import androidx.compose.runtime.Immutable
import com.dravirio.tvstarlifev2.data.model.ContentItem

@Immutable
internal class FavoritesItemContentType(
    private val items: List<ContentItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
