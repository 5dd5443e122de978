/*
 * Releases the held ExoPlayer when the owning DisposableEffect is disposed or its keys change.
 */
package com.dravirio.tvstarlifev2.ui.live

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class LiveSectionPlayerDisposable(
    private val exoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
