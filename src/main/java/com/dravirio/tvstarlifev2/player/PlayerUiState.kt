/*
 * Immutable player screen snapshot; defaults mean loading, with no error, URL or hints.
 */
package com.dravirio.tvstarlifev2.player

data class PlayerUiState(
    val loading: Boolean = true,
    val error: String = "",
    val streamUrl: String = "",
    val userAgent: String? = null,
    val mimeTypeHint: String? = null
)
