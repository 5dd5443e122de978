/*
 * Immutable value of four strings: id, key, title and description.
 */
package com.dravirio.tvstarlifev2.data.model

data class Section(
    val id: String,
    val key: String,
    val title: String,
    val description: String,
)
