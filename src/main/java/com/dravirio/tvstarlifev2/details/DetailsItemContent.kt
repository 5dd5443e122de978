/*
 * Renders one item of a details list as a focusable backdrop card. Blank titles and backdrops get
 * fallbacks, and season items show their episode number. Only the first item takes the supplied
 * focus requester. Focusing a card marks the list as the active focus area. Clicking a card on a
 * series page opens another details screen for that item; on other pages it starts non-live
 * playback.
 */
package com.dravirio.tvstarlifev2.details

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dravirio.tvstarlifev2.player.PlayerActivity

@Composable
internal fun LazyItemScope.DetailsItemContent(
    items: List<CollectionItem>,
    index: Int,
    state: DetailsUiState,
    firstRowFocus: FocusRequester?,
    accent: Color,
    ctx: Context,
    focusArea: MutableState<FocusArea>,
) {
    val it = items[index]
    // A blank title falls back to "Episodio" on a season page and "Temporada" on any other page.
    val title = if (it.title.isNotBlank()) it.title else if (state.type == DetailsType.SEASON) "Episodio" else "Temporada"
    val image = if (it.backdrop.isNotBlank()) it.backdrop else it.poster
    // For example, episodeNumber "3" on a season page gives "E3"; every other case shows no
    // subtitle.
    val sub = if (state.type == DetailsType.SEASON && it.episodeNumber.isNotBlank()) "E${it.episodeNumber}" else ""

    // Only the first card receives the requester, so focus can land on the start of the row.
    val req = if (index == 0) firstRowFocus else null
    // Has no keys, so the first composition's lambda and its captured focusArea are kept.
    val onFocus = remember {
        {
            focusArea.value = FocusArea.LIST
        }
    }
    // Keyed on the item and page state, so each click targets the current item.
    val onClick = remember(state, ctx, it) {
        {
            if (state.type == DetailsType.SERIE) {
                ctx.startActivity(Intent(ctx, DetailsActivity::class.java).putExtra("content_id", it.id))
            } else {
                ctx.startActivity(
                    Intent(ctx, PlayerActivity::class.java)
                        .putExtra("content_id", it.id)
                        .putExtra("is_live", false)
                )
            }
            Unit
        }
    }

    DetailsBackdropCard(
        title = title,
        imageUrl = image,
        subtitle = sub,
        focusRequester = req,
        accent = accent,
        onFocused = onFocus,
        onClick = onClick,
        width = 260.dp,
        height = 148.dp,
        1,
    )
}
