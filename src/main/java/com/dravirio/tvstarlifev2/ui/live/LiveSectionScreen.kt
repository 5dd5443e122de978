/*
 * Plays one section's live stream full screen and overlays a channel strip that the TV remote
 * opens and steers. LiveSectionViewModel owns the state. The screen collects that state and feeds
 * streamUrl and userAgent into one remembered ExoPlayer. It moves focus between the root Box and
 * the strip whenever scrollVisible, the item count or itemIndex change. Remote keys first pass
 * through a preview handler on the root Box, which sends OK presses to LiveSectionKeyHandler and
 * maps digits, arrows and Back to view-model calls based on whether the strip is visible;
 * LivePosterCard draws a poster and reports focus arriving on it through onClick.
 */
package com.dravirio.tvstarlifev2.ui.live

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LiveSectionScreen(
    sectionId: String,
    sectionTitle: String,
    onBack: () -> Unit,
) {
    // viewModel() ties the view model to the current ViewModelStoreOwner, so the remembered key
    // lambdas below can keep one vm reference and read vm.state.value at event time.
    val vm: LiveSectionViewModel = viewModel()
    // The State object is kept alongside its delegated value because the holder itself is handed
    // to the strip items below.
    val stateHolder = vm.state.collectAsState()
    val state by stateHolder
    val toast by vm.toast.collectAsState()
    val favs by FavoritesCache.ids.collectAsState()

    val context = LocalContext.current
    val rootFocus = remember { FocusRequester() }
    val listFocus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Debounce job for typed channel numbers: each digit cancels the pending job and starts a
    // fresh 1.5 s wait before the jump.
    var temporizador by remember { mutableStateOf<Job?>(null) }
    // While true, the next UP with the strip hidden is swallowed instead of changing channel, and
    // any UP or DOWN clears it.
    var skipUpOnOpen by remember { mutableStateOf(false) }
    // The hold flag and hold job sit in Compose state so the remembered OK handler and the preview
    // lambda share them; okHeld below reads both to decide whether an OK release belongs to the
    // hold handler.
    val longPressFired = remember { mutableStateOf(false) }
    val okHoldJob = remember { mutableStateOf<Job?>(null) }
    // Recreated only when onBack, scope or vm change, so a hold in progress keeps talking to the
    // same handler instance.
    val okKeyHandler = remember(onBack, scope, vm) {
        LiveSectionKeyHandler(onBack, scope, vm, longPressFired, okHoldJob)
    }

    // Keyed on sectionId, so opening another section restarts the view model with the new id,
    // while a title change alone does not.
    LaunchedEffect(sectionId) {
        vm.start(sectionId, sectionTitle)
    }

    // A single player for the screen's lifetime; with playWhenReady set it starts as soon as a
    // prepared source is ready.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            playWhenReady = true
        }
    }

    // Releases the player when the screen leaves composition, and runCatching keeps a failing
    // release from breaking disposal.
    DisposableEffect(Unit) {
        onDispose {
            runCatching { exoPlayer.release() }
        }
    }

    // Rebuilds the source whenever the URL or user agent changes; mimeTypeHint is read but is not
    // a key, so a hint change on its own does not reload.
    LaunchedEffect(state.streamUrl, state.userAgent) {
        val url = state.streamUrl
        // A blank URL leaves whatever is already playing untouched.
        if (url.isBlank()) return@LaunchedEffect

        // Cross-protocol redirects let the stream move between http and https, and a blank user
        // agent falls back to a fixed string.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent(state.userAgent.ifBlank { "Budtv" })

        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        val mime = state.mimeTypeHint

        // Without a hint the item is declared as an HLS playlist, so the factory treats the URL as
        // HLS whatever its extension.
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .setMimeType(mime ?: MimeTypes.APPLICATION_M3U8)
            .build()

        // setMediaSource replaces the current item, so a channel switch drops the old stream
        // before prepare loads the new one.
        exoPlayer.setMediaSource(mediaSourceFactory.createMediaSource(mediaItem))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    // Keeps focus in line with the strip: when it is shown with items, the current item is
    // scrolled to and focused; otherwise the root Box takes focus so its key handler keeps
    // receiving the remote.
    LaunchedEffect(state.scrollVisible, state.items.size, state.itemIndex) {
        if (state.scrollVisible) {
            if (state.items.isNotEmpty()) {
                // Clamped into the list's range; for example itemIndex 12 with 10 items scrolls to
                // 9, and -1 scrolls to 0.
                val safeIndex = state.itemIndex.coerceIn(0, state.items.lastIndex)
                // Launched in the screen scope so the focus request below runs at once instead of
                // waiting for the scroll animation to finish.
                scope.launch {
                    listState.animateScrollToItem(safeIndex)
                }
                // requestFocus throws when no node carries the requester, so the failure is
                // absorbed; the effect runs again on the next size or itemIndex change.
                runCatching { listFocus.requestFocus() }
            } else {
                runCatching { rootFocus.requestFocus() }
            }
        } else {
            runCatching { rootFocus.requestFocus() }
        }
    }

    // Remembered with fixed keys, so the closure holds fixed objects; it reads vm.state.value at
    // event time because the composed state captured here would go stale.
    val onKeyPreview = remember(onBack, scope, vm) {
        { keyEvent: androidx.compose.ui.input.key.KeyEvent ->
            val okKey = keyEvent.key == Key.Enter || keyEvent.key == Key.NumPadEnter || keyEvent.key == Key.DirectionCenter
            // With the list hidden, OK's down and up go through the hold handler: a short press
            // opens the list, a 3 s hold toggles the playing channel's favourite. An up goes there
            // only after a down that it took.
            val okHeld = okHoldJob.value?.isActive == true || longPressFired.value
            // OK key-downs with the strip visible skip this branch and reach the CENTER/ENTER case
            // further down, which plays the focused item.
            if (okKey && (if (keyEvent.type == KeyEventType.KeyDown) !vm.state.value.scrollVisible else okHeld)) {
                okKeyHandler(keyEvent)
            } else if (keyEvent.type != KeyEventType.KeyDown) {
                false
            } else {
                // The remaining branches match Android key codes, and each one is checked against
                // the strip's visibility at the moment of the key press.
                val keyCode = keyEvent.nativeKeyEvent.keyCode
                val scrollVisible = vm.state.value.scrollVisible
                // Each digit appends to the typed number and restarts the timer, so pressing 1 and
                // then 2 within 1.5 s gives one jump, made 1.5 s after the 2, to the number the
                // view model built from both.
                if (vm.isDigit(keyCode) && !scrollVisible) {
                    vm.pushChannelNumber(keyCode)
                    temporizador?.cancel()
                    temporizador = scope.launch {
                        delay(1500)
                        vm.jumpToChannelNumber()
                    }
                    true
                } else if (!scrollVisible && keyCode == KeyEvent.KEYCODE_DPAD_UP && skipUpOnOpen) {
                    skipUpOnOpen = false
                    true
                } else if (!scrollVisible && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    skipUpOnOpen = false
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        vm.prevPlaying()
                    } else {
                        vm.nextPlaying()
                    }
                    true
                } else if (scrollVisible && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    skipUpOnOpen = false
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        vm.prevCategory()
                    } else {
                        vm.nextCategory()
                    }
                    true
                } else if (!scrollVisible && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBack()
                    true
                } else if (scrollVisible && keyCode == KeyEvent.KEYCODE_BACK) {
                    vm.toggleScroll()
                    true
                } else if (scrollVisible && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    vm.moveFocus(-1)
                    true
                } else if (scrollVisible && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    vm.moveFocus(1)
                    true
                } else if (scrollVisible && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    vm.playFocusedThenHide()
                    true
                } else {
                    false
                }
            }
        }
    }

    // onPreviewKeyEvent on the root sees each key before the focused descendant does, so it
    // handles the remote even while a poster holds focus; focusable lets the Box itself hold focus
    // when the strip is hidden.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(onKeyPreview)
            .focusRequester(rootFocus)
            .focusable()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF000000),
                        Color(0xFF050505),
                        Color(0xFF000000),
                    )
                )
            )
    ) {
        // The factory runs once and attaches the remembered player; useController = false hides
        // the view's built-in playback controls.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    useController = false
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // Header texts appear only while the strip is open, and a blank section title shows a
        // fixed fallback label.
        if (state.scrollVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = state.sectionTitle.ifBlank { "TV en vivo" },
                    color = Color.White,
                    fontSize = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.width(12.dp))
                val currentCategoryTitle = state.currentCategory?.title.orEmpty()
                if (currentCategoryTitle.isNotBlank()) {
                    Text(
                        text = "•  $currentCategoryTitle",
                        color = Color(0xFFBDBDBD),
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            if (state.playingTitle.isNotBlank()) {
                Text(
                    text = state.playingTitle,
                    color = Color.White,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 18.dp, top = 44.dp),
                )
            }

            // Loading text takes precedence over the error, and both sit at the same offset below
            // the playing title.
            if (state.loading) {
                Text(
                    text = "Cargando...",
                    color = Color(0xFFBDBDBD),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 18.dp, top = 68.dp),
                )
            } else if (state.error.isNotBlank()) {
                Text(
                    text = state.error,
                    color = Color(0xFFFF6B6B),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 18.dp, top = 68.dp),
                )
            }
        }

        // The strip needs visibility and at least one item, matching the focus effect, which
        // focuses the root instead when the list is empty.
        if (state.scrollVisible && state.items.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color(0xCC000000))
                        )
                    )
                    .padding(bottom = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                LazyRow(
                    state = listState,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp),
                ) {
                    val items = state.items
                    // Each item receives the whole list, the shared list requester, the view model
                    // and the State holder, and the returned content is invoked with this item
                    // scope and the index.
                    itemsIndexed(items) { index, _ ->
                        LiveSectionItemContent(items, listFocus, vm, stateHolder)(this, index)
                    }
                }
            }
        }

        // Drawn last, so the message sits above the player and the strip, 70 dp above the bottom
        // edge.
        if (!toast.isNullOrBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 70.dp),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Text(
                    text = toast.orEmpty(),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .background(Color(0xCC000000))
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                )
            }
        }
    }
}

