/*
 * Shows the details page for one content id on a remote-driven screen. It loads the item through
 * the view model, then shows loading text, error text, or a collapsible header above a lazy list
 * of seasons or episodes and recommendation rails, all over a darkened backdrop. focusArea records
 * whether the header or the list owns focus. A preview key handler on the root box uses that flag,
 * together with the two top-level helpers, to collapse or restore the header as focus crosses
 * between the two regions. The pill, chip and card composables each track their own focus to
 * restyle and scale themselves, and run onClick on a confirm-key press.
 */
package com.dravirio.tvstarlifev2.details

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusDirection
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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DetailsScreen(contentId: String) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val vm: DetailsViewModel = viewModel()
    // s is the state captured at this composition; the local helpers and the key handler below
    // read this snapshot, and it is refreshed each time the flow emits and the screen recomposes.
    val s = vm.state.collectAsState().value

    val favs by FavoritesCache.ids.collectAsState()
    val prefs = remember { AppPrefs(context) }
    val scope = rememberCoroutineScope()

    // Until the loaded state carries an id, the favourites lookup uses contentId instead, so isFav
    // is a plain membership test on the cached id set against whichever id is available.
    val key = s.id.ifBlank { contentId }
    val isFav = favs.contains(key)

    // favBusy starts false and is kept across recompositions; here it is only created and handed
    // to the header content.
    val favBusy = remember { mutableStateOf(false) }

    // Carga al entrar
    LaunchedEffect(contentId) {
        vm.load(contentId)
    }

    val playRequester = remember { FocusRequester() }
    val favRequester = remember { FocusRequester() }
    val firstSeasonRequester = remember { FocusRequester() }

    val headerExpanded = remember { mutableStateOf(true) }

    val listState = rememberLazyListState()

    // Only the initial-focus effect and maybeReturnToHeaderIfAtTop set HEADER, and only
    // ensureListFocusAndScrollTop sets LIST; the root key handler branches on this value.
    val focusArea = remember { mutableStateOf(FocusArea.HEADER) }

    // Foco inicial según el tipo de contenido una vez cargado
    LaunchedEffect(s.loading, s.canPlay, s.seasonsOrEpisodes.size, s.type) {
        if (!s.loading && s.error.isBlank()) {
            headerExpanded.value = true
            focusArea.value = FocusArea.HEADER
            if (s.type == DetailsType.SERIE) {
                runCatching { favRequester.requestFocus() }
            } else if (s.canPlay && s.streamUrl.isNotBlank()) {
                runCatching { playRequester.requestFocus() }
            } else if (s.seasonsOrEpisodes.isNotEmpty()) {
                runCatching { firstSeasonRequester.requestFocus() }
            }
        }
    }

    // These local wrappers bind the current scope, list state, snapshot and requesters so the key
    // handler can call them without arguments.
    fun ensureListFocusAndScrollTop() =
        ensureListFocusAndScrollTop(scope, listState, s, firstSeasonRequester, focusArea)

    fun maybeReturnToHeaderIfAtTop() =
        maybeReturnToHeaderIfAtTop(listState, s, headerExpanded, focusArea, playRequester)

    val bgTop = Color(0xFF070A10)
    val bgMid = Color(0xFF0A1020)
    val accent = Color(0xFF7C5CFF)

    // Abajo: colapsa la cabecera y pasa a la lista. Arriba: vuelve a la cabecera si la lista está arriba.
    // Atrás: desde la lista vuelve a la cabecera; desde la cabecera sale de la pantalla.
    val backAndPremiumFlowKeys = Modifier.onPreviewKeyEvent { e ->
        if (e.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        // Each branch returns true to consume the key or false to let default focus movement run.
        when (e.key) {
            // Down is taken only from the header when there are rows. Example: header focused with
            // 4 seasons leads to the header being hidden, the list animating to the top, the first
            // row being focused and the area becoming LIST. With an empty list, false lets focus
            // search proceed normally.
            Key.DirectionDown -> {
                if (focusArea.value == FocusArea.HEADER && s.seasonsOrEpisodes.isNotEmpty()) {
                    headerExpanded.value = false
                    ensureListFocusAndScrollTop()
                    true
                } else {
                    false
                }
            }
            Key.DirectionUp -> {
                // In the list, Up moves focus here; the top check runs only when no row lies above
                // the focused one. Outside the list, false is returned so Up moves focus normally.
                if (focusArea.value == FocusArea.LIST) {
                    // moveFocus returns false when nothing focusable lies above, which is the only
                    // case where the header may come back.
                    if (!focusManager.moveFocus(FocusDirection.Up)) maybeReturnToHeaderIfAtTop()
                    true
                } else {
                    false
                }
            }
            // Always consumed, so the system back action runs only through the explicit dispatcher
            // call. From the list, the instant scroll to 0 leaves the offset at 0, so the
            // following check reopens the header. If the context is not a ComponentActivity, Back
            // from the header does nothing.
            Key.Back, Key.Escape -> {
                if (focusArea.value == FocusArea.LIST) {
                    scope.launch {
                        listState.scrollToItem(0)
                        maybeReturnToHeaderIfAtTop()
                    }
                } else {
                    (context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
                }
                true
            }
            else -> false
        }
    }

    // Preview key events travel from the root toward the focused child, so this handler sees Down,
    // Up and Back before any chip or card does. focusable lets the box itself hold focus.
    Box(
        Modifier
            .fillMaxSize()
            .then(backAndPremiumFlowKeys)
            .focusable()
            .background(Brush.verticalGradient(listOf(bgTop, bgMid, Color(0xFF05070C))))
    ) {
        // The two scrims are drawn only when there is a backdrop: one darkens from the left edge,
        // the other toward the bottom.
        if (s.backdrop.isNotBlank()) {
            AsyncImage(
                model = s.backdrop,
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xEE000000), Color(0x99000000), Color(0x22000000))
                        )
                    )
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color(0x66000000), Color(0xEE000000))
                        )
                    )
            )
        }

        // Loading takes precedence over an error, and an error takes precedence over the content.
        if (s.loading) {
            Text(
                text = "Cargando…",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White.copy(alpha = 0.9f)
            )
        } else if (s.error.isNotBlank()) {
            Text(
                text = s.error,
                modifier = Modifier.align(Alignment.Center),
                color = Color.White
            )
        } else {
            Column(Modifier.fillMaxSize()) {
                val typeLabel = when (s.type) {
                    DetailsType.MOVIE -> "PELÍCULA"
                    DetailsType.SERIE -> "SERIE"
                    DetailsType.SEASON -> "TEMPORADA"
                    else -> "DETALLES"
                }

                // The header shrinks toward the top, so the LazyColumn below, which fills the
                // remaining space, gains the freed height.
                AnimatedVisibility(
                    visible = headerExpanded.value,
                    enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
                    exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top)
                ) {
                    // DetailsBodyContent returns a value that is invoked with this
                    // AnimatedVisibility scope as its argument.
                    DetailsBodyContent(typeLabel, accent, s, playRequester, context, isFav, favRequester, scope, prefs, key, focusArea, favBusy)(this)
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 40.dp)
                ) {
                    // firstSeasonRequester is attached only inside this item. The Down handler and
                    // ensureListFocusAndScrollTop test the same non-empty condition before relying
                    // on it.
                    if (s.seasonsOrEpisodes.isNotEmpty()) {
                        item { DetailsSectionItem(s, context, firstSeasonRequester, accent, focusArea)(this) }
                    }

                    // Recomendaciones: como máximo tres filas con contenido
                    val rails = s.recommendations
                        .filter { it.items.isNotEmpty() }
                        .take(3)

                    // The rail items carry no keys, so the lazy list identifies them by position.
                    rails.forEach { rail ->
                        item { with(DetailsRowItem(rail, context, accent, focusArea)) { Content() } }
                    }
                }
            }
        }
    }
}

