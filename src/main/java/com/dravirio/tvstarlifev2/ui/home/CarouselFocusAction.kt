/*
 * Callback that records the carousel as the focused area via setFocusArea.
 */
package com.dravirio.tvstarlifev2.ui.home

import androidx.compose.runtime.MutableState

internal class CarouselFocusAction(
    private val focusArea: MutableState<FocusArea>,
) : () -> Unit {
    override fun invoke() {
        setFocusArea(focusArea, FocusArea.CAROUSEL)
    }
}
