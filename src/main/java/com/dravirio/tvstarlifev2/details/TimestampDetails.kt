/*
 * Holds one immutable result: a status, a stream address with an optional user agent, display
 * metadata as plain strings, and recommendation rows.
 */
package com.dravirio.tvstarlifev2.details

data class TimestampDetails(
    val status: String,
    val statusDesc: String,
    val streamUrl: String,
    val userAgent: String?,
    val title: String,
    val description: String,
    val poster: String,
    val backdrop: String,
    val logo: String,
    val year: String,
    val genres: String,
    val platforms: String,
    val recommendations: List<RecRow>
)
