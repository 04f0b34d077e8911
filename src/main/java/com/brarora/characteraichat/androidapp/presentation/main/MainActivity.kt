/*
 * Both browser fragments live at once in two containers, and tabs switch by visibility alone. Each
 * fragment keeps its state while hidden.
 */
package com.brarora.characteraichat.androidapp.presentation.main

import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIActivity
import com.brarora.characteraichat.androidapp.presentation.characterbrowser.CharacterBrowserFragment
import com.brarora.characteraichat.androidapp.presentation.chatbrowser.ChatBrowserFragment
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The start: the Chats tab first, and the navigation bar switching between it and the Characters
 * tab.
 */
class MainActivity : CharacterAIActivity(R.layout.activity_main) {

    override fun setupViews() {
        super.setupViews()
        // Skipped when fragments were restored after recreation, which would otherwise add a
        // second pair. commitNow makes them exist before this method returns.
        if (supportFragmentManager.findFragmentById(R.id.chatBrowser) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.chatBrowser, ChatBrowserFragment())
                .add(R.id.characterBrowser, CharacterBrowserFragment())
                .commitNow()
        }
        // Every creation, including recreation, starts on the Chats tab.
        showChats(true)
    }

    override fun attachListeners() {
        super.attachListeners()
        // A tab tap only toggles visibility; no fragment transaction happens.
        mainNavigation.onChatsClicked = { showChats(true) }
        mainNavigation.onCharactersClicked = { showChats(false) }
    }

    private fun showChats(chats: Boolean) {
        chatBrowser.setVisibleIf(chats)
        characterBrowser.setVisibleIf(!chats)
    }
}
