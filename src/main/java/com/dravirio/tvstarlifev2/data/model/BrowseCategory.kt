/*
 * Immutable value holding four strings: id, title, description and logo URL.
 */
package com.dravirio.tvstarlifev2.data.model

data class BrowseCategory(
    val id: String,
    val title: String,
    val description: String,
    val logoUrl: String,
)
