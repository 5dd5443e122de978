/*
 * Builds query URLs for the two pairing commands, sends them through ApiClient and turns each
 * response into a result object. Responses with a status outside 200..299 become failed results
 * holding the status and up to 160 body characters; other bodies go to the XML parsers.
 */
package com.dravirio.tvstarlifev2.ui.activation

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import com.dravirio.tvstarlifev2.data.xml.PairCodeResult
import com.dravirio.tvstarlifev2.data.xml.PairStatusResult
import com.dravirio.tvstarlifev2.data.xml.XmlParsers
import java.net.URLEncoder

class ActivationRepository {

    /**
     * Read on each call rather than cached, so every request uses the base URL SecurityUtils
     * returns at that moment.
     */
    private fun base(): String = SecurityUtils.apiBaseUrl()

    /**
     * cmd=get_pair_code
     */
    fun getPairCode(deviceId: String): PairCodeResult {
        val url = base() + "?cmd=get_pair_code&device_id=" + enc(deviceId) + "&platform=android"
        val res = ApiClient.get(url, "Budtv")

        // For example, a 404 gives a failed result whose message starts with "HTTP 404: ", with
        // the remaining fields null.
        if (res.code !in 200..299) {
            return PairCodeResult(
                false,
                null,
                null,
                "HTTP ${res.code}: ${res.body.take(160)}",
                null,
                null,
                null
            )
        }
        return XmlParsers.parsePairCode(res.body)
    }

    /**
     * cmd=check_pair_status
     */
    fun checkPairStatus(deviceId: String): PairStatusResult {
        val url = base() + "?cmd=check_pair_status&device_id=" + enc(deviceId)
        val res = ApiClient.get(url, "Budtv")

        if (res.code !in 200..299) {
            return PairStatusResult(
                false,
                "HTTP ${res.code}: ${res.body.take(160)}",
                false,
                null
            )
        }
        return XmlParsers.parsePairStatus(res.body)
    }

    /**
     * Form-encodes the device id so characters such as & or spaces cannot break the query string.
     */
    private fun enc(v: String): String =
        URLEncoder.encode(v, "UTF-8")
}
