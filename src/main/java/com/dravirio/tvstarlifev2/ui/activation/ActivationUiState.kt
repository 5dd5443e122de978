/*
 * Holds the activation UI state as an immutable value whose defaults mean nothing is loaded and
 * the token isn't ready.
 */
package com.dravirio.tvstarlifev2.ui.activation

data class ActivationUiState(
    val deviceId: String = "",
    val pairingCode: String = "",
    val message: String = "Cargando...",
    val tokenReady: Boolean = false,
    val backdropUrl: String = "",
    val logoUrl: String = "",
    val description: String = ""
)
