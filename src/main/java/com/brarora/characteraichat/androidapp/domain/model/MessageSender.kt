/*
 * Who wrote a message; toRole maps the character to the assistant role.
 */
package com.brarora.characteraichat.androidapp.domain.model

enum class MessageSender {
    USER,
    BOT;

    fun toRole(): Role = when (this) {
        USER -> Role.USER
        BOT -> Role.ASSISTANT
    }
}
