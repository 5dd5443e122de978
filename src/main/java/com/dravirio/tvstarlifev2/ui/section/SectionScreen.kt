/*
 * Draws a TV browsing screen for one section. It shows a backdrop, logo and synopsis for the
 * current item, a header with the section and category titles, and a horizontal row of posters
 * along the bottom. Everything shown comes from SectionViewModel's state flow, and the screen only
 * sends it key and focus events. D-pad up and down switch categories, Back calls onBack, and
 * focusing a poster makes it the current item, so the backdrop, logo and synopsis follow focus.
 * Activating a poster opens the player for live ids and the details screen for all others.
 */
package com.dravirio.tvstarlifev2.ui.section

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage

@Composable
fun SectionScreen(
    sectionId: String,
    sectionKey: String,
    sectionTitle: String,
    onBack: () -> Unit
) {
    val vm: SectionViewModel = viewModel()
    val st by vm.state.collectAsState()
    val context = LocalContext.current

    // Kept across recompositions so the same requester stays attached to whichever card is
    // currently selected.
    val postersFR = remember { FocusRequester() }

    // Keyed only on sectionId and sectionKey, so a new title alone does not call start again; the
    // title passed in is only read when one of the keys changes.
    LaunchedEffect(sectionId, sectionKey) {
        vm.start(sectionId = sectionId, sectionKey = sectionKey, sectionTitle = sectionTitle)
    }

    // The hero fields fall back to empty strings when there is no current item, and the blank
    // checks below then skip their images and text.
    val bd = st.currentItem?.backdropUrl.orEmpty()
    val logo = st.currentItem?.logoUrl.orEmpty()
    val synopsis = st.currentItem?.description.orEmpty()
    // Reads the title from view-model state rather than the parameter, and shows the fixed
    // fallback until that state holds a non-blank title.
    val heroTitle = st.sectionTitle.ifBlank { "Sección" }

    // Preview handlers run parent-first, so Up and Down are consumed here before any poster sees
    // them and never move focus vertically. Left, Right and Enter return false and reach the row
    // and the focused card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent { ev ->
                if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Each branch reacts only to KeyDown and returns true to consume the event; key-up
                // events were already passed on above.
                when (ev.key) {
                    Key.DirectionDown -> { vm.nextCategory(); true }
                    Key.DirectionUp -> { vm.prevCategory(); true }
                    Key.Back -> { onBack(); true }
                    else -> false
                }
            }
    ) {
        if (bd.isNotBlank()) {
            AsyncImage(
                model = bd,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // This scrim is drawn even without a backdrop, darkening the top, thinning in the middle
        // and ending opaque near-black behind the poster row.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xCC000000),
                            Color(0x66000000),
                            Color(0xFF0A0A0A)
                        )
                    )
                )
        )

        Column(modifier = Modifier.fillMaxSize()) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = heroTitle,
                    color = Color.White,
                    fontSize = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(Modifier.width(12.dp))

                // The separator and category name are left out entirely while no category is
                // current or its title is blank.
                val cat = st.currentCategory?.title.orEmpty()
                if (cat.isNotBlank()) {
                    Text(
                        "•  $cat",
                        color = Color(0xFFBDBDBD),
                        fontSize = 16.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp)
                    .padding(top = 25.dp)
            ) {
                // The logo is limited to 90dp high and 45% of the column width; the spacer below
                // it exists only when the logo does.
                if (logo.isNotBlank()) {
                    AsyncImage(
                        model = logo,
                        contentDescription = null,
                        modifier = Modifier
                            .height(90.dp)
                            .fillMaxWidth(0.45f)
                    )
                    Spacer(Modifier.height(8.dp))
                }

                if (synopsis.isNotBlank()) {
                    Text(
                        synopsis,
                        color = Color(0xFFDDDDDD),
                        fontSize = 13.sp,
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Loading takes precedence, so an error message stays hidden while st.loading is
                // true.
                if (st.loading) {
                    Spacer(Modifier.height(10.dp))
                    Text("Cargando...", fontSize = 12.sp, color = Color(0xFFBDBDBD))
                } else if (st.error.isNotBlank()) {
                    Spacer(Modifier.height(10.dp))
                    Text(st.error, fontSize = 12.sp, color = Color(0xFFFF6B6B))
                }
            }

            // Takes all leftover height in the column, which pushes the poster row to the bottom
            // of the screen.
            Spacer(Modifier.weight(1f))

            // With no items the row is not composed at all, so no card can hold focus or the
            // requester.
            if (st.items.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 18.dp, end = 18.dp, bottom = 22.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    itemsIndexed(
                        items = st.items
                    ) { idx, item ->
                        val selected = idx == st.itemIndex
                        // isSelected and isFocusTarget both come from comparing idx with
                        // st.itemIndex, so at most one card carries postersFR. Focusing the card
                        // at idx 2 calls setItemIndex(2), which changes currentItem and the hero
                        // content.
                        PosterCard(
                            posterUrl = item.posterUrl,
                            title = item.title,
                            isSelected = selected,
                            isFocusTarget = selected,
                            requester = postersFR,
                            onFocus = {},
                            onFocusNotify = { vm.setItemIndex(idx) },
                            onClick = {
                                val id = item.id
                                // Live channels open straight in the player, everything else in details
                                if (id.contains("-livetv")) {
                                    // Any id containing "-livetv" goes to the player with is_live
                                    // set to true; only the content id and that flag are passed.
                                    val i = Intent(
                                        context,
                                        com.dravirio.tvstarlifev2.player.PlayerActivity::class.java
                                    )
                                        .putExtra("content_id", id)
                                        .putExtra("is_live", true)
                                    context.startActivity(i)
                                } else {
                                    // Every other id opens the details screen, with the content id
                                    // as its only extra.
                                    val i = Intent(
                                        context,
                                        com.dravirio.tvstarlifev2.details.DetailsActivity::class.java
                                    )
                                        .putExtra("content_id", id)
                                    context.startActivity(i)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PosterCard(
    posterUrl: String,
    title: String,
    isSelected: Boolean,
    isFocusTarget: Boolean,
    requester: FocusRequester,
    onFocus: () -> Unit,
    onFocusNotify: () -> Unit,
    onClick: () -> Unit
) {
    // Local to each card and set only by onFocusChanged; it drives the border, scale, shadow and
    // overlay.
    var isFocused by remember { mutableStateOf(false) }

    val shape = RoundedCornerShape(14.dp)
    // Focus outranks selection: a focused card gets a solid white 2dp border, a selected but
    // unfocused card a 45% white 1dp border, and any other card a transparent 0dp border.
    val borderColor =
        if (isFocused) Color.White
        else if (isSelected) Color.White.copy(alpha = 0.45f)
        else Color.Transparent

    val borderWidth =
        if (isFocused) 2.dp
        else if (isSelected) 1.dp
        else 0.dp

    // onFocusChanged sits before focusable, so it observes this card's own focus target. The
    // requester is attached conditionally, so moving the selection moves it to the newly selected
    // card.
    Column(
        modifier = Modifier
            .width(110.dp)
            .then(if (isFocusTarget) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged { s ->
                isFocused = s.isFocused
                // Both callbacks fire only on gaining focus; losing focus just clears isFocused
                // and leaves the view-model's index where it was.
                if (s.isFocused) {
                    onFocus()
                    onFocusNotify()
                }
            }
            .scale(if (isFocused) 1.07f else 1f)
            .onPreviewKeyEvent { ev ->
                if (ev.type == KeyEventType.KeyDown &&
                    (ev.key == Key.Enter || ev.key == Key.NumPadEnter || ev.key == Key.DirectionCenter)
                ) {
                    // Enter, NumPadEnter and DirectionCenter all count as activation on KeyDown
                    // and are consumed, so the click runs once per press.
                    onClick()
                    true
                } else false
            }
            .focusable(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // shadow comes before clip so the shadow is not cut off by the rounded shape. The
        // translucent fill shows through whatever the poster image does not cover.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .shadow(
                    elevation = if (isFocused) 16.dp else 2.dp,
                    shape = shape
                )
                .clip(shape)
                .background(Color(0x1AFFFFFF))
                .border(borderWidth, borderColor, shape)
        ) {
            // A blank poster URL gets a dark gray placeholder instead of an image request.
            if (posterUrl.isNotBlank()) {
                AsyncImage(
                    model = posterUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Box(modifier = Modifier.fillMaxSize().background(Color.DarkGray))
            }

            // Drawn only on the focused card: clear over the top half, then a faint violet tint
            // and darkening toward the bottom edge.
            if (isFocused) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0x00000000),
                                    Color(0x00000000),
                                    Color(0xFF7C5CFF).copy(alpha = 0.18f),
                                    Color(0x22000000)
                                )
                            )
                        )
                )
            }
        }

        Spacer(Modifier.height(8.dp))
        // Kept to one ellipsized line so every card keeps the same height within its fixed 110dp
        // width.
        Text(
            text = title,
            fontSize = 12.sp,
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
