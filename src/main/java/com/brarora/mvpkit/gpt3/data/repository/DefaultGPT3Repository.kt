package com.brarora.mvpkit.gpt3.data.repository

import com.brarora.mvpkit.gpt3.domain.model.GPT3Engine
import com.brarora.mvpkit.gpt3.domain.repository.GPT3Repository
import com.theokanning.openai.OpenAiService
import com.theokanning.openai.completion.CompletionRequest
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class DefaultGPT3Repository(
    apiKey: String,
    private val engine: GPT3Engine = GPT3Engine.DAVINCI,
    private val timeoutRetryMillis: Long = 5000L
) : GPT3Repository {
    private val service = OpenAiService(apiKey, 0)

    override fun generateText(
        prompt: String,
        temperature: Double
    ): Single<String> {
        // With echo on, the answer starts with the prompt. Example: prompt "Hi", text "Hi there"
        // gives "there" once the prefix is removed and the rest trimmed.
        val completionRequest = CompletionRequest.builder()
            .prompt(prompt)
            .echo(true)
            .model(engine.engine)
            .maxTokens(1000)
            .temperature(temperature)
            .build()
        // Shared across retries of this Single: 4 blank retries (counts 0 to 3), 5 attempts in
        // all.
        var retryBlankCount = 0

        return Single.create {
            val result = service.createCompletion(completionRequest)
            val text = result.choices.first().text
            // the prompt is echoed back at the start, so strip it there alone
            val cleanedUpText = text.removePrefix(prompt)
            val trimmedText = cleanedUpText.trim()
            // A lone "." counts as blank and is retried.
            if (trimmedText.isNullOrBlank().not() && trimmedText != ".") {
                it.onSuccess(trimmedText)
            } else {
                it.onError(BlankResponseException())
            }
        }.timeout(timeoutRetryMillis, TimeUnit.MILLISECONDS)
            .retry { throwable ->
                when (throwable) {
                    // blank answers are retried a limited number of times, timeouts always
                    is BlankResponseException -> retryBlankCount++ <= 3
                    is TimeoutException -> true
                    else -> false
                }
            }
    }

    /**
     * Also thrown by DefaultChatGPTRepository for its blank answers.
     */
    class BlankResponseException : Exception()
}
