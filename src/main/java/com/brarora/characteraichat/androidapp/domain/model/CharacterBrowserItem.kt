/*
 * Sealed contract for browser entries exposing a name, tags and an integer score.
 */
package com.brarora.characteraichat.androidapp.domain.model

sealed interface CharacterBrowserItem {
    val itemName: String
    val tags: List<String>
    val score: Int
}
