/*
 * Adapts a key function of position and item into a function of position alone by looking the item
 * up in the list.
 */
package com.dravirio.tvstarlifev2.ui.search

import com.dravirio.tvstarlifev2.data.model.ContentItem

internal class ItemKeyLookup(
    private val key: (Int, ContentItem) -> Any,
    private val items: List<ContentItem>
) : Function1<Int, Any> {

    override operator fun invoke(i: Int): Any {

        return key(i, items[i])
    }
}
