/*
 * Fetches two kinds of XML responses from the API over HTTP GET and turns them into model objects
 * for the details screen. Each public method builds a query URL, gets the body as a string through
 * httpGet, then walks it with a pull parser. While walking, it keeps flags for the section it is
 * in and a reused buffer for the recommendation row being read. A row is saved when the next row
 * starts or when its recommendations element closes. The status attribute is checked only after
 * the whole document has been parsed, and any value other than "1" becomes an
 * IllegalStateException. The class keeps no state between calls.
 */
package com.dravirio.tvstarlifev2.details

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Network + XML parsing for the details screen — uses HttpURLConnection and
 * XmlPullParser. All calls block and must run off the main thread, so callers
 * should invoke these on Dispatchers.IO.
 */
class DetailsRepository {

    // ----- raw HTTP GET -----

    private fun httpGet(url: String): String {
        // The URL goes through ApiClient.rebase before it is opened. Redirects are followed, and
        // both connecting and reading give up after 15 seconds.
        val conn = (URL(ApiClient.rebase(url)).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = true
            connectTimeout = 15_000
            readTimeout = 15_000
            requestMethod = "GET"
        }
        return try {
            // Reads the whole body as one UTF-8 string. On an HTTP error status, getInputStream
            // throws IOException, so the caller gets an exception instead of the error body.
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // The finally block runs on success and on failure alike, so the connection is
            // disconnected on every path.
            conn.errorStream?.close()
            conn.disconnect()
        }
    }

    // ----- get_timestamp -----

