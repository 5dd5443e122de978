/*
 * Fetches a get_timestamp XML response for a content id and reads status, stream_urls and
 * user_agent from its response element. It then probes the stream address to follow redirects and
 * pick a MIME type hint, returning a StreamInfo. Every step uses blocking HttpURLConnection calls,
 * so getTimestamp must run off the Android main thread. Any failed request, unsuccessful status or
 * missing stream ends in an exception.
 */
package com.dravirio.tvstarlifev2.player

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class PlayerRepository {

    fun getTimestamp(contentId: String, token: String): StreamInfo {
        val url = "${SecurityUtils.apiBaseUrl()}?cmd=get_timestamp&id=$contentId&token=$token"
        val conn = (URL(ApiClient.rebase(url)).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = true
            connectTimeout = 15000
            readTimeout = 20000
            requestMethod = "GET"
        }

        // The finally block disconnects whether or not reading succeeds, and errors from the read
        // still propagate to the caller.
        val xml = try {
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.errorStream?.close()
            conn.disconnect()
        }
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        var status: String? = null
        var statusDesc: String? = null
        var streamUrls: String? = null
        var userAgent: String? = null

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Only the response element is read. If several appear, status and description come
            // from the last one, but stream_urls and user_agent keep any earlier non-blank value.
            if (eventType == XmlPullParser.START_TAG && parser.name == "response") {
                status = parser.getAttributeValue(null, "status")
                statusDesc = parser.getAttributeValue(null, "status_description")
                val directStream = parser.getAttributeValue(null, "stream_urls")
                val directUa = parser.getAttributeValue(null, "user_agent")
                if (!directStream.isNullOrBlank()) streamUrls = directStream
                if (!directUa.isNullOrBlank()) userAgent = directUa

                // A second pass matches attributes by name alone, which fills the fields when the
                // lookup with a null namespace found nothing.
                for (i in 0 until parser.attributeCount) {
                    val n = parser.getAttributeName(i)
                    val v = parser.getAttributeValue(i)
                    if (streamUrls.isNullOrBlank() && n == "stream_urls" && !v.isNullOrBlank()) streamUrls = v
                    if (userAgent.isNullOrBlank() && n == "user_agent" && !v.isNullOrBlank()) userAgent = v
                }
            }
            eventType = parser.next()
        }

        // Only the exact string "1" counts as success. Otherwise the message is the description,
        // or "status=null" when no response element was parsed.
        if (status != "1") {
            throw IllegalStateException(statusDesc ?: "status=$status")
        }

        // The fallback scans the raw text for the first stream_urls="..." anywhere. That value is
        // taken as written, with no XML entity decoding.
        if (streamUrls.isNullOrBlank()) {
            val fallbackStream = Regex("stream_urls=\"([^\"]+)\"")
                .find(xml)
                ?.groupValues
                ?.getOrNull(1)
            if (!fallbackStream.isNullOrBlank()) streamUrls = fallbackStream
        }
        if (userAgent.isNullOrBlank()) {
            val fallbackUa = Regex("user_agent=\"([^\"]+)\"")
                .find(xml)
                ?.groupValues
                ?.getOrNull(1)
            if (!fallbackUa.isNullOrBlank()) userAgent = fallbackUa
        }

        val initialStream = streamUrls?.trim().orEmpty()
        if (initialStream.isBlank()) throw IllegalStateException("Sin stream_urls")
        // A blank user agent becomes null, so no User-Agent header is sent while probing.
        val ua = userAgent?.trim().takeIf { !it.isNullOrBlank() }

        val resolved = resolveFinalUrlAndType(initialStream, ua)

        val finalUrl = resolved.finalUrl
        val mimeType = resolved.mimeTypeHint
        return StreamInfo(
            url = finalUrl,
            userAgent = ua,
            mimeTypeHint = mimeType
        )
    }

    // Follows up to 6 redirects by hand, probing each hop with a one-byte range request.
    // A type guessed from the URL wins over the server's Content-Type.
    private fun resolveFinalUrlAndType(initialUrl: String, ua: String?): ResolvedUrl {
        var currentUrl = initialUrl
        var detectedMime: String? = null

        // Each pass makes one request. A 3xx reply moves on to the next pass, and any other reply
        // ends the loop.
        repeat(6) {
            val conn = (URL(currentUrl).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = false
                connectTimeout = 15000
                readTimeout = 20000
                requestMethod = "GET"
                // Asks for only the first byte, so the probe reads headers without downloading the
                // stream.
                setRequestProperty("Range", "bytes=0-0")
                if (ua != null) setRequestProperty("User-Agent", ua)
            }

            // A failed request yields -1, which is not a redirect, so the current address is
            // returned as final.
            val code = try { conn.responseCode } catch (_: Exception) { -1 }
            val location = conn.getHeaderField("Location")
            val contentType = conn.getHeaderField("Content-Type")?.lowercase(Locale.ROOT)
            conn.disconnect()

            // detectedMime carries over between hops and is replaced only when a later
            // Content-Type matches.
            if (contentType?.contains("mpegurl") == true || contentType?.contains("vnd.apple.mpegurl") == true) {
                detectedMime = "application/x-mpegURL"
            } else if (contentType?.contains("mp2t") == true) {
                detectedMime = "video/mp2t"
            }

            if (code in 300..399 && !location.isNullOrBlank()) {
                currentUrl = URL(URL(currentUrl), location).toString()
                return@repeat
            }

            val finalMime = inferMimeFromUrl(currentUrl) ?: detectedMime
            return ResolvedUrl(
                finalUrl = currentUrl,
                mimeTypeHint = finalMime
            )
        }

        // Reached after six redirects; the last Location target is returned without being probed.
        return ResolvedUrl(
            finalUrl = currentUrl,
            mimeTypeHint = inferMimeFromUrl(currentUrl) ?: detectedMime
        )
    }

    private fun inferMimeFromUrl(url: String): String? {
        val lower = url.lowercase(Locale.ROOT)
        return when {
            lower.contains(".m3u8") -> "application/x-mpegURL"
            lower.contains(".ts") -> "video/mp2t"
            else -> null
        }
    }

    private data class ResolvedUrl(
        val finalUrl: String,
        val mimeTypeHint: String?
    )
}
