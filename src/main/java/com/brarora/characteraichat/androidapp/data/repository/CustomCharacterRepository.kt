/*
 * Ties the FirebaseRepository base to the "customCharacters" root path, converting records with
 * CharacterDTOMapper, and offers the result as a CharacterRepository.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.CharacterDTO
import com.brarora.characteraichat.androidapp.data.mapper.CharacterDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.repository.CharacterRepository
import com.brarora.mvpkit.core.data.FirebaseRepository

class CustomCharacterRepository :
    FirebaseRepository<CharacterDTO, AICharacter>(
        "customCharacters",
        CharacterDTOMapper()
    ), CharacterRepository
