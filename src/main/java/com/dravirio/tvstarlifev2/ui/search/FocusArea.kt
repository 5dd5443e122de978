package com.dravirio.tvstarlifev2.ui.search

/**
 * Which part of the search screen has focus: input or carousel.
 */
enum class FocusArea {
    INPUT,
    CAROUSEL
}
