/*
 * Fetches home sections and categories with HTTP GET, URL-encodes each parameter, and hands any
 * 2xx body to HomeParsers.
 */
package com.dravirio.tvstarlifev2.ui.home

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import com.dravirio.tvstarlifev2.data.model.HomeCategory
import com.dravirio.tvstarlifev2.data.model.Section
import com.dravirio.tvstarlifev2.data.xml.HomeParsers
import java.net.URLEncoder

class HomeRepository {
    private fun base() = SecurityUtils.apiBaseUrl()

    fun getSections(token: String): List<Section> {
        val url = "${base()}?cmd=get_sections&token=${enc(token)}"
        val r = ApiClient.get(url, "Budtv")
        // Any non-2xx status returns an empty list instead of an error, so callers cannot tell a
        // failed request from an empty one.
        if (r.code !in 200..299) return emptyList()
        return HomeParsers.parseSections(r.body)
    }

    fun getHomeCategories(homeSectionId: String, token: String): List<HomeCategory> {
        // start_index is always sent as 1.
        val url = "${base()}?cmd=get_categories&section=${enc(homeSectionId)}&start_index=1&token=${enc(token)}"
        val r = ApiClient.get(url, "Budtv")
        if (r.code !in 200..299) return emptyList()
        return HomeParsers.parseHomeCategories(r.body)
    }

    /**
     * Form encoding turns spaces into '+' in query values.
     */
    private fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")
}
