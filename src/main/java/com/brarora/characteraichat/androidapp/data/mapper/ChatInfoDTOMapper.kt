/*
 * Converts chat summaries between wire and domain form. The nested character and topics go to the
 * injected mappers, which default to new instances.
 */
package com.brarora.characteraichat.androidapp.data.mapper

import com.brarora.characteraichat.androidapp.data.dto.ChatInfoDTO
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.mvpkit.core.data.DTOMapper

class ChatInfoDTOMapper(
    private val characterMapper: CharacterDTOMapper = CharacterDTOMapper(),
    private val topicMapper: ChatTopicDTOMapper = ChatTopicDTOMapper()
) : DTOMapper<ChatInfoDTO, ChatInfo> {

    /**
     * dto.character must be non-null, since !! throws NullPointerException otherwise. Null
     * timestamps become 0 and null topics become an empty list.
     */
    override fun toDomain(dto: ChatInfoDTO) = ChatInfo(
        createdAt = dto.createdAt ?: 0,
        lastMessageTimestamp = dto.latestMessageTimestamp ?: 0,
        lastMessage = dto.latestMessage ?: "",
        character = characterMapper.toDomain(dto.character!!),
        topics = dto.topics?.map { topicMapper.toDomain(it) } ?: emptyList()
    )

    /**
     * Writes lastMessage and lastMessageTimestamp back under the wire's latestMessage and
     * latestMessageTimestamp keys.
     */
    override fun toDTO(domain: ChatInfo) = ChatInfoDTO(
        createdAt = domain.createdAt,
        latestMessageTimestamp = domain.lastMessageTimestamp,
        latestMessage = domain.lastMessage,
        character = characterMapper.toDTO(domain.character),
        topics = domain.topics.map { topicMapper.toDTO(it) }
    )

}
