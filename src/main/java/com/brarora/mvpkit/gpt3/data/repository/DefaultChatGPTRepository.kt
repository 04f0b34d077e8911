/*
 * Sends a chat history, optionally headed by a system prompt, to the OpenAI chat completion
 * endpoint and emits the first choice's text as a Single. Each subscription makes one blocking
 * call on the subscribing thread. Blank answers, "." answers and per-attempt timeouts become
 * errors that the retry step resubscribes on.
 */
package com.brarora.mvpkit.gpt3.data.repository

import com.brarora.characteraichat.androidapp.domain.model.HistoryMessage
import com.brarora.mvpkit.gpt3.domain.repository.ChatGPTRepository
import com.theokanning.openai.OpenAiService
import com.theokanning.openai.completion.chat.ChatCompletionRequest
import com.theokanning.openai.completion.chat.ChatMessage
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DefaultChatGPTRepository(
    apiKey: String,
    private val engine: OpenAIEngine = OpenAIEngine.GPT_3_5_TURBO,
    private val timeoutRetryMillis: Long = 5000L
) : ChatGPTRepository {
    private val service = OpenAiService(apiKey, 0)

    /**
     * Each entry holds the model id sent as the request's model.
     */
    enum class OpenAIEngine(val engine: String) {
        GPT_3_5_TURBO(engine = "gpt-3.5-turbo")
    }

    override fun generateText(
        systemPrompt: String?,
        messages: List<HistoryMessage>,
        temperature: Double
    ): Single<String> {
        // A null prompt adds no system message, so the request then carries only the history, in
        // its given order.
        val systemChatMessage = systemPrompt?.let { listOf(ChatMessage("system", it)) } ?: emptyList()
        val messageChatMessages = messages.map {
            ChatMessage(it.role.role, it.message)
        }
        val chatMessages = systemChatMessage + messageChatMessages
        val chatCompletionRequest = ChatCompletionRequest.builder()
            .messages(chatMessages)
            .model(this.engine.engine)
            .maxTokens(1000)
            .temperature(temperature)
            .build()
        // This counter lives outside the Single, so it counts blank answers across every
        // subscription of the returned Single.
        var retryBlankCount = 0

        // The counter is read before it grows, so blank answers are retried while it is 0 to 3,
        // which gives four retries and five calls; timeouts repeat without limit.
        return Single.create {
            val result = service.createChatCompletion(chatCompletionRequest)
            // An empty choices list throws here, and create turns that into an error that is not
            // retried.
            val text = result.choices.first().message.content
            if (text.isBlank().not() && text != ".") {
                it.onSuccess(text)
            } else {
                it.onError(DefaultGPT3Repository.BlankResponseException())
            }
        }.timeout(timeoutRetryMillis, TimeUnit.MILLISECONDS)
            .retry { throwable ->
                when (throwable) {
                    // blank answers are retried a limited number of times, timeouts always
                    is DefaultGPT3Repository.BlankResponseException -> retryBlankCount++ <= 3
                    is TimeoutException -> true
                    else -> false
                }
            }
    }
}
