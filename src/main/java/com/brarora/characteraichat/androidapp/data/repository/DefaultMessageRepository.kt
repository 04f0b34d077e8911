/*
 * Stores messages for one chat of one user; setChatNode moves the base's root to that user's
 * chats/<node> path, replacing the "foobar" root given at construction.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.MessageDTO
import com.brarora.characteraichat.androidapp.data.mapper.MessageDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.domain.repository.MessageRepository
import com.brarora.mvpkit.core.data.FirebaseRepository

class DefaultMessageRepository(private val userUuid: String) :
    FirebaseRepository<MessageDTO, Message>("foobar", MessageDTOMapper()), MessageRepository
{
    override fun setChatNode(node: String)
    {
        setDatabaseRoot(userData(userUuid, "chats/$node"))
    }
}
