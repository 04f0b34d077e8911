/*
 * Wire form of a topic mentioned in a chat, nested inside ChatInfoDTO.
 */
package com.brarora.characteraichat.androidapp.data.dto

import com.brarora.mvpkit.core.data.DTO
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.firebase.database.PropertyName

/**
 * lastMention is a Long and maps to ChatTopic.lastMentioned; the mapper turns nulls into zero or
 * an empty string.
 */
class ChatTopicDTO(
    @JsonProperty("name")
    @get:PropertyName("name")
    val name: String?,
    @JsonProperty("mentionCount")
    @get:PropertyName("mentionCount")
    val mentionCount: Int?,
    @JsonProperty("lastMention")
    @get:PropertyName("lastMention")
    val lastMention: Long?
) : DTO
