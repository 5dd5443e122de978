/*
 * Gives every recommendation index the same null content type.
 */
package com.dravirio.tvstarlifev2.details

class RecItemContentType(private val items: List<RecItem>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