/**
 * Runs in the given scope, so the caller returns at once. The scroll animation finishes first,
 * then the first row is asked for focus, and only then does the area become LIST; a key pressed
 * during the animation is therefore still handled as HEADER.
 */
internal fun ensureListFocusAndScrollTop(
    scope: CoroutineScope,
    listState: LazyListState,
    uiState: DetailsUiState,
    firstRowFocus: FocusRequester,
    focusArea: MutableState<FocusArea>
) {
    scope.launch {
        listState.animateScrollToItem(0)
        if (uiState.seasonsOrEpisodes.isNotEmpty()) {
            runCatching { firstRowFocus.requestFocus() }
        }
        focusArea.value = FocusArea.LIST
    }
}

/**
 * Acts only at the very top of the list. Example: index 0 with offset 12 px leaves everything
 * unchanged, while index 0 with offset 0 reopens the header and sets HEADER. It does not suspend,
 * so both the Up handler and the Back coroutine call it directly.
 */
internal fun maybeReturnToHeaderIfAtTop(
    listState: LazyListState,
    uiState: DetailsUiState,
    headerExpanded: MutableState<Boolean>,
    focusArea: MutableState<FocusArea>,
    playFocus: FocusRequester
) {
    if (listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0) {
        headerExpanded.value = true
        focusArea.value = FocusArea.HEADER
        // Focus moves back only when the play chip is shown, because playFocus is attached
        // to nothing otherwise.
        if (uiState.canPlay && uiState.streamUrl.isNotBlank()) runCatching { playFocus.requestFocus() }
    }
}

