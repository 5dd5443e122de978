/*
 * Groups a list of ContentItem values under an id, title and description.
 */
package com.dravirio.tvstarlifev2.data.model

data class HomeCategory(
    val id: String,
    val title: String,
    val description: String,
    val items: List<ContentItem>,
)
