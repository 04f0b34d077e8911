/*
 * Reads typed Firebase Remote Config values by key, through a shared lazily built instance or an
 * injected one.
 */
package com.brarora.mvpkit.core.util.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigManager(
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
) {
    fun getString(key: String): String = remoteConfig.getString(key)

    /**
     * The Long is narrowed with toInt, so a value past Int's range wraps: 2147483648 becomes
     * -2147483648.
     */
    fun getInt(key: String): Int = remoteConfig.getLong(key).toInt()

    fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    fun getDouble(key: String): Double = remoteConfig.getDouble(key)

    companion object {
        private val instance by lazy { RemoteConfigManager() }

        fun getDefault() = instance
    }
}
