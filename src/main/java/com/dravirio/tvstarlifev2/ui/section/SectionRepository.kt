/*
 * Builds get_categories URLs on the API base, fetches them through ApiClient and parses successful
 * bodies with SectionParsers. Categories come from a single request. Content comes from a chain of
 * URL variants tried in order, and the first one that parses to a non-empty list is returned.
 * Failures end in an empty list, not an error.
 */
package com.dravirio.tvstarlifev2.ui.section

import android.util.Log
import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import com.dravirio.tvstarlifev2.data.model.BrowseCategory
import com.dravirio.tvstarlifev2.data.model.ContentItem
import com.dravirio.tvstarlifev2.data.xml.SectionParsers
import java.net.URLEncoder

class SectionRepository {

    private fun base(): String = SecurityUtils.apiBaseUrl()
    /**
     * Query values are URL-encoded as UTF-8, so ids and tokens that contain reserved characters
     * stay single parameters.
     */
    private fun enc(v: String) = URLEncoder.encode(v, "UTF-8")

    fun getCategoriesForSection(sectionId: String, token: String): List<BrowseCategory> {
        val url = base() + "?cmd=get_categories" +
                "&section=" + enc(sectionId) +
                "&start_index=1" +
                "&no_content=1" +
                "&token=" + enc(token)

        val resp = ApiClient.get(url, "Budtv")
        // Any non-2xx status yields an empty list, which the caller cannot tell apart from a
        // section with no categories.
        if (resp.code !in 200..299) return emptyList()
        return SectionParsers.parseCategoriesOnly(resp.body)
    }

    fun getContentForCategory(categoryId: String, token: String, sectionKey: String): List<ContentItem> {
        // Aday URL'ler sırayla denenir, ilk boş olmayan sonuç döner
        val isSeries = (sectionKey == "section_series_genres" || sectionKey == "section_series_platforms")

        val isMovie = (sectionKey == "section_movie_genres" || sectionKey == "section_movie_platforms")

        val b = base()
        val cid = enc(categoryId)
        val tok = enc(token)

        // The category id goes into the section parameter. A series key builds 2 URLs, both with
        // vod_type=serie. A movie key builds 6: plain with and without start_index, then the movie
        // pair, then the serie pair. Any other key, including an empty one, builds those 6 minus
        // the movie pair, which is 4.
        val candidates = mutableListOf<String>()

        // 1) Her zaman index var
        if (isSeries) {
            candidates += "$b?cmd=get_categories&section=$cid&start_index=1&vod_type=serie&token=$tok"
        } else {
            candidates += "$b?cmd=get_categories&section=$cid&start_index=1&token=$tok"
        }

        // 2) no_content YOK
        if (isSeries) {
            candidates += "$b?cmd=get_categories&section=$cid&vod_type=serie&token=$tok"
        } else {
            candidates += "$b?cmd=get_categories&section=$cid&token=$tok"
        }

        // 3) Filmler
        if (isMovie) {
            candidates += "$b?cmd=get_categories&section=$cid&start_index=1&vod_type=movie&token=$tok"
            candidates += "$b?cmd=get_categories&section=$cid&vod_type=movie&token=$tok"
        }

        // 4) Dizi olmayan bölümlerde serie seçeneğini de dene
        if (!isSeries) {
            candidates += "$b?cmd=get_categories&section=$cid&start_index=1&vod_type=serie&token=$tok"
            candidates += "$b?cmd=get_categories&section=$cid&vod_type=serie&token=$tok"
        }

        candidates.forEachIndexed { i, url ->
            val resp = ApiClient.get(url, "Budtv")
            // The URL is logged only up to "&token=", so the token value is left out of this line.
            Log.d("SectionRepo", "Try#$i code=${resp.code} url=${url.substringBefore("&token=")}")
            Log.d("SectionRepo", "Body#$i: ${resp.body.take(250).replace("\n","").replace("\r","")}")

            if (resp.code in 200..299) {
                val items = SectionParsers.parseContentsAny(resp.body)
                Log.d("SectionRepo", "Parsed items#$i = ${items.size}")
                // A 2xx response with no parsed items falls through to the next candidate.
                if (items.isNotEmpty()) return items
            }
        }

        return emptyList()
    }
}
