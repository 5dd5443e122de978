/*
 * Returns null for every position, but only after indexing the list, so a position outside it
 * still throws.
 */
package com.dravirio.tvstarlifev2.ui.search

import com.dravirio.tvstarlifev2.data.model.ContentItem

internal class ItemTypeLookup(
    private val items: List<ContentItem>
) : Function1<Int, Any?> {

    override operator fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
