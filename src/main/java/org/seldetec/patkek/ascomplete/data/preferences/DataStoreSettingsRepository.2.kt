package org.seldetec.patkek.ascomplete.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for the file "dataStore"; opening a second
 * DataStore on the same name in that process fails.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name="dataStore")
