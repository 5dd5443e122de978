/*
 * Gives every index a null content type after reading its item.
 */
package com.dravirio.tvstarlifev2.ui.live

internal class LiveSectionItemContentTypeLambda(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
