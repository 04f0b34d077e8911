/*
 * Reports true if either of two remote-config review flags is set, fetching the default config
 * manager on first use.
 */
package com.brarora.characteraichat.androidapp.util

import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager

object RCUtils {
    private val rc by lazy { RemoteConfigManager.getDefault() }

    fun underReview(): Boolean = rc.getBoolean("under_review") || rc.getBoolean("under_review_location")
}
