/*
 * Gives one user's chat info through the FirebaseRepository base; the root is the userData path
 * for the uuid and "chatInfo", fixed at construction, with ChatInfoDTOMapper.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.ChatInfoDTO
import com.brarora.characteraichat.androidapp.data.mapper.ChatInfoDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.repository.ChatInfoRepository
import com.brarora.mvpkit.core.data.FirebaseRepository

class DefaultChatInfoRepository(userUuid: String) : FirebaseRepository<ChatInfoDTO, ChatInfo>(
    userData(userUuid, "chatInfo"),
    ChatInfoDTOMapper()
), ChatInfoRepository
