/*
 * The chat comes from the ChatInfo extra. The view model loads, sends and clears messages, while
 * this screen renders them and tracks the waiting state around each send. Every subscription is
 * handed to disposeOnDestroy.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.cache.DailyMessageLimitCache
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.domain.model.ChatAd
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIActivity
import com.brarora.characteraichat.androidapp.presentation.chat.share.ShareConversationActivity
import com.brarora.characteraichat.androidapp.util.RCUtils
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.Alerts
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.android.synthetic.main.view_character_typing.*
import kotlinx.android.synthetic.main.view_chat_ad.*
import kotlinx.android.synthetic.main.view_chat_header.*

/**
 * One chat with a character: its messages, sending with the daily limit, the reply's wait with an
 * ad, and the header's options to clear or share the conversation.
 */
class ChatActivity : CharacterAIActivity(R.layout.activity_chat) {

    companion object {
        private const val EXTRA_CHAT_INFO = "chatInfo"

        /**
         * Starts the screen through BaseApplication with the chat in the intent extra. The default
         * context is the application's.
         */
        fun newInstance(chatInfo: ChatInfo, context: Context = BaseApplication.getAppContext()) {
            BaseApplication.startActivity(Intent(context, ChatActivity::class.java).putExtra(EXTRA_CHAT_INFO, chatInfo))
        }
    }

    // Read from the intent on each access; the !! makes a start without the extra crash here.
    private val character get() = intent.getParcelableExtra<ChatInfo>(EXTRA_CHAT_INFO)!!.character

    private val viewModel by lazy { ViewModelProvider(this)[ChatViewModel::class.java] }
    private val messageAdapter = MessageAdapter()
    private val limitCache = DailyMessageLimitCache()
    private var ads = emptyList<ChatAd>()

    override fun setup() {
        super.setup()
        viewModel.setup(character.id)
        if (RCUtils.underReview()) GooglePolicyDialog().show(supportFragmentManager, "googlePolicyDialog")
    }

    override fun setupViews() {
        super.setupViews()
        // stackFromEnd keeps a short chat anchored to the bottom, next to the input bar.
        rvChat.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        rvChat.adapter = messageAdapter
        chatName.text = character.name
        // Custom characters keep their picture as a local file path
        Glide.with(this).load(if (character.isCustom) File(character.imageUrl) else character.imageUrl)
            .circleCrop().into(characterImage)
        noData.setup(character)
    }

    override fun attachListeners() {
        super.attachListeners()
        commentBar.setPostListener(::send)
        btMore.setOnClickListener { showOptions() }
    }

    override fun attachObservers() {
        super.attachObservers()
        // The adapter shows the view model's local list, not the emitted one. The emitted list
        // only decides the empty view and the scroll target.
        disposeOnDestroy(viewModel.getMessages().subscribe({ messages ->
            messageAdapter.setData(viewModel.getLocalMessages())
            noData.setVisibleIf(messages.isEmpty())
            rvChat.scrollToPosition(messages.lastIndex)
        }, {}))
        // Cached so showWaiting can pick from the latest ads. It stays empty until the first
        // emission.
        disposeOnDestroy(viewModel.getAds().subscribe({ ads = it }, {}))
    }

    /**
     * With no messages left today the message stays unsent and the paywall opens instead.
     */
    private fun send(text: String) {
        if (limitCache.getMessagesLeftToday() > 0) sendMessage(text)
        else {
            // Subscribers skip the paywall and send at once. Everyone else gets the paywall, and
            // this message is not sent afterwards.
            BillingConstants.payWall("limit") { sendMessage(text) }
            // Posted to the bar's queue, so the reset runs after the current callback returns; no
            // reply will end the loading state here.
            commentBar.post { commentBar.setFinishedLoading() }
        }
    }

    private fun sendMessage(text: String) {
        // showWaiting goes to the view model as a callback for when the wait starts. Success and
        // failure both end in stopWaiting, and failure also shows an error banner.
        disposeOnDestroy(viewModel.sendMessage(text, character, ::showWaiting).subscribe(::stopWaiting) {
            stopWaiting()
            Alerts.showErrorBanner(this)
        })
    }

    /**
     * While the reply is written the character shows as typing, beside one of the chat ads.
     */
    private fun showWaiting() {
        typingView.visibility = View.VISIBLE
        // With no ads loaded, randomOrNull gives null and only the typing view shows.
        ads.randomOrNull()?.let { chatAd ->
            ad.findViewById<TextView>(R.id.title).text = chatAd.title
            ad.findViewById<TextView>(R.id.description).text = chatAd.description
            ad.findViewById<TextView>(R.id.text).text = chatAd.cta
            Glide.with(this).load(chatAd.image).into(ad.findViewById<ImageView>(R.id.image))
            // A tap reports the ad that was shown to the view model.
            ad.setOnClickListener { viewModel.clickAd(chatAd) }
            ad.visibility = View.VISIBLE
        }
    }

    private fun stopWaiting() {
        typingView.visibility = View.GONE
        ad.visibility = View.GONE
        commentBar.setFinishedLoading()
        // Refreshes the remaining-message count after every attempt, whether it succeeded or
        // failed.
        messageLimits.update()
    }

    private fun showOptions() {
        PopupMenu(this, btMore).apply {
            // String ids double as menu item ids, which the click listener compares against.
            menu.add(0, R.string.clear_conversation, 0, R.string.clear_conversation)
            menu.add(0, R.string.share_chat, 1, R.string.share_chat)
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.string.clear_conversation) {
                    disposeOnDestroy(viewModel.clearConversation(character).subscribe({}, {}))
                } else {
                    // Any other item shares the chat, passing a copy of the local messages as an
                    // ArrayList.
                    ShareConversationActivity.newInstance(character, ArrayList(viewModel.getLocalMessages()))
                }
                true
            }
            show()
        }
    }
}
