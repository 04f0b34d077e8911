package com.brarora.characteraichat.androidapp.data.mapper

import com.brarora.characteraichat.androidapp.data.dto.NativeAdDTO
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import com.brarora.mvpkit.core.data.DTOMapper

/**
 * Read-only mapper: only the Firebase-to-domain direction is implemented.
 */
class NativeAdDTOMapper : DTOMapper<NativeAdDTO, NativeAd>
{
    override fun toDomain(dto: NativeAdDTO): NativeAd
    {
        // Missing fields become "" or 0, so NativeAd never holds nulls. Tags " a, b " become ["a",
        // "b"], and null or empty tags give an empty list.
        return NativeAd(
            dto.id ?: "",
            dto.name ?: "",
            dto.title ?: "",
            dto.cta ?: "",
            dto.description ?: "",
            dto.score ?: 0,
            dto.clicks ?: 0,
            dto.link ?: "",
            dto.imageUrl ?: "",
            (dto.tags ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        )
    }

    override fun toDTO(domain: NativeAd): NativeAdDTO
    {
        TODO("Not Used")
    }
}
