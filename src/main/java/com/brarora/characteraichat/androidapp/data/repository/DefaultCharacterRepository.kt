/*
 * Same as the custom character repository except that its root path is "characters"; it also uses
 * CharacterDTOMapper and serves the CharacterRepository contract.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.CharacterDTO
import com.brarora.characteraichat.androidapp.data.mapper.CharacterDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.repository.CharacterRepository
import com.brarora.mvpkit.core.data.FirebaseRepository

class DefaultCharacterRepository :
    FirebaseRepository<CharacterDTO, AICharacter>(
        "characters",
        CharacterDTOMapper()
    ), CharacterRepository
