/*
 * Stores one string under the key "auth_state" in the private preferences file "osm_auth_state".
 * load() gives null until save() has run, and gives null again after clear().
 */
package org.seldetec.patkek.ascomplete.data.auth

import android.content.Context
import androidx.core.content.edit

/**
 * Keeps AppAuth's serialized AuthState in private preferences, so a login survives restarts.
 */
class AuthStateStorage(context: Context) {
    private val preferences = context.getSharedPreferences("osm_auth_state", Context.MODE_PRIVATE)

    fun load(): String? = preferences.getString("auth_state", null)

    fun save(state: String) = preferences.edit { putString("auth_state", state) }

    fun clear() = preferences.edit { remove("auth_state") }
}
