/*
 * Adapts a two-argument key function to index-only lookup through items.
 */
package com.dravirio.tvstarlifev2.ui.home

internal class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
