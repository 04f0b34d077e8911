/*
 * Converts chat topics between wire and domain form, renaming lastMention to lastMentioned.
 */
package com.brarora.characteraichat.androidapp.data.mapper

import com.brarora.characteraichat.androidapp.data.dto.ChatTopicDTO
import com.brarora.characteraichat.androidapp.domain.model.ChatTopic
import com.brarora.mvpkit.core.data.DTOMapper

class ChatTopicDTOMapper : DTOMapper<ChatTopicDTO, ChatTopic> {

    /**
     * A null name becomes empty and a null count or time becomes 0, so an all-null DTO yields
     * ChatTopic("", 0, 0).
     */
    override fun toDomain(dto: ChatTopicDTO) = ChatTopic(
        name = dto.name ?: "",
        mentionCount = dto.mentionCount ?: 0,
        lastMentioned = dto.lastMention ?: 0
    )

    override fun toDTO(domain: ChatTopic) = ChatTopicDTO(
        name = domain.name,
        mentionCount = domain.mentionCount,
        lastMention = domain.lastMentioned
    )

}
