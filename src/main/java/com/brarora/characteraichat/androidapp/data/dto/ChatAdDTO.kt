/*
 * Wire form of a chat ad, turned into ChatAd by ChatAdDTOMapper.
 */
package com.brarora.characteraichat.androidapp.data.dto

import com.brarora.mvpkit.core.data.DTO
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.firebase.database.PropertyName

/**
 * Each field uses one name for both the JSON key and the Firebase property. id maps to "uuid" and
 * imageUrl to "image", and the mapper turns nulls into empty strings or zero.
 */
class ChatAdDTO(
    @JsonProperty("uuid") @get:PropertyName("uuid") val id: String?,
    @JsonProperty("title") @get:PropertyName("title") val title: String?,
    @JsonProperty("cta") @get:PropertyName("cta") val cta: String?,
    @JsonProperty("description") @get:PropertyName("description") val description: String?,
    @JsonProperty("image") @get:PropertyName("image") val imageUrl: String?,
    @JsonProperty("link") @get:PropertyName("link") val link: String?,
    @JsonProperty("opens") @get:PropertyName("opens") val opens: Int?
) : DTO
