/*
 * Renders one recommendation row as a lazy-list item: a titled column above a horizontally
 * scrolling row of entries. Each entry is drawn by RecItemContent, which receives the whole item
 * list, the accent colour, the context and the shared focus-area state. Content is an extension on
 * LazyItemScope, so it can only be called from inside an item block of a lazy list.
 */
package com.dravirio.tvstarlifev2.details

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the row and its shared dependencies so that Content needs no parameters. The focusArea
 * state is passed through unchanged to every entry.
 */
internal class DetailsRowItem(
    private val row: RecRow,
    private val context: Context,
    private val accent: Color,
    private val focusArea: MutableState<FocusArea>
) {

    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 40.dp, end = 40.dp, top = 0.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = row.title.ifBlank { "Recomendados" },
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )

            Spacer(Modifier.height(10.dp))

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The element value is ignored. RecItemContent is built for each entry and then
                // invoked with this item scope and the index.
                itemsIndexed(items = row.items) { index, _ ->
                    RecItemContent(row.items, accent, context, focusArea)(this, index)
                }
            }
        }
    }
}
