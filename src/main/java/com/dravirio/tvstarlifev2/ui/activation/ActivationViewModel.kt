/*
 * Runs device activation for the activation screen. start() launches one coroutine in
 * viewModelScope that makes sure a stored device id exists, asks for a pairing code for it, and
 * then polls the pairing status with a five-second wait between polls until a token arrives. Each
 * step copies the previous ActivationUiState into the flow, so the code and images stay on screen
 * while only the message changes. Repository calls run on Dispatchers.IO.
 */
package com.dravirio.tvstarlifev2.ui.activation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.core.storage.DeviceIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * ViewModel del flujo de activación.
 *
 * 1) get_pair_code (con device_id)
 * 2) polling cada 5s a check_pair_status
 *    - cuando ok=true + linked=true => token guardado => activación terminada
 */
class ActivationViewModel(
    app: Application
) : AndroidViewModel(app) {

    private val prefs = AppPrefs(app.applicationContext)
    internal val repo = ActivationRepository()

    private val _state = MutableStateFlow(ActivationUiState())
    val state: StateFlow<ActivationUiState> = _state

    /**
     * Each call launches a separate coroutine, and nothing here stops or joins one that is already
     * running.
     */
    fun start() {
        viewModelScope.launch {
            try {
                // 1) Asegura device_id persistente
                var deviceId = prefs.deviceIdFlow.first()
                // A missing or blank stored id is replaced with a new one and saved, so later
                // starts reuse the same id.
                if (deviceId.isNullOrBlank()) {
                    deviceId = DeviceIdProvider.generate()
                    prefs.setDeviceId(deviceId)
                }
                // A val lets the IO lambdas capture the id as a non-null String, which a captured
                // var would not allow.
                val finalDeviceId = deviceId

                _state.value = _state.value.copy(deviceId = finalDeviceId, message = "Generando código...")

                // 2) get_pair_code
                val pair = try {
                    withContext(Dispatchers.IO) { repo.getPairCode(finalDeviceId) }
                } catch (e: Exception) {
                    // If this call fails, start() ends with the error shown and polling never
                    // begins.
                    _state.value = _state.value.copy(message = "Error get_pair_code: ${e.message}")
                    return@launch
                }

                // Null fields in the response become placeholders: "..." for the code and empty
                // strings for the rest.
                _state.value = _state.value.copy(
                    pairingCode = pair.code ?: "...",
                    message = "Activa el código en tu panel.",
                    backdropUrl = pair.backdrop ?: "",
                    logoUrl = pair.logo ?: "",
                    description = pair.description ?: ""
                )

                // 3) Polling hasta token
                while (true) {
                    val st = try {
                        withContext(Dispatchers.IO) { repo.checkPairStatus(finalDeviceId) }
                    } catch (e: Exception) {
                        _state.value = _state.value.copy(message = "Error check_pair_status: ${e.message}")
                        // A failed status call only shows the error and is retried after the same
                        // wait, so it never ends the loop.
                        delay(5_000)
                        continue
                    }

                    val sd = st.statusDescription ?: ""

                    // Caso "usuario expirado" -> dejar mensaje y seguir reintentando
                    if (!st.ok) {
                        // Here ok is false. For "user_expired" in any case, the stored token is
                        // cleared. Otherwise the description is shown, or the pending text if it
                        // is blank.
                        if (sd.equals("user_expired", ignoreCase = true)) {
                            // limpia token por si existía
                            prefs.clearToken()
                            _state.value = _state.value.copy(
                                message = "Cuenta expirada. Renueva tu acceso."
                            )
                        } else {
                            _state.value = _state.value.copy(message = sd.ifBlank { "Pendiente de activación…" })
                        }
                        delay(5_000)
                        continue
                    }

                    // Caso ok=true pero linked=false aún -> seguir en espera
                    val token = st.token
                    // With ok=true, polling goes on without changing the message until linked is
                    // true and a token that is not blank arrives.
                    if (!st.linked || token.isNullOrBlank()) {
                        delay(5_000)
                        continue
                    }

                    // 4) Token recibido => guardar => marcar como terminado
                    prefs.setToken(token)

                    // tokenReady=true is the only success signal, and the return ends polling.
                    _state.value = _state.value.copy(message = "Activado ✅", tokenReady = true)
                    return@launch
                }
            } catch (e: Exception) {
                // Any other exception, for example from the preference calls, ends the flow with
                // its message, or "desconocido" if it has none.
                _state.value = _state.value.copy(message = "Error: ${e.message ?: "desconocido"}")
            }
        }
    }
}
