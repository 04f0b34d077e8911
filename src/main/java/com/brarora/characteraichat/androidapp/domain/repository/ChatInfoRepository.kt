/*
 * Chat summaries as an Observable list, plus inserting one summary as a Completable.
 */
package com.brarora.characteraichat.androidapp.domain.repository

import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import io.reactivex.Completable
import io.reactivex.Observable

interface ChatInfoRepository {
    fun getAll(): Observable<List<ChatInfo>>
    fun insert(item: ChatInfo): Completable
}
