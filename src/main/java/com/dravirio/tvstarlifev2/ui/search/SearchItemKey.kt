/*
 * Turns an index into a key by passing it and its group to key.
 */
package com.dravirio.tvstarlifev2.ui.search

internal class SearchItemKey(
    private val key: (Int, SearchGroup) -> Any,
    private val items: List<SearchGroup>
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(idx, items[idx])
}
