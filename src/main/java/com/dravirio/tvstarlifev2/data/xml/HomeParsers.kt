/*
 * Turns home-screen XML strings into model lists with XmlPullParser. One pass collects flat
 * section entries, and another groups content entries under the category element that encloses
 * them. Both walk every event from the start to END_DOCUMENT and build models only from element
 * attributes, so text between tags is never read. Missing attributes become empty strings. A new
 * parser is made for each parse, so no state survives between calls.
 */
package com.dravirio.tvstarlifev2.data.xml

import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.data.model.HomeCategory
import com.dravirio.tvstarlifev2.data.model.Section
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object HomeParsers {

    /**
     * Each section start tag yields one Section in document order, wherever it sits in the tree; a
     * document with no such tags returns an empty list.
     */
    fun parseSections(xml: String): List<Section> {
        val parser = newParser(xml)
        val out = mutableListOf<Section>()
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when {
                parser.eventType == XmlPullParser.START_TAG && parser.name == "section" -> {
                    out.add(
                        Section(
                            id = parser.getAttributeValue(null, "id").orEmpty(),
                            key = parser.getAttributeValue(null, "key").orEmpty(),
                            title = parser.getAttributeValue(null, "title").orEmpty(),
                            description = parser.getAttributeValue(null, "description").orEmpty()
                        )
                    )
                }
            }
            // Advances once per loop turn; malformed XML makes next() throw
            // XmlPullParserException, which is not caught here and reaches the caller.
            parser.next()
        }
        return out
    }

    fun parseHomeCategories(xml: String): List<HomeCategory> {
        val parser = newParser(xml)

        val cats = mutableListOf<HomeCategory>()
        // Accumulator state for the category being read: the flag, header fields and item list are
        // reset on each category start tag and flushed into cats on its end tag.
        var inCategory = false
        var catId = ""
        var catTitle = ""
        var catDesc = ""
        var items = mutableListOf<ContentItem>()

        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when {
                parser.eventType == XmlPullParser.START_TAG && parser.name == "category" -> {
                    inCategory = true
                    catId = parser.getAttributeValue(null, "id").orEmpty()
                    catTitle = parser.getAttributeValue(null, "title").orEmpty()
                    catDesc = parser.getAttributeValue(null, "description").orEmpty()
                    items = mutableListOf()
                }

                // Content tags seen before any category opens, or after one closes, are ignored
                // because inCategory is false then.
                parser.eventType == XmlPullParser.START_TAG && parser.name == "content" && inCategory -> {
                    items.add(
                        ContentItem(
                            id = parser.getAttributeValue(null, "id").orEmpty(),
                            contentType = parser.getAttributeValue(null, "content_type").orEmpty(),
                            title = parser.getAttributeValue(null, "title").orEmpty(),
                            description = parser.getAttributeValue(null, "description").orEmpty(),
                            posterUrl = parser.getAttributeValue(null, "hd_poster_url")
                                ?: parser.getAttributeValue(null, "sd_poster_url")
                                ?: "",
                            backdropUrl = parser.getAttributeValue(null, "backdrop").orEmpty(),
                            logoUrl = parser.getAttributeValue(null, "logo").orEmpty()
                        )
                    )
                }

                parser.eventType == XmlPullParser.END_TAG && parser.name == "category" -> {
                    cats.add(
                        HomeCategory(
                            id = catId,
                            title = catTitle,
                            description = catDesc,
                            items = items.toList()
                        )
                    )
                    inCategory = false
                }
            }
            parser.next()
        }
        return cats
    }

    /**
     * Namespace awareness is off, so tag names are matched as the literal strings written in the
     * XML.
     */
    private fun newParser(xml: String): XmlPullParser {
        val f = XmlPullParserFactory.newInstance()
        f.isNamespaceAware = false
        val p = f.newPullParser()
        p.setInput(StringReader(xml))
        return p
    }
}