/**
 * Draws one 110 dp poster with a one-line title; the border shows focus as 2 dp white, the current
 * channel as 1 dp at 45 % white, and nothing otherwise.
 */
@Composable
internal fun LivePosterCard(
    imageUrl: String,
    title: String,
    isCurrent: Boolean,
    isFocused: Boolean,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
) {
    // Tracks real Compose focus, kept apart from isFocused, which only decides whether this card
    // carries the requester so a focus request lands on it.
    var focused by remember { mutableStateOf(false) }

    val shape = RoundedCornerShape(14.dp)
    val ring = if (focused) Color.White else if (isCurrent) Color.White.copy(alpha = 0.45f) else Color.Transparent
    val ringWidth = if (focused) 2.dp else if (isCurrent) 1.dp else 0.dp

    // onFocusChanged sits before focusable so it observes that focus target, and focus arriving
    // calls onClick, so moving along the strip selects each poster it reaches. The 1.07 scale is
    // drawing only and does not change layout, so a focused card spreads about 3.85 dp into the 10
    // dp gap on each side.
    Column(
        modifier = Modifier
            .width(110.dp)
            // Only the focused poster carries the requester
            .then(if (isFocused) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged {
                focused = it.isFocused
                if (it.isFocused) onClick()
            }
            .scale(if (focused) 1.07f else 1.0f)
            .focusable(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .height(160.dp)
                .fillMaxWidth()
                .clip(shape)
                .background(Color.Transparent)
                .border(ringWidth, ring, shape)
        ) {
            // A blank URL draws a dark gray placeholder instead of loading an image.
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.DarkGray)
                )
            }

            // A focused card gets a tint that stays clear over the top third and darkens toward
            // the bottom edge.
            if (focused) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    Color.Transparent,
                                    Color(0xFF7C5CFF).copy(alpha = 0.18f),
                                    Color(0x22000000)
                                )
                            )
                        )
                )
            }
        }

        Spacer(Modifier.height(8.dp))
        Text(
            text = title,
            color = Color.White,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
