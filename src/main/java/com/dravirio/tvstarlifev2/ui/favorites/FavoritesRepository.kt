/*
 * Fetches a section's favorite categories from the API and parses the body into HomeCategory
 * lists. A 2xx response also replaces FavoritesCache with every item id it returned, so later
 * favorite checks follow the server list. Any other status yields an empty list and leaves the
 * cache unchanged.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import com.dravirio.tvstarlifev2.data.model.HomeCategory
import com.dravirio.tvstarlifev2.data.xml.HomeParsers
import java.net.URLEncoder

class FavoritesRepository {

    private fun base(): String = SecurityUtils.apiBaseUrl()
    /**
     * Form encoding, so a space becomes "+". Both section and token go through it.
     */
    private fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")

    /**
     * Loads favorites via get_categories for the given section, starting at index 1.
     */
    fun getFavorites(sectionId: String, token: String): List<HomeCategory> {
        val url =
            "${base()}" +
                "?cmd=get_categories" +
                "&section=${enc(sectionId)}" +
                "&start_index=1" +
                "&token=${enc(token)}"

        val r = ApiClient.get(url, "Budtv")
        return if (r.code in 200..299) {
            val cats = HomeParsers.parseHomeCategories(r.body)

            // Seed in-memory FavoritesCache with the returned ids
            val ids = cats.flatMap { it.items }.map { it.id }.toSet()
            FavoritesCache.setAll(ids)

            cats
        } else {
            emptyList()
        }
    }
}
