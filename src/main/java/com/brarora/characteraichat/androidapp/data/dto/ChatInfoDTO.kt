/*
 * Wire form of a chat's summary: its timestamps, the latest message text, the chat's character and
 * its topics.
 */
package com.brarora.characteraichat.androidapp.data.dto

import com.brarora.mvpkit.core.data.DTO
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.firebase.database.PropertyName

/**
 * Holds a nested CharacterDTO and a list of ChatTopicDTO. ChatInfoDTOMapper needs character to be
 * present and treats a null topics list as empty.
 */
class ChatInfoDTO(
    @JsonProperty("createdAt")
    @get:PropertyName("createdAt")
    val createdAt: Long?,
    @JsonProperty("latestMessageTimestamp")
    @get:PropertyName("latestMessageTimestamp")
    val latestMessageTimestamp: Long?,
    @JsonProperty("latestMessage")
    @get:PropertyName("latestMessage")
    val latestMessage: String?,
    @JsonProperty("character")
    @get:PropertyName("character")
    val character: CharacterDTO?,
    @JsonProperty("topics")
    @get:PropertyName("topics")
    val topics: List<ChatTopicDTO>?,
) : DTO
