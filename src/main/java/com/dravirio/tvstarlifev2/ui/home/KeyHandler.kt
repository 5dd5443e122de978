/*
 * Handles D-pad Down, Up and Back presses on the home screen, moving focus between the top section
 * row and the poster carousel. Only KeyDown events are considered, and each branch reads the
 * shared focusArea before deciding.
 */
package com.dravirio.tvstarlifev2.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

internal class KeyHandler(
    private val vm: HomeViewModel,
    private val state: HomeUiState,
    private val focusArea: MutableState<FocusArea>,
    private val posterFocus: FocusRequester,
    private val topFocus: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        if (e.type != KeyEventType.KeyDown) return false
        return when (e.key) {
            Key.DirectionDown -> {
                val cur = readFocusArea(focusArea)
                if (cur == FocusArea.TOP) {
                    safeFocusPosters(state, posterFocus, focusArea)
                } else {
                    vm.nextCategory()
                    safeFocusPosters(state, posterFocus, focusArea)
                }
                true
            }
            Key.DirectionUp -> {
                val cur = readFocusArea(focusArea)
                if (cur == FocusArea.CAROUSEL) {
                    // A categoryIndex of 0 or less means the first category, so Up leaves for the
                    // top row instead of stepping back.
                    if (state.categoryIndex <= 0) {
                        // runCatching swallows failures from requestFocus, and the area is set to
                        // TOP regardless.
                        runCatching { topFocus.requestFocus() }
                        setFocusArea(focusArea, FocusArea.TOP)
                    } else {
                        vm.prevCategory()
                        safeFocusPosters(state, posterFocus, focusArea)
                    }
                }
                // Up is consumed even from the top row, where it does nothing.
                true
            }
            Key.Back -> {
                val cur = readFocusArea(focusArea)
                if (cur == FocusArea.CAROUSEL) {
                    runCatching { topFocus.requestFocus() }
                    setFocusArea(focusArea, FocusArea.TOP)
                    true
                } else {
                    // Back outside the carousel returns false, so it propagates further.
                    false
                }
            }
            else -> false
        }
    }
}
