package com.brarora.mvpkit.core.util.cache

import com.brarora.mvpkit.core.util.sharedprefs.SharedPrefsManager
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * A map kept in memory and saved as JSON in shared preferences under its name.
 */
open class SharedPrefsMapCache<T>(private val name: String) {

    private val prefs by lazy { SharedPrefsManager(name) }
    private val jsonMapper = ObjectMapper()
    private val cache = HashMap<String, T>()

    /**
     * Replaces the memory copy with the saved map; null while nothing has been saved.
     */
    fun loadLocal(): Map<String, T>? {
        if (!prefs.contains(name)) return null
        cache.clear()
        cache.putAll(jsonMapper.readValue(prefs.getString(name, "{}"), object : TypeReference<Map<String, T>>() {}))
        return cache
    }

    fun put(key: String, value: T) {
        cache[key] = value
    }

    fun saveLocal() {
        prefs.putString(name, jsonMapper.writeValueAsString(cache))
    }
}
