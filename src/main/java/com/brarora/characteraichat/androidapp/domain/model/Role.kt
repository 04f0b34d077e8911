package com.brarora.characteraichat.androidapp.domain.model

/**
 * The roles a chat message can have in the OpenAI chat API, by their API name.
 */
enum class Role(val role: String) {
    USER("user"),
    ASSISTANT("assistant")
}
