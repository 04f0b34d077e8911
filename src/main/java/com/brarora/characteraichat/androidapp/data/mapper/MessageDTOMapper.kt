/*
 * Converts chat messages both ways between the stored DTO and the domain model.
 */
package com.brarora.characteraichat.androidapp.data.mapper

import com.brarora.characteraichat.androidapp.data.dto.MessageDTO
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.domain.model.MessageSender
import com.brarora.mvpkit.core.data.DTOMapper

class MessageDTOMapper : DTOMapper<MessageDTO, Message> {

    /**
     * Missing fields default to 0 or empty text. A sender name that matches no enum constant makes
     * valueOf throw, and runCatching turns that into the BOT fallback.
     */
    override fun toDomain(dto: MessageDTO) = Message(
        time = dto.time ?: 0,
        content = dto.content ?: "",
        summary = dto.summary ?: "",
        sender = runCatching { MessageSender.valueOf(dto.sender ?: MessageSender.BOT.name) }
            .getOrNull() ?: MessageSender.BOT
    )

    override fun toDTO(domain: Message) = MessageDTO(
        time = domain.time,
        content = domain.content,
        summary = domain.summary,
        sender = domain.sender.name,
    )

}
