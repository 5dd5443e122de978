/*
 * Drives a home screen's state. load reads the stored token, fetches the sections off the main
 * thread, selects the one keyed "section_home" and then fetches that section's categories. All UI
 * data lives in one HomeUiState inside a StateFlow, replaced through copy on every change.
 * Choosing a section takes two steps: setSelectedSectionIndex only moves the selection, and
 * activateSelectedSection fetches its content. A request counter lets only the most recent section
 * fetch write its result.
 */
package com.dravirio.tvstarlifev2.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

class HomeViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app.applicationContext)
    private val repo = HomeRepository()

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state

    /**
     * Bumped by every section fetch; a fetch applies its result only if no newer fetch has started
     * since it began.
     */
    private var sectionRequest = 0

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = "")
            // first() reads the current token once instead of collecting later updates.
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _state.value = _state.value.copy(loading = false, error = "Sin token")
                return@launch
            }

            try {
                // 1) Sections
                val sections = async(Dispatchers.IO) { repo.getSections(token) }.await()

                // 2) Seleccionar por defecto section_home (si existe)
                val home = sections.firstOrNull { it.key == "section_home" }
                val homeId = home?.id

                // With no "section_home" entry the fetched sections are still published next to
                // the error, so they can be shown.
                if (homeId.isNullOrBlank()) {
                    _state.value = _state.value.copy(
                        loading = false,
                        error = "No existe section_home",
                        sections = sections
                    )
                    return@launch
                }

                // indexOfFirst returns -1 when the key is missing; takeIf turns that into index 0.
                val selIndex = sections.indexOfFirst { it.key == "section_home" }.takeIf { it >= 0 } ?: 0
                // A fresh state rather than a copy, so categories and indexes from an earlier load
                // are cleared.
                _state.value = HomeUiState(
                    loading = false,
                    error = "",
                    sections = sections,
                    selectedSectionIndex = selIndex,
                    selectedSectionKey = sections.getOrNull(selIndex)?.key ?: "section_home",
                    categories = emptyList(),
                    categoryIndex = 0,
                    itemIndex = 0
                )

                // 3) Cargar home content y activar contenido
                loadSectionByIndex(selIndex)

            } catch (e: Exception) {
                // Only getSections failures land here, because loadSectionByIndex catches its own
                // errors in a separate coroutine.
                _state.value = _state.value.copy(loading = false, error = "Error Home: ${e.message}")
            }
        }
    }

    // ---------- Navegación contenido ----------

    fun nextCategory() {
        val st = _state.value
        if (st.categories.isEmpty()) return
        // Clamped at the last category, e.g. with 3 categories a call at index 2 stays at 2; the
        // item index resets because the new category has its own items.
        val next = (st.categoryIndex + 1).coerceAtMost(st.categories.lastIndex)
        _state.value = st.copy(categoryIndex = next, itemIndex = 0)
    }

    fun prevCategory() {
        val st = _state.value
        if (st.categories.isEmpty()) return
        val prev = (st.categoryIndex - 1).coerceAtLeast(0)
        _state.value = st.copy(categoryIndex = prev, itemIndex = 0)
    }

    fun setItemIndex(index: Int) {
        val st = _state.value
        val items = st.currentCategory?.items ?: emptyList()
        // With no current category the list is empty and lastIndex is -1, so every index is
        // rejected.
        if (index < 0 || index > items.lastIndex) return
        _state.value = st.copy(itemIndex = index)
    }

    // ---------- Selector de sección ----------

    fun setSelectedSectionIndex(index: Int) {
        val st = _state.value
        if (index < 0 || index > st.sections.lastIndex) return
        _state.value = st.copy(
            selectedSectionIndex = index,
            selectedSectionKey = st.sections[index].key
        )
        // OJO: no carga aquí.
    }

    /** Carga el contenido de la sección seleccionada */
    fun activateSelectedSection() {
        val index = _state.value.selectedSectionIndex
        loadSectionByIndex(index)
    }

    private fun loadSectionByIndex(index: Int) {
        // Incremented before launching, so call order decides the winner: if fetch 1 finishes
        // after fetch 2 has started, it sees 2 and drops its result.
        val request = ++sectionRequest
        viewModelScope.launch {
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _state.value = _state.value.copy(error = "Sin token")
                return@launch
            }

            // An index outside the current sections ends the fetch quietly, without setting
            // loading.
            val section = _state.value.sections.getOrNull(index) ?: return@launch

            // Old categories stay visible until the fetch returns; only the indexes reset now.
            _state.value = _state.value.copy(
                loading = true,
                error = "",
                categoryIndex = 0,
                itemIndex = 0
            )

            try {
                val cats = withContext(Dispatchers.IO) {
                    repo.getHomeCategories(section.id, token)
                }
                if (request != sectionRequest) return@launch

                _state.value = _state.value.copy(
                    loading = false,
                    categories = cats,
                    categoryIndex = 0,
                    itemIndex = 0,
                    error = if (cats.isEmpty()) "Sin contenido" else ""
                )

            } catch (e: Exception) {
                // A stale failure is dropped too, so it cannot mark a newer load as failed or
                // clear its loading flag.
                if (request != sectionRequest) return@launch
                _state.value = _state.value.copy(loading = false, error = "Error sección: ${e.message}")
            }
        }
    }
}
