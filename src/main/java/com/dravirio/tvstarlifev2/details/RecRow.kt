package com.dravirio.tvstarlifev2.details

// ==========================================================
// Una fila de "Recomendados": título y sus elementos
// ==========================================================
data class RecRow(
    val title: String,
    val items: List<RecItem>
)
