/*
 * Loads a stream for a content id and exposes progress as a read-only StateFlow of PlayerUiState.
 * Each load resets to loading, reads the stored token once, fetches stream info off the main
 * thread, then publishes either the stream fields or an error message.
 */
package com.dravirio.tvstarlifev2.player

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

class PlayerViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app.applicationContext)
    private val repo = PlayerRepository()

    private val _state = MutableStateFlow(PlayerUiState())
    val state: StateFlow<PlayerUiState> = _state

    fun load(contentId: String) {
        viewModelScope.launch {
            // Building a fresh state drops any URL or error left from an earlier load.
            _state.value = PlayerUiState(loading = true)

            val token = prefs.tokenFlow.first()
            // A null or blank token ends the load before the repository is called.
            if (token.isNullOrBlank()) {
                _state.value = PlayerUiState(loading = false, error = "Sin token")
                return@launch
            }

            try {
                // The repository call runs on the IO dispatcher, and the state update after it
                // runs back in viewModelScope.
                val info = withContext(Dispatchers.IO) {
                    repo.getTimestamp(contentId, token)
                }
                _state.value = PlayerUiState(loading = false, streamUrl = info.url, userAgent = info.userAgent, mimeTypeHint = info.mimeTypeHint)
            } catch (e: Exception) {
                _state.value = PlayerUiState(loading = false, error = "Player error: ${e.message}")
            }
        }
    }
}
