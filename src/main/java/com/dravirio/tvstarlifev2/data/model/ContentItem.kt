/*
 * Immutable value of seven strings for one item, including poster, backdrop and logo URLs.
 */
package com.dravirio.tvstarlifev2.data.model

data class ContentItem(
    val id: String,
    val contentType: String,
    val title: String,
    val description: String,
    val posterUrl: String,
    val backdropUrl: String,
    val logoUrl: String,
)
