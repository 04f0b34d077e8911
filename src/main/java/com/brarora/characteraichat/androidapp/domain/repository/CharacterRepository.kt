/*
 * Character storage: read the full list once, or add a character as a Completable.
 */
package com.brarora.characteraichat.androidapp.domain.repository

import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import io.reactivex.Completable
import io.reactivex.Single

interface CharacterRepository {
    fun getAllOnce(): Single<List<AICharacter>>
    fun insert(item: AICharacter): Completable
}
