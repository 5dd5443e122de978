package com.dravirio.tvstarlifev2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.ui.activation.ActivationScreen
import com.dravirio.tvstarlifev2.ui.home.HomeScreen
import com.dravirio.tvstarlifev2.ui.theme.DravirioV2Theme
import kotlinx.coroutines.flow.first

/**
 * The TV launcher: activation while no token is stored, Home once there is one (or once the
 * pairing gives one).
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = AppPrefs(applicationContext)

        setContent {
            DravirioV2Theme {
                // null until the stored token has been read once.
                var activated by remember { mutableStateOf<Boolean?>(null) }
                LaunchedEffect(Unit) {
                    activated = !prefs.tokenFlow.first().isNullOrBlank()
                }
                when (activated) {
                    true -> HomeScreen()
                    false -> ActivationScreen(onActivated = { activated = true })
                    null -> Unit
                }
            }
        }
    }
}
