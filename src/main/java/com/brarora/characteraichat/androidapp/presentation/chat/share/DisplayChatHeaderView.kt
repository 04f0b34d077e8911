/*
 * Builds the character header shown at the top of a shared chat: the constructor inflates
 * view_chat_header_display into this layout, and setup, called by ShareMessagesView, writes the
 * name and loads the picture into the inflated views.
 */
package com.brarora.characteraichat.androidapp.presentation.chat.share

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter

class DisplayChatHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_chat_header_display, this)
    }

    fun setup(character: AICharacter) {
        findViewById<TextView>(com.brarora.characteraichat.R.id.chatName).text = character.name
        // Glide fetches the image asynchronously, crops it to a circle and cross-fades it in once
        // it has loaded.
        Glide.with(context).load(character.imageUrl)
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(findViewById<ImageView>(com.brarora.characteraichat.R.id.characterImage))
    }
}
