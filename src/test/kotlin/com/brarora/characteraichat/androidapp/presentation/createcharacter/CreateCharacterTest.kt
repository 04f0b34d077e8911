/*
 * Walks through the character creator under Robolectric: the paywall for users without a
 * subscription, the four steps from name to prompt for a subscriber, and a failed save. The
 * creator is reached from MainActivity's characters tab. Its steps are navigation destinations in
 * the activity's NavHostFragment, which the destination helper reads so tests can wait for each
 * move. The subscribed flag is a static on BillingConstants; tests that need it set it, and
 * teardown clears it so it does not leak into the next test. Results are checked in the stored
 * data, in the view model's avatar file and in the activity the creator starts.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.camera.activity.PhotoActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.Screens
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.repository.CharacterRepository
import com.brarora.characteraichat.androidapp.presentation.chat.ChatActivity
import com.brarora.characteraichat.androidapp.presentation.main.MainActivity
import com.brarora.characteraichat.androidapp.presentation.paywall.SubscribePayWallActivity
import com.brarora.characteraichat.androidapp.read
import com.brarora.characteraichat.androidapp.tap
import com.brarora.characteraichat.androidapp.waitFor
import com.brarora.characteraichat.androidapp.write
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateCharacterTest {

    private val application = RuntimeEnvironment.getApplication()
    private val uid = DefaultUserRepository().uuid!!
    private val screens = Screens()

    @Before
    fun clear() = write("", null)

    @After
    fun close() {
        screens.closeAll()
        BillingConstants.isSubscribed = false
    }

    private fun openCreator(): CreateCharacterActivity {
        // The create entry appears only once the characters tab has loaded, hence the wait before
        // the tap. With a subscription the tap starts the creator, whose intent is then launched.
        val main = screens.start(MainActivity::class.java)
        main.findViewById<View>(R.id.btCharacters).performClick()
        waitFor { main.findViewById<View>(R.id.createCharacter) != null }
        tap(main.findViewById(R.id.createCharacter))
        return screens.start(CreateCharacterActivity::class.java, shadowOf(application).nextStartedActivity)
    }

    /**
     * Reads the id of the step now shown, which the tests compare with each step's fragment id.
     */
    private val CreateCharacterActivity.destination
        get() = (supportFragmentManager.findFragmentById(R.id.content) as NavHostFragment).navController.currentDestination!!.id

    /**
     * The next control wraps an inner button, and that button is what receives the tap.
     */
    private fun CreateCharacterActivity.next() = tap(findViewById<View>(R.id.btNext).findViewById(R.id.button))

    private fun CreateCharacterActivity.pickAvatar(option: Int) {
        tap(findViewById<View>(R.id.avatar).findViewById(R.id.root))
        // The avatar tap opens a dialog whose option ids pick the source, either the library or
        // the camera.
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
    }

    @Test
    fun theUnpaidGetThePaywall() {
        val main = screens.start(MainActivity::class.java)
        main.findViewById<View>(R.id.btCharacters).performClick()
        waitFor { main.findViewById<View>(R.id.createCharacter) != null }
        tap(main.findViewById(R.id.createCharacter))

        val started = shadowOf(application).nextStartedActivity
        assertEquals(SubscribePayWallActivity::class.java.name, started.component!!.className)
        // The source extra "createCharacter" marks the creator as the reason the paywall opened.
        assertEquals("createCharacter", started.getStringExtra("character-source"))
    }

    @Test
    fun aSubscriberCreatesACharacterAndItsChat() {
        BillingConstants.isSubscribed = true
        val creator = openCreator()
        val name = creator.findViewById<EditText>(R.id.etName)
        name.setText("   ")
        // A name made only of spaces keeps the next button disabled.
        assertFalse(creator.findViewById<View>(R.id.btNext).isEnabled)
        name.setText("Zed!")
        // A name with a disallowed character is refused as a whole, so the field ends up empty
        // rather than keeping "Zed".
        assertEquals("", name.text.toString())
        name.setText("Zed")
        assertTrue(creator.findViewById<View>(R.id.btNext).isEnabled)

        // A three-byte file is returned as the gallery pick, and the view model's avatar must then
        // hold the same three bytes.
        val picked = File(application.cacheDir, "gallery.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        creator.pickAvatar(R.id.chooseFromLibrary)
        val gallery = shadowOf(creator).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // The gallery result is delivered to the creator by hand, in the form the picker would
        // return it.
        shadowOf(creator).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val avatar = ViewModelProvider(creator)[CreateCharacterViewModel::class.java].avatarFile!!
        assertTrue(avatar.readBytes().contentEquals(byteArrayOf(1, 2, 3)))

        creator.pickAvatar(R.id.takePhoto)
        val capture = shadowOf(creator).nextStartedActivityForResult
        assertEquals(PhotoActivity::class.java.name, capture.intent.component!!.className)
        // The camera screen is launched from the creator's request, and its result code and intent
        // are passed back to the creator.
        val camera = screens.start(PhotoActivity::class.java, capture.intent)
        shadowOf(creator).receiveResult(capture.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val photo = ViewModelProvider(creator)[CreateCharacterViewModel::class.java].avatarFile!!
        // The photo replaces the gallery pick as the avatar, and this file's path is the one
        // stored with the character.
        assertTrue(photo.name.startsWith("capture-"))

        creator.next()
        waitFor { creator.destination == R.id.createCharacterBioFragment }
        creator.findViewById<EditText>(R.id.etBio).setText("A quiet robot")
        creator.next()
        waitFor { creator.destination == R.id.createCharacterTraitsFragment }
        val traits = creator.findViewById<RecyclerView>(R.id.rvTraits)
        // Waiting for more than four rows makes sure the first four can be clicked. The next
        // button stays disabled until traits are chosen.
        waitFor { traits.childCount > 4 }
        assertFalse(creator.findViewById<View>(R.id.btNext).isEnabled)
        (0..3).forEach { traits.getChildAt(it).performClick() }
        creator.next()
        waitFor { creator.destination == R.id.createCharacterAIFragment }
        creator.findViewById<EditText>(R.id.etPrompt).setText("likes tea")
        // Clearing earlier started activities makes sure the next one seen is the chat the creator
        // opens.
        shadowOf(application).clearNextStartedActivities()
        creator.next()

        waitFor { shadowOf(application).peekNextStartedActivity() != null }
        val chat = shadowOf(application).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        val character = chat.getParcelableExtra<ChatInfo>("chatInfo")!!.character
        val stored = read("customCharacters/${character.id}") as Map<*, *>
        assertEquals(listOf("Zed", "A quiet robot", photo.absolutePath, true), listOf(stored["name"], stored["description"], stored["image"], stored["isCustom"]))
        // The stored style is built from the name, the chosen traits joined by commas without
        // spaces, and the prompt after "Remember this: ".
        assertEquals("You are Zed, a character who is Kind,Brave,Funny. Remember this: likes tea", stored["style"])
        // The new chat's latest message is the bio, and the creator finishes once it has started
        // the chat.
        assertEquals("A quiet robot", read("userData/$uid/chatInfo/${character.id}/latestMessage"))
        assertTrue(creator.isFinishing)
    }

    @Test
    fun aFailedStoreShowsTheErrorAndBackWorksAgain() {
        BillingConstants.isSubscribed = true
        val creator = openCreator()
        // This repository never returns the list and fails every insert, so saving the character
        // fails.
        val failing = object : CharacterRepository {
            override fun getAllOnce(): Single<List<AICharacter>> = Single.never()
            override fun insert(item: AICharacter): Completable = Completable.error(IllegalStateException("offline"))
        }
        // The view model's repository is private, so reflection swaps it in. This has to happen
        // before the final step, which performs the insert.
        ViewModelProvider(creator)[CreateCharacterViewModel::class.java].let { viewModel ->
            CreateCharacterViewModel::class.java.getDeclaredField("customCharacterRepository").apply { isAccessible = true }.set(viewModel, failing)
        }
        creator.findViewById<EditText>(R.id.etName).setText("Zed")
        creator.next()
        waitFor { creator.destination == R.id.createCharacterBioFragment }
        // The bio is left empty here, and the creator still moves on to the next step.
        creator.next()
        waitFor { creator.destination == R.id.createCharacterTraitsFragment }
        waitFor { creator.findViewById<RecyclerView>(R.id.rvTraits).childCount > 0 }
        creator.findViewById<RecyclerView>(R.id.rvTraits).getChildAt(0).performClick()
        creator.next()
        waitFor { creator.destination == R.id.createCharacterAIFragment }
        creator.next()

        // A failed save shows this toast and hides the loading view.
        waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong, please try again" }
        assertEquals(View.GONE, creator.findViewById<View>(R.id.loading).visibility)
        creator.onBackPressed()
        // After the failure, back still moves from the prompt step to the traits step.
        assertEquals(R.id.createCharacterTraitsFragment, creator.destination)
    }
}
