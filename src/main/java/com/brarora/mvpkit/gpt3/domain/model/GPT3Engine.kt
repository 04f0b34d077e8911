package com.brarora.mvpkit.gpt3.domain.model

/**
 * The completion models, by their API name.
 */
enum class GPT3Engine(val engine: String) {
    DAVINCI("text-davinci-003"),
    CURIE("text-curie-001")
}
