/*
 * Pairs a collection's items with its recommendation rows.
 */
package com.dravirio.tvstarlifev2.details

data class CollectionResult(
    val items: List<CollectionItem>,
    val recommendations: List<RecRow>,
)
