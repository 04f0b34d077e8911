/*
 * An empty-chat placeholder that shows a character's name, description and circular avatar. setup
 * must be called to fill it, because init only inflates the layout. A custom character's imageUrl
 * is loaded as a local file, and any other imageUrl is handed to Glide as a URL string with a
 * cross-fade.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import java.io.File

class NoDataChatView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_no_data_chat, this)
    }

    fun setup(character: AICharacter) {
        findViewById<TextView>(R.id.characterName).text = character.name
        findViewById<TextView>(R.id.characterDescription).text = character.description
        Glide.with(context).load(if (character.isCustom) File(character.imageUrl) else character.imageUrl).circleCrop().transition(DrawableTransitionOptions.withCrossFade())
            .into(findViewById<ImageView>(R.id.characterImage))
    }

}
