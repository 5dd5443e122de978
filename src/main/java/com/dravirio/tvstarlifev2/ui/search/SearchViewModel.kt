/*
 * Drives the search screen by replacing a StateFlow of SearchUiState with updated copies. Each
 * setQuery restarts a delayed coroutine that reads the stored token, runs the repository search on
 * the IO dispatcher and keeps only groups that have items. The navigation methods check bounds
 * against the current state, and a per-group map lets a revisited group reopen on its last chosen
 * item.
 */
package com.dravirio.tvstarlifev2.ui.search

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.dravirio.tvstarlifev2.core.storage.AppPrefs

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app.applicationContext)
    private val repo = SearchRepository()

    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state

    /**
     * Maps group index to last selected item index; it is cleared on each new result set because
     * its indices belong to the old groups.
     */
    private val lastItemIndexByGroup = mutableMapOf<Int, Int>()
    private var searchJob: Job? = null

    fun start(screenTitle: String) {
        _state.value = _state.value.copy(
            screenTitle = screenTitle
        )
    }

    /**
     * Each call cancels any pending search, so three keys typed 100 ms apart trigger only one
     * search.
     */
    fun setQuery(q: String) {
        _state.value = _state.value.copy(query = q, error = "")
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(250)
            doSearch()
        }
    }

    private suspend fun doSearch() {
        // The token is checked before the query, so a blank query with no token still reports "Sin
        // token" instead of clearing results.
        val token = prefs.tokenFlow.first()
        if (token.isNullOrBlank()) {
            _state.value = _state.value.copy(error = "Sin token")
            return
        }

        val q = _state.value.query.trim()
        if (q.isBlank()) {
            lastItemIndexByGroup.clear()
            _state.value = _state.value.copy(
                loading = false,
                error = "",
                groups = emptyList(),
                groupIndex = 0,
                itemIndex = 0
            )
            return
        }

        _state.value = _state.value.copy(loading = true, error = "")

        try {
            val groups = withContext(Dispatchers.IO) { repo.search(token, q) }

            // IMPORTANTE: no mostrar grupos vacíos
            val filtered = groups.filter { it.items.isNotEmpty() }

            lastItemIndexByGroup.clear()
            if (filtered.isNotEmpty()) {
                lastItemIndexByGroup[0] = 0
            }

            _state.value = _state.value.copy(
                loading = false,
                error = if (filtered.isEmpty()) "Sin contenido" else "",
                groups = filtered,
                groupIndex = 0,
                itemIndex = 0
            )
        } catch (e: Exception) {
            // Rethrown so a search cancelled by a newer query ends quietly instead of overwriting
            // the state with an error.
            if (e is CancellationException) throw e
            _state.value = _state.value.copy(
                loading = false,
                error = "Error búsqueda: ${e.message}"
            )
        }
    }

    fun nextGroup() {
        val st = _state.value
        if (st.groups.isEmpty()) return
        // Clamped, so at the last group this re-selects that group and its remembered item.
        setGroupIndex((st.groupIndex + 1).coerceAtMost(st.groups.lastIndex))
    }

    fun prevGroup() {
        val st = _state.value
        if (st.groups.isEmpty()) return
        setGroupIndex((st.groupIndex - 1).coerceAtLeast(0))
    }

    fun setGroupIndex(i: Int) {
        val st = _state.value
        if (st.groups.isEmpty()) return
        if (i !in 0..st.groups.lastIndex) return

        val restored = lastItemIndexByGroup[i] ?: 0
        // The remembered index is clamped to the group's items; lastIndex is at least 0 because
        // empty groups were filtered out.
        val safeItem = restored.coerceIn(0, st.groups[i].items.lastIndex)

        _state.value = st.copy(groupIndex = i, itemIndex = safeItem)
    }

    fun setItemIndex(i: Int) {
        val st = _state.value
        val g = st.currentGroup ?: return
        if (i !in 0..g.items.lastIndex) return

        // Only choices made here are remembered, so an untouched group reopens at item 0.
        lastItemIndexByGroup[st.groupIndex] = i
        _state.value = st.copy(itemIndex = i)
    }
}
