package com.dravirio.tvstarlifev2.ui.live

/** Clave de cada elemento de la lista indexada. */
internal class LiveSectionItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Key comes from the index and its item; out-of-range indexes throw.
        return key.invoke(index, items.get(index))
    }
}
