/*
 * Stands in for the message list when a conversation has no messages. init inflates
 * view_share_no_messages, and setup fills the title and app title from remote config and passes
 * the character to the NoDataChatView profile. The ShareView methods toggle the bg frame's alpha
 * for the capture.
 */
package com.brarora.characteraichat.androidapp.presentation.chat.share

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.presentation.chat.NoDataChatView
import com.brarora.mvpkit.common.presentation.OutlineTextView
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager

class ShareNoMessagesView(
    context: Context
) : LinearLayout(context), ShareView {

    private val remoteConfigManager = RemoteConfigManager.getDefault()

    init {
        inflate(context, R.layout.view_share_no_messages, this)
    }

    /**
     * Must run after construction, because it looks up views that init inflated; the remote config
     * keys decide which text is shown.
     */
    fun setup(character: AICharacter) {
        findViewById<OutlineTextView>(com.brarora.characteraichat.R.id.title).text =
            remoteConfigManager.getString("string_shareNoMessagesTitle")
        findViewById<OutlineTextView>(com.brarora.characteraichat.R.id.appTitle).text =
            remoteConfigManager.getString("string_appTitle")
        findViewById<NoDataChatView>(com.brarora.characteraichat.R.id.profile).setup(character)
    }

    override fun showBackground() {
        findViewById<FrameLayout>(com.brarora.characteraichat.R.id.bg).alpha = 1f
    }

    override fun hideBackground() {
        findViewById<FrameLayout>(com.brarora.characteraichat.R.id.bg).alpha = 0f
    }
}
