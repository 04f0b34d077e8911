/*
 * Sends named events with key-value parameters to Firebase Analytics, through a shared lazily
 * built instance or an injected one.
 */
package com.brarora.mvpkit.core.util.analytics

import androidx.core.os.bundleOf
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsManager(
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getAppContext())
) {
    fun logEvent(eventName: String, vararg params: Pair<String, Any?>) {
        analytics.logEvent(eventName, bundleOf(*params))
    }

    companion object {
        /**
         * Built on the first getDefault call, which must come after BaseApplication.onCreate,
         * since the default argument reads its context.
         */
        private val instance by lazy { AnalyticsManager() }

        fun getDefault() = instance
    }
}
