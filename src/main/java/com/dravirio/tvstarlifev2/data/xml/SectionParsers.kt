/*
 * Reads browse-screen XML into flat lists of categories or content items with a pull parser,
 * walking every event to the end of the document. Both readers treat each matching start tag as
 * one entry regardless of nesting, fill missing attributes with empty strings, and drop entries
 * whose id is blank. A new parser is created per call, so the methods share no state.
 */
package com.dravirio.tvstarlifev2.data.xml

import com.dravirio.tvstarlifev2.data.model.BrowseCategory
import com.dravirio.tvstarlifev2.data.model.ContentItem
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object SectionParsers {

    /**
     * Parse: <category .../> elements; entries with a blank id are skipped.
     */
    fun parseCategoriesOnly(xml: String): List<BrowseCategory> {
        val p = newParser(xml)
        val out = mutableListOf<BrowseCategory>()
        while (p.eventType != XmlPullParser.END_DOCUMENT) {
            if (p.eventType == XmlPullParser.START_TAG && p.name == "category") {
                val id = p.getAttributeValue(null, "id").orEmpty()
                val title = p.getAttributeValue(null, "title").orEmpty()
                val desc = p.getAttributeValue(null, "description").orEmpty()
                val logo = p.getAttributeValue(null, "logo").orEmpty()
                if (id.isNotBlank()) out.add(BrowseCategory(id, title, desc, logo))
            }
            p.next()
        }
        return out
    }

    /**
     * Parse: <content .../> OR <item .../> elements; entries with a blank id are skipped.
     */
    fun parseContentsAny(xml: String): List<ContentItem> {
        val p = newParser(xml)
        val out = mutableListOf<ContentItem>()
        while (p.eventType != XmlPullParser.END_DOCUMENT) {
            // Content and item tags are handled identically, so a document mixing both yields one
            // list in document order.
            if (p.eventType == XmlPullParser.START_TAG && (p.name == "content" || p.name == "item")) {
                val id = p.getAttributeValue(null, "id").orEmpty()
                val contentType = p.getAttributeValue(null, "content_type").orEmpty()
                val title = p.getAttributeValue(null, "title").orEmpty()
                val desc = p.getAttributeValue(null, "description").orEmpty()

                // poster: prefer hd_poster_url, else sd_poster_url
                val sd = p.getAttributeValue(null, "sd_poster_url").orEmpty()
                val hd = p.getAttributeValue(null, "hd_poster_url").orEmpty()
                // isNotBlank also skips an hd attribute that is present but empty:
                // hd_poster_url="" with sd_poster_url="b.jpg" gives b.jpg.
                val poster = if (hd.isNotBlank()) hd else sd

                val backdrop = p.getAttributeValue(null, "backdrop").orEmpty()
                val logo = p.getAttributeValue(null, "logo").orEmpty()

                if (id.isNotBlank()) {
                    out.add(
                        ContentItem(
                            id = id,
                            contentType = contentType,
                            title = title,
                            description = desc,
                            posterUrl = poster,
                            backdropUrl = backdrop,
                            logoUrl = logo
                        )
                    )
                }
            }
            // Malformed XML makes next() throw XmlPullParserException, which reaches the caller
            // uncaught.
            p.next()
        }
        return out
    }

    private fun newParser(xml: String): XmlPullParser {
        val f = XmlPullParserFactory.newInstance()
        // Namespace processing is off, so names like category and item are compared as written.
        f.isNamespaceAware = false
        val p = f.newPullParser()
        p.setInput(StringReader(xml))
        return p
    }
}
