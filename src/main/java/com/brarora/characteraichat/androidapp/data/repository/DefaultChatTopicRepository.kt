/*
 * Records conversation topics for one chat of one user. setChatNode moves the base's root to that
 * chat's chatInfo entry, replacing the "foobar" root given at construction. insertTopic takes the
 * chat key from the current reference, so setChatNode must run before insert. Each topic gets its
 * name, a mention count and a last-mention time.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.data.dto.ChatTopicDTO
import com.brarora.characteraichat.androidapp.data.mapper.ChatTopicDTOMapper
import com.brarora.characteraichat.androidapp.domain.model.ChatTopic
import com.brarora.characteraichat.androidapp.domain.repository.ConversationTopicRepository
import com.brarora.mvpkit.core.data.FirebaseRepository
import com.brarora.mvpkit.core.data.SimpleWriteFirebaseRepository
import com.brarora.mvpkit.core.util.tools.FirebaseStringEncoder
import com.brarora.mvpkit.core.util.tools.getUTCTime
import com.google.firebase.database.ServerValue
import io.reactivex.Completable

class DefaultChatTopicRepository(
        private val userUuid: String,
        private val simpleWriteFirebaseRepository: SimpleWriteFirebaseRepository = SimpleWriteFirebaseRepository(),
        private val firebaseStringEncoder: FirebaseStringEncoder = FirebaseStringEncoder()
) : FirebaseRepository<ChatTopicDTO, ChatTopic>("foobar", ChatTopicDTOMapper()), ConversationTopicRepository
{
    override fun setChatNode(node: String)
    {
        setDatabaseRoot(userData(userUuid, "chatInfo/$node"))
    }

    override fun insert(topic: String): Completable
    {
        // fromAction defers the writes until subscription and reports any thrown exception through
        // onError.
        return Completable.fromAction { insertTopic(topic) }
    }

    override fun insert(topics: List<String>): Completable
    {
        // Topics are written one at a time in list order; an empty list completes with no writes.
        return Completable.fromAction { topics.forEach { insertTopic(it) } }
    }

    private fun insertTopic(topic: String)
    {
        // The encoded topic becomes the child key, while the raw topic text is stored under name.
        val node = userData(userUuid, "chatInfo/${database.ref.key}") +
                "/topics/" + firebaseStringEncoder.encodeString(topic)

        simpleWriteFirebaseRepository.also {
            it.write("$node/name", topic)
            // ServerValue.increment is applied by the database server, so an absent count starts
            // from zero and becomes 1.
            it.write("$node/mentionCount", ServerValue.increment(1L))
            it.write("$node/lastMention", getUTCTime())
        }
    }
}