    /**
     * Fetches details metadata plus any recommendation rows.
     * Throws on non-OK status or network error.
     */
    fun getTimestamp(id: String, token: String): TimestampDetails {
        // id and token are put into the query string exactly as they are given, after the base URL
        // from SecurityUtils.
        val url = "${SecurityUtils.apiBaseUrl()}?cmd=get_timestamp&id=$id&token=$token"
        val xml = httpGet(url)

        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser().apply {
            setInput(StringReader(xml))
        }

        // Parsed fields
        var status = "0"
        // These defaults stay if the response tag or an attribute is missing. Because status
        // starts as "0", a response without a status fails the later check.
        var statusDesc = ""
        var streamUrls = ""
        var userAgent: String? = null
        var title = ""
        var description = ""
        var posterUrl = ""     // HD preferred, SD fallback
        var backdropUrl = ""
        var logoUrl = ""
        var year = ""
        var genres = ""
        var platforms = ""
        // rows holds finished rows, while currentRowTitle and currentRowItems buffer the row being
        // read. insideRecommendations limits row and item handling to the recommendations section.
        val rows = ArrayList<RecRow>()
        var insideRecommendations = false
        var currentRowTitle = ""
        val currentRowItems = ArrayList<RecItem>()

        // Only start and end tags are handled. Text and other events just move the parser on to
        // the next event.
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "response" -> {
                        // If more than one response tag appears, the last one's attributes win.
                        status = parser.getAttributeValue(null, "status") ?: "0"
                        statusDesc = parser.getAttributeValue(null, "status_description") ?: ""
                        streamUrls = parser.getAttributeValue(null, "stream_urls") ?: ""
                        userAgent = parser.getAttributeValue(null, "user_agent")
                        title = parser.getAttributeValue(null, "title") ?: ""
                        description = parser.getAttributeValue(null, "description") ?: ""
                        val hd = parser.getAttributeValue(null, "hd_poster_url")
                        val sd = parser.getAttributeValue(null, "sd_poster_url")
                        // If hd is absent and sd is "a.jpg", the poster is "a.jpg". If both are
                        // absent, it is "".
                        posterUrl = hd ?: sd ?: ""
                        backdropUrl = parser.getAttributeValue(null, "backdrop") ?: ""
                        logoUrl = parser.getAttributeValue(null, "logo") ?: ""
                        year = parser.getAttributeValue(null, "year") ?: ""
                        genres = parser.getAttributeValue(null, "genres") ?: ""
                        platforms = parser.getAttributeValue(null, "platforms") ?: ""
                    }
                    "recommendations" -> insideRecommendations = true
                    "row" -> if (insideRecommendations) {
                        // Flush any prior row
                        if (currentRowTitle.isNotBlank()) {
                            // toList copies the buffer, so clearing it afterwards does not empty
                            // the stored row. A row that has a title but no items is still added.
                            rows.add(RecRow(currentRowTitle, currentRowItems.toList()))
                            currentRowItems.clear()
                        }
                        // If the new title is blank, the item branch skips every item under this
                        // row. The row before it has already been saved.
                        currentRowTitle = parser.getAttributeValue(null, "title") ?: ""
                    }
                    "item" -> if (insideRecommendations && currentRowTitle.isNotBlank()) {
                        // Items with a blank or missing id are dropped. The image uses image_hd,
                        // then falls back to image_sd, then to "".
                        val iid = parser.getAttributeValue(null, "id") ?: ""
                        if (iid.isNotBlank()) {
                            currentRowItems.add(
                                RecItem(
                                    id = iid,
                                    title = parser.getAttributeValue(null, "title") ?: "",
                                    image = parser.getAttributeValue(null, "image_hd") ?: parser.getAttributeValue(null, "image_sd") ?: "",
                                    backdrop = parser.getAttributeValue(null, "backdrop") ?: ""
                                )
                            )
                        }
                    }
                }
                // No later row tag exists to save the last row, so it is saved here. Clearing the
                // title stops a second recommendations block from adding the same row twice.
                XmlPullParser.END_TAG -> if (parser.name == "recommendations") {
                    if (currentRowTitle.isNotBlank()) {
                        rows.add(RecRow(currentRowTitle, currentRowItems.toList()))
                        currentRowItems.clear()
                        currentRowTitle = ""
                    }
                    insideRecommendations = false
                }
            }
            event = parser.next()
        }

        // Malformed XML makes the parser throw before this check is reached. If statusDesc is
        // blank, the message falls back to the form "status=0".
        if (status != "1") {
            throw IllegalStateException(statusDesc.ifBlank { "status=$status" })
        }

        return TimestampDetails(
            status = status,
            statusDesc = statusDesc,
            streamUrl = streamUrls,
            userAgent = userAgent?.takeIf { it.isNotBlank() },
            title = title,
            description = description,
            poster = posterUrl,
            backdrop = backdropUrl,
            logo = logoUrl,
            year = year,
            genres = genres,
            platforms = platforms,
            recommendations = rows
        )
    }

    // ----- get_collection_items -----

    /**
     * Fetches the collection's items list + recommendation rows.
     * Throws on non-OK status or network error.
     */
    fun getCollectionItems(id: String, token: String): CollectionResult {
        // Same query form as getTimestamp, using the get_collection_items command.
        val url = "${SecurityUtils.apiBaseUrl()}?cmd=get_collection_items&id=$id&token=$token"
        val xml = httpGet(url)

        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser().apply {
            setInput(StringReader(xml))
        }

        val items = ArrayList<CollectionItem>()
        val rows = ArrayList<RecRow>()
        var status = "0"
        var statusDesc = ""
        // insideItems plays the same role for the items section that insideRecommendations plays
        // for recommendations.
        var insideItems = false
        var insideRecommendations = false
        var currentRowTitle = ""
        val currentRowItems = ArrayList<RecItem>()

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "response" -> {
                        // Only status and its description are read from the response tag here.
                        // Everything else comes from the child elements.
                        status = parser.getAttributeValue(null, "status") ?: "0"
                        statusDesc = parser.getAttributeValue(null, "status_description") ?: ""
                    }
                    "items" -> insideItems = true
                    "recommendations" -> insideRecommendations = true
                    "item" -> {
                        // insideItems is checked first, so an item inside both sections counts as
                        // a collection item and not as a recommendation.
                        if (insideItems) {
                            val iid = parser.getAttributeValue(null, "id") ?: ""
                            if (iid.isNotBlank()) {
                                items.add(
                                    CollectionItem(
                                        id = iid,
                                        contentType = parser.getAttributeValue(null, "content_type") ?: "",
                                        title = parser.getAttributeValue(null, "title") ?: "",
                                        episodeNumber = parser.getAttributeValue(null, "episode_number") ?: "",
                                        poster = parser.getAttributeValue(null, "hd_poster_url") ?: parser.getAttributeValue(null, "sd_poster_url") ?: "",
                                        backdrop = parser.getAttributeValue(null, "backdrop") ?: "",
                                        logo = parser.getAttributeValue(null, "logo") ?: "",
                                        description = parser.getAttributeValue(null, "description") ?: "",
                                        serieTitle = parser.getAttributeValue(null, "serie_title") ?: "",
                                        serieDescription = parser.getAttributeValue(null, "serie_description") ?: "",
                                        year = parser.getAttributeValue(null, "year") ?: "",
                                        releaseDate = parser.getAttributeValue(null, "release_date") ?: "",
                                        genres = parser.getAttributeValue(null, "genres") ?: "",
                                        platforms = parser.getAttributeValue(null, "platforms") ?: ""
                                    )
                                )
                            }
                        } else if (insideRecommendations && currentRowTitle.isNotBlank()) {
                            // An item outside both sections, or under a row with a blank title, is
                            // ignored.
                            val iid = parser.getAttributeValue(null, "id") ?: ""
                            if (iid.isNotBlank()) {
                                currentRowItems.add(
                                    RecItem(
                                        id = iid,
                                        title = parser.getAttributeValue(null, "title") ?: "",
                                        image = parser.getAttributeValue(null, "image_hd") ?: parser.getAttributeValue(null, "image_sd") ?: "",
                                        backdrop = parser.getAttributeValue(null, "backdrop") ?: ""
                                    )
                                )
                            }
                        }
                    }
                    "row" -> if (insideRecommendations) {
                        // Saves the previous row, copying it before the buffer is reused, in the
                        // same way as in getTimestamp.
                        if (currentRowTitle.isNotBlank()) {
                            rows.add(RecRow(currentRowTitle, currentRowItems.toList()))
                            currentRowItems.clear()
                        }
                        currentRowTitle = parser.getAttributeValue(null, "title") ?: ""
                    }
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    "items" -> insideItems = false
                    "recommendations" -> {
                        // Saves the final buffered row, which no following row tag would trigger.
                        if (currentRowTitle.isNotBlank()) {
                            rows.add(RecRow(currentRowTitle, currentRowItems.toList()))
                            currentRowItems.clear()
                            currentRowTitle = ""
                        }
                        insideRecommendations = false
                    }
                }
            }
            event = parser.next()
        }

        if (status != "1") {
            throw IllegalStateException(statusDesc.ifBlank { "status=$status" })
        }

        // Both lists keep document order. Either list may be empty, for example when the response
        // has no items section.
        return CollectionResult(items, rows)
    }
}
