/*
 * Inflates a card button that, when tapped, runs the caller-supplied onShareClick and then logs an
 * analytics event.
 */
package com.brarora.characteraichat.androidapp.presentation.shareapp

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager
import com.brarora.mvpkit.core.util.tools.addSmallBounce

class ShareForPremiumButtonView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Defaults to a no-op, so until a caller assigns it a tap only logs the event; it is read at
     * click time, so assigning it after construction takes effect.
     */
    var onShareClick: () -> Unit = {}
    init {
        inflate(context, R.layout.view_share_for_premium, this)
        addSmallBounce(findViewById<CardView>(com.brarora.characteraichat.R.id.froot))
        findViewById<CardView>(com.brarora.characteraichat.R.id.froot).setOnClickListener {
            onShareClick.invoke()
            AnalyticsManager.getDefault().logEvent("shareForPremium_click")
        }
    }
}
