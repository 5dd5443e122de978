/*
 * Fetches the category list for a live section and resolves the stream URL for a live item from a
 * remote API. Both API calls build a query URL from `SecurityUtils.apiBaseUrl()`, URL-encode every
 * argument, and send it through `ApiClient` with the same fixed user agent. A non-2xx response
 * gives an empty list or null. For a timestamp, the parsed stream URL is then probed directly with
 * `HttpURLConnection`, following redirects by hand and choosing a MIME hint from the last URL or
 * its `Content-Type` header.
 */
package com.dravirio.tvstarlifev2.ui.live

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import com.dravirio.tvstarlifev2.data.model.HomeCategory
import com.dravirio.tvstarlifev2.data.xml.HomeParsers
import com.dravirio.tvstarlifev2.data.xml.LiveParsers
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class LiveSectionRepository {
    private fun base() = SecurityUtils.apiBaseUrl()

    fun getLiveCategories(sectionId: String, token: String): List<HomeCategory> {
        val u = "${base()}?cmd=get_categories&section=${enc(sectionId)}&token=${enc(token)}"
        val r = ApiClient.get(u, "Budtv")
        return if (r.code in 200..299) HomeParsers.parseHomeCategories(r.body) else emptyList()
    }

    fun getTimestamp(liveId: String, token: String): ResolvedLiveTimestamp? {
        val u = "${base()}?cmd=get_timestamp&id=${enc(liveId)}&token=${enc(token)}"
        val r = ApiClient.get(u, "Budtv")
        if (r.code !in 200..299) return null
        val parsed = LiveParsers.parseTimestamp(r.body) ?: return null
        // A blank parsed agent falls back to the default. The chosen agent is used for the probe
        // requests and is also returned with the URL.
        val ua = parsed.userAgent.ifBlank { null } ?: "Budtv"
        val final = resolveFinalUrlAndType(parsed.streamUrl, ua)
        return ResolvedLiveTimestamp(final.finalUrl, ua, final.mimeTypeHint)
    }

    private fun enc(v: String) = URLEncoder.encode(v, "UTF-8")

    /** Follows up to 6 redirects to find the final URL and guess its MIME type. */
    private fun resolveFinalUrlAndType(url: String, userAgent: String): ResolvedUrl {
        var current = url
        var mime: String? = null

        repeat(6) {
            val conn = (URL(current).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = false
                connectTimeout = 15000
                readTimeout = 20000
                requestMethod = "GET"
                setRequestProperty("Range", "bytes=0-0")   // avoid full download
                setRequestProperty("User-Agent", userAgent)
            }

            // A failed connection gives -1, which takes the non-redirect branch, so the URL being
            // tried is returned as final.
            val code = try { conn.responseCode } catch (_: Exception) { -1 }
            val loc = conn.getHeaderField("Location")
            // The header is lowercased so the checks below ignore case. A hop whose type matches
            // neither check keeps the MIME hint set on an earlier hop.
            val ct = conn.getHeaderField("Content-Type")?.lowercase()
            conn.disconnect()

            // Sniff MIME if present
            if (ct?.contains("mpegurl") == true || ct?.contains("vnd.apple.mpegurl") == true) {
                mime = "application/x-mpegURL"
            } else if (ct?.contains("mp2t") == true) {
                mime = "video/mp2t"
            }

            if (code in 300..399 && !loc.isNullOrBlank()) {
                // follow redirect
                current = URL(URL(current), loc).toString()
            } else {
                // stable endpoint
                // MIME inferred from the URL takes precedence over the header
                mime = inferMimeFromUrl(current) ?: mime
                return ResolvedUrl(current, mime)
            }
        }

        // Redirect limit reached; infer from the last URL
        mime = inferMimeFromUrl(current) ?: mime
        // After six redirects, the last Location is returned without ever being requested.
        return ResolvedUrl(current, mime)
    }

    private fun inferMimeFromUrl(url: String): String? {
        val u = url.lowercase()
        return when {
            // ".m3u8" is checked first, so a URL containing both ".m3u8" and ".ts" gets the HLS
            // type.
            u.contains(".m3u8") -> "application/x-mpegURL"
            u.contains(".ts")   -> "video/mp2t"
            else -> null
        }
    }

    private data class ResolvedUrl(val finalUrl: String, val mimeTypeHint: String?)

}
