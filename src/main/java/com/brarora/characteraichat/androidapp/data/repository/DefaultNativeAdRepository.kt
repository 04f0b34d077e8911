/*
 * Reads ads from the "ads" root through the FirebaseRepository base; NativeAdDTOMapper fills
 * missing fields with "" or 0 and splits tags into a list.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.NativeAdDTO
import com.brarora.characteraichat.androidapp.data.mapper.NativeAdDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import com.brarora.characteraichat.androidapp.domain.repository.NativeAdRepository
import com.brarora.mvpkit.core.data.FirebaseRepository

class DefaultNativeAdRepository :
    FirebaseRepository<NativeAdDTO, NativeAd>(
        "ads",
        NativeAdDTOMapper()
    ),
    NativeAdRepository
