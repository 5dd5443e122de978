/*
 * Carries one collection entry as plain strings. The series title and description sit beside the
 * entry's own title and description.
 */
package com.dravirio.tvstarlifev2.details

/**
 * Every field is a non-null String, including episode number, year and release date.
 */
data class CollectionItem(
    val id: String,
    val contentType: String,
    val title: String,
    val episodeNumber: String,
    val poster: String,
    val backdrop: String,
    val logo: String,
    val description: String,
    val serieTitle: String,
    val serieDescription: String,
    val year: String,
    val releaseDate: String,
    val genres: String,
    val platforms: String,
)
