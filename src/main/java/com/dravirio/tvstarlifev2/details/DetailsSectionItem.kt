/*
 * Draws one lazy-list entry of the details screen: a heading and a horizontal row of the state's
 * seasons or episodes. The heading depends on the details type. Each cell is drawn by
 * DetailsItemContent, which receives the shared first-row focus requester, accent colour, context
 * and focus-area state.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DetailsSectionItem(
    private val state: DetailsUiState,
    private val context: Context,
    private val firstRowFocus: FocusRequester?,
    private val accent: Color,
    private val focusArea: MutableState<FocusArea>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val isSerie = state.type == DetailsType.SERIE
        val isSeason = state.type == DetailsType.SEASON
        // SERIE gives "Temporadas", SEASON gives "Episodios", and any other type falls back to
        // "Contenido".
        val sectionTitle = when {
            isSerie -> "Temporadas"
            isSeason -> "Episodios"
            else -> "Contenido"
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(sectionTitle, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.height(10.dp))
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The list is read once so the count and every cell index refer to the same list;
                // an empty list leaves only the heading and spacer.
                val seasonsOrEpisodes = state.seasonsOrEpisodes
                // With a null key the row keys cells by position, so state remembered in a cell
                // stays with its index rather than with its season or episode.
                items(
                    count = seasonsOrEpisodes.size,
                    key = null,
                    contentType = DetailsItemContentType(seasonsOrEpisodes)
                ) { index ->
                    DetailsItemContent(seasonsOrEpisodes, index, state, firstRowFocus, accent, context, focusArea)
                }
            }
        }
    }
}
