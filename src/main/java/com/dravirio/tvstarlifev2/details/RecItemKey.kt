/*
 * Builds a row key by handing the index and its recommendation to the supplied function.
 */
package com.dravirio.tvstarlifev2.details

class RecItemKey(private val key: (Int, RecItem) -> Any, private val items: List<RecItem>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
