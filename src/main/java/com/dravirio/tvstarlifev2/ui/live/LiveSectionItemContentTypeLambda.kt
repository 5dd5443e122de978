package com.dravirio.tvstarlifev2.ui.live

internal class LiveSectionItemContentTypeLambda(
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * All items share a null content type; out-of-range indexes still throw.
     */
    override fun invoke(p1: Int): Any? {
        items.get(p1)
        return null
    }
}
