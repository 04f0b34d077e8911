/*
 * Stand-in for Firebase Remote Config (a remote service, not served by any registry): no server
 * is fetched, so the values are the defaults, read from the settings file
 * stubs/firebase-remote-config.json on the class path. setDefaultsAsync puts further defaults
 * over them, as the real client's defaults do. A missing key reads as "", 0 or false.
 */
package com.google.firebase.remoteconfig

import com.fasterxml.jackson.databind.ObjectMapper

class FirebaseRemoteConfig private constructor() {

    private val values = HashMap<String, Any?>()

    init {
        javaClass.getResourceAsStream("/firebase-remote-config.json")?.use {
            ObjectMapper().readValue(it, Map::class.java).forEach { (key, value) -> values[key as String] = value }
        }
    }

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        values.putAll(defaults)
    }

    fun getString(key: String): String = values[key]?.toString() ?: ""

    fun getLong(key: String): Long = (values[key] as? Number)?.toLong() ?: getString(key).toLongOrNull() ?: 0L

    fun getDouble(key: String): Double = (values[key] as? Number)?.toDouble() ?: getString(key).toDoubleOrNull() ?: 0.0

    fun getBoolean(key: String): Boolean = values[key] as? Boolean ?: getString(key).equals("true", ignoreCase = true)

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
