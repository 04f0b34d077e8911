package com.brarora.mvpkit.gpt3

import android.os.Looper
import com.brarora.characteraichat.androidapp.domain.model.HistoryMessage
import com.brarora.characteraichat.androidapp.domain.model.Role
import com.brarora.characteraichat.androidapp.domain.usecase.GetChatResponseUseCase
import com.brarora.mvpkit.gpt3.data.repository.DefaultGPT3Repository
import com.brarora.mvpkit.gpt3.data.repository.FirebaseFunctionsChatGPTRepository
import com.brarora.mvpkit.gpt3.data.repository.FirebaseFunctionsGPT3Repository
import com.brarora.mvpkit.gpt3.data.repository.GPT3TopicExtractionRepository
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GptRepositoriesTest {

    @Test
    fun theChatUseCaseAnswersTheLastUserMessageThroughTheOpenAiClient() {
        val history = listOf(HistoryMessage(Role.ASSISTANT, "Hello, I am Ada."), HistoryMessage(Role.USER, "How are you?"))

        val reply = GetChatResponseUseCase().invoke("You are Ada.", history).blockingGet()

        // StandInReplies.chatReply quotes the trimmed last USER message, so the assistant greeting
        // leaves no trace in the expected text.
        assertEquals("You said \"How are you?\". Tell me more!", reply)
    }

    @Test
    fun theCompletionLosesItsEchoedPrompt() {
        val text = DefaultGPT3Repository("key").generateText("Input text: [cats and dogs]. Summary: ", 1.0).blockingGet()

        // The input is what stands in the brackets after Input text:, "cats and dogs", and its
        // three words are joined by ", ".
        assertEquals("cats, and, dogs", text)
        // An answer that repeats the prompt keeps it; only the echo goes
        assertEquals("Hello", DefaultGPT3Repository("key").generateText("Hello", 1.0).blockingGet())
    }

    @Test
    fun aBlankCompletionIsRetriedThenFails() {
        // The brackets hold no words, so every answer is empty; await blocks until the Single
        // ends, here with BlankResponseException.
        DefaultGPT3Repository("key").generateText("Input text: []", 1.0).test().await()
            .assertError(DefaultGPT3Repository.BlankResponseException::class.java)
    }

    @Test
    fun topicsAreTheReplySplitOnCommas() {
        // The completion for the whole text is "cats, and, dogs"; splitting on commas alone keeps
        // the leading spaces.
        assertEquals(listOf("cats", " and", " dogs"), GPT3TopicExtractionRepository("key").extractTopics("cats and dogs").blockingGet())
    }

    @Test
    fun theCallableRepositoriesReturnTheirCallablesText() {
        val summary = FirebaseFunctionsGPT3Repository("u1").generateText("Input text: [hello world]", 1.0).test()
        val chat = FirebaseFunctionsChatGPTRepository("u1").generateText("You are Ada.", "Hi there", 1f).test()

        // The summary callable answers with the words of "hello world" joined by commas.
        assertEquals("hello, world", awaitOnMain(summary))
        assertEquals("You said \"Hi there\". Tell me more!", awaitOnMain(chat))
    }

    // Task listeners run on the main looper, so it is run until the answer arrives
    private fun <T> awaitOnMain(observer: TestObserver<T>): T {
        // With 10 ms between rounds, about five seconds pass before the test gives up.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // single() also fails the test if more than one value came.
            if (observer.valueCount() > 0 || observer.errorCount() > 0) return observer.assertNoErrors().values().single()
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }
}
