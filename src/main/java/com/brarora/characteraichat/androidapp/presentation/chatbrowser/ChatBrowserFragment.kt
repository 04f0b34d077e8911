/*
 * Shows the user's chats in a vertical list backed by ChatBrowserAdapter. attachObservers
 * subscribes to the view model's chats stream, shows a loader until the first result, toggles the
 * empty state and hands each list to the adapter. The subscription is disposed on stop. Tapping a
 * row opens the chat, behind the paywall for premium characters when the remote flag is on.
 * Tapping delete runs the view model's deletion, disposed on destroy.
 */
package com.brarora.characteraichat.androidapp.presentation.chatbrowser

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIFragment
import com.brarora.characteraichat.androidapp.presentation.chat.ChatActivity
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf

import kotlinx.android.synthetic.main.fragment_chat_browser.view.*

class ChatBrowserFragment : CharacterAIFragment(R.layout.fragment_chat_browser) {

    // Built on first access and scoped to this fragment, so the same view model survives
    // configuration changes.
    private val viewModel by lazy {
        ViewModelProvider(this)[ChatBrowserViewModel::class.java]
    }

    internal val remoteConfigManager = RemoteConfigManager.getDefault()

    // PREVENT_WHEN_EMPTY makes RecyclerView wait to restore scroll state until the asynchronously
    // loaded chats are present.
    private val chatAdapter = ChatBrowserAdapter(this::onChatClicked, this::onChatDeleted).apply {
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun setupViews() {
        super.setupViews()

        view!!.rvChats.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = chatAdapter
        }

    }

    override fun attachObservers() {
        super.attachObservers()

        viewModel
            .chats
            .doOnSubscribe {
                // The loader is shown as soon as the subscription starts, before any data arrives.
                view!!.loading.isVisible = true
            }
            .subscribe({ chats ->
                view!!.loading.isVisible = false
                // The empty-state view is shown only for an empty list, while the adapter still
                // receives that empty list.
                view!!.noData.setVisibleIf(chats.isEmpty())

                chatAdapter.setData(chats)
            }, {
                // On error only the loader is hidden. The list and empty state keep whatever they
                // showed before.
                view!!.loading.isVisible = false
            })
            .disposeOnStop()

    }

    internal fun onChatClicked(chatInfo: ChatInfo) {
        debounce {
            // Premium characters go through the paywall when enabled remotely
            if (chatInfo.character.isPremium && remoteConfigManager.getBoolean("usePremiumCharacters")) {
                // On this branch the chat is opened only inside the callback given to payWall,
                // never directly.
                BillingConstants.payWall(chatInfo.character.id) {
                    ChatActivity.newInstance(chatInfo)
                }
            } else {
                ChatActivity.newInstance(chatInfo)
            }
        }
    }

    internal fun onChatDeleted(chatInfo: ChatInfo) {
        debounce {
            // The deletion is subscribed without handlers and tied to destroy rather than stop, so
            // merely stopping the fragment does not dispose it.
            viewModel.deleteChat(chatInfo.character).subscribe().disposeOnDestroy()
        }
    }

}
