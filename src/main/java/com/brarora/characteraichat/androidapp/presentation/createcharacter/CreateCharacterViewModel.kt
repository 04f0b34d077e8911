/*
 * Gathers the answers from the character-creation steps and turns them into a stored custom
 * character plus a chat with that character. createChat fills a remote-config prompt pattern with
 * the name, traits and memory and builds the character and chat records. It then inserts them in
 * order and emits the chat after a short pause.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import androidx.lifecycle.ViewModel
import com.brarora.characteraichat.androidapp.data.repository.CustomCharacterRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatInfoRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.repository.CharacterRepository
import com.brarora.characteraichat.androidapp.domain.repository.ChatInfoRepository
import com.brarora.characteraichat.androidapp.domain.repository.UserRepository
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.RxUtils
import com.brarora.mvpkit.core.util.tools.getKsuid
import com.brarora.mvpkit.core.util.tools.getUTCTime
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Default arguments are evaluated in order, so the default chat repository can read
 * userRepository.uuid; building with defaults throws if that uuid is null.
 */
class CreateCharacterViewModel(
    private val userRepository: UserRepository = DefaultUserRepository(),
    private val remoteConfigManager: RemoteConfigManager = RemoteConfigManager.getDefault(),
    private val customCharacterRepository: CharacterRepository = CustomCharacterRepository(),
    private val chatInfoRepository: ChatInfoRepository = DefaultChatInfoRepository(userRepository.uuid!!)
) : ViewModel() {

    /**
     * Set by the earlier steps and read only by createChat, which never clears them.
     */
    var avatarFile: File? = null
    var characterName: String = ""
    var characterBio: String = ""
    val traits = ArrayList<String>()
    var memory: String = ""

    fun createChat(): Single<ChatInfo> {
        val promptPattern = remoteConfigManager.getString("customCharacterPromptPattern")

        val traitsStringList = traits.joinToString(",")

        // Every occurrence of each placeholder is replaced: the pattern "<name> is <traits>" with
        // the name Ava and the traits [kind, witty] gives "Ava is kind,witty".
        val description: String = promptPattern.replace("<name>", characterName)
            .replace("<traits>", traitsStringList)
            .replace("<memory>", memory)

        // The bio goes into description and the filled prompt into style; imageUrl holds the local
        // avatar path, or is empty when no avatar was picked.
        val character = AICharacter(
            id = getKsuid(),
            name = characterName,
            description = characterBio,
            tags = listOf("Custom Character"),
            imageUrl = avatarFile?.absolutePath ?: "",
            style = description,
            totalMessages = 0,
            isCustom = true,
            isPremium = false
        )

        val chatInfo = ChatInfo(
            createdAt = getUTCTime(),
            lastMessageTimestamp = getUTCTime(),
            lastMessage = character.description,
            character = character,
            topics = emptyList()
        )

        // The steps run in sequence; if either insert fails, the chain ends in an error and the
        // chat is never emitted.
        val ops = customCharacterRepository.insert(character)
            .andThen(chatInfoRepository.insert(chatInfo))
            // short delay before emitting the created chat
            .andThen(Completable.timer(500, TimeUnit.MILLISECONDS))
            .andThen(Single.just(chatInfo))

        // Applies RxUtils' default scheduling to the chain before returning it.
        return RxUtils.defaultSchedulers(ops)
    }
}
