/*
 * Persists the device ID and session token as string preferences in the shared app_prefs store;
 * each flow emits the stored value, or null when the key is absent, and emits again after edits.
 */
package com.dravirio.tvstarlifev2.core.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// One preferences file for the whole app, shared by every AppPrefs instance.
private val Context.dataStore by preferencesDataStore(name = "app_prefs")

class AppPrefs(private val context: Context) {

    private val KEY_DEVICE_ID = stringPreferencesKey("device_id")
    private val KEY_TOKEN = stringPreferencesKey("token")

    val deviceIdFlow: Flow<String?> = context.dataStore.data.map { it[KEY_DEVICE_ID] }
    val tokenFlow: Flow<String?> = context.dataStore.data.map { it[KEY_TOKEN] }

    // Overwrites any existing ID and suspends until the edit is written.
    suspend fun setDeviceId(id: String) {
        context.dataStore.edit { it[KEY_DEVICE_ID] = id }
    }

    suspend fun setToken(token: String) {
        context.dataStore.edit { it[KEY_TOKEN] = token }
    }

    // Removes the key instead of blanking it, so tokenFlow then emits null.
    suspend fun clearToken() {
        context.dataStore.edit { it.remove(KEY_TOKEN) }
    }
}
