/*
 * Stream address plus optional user agent and MIME hint, copied into PlayerUiState.
 */
package com.dravirio.tvstarlifev2.player

data class StreamInfo(
    val url: String,
    val userAgent: String? = null,
    val mimeTypeHint: String? = null
)
