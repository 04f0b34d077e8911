package com.brarora.mvpkit.gpt3.domain.repository

import com.brarora.characteraichat.androidapp.domain.model.HistoryMessage
import io.reactivex.Single

/**
 * Conversation context arrives as a list of HistoryMessage items beside a separate system prompt,
 * rather than as one user string, with a Double temperature.
 */
interface ChatGPTRepository {

    /**
     * Generates text based on the given prompt and temperature using chat GPT. Returns the generated text as a Single<String> (Rx Single).
     *
     * @param systemPrompt The initial text prompt that sets the behaviour of the AI model.
     * @param messages The List of Messages that the user writes and responds to the AI model.
     * @param temperature A value that determines the randomness of the generated text.
     * @return A Single<String> containing the generated text.
     */
    fun generateText(systemPrompt: String?, messages:  List<HistoryMessage>, temperature: Double): Single<String>
}
