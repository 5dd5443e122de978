/*
 * Builds a TV home screen: a row of section chips at the top, a full-screen backdrop, the current
 * item's logo, title and description, and a category header over a horizontal poster row. Home
 * state comes from HomeViewModel and is collected as Compose state; the screen loads it once and
 * moves focus to the top row whenever the section list changes. Every key passes first through a
 * root preview handler that is rebuilt on each state change. The focus requesters and
 * activeFocusArea are handed to the chip and poster content so focus can move between the two
 * rows. Cards and chips track their own focus to draw highlights, and treat Enter, NumPadEnter or
 * DPAD center as a click.
 */
package com.dravirio.tvstarlifev2.ui.home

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

@Composable
fun HomeScreen() {
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so recomposition
    // does not create a new one or lose loaded data.
    val viewModel: HomeViewModel = viewModel()
    // Each new HomeUiState emitted by the view model recomposes the screen and re-keys the effects
    // and the handler below.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // The root Box takes this requester so it can hold focus, and so receive keys, before any chip
    // or poster exists.
    val rootFocus = remember { FocusRequester() }
    // FocusRequester.requestFocus throws if no composable has attached the requester yet, which is
    // why every request on these is wrapped in runCatching.
    val topFocus = remember { FocusRequester() }
    val firstPosterFr = remember { FocusRequester() }
    // Remembered MutableState, not a snapshot value, so KeyHandler and the item content all read
    // and write the same current area; it starts at TOP.
    val activeFocusArea = remember { mutableStateOf(FocusArea.TOP) }

    // Runs once when the screen enters composition: load() is started first, then focus goes to
    // the root so key handling works while sections are still empty.
    LaunchedEffect(Unit) {
        viewModel.load()
        runCatching { rootFocus.requestFocus() }
    }

    // Re-runs whenever the sections list changes; an empty list returns early and leaves focus on
    // the root.
    LaunchedEffect(state.sections) {
        if (state.sections.isEmpty()) return@LaunchedEffect
        // Waits 60 ms so the newly composed chips can attach topFocus before the request; a failed
        // request is swallowed and the area is still set to TOP.
        delay(60)
        runCatching { topFocus.requestFocus() }
        activeFocusArea.value = FocusArea.TOP
    }

    // Keyed on state, so a new KeyHandler holding the latest state is built on every state change;
    // the focus area and requesters stay the same objects.
    val screenKeyHandler = remember(state, viewModel) {
        KeyHandler(viewModel, state, activeFocusArea, firstPosterFr, topFocus)
    }

    // onPreviewKeyEvent on the root sees each key before the focused chip or poster does, so the
    // handler can consume navigation keys before the children's own key handling runs.
    Box(modifier = Modifier.fillMaxSize().onPreviewKeyEvent(screenKeyHandler).focusRequester(rootFocus).focusable().background(Brush.verticalGradient(listOf(Color(0xFF070A10), Color(0xFF0A1020), Color(0xFF05070C))))) {
        // orEmpty turns both a null current item and a null URL into "", so one isNotBlank check
        // covers every missing case.
        val backdrop = state.currentItem?.backdropUrl.orEmpty()
        if (backdrop.isNotBlank()) {
            AsyncImage(model = backdrop, contentDescription = null, modifier = Modifier.fillMaxSize())
            // Two scrims, dark on the left and at the bottom, keep the white text readable over
            // any backdrop image.
            Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xEE000000), Color(0x99000000), Color(0x22000000)))))
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color(0x66000000), Color(0xEE000000)))))
        }

        Column(Modifier.fillMaxSize()) {
            // Top tabs
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(start = 28.dp, end = 28.dp, top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The element is ignored; IndexedItemContent gets the whole list and returns a
                // function that is then invoked with this item scope and the index.
                itemsIndexed(state.sections) { idx, _ ->
                    IndexedItemContent(state.sections, state, topFocus, viewModel, context, activeFocusArea)(this, idx)
                }
            }

            // The weighted spacer takes all free height, pushing the info block and the poster row
            // to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 40.dp, bottom = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                Column(Modifier.weight(1f).padding(end = 24.dp)) {
                    val logo = state.currentItem?.logoUrl.orEmpty()
                    if (logo.isNotBlank()) {
                        // Logo box has a fixed height
                        AsyncImage(model = logo, contentDescription = null, modifier = Modifier.height(88.dp).fillMaxWidth(0.50f))
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    val title = state.currentItem?.title.orEmpty()
                    if (title.isNotBlank()) {
                        Text(
                            text = title,
                            color = Color.White,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                    }

                    // A blank description becomes a single space so the Text still lays out; with
                    // the minimum height this keeps the poster row from jumping between items.
                    val desc = state.currentItem?.description.orEmpty().ifBlank { " " }
                    // The minimum height takes the font size number as dp: 14 × 3 = 42.dp,
                    // unaffected by the user's font scale or line height.
                    Text(
                        text = desc,
                        color = Color.White.copy(alpha = 0.88f),
                        fontSize = 14.sp,
                        maxLines = 3,
                        modifier = Modifier
                            .fillMaxWidth(0.62f)
                            // Always reserve at least the height of 3 lines of description
                            .heightIn(min = 14.sp.value.dp * 3f),
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            // Category header + posters row
            val category = state.currentCategory
            // Loading takes precedence over an error, and an error over the category; with none of
            // these and no current category, nothing is drawn here.
            when {
                state.loading -> Box(Modifier.fillMaxWidth().padding(bottom = 56.dp), contentAlignment = Alignment.Center) { Text("Cargando\u2026", color = Color.White.copy(alpha = 0.90f)) }
                !state.error.isNullOrBlank() -> Box(Modifier.fillMaxWidth().padding(bottom = 56.dp), contentAlignment = Alignment.Center) { Text(state.error.orEmpty(), color = Color.White) }
                category != null -> {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 40.dp, end = 40.dp, bottom = 36.dp)
                    ) {
                        // The same accent colours the header dot and the focus overlay on every
                        // poster.
                        val accent = Color(0xFF7C5CFF)
                        CategoryHeaderPill(title = category.title, description = category.description, dotColor = accent)
                        Spacer(modifier = Modifier.height(10.dp))

                        val items = category.items
                        LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            itemsIndexed(items) { idx, _ ->
                                PosterItemContent(items, idx, state, firstPosterFr, accent, viewModel, context, activeFocusArea)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Moves focus to the first poster only when loading is done and the current category has items;
 * otherwise it returns without touching activeFocusArea. The area becomes CAROUSEL even if the
 * request itself throws.
 */
internal fun safeFocusPosters(state: HomeUiState, firstPosterFr: FocusRequester, activeFocusArea: MutableState<FocusArea>) {
    if (state.loading) return
    val items = state.currentCategory?.items.orEmpty()
    if (items.isEmpty()) return
    runCatching { firstPosterFr.requestFocus() }
    activeFocusArea.value = FocusArea.CAROUSEL
}

@Composable
private fun CategoryHeaderPill(title: String, description: String, dotColor: Color) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clipping before the background makes the dot round; the 99.dp corner radius is far
            // above half of 8.dp, so the dot is a full circle.
            Box(
                modifier = Modifier
                    .height(8.dp)
                    .width(8.dp)
                    .clip(RoundedCornerShape(99.dp))
                    .background(dotColor)
                    .shadow(8.dp, RoundedCornerShape(99.dp))
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The description line and its spacer appear only when there is text, so headers without
        // one are shorter.
        if (description.isNotBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = description,
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
internal fun PosterCardStreaming(
    imageUrl: String,
    subtitle: String,
    selected: Boolean,
    isFocusTarget: Boolean,
    requester: FocusRequester,
    accent: Color,
    onFocusEntered: () -> Unit,
    onFocusSelected: () -> Unit,
    onClick: () -> Unit
) {
    // Local mirror of this card's focus; it drives the border, the scale and the accent overlay.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(14.dp)

    // Focus wins over selection: a focused card gets a 2.dp solid white border, a selected one
    // 1.dp at 45% white, any other none.
    val borderColor = when {
        focused -> Color.White
        selected -> Color.White.copy(alpha = 0.45f)
        else -> Color.Transparent
    }

    val borderWidth = when {
        focused -> 2.dp
        selected -> 1.dp
        else -> 0.dp
    }

    // focusRequester sits before onFocusChanged and focusable so it targets this card's focus
    // node; only the card marked as focus target takes the shared requester.
    Column(
        modifier = Modifier
            .width(110.dp)
            .then(if (isFocusTarget) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged {
                // On gaining focus onFocusSelected runs before onFocusEntered, every time focus
                // arrives.
                focused = it.isFocused
                if (it.isFocused) {
                    onFocusSelected()
                    onFocusEntered()
                }
            }
            .scale(if (focused) 1.07f else 1f)
            .onPreviewKeyEvent {
                // Only KeyDown is consumed; KeyUp and all other keys return false and keep
                // travelling, after the root preview handler has already seen them.
                if (it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.NumPadEnter || it.key == Key.DirectionCenter)) {
                    onClick()
                    true
                } else false
            }
            .focusable()
    ) {
        Box(
            modifier = Modifier
                .height(160.dp)
                .fillMaxWidth()
                .clip(shape)
                .background(Color.Transparent)
                .border(borderWidth, borderColor, shape)
        ) {
            // Cards without an image URL show a dark grey block of the same size.
            if (imageUrl.isNotBlank()) {
                AsyncImage(model = imageUrl, contentDescription = null, modifier = Modifier.fillMaxSize())
            } else {
                Box(Modifier.fillMaxSize().background(Color.DarkGray))
            }

            // The gradient overlay is drawn only while focused, over the lower part of the poster.
            if (focused) {
                Box(
                    Modifier.fillMaxSize().background(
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

        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = subtitle,
            color = Color.White,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
internal fun TopSectionChip(
    label: String,
    selected: Boolean,
    isFocusTarget: Boolean,
    requester: FocusRequester,
    onFocusEntered: () -> Unit,
    onFocusSelected: () -> Unit,
    onClick: () -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    // A 999.dp corner radius turns any chip size into a full pill.
    val shape = RoundedCornerShape(999.dp)
    // Background alpha rises from 0.06 through 0.12 when selected to 0.16 when focused; focus
    // again wins over selection.
    val bg = when {
        focused -> Color.White.copy(alpha = 0.16f)
        selected -> Color.White.copy(alpha = 0.12f)
        else -> Color.White.copy(alpha = 0.06f)
    }
    val border = when {
        focused -> Color.White.copy(alpha = 0.70f)
        selected -> Color.White.copy(alpha = 0.35f)
        else -> Color.Transparent
    }

    Row(
        modifier = Modifier
            .then(if (isFocusTarget) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged {
                focused = it.isFocused
                if (it.isFocused) {
                    onFocusSelected()
                    onFocusEntered()
                }
            }
            // ENTER / DPAD center act as a click
            .onKeyEvent {
                // Unlike the poster card this uses onKeyEvent, which runs after preview handlers,
                // so the root handler gets the first chance at these keys.
                if (it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.NumPadEnter || it.key == Key.DirectionCenter)) {
                    onClick()
                    true
                } else false
            }
            .clip(shape)
            .background(bg)
            .border(1.dp, border, shape)
            .padding(horizontal = 14.dp, vertical = 8.dp)
            .focusable(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
