/*
 * Holds the favorite item IDs in memory as an immutable set inside a state flow; each change
 * builds a new set, so collectors of ids see it.
 */
package com.dravirio.tvstarlifev2.core.favorites

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object FavoritesCache {
    private val _ids = MutableStateFlow<Set<String>>(emptySet())
    val ids: StateFlow<Set<String>> = _ids

    fun setAll(newIds: Set<String>) { _ids.value = newIds }
    fun add(id: String) { _ids.value = _ids.value + id }
    fun remove(id: String) { _ids.value = _ids.value - id }
    fun contains(id: String): Boolean = _ids.value.contains(id)
}
