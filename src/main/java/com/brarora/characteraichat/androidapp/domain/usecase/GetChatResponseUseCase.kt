/*
 * By default the repository is built with the API key read from remote config, at the moment the
 * use case is created.
 */
package com.brarora.characteraichat.androidapp.domain.usecase

import com.brarora.characteraichat.androidapp.domain.model.HistoryMessage
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.gpt3.data.repository.DefaultChatGPTRepository
import com.brarora.mvpkit.gpt3.domain.repository.ChatGPTRepository
import io.reactivex.Single

/**
 * The character's answer to the conversation so far, written under the given system prompt.
 */
class GetChatResponseUseCase(
    private val chatGPTRepository: ChatGPTRepository =
        DefaultChatGPTRepository(RemoteConfigManager.getDefault().getString("openAIApiKey"))
) {
    /**
     * The prompt, history and fixed temperature go straight to the repository, whose Single is
     * returned unchanged.
     */
    operator fun invoke(prompt: String, history: List<HistoryMessage>): Single<String> =
        chatGPTRepository.generateText(prompt, history, TEMPERATURE)

    private companion object {
        // This 1.0 is sent with every request; higher values make the model's wording more random.
        const val TEMPERATURE = 1.0
    }
}
