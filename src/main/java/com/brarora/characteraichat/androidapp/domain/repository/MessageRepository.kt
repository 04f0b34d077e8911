package com.brarora.characteraichat.androidapp.domain.repository

import com.brarora.characteraichat.androidapp.domain.model.Message
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Holds the messages of one chat at a time, the one set last through setChatNode.
 */
interface MessageRepository {
    fun setChatNode(node: String)
    fun getAll(): Observable<List<Message>>
    fun insert(item: Message): Completable
}
