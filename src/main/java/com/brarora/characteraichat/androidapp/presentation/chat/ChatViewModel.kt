/*
 * Runs a chat between the user and an AI character. It keeps a time-sorted local copy of the
 * conversation from the message repository, stores each user message with a short summary, and,
 * unless a reply is already pending, asks the chat use case for a bot answer built from the
 * summarized history. The isBlocked flag links sendMessage and queryGPTAnswer so only one reply
 * request runs at a time; messages sent meanwhile are stored but get no reply. Alongside, it
 * writes counters, latest-message info and ad open counts through the simple Firebase writer.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import androidx.lifecycle.ViewModel

import com.brarora.characteraichat.androidapp.cache.DailyMessageLimitCache
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatAdRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultMessageRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatAd
import com.brarora.characteraichat.androidapp.domain.model.HistoryMessage
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.domain.model.MessageSender
import com.brarora.characteraichat.androidapp.domain.model.Role
import com.brarora.characteraichat.androidapp.domain.repository.ChatAdRepository
import com.brarora.characteraichat.androidapp.domain.repository.MessageRepository
import com.brarora.characteraichat.androidapp.domain.repository.UserRepository
import com.brarora.characteraichat.androidapp.domain.usecase.GetChatResponseUseCase
import com.brarora.mvpkit.core.data.SimpleWriteFirebaseRepository
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.RxUtils
import com.brarora.mvpkit.core.util.tools.getUTCTime
import com.brarora.mvpkit.core.util.tools.openLink
import com.brarora.mvpkit.gpt3.data.repository.DefaultGPT3Repository
import com.brarora.mvpkit.gpt3.data.repository.FirebaseFunctionsGPT3Repository
import com.brarora.mvpkit.gpt3.domain.model.GPT3Engine
import com.brarora.mvpkit.gpt3.domain.repository.GPT3RemoteRepository
import com.google.firebase.database.ServerValue

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The defaults for messageRepository and summaryRepository read userRepository.uuid!!, so building
 * with defaults throws when that uuid is null. writer is a separate instance used only by clickAd.
 */
