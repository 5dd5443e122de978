package com.dravirio.tvstarlifev2.details

// ==========================================================
// Áreas de foco
// ==========================================================
enum class FocusArea { HEADER, LIST }
