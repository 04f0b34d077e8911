/*
 * Reads the list of native ads once, as a Single.
 */
package com.brarora.characteraichat.androidapp.domain.repository

import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import io.reactivex.Single

interface NativeAdRepository {
    fun getAllOnce(): Single<List<NativeAd>>
}
