/*
 * Defines a contract that turns input text into a list of topic strings, delivered as one RxJava
 * Single result.
 */
package com.brarora.mvpkit.gpt3.domain

import io.reactivex.Single

interface TopicExtractionRepository {
    fun extractTopics(input: String): Single<List<String>>
}
