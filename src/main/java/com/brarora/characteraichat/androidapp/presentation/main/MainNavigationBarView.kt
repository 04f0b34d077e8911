/*
 * Builds a bottom navigation bar from an inflated layout, with two image buttons that switch
 * between chats and characters. Each click handler checks the private selectedButton state. Only a
 * change of tab calls the matching public callback, updates the state and then calls setupViews to
 * retint both buttons. Both buttons also get the shared small bounce effect.
 */
package com.brarora.characteraichat.androidapp.presentation.main

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.addSmallBounce

class MainNavigationBarView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    /**
     * Hosts assign these callbacks, which do nothing by default; each one runs only when its tab
     * becomes the selected one.
     */
    var onCharactersClicked = {}
    var onChatsClicked = {}

    /**
     * Starts as CHATS; the click handlers compare against it, so tapping the button that is
     * already selected does nothing.
     */
    private var selectedButton = SelectedButton.CHATS

    init {
        inflate(context, R.layout.view_main_navigation_bar, this)

        addSmallBounce(
            findViewById(R.id.btCharacters),
            findViewById(R.id.btChats),
        )

        findViewById<ImageView>(R.id.btCharacters).setOnClickListener {
            // Example: with CHATS selected, a tap here calls onCharactersClicked once, switches to
            // CHARACTERS and retints; a second tap is ignored until chats is chosen again.
            if (selectedButton == SelectedButton.CHATS) {
                onCharactersClicked()
                selectedButton = SelectedButton.CHARACTERS
                setupViews()
            }
        }

        findViewById<ImageView>(R.id.btChats).setOnClickListener {
            if (selectedButton == SelectedButton.CHARACTERS) {
                onChatsClicked()
                selectedButton = SelectedButton.CHATS
                setupViews()
            }
        }

    }

    /**
     * Retints both buttons from selectedButton. The selected one gets its own accent background
     * (main for chats, flat_emerald for characters) and a white icon, while the other gets a
     * transparent background and a text-colored icon.
     */
    private fun setupViews() {

        val textColor = BaseApplication.getColor(R.color.text)
        val chatsColor = BaseApplication.getColor(R.color.main)
        val charactersColor = BaseApplication.getColor(R.color.flat_emerald)
        val whiteColor = BaseApplication.getColor(R.color.white)
        val transparent = BaseApplication.getColor(R.color.transparent)

        when(selectedButton) {
            SelectedButton.CHATS -> {
                findViewById<ImageView>(R.id.btChats).backgroundTintList = ColorStateList.valueOf(chatsColor)
                findViewById<ImageView>(R.id.btCharacters).backgroundTintList = ColorStateList.valueOf(transparent)

                findViewById<ImageView>(R.id.btChats).imageTintList = ColorStateList.valueOf(whiteColor)
                findViewById<ImageView>(R.id.btCharacters).imageTintList = ColorStateList.valueOf(textColor)
            }
            SelectedButton.CHARACTERS -> {
                findViewById<ImageView>(R.id.btChats).backgroundTintList = ColorStateList.valueOf(transparent)
                findViewById<ImageView>(R.id.btCharacters).backgroundTintList = ColorStateList.valueOf(charactersColor)

                findViewById<ImageView>(R.id.btChats).imageTintList = ColorStateList.valueOf(textColor)
                findViewById<ImageView>(R.id.btCharacters).imageTintList = ColorStateList.valueOf(whiteColor)
            }
        }

    }

    enum class SelectedButton {
        CHATS, CHARACTERS
    }

}
