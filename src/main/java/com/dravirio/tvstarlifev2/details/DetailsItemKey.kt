/*
 * Item-key lookup for the list that adapts an (index, item) key function to index-only calls.
 */
package com.dravirio.tvstarlifev2.details

class DetailsItemKey(
    private val key: (index: Int, item: CollectionItem) -> Any,
    private val items: List<CollectionItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
