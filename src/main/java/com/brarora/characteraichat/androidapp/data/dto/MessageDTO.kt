/*
 * Wire form of one chat message: a Long time plus content, summary and sender strings, all under
 * the same key names for Jackson and Firebase.
 */
package com.brarora.characteraichat.androidapp.data.dto

import com.brarora.mvpkit.core.data.DTO
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.firebase.database.PropertyName

class MessageDTO(
    @JsonProperty("time")
    @get:PropertyName("time")
    val time: Long?,
    @JsonProperty("content")
    @get:PropertyName("content")
    val content: String?,
    @JsonProperty("summary")
    @get:PropertyName("summary")
    val summary: String?,
    @JsonProperty("sender")
    @get:PropertyName("sender")
    val sender: String?
) : DTO
