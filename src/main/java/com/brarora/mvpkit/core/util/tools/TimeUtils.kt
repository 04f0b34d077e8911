package com.brarora.mvpkit.core.util.tools

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Milliseconds since the epoch, in UTC.
 */
fun getUTCTime(): Long = DateTime.now(DateTimeZone.UTC).millis

/**
 * How long ago this time was, in its largest whole unit: "now", "5m ago", "3h ago", "2d ago".
 */
fun DateTime.getTimeAgoTimeString(): String {
    val minutes = (DateTime.now().millis - millis) / 60_000
    return when {
        minutes < 1 -> "now"
        minutes < 60 -> "${minutes}m ago"
        minutes < 60 * 24 -> "${minutes / 60}h ago"
        else -> "${minutes / (60 * 24)}d ago"
    }
}
