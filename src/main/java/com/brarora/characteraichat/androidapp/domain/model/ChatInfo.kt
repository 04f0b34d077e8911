/*
 * Summarises one conversation with its character, timestamps, last message and topics, reusing the
 * character's id as its item id.
 */
package com.brarora.characteraichat.androidapp.domain.model

import android.os.Parcelable
import com.brarora.mvpkit.core.domain.model.Item
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatInfo(
    val createdAt: Long,
    val lastMessageTimestamp: Long,
    val lastMessage: String,
    val character: AICharacter,
    val topics: List<ChatTopic>,
) : Item(character.id), Parcelable
