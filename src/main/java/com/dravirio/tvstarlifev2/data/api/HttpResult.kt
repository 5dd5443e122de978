/*
 * Pairs an HTTP status code with the response text that ApiClient.get read.
 */
package com.dravirio.tvstarlifev2.data.api

data class HttpResult(
    val code: Int,
    val body: String,
)
