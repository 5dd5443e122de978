package com.dravirio.tvstarlifev2.details

// ==========================================================
// Modelo simple para "Recomendados"
// ==========================================================
data class RecItem(
    val id: String,
    val title: String,
    val image: String,
    val backdrop: String
)
