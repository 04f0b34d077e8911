/*
 * A banner that shows how many messages the user has left today, taken from
 * DailyMessageLimitCache, as both a progress bar and a plural text. It is visible only for
 * non-subscribers whose remaining share has fallen to or below a threshold read from remote
 * config. Its tap target opens the paywall. update runs once at construction and must be called
 * again whenever the count changes.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.cache.DailyMessageLimitCache
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.presentation.paywall.SubscribePayWallActivity
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import kotlinx.android.synthetic.main.view_daily_messsage_limit.view.*

class DailyMessageCounterView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val limitCache = DailyMessageLimitCache()
    private val remoteConfigManager = RemoteConfigManager.getDefault()

    init {
        inflate(context, R.layout.view_daily_messsage_limit, this)
        // The maximum is set only here, so a later change to the daily limit is not reflected
        // until the view is recreated.
        messagesLeft.max = limitCache.dailyMessageLimit
        addSmallBounce(btSubscribe)
        btSubscribe.setOnClickListener {
            debounce { SubscribePayWallActivity.newInstance("limit-header-button") }
        }
        update()
    }

    fun update() {
        val messagesLeftToday = limitCache.getMessagesLeftToday()
        messagesLeft.progress = messagesLeftToday
        messagesCount.text = resources.getQuantityString(
            R.plurals.plural_messages_left,
            messagesLeftToday,
            messagesLeftToday
        )
        // Example: with a limit of 20, 4 left and a threshold of 0.25, the share is 0.2, which is
        // at or below the threshold, so the warning shows.
        val showLimitWarning = limitCache.getMessagesLeftToday().toFloat() / limitCache.dailyMessageLimit <= remoteConfigManager.getDouble("messageLimitPercentageShowThreshold").toFloat()
        setVisibleIf(!BillingConstants.isSubscribed && showLimitWarning)

    }

}
