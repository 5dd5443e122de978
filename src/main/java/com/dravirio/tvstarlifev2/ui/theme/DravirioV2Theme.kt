package com.dravirio.tvstarlifev2.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Plain dark Material 3 theme around the app's screens.
 */
@Composable
fun DravirioV2Theme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
