/*
 * Builds ChatAd models from ChatAdDTO, replacing each null with an empty string or, for opens,
 * zero.
 */
package com.brarora.characteraichat.androidapp.data.mapper

import com.brarora.characteraichat.androidapp.data.dto.ChatAdDTO
import com.brarora.characteraichat.androidapp.domain.model.ChatAd
import com.brarora.mvpkit.core.data.DTOMapper

class ChatAdDTOMapper : DTOMapper<ChatAdDTO, ChatAd> {

    /**
     * The DTO's imageUrl fills the model's image field, so a missing "image" key gives an empty
     * image string.
     */
    override fun toDomain(dto: ChatAdDTO) = ChatAd(
        id = dto.id ?: "",
        title = dto.title ?: "",
        cta = dto.cta ?: "",
        description = dto.description ?: "",
        image = dto.imageUrl ?: "",
        link = dto.link ?: "",
        opens = dto.opens ?: 0
    )

    override fun toDTO(domain: ChatAd): ChatAdDTO {
        TODO("Not Used")
    }

}
