package com.brarora.characteraichat.androidapp.domain.model

import com.brarora.mvpkit.core.domain.model.NamedItem

/**
 * An ad shown among the characters; its score ranks it like a character's message count.
 */
data class NativeAd(
    val id: String,
    override val name: String,
    val title: String,
    val cta: String,
    val description: String,
    override val score: Int,
    val clicks: Int,
    val link: String,
    val image: String,
    override val tags: List<String>
) : NamedItem(id, name), CharacterBrowserItem {
    override val itemName: String
        get() = name
}
