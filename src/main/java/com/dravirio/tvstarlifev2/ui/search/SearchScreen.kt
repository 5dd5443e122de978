/*
 * Builds a D-pad driven search screen: an input row on top, one row per result group below it, and
 * the current item's backdrop behind both. A single preview key handler on the root Box routes
 * keys. Left and right in the input switch groups through moveToGroup, which sets the view model's
 * group index, scrolls the list and then focuses the first poster. Down moves to the poster and Up
 * goes back to the input. The focusArea, isNavigating and isScrollingGroup states decide which
 * keys are acted on. Each focus move asks the root requester first, waits briefly, then asks the
 * target requester.
 */
package com.dravirio.tvstarlifev2.ui.search

import android.content.Context
import android.content.Intent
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.dravirio.tvstarlifev2.details.DetailsActivity
import com.dravirio.tvstarlifev2.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SearchScreen(
    screenTitle: String,
    onBack: () -> Unit
) {
    // viewModel() ties the instance to the nearest ViewModelStoreOwner, so recomposition reuses
    // the same view model instead of creating a new one.
    val viewModel: SearchViewModel = viewModel()

    // The State object itself is kept and passed to the helpers, so they read state.value when
    // they actually run (for example after the scroll delay) rather than a value captured earlier.
    val uiState = viewModel.state.collectAsState()
    val state by uiState
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // There are three requesters: the root Box, the input row, and whichever poster is built with
    // requestsFocus set. Focus moves pass through the root first.
    val rootFocusRequester = remember { FocusRequester() }
    val inputFocusRequester = remember { FocusRequester() }
    val firstPosterFocusRequester = remember { FocusRequester() }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Records which area the key handler treats as focused. Outside the initial effect it is
    // written only inside coroutines, after the focus requests have been made.
    val focusArea = remember { mutableStateOf(FocusArea.INPUT) }
    // Set before a group move. While it is true, every key down is swallowed. It is cleared by the
    // effect that runs when focusArea becomes CAROUSEL.
    val isNavigating = remember { mutableStateOf(false) }
    val isScrollingGroup = remember { mutableStateOf(false) }
    val inputIsFocused = remember { mutableStateOf(false) }

    val accent = Color(0xFF7C5CFF)

    // Runs once. The root is focused first and the input 80 ms later, so the input item has time
    // to be composed in the list. runCatching absorbs the exception requestFocus throws when a
    // requester is not yet attached.
    LaunchedEffect(Unit) {
        viewModel.start(screenTitle)
        runCatching { rootFocusRequester.requestFocus() }
        delay(80)
        runCatching { inputFocusRequester.requestFocus() }
        focusArea.value = FocusArea.INPUT
    }

    // A group move from the input ends with the carousel focused; keys are taken again from then.
    LaunchedEffect(focusArea.value) {
        // The effect restarts on every focusArea change, but only the switch to CAROUSEL reopens
        // key handling.
        if (focusArea.value == FocusArea.CAROUSEL) isNavigating.value = false
    }

    // The handler is rebuilt only when these keys change. The MutableState holders are read
    // through .value inside it, so they stay current without being keys.
    val handleKeyEvent = remember(
        onBack,
        focusManager,
        uiState,
        viewModel,
        coroutineScope,
        listState
    ) {
        fun(event: KeyEvent): Boolean {
            // Only key down is handled. Key up returns false and passes on untouched.
            if (event.type != KeyEventType.KeyDown) return false
            // Consuming keys while a move is in flight stops repeated presses from starting
            // overlapping scrolls and focus requests.
            if (isNavigating.value || isScrollingGroup.value) return true

            when (event.key) {
                Key.DirectionUp -> {
                    when (focusArea.value) {
                        FocusArea.CAROUSEL -> {
                            // Up from the carousel always returns to the input. Up in the input is
                            // consumed so focus cannot leave the screen upward.
                            focusInput(coroutineScope, rootFocusRequester, inputFocusRequester, focusArea)
                        }
                        FocusArea.INPUT -> {
                            return true
                        }
                    }
                    return true
                }

                Key.DirectionLeft -> {
                    // Left and right act only in the input. In the carousel they return false, so
                    // the focused poster row handles horizontal movement itself.
                    if (focusArea.value == FocusArea.INPUT) {
                        if (state.groupIndex > 0) {
                            // Set only when the target group has items. For an empty target,
                            // focusCurrentPoster does nothing and focusArea never becomes
                            // CAROUSEL, so a true value would lock every key.
                            isNavigating.value = state.groups.getOrNull(state.groupIndex - 1)?.items?.isNotEmpty() == true
                            moveToGroup(
                                viewModel = viewModel,
                                coroutineScope = coroutineScope,
                                state = uiState,
                                listState = listState,
                                rootFocusRequester = rootFocusRequester,
                                firstPosterFocusRequester = firstPosterFocusRequester,
                                focusArea = focusArea,
                                index = state.groupIndex - 1
                            )
                        }
                        // At groupIndex 0, Left is still consumed but nothing moves.
                        return true
                    }
                    return false
                }

                Key.DirectionRight -> {
                    if (focusArea.value == FocusArea.INPUT) {
                        // With no groups, lastIndex is -1, so the test fails and no move starts.
                        if (state.groupIndex < state.groups.lastIndex) {
                            isNavigating.value = state.groups.getOrNull(state.groupIndex + 1)?.items?.isNotEmpty() == true
                            moveToGroup(
                                viewModel = viewModel,
                                coroutineScope = coroutineScope,
                                state = uiState,
                                listState = listState,
                                rootFocusRequester = rootFocusRequester,
                                firstPosterFocusRequester = firstPosterFocusRequester,
                                focusArea = focusArea,
                                index = state.groupIndex + 1
                            )
                        }
                        return true
                    }
                    return false
                }

                Key.DirectionDown -> {
                    when (focusArea.value) {
                        FocusArea.INPUT -> {
                            // Down from the input moves to the current group's poster, but only if
                            // that group has items.
                            focusCurrentPoster(
                                coroutineScope = coroutineScope,
                                state = uiState,
                                rootFocusRequester = rootFocusRequester,
                                firstPosterFocusRequester = firstPosterFocusRequester,
                                focusArea = focusArea
                            )
                        }
                        FocusArea.CAROUSEL -> {
                            // Down in the carousel is consumed, so focus cannot drop into the rows
                            // below. Groups change only through Left and Right from the input.
                            return true
                        }
                    }
                    return true
                }

                Key.Back -> {
                    // Back first clears a non-blank query and refocuses the input. Only with a
                    // blank query does it call onBack. Back is always consumed.
                    if (state.query.isNotBlank()) {
                        viewModel.setQuery("")
                        focusInput(coroutineScope, rootFocusRequester, inputFocusRequester, focusArea)
                    } else {
                        onBack()
                    }
                    return true
                }
            }
            // Other keys, such as Enter, fall through to the focused child, where the poster card
            // handles them.
            return false
        }
    }

    // As an ancestor of everything focusable, the root's preview handler sees each key before the
    // input or posters do.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(handleKeyEvent)
            .focusRequester(rootFocusRequester)
            .focusable()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF070A10),
                        Color(0xFF0A1020),
                        Color(0xFF05070C)
                    )
                )
            )
    ) {
        // orEmpty turns a missing current item into a blank URL, so no backdrop or scrims are
        // drawn.
        val backdropUrl = state.currentItem?.backdropUrl.orEmpty()

        if (backdropUrl.isNotBlank()) {
            AsyncImage(
                model = backdropUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )

            // Two scrims darken the backdrop: one from the left edge (alpha EE fading to 22) and
            // one toward the bottom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color(0xEE000000),
                                Color(0x99000000),
                                Color(0x22000000)
                            )
                        )
                    )
            )

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                Color(0x66000000),
                                Color(0xEE000000)
                            )
                        )
                    )
            )
        }

        // List layout: item 0 is the input header, items 1 to n are the groups, and a spacer comes
        // last. scrollToGroup depends on this offset of one.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ) {
            item {
                // SearchInputItem's result is invoked with the item scope as its receiver.
                SearchInputItem(inputFocusRequester, viewModel, uiState, inputIsFocused, focusArea)(this)
            }

            itemsIndexed(
                items = state.groups
            ) { index, _ ->
                SearchGroupItem(state.groups, uiState, viewModel, context, accent, firstPosterFocusRequester, focusArea)(this, index)
            }

            item {
                // Trailing space so the last group can scroll up off the bottom edge.
                Spacer(Modifier.height(64.dp))
            }
        }
    }
}

