/*
 * Carries a resolved stream URL, user agent and optional MIME hint.
 */
package com.dravirio.tvstarlifev2.ui.live

data class ResolvedLiveTimestamp(
    val streamUrl: String,
    val userAgent: String,
    val mimeTypeHint: String? = null
)
