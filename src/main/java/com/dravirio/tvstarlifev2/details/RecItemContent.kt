/*
 * Draws one recommendation as a fixed 280 by 156 dp backdrop card. Clicking it opens a new
 * DetailsActivity with the item's id as the "content_id" extra. Focusing it sets the shared focus
 * area to LIST.
 */
package com.dravirio.tvstarlifev2.details

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class RecItemContent(private val items: List<RecItem>, private val accent: Color, private val context: Context, private val focusArea: MutableState<FocusArea>,) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        // A blank title falls back to "Recomendado" and a blank backdrop falls back to the item's
        // image; these cards take no focus requester.
        DetailsBackdropCard(
            title = item.title.ifBlank { "Recomendado" },
            imageUrl = item.backdrop.ifBlank { item.image },
            subtitle = "",
            focusRequester = null,
            accent = accent,
            onFocused = { focusArea.value = FocusArea.LIST },
            onClick = {
                val i = Intent(context, DetailsActivity::class.java)
                i.putExtra("content_id", item.id)
                context.startActivity(i)
            },
            width = 280.dp,
            height = 156.dp
        )
    }
}
