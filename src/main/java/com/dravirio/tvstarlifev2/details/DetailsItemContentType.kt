/*
 * Content-type lookup for the list that reports no type for any item.
 */
package com.dravirio.tvstarlifev2.details

class DetailsItemContentType(
    private val items: List<CollectionItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing makes an out-of-range index throw before null is returned.
        items[index]
        return null
    }
}
