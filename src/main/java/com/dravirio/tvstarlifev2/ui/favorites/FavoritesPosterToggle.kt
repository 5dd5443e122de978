/*
 * Flips one item's favorite state on the server, then mirrors the change in FavoritesCache and
 * calls onToggled. The token is read once. A blank token or a failed server call returns early,
 * without touching the cache or calling back.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import com.dravirio.tvstarlifev2.core.favorites.FavoritesApi
import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun toggleFavoritePoster(
    prefs: AppPrefs,
    rawId: String,
    isFav: Boolean,
    onToggled: () -> Unit
) {
    val t = prefs.tokenFlow.first().orEmpty()
    if (t.isBlank()) return

    val desired = !isFav
    // The network call runs on the IO dispatcher, so the caller's thread is not blocked.
    val ok = withContext(Dispatchers.IO) {
        FavoritesApi.toggleFavorite(
            token = t,
            rawId = rawId,
            add = desired
        )
    }
    if (!ok) return

    if (desired) FavoritesCache.add(rawId) else FavoritesCache.remove(rawId)
    onToggled()
}
