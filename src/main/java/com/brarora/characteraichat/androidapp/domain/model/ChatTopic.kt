/*
 * Tracks a topic's mention count and last mention time; the topic name doubles as its item id.
 */
package com.brarora.characteraichat.androidapp.domain.model

import android.os.Parcelable
import com.brarora.mvpkit.core.domain.model.Item
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatTopic(
    val name: String,
    val mentionCount: Int,
    val lastMentioned: Long
) : Item(name), Parcelable
