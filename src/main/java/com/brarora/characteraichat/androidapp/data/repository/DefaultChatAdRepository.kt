/*
 * Serves ChatAd records through the FirebaseRepository base, rooted at "chatAds", with
 * ChatAdDTOMapper converting between the DTO and domain model.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.ChatAdDTO
import com.brarora.characteraichat.androidapp.data.mapper.ChatAdDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.ChatAd
import com.brarora.characteraichat.androidapp.domain.repository.ChatAdRepository
import com.brarora.mvpkit.core.data.FirebaseRepository

class DefaultChatAdRepository :
    FirebaseRepository<ChatAdDTO, ChatAd>(
        "chatAds",
        ChatAdDTOMapper()
    ), ChatAdRepository
