/*
 * One chat message with its time, text, summary and sender, keyed as an Item and Parcelable.
 */
package com.brarora.characteraichat.androidapp.domain.model

import android.os.Parcelable
import com.brarora.mvpkit.core.domain.model.Item
import kotlinx.parcelize.Parcelize

@Parcelize
data class Message(
    val time: Long,
    val content: String,
    val summary: String,
    val sender: MessageSender
) : Item(), Parcelable
