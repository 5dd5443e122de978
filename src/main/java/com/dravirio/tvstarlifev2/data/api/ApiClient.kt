package com.dravirio.tvstarlifev2.data.api

import java.net.HttpURLConnection
import java.net.URL

object ApiClient {
    fun get(url: String, userAgent: String = "TVStarLifeV2"): HttpResult {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 15_000
            readTimeout = 20_000
            instanceFollowRedirects = true
            setRequestProperty("Accept", "application/xml,text/xml,*/*")
            setRequestProperty("User-Agent", userAgent)
            setRequestProperty("Connection", "close")
        }

        // Reading the status sends the request, so a failed connection surfaces here as an
        // IOException rather than as an HttpResult.
        val code = connection.responseCode
        // Non-2xx responses are read from errorStream, which can be null; the body is then empty.
        val input = if (code in 200..299) connection.inputStream else connection.errorStream
        val body = input?.bufferedReader()?.use { it.readText() }.orEmpty()
        connection.disconnect()
        return HttpResult(code = code, body = body)
    }
}
