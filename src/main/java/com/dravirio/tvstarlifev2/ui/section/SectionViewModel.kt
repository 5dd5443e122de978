/*
 * Loads a section's categories and then the content of the selected category, publishing each step
 * as a new immutable SectionState through a StateFlow. start fetches the categories with the
 * stored token and then loads the first category. nextCategory and prevCategory move the category
 * index by one and reload through loadCategoryContent. Each load reads the token first, runs the
 * repository call on the IO dispatcher, and cancels the earlier job of the same kind. Fetched
 * items stay in an in-memory map for as long as the ViewModel lives.
 */
package com.dravirio.tvstarlifev2.ui.section

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.data.model.ContentItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

class SectionViewModel(app: Application) : AndroidViewModel(app) {
    private val prefs = AppPrefs(app)
    private val repo = SectionRepository()

    private val _state = MutableStateFlow(SectionState())
    val state: StateFlow<SectionState> = _state

    // Cache por categoría
    private val cache = mutableMapOf<String, List<ContentItem>>()

    /**
     * start cancels both jobs, so a late result from a previous section cannot overwrite the state
     * of the new one.
     */
    private var sectionJob: Job? = null
    private var contentJob: Job? = null

    fun start(sectionId: String, sectionKey: String, sectionTitle: String) {
        // Evita re-cargar si ya es la misma sección
        if (_state.value.sectionId == sectionId && _state.value.sectionKey == sectionKey && _state.value.categories.isNotEmpty()) return

        // The early return above skips only when categories are non-empty, so a section that
        // failed or had no categories loads again on the next start. This line replaces the whole
        // state, which clears the old items and indices.
        _state.value = SectionState(loading = true, sectionId = sectionId, sectionKey = sectionKey, sectionTitle = sectionTitle)

        sectionJob?.cancel()
        contentJob?.cancel()
        sectionJob = viewModelScope.launch {
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _state.value = _state.value.copy(loading = false, error = "Sin token")
                return@launch
            }

            try {
                val cats = withContext(Dispatchers.IO) {
                    repo.getCategoriesForSection(sectionId, token)
                }
                // Both indices go back to 0. An empty list sets "Sin categorías" and no content
                // load follows.
                _state.value = _state.value.copy(loading = false, categories = cats, categoryIndex = 0, itemIndex = 0, error = if (cats.isEmpty()) "Sin categorías" else "")

                if (cats.isNotEmpty()) {
                    loadCategoryContent(0)
                }
            } catch (e: CancellationException) {
                // Rethrowing cancellation keeps a cancelled job from reaching the generic catch
                // and being shown as an "Error:" message.
                throw e
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = "Error: ${e.message}")
            }
        }
    }

    fun nextCategory() {
        val s = _state.value
        if (s.categories.isEmpty()) return
        // The index is clamped at the last category. For example, with 3 categories at index 2 it
        // stays 2, and the next line returns without reloading.
        val newIdx = (s.categoryIndex + 1).coerceAtMost(s.categories.lastIndex)
        if (newIdx == s.categoryIndex) return
        loadCategoryContent(newIdx)
    }

    fun prevCategory() {
        val s = _state.value
        if (s.categories.isEmpty()) return
        val newIdx = (s.categoryIndex - 1).coerceAtLeast(0)
        if (newIdx == s.categoryIndex) return
        loadCategoryContent(newIdx)
    }

    fun setItemIndex(index: Int) {
        // Negative values become 0. No upper bound is checked against the item count.
        _state.value = _state.value.copy(itemIndex = index.coerceAtLeast(0))
    }

    private fun loadCategoryContent(newCategoryIndex: Int) {
        val s = _state.value
        val cat = s.categories.getOrNull(newCategoryIndex) ?: return

        // Items are cleared and itemIndex is reset before the fetch, so the previous category's
        // items are never shown under the new index.
        _state.value = _state.value.copy(loading = true, error = "", categoryIndex = newCategoryIndex, items = emptyList(), itemIndex = 0)

        contentJob?.cancel()
        contentJob = viewModelScope.launch {
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _state.value = _state.value.copy(loading = false, error = "Sin token")
                return@launch
            }

            // Cached by section key and category id; an empty result counts as a hit and shows "Sin
            // contenido" without refetching.
            val cacheKey = "${s.sectionKey}|${cat.id}"
            val cached = cache[cacheKey]
            if (cached != null) {
                _state.value = _state.value.copy(loading = false, error = if (cached.isEmpty()) "Sin contenido" else "", items = cached)
                return@launch
            }

            try {
                val items = withContext(Dispatchers.IO) {
                    repo.getContentForCategory(cat.id, token, s.sectionKey)
                }
                // Only successful fetches are stored. A failure leaves the key absent, so
                // revisiting the category tries again.
                cache[cacheKey] = items
                _state.value = _state.value.copy(loading = false, error = if (items.isEmpty()) "Sin contenido" else "", items = items)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = "Error contenido: ${e.message}")
            }
        }
    }
}