// Live channel ids open the player directly; everything else goes to the details page.
internal fun openItem(context: Context, contentId: String) {
    // The match is a substring test anywhere in the id, for example "x-livetv" opens the player
    // with is_live true.
    if (contentId.contains("-livetv")) {
        context.startActivity(
            Intent(context, PlayerActivity::class.java).apply {
                putExtra("content_id", contentId)
                putExtra("is_live", true)
            }
        )
    } else {
        // The details screen receives only content_id.
        context.startActivity(
            Intent(context, DetailsActivity::class.java).apply {
                putExtra("content_id", contentId)
            }
        )
    }
}

/**
 * Scrolls so the group row is at the top. For example, group 2 maps to list item 3, and a negative
 * index still clamps to item 1. A failed scroll is ignored, and the 80 ms delay lets layout settle
 * before the poster is asked for focus.
 */
private suspend fun scrollToGroup(listState: LazyListState, index: Int) {
    // Item 0 is the header, so group rows start at list index 1.
    val targetIndex = (index + 1).coerceAtLeast(1)

    runCatching {
        listState.animateScrollToItem(targetIndex)
    }

    delay(80)
}

/**
 * Root first, then the input after 30 ms. focusArea becomes INPUT even if a request failed.
 */
internal fun focusInput(
    coroutineScope: CoroutineScope,
    rootFocusRequester: FocusRequester,
    inputFocusRequester: FocusRequester,
    focusArea: MutableState<FocusArea>
) {
    coroutineScope.launch {
        runCatching { rootFocusRequester.requestFocus() }
        delay(30)
        runCatching { inputFocusRequester.requestFocus() }
        focusArea.value = FocusArea.INPUT
    }
}

