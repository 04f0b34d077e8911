/*
 * Wire form of a character, read by Jackson and by Firebase Realtime Database under the annotated
 * key names.
 */
package com.brarora.characteraichat.androidapp.data.dto

import com.brarora.mvpkit.core.data.DTO
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.firebase.database.PropertyName

/**
 * Every field is nullable, and CharacterDTOMapper fills in defaults. id is stored as "uuid",
 * imageUrl as "image", messages holds a count, and tags is one comma-separated string.
 */
class CharacterDTO(
    @JsonProperty("uuid")
    @get:PropertyName("uuid")
    val id: String?,
    @JsonProperty("name")
    @get:PropertyName("name")
    val name: String?,
    @JsonProperty("description")
    @get:PropertyName("description")
    val description: String?,
    @JsonProperty("style")
    @get:PropertyName("style")
    val style: String?,
    @JsonProperty("image")
    @get:PropertyName("image")
    val imageUrl: String?,
    @JsonProperty("tags")
    @get:PropertyName("tags")
    val tags: String?,
    @JsonProperty("messages")
    @get:PropertyName("messages")
    val messages: Int?,
    @JsonProperty("premium")
    @get:PropertyName("premium")
    val premium: Boolean?,
    @JsonProperty("isCustom")
    @get:PropertyName("isCustom")
    val isCustom: Boolean?
) : DTO
