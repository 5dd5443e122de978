/*
 * Renders one poster cell of the lazy favorites list for a given index and wires its focus, open
 * and favorite-toggle callbacks. The item list, the selected index and the favorite id set are
 * shared through the constructor. Reading selectedIndexState and favIdsState during composition
 * makes the cell recompose when either changes. Opening a card starts an activity, and a
 * successful toggle restarts the view model load for the section.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.details.DetailsActivity
import com.dravirio.tvstarlifev2.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope

@Immutable
internal class FavoritesItemContent(
    private val items: List<ContentItem>,
    private val firstPosterFocus: FocusRequester,
    private val prefs: AppPrefs,
    private val scope: CoroutineScope,
    private val accent: Color,
    private val ctx: Context,
    private val vm: FavoritesViewModel,
    private val sectionId: String,
    private val sectionTitle: String,
    private val selectedIndexState: MutableState<Int>,
    private val favIdsState: State<Set<String>>
) {

    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must fall within items, or this throws.
        val item = items[index]
        val isSelected = (index == selectedIndexState.value)
        // Only the cell at index 0 attaches firstPosterFocus, so the requester targets a single
        // poster.
        val isFirst = (index == 0)

        val favIds = favIdsState.value

        // Focusing a card stores its index, and every cell compares against it to decide whether
        // it is highlighted.
        val onSelect: () -> Unit = { selectedIndexState.value = index }

        // Live TV items go straight to the player, everything else to details
        val onOpen: () -> Unit = {
            val id = item.id
            if (id.contains("-livetv")) {
                // The test matches "-livetv" anywhere in the id. For example, "abc-livetv" opens
                // the player with is_live set, while "abc" opens details.
                ctx.startActivity(
                    Intent(ctx, PlayerActivity::class.java)
                        .putExtra("content_id", id)
                        .putExtra("is_live", true)
                )
            } else {
                ctx.startActivity(
                    Intent(ctx, DetailsActivity::class.java)
                        .putExtra("content_id", id)
                )
            }
        }

        // After a toggle the whole section is reloaded instead of editing items locally.
        val onRefresh: () -> Unit = { vm.start(sectionId, sectionTitle) }

        FavoritesPosterCard(
            item = item,
            selected = isSelected,
            attachRequester = isFirst,
            requester = firstPosterFocus,
            favIds = favIds,
            prefs = prefs,
            scope = scope,
            accent = accent,
            onFocus = onSelect,
            onOpen = onOpen,
            onToggled = onRefresh
        )
    }
}