/**
 * Checks the current group when called. With no group or an empty group, it returns without
 * touching focus or focusArea.
 */
private fun focusCurrentPoster(
    coroutineScope: CoroutineScope,
    state: State<SearchUiState>,
    rootFocusRequester: FocusRequester,
    firstPosterFocusRequester: FocusRequester,
    focusArea: MutableState<FocusArea>
) {
    val shouldFocusPoster = state.value.currentGroup?.items?.isNotEmpty() == true

    if (!shouldFocusPoster) return

    coroutineScope.launch {
        runCatching { rootFocusRequester.requestFocus() }
        delay(20)
        // Only a card built with requestsFocus carries this requester, so this targets that single
        // card.
        runCatching { firstPosterFocusRequester.requestFocus() }
        // Switching to CAROUSEL triggers the effect in SearchScreen that clears isNavigating.
        focusArea.value = FocusArea.CAROUSEL
    }
}

/**
 * Clamps the index to the group range, for example 5 with 3 groups becomes 2. It sets the view
 * model's index before launching, so the scroll and the later focusCurrentPoster call see the new
 * group. focusCurrentPoster then starts its own coroutine.
 */
internal fun moveToGroup(
    viewModel: SearchViewModel,
    coroutineScope: CoroutineScope,
    state: State<SearchUiState>,
    listState: LazyListState,
    rootFocusRequester: FocusRequester,
    firstPosterFocusRequester: FocusRequester,
    focusArea: MutableState<FocusArea>,
    index: Int
) {
    if (state.value.groups.isEmpty()) return

    val targetIndex = index.coerceIn(0, state.value.groups.lastIndex)

    viewModel.setGroupIndex(targetIndex)

    coroutineScope.launch {
        scrollToGroup(listState = listState, index = targetIndex)
        focusCurrentPoster(
            coroutineScope = coroutineScope,
            state = state,
            rootFocusRequester = rootFocusRequester,
            firstPosterFocusRequester = firstPosterFocusRequester,
            focusArea = focusArea
        )
    }
}

