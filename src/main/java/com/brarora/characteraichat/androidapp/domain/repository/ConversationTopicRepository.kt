package com.brarora.characteraichat.androidapp.domain.repository

import io.reactivex.Completable

/**
 * Counts the topics of one chat at a time, the one set last through setChatNode.
 */
interface ConversationTopicRepository {
    fun setChatNode(node: String)
    fun insert(topic: String): Completable
    fun insert(topics: List<String>): Completable
}
