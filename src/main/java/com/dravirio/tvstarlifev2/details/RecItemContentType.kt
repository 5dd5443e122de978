package com.dravirio.tvstarlifev2.details

class RecItemContentType(private val items: List<RecItem>) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // Every item gets a null content type, so all items share one type.
        val contentType = { index: Int, item: RecItem -> null as Any? }
        return contentType(p1, items[p1])
    }
}
