/*
 * Drives a live-TV screen. start loads a section's categories with the stored token and tunes to
 * the first channel. The category, focus, zapping and typed-number methods change indexes in one
 * immutable LiveSectionState and call tuneToItem, which fetches stream details on the IO
 * dispatcher and writes them back. Each tune cancels the previous tuneJob, so one tune at a time
 * can write state, and a matching playingId skips re-tuning unless forced. Favorites are toggled
 * through FavoritesApi and mirrored in FavoritesCache, with the result reported on the separate
 * toast flow.
 */
package com.dravirio.tvstarlifev2.ui.live

import android.app.Application
import android.view.KeyEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dravirio.tvstarlifev2.core.favorites.FavoritesApi
import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.data.model.ContentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveSectionViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app)
    private val repo = LiveSectionRepository()

    private val _state = MutableStateFlow(LiveSectionState())
    val state: StateFlow<LiveSectionState> = _state

    private val _toast = MutableStateFlow<String?>(null)
    val toast: StateFlow<String?> = _toast

    private var tuneJob: Job? = null
    private var toastJob: Job? = null

    /**
     * A new message replaces the current one, and the old clear timer is cancelled, so each toast
     * stays the full 1500 ms.
     */
    private fun showToast(msg: String) {
        _toast.value = msg
        toastJob?.cancel()
        toastJob = viewModelScope.launch {
            delay(1500)
            _toast.value = null
        }
    }

    fun start(sectionId: String, sectionTitle: String) {
        // Reloading is skipped only for the same section with categories already loaded, so a
        // section that failed or came back empty loads again.
        if (_state.value.sectionId == sectionId && _state.value.categories.isNotEmpty()) return

        // Replacing the whole state drops the old indexes, stream and playingId from a previous
        // section.
        _state.value = LiveSectionState(
            loading = true,
            sectionId = sectionId,
            sectionTitle = sectionTitle
        )

        viewModelScope.launch {
            // first() reads the token once per call instead of observing later changes.
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _state.value = _state.value.copy(loading = false, error = "Sin token")
                return@launch
            }
            try {
                val cats = withContext(Dispatchers.IO) {
                    repo.getLiveCategories(sectionId, token)
                }

                val firstItems = cats.firstOrNull()?.items ?: emptyList()

                _state.value = _state.value.copy(
                    loading = false,
                    error = if (cats.isEmpty()) "Sin categorías" else "",
                    categories = cats,
                    categoryIndex = 0,
                    items = firstItems,
                    itemIndex = 0
                )

                // force makes the first channel tune even when playingId already matches it.
                firstItems.firstOrNull()?.let { tuneToItem(it, force = true) }
            } catch (e: Exception) {
                _state.value = _state.value.copy(loading = false, error = "Error: ${e.message}")
            }
        }
    }

    fun toggleFavoriteCurrent() {
        val st = _state.value
        // Prefers the playing id and falls back to the focused item, normalized so both have the
        // same form as playingId.
        val id = st.playingId.ifBlank { st.currentItem?.let { normalizeLiveId(it.id) } ?: "" }
        if (id.isBlank()) return

        viewModelScope.launch {
            val token = prefs.tokenFlow.first() ?: ""
            if (token.isBlank()) return@launch

            // The direction comes from the local cache, which changes only when the API reports
            // success.
            val isFav = FavoritesCache.ids.value.contains(id)

            val ok = withContext(Dispatchers.IO) {
                FavoritesApi.toggleFavorite(token, id, !isFav)
            }

            if (ok) {
                if (!isFav) {
                    FavoritesCache.add(id)
                    showToast("✅ Agregado a Favoritos")
                } else {
                    FavoritesCache.remove(id)
                    showToast("🗑️ Quitado de Favoritos")
                }
            } else {
                showToast("❌ Error al actualizar favorito")
            }
        }
    }

    fun toggleScroll() {
        val st = _state.value
        _state.value = st.copy(scrollVisible = !st.scrollVisible)
    }

    fun nextCategory() {
        val st = _state.value
        // Category moves only act while the list is visible. The index is clamped, so with 3
        // categories at index 2 next stays 2 and nothing happens.
        if (!st.scrollVisible || st.categories.isEmpty()) return
        val next = (st.categoryIndex + 1).coerceAtMost(st.categories.lastIndex)
        if (next == st.categoryIndex) return
        val items = st.categories[next].items
        // An empty category shows "Sin canales" but keeps the previous stream, because nothing is
        // tuned.
        _state.value = st.copy(categoryIndex = next, items = items, itemIndex = 0, error = if (items.isEmpty()) "Sin canales" else "")
        items.firstOrNull()?.let { tuneToItem(it, force = true) }
    }

    fun prevCategory() {
        val st = _state.value
        if (!st.scrollVisible || st.categories.isEmpty()) return
        val prev = (st.categoryIndex - 1).coerceAtLeast(0)
        if (prev == st.categoryIndex) return
        val items = st.categories[prev].items
        _state.value = st.copy(categoryIndex = prev, items = items, itemIndex = 0, error = if (items.isEmpty()) "Sin canales" else "")
        items.firstOrNull()?.let { tuneToItem(it, force = true) }
    }

    fun onItemFocused(index: Int) {
        val st = _state.value
        if (!st.scrollVisible) return
        // An out-of-range index is ignored, e.g. moveFocus(-1) at index 0.
        val item = st.items.getOrNull(index) ?: return
        _state.value = st.copy(itemIndex = index)
        tuneToItem(item, force = false)
    }

    private fun tuneToItem(item: ContentItem, force: Boolean) {
        val id = normalizeLiveId(item.id)
        val st = _state.value
        if (!force && st.playingId == id) return

        // Cancelling the old job keeps a slow response for an earlier channel from overwriting the
        // new one.
        tuneJob?.cancel()
        tuneJob = viewModelScope.launch {
            val token = prefs.tokenFlow.first()
            if (token.isNullOrBlank()) return@launch

            // playingId is set before the fetch, so refocusing the same item while it loads does
            // not start a new tune.
            _state.value = _state.value.copy(
                loading = true,
                playingId = id,
                playingTitle = item.title
            )

            val ts = withContext(Dispatchers.IO) {
                repo.getTimestamp(id, token)
            }

            // On failure the previous streamUrl stays in state and only the error changes.
            if (ts == null) {
                _state.value = _state.value.copy(loading = false, error = "No se pudo obtener stream")
                return@launch
            }

            _state.value = _state.value.copy(
                loading = false,
                error = "",
                streamUrl = ts.streamUrl,
                userAgent = ts.userAgent,
                mimeTypeHint = ts.mimeTypeHint
            )
        }
    }

    // ---------- Lista oculta: zapping y número de canal ----------

    // Digits typed so far; channel numbers count from 1 in the current category.
    private var channelNumber = ""

    fun isDigit(keyCode: Int): Boolean = keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9

    fun pushChannelNumber(keyCode: Int) {
        // Digits are appended as text, e.g. KEYCODE_1 then KEYCODE_2 gives "12".
        channelNumber += (keyCode - KeyEvent.KEYCODE_0).toString()
    }

    fun jumpToChannelNumber() {
        // "12" becomes index 11. Empty or too-long input parses to 0 and gives index -1, which
        // zapTo ignores.
        val number = channelNumber.toIntOrNull() ?: 0
        channelNumber = ""
        zapTo(number - 1)
    }

    fun nextPlaying() = zapTo(_state.value.itemIndex + 1)

    fun prevPlaying() = zapTo(_state.value.itemIndex - 1)

    /**
     * Unlike onItemFocused, this works while the list is hidden.
     */
    private fun zapTo(index: Int) {
        val st = _state.value
        val item = st.items.getOrNull(index) ?: return
        _state.value = st.copy(itemIndex = index)
        tuneToItem(item, force = false)
    }

    fun moveFocus(delta: Int) = onItemFocused(_state.value.itemIndex + delta)

    fun playFocusedThenHide() {
        // If the focused item is already playing, this tune does nothing and only the list is
        // hidden.
        _state.value.currentItem?.let { tuneToItem(it, force = false) }
        _state.value = _state.value.copy(scrollVisible = false)
    }

    // Keeps the part before the first "-" and appends "-livetv"; falls back to the raw id.
    private fun normalizeLiveId(raw: String): String {
        // For example, "123-abc" gives "123-livetv", and "-x" has a blank base, so "-x" is
        // returned.
        val base = raw.split("-").firstOrNull() ?: ""
        return if (base.isNotBlank()) "$base-livetv" else raw
    }
}
