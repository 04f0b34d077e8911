/*
 * Drives the chat screen under Robolectric against the app's stored data. It checks what a sent
 * message writes, how the daily limit and the paywall interact, and how clearing and sharing
 * behave. Each test seeds a chat for the character Ada through the chat info repository, opens
 * ChatActivity from the intent that newInstance starts, and acts on its views through small
 * helpers. Effects are checked by reading stored paths under the user's id and by waiting on view
 * state, because the work completes asynchronously. Teardown undoes the Rx scheduler hook, the
 * open screens and the remote config defaults that single tests change.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.cache.DailyMessageLimitCache
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatInfoRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultMessageRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.domain.model.MessageSender
import com.brarora.characteraichat.androidapp.presentation.chat.share.ShareConversationActivity
import com.brarora.characteraichat.androidapp.presentation.chat.share.ShareMessagesView
import com.brarora.characteraichat.androidapp.presentation.chat.share.ShareNoMessagesView
import com.brarora.characteraichat.androidapp.presentation.paywall.SubscribePayWallActivity
import com.brarora.characteraichat.androidapp.Screens
import com.brarora.characteraichat.androidapp.read
import com.brarora.characteraichat.androidapp.tap
import com.brarora.characteraichat.androidapp.waitFor
import com.brarora.characteraichat.androidapp.write
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private val application = RuntimeEnvironment.getApplication()
    /**
     * The user id is taken once per test instance, and every stored path checked below sits under
     * it, so the repositories built with it write where the reads look.
     */
    private val uid = DefaultUserRepository().uuid!!
    private val ada = AICharacter("c1", "Ada", "A mathematician", listOf("Science"), "", "formal", 0, false)
    /**
     * The third field is the text that becomes the latest message again once the chat is cleared,
     * as the clearing test checks. The second is the initial timestamp, which is why the sending
     * test expects a later timestamp above 1.
     */
    private val chatInfo = ChatInfo(1, 1, "A mathematician", ada, emptyList())

    @Before
    fun clear() {
        // Writing null at the empty path wipes the stored data, so each test sees only the chat
        // seeded on the next line and what it writes itself.
        write("", null)
        DefaultChatInfoRepository(uid).insert(chatInfo).blockingAwait()
    }

    private val screens = Screens()

    @After
    fun close() {
        // Undoes the io scheduler hook in case a test fails before removing it, which would stall
        // the next test's background work.
        RxJavaPlugins.reset()
        screens.closeAll()
        // Resets the flag the clearing test turns on, so later tests open the chat without the
        // policy dialog.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("under_review" to false))
    }

    private fun openChat(): ChatActivity {
        // newInstance starts the screen through the application, so the intent is taken from the
        // application's started activities and then launched by screens.
        ChatActivity.newInstance(chatInfo)
        return screens.start(ChatActivity::class.java, shadowOf(application).nextStartedActivity)
    }

    /**
     * Messages are stored as a map under the chat's node. A missing node gives an empty list
     * rather than an error, so tests can assert that nothing was stored.
     */
    private fun messages() = (read("userData/$uid/chats/c1") as? Map<*, *>)?.values?.map { it as Map<*, *> }.orEmpty()

    private fun ChatActivity.type(text: String) {
        findViewById<EditText>(R.id.etComment).setText(text)
        // The send control wraps an inner button, and the click goes to that inner view.
        findViewById<View>(R.id.btSend).findViewById<View>(R.id.button).performClick()
    }

    /**
     * Stores one user and one bot message at times 10 and 20 directly in the repository, so the
     * screen opens with two rows without going through sending.
     */
    private fun seedMessages() = DefaultMessageRepository(uid).apply { setChatNode("c1") }.run {
        insert(Message(10, "Hi Ada", "Hi Ada", MessageSender.USER)).blockingAwait()
        insert(Message(20, "Hello!", "Hello!", MessageSender.BOT)).blockingAwait()
    }

    private fun ChatActivity.chooseOption(index: Int) {
        // Option 0 clears the chat and option 1 shares it, as the tests below rely on. The click
        // is sent through the shadow's listener because the popup is never really shown.
        findViewById<View>(R.id.btMore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(index))
    }

    @Test
    fun sendingStoresBothMessagesShowsThemAndCountsTheDay() {
        // An ad stored here is shown in the chat, so the test can click it while the reply is
        // still pending.
        write("chatAds/a1", mapOf("uuid" to "a1", "title" to "Ad", "cta" to "Open", "link" to "https://ads.example/a1"))
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)
        // Waiting for the empty view first makes sure the initial load has finished before the
        // send.
        waitFor { chat.findViewById<View>(R.id.noData).visibility == View.VISIBLE }

        chat.type("Hello there")
        // The typing indicator shows right away, before the reply is stored.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.typingView).visibility)
        chat.findViewById<View>(R.id.ad).performClick()
        assertEquals(1L, read("chatAds/a1/opens"))
        assertEquals(Uri.parse("https://ads.example/a1"), shadowOf(application).nextStartedActivity.data)
        waitFor { messages().size == 2 && list.adapter!!.itemCount == 2 }

        // Sorting by time puts the user message before the bot reply, whatever the map order.
        val (user, bot) = messages().sortedBy { it["time"] as Long }
        assertEquals(listOf("Hello there", "Hello there", "USER"), listOf(user["content"], user["summary"], user["sender"]))
        val reply = "You said \"Hello there\". Tell me more!"
        // The bot summary is the reply's words without punctuation, joined by a comma and a space:
        // "You said \"Hello there\". Tell me more!" gives "You, said, Hello, there, Tell, me,
        // more". The user summary is the text unchanged.
        assertEquals(listOf(reply, "You, said, Hello, there, Tell, me, more", "BOT"), listOf(bot["content"], bot["summary"], bot["sender"]))
        assertEquals(reply, read("userData/$uid/chatInfo/c1/latestMessage"))
        assertTrue(read("userData/$uid/chatInfo/c1/latestMessageTimestamp") as Long > 1)
        // One send uses one of the day's messages, which start at 20, leaving 19.
        assertEquals(19, DailyMessageLimitCache().getMessagesLeftToday())
        assertEquals(View.GONE, chat.findViewById<View>(R.id.typingView).visibility)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.noData).visibility)
    }

    @Test
    fun aReplyCutOffByTheScreensRecreationLeavesTheNextMessageItsReply() {
        val chat = openChat()
        // The first message's work is held back, so the recreation cuts it off before it ends
        RxJavaPlugins.setIoSchedulerHandler { TestScheduler() }
        chat.type("Hello there")
        // Resetting here lets the second message's work run normally; only the first message's
        // work was held back.
        RxJavaPlugins.reset()

        screens.recreate(chat).type("Again")
        // Passes only if the recreated screen still sends and gets its own reply, even though the
        // earlier reply never finished.
        waitFor { messages().any { it["content"] == "You said \"Again\". Tell me more!" } }
    }

    @Test
    fun aBlankMessageIsNotSent() {
        val chat = openChat()
        chat.type("   ")
        // A condition that is already true just lets pending work run once, so a message stored
        // late would still be caught by the assert.
        waitFor { true }
        assertEquals(emptyList<Map<*, *>>(), messages())
        assertEquals(View.GONE, chat.findViewById<View>(R.id.typingView).visibility)
    }

    @Test
    fun withTheDaysLimitUsedThePaywallOpensInstead() {
        // Using up all 20 of the day's messages makes the next send open the paywall.
        DailyMessageLimitCache().run { repeat(20) { decreaseMessageCount() } }
        val chat = openChat()

        chat.type("Hi")
        val paywall = shadowOf(application).nextStartedActivity
        assertEquals(SubscribePayWallActivity::class.java.name, paywall.component!!.className)
        // The source extra tells the paywall why it opened: "limit" for a send over the limit, and
        // "limit-header-button" for the subscribe button in the header.
        assertEquals("limit", paywall.getStringExtra("character-source"))
        waitFor { true }
        // Nothing is stored when the paywall takes the send.
        assertEquals(emptyList<Map<*, *>>(), messages())

        chat.findViewById<View>(R.id.btSubscribe).performClick()
        assertEquals("limit-header-button", shadowOf(application).nextStartedActivity.getStringExtra("character-source"))
    }

    @Test
    fun clearingEmptiesTheChatAndThePolicyShowsUnderReview() {
        // With under_review on, the chat opens with the policy dialog, which the test closes
        // before using the menu.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("under_review" to true))
        seedMessages()
        val chat = openChat()
        val policy = chat.supportFragmentManager.findFragmentByTag("googlePolicyDialog") as GooglePolicyDialog
        waitFor { chat.findViewById<RecyclerView>(R.id.rvChat).adapter!!.itemCount == 2 }
        policy.requireView().findViewById<View>(R.id.done).performClick()
        waitFor { !policy.isAdded }

        chat.chooseOption(0)
        waitFor { chat.findViewById<RecyclerView>(R.id.rvChat).adapter!!.itemCount == 0 }
        // Clearing removes the whole message node and sets the chat's latest message back to the
        // character description kept in chatInfo.
        assertNull(read("userData/$uid/chats/c1"))
        assertEquals("A mathematician", read("userData/$uid/chatInfo/c1/latestMessage"))
    }

    @Test
    fun sharingRecordsTheChatAndSharesItsImage() {
        seedMessages()
        val chat = openChat()
        waitFor { chat.findViewById<RecyclerView>(R.id.rvChat).adapter!!.itemCount == 2 }

        chat.chooseOption(1)
        // The share option starts ShareConversationActivity, and its intent is launched here so
        // the screen can be checked.
        val share = screens.start(ShareConversationActivity::class.java, shadowOf(application).nextStartedActivity)
        assertTrue(share.findViewById<FrameLayout>(R.id.content).getChildAt(0) is ShareMessagesView)
        // Opening the share screen records the chat once, with its messages in order and its
        // character.
        val shared = (read("shareAnalytics/chats") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(listOf("Hi Ada", "Hello!"), (shared["messages"] as Map<*, *>).values.map { (it as Map<*, *>)["content"] })
        assertEquals("Ada", (shared["character"] as Map<*, *>)["name"])

        // Sharing renders the conversation to a png in the cache and offers it through a chooser,
        // exposing the file by a content uri from the app's provider. It also raises the share
        // count to 1.
        tap(share.findViewById(R.id.share))
        assertTrue(File(share.cacheDir, "images/image.png").length() > 0)
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.brarora.characteraichat.androidapp.provider/images/image.png", stream.toString())
        assertEquals(1L, read("shareAnalytics/messagesShareCount"))
    }

    @Test
    fun anEmptyChatSharesThePlaceholder() {
        // With no messages, the share screen shows the placeholder view and records nothing.
        ShareConversationActivity.newInstance(ada, arrayListOf())
        val share = screens.start(ShareConversationActivity::class.java, shadowOf(application).nextStartedActivity)

        assertTrue(share.findViewById<FrameLayout>(R.id.content).getChildAt(0) is ShareNoMessagesView)
        assertNull(read("shareAnalytics/chats"))
    }
}
