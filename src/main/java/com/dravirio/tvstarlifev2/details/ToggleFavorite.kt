/*
 * Flips an item's favourite state through the API. favBusy stays true for the whole call, and the
 * local cache changes only when the call succeeds.
 */
package com.dravirio.tvstarlifev2.details

import androidx.compose.runtime.MutableState

import com.dravirio.tvstarlifev2.core.favorites.FavoritesApi
import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import com.dravirio.tvstarlifev2.core.storage.AppPrefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun toggleFavorite(prefs: AppPrefs, isFav: Boolean, favId: String, favBusy: MutableState<Boolean>) {
    favBusy.value = true
    // A null token counts as empty.
    val token = prefs.tokenFlow.first() ?: ""
    // Without a token, no request is sent and the busy flag is cleared.
    if (token.isBlank()) { favBusy.value = false; return }
    val want = !isFav
    val ok = withContext(Dispatchers.IO) { FavoritesApi.toggleFavorite(token, favId, want) }
    if (ok) {
        // On failure the cache keeps its previous contents.
        if (want) FavoritesCache.add(favId) else FavoritesCache.remove(favId)
    }
    favBusy.value = false
}
