/*
 * Checks the repositories against the database from FirebaseDatabase.getInstance(). Values are
 * written either through a repository or straight to a reference. They are then read back through
 * the repository or with the read helper. Every test first clears the whole tree, so none depends
 * on another's data, and per-user data lands under userData/<uid>.
 */
package com.brarora.characteraichat.androidapp.data

import com.brarora.characteraichat.androidapp.cache.DailyMessageLimitCache
import com.brarora.characteraichat.androidapp.data.repository.DefaultCharacterRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatInfoRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatTopicRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultMessageRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.domain.model.MessageSender
import com.brarora.characteraichat.androidapp.read
import com.brarora.mvpkit.core.data.RawValueFirebaseRepository
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val database = FirebaseDatabase.getInstance()
    /**
     * The !! makes construction fail when no user id is available, failing every test here.
     */
    private val uid = DefaultUserRepository().uuid!!
    private val character = AICharacter("c1", "Ada", "A mathematician", listOf("Science", "History"), "https://img/ada.png", "formal", 3, false)

    /**
     * Writing null at the root removes every node before each test.
     */
    @Before
    fun clear() = database.getReference().setValue(null)

    @Test
    fun charactersComeBackWithTheMapperDefaults() {
        // tags is stored as one comma-separated string and comes back as the list ["Science",
        // "History"].
        database.getReference("characters/c1").setValue(mapOf("uuid" to "c1", "name" to "Ada", "tags" to "Science, History", "messages" to 3))
        // c2 holds only a name, so every other field takes the mapper's default: "", an empty
        // list, 0 and false.
        database.getReference("characters/c2").setValue(mapOf("name" to "Nameless"))

        val characters = DefaultCharacterRepository().getAllOnce().blockingGet()

        // Results follow key order, c1 before c2; c2's id is "" because no uuid field was stored,
        // not because of its key.
        assertEquals(listOf("c1", ""), characters.map { it.id })
        assertEquals(listOf("Science", "History"), characters[0].tags)
        assertEquals(3, characters[0].totalMessages)
        assertEquals(AICharacter("", "Nameless", "", emptyList(), "", "", 0, false), characters[1])
        // getOnce emits one value while get keeps streaming; blockingFirst takes only the first
        // emission.
        assertEquals("Ada", DefaultCharacterRepository().getOnce("c1").blockingGet().name)
        assertEquals("Ada", DefaultCharacterRepository().get("c1").blockingFirst().name)
    }

    @Test
    fun chatInfoLandsUnderTheUserAndComesBackLive() {
        val repository = DefaultChatInfoRepository(uid)
        // Subscribed before the insert, so the first value is the empty list from the cleared
        // tree.
        val updates = repository.getAll().test()

        repository.insert(ChatInfo(10, 20, "Hello", character, emptyList())).blockingAwait()
        // The chat info is keyed by its character's id, c1, with the character nested under it.
        assertEquals("Hello", read("userData/$uid/chatInfo/c1/latestMessage"))
        assertEquals("Ada", read("userData/$uid/chatInfo/c1/character/name"))

        database.getReference("userData/$uid/chatInfo/c1/latestMessage").setValue("Bye")

        // The three emissions are: empty, after the insert, and after the direct write, which the
        // stream picks up like any other change.
        updates.assertValueCount(3)
        assertEquals(emptyList<ChatInfo>(), updates.values()[0])
        assertEquals(ChatInfo(10, 20, "Hello", character, emptyList()), updates.values()[1].single())
        assertEquals("Bye", updates.values()[2].single().lastMessage)
    }

    @Test
    fun messagesComeBackFromTheChatNodeSet() {
        val repository = DefaultMessageRepository(uid)
        // setChatNode chooses the chat that insert and getAll use, so it must come before both.
        repository.setChatNode("c1")
        val message = Message(5, "Hi", "Hi", MessageSender.USER)

        repository.insert(message).blockingAwait()

        // The sender enum is stored by its name.
        assertEquals("USER", read("userData/$uid/chats/c1/${message.uuid}/sender"))
        assertEquals(listOf(message), repository.getAll().blockingFirst())
    }

    @Test
    fun aTopicMentionedTwiceCountsTwoUnderItsEncodedKey() {
        val repository = DefaultChatTopicRepository(uid)
        repository.setChatNode("c1")

        // A key can't hold '.', so "space.travel" is stored under space%2Etravel, while name keeps
        // the text as given.
        repository.insert("space.travel").blockingAwait()
        // Inserting a list counts each topic once more: space.travel reaches 2 and cats starts at
        // 1.
        repository.insert(listOf("space.travel", "cats")).blockingAwait()

        val topics = "userData/$uid/chatInfo/c1/topics"
        // Database numbers read back as Long, hence 2L.
        assertEquals(2L, read("$topics/space%2Etravel/mentionCount"))
        assertEquals("space.travel", read("$topics/space%2Etravel/name"))
        assertEquals(1L, read("$topics/cats/mentionCount"))
    }

    @Test
    fun rawGetOnceFailsOnAMissingNodeAndExistsAnswersBothWays() {
        database.getReference("raw/present").setValue(mapOf("a" to 1))
        val repository = RawValueFirebaseRepository<Map<String, Any>>("raw")

        // A missing node makes getOnce fail with NoSuchElementException rather than emit null.
        repository.getOnce("missing").test().assertError(NoSuchElementException::class.java)
        // The stored 1 reads back as 1L.
        assertEquals(mapOf("a" to 1L), repository.getOnce("present").blockingGet())
        assertTrue(repository.exists("present").blockingGet())
        assertFalse(repository.exists("missing").blockingGet())
    }

    @Test
    fun rawInsertAllKeepsEveryItemAndDisposingRemovesTheListeners() {
        val repository = RawValueFirebaseRepository<Map<String, Any>>("raw")
        // insertAll stores the items as a list, in their order.
        repository.insertAll("list", listOf(mapOf("a" to 1), mapOf("b" to 2))).blockingAwait()
        assertEquals(listOf(mapOf("a" to 1L), mapOf("b" to 2L)), read("raw/list"))

        // Reads the database's private listeners list by reflection to count registered listeners.
        val listeners = FirebaseDatabase::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(database) as List<*>
        val before = listeners.size
        // Disposing the get and existsContinuous subscriptions must bring the count back, so no
        // listener outlives its subscriber.
        repository.get("list").test().dispose()
        repository.existsContinuous("list").test().dispose()
        assertEquals(before, listeners.size)
    }

    @Test
    fun theDailyLimitStartsAtTheRemoteValueAndCountsDown() {
        val cache = DailyMessageLimitCache()
        // A fresh cache starts with 20 messages left.
        assertEquals(20, cache.getMessagesLeftToday())

        cache.decreaseMessageCount()
        cache.decreaseMessageCount()

        // A new instance still reads 18, so each decrease is persisted rather than kept in one
        // object.
        assertEquals(18, DailyMessageLimitCache().getMessagesLeftToday())
    }
}
