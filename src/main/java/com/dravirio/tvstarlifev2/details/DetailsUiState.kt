/*
 * Immutable snapshot of a details screen: loading and error status, item identity, display text
 * and images, playback info, and child and recommendation lists.
 */
package com.dravirio.tvstarlifev2.details

/**
 * Defaults form the initial loading state: loading true, UNKNOWN type, empty strings and lists,
 * canPlay false and a null userAgent.
 */
data class DetailsUiState(
    val loading: Boolean = true,
    val error: String = "",

    val type: DetailsType = DetailsType.UNKNOWN,
    val id: String = "",

    val title: String = "",
    val description: String = "",
    val poster: String = "",
    val backdrop: String = "",
    val logo: String = "",

    val year: String = "",
    val genres: String = "",
    val platforms: String = "",

    val canPlay: Boolean = false,
    val streamUrl: String = "",
    val userAgent: String? = null,

    val seasonsOrEpisodes: List<CollectionItem> = emptyList(),
    val recommendations: List<RecRow> = emptyList()
)
