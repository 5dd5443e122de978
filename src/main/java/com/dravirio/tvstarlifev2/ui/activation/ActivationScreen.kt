/*
 * Renders the device-activation screen from an ActivationViewModel's state flow and hands control
 * back to the caller through onActivated. On first composition it starts the view model once, and
 * a second effect watches tokenReady to fire the callback. The layers draw in order: a cropped
 * backdrop image or black fill, a translucent dark scrim, an optional logo near the top, and a
 * centered column with the title, description, pairing code and status message. All text shares
 * one white style with a black drop shadow so it stays legible over any backdrop.
 */
package com.dravirio.tvstarlifev2.ui.activation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage

@Composable
fun ActivationScreen(onActivated: () -> Unit) {
    // viewModel() ties the instance to the current owner, so recompositions reuse the same view
    // model and its state.
    val vm: ActivationViewModel = viewModel()
    val state by vm.state.collectAsState()

    // Keyed on Unit, this effect runs start() once each time the screen enters composition, not on
    // every state change.
    LaunchedEffect(Unit) {
        vm.start()
    }

    // Keyed on tokenReady, the effect relaunches only when that flag changes, and the check means
    // onActivated runs only when the flag is true, not when it flips back to false.
    LaunchedEffect(state.tokenReady) {
        if (state.tokenReady) onActivated()
    }

    val backdropUrl = state.backdropUrl.ifBlank { "" }
    val logoUrl = state.logoUrl.ifBlank { "" }
    // A blank description from state falls back to this fixed default text.
    val description = state.description.ifBlank {
        "Inicia sesión en tu área de cliente o comparte el código con Soporte para activarlo."
    }

    val textShadow = TextStyle(
        color = Color.White,
        shadow = Shadow(
            color = Color.Black,
            offset = Offset(2f, 2f),
            blurRadius = 6f
        )
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Fall back to a plain black background when no backdrop is available
        if (backdropUrl.isNotBlank()) {
            AsyncImage(
                model = backdropUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            )
        }

        // A black layer at 35% alpha darkens the backdrop so the text above it keeps its contrast.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.35f))
        )

        // The whole logo column is skipped when the logo URL is blank.
        if (logoUrl.isNotBlank()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 34.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AsyncImage(
                    model = logoUrl,
                    contentDescription = "Logo",
                    modifier = Modifier
                        .height(95.dp)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // The two paddings stack to 144dp at the top (24 + 120) and 24dp elsewhere. This keeps the
        // column clear of the logo area, which ends at 129dp (34 + 95).
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
                .padding(top = 120.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = "Activa tu cuenta",
                style = textShadow,
                fontSize = 20.sp
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = description,
                style = textShadow,
                fontSize = 15.sp
            )

            Spacer(modifier = Modifier.height(18.dp))

            Text(
                text = "CÓDIGO:",
                style = textShadow,
                fontSize = 22.sp
            )

            // A blank pairing code shows "..." as a placeholder until the view model supplies one.
            Text(
                text = if (state.pairingCode.isBlank()) "..." else state.pairingCode,
                style = textShadow,
                fontSize = 46.sp
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = state.message,
                style = textShadow,
                fontSize = 16.sp
            )
        }
    }
}
