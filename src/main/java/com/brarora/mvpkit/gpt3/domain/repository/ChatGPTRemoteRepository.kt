package com.brarora.mvpkit.gpt3.domain.repository

import io.reactivex.Single

/**
 * Takes the bot and user prompts as two separate strings with a Float temperature, unlike
 * ChatGPTRepository, which takes a message list.
 */
interface ChatGPTRemoteRepository {

    /**
     * Generates text based on the given prompt and temperature using chat GPT. Returns the generated text as a Single<String> (Rx Single).
     *
     * @param botPrompt The initial text prompt that kicks off the conversation with the AI model.
     * @param userPrompt The text prompt that the user writes and responds to the AI model.
     * @param temperature A value that determines the randomness of the generated text.
     * @return A Single<String> containing the generated text.
     */
    fun generateText(botPrompt: String, userPrompt: String, temperature: Float): Single<String>
}
