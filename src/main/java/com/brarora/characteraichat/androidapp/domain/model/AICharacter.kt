/*
 * Models a chat character that can be parcelled between Android components and shown both as a
 * named item and as a browser entry.
 */
package com.brarora.characteraichat.androidapp.domain.model

import android.os.Parcelable
import com.brarora.mvpkit.core.domain.model.NamedItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class AICharacter(
    val id: String,
    override val name: String,
    val description: String,
    override val tags: List<String>,
    val imageUrl: String,
    val style: String,
    val totalMessages: Int,
    val isPremium: Boolean,
    val isCustom: Boolean = false
) : NamedItem(id, name), Parcelable, CharacterBrowserItem {
    override val itemName: String
        get() = name
    /**
     * Ranks characters by their total message count.
     */
    override val score: Int
        get() = totalMessages
}
