/*
 * Parses pairing replies into result objects by scanning every start tag to the end of the
 * document and copying attributes from two known elements into local variables. The response
 * element supplies the status flag and description, and a second element supplies the pairing
 * payload; their order in the document does not matter. If either element repeats, the last one
 * seen wins, and attributes that are absent stay null.
 */
package com.dravirio.tvstarlifev2.data.xml

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object XmlParsers {

    fun parsePairCode(xml: String): PairCodeResult {
        val p = newParser(xml)

        var ok = false
        var status: String? = null
        var code: String? = null
        var expiresIn: String? = null
        var statusDescription: String? = null
        var backdrop: String? = null
        var logo: String? = null
        var description: String? = null

        while (p.eventType != XmlPullParser.END_DOCUMENT) {
            when (p.eventType) {
                XmlPullParser.START_TAG -> {
                    when (p.name) {
                        "response" -> {
                            status = p.getAttributeValue(null, "status")
                            statusDescription = p.getAttributeValue(null, "status_description")
                            // ok is true only for status exactly "1"; a missing response tag or
                            // status attribute leaves it false.
                            ok = status == "1"
                        }
                        "pairing" -> {
                            // These fields are read whether or not ok is true, and stay null when
                            // the attribute is missing.
                            code = p.getAttributeValue(null, "code")
                            expiresIn = p.getAttributeValue(null, "expires_in")
                            backdrop = p.getAttributeValue(null, "backdrop")
                            logo = p.getAttributeValue(null, "logo")
                            description = p.getAttributeValue(null, "description")
                        }
                    }
                }
            }
            p.next()
        }

        return PairCodeResult(ok, code, expiresIn, statusDescription, backdrop, logo, description)
    }

    /**
     * Reads the <response> status and:
     * <pairing_status linked="0|1" token="...." />
     */
    fun parsePairStatus(xml: String): PairStatusResult {
        val p = newParser(xml)

        var ok = false
        var status: String? = null
        var statusDescription: String? = null
        var linked = false
        var token: String? = null

        while (p.eventType != XmlPullParser.END_DOCUMENT) {
            when (p.eventType) {
                XmlPullParser.START_TAG -> {
                    when (p.name) {
                        "response" -> {
                            status = p.getAttributeValue(null, "status")
                            statusDescription = p.getAttributeValue(null, "status_description")
                            ok = status == "1"
                        }
                        "pairing_status" -> {
                            // A missing linked attribute counts as "0"; only the exact value "1"
                            // sets linked, so "true" or "yes" give false.
                            val linkedAttr = p.getAttributeValue(null, "linked") ?: "0"
                            linked = linkedAttr == "1"
                            token = p.getAttributeValue(null, "token")
                        }
                    }
                }
            }
            p.next()
        }

        return PairStatusResult(ok, statusDescription, linked, token)
    }

    private fun newParser(xml: String): XmlPullParser {
        val f = XmlPullParserFactory.newInstance()
        // Namespace awareness is off, so tag names are matched literally.
        f.isNamespaceAware = false
        val p = f.newPullParser()
        p.setInput(StringReader(xml))
        return p
    }
}
