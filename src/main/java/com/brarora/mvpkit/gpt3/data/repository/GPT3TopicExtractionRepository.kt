/*
 * Extracts topics by sending the input inside a summarising prompt to a GPT-3 text generator, then
 * splitting the generated text on commas.
 */
package com.brarora.mvpkit.gpt3.data.repository

import com.brarora.mvpkit.gpt3.domain.repository.GPT3Repository
import com.brarora.mvpkit.gpt3.domain.repository.TopicExtractionRepository

import io.reactivex.Single

/**
 * The API key only builds the default repository; it is unused when a repository is passed in.
 */
class GPT3TopicExtractionRepository(
    private val gpt3ApiKey: String, private val gpt3Repository: GPT3Repository = DefaultGPT3Repository(gpt3ApiKey)
) : TopicExtractionRepository {
    /**
     * Pieces are not trimmed, so "a, b" yields ["a", " b"], and text with no comma yields one
     * element.
     */
    override fun extractTopics(input: String): Single<List<String>> = gpt3Repository.generateText(
        prompt = "[Summarise the following text in 10 words or less]" +
            "Input Text: $input",
        temperature = 1.0,
    )
        .map { it.split(",") }
}
