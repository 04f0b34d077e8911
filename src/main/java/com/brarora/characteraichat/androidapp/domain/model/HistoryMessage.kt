/*
 * Pairs a Role with message text as one entry of a conversation history.
 */
package com.brarora.characteraichat.androidapp.domain.model

data class HistoryMessage(
    val role: Role,
    val message: String
)
