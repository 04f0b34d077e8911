package com.brarora.mvpkit.gpt3.domain.repository

import io.reactivex.Single

/**
 * All topics arrive together as one list through a Single, not one by one.
 */
interface TopicExtractionRepository {

    /**
     * Extracts topics from a given text. Returns a Single of a list of topic strings (Rx Single).
     *
     * @param input The input text to extract topics from.
     * @return A Single of a list of topic strings extracted from the input text.
     */
    fun extractTopics(input: String): Single<List<String>>
}
