package com.dravirio.tvstarlifev2.ui.live

import androidx.compose.foundation.lazy.LazyListState

/**
 * Desplaza la fila hasta el elemento objetivo con animacion; los fallos se ignoran.
 */
internal class LiveSectionScrollToItem(
    private val rowState: LazyListState,
    private val target: Int,
) {
    suspend fun run() {
        // Failures, including cancellation mid-animation, are swallowed; the caller never sees
        // them.
        runCatching { rowState.animateScrollToItem(target) }
    }
}
