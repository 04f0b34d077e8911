/*
 * A frame layout that inflates the premium button layout into itself and shows or hides its root
 * according to the remote config flag "usePremiumCharacters".
 */
package com.brarora.characteraichat.androidapp.presentation.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import kotlinx.android.synthetic.main.view_premium_button.view.*

class PremiumButtonView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val remoteConfigManager = RemoteConfigManager.getDefault()

    init {
        inflate(context, R.layout.view_premium_button, this)
        // The flag is read once, at construction, so a later change to the remote value does not
        // affect a view that already exists.
        root.setVisibleIf(remoteConfigManager.getBoolean("usePremiumCharacters"))
    }

}
