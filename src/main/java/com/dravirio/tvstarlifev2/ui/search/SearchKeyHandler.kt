/*
 * Handles remote key-down events on the search screen and returns true when a key is consumed.
 * Back either closes the keyboard, when the input is focused, or leaves the screen through onBack.
 * Down moves from the input to the first group, or from a group to the next one. Up moves to the
 * previous group, or back to the input from the first group. The actual moves go through
 * moveToGroup and focusInput, which share the coroutine scope, list state, focus requesters and
 * focusArea.
 */
package com.dravirio.tvstarlifev2.ui.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope

internal class SearchKeyHandler(
    private val focusManager: FocusManager,
    private val onBack: () -> Unit,
    private val inputIsFocused: MutableState<Boolean>,
    private val keyboardWasClosedByBack: MutableState<Boolean>,
    private val focusArea: MutableState<FocusArea>,
    private val state: State<SearchUiState>,
    private val vm: SearchViewModel,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val rootFocus: FocusRequester,
    private val posterFocus: FocusRequester,
    private val inputFocus: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down is acted on, so each press fires once and key-up events pass on
        // unconsumed.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Back -> {
                if (inputIsFocused.value) {
                    // Records that Back closed the keyboard; force = true clears focus from the
                    // input even if the focused node would refuse.
                    keyboardWasClosedByBack.value = true
                    focusManager.clearFocus(force = true)
                } else {
                    onBack()
                }
                true
            }
            Key.DirectionDown -> {
                if (focusArea.value == FocusArea.INPUT) {
                    // From the input, Down always goes to group 0; with no groups nothing moves
                    // but the key is still consumed.
                    if (state.value.groups.isNotEmpty()) moveToGroup(vm, scope, state, listState, rootFocus, posterFocus, focusArea, 0)
                } else {
                    if (state.value.groups.isNotEmpty()) {
                        // Clamped to the last group, so with 3 groups at index 2 it calls
                        // moveToGroup with 2 again.
                        val next = (state.value.groupIndex + 1).coerceAtMost(state.value.groups.lastIndex)
                        moveToGroup(vm, scope, state, listState, rootFocus, posterFocus, focusArea, next)
                    }
                }
                true
            }
            Key.DirectionUp -> {
                if (focusArea.value == FocusArea.CAROUSEL) {
                    // At group 0, Up leaves the carousel and focuses the search input.
                    if (state.value.groupIndex <= 0) {
                        focusInput(scope, rootFocus, inputFocus, focusArea)
                    } else {
                        val prev = (state.value.groupIndex - 1).coerceAtLeast(0)
                        moveToGroup(vm, scope, state, listState, rootFocus, posterFocus, focusArea, prev)
                    }
                }
                // Up is consumed even when focus is not in the carousel.
                true
            }
            else -> false
        }
    }
}
