package com.dravirio.tvstarlifev2.ui.search

/**
 * Content-type provider that gives every row null.
 */
internal class SearchItemType(
    private val items: List<SearchGroup>
) : (Int) -> Any? {
    // No content type; the item is still looked up so a bad index fails here
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