@Composable
internal fun DetailsHeaderPill(
    text: String,
    dotColor: Color,
    modifier: Modifier = Modifier
) {
    // A 999 dp corner radius is far larger than the pill's height, so both ends come out fully
    // rounded.
    val shape = RoundedCornerShape(999.dp)
    Row(
        modifier
            .clip(shape)
            .background(Color.White.copy(alpha = 0.07f))
            .border(1.dp, Color.White.copy(alpha = 0.12f), shape)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(8.dp)
                .clip(RoundedCornerShape(99.dp))
                .background(dotColor)
                .shadow(8.dp, RoundedCornerShape(99.dp))
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.88f),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
internal fun FocusableActionChip(
    text: String,
    focusRequester: FocusRequester,
    accent: Color,
    primary: Boolean,
    onFocused: () -> Unit,
    onClick: () -> Unit
) {
    // Focus state is per chip and drives the background, border, shadow and scale below.
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(999.dp)

    // The first matching case wins. Example: a focused primary chip gets the accent at 0.28 alpha,
    // while an unfocused secondary chip gets white at 0.1.
    val bg = when {
        focused.value && primary -> accent.copy(alpha = 0.28f)
        focused.value && !primary -> Color.White.copy(alpha = 0.16f)
        primary -> accent.copy(alpha = 0.2f)
        else -> Color.White.copy(alpha = 0.1f)
    }
    val borderColor = when {
        focused.value -> Color.White.copy(alpha = 0.75f)
        primary -> accent.copy(alpha = 0.55f)
        else -> Color.White.copy(alpha = 0.22f)
    }

    // focusRequester and onFocusChanged come before focusable so they bind to this chip's focus
    // target. Only a key-down of Enter, D-pad centre or keypad Enter triggers onClick; key-ups and
    // other keys pass through unconsumed.
    Row(
        Modifier
            .then(if (focused.value) Modifier.shadow(10.dp, shape) else Modifier)
            .focusRequester(focusRequester)
            .onFocusChanged {
                focused.value = it.isFocused
                // onFocused fires on every gain of focus, including focus set by requestFocus, not
                // just on the first one.
                if (it.isFocused) onFocused()
            }
            .onPreviewKeyEvent { e ->
                if (e.type == KeyEventType.KeyDown &&
                    (e.key == Key.Enter || e.key == Key.DirectionCenter || e.key == Key.NumPadEnter)
                ) {
                    onClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .scale(if (focused.value) 1.06f else 1f)
            .clip(shape)
            .background(bg)
            .border((if (focused.value) 2 else 1).dp, borderColor, shape)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Same focus and confirm-key pattern as the chip, but the requester is optional and is attached
 * only when one is given. Without one, the card can still gain focus through normal focus
 * movement.
 */
@Composable
internal fun DetailsBackdropCard(
    title: String,
    imageUrl: String,
    subtitle: String,
    focusRequester: FocusRequester?,
    accent: Color,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    width: Dp = 260.dp,
    height: Dp = 145.dp,
    maxLines: Int = 1
) {
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(16.dp)

    Column(
        Modifier
            .width(width)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged {
                focused.value = it.isFocused
                if (it.isFocused) onFocused()
            }
            .onPreviewKeyEvent { e ->
                if (e.type == KeyEventType.KeyDown &&
                    (e.key == Key.Enter || e.key == Key.DirectionCenter || e.key == Key.NumPadEnter)
                ) {
                    onClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .scale(if (focused.value) 1.06f else 1f)
    ) {
        // The image box takes the full card width at the given height; the focused card lifts its
        // shadow from 3 dp to 18 dp and brightens its border.
        Box(
            Modifier
                .height(height)
                .fillMaxWidth()
                .shadow(if (focused.value) 18.dp else 3.dp, shape)
                .clip(shape)
                .background(Color(0x14000000))
                .border(
                    if (focused.value) 2.dp else 1.dp,
                    Color.White.copy(alpha = if (focused.value) 0.85f else 0.1f),
                    shape
                )
        ) {
            // A blank URL shows a plain dark grey block instead of loading an image.
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.DarkGray)
                )
            }

            // While the card is focused, the lower part of the image is tinted with the accent
            // colour.
            if (focused.value) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    Color.Transparent,
                                    accent.copy(alpha = 0.18f),
                                    Color(0x22000000)
                                )
                            )
                        )
                )
            }
        }

        Spacer(Modifier.height(8.dp))

        Text(
            text = buildString {
                if (subtitle.isNotBlank()) {
                    append(subtitle)
                    append("  ")
                }
                append(title)
            },
            color = Color.White,
            fontSize = 13.sp,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis
        )
    }
}
