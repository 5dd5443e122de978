/*
 * Maps remote key events to view model actions. An OK long press spans two calls: KeyDown starts a
 * timed job and KeyUp cancels it, with the two MutableState holders carrying that state between
 * calls.
 */
package com.dravirio.tvstarlifev2.ui.live

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Function1<KeyEvent, Boolean> que gestiona back / OK short+long / D-pad up/down
 * dentro del LiveSection.
 *
 * - Back en KeyDown → onBack()
 * - OK/Enter → short: toggleScroll, long (>=3s): toggle favorito
 * - DirectionDown / DirectionUp (sin Right/Left) → nextCategory / prevCategory
 */
internal class LiveSectionKeyHandler(
    private val onBack: () -> Unit,
    private val scope: CoroutineScope,
    private val vm: LiveSectionViewModel,
    private val longPressFired: MutableState<Boolean>,
    private val okHoldJob: MutableState<Job?>,
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            onBack()
            return true
        }
        val isOkKey = event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter
        if (isOkKey && event.type == KeyEventType.KeyDown) {
            // Auto-repeat KeyDowns while OK is held are consumed without restarting the timer, so
            // the 3 s count runs from the first press.
            if (event.nativeKeyEvent.repeatCount > 0) return true
            longPressFired.value = false
            // Cancel any earlier timer so only one long-press job can be pending.
            okHoldJob.value?.cancel()
            okHoldJob.value = scope.launch {
                delay(3000)
                longPressFired.value = true
                vm.toggleFavoriteCurrent()
            }
            return true
        }
        if (isOkKey && event.type == KeyEventType.KeyUp) {
            // If OK is released before 3 s, the job is cancelled unfired, the flag stays false and
            // the short action runs. If it is held 3.5 s, the favourite was toggled at 3 s and the
            // flag blocks the scroll.
            okHoldJob.value?.cancel()
            if (!longPressFired.value) vm.toggleScroll()
            longPressFired.value = false
            return true
        }
        if (event.type == KeyEventType.KeyDown) {
            when (event.key) {
                Key.DirectionDown -> { vm.nextCategory(); return true }
                Key.DirectionUp -> { vm.prevCategory(); return true }
            }
        }
        // Unhandled keys, including Back on KeyUp, return false so other handlers still receive
        // them.
        return false
    }
}
