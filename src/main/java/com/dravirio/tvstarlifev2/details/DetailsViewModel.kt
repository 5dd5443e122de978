/*
 * Loads details for one content id and publishes them as a single DetailsUiState through a
 * read-only StateFlow. A call to load reads the stored token, picks the content kind from
 * substrings of the id, then asks DetailsRepository on the IO dispatcher for collection items
 * (series or season) or a timestamp result (movie). Every outcome replaces the whole state instead
 * of patching it, so nothing from an earlier load carries over. A blank token, an unknown kind and
 * a thrown exception all end in a state with loading false and an error text.
 */
package com.dravirio.tvstarlifev2.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

class DetailsViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app.applicationContext)
    private val repo = DetailsRepository()

    private val _state = MutableStateFlow(
        DetailsUiState(loading = false)
    )
    /**
     * Starts with loading false and no error, before any load.
     */
    val state: StateFlow<DetailsUiState> = _state

    // ==========================================================
    // DETECTAR TIPO DE CONTENIDO SEGÚN EL SUFIJO DEL ID
    // ==========================================================
    private fun detectType(id: String): DetailsType {
        // Checks run in order and the first match wins, so "abc-serie-season-2" gives SERIE, not
        // SEASON, because "-serie" is tested before "-season-".
        return when {
            id.contains("-movie") -> DetailsType.MOVIE
            id.contains("-serie") -> DetailsType.SERIE
            id.contains("-season-") -> DetailsType.SEASON
            else -> DetailsType.UNKNOWN
        }
    }


    fun load(id: String) {
        // Each call starts its own coroutine and earlier ones are not cancelled, so whichever load
        // finishes last sets the state.
        viewModelScope.launch {

            // first() takes only the token's current value and does not keep collecting it.
            val token = prefs.tokenFlow.first()

            // A null or blank token stops before any request, and this state carries no type or
            // id.
            if (token.isNullOrBlank()) {
                _state.value = DetailsUiState(loading = false, error = "Sin token")
                return@launch
            }

            val type = detectType(id)

            // Set before the request so the screen shows loading and old data is cleared.
            _state.value = DetailsUiState(
                loading = true,
                type = type,
                id = id
            )

            try {

                when (type) {


                    // ======================================================
                    // SERIE Y TEMPORADA → colección
                    // ======================================================
                    DetailsType.SERIE, DetailsType.SEASON -> {

                        // Anything the repository throws here goes to the catch below.
                        val result = withContext(Dispatchers.IO) {
                            repo.getCollectionItems(id, token)
                        }

                        val items = result.items
                        val recommendations = result.recommendations

                        // Primer item de la respuesta de la API
                        val mainItem = items.firstOrNull()

                        // A series falls back to "Serie" when the first item is missing or its
                        // serieTitle is blank, while a season always shows "Episodios".
                        val title = when (type) {
                            DetailsType.SERIE ->
                                mainItem?.serieTitle?.takeIf { it.isNotBlank() } ?: "Serie"
                            DetailsType.SEASON -> "Episodios"
                            else -> ""
                        }

                        val description = when (type) {
                            DetailsType.SERIE -> mainItem?.serieDescription ?: ""
                            else -> ""
                        }

                        // With an empty item list, every header field below becomes an empty
                        // string and seasonsOrEpisodes is an empty list.
                        val backdrop = mainItem?.backdrop ?: ""
                        val logo = mainItem?.logo ?: ""
                        val year = mainItem?.year ?: ""
                        val genres = mainItem?.genres ?: ""
                        val platforms = mainItem?.platforms ?: ""

                        _state.value = DetailsUiState(
                            loading = false,

                            type = type,
                            id = id,

                            title = title,
                            description = description,

                            backdrop = backdrop,
                            logo = logo,

                            year = year,
                            genres = genres,
                            platforms = platforms,

                            seasonsOrEpisodes = items,

                            // Recomendados SOLO en SERIE (no en temporada)
                            recommendations = if (type == DetailsType.SERIE) recommendations else emptyList()
                        )
                    }


                    // ======================================================
                    // MOVIE → timestamp
                    // ======================================================
                    DetailsType.MOVIE -> {

                        val result = withContext(Dispatchers.IO) {
                            repo.getTimestamp(id, token)
                        }

                        // Only this branch sets canPlay to true and fills streamUrl and userAgent.
                        _state.value = DetailsUiState(
                            loading = false,

                            type = type,
                            id = id,

                            title = result.title,
                            description = result.description,

                            poster = result.poster,
                            backdrop = result.backdrop,
                            logo = result.logo,

                            year = result.year,
                            genres = result.genres,
                            platforms = result.platforms,

                            canPlay = true,
                            streamUrl = result.streamUrl,
                            userAgent = result.userAgent,

                            // Recomendados desde timestamp
                            recommendations = result.recommendations
                        )
                    }


                    else -> {
                        // Unlike the catch below, this error state leaves type and id unset.
                        _state.value = DetailsUiState(
                            loading = false,
                            error = "Tipo no soportado: $id"
                        )
                    }
                }

            } catch (e: Exception) {
                // Keeps type and id so the screen still knows which item failed, and uses "Error"
                // when the exception has no message.
                _state.value = DetailsUiState(
                    loading = false,
                    error = e.message ?: "Error",
                    type = type,
                    id = id
                )
            }
        }
    }

}
