/*
 * Defines the two search regions that can hold focus, plus helpers that read or write Compose
 * state for the focus area, the UI state and the input-focus flag.
 */
package com.dravirio.tvstarlifev2.ui.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

enum class FocusArea {
    INPUT,
    CAROUSEL
}

internal fun setFocusArea(focusArea: MutableState<FocusArea>, area: FocusArea) {
    focusArea.value = area
}

internal fun uiStateOf(state: State<SearchUiState>): SearchUiState = state.value

internal fun inputIsFocused(inputIsFocused: State<Boolean>): Boolean = inputIsFocused.value

internal fun setInputIsFocused(inputIsFocused: MutableState<Boolean>, focused: Boolean) {
    inputIsFocused.value = focused
}
