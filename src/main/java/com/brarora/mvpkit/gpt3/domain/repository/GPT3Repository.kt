package com.brarora.mvpkit.gpt3.domain.repository

import io.reactivex.Single

/**
 * There is no system prompt or message history here, so all context has to be inside prompt.
 */
interface GPT3Repository {

    /**
     * Generates text based on the given prompt and temperature using the GPT-3 model. Returns the generated text as a Single<String> (Rx Single).
     *
     * @param prompt The input text prompt that is used to generate the text.
     * @param temperature A value that determines the randomness of the generated text.
     * @return A Single<String> containing the generated text.
     */
    fun generateText(prompt: String, temperature: Double): Single<String>
}
