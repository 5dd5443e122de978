package com.dravirio.tvstarlifev2.ui.home

/**
 * Home screen focus is tracked as one of only these two areas.
 */
enum class FocusArea { TOP, CAROUSEL }
