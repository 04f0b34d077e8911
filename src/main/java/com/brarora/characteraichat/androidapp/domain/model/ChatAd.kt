/*
 * Holds one advert's title, call to action, description, link, image and opens count, named by its
 * title.
 */
package com.brarora.characteraichat.androidapp.domain.model

import com.brarora.mvpkit.core.domain.model.NamedItem

data class ChatAd(
    val id: String,
    val title: String,
    val cta: String,
    val description: String,
    val opens: Int,
    val link: String,
    val image: String,
) : NamedItem(id, title)
