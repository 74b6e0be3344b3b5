package com.jalmenix.dualopen.util.preference

import androidx.preference.PreferenceDataStore

/**
 * Stores nothing: the preferences keep their values through their own delegates.
 */
object EmptyPreferenceDataStore : PreferenceDataStore() {

    /**
     * Writes are dropped. Reads keep PreferenceDataStore's defaults, which return the default
     * passed in.
     */
    override fun putBoolean(key: String?, value: Boolean) {
    }

    override fun putString(key: String?, value: String?) {
    }
}
