/*
 * Tracks how many messages are left each day in a shared-preferences map, one entry per day. A day
 * with no entry reads as the remotely configured limit, so the count starts over each day.
 */
package com.brarora.characteraichat.androidapp.cache

import com.brarora.mvpkit.core.util.cache.SharedPrefsMapCache
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import org.joda.time.DateTime

class DailyMessageLimitCache: SharedPrefsMapCache<Int>("MessageCountCache") {

    private val remoteConfigManager: RemoteConfigManager = RemoteConfigManager.getDefault()

    fun getMessagesLeftToday(): Int {
        return loadLocal()?.get(todayKey) ?: dailyMessageLimit
    }

    fun decreaseMessageCount() {
        // Reads before it writes: with a limit of 20 and no entry for today, the first call stores
        // 19.
        put(todayKey, getMessagesLeftToday() - 1)
        saveLocal()
    }

    val dailyMessageLimit: Int get() = remoteConfigManager.getInt("dailyMessageLimit")

    // Counts are stored per day, keyed by the start-of-day timestamp
    private val todayKey: String
        get() = DateTime.now().withTimeAtStartOfDay().millis.toString()
}
