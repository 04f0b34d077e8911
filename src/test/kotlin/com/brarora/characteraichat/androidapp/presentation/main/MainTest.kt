/*
 * Covers the main screen under Robolectric: switching between the chats and characters tabs, the
 * chat list, the character browser and search, the details sheets, ads and the share-for-premium
 * link. Each test starts from data seeded in the store: three characters, one of them with an
 * empty uuid, and one ad tagged Comedy. Helpers start MainActivity, open the characters tab and
 * wait until Ada shows, and wait for bottom sheets by tag, because lists and sheets appear
 * asynchronously. Results are checked through views, stored paths, started intents, shared
 * preferences and the clipboard. Teardown closes the screens and turns the native ads flag back
 * on.
 */
package com.brarora.characteraichat.androidapp.presentation.main

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatInfoRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.Screens
import com.brarora.characteraichat.androidapp.findText
import com.brarora.characteraichat.androidapp.presentation.chat.ChatActivity
import com.brarora.characteraichat.androidapp.presentation.paywall.SubscribePayWallActivity
import com.brarora.characteraichat.androidapp.read
import com.brarora.characteraichat.androidapp.tap
import com.brarora.characteraichat.androidapp.waitFor
import com.brarora.characteraichat.androidapp.write
import com.brarora.mvpkit.core.util.sharedprefs.SharedPrefsManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

