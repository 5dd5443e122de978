/*
 * Fetches search results from the configured API and parses the XML reply into result groups.
 * search builds the URL and throws on a non-2xx status. parseSearchXml then streams the tags,
 * collecting each group's items until that group's end tag. The groups come back ranked by type.
 */
package com.dravirio.tvstarlifev2.ui.search

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import com.dravirio.tvstarlifev2.data.model.ContentItem
import java.io.StringReader
import java.net.URLEncoder
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class SearchRepository {
    private fun base(): String = SecurityUtils.apiBaseUrl()

    fun search(token: String, query: String): List<SearchGroup> {
        // Token and query are URL-encoded as UTF-8, so spaces and symbols cannot break the query
        // string.
        val url = "${base()}?cmd=search&token=${enc(token)}&q=${enc(query)}"
        val resp = ApiClient.get(url, userAgent = "Budtv")
        // The error message carries at most the first 160 characters of the body.
        if (resp.code !in 200..299) throw RuntimeException("HTTP ${resp.code}: ${resp.body.take(160)}")
        return parseSearchXml(resp.body)
    }

    private fun parseSearchXml(xml: String): List<SearchGroup> {
        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        val groups = mutableListOf<SearchGroup>()
        var currentGroupType = ""
        var currentGroupTitle = ""
        // Items seen outside any group go into a list that is later reset or never kept, so they
        // are dropped.
        var currentItems = mutableListOf<ContentItem>()

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "group" -> {
                            currentGroupType = attr(parser, "type")
                            currentGroupTitle = attr(parser, "title")
                            currentItems = mutableListOf()
                        }
                        "item" -> {
                            // Description and logo are not read from the reply and stay empty; the
                            // HD poster is used unless it is blank, in which case the SD one is
                            // used.
                            currentItems.add(
                                ContentItem(
                                    id = attr(parser, "id"),
                                    contentType = attr(parser, "content_type"),
                                    title = attr(parser, "title"),
                                    description = "",
                                    posterUrl = attr(parser, "hd_poster_url").ifBlank { attr(parser, "sd_poster_url") },
                                    backdropUrl = attr(parser, "backdrop"),
                                    logoUrl = ""
                                )
                            )
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "group") {
                        // A group is kept only when its end tag is seen; its list is handed over,
                        // so a fresh one is started for the next group.
                        groups.add(SearchGroup(currentGroupType, currentGroupTitle, currentItems))
                        currentGroupType = ""
                        currentGroupTitle = ""
                        currentItems = mutableListOf()
                    }
                }
            }
            event = parser.next()
        }

        // Known group types come first in this order; unknown types go last
        val order = listOf("livetv", "movie", "serie")
        // sortedBy is stable, so groups of equal rank keep document order; e.g. serie, movie,
        // other, livetv become livetv, movie, serie, other.
        return groups.sortedBy { g -> order.indexOf(g.type).let { if (it == -1) 999 else it } }
    }

    /**
     * Missing attributes read as empty strings, so every ContentItem field is non-null.
     */
    private fun attr(p: XmlPullParser, name: String): String = p.getAttributeValue(null, name).orEmpty()
    private fun enc(v: String) = URLEncoder.encode(v, "UTF-8")
}
