/*
 * Supplies the chat list and chat deletion to ChatBrowserFragment. Default constructor arguments
 * let ViewModelProvider build it with no arguments. chats wraps the repository stream in the
 * shared schedulers. deleteChat clears two paths under the user's uuid, both keyed by the
 * character id, so each character has at most one chat per user.
 */
package com.brarora.characteraichat.androidapp.presentation.chatbrowser

import androidx.lifecycle.ViewModel

import com.brarora.characteraichat.androidapp.data.repository.DefaultChatInfoRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.repository.ChatInfoRepository
import com.brarora.characteraichat.androidapp.domain.repository.UserRepository
import com.brarora.mvpkit.core.data.SimpleWriteFirebaseRepository
import com.brarora.mvpkit.core.util.tools.RxUtils

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The default chat repository reads the uuid at construction and throws if it is null.
 */
class ChatBrowserViewModel(
    private val userRepository: UserRepository = DefaultUserRepository(),
    private val chatInfoRepository: ChatInfoRepository = DefaultChatInfoRepository(userRepository.uuid!!),
    private val simpleWriteFirebaseRepository: SimpleWriteFirebaseRepository = SimpleWriteFirebaseRepository()
) : ViewModel() {

    /**
     * A getter, so every read builds a new Observable from getAll rather than reusing one stream.
     */
    val chats: Observable<List<ChatInfo>>
        get() = RxUtils.defaultSchedulers(chatInfoRepository.getAll())

    // Removes both the messages and the chat summary of the character
    fun deleteChat(character: AICharacter): Completable = RxUtils.defaultSchedulers(Completable.fromAction {
        // The writes run only on subscription, in order. If the first throws, the second is
        // skipped and the Completable errors. For uuid u1 and character c7, the paths are
        // userData/u1/chats/c7 and userData/u1/chatInfo/c7.
        simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chats/${character.id}", null)
        simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chatInfo/${character.id}", null)
    })

}
