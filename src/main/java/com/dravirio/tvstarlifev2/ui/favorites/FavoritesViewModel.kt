/*
 * Fetches favorite categories for a section and publishes one immutable state that the screen
 * observes and steps through. start reads the stored token once, turns a missing token or blank
 * section id into an error state, fetches off the main thread and selects the first category.
 * nextCategory and prevCategory only move within the categories start has already published,
 * keeping items matched to categoryIndex.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.dravirio.tvstarlifev2.core.storage.AppPrefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoritesViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app.applicationContext)
    private val repo = FavoritesRepository()

    private val _state = MutableStateFlow(FavoritesUiState())
    val state: StateFlow<FavoritesUiState> = _state

    fun start(sectionId: String, sectionTitle: String) {
        viewModelScope.launch {
            // Resets to a fresh loading state and drops any earlier categories or error, so a
            // restart never shows stale data.
            _state.value = FavoritesUiState(
                loading = true,
                title = sectionTitle.ifBlank { "Favoritos" }
            )

            // Takes only the current stored token and stops collecting, so later token changes do
            // not trigger a refetch.
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _state.value = FavoritesUiState(
                    loading = false,
                    error = "Sin token",
                    title = sectionTitle.ifBlank { "Favoritos" }
                )
                return@launch
            }
            if (sectionId.isBlank()) {
                _state.value = FavoritesUiState(
                    loading = false,
                    error = "Sin sectionId de favoritos",
                    title = sectionTitle.ifBlank { "Favoritos" }
                )
                return@launch
            }

            val categories = withContext(Dispatchers.IO) {
                repo.getFavorites(sectionId, token)
            }

            // With no categories, items stay empty and the error becomes "Sin favoritos";
            // otherwise category 0's items are shown.
            val firstItems = categories.firstOrNull()?.items ?: emptyList()

            _state.value = FavoritesUiState(
                loading = false,
                error = if (categories.isEmpty()) "Sin favoritos" else "",
                title = sectionTitle.ifBlank { "Favoritos" },
                categories = categories,
                categoryIndex = 0,
                items = firstItems
            )
        }
    }

    fun nextCategory() {
        val s = _state.value
        if (s.categories.isEmpty()) return
        // Clamped at the last index: with 3 categories, index 2 stays 2 instead of wrapping
        // around.
        val newIdx = (s.categoryIndex + 1).coerceAtMost(s.categories.lastIndex)
        val items = s.categories.getOrNull(newIdx)?.items ?: emptyList()
        _state.value = s.copy(categoryIndex = newIdx, items = items)
    }

    fun prevCategory() {
        val s = _state.value
        if (s.categories.isEmpty()) return
        // Clamped at 0, so going back from the first category keeps it selected.
        val newIdx = (s.categoryIndex - 1).coerceAtLeast(0)
        val items = s.categories.getOrNull(newIdx)?.items ?: emptyList()
        _state.value = s.copy(categoryIndex = newIdx, items = items)
    }
}
