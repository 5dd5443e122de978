/*
 * Pulls the stream address and user agent from the attributes of the first response element in a
 * timestamp reply.
 */
package com.dravirio.tvstarlifev2.data.xml

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object LiveParsers {

    data class TimestampResult(
        val streamUrl: String,
        val userAgent: String
    )

    fun parseTimestamp(xml: String): TimestampResult? {
        val p = newParser(xml)
        var streamUrl = ""
        var ua = ""

        while (p.eventType != XmlPullParser.END_DOCUMENT) {
            if (p.eventType == XmlPullParser.START_TAG && p.name == "response") {
                streamUrl = p.getAttributeValue(null, "stream_urls").orEmpty()
                ua = p.getAttributeValue(null, "user_agent").orEmpty()
                // Only the first response tag counts; any later ones are never read.
                break
            }
            p.next()
        }
        /**
         * No response tag or a blank stream_urls attribute gives null; a blank user agent is
         * replaced by a fixed default instead.
         */
        if (streamUrl.isBlank()) return null
        return TimestampResult(streamUrl, ua.ifBlank { "Budtv" })
    }

    private fun newParser(xml: String): XmlPullParser {
        val f = XmlPullParserFactory.newInstance()
        f.isNamespaceAware = false
        val p = f.newPullParser()
        p.setInput(StringReader(xml))
        return p
    }
}
