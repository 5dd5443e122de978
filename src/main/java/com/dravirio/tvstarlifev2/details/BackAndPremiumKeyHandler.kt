/*
 * Handles key presses on the details screen as a (KeyEvent) -> Boolean callback, where returning
 * true consumes the event. Only key-down events act. Back finishes the hosting Activity, Down
 * moves from the header to the list, and Up in the list may hand focus back to the header. The
 * shared focus-area and header-expanded states are read here and also passed to the helper
 * functions it calls.
 */
package com.dravirio.tvstarlifev2.details

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import kotlinx.coroutines.CoroutineScope

private class BackAndPremiumKeyHandler(
    private val context: Context,
    private val focusArea: MutableState<FocusArea>,
    private val headerExpanded: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val uiState: DetailsUiState,
    private val firstRowFocus: FocusRequester,
    private val playFocus: FocusRequester
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types pass through unhandled, so each press acts once, on its
        // down event.
        if (event.type != KeyEventType.KeyDown) return false

        return when (event.key) {
            Key.Back -> {
                (context as? Activity)?.finish()
                // Back is consumed even when the context is not an Activity, in which case nothing
                // else happens.
                true
            }

            Key.DirectionDown -> {
                when (focusArea.value) {
                    FocusArea.HEADER -> {
                        // The header is collapsed before focus moves, so leaving the header never
                        // leaves it expanded.
                        if (headerExpanded.value) {
                            headerExpanded.value = false
                        }
                        ensureListFocusAndScrollTop(
                            scope = scope,
                            listState = listState,
                            uiState = uiState,
                            firstRowFocus = firstRowFocus,
                            focusArea = focusArea
                        )
                        // Returning true stops the Down press from being handled any further.
                        true
                    }

                    else -> false
                }
            }

            Key.DirectionUp -> {
                when (focusArea.value) {
                    FocusArea.LIST -> {
                        maybeReturnToHeaderIfAtTop(
                            listState = listState,
                            uiState = uiState,
                            headerExpanded = headerExpanded,
                            focusArea = focusArea,
                            playFocus = playFocus
                        )
                        // This returns false even after the helper runs, so the Up press is still
                        // passed on to other handlers.
                        false
                    }
                    else -> false
                }
            }

            else -> false
        }
    }
}