class ChatViewModel(
    private val remoteConfigManager: RemoteConfigManager = RemoteConfigManager.getDefault(),
    private val userRepository: UserRepository = DefaultUserRepository(),
    private val messageRepository: MessageRepository = DefaultMessageRepository(userRepository.uuid!!),
    private val chatAdsRepository: ChatAdRepository = DefaultChatAdRepository(),
    private val simpleWriteFirebaseRepository: SimpleWriteFirebaseRepository = SimpleWriteFirebaseRepository(),
    private val getChatResponseUseCase: GetChatResponseUseCase = GetChatResponseUseCase(),
    private val summaryRepository: GPT3RemoteRepository = FirebaseFunctionsGPT3Repository(userRepository.uuid!!, GPT3Engine.CURIE),
    private val messageLimitCache: DailyMessageLimitCache = DailyMessageLimitCache(),
    private val writer: SimpleWriteFirebaseRepository = SimpleWriteFirebaseRepository(),
    private val analyticsManager: AnalyticsManager = AnalyticsManager.getDefault(),
) : ViewModel() {
    /**
     * Filled only by getMessages and read by getHistoryMessages, so a reply requested before the
     * first emission sees no earlier turns.
     */
    private val messages = ArrayList<Message>()
    /**
     * True while a bot reply is pending; new user messages are still stored but ask for no reply.
     */
    private var isBlocked = false

    fun setup(
        chatNode: String,
    ) {
        messageRepository.setChatNode(chatNode)
    }

    fun clickAd(
        ad: ChatAd,
    ) {
        // A blank id skips only the counter write; the analytics event and link opening still
        // happen.
        if (ad.id.isNotBlank()) writer.write("chatAds/${ad.id}/opens", ServerValue.increment(1L))
        analyticsManager.logEvent("adOpen", "id" to ad.id)
        ad.link.openLink()
    }

    fun getLocalMessages(): List<Message> {
        // Returns a copy, so callers cannot change the list that prompts are built from.
        return messages.toList()
    }

    fun getAds(): Single<List<ChatAd>> {
        return RxUtils.defaultSchedulers(chatAdsRepository.getAllOnce())
    }

    fun sendMessage(
        content: String,
        character: AICharacter,
        onShowAd: () -> Unit,
    ): Completable {
        val message = Message(
            time = getUTCTime(),
            content = content,
            summary = "",
            sender = MessageSender.USER,
        )
        // Read when sendMessage is called, not on subscription, so doFinally only clears a block
        // that this call set.
        val asksForReply = !isBlocked
        return RxUtils.defaultSchedulers(
            messageRepository.insert(message)
                .andThen(insertSummary(
                    content = content,
                    node = "userData/${userRepository.uuid!!}/chats/${character.id}/${message.uuid}/summary")
                )
                .andThen(Completable.fromAction {
                    // Custom characters do not bump the shared per-character message counter.
                    if (!character.isCustom)
                        simpleWriteFirebaseRepository.write("characters/${character.id}/messages", ServerValue.increment(1L))
                    simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chatInfo/${character.id}/latestMessage",
                        content)
                    simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chatInfo/${character.id}/latestMessageTimestamp",
                        getUTCTime())
                })
                .andThen(
                    when {
                        // This branch runs while the chain is built. The flag is set and onShowAd
                        // fires as soon as sendMessage returns, before the insert is subscribed.
                        // queryGPTAnswer also captures the prompt history at this moment, before
                        // the new message is stored.
                        asksForReply -> {
                            isBlocked = true
                            onShowAd()

                            // isBlocked is cleared inside queryGPTAnswer once an answer and its
                            // summary are ready, or below if the chain fails or is disposed first.
                            queryGPTAnswer(content, character)
                        }

                        else -> Completable.complete()
                    }
                )
        ).doFinally { if (asksForReply) isBlocked = false }
    }

    fun getMessages(): Observable<List<Message>> {
        return RxUtils.defaultSchedulers(
            messageRepository.getAll()
                .doOnNext {
                    // Each emission replaces the whole list, so the local copy mirrors the latest
                    // snapshot in time order.
                    messages.clear()
                    it.sortedBy {
                            listedMessage -> listedMessage.time
                    }.let(messages::addAll)
                }
        )
    }

    fun clearConversation(character: AICharacter): Completable {
        return RxUtils.defaultSchedulers(Completable.fromAction {
            // Writes null to the character's chat path. The latest-message preview is then reset
            // to the character description.
            simpleWriteFirebaseRepository.write(path = "userData/${userRepository.uuid}/chats/${character.id}",
                value = null)
            simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chatInfo/${character.id}/latestMessage",
                character.description)

        })
    }

    private fun queryGPTAnswer(
        content: String,
        character: AICharacter,
    ): Completable {
        // The first attempt uses the default prompt. Any error, including a blank response,
        // triggers one retry with the fallback prompt. If that retry is blank too, the reply
        // becomes ELLIPSES; other errors reach the subscriber.
        return RxUtils.defaultSchedulers(
            getGptText(getSystemPrompt(character), content)
                .onErrorResumeNext { getGptText(getFallbackSystemPrompt(character), content) }
                .onErrorResumeNext {
                    when (it) {
                        is DefaultGPT3Repository.BlankResponseException -> Single.just(ELLIPSES)
                        else -> Single.error(it)
                    }
                }
                .map { gpt3Response ->
                    gpt3Response.indexOfFirst {
                        // Digits are never upper case, so this finds the first capital letter. For
                        // "bot: Hello" the index is 5 and the reply becomes "Hello"; "ok sure" has
                        // none, so -1 becomes 0 and the text is kept whole.
                        it.isLetterOrDigit() && it.isUpperCase()
                    }.let {
                        if (it != -1) it else 0
                    }.let(gpt3Response::substring)
                }
                .flatMap { gpt3Response ->
                    getSummary(gpt3Response)
                        .map { gpt3Response to it }
                }
                .flatMapCompletable { (gpt3Response, summary) ->
                    isBlocked = false
                    // The daily count drops once per bot reply, not per user message, and only
                    // after both the answer and its summary succeed.
                    messageLimitCache.decreaseMessageCount()

                    simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chatInfo/${character.id}/latestMessage",
                        gpt3Response)
                    simpleWriteFirebaseRepository.write("userData/${userRepository.uuid}/chatInfo/${character.id}/latestMessageTimestamp",
                        getUTCTime())

                    // Its timestamp is taken after the summary round trip, so it sorts after the
                    // user message it answers.
                    messageRepository.insert(
                        Message(
                            time = getUTCTime(),
                            content = gpt3Response,
                            summary = summary,
                            sender = MessageSender.BOT,
                        )
                    )
                }
        )
    }

    private fun getGptText(
        prompt: String,
        content: String,
    ): Single<String> = getChatResponseUseCase.invoke(
        prompt = prompt,
        history = getHistoryMessages(content),
    )

    private fun insertSummary(
        content: String,
        node: String,
    ): Completable {
        // The summary is written only after generation succeeds; a failure here stops sendMessage
        // before any reply is asked for.
        return getSummary(content)
            .flatMapCompletable {
                Completable.fromAction {
                    simpleWriteFirebaseRepository.write(node, it)
                }
            }
    }

    private fun getSummary(
        content: String,
    ): Single<String> {
        return when {
            // Text shorter than the remote threshold is used as its own summary. With a threshold
            // of 40, a 12-character message is stored unchanged, while a 200-character one goes to
            // the summary model.
            content.length < remoteConfigManager.getInt("summarySkipThreshold") -> Single.just(content)
            else -> summaryRepository.generateText(
                prompt = "Input text: [$content]. Summary in one short sentence: ",
                temperature = 1.0,
            )
        }
    }

    private fun getHistoryMessages(
        content: String,
    ): List<HistoryMessage> = messages.sortedBy { it.time }
        .map {
            HistoryMessage(
                role = it.sender.toRole(),
                message = it.summary,
            )
        }
        .run {
            // The new message is appended in full as the final user turn. It has not yet reached
            // the local list when the history is built.
            plus(HistoryMessage(
                role = Role.USER,
                message = content,
            ))
        }

    private fun getSystemPrompt(
        character: AICharacter,
    ): String {
        // Wraps the character style and the remote default prompt in brackets, for example
        // "[style][prompt]".
        return "[${character.style}][${remoteConfigManager.getString("defaultPrompt")}]"
    }

    private fun getFallbackSystemPrompt(
        character: AICharacter,
    ): String {
        // Same as the default prompt, with the remote fallback prompt inserted between style and
        // default.
        return "[${character.style}][${remoteConfigManager.getString("fallbackPrompt")}][${remoteConfigManager.getString("defaultPrompt")}]"
    }

    companion object {
        /**
         * Used as the bot reply when both attempts return a blank response.
         */
        private const val ELLIPSES = "..."
    }
}
