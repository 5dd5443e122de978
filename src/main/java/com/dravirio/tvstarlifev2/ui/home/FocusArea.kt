/*
 * Reads and writes which of two home areas, TOP or CAROUSEL, holds focus through a shared
 * MutableState.
 */
package com.dravirio.tvstarlifev2.ui.home

import androidx.compose.runtime.MutableState

enum class FocusArea { TOP, CAROUSEL }

internal fun readFocusArea(focusArea: MutableState<FocusArea>): FocusArea = focusArea.value

internal fun setFocusArea(focusArea: MutableState<FocusArea>, area: FocusArea) {
    focusArea.value = area
}
