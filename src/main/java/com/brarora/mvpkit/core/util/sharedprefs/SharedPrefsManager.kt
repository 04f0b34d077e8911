/*
 * Wraps one private SharedPreferences file, named "mvpkit" unless given, for string reads and
 * writes.
 */
package com.brarora.mvpkit.core.util.sharedprefs

import android.content.Context
import com.brarora.mvpkit.core.presentation.base.BaseApplication

class SharedPrefsManager(name: String = "mvpkit") {

    /**
     * Reads the application context, so BaseApplication.onCreate must have run before
     * construction.
     */
    private val prefs = BaseApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = prefs.contains(key)

    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun putString(key: String, value: String) {
        // apply writes to disk in the background, while the new value is readable at once.
        prefs.edit().putString(key, value).apply()
    }
}
