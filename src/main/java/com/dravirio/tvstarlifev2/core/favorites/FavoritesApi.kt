package com.dravirio.tvstarlifev2.core.favorites

import com.dravirio.tvstarlifev2.core.security.SecurityUtils
import com.dravirio.tvstarlifev2.data.api.ApiClient
import java.net.URLEncoder

object FavoritesApi {

    private fun base(): String = SecurityUtils.apiBaseUrl()

    private fun enc(v: String) = URLEncoder.encode(v, "UTF-8")

    /**
     * Normaliza IDs:
     *  - [37642]-livetv-livetv -> [37642]-livetv
     */
    fun normalizeItemId(id: String): String {
        // Only one doubled suffix is handled, e.g. "[37642]-livetv-livetv" becomes
        // "[37642]-livetv"; trailing whitespace is then trimmed.
        return if (id.endsWith("-livetv-livetv")) {
            id.removeSuffix("-livetv").trimEnd()
        } else id
    }

    /**
     * item_type a partir del ID:
     *  - contiene "-livetv" -> "livetv"
     *  - termina en "-movie" -> "movie"
     *  - termina en "-serie" -> "serie"
     */
    fun itemTypeFromId(id: String): String {
        val raw = normalizeItemId(id)

        return when {
            // The contains check comes first, so an id with "-livetv" anywhere is live TV even if
            // it ends in "-movie".
            raw.contains("-livetv") -> "livetv"
            raw.endsWith("-movie") -> "movie"
            raw.endsWith("-serie") -> "serie"
            else -> "movie" // por defecto
        }
    }

    /**
     * Toggle favorito (add/remove).
     * Se considera correcto si la respuesta es 2xx y contiene status="1".
     */
    fun toggleFavorite(token: String, rawId: String, add: Boolean): Boolean {
        // Normalizing first means the type and the sent item_id always describe the same id.
        val id = normalizeItemId(rawId)
        val itemType = itemTypeFromId(id)
        val action = if (add) "add" else "remove"

        val url = "${base()}" +
                "?cmd=toggle_favorite" +
                "&token=${enc(token)}" +
                "&item_type=${enc(itemType)}" +
                "&item_id=${enc(id)}" +
                "&action=${enc(action)}"

        val res = ApiClient.get(url, "Budtv")
        // Success needs both a 2xx code and the literal substring status="1" in the body; anything
        // else gives false.
        return res.code in 200..299 && res.body.contains("status=\"1\"")
    }
}
