package com.dravirio.tvstarlifev2.details

// ==========================================================
// Áreas de foco
// ==========================================================
private enum class FocusArea { HEADER, LIST }