// A tall screen, so that every category row is laid out
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class MainTest {

    private val application = RuntimeEnvironment.getApplication()
    private val uid = DefaultUserRepository().uuid!!
    /**
     * One hour in milliseconds, used to date the seeded chats.
     */
    private val hour = 3_600_000L

    /**
     * Builds a character in its stored form: tags are one comma-separated string, and premium and
     * messages default to false and 0.
     */
    private fun character(id: String, name: String, tags: String, premium: Boolean = false, messages: Int = 0) =
        mapOf("uuid" to id, "name" to name, "description" to "About $name", "tags" to tags, "premium" to premium, "messages" to messages)

    @Before
    fun seed() {
        write("", null)
        // "c3" has an empty uuid and is expected to stay out of the browser, while Ada's two tags
        // place her in two categories.
        write("characters", mapOf(
            "c1" to character("c1", "Ada", "Science, History", messages = 5),
            "c2" to character("c2", "Bob", "Comedy", premium = true),
            "c3" to character("", "Nobody", "Comedy")
        ))
        // The ad carries the Comedy tag, so it shows in the Comedy category row among the
        // characters.
        write("ads/a1", mapOf("uuid" to "a1", "name" to "Tea Shop", "title" to "Tea", "cta" to "Visit", "link" to "https://ads.example/tea", "tags" to "Comedy"))
    }

    @After
    fun close() {
        screens.closeAll()
        // Undoes the search test's change, which turns ads off.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("showNativeAds" to true))
    }

    private val screens = Screens()

    private fun start() = screens.start(MainActivity::class.java)

    private fun MainActivity.characters(): MainActivity {
        findViewById<View>(R.id.btCharacters).performClick()
        // Ada appearing in the browser marks the characters as loaded.
        waitFor { findText(findViewById(R.id.characterBrowser), "Ada") != null }
        return this
    }

    /**
     * Each call takes the next started activity from the queue, so repeated calls see successive
     * intents.
     */
    private fun started() = shadowOf(application).nextStartedActivity

    private fun MainActivity.sheet(tag: String): DialogFragment {
        // Sheets are added by fragment transaction, so the fragment is waited for before the cast.
        waitFor { supportFragmentManager.findFragmentByTag(tag) != null }
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun theStartShowsChatsAndTheBarSwitchesTabsBothWays() {
        val main = start()
        // The app opens on the chats tab, which is empty here, with the character browser hidden.
        waitFor { main.findViewById<View>(R.id.noData).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.characterBrowser).visibility)

        main.characters()
        assertEquals(View.GONE, main.findViewById<View>(R.id.chatBrowser).visibility)
        main.findViewById<View>(R.id.btChats).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.chatBrowser).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.characterBrowser).visibility)
    }

    @Test
    fun chatsAreListedNewestFirstOpenAndDelete() {
        val now = System.currentTimeMillis()
        val ada = AICharacter("c1", "Ada", "About Ada", listOf("Science"), "", "", 0, false)
        val bob = AICharacter("c2", "Bob", "About Bob", listOf("Comedy"), "", "", 0, true)
        DefaultChatInfoRepository(uid).run {
            // Bob's chat is 24 hours old and Ada's is 2 hours old, so Ada must come first. A
            // message is also stored under Ada's chat to check that it is deleted along with the
            // chat.
            insert(ChatInfo(0, now - 24 * hour, "Old news", bob, emptyList())).blockingAwait()
            insert(ChatInfo(0, now - 2 * hour, "Hello", ada, emptyList())).blockingAwait()
        }
        write("userData/$uid/chats/c1/m1", mapOf("content" to "Hello"))
        val main = start()
        val list = main.findViewById<RecyclerView>(R.id.rvChats)
        waitFor { list.childCount == 2 }

        assertEquals(listOf("Ada", "Bob"), (0..1).map { findText(list.getChildAt(it), if (it == 0) "Ada" else "Bob")!!.text })
        // A chat updated 2 hours ago shows "2h ago".
        assertNotNull(findText(list.getChildAt(0), "2h ago"))
        tap(list.getChildAt(0).findViewById(R.id.root))
        assertEquals("c1", started().getParcelableExtra<ChatInfo>("chatInfo")!!.character.id)
        tap(list.getChildAt(1).findViewById(R.id.root))
        // Bob is premium, so tapping his chat opens the paywall instead of the chat.
        assertEquals(SubscribePayWallActivity::class.java.name, started().component!!.className)

        tap(list.getChildAt(0).findViewById(R.id.delete))
        waitFor { list.childCount == 1 }
        // Deleting a chat removes both its messages and its chat info.
        assertNull(read("userData/$uid/chats/c1"))
        assertNull(read("userData/$uid/chatInfo/c1"))
    }

    @Test
    fun charactersShowByCategoryAndSearchNarrowsThem() {
        val main = start().characters()
        val browser = main.findViewById<View>(R.id.rvCharacters)

        assertNotNull(findText(browser, "Science"))
        assertNotNull(findText(browser, "Comedy"))
        assertNotNull(findText(browser, "Tea Shop"))
        // The character with the empty uuid is left out.
        assertNull(findText(browser, "Nobody"))

        val search = main.findViewById<EditText>(R.id.etSearch)
        // "histo" matches Ada through her History tag, so exactly one result shows and the
        // category browser is hidden.
        search.setText("histo")
        val grid = main.findViewById<RecyclerView>(R.id.rvCharactersSearch)
        waitFor { grid.childCount == 1 }
        assertEquals(View.GONE, browser.visibility)
        assertNotNull(findText(grid, "Ada"))
        search.setText("zzz")
        // A search with no match shows the empty search view.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noCharactersSearch).visibility)

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("showNativeAds" to false))
        // With native ads off, a newly started main screen shows no ad rows.
        val withoutAds = start().characters()
        assertNull(findText(withoutAds.findViewById(R.id.rvCharacters), "Tea Shop"))
    }

    @Test
    fun aCharactersSheetStartsAChatAndPremiumOnesNeedThePaywall() {
        val main = start().characters()

        tap(findText(main.findViewById(R.id.rvCharacters), "Ada")!!.parent as View)
        waitFor { main.sheet("characterDetailsBottomSheet").view != null }
        main.sheet("characterDetailsBottomSheet").requireView().findViewById<View>(R.id.startConversation).performClick()
        // Starting a conversation first stores the chat info, with the description as its latest
        // message, and then opens ChatActivity.
        waitFor { read("userData/$uid/chatInfo/c1") != null }
        waitFor { shadowOf(application).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, started().component!!.className)
        assertEquals("About Ada", read("userData/$uid/chatInfo/c1/latestMessage"))

        tap(findText(main.findViewById(R.id.rvCharacters), "Bob")!!.parent as View)
        waitFor { main.sheet("characterDetailsBottomSheet").view?.findViewById<View>(R.id.startConversation) != null }
        main.sheet("characterDetailsBottomSheet").requireView().findViewById<View>(R.id.startConversation).performClick()
        // For a premium character the paywall opens with the character id as its source, and no
        // chat info is stored.
        assertEquals("c2", started().getStringExtra("character-source"))
        assertNull(read("userData/$uid/chatInfo/c2"))
    }

    @Test
    fun anAdCountsItsClickAndItsOpen() {
        val main = start().characters()

        tap(findText(main.findViewById(R.id.rvCharacters), "Tea Shop")!!.parent as View)
        assertEquals(1L, read("ads/a1/clicks"))
        // The click is counted in the store and logged as an analytics event carrying the ad id;
        // the check matches on the log tag.
        assertTrue(ShadowLog.getLogsForTag("FA").any { "name=adClick" in it.msg && "id=a1" in it.msg })
        waitFor { main.sheet("adDetailsBottomSheet").view != null }
        main.sheet("adDetailsBottomSheet").requireView().findViewById<View>(R.id.startConversation).performClick()

        // Opening from the sheet counts an open and starts a view intent for the ad's link.
        assertEquals(1L, read("ads/a1/opens"))
        assertEquals(Intent.ACTION_VIEW, started().action)
    }

    @Test
    fun theShareForPremiumLinkCarriesTheUserAndIsKeptAndCopied() {
        val main = start().characters()

        // This view opens the share-for-premium dialog, whose link arrives asynchronously.
        tap(main.findViewById(R.id.froot))
        val dialog = main.sheet("shareForPremiumDialog")
        waitFor { dialog.view?.findViewById<View>(R.id.referralLink)?.visibility == View.VISIBLE }
        val link = dialog.requireView().findViewById<EditText>(R.id.text).text.toString()

        // The long link points to an invite path that carries the user's id, plus the package name
        // and a fallback link.
        val longLink = Uri.parse("https://invite-links.example").buildUpon().path("/")
            .appendQueryParameter("link", "https://app-links.example/invite?inviter-uuid=$uid")
            .appendQueryParameter("apn", "com.brarora.characteraichat.androidapp")
            .appendQueryParameter("afl", "https://app-links.example/app").build().toString()
        // The expected short link is the first 10 hex characters of the SHA-256 of the long link,
        // appended to the short host.
        val code = MessageDigest.getInstance("SHA-256").digest(longLink.toByteArray()).joinToString("") { "%02x".format(it) }.take(10)
        assertEquals("https://invite-links.example/$code", link)
        // The link is kept in shared preferences, and copy puts the same text on the clipboard.
        assertEquals(link, SharedPrefsManager().getString("share-app-for-premium-dynamic-link", ""))
        dialog.requireView().findViewById<View>(R.id.copy).performClick()
        val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun theShareForPremiumDialogClosedBeforeItsLinkArrivesStillKeepsTheLink() {
        val main = start().characters()

        tap(main.findViewById(R.id.froot))
        main.supportFragmentManager.executePendingTransactions()
        (main.supportFragmentManager.findFragmentByTag("shareForPremiumDialog") as DialogFragment).dismiss()
        main.supportFragmentManager.executePendingTransactions()
        // Even when the dialog is dismissed before the link arrives, the link is still stored.
        waitFor { SharedPrefsManager().contains("share-app-for-premium-dynamic-link") }
    }
}
