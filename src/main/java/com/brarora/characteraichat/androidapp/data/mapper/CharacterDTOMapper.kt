/*
 * Converts characters between the nullable wire form and the non-null AICharacter model.
 */
package com.brarora.characteraichat.androidapp.data.mapper

import com.brarora.characteraichat.androidapp.data.dto.CharacterDTO
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.mvpkit.core.data.DTOMapper

class CharacterDTOMapper : DTOMapper<CharacterDTO, AICharacter> {

    /**
     * Nulls become empty strings, zero or false. Tags are split on commas, trimmed and cleared of
     * blanks, so " a, ,b" yields [a, b] and a null yields an empty list.
     */
    override fun toDomain(dto: CharacterDTO) = AICharacter(
        id = dto.id ?: "",
        name = dto.name ?: "",
        description = dto.description ?: "",
        tags = (dto.tags ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() },
        imageUrl = dto.imageUrl ?: "",
        style = dto.style ?: "",
        totalMessages = dto.messages ?: 0,
        isPremium = dto.premium ?: false,
        isCustom = dto.isCustom ?: false
    )

    override fun toDTO(domain: AICharacter) = CharacterDTO(
        id = domain.id,
        name = domain.name,
        description = domain.description,
        imageUrl = domain.imageUrl,
        tags = domain.tags.joinToString(","),
        style = domain.style,
        messages = domain.totalMessages,
        premium = domain.isPremium,
        isCustom = domain.isCustom
    )

}
