/*
 * Full-screen video player for TV-style remote input. It asks PlayerViewModel to load the given
 * content, then shows a loading, error or missing-URL message, or, once a stream URL exists, plays
 * it through a remembered ExoPlayer shown in a PlayerView. The player and its track selector
 * survive recomposition and are released when the screen leaves composition. The focusable root
 * box finishes the activity on Back and reveals the player controls on OK or Enter, both on key
 * release.
 */
package com.dravirio.tvstarlifev2.player

import android.app.Activity
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView

@UnstableApi
@Composable
fun PlayerScreen(
    contentId: String,
    useMimeType: Boolean,
) {
    val context = LocalContext.current
    val vm: PlayerViewModel = viewModel()
    val state by vm.state.collectAsState()

    // Reruns whenever contentId changes. A blank id skips loading, so state stays as the view
    // model left it.
    LaunchedEffect(contentId) {
        if (contentId.isNotBlank()) vm.load(contentId)
    }

    // Set by the AndroidView factory so the key handler can call showController; it stays null
    // until the stream branch first renders, making OK a no-op before then.
    val playerView = remember { mutableStateOf<PlayerView?>(null) }

    val trackSelector = remember {
        DefaultTrackSelector(context)
    }

    val player = remember {
        ExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
    }

    // Keyed on Unit so release runs once, when the screen leaves composition, not on each stream
    // change.
    DisposableEffect(Unit) {
        onDispose { player.release() }
    }

    val mainModifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .focusable()
        .onKeyEvent { event ->
            val native = event.nativeKeyEvent

            // Only ACTION_UP is acted on; the matching ACTION_DOWN falls through to false, so each
            // press is handled once.
            if (native.keyCode == KeyEvent.KEYCODE_BACK &&
                native.action == KeyEvent.ACTION_UP
            ) {
                (context as? Activity)?.finish()
                return@onKeyEvent true
            }

            val isOk =
                native.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        native.keyCode == KeyEvent.KEYCODE_ENTER ||
                        native.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER

            if (isOk && native.action == KeyEvent.ACTION_UP) {
                playerView.value?.showController()
                return@onKeyEvent true
            }

            // Every other key is left unconsumed so it can reach other handlers.
            false
        }

    Box(
        modifier = mainModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order sets precedence: loading hides any error, and an error hides a blank URL.
        when {
            state.loading -> {
                Text(
                    text = "Cargando...",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White
                )
            }

            state.error.isNotBlank() -> {
                Text(
                    text = state.error,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Red
                )
            }

            state.streamUrl.isBlank() -> {
                Text(
                    text = "Sin URL",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Red
                )
            }

            else -> {
                // Rebuilt on each recomposition of this branch; when state has no user agent,
                // "Budtv" is sent.
                val httpFactory = DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setUserAgent(state.userAgent ?: "Budtv")

                val mediaSourceFactory = DefaultMediaSourceFactory(httpFactory)

                val mediaItem = if (useMimeType) {
                    // Any hint other than exactly "video/mp2t", including null, is treated as HLS,
                    // so a progressive MP4 URL would be mislabelled.
                    val mime = if (state.mimeTypeHint == "video/mp2t")
                        MimeTypes.VIDEO_MP2T else MimeTypes.APPLICATION_M3U8

                    MediaItem.Builder()
                        .setUri(state.streamUrl)
                        .setMimeType(mime)
                        .build()
                } else {
                    MediaItem.fromUri(state.streamUrl)
                }

                // Keyed on exactly the values the media item and HTTP factory are built from, so
                // the player reloads only when one changes. Repeated recompositions with the same
                // URL leave playback running.
                LaunchedEffect(
                    state.streamUrl,
                    useMimeType,
                    state.mimeTypeHint,
                    state.userAgent
                ) {
                    player.setMediaSource(mediaSourceFactory.createMediaSource(mediaItem))
                    player.prepare()
                    player.playWhenReady = true
                }

                // The factory runs only when the view is created, so these settings are applied
                // once per PlayerView instance.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            this.player = player
                            useController = true
                            isFocusable = true
                            isFocusableInTouchMode = true
                            setShowSubtitleButton(true)
                            controllerAutoShow = true
                            // Controls hide after 4000 ms without interaction.
                            controllerShowTimeoutMs = 4000

                            playerView.value = this
                        }
                    }
                )
            }
        }
    }
}
