package com.brarora.characteraichat.androidapp.constants

import com.brarora.characteraichat.androidapp.presentation.paywall.SubscribePayWallActivity

object BillingConstants {

    /**
     * False until the store reports a subscription, through a purchase or a restore.
     */
    var isSubscribed = false

    val subscriptionPurchaseIds = listOf(
        "subscription_character_ai_week",
        "subscription_character_ai_month",
        "subscription_character_ai_year"
    )

    /**
     * Runs onAccess for subscribers; everyone else gets the paywall, told where they came from.
     */
    fun payWall(source: String, onAccess: () -> Unit) {
        if (isSubscribed) onAccess()
        else SubscribePayWallActivity.newInstance(source)
    }
}
