/*
 * Reads the list of chat ads once, as a Single.
 */
package com.brarora.characteraichat.androidapp.domain.repository

import com.brarora.characteraichat.androidapp.domain.model.ChatAd
import io.reactivex.Single

interface ChatAdRepository {
    fun getAllOnce(): Single<List<ChatAd>>
}
