/*
 * Renders the body of a TV details screen: a header pill, then a left column at 68% of the width
 * with the logo, title, description, a joined metadata line and an action row. Every value it
 * draws or acts on comes in through the constructor, and the composable invoke reads those values
 * on each composition. Focusing either action chip writes FocusArea.HEADER into the shared
 * focusArea state. The play chip starts PlayerActivity with the content id, and the favorite chip
 * goes through a guard that checks the shared favBusy flag before launching the toggle in the
 * given coroutine scope.
 */
package com.dravirio.tvstarlifev2.details

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.player.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the inputs the body needs. focusArea and favBusy are MutableState objects owned by the
 * caller, so writes made here are seen by anyone else reading them. isFav is a plain Boolean fixed
 * at construction and changes only when a new instance is built.
 */
internal class DetailsBodyContent(
    private val headerLabel: String,
    private val accent: Color,
    private val state: DetailsUiState,
    private val playFocus: FocusRequester,
    private val context: Context,
    private val isFav: Boolean,
    private val favFocus: FocusRequester,
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val favId: String,
    private val focusArea: MutableState<FocusArea>,
    private val favBusy: MutableState<Boolean>,
) {

    // Ignora pulsaciones mientras hay una operacion de favorito en curso.
    private fun toggleFavorite(
        scope: CoroutineScope,
        state: MutableState<Boolean>,
        prefs: AppPrefs,
        isFav: Boolean,
        favId: String,
    ) {
        // The guard only reads the flag. The launched call receives the same MutableState, so
        // raising and clearing it is left to that call.
        if (state.value) return
        // This four-argument call does not match the five-parameter method it sits in, so it
        // resolves to another toggleFavorite overload rather than recursing. The parameters shadow
        // the constructor fields of the same names, and the click handler passes those fields in.
        scope.launch { toggleFavorite(prefs, isFav, favId, state) }
    }

    /**
     * Because invoke is an operator, an instance is called like a function, as in
     * DetailsBodyContent(...)(scope). The body reruns on recomposition and reads favBusy.value, so
     * the favorite label follows that state.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 14.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {

                                    // Pill de cabecera
                                    DetailsHeaderPill(
                                        text = headerLabel,
                                        dotColor = accent,
                                        modifier = Modifier.padding(start = 34.dp, top = 8.dp, end = 34.dp),
                                    )
                                    // Fixed gap between the pill and the main row, drawn whichever
                                    // fields are present.
                                    Spacer(Modifier.height(14.dp))

                                    // Fila principal: columna izquierda al 68% del ancho.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = 40.dp, end = 40.dp),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top,
                                    ) {
                                        // Columna izq (todo el contenido)
                                        Column(
                                            modifier = Modifier.fillMaxWidth(0.68f),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start,
                                        ) {
                                            // Logo
                                            if (state.logo.isNotBlank()) {
                                                // Drawn only when logo is non-blank, at a fixed 92
                                                // dp height across the left column's width. A null
                                                // contentDescription leaves it without an
                                                // accessibility label.
                                                AsyncImage(
                                                    model = state.logo,
                                                    contentDescription = null,
                                                    modifier = Modifier
                                                        .height(92.dp)
                                                        .fillMaxWidth(),
                                                )
                                                // Each spacer sits inside its field's condition, so
                                                // a missing logo, title or description leaves no
                                                // empty gap.
                                                Spacer(Modifier.height(10.dp))
                                            }

                                            // Titulo
                                            if (state.title.isNotBlank()) {
                                                // The title is capped at two lines, and any extra
                                                // text is cut with an ellipsis.
                                                Text(
                                                    text = state.title,
                                                    color = Color.White,
                                                    fontSize = 24.sp,
                                                    fontWeight = FontWeight.SemiBold,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 2,
                                                )
                                                Spacer(Modifier.height(8.dp))
                                            }

                                            // Descripcion
                                            if (state.description.isNotBlank()) {
                                                // The description gets up to six lines in slightly
                                                // dimmed white (alpha 0.86), so it reads as
                                                // secondary to the title.
                                                Text(
                                                    text = state.description,
                                                    color = Color.White.copy(alpha = 0.86f),
                                                    fontSize = 15.sp,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 6,
                                                )
                                                Spacer(Modifier.height(12.dp))
                                            }

                                            // Meta row (ano / genero / plataformas)
                                            val meta = listOfNotNull(
                                                state.year.takeIf { it.isNotBlank() },
                                                state.genres.takeIf { it.isNotBlank() },
                                                state.platforms.takeIf { it.isNotBlank() },
                                            ).joinToString(" · ")
                                            // Blank parts become null and are dropped before
                                            // joining, so separators never double up or trail. For
                                            // example, year "2021", genres "" and platforms "TV"
                                            // give "2021 · TV". With all three blank the list is
                                            // empty, joinToString returns an empty string and the
                                            // line is skipped.
                                            if (meta.isNotBlank()) {
                                                Text(
                                                    text = meta,
                                                    color = Color.White.copy(alpha = 0.72f),
                                                    fontSize = 13.sp,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 2,
                                                )
                                            }

                                            // Unlike the spacers above, this one is unconditional,
                                            // so the action row always sits 16 dp below whatever
                                            // was drawn last.
                                            Spacer(Modifier.height(16.dp))

                                            // Acciones principales
                                            Row(
                                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                                verticalAlignment = Alignment.Top,
                                            ) {
                                                // Reproducir
                                                if (state.canPlay && state.streamUrl.isNotBlank()) {
                                                    // The chip needs both canPlay and a non-blank
                                                    // streamUrl. The Intent carries only the content id
                                                    // under "content_id" and is_live set to false, not
                                                    // the stream URL. When the chip is absent, playFocus
                                                    // is not attached to any element.
                                                    FocusableActionChip(
                                                        text = "▶  REPRODUCIR",
                                                        focusRequester = playFocus,
                                                        accent = accent,
                                                        primary = true,
                                                        onFocused = {
                                                            focusArea.value = FocusArea.HEADER
                                                        },
                                                        onClick = {
                                                            context.startActivity(
                                                                Intent(context, PlayerActivity::class.java)
                                                                    .putExtra("content_id", state.id)
                                                                    .putExtra("is_live", false)
                                                            )
                                                        },
                                                    )
                                                }

                                                // Favorito (si aplica)
                                                if (state.type == DetailsType.MOVIE || state.type == DetailsType.SERIE) {
                                                    // Busy takes precedence over isFav. For example,
                                                    // favBusy true with isFav true still shows the
                                                    // waiting text. Otherwise isFav chooses between
                                                    // QUITAR and FAVORITO.
                                                    val favText = when {
                                                        favBusy.value -> "⏳  ESPERA..."
                                                        isFav -> "★  QUITAR"
                                                        else -> "☆  FAVORITO"
                                                    }
                                                    // Shown only for MOVIE and SERIE types. Like the
                                                    // play chip, it sets focusArea to HEADER when
                                                    // focused, so the caller can tell focus is in this
                                                    // action row. The click passes the constructor
                                                    // values, including the isFav captured when this
                                                    // instance was built.
                                                    FocusableActionChip(
                                                        text = favText,
                                                        focusRequester = favFocus,
                                                        accent = accent,
                                                        primary = false,
                                                        onFocused = {
                                                            focusArea.value = FocusArea.HEADER
                                                        },
                                                        onClick = {
                                                            toggleFavorite(scope, favBusy, prefs, isFav, favId)
                                                        },
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    // Closing gap below the main row, drawn whether or not any
                                    // chip appeared.
                                    Spacer(Modifier.height(18.dp))
                                }
    }
}
