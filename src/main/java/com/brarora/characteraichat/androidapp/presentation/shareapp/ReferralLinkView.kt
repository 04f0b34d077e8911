/*
 * Shows a referral link in a text field with a copy icon. The layout is inflated into this view
 * when it is constructed. setLink fills the field and makes the icon log an analytics event, show
 * a toast and copy the link to the clipboard.
 */
package com.brarora.characteraichat.androidapp.presentation.shareapp

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.copyToClipboard

class ReferralLinkView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_share_refer_link, this)
        // The bounce is attached once here, separately from the click listener that setLink
        // installs later.
        addSmallBounce(findViewById<ImageView>(com.brarora.characteraichat.R.id.copy))
    }

    fun setLink(link: String) {
        findViewById<EditText>(com.brarora.characteraichat.R.id.text).setText(link)
        // Each call replaces the previous listener, so the icon copies the link from the latest
        // setLink call; before any call, no listener is set.
        findViewById<ImageView>(com.brarora.characteraichat.R.id.copy).setOnClickListener {
            AnalyticsManager.getDefault().logEvent("shareForPremium_copyLink")
            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
            copyToClipboard(context, link)
        }
    }
}
