package com.dravirio.tvstarlifev2.data.api

import java.net.HttpURLConnection
import java.net.URL

object ApiClient {
    /**
     * With the system property tvstarlifev2.api_base set (e.g. http://127.0.0.1:8089/api, a
     * stand-in server on this machine), a request built on the API base goes to that base with
     * the same query instead. Unset, the URL is used as built.
     */
    fun rebase(url: String): String {
        val base = System.getProperty("tvstarlifev2.api_base")
        val query = url.indexOf('?')
        return if (base.isNullOrBlank() || query < 0) url else base + url.substring(query)
    }

    fun get(url: String, userAgent: String = "TVStarLifeV2"): HttpResult {
        val connection = (URL(rebase(url)).openConnection() as HttpURLConnection).apply {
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
        try {
            val code = connection.responseCode
            // Non-2xx responses are read from errorStream, which can be null; the body is then empty.
            val input = if (code in 200..299) connection.inputStream else connection.errorStream
            val body = input?.bufferedReader()?.use { it.readText() }.orEmpty()
            return HttpResult(code = code, body = body)
        } finally {
            connection.disconnect()
        }
    }
}
