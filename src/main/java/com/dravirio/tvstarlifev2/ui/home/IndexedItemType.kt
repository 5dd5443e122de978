/*
 * Item-type lookup that returns null for every index.
 */
package com.dravirio.tvstarlifev2.ui.home

internal class IndexedItemType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_EXPRESSION")
        items[index]
        return null
    }
}
