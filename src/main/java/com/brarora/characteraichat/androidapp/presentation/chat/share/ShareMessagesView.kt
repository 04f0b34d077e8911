/*
 * Renders the message list for a shared snapshot. The init block wires a vertical RecyclerView to
 * a MessageAdapter and sets the app title from remote config, and setup fills the header and the
 * messages. The ShareView methods toggle the bg frame's alpha around the capture.
 */
package com.brarora.characteraichat.androidapp.presentation.chat.share

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.presentation.chat.MessageAdapter
import com.brarora.mvpkit.common.presentation.OutlineTextView
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager

class ShareMessagesView(
    context: Context
) : LinearLayout(context), ShareView {

    private val messageAdapter = MessageAdapter()
    private val remoteConfigManager = RemoteConfigManager.getDefault()

    init {
        inflate(context, R.layout.view_share_messages, this)
        findViewById<RecyclerView>(com.brarora.characteraichat.R.id.messages).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = messageAdapter
            // The list stays static in the snapshot because nested scrolling and the enabled state
            // are both switched off.
            isNestedScrollingEnabled = false
            isEnabled = false
        }
        findViewById<OutlineTextView>(com.brarora.characteraichat.R.id.appTitle).text =
            remoteConfigManager.getString("string_appTitle")
    }

    fun setup(character: AICharacter, messages: List<Message>) {
        findViewById<DisplayChatHeaderView>(com.brarora.characteraichat.R.id.header).setup(character)
        messageAdapter.setData(messages)
        // ShareConversationActivity only builds this view for a non-empty list, so lastIndex is at
        // least 0; with 5 messages it scrolls to position 4.
        findViewById<RecyclerView>(com.brarora.characteraichat.R.id.messages).layoutManager
            ?.scrollToPosition(messages.lastIndex)
    }

    override fun showBackground() {
        findViewById<FrameLayout>(com.brarora.characteraichat.R.id.bg).alpha = 1f
    }

    override fun hideBackground() {
        findViewById<FrameLayout>(com.brarora.characteraichat.R.id.bg).alpha = 0f
    }
}
