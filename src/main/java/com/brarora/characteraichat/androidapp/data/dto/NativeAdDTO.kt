/*
 * Wire form of a native ad, read by Jackson and by Firebase Realtime Database under the annotated
 * key names.
 */
package com.brarora.characteraichat.androidapp.data.dto

import com.brarora.mvpkit.core.data.DTO
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.firebase.database.PropertyName

/**
 * Unlike ChatAdDTO, it adds name, tags, score and clicks and has no opens. id maps to "uuid" and
 * imageUrl to "image", and every field is nullable.
 */
class NativeAdDTO(
    @JsonProperty("uuid") @get:PropertyName("uuid") val id: String?,
    @JsonProperty("name") @get:PropertyName("name") val name: String?,
    @JsonProperty("title") @get:PropertyName("title") val title: String?,
    @JsonProperty("cta") @get:PropertyName("cta") val cta: String?,
    @JsonProperty("description") @get:PropertyName("description") val description: String?,
    @JsonProperty("image") @get:PropertyName("image") val imageUrl: String?,
    @JsonProperty("link") @get:PropertyName("link") val link: String?,
    @JsonProperty("tags") @get:PropertyName("tags") val tags: String?,
    @JsonProperty("score") @get:PropertyName("score") val score: Int?,
    @JsonProperty("clicks") @get:PropertyName("clicks") val clicks: Int?
) : DTO