/**
 * Draws an 8 dp accent dot beside a single-line title, with an optional subtitle below. When dim
 * is set, the title drops to 0.72 alpha.
 */
@Composable
internal fun CategoryHeaderPill(
    title: String,
    subtitle: String,
    accent: Color,
    dim: Boolean
) {
    val titleColor = if (dim) Color.White.copy(alpha = 0.72f) else Color.White
    val subtitleColor = Color.White.copy(alpha = 0.75f)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .height(8.dp)
                    .width(8.dp)
                    .clip(RoundedCornerShape(99.dp))
                    .background(accent)
                    .shadow(8.dp, RoundedCornerShape(99.dp))
            )

            Spacer(Modifier.width(10.dp))

            Text(
                text = title,
                color = titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // When the subtitle is blank, both it and its spacer are left out, so the pill is shorter.
        if (subtitle.isNotBlank()) {
            Spacer(Modifier.height(6.dp))

            Text(
                text = subtitle,
                color = subtitleColor,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * A 110 dp poster card that tracks its own focus. Focused: white 2 dp border, 1.07 scale, 16 dp
 * shadow and an accent tint. Selected but unfocused: faint 1 dp border. Otherwise no border.
 */
@Composable
internal fun PosterCardSearch(
    imageUrl: String,
    title: String,
    selected: Boolean,
    requestsFocus: Boolean,
    focusRequester: FocusRequester,
    accent: Color,
    onFocused: () -> Unit,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(14.dp)
    var focused by remember { mutableStateOf(false) }

    val border = when {
        focused -> Color.White
        selected -> Color.White.copy(alpha = 0.45f)
        else -> Color.Transparent
    }

    val borderWidth = when {
        focused -> 2.dp
        selected -> 1.dp
        else -> 0.dp
    }

    // onFocusChanged and onPreviewKeyEvent sit before focusable, so they observe this card's own
    // focus and keys.
    val cardModifier = Modifier
        .width(110.dp)
        .then(
            if (requestsFocus) {
                Modifier.focusRequester(focusRequester)
            } else {
                Modifier
            }
        )
        .onFocusChanged { state ->
            focused = state.isFocused

            if (state.isFocused) {
                // Called on every focus gain, not just the first.
                onFocused()
            }
        }
        .scale(if (focused) 1.07f else 1f)
        .onPreviewKeyEvent { keyEvent ->
            if (keyEvent.type != KeyEventType.KeyDown) {
                return@onPreviewKeyEvent false
            }

            when (keyEvent.key) {
                // Enter, NumPadEnter and D-pad center all trigger onClick and are consumed. Other
                // keys are left for the focus system.
                Key.Enter,
                Key.NumPadEnter,
                Key.DirectionCenter -> {
                    onClick()
                    true
                }
                else -> false
            }
        }
        .focusable()

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .height(160.dp)
                .fillMaxWidth()
                .shadow(
                    elevation = if (focused) 16.dp else 2.dp,
                    shape = shape,
                    clip = false
                )
                .clip(shape)
                .background(Color(0x1AFFFFFF))
                .border(
                    width = borderWidth,
                    color = border,
                    shape = shape
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // A blank URL shows a dark gray block in place of the image.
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

            // The tint overlay is drawn only while focused, shading the lower half with the accent
            // color.
            if (focused) {
                Box(
                    modifier = Modifier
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
            text = title,
            color = Color.White,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
