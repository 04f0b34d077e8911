/*
 * Inflates the app's and the library's layouts and drives their custom views inside a plain
 * AppCompatActivity under Robolectric. Views are inflated against a detached FrameLayout, then
 * driven by direct calls, clicks or tap. The main looper is run forward with idle so that
 * animations and posted work finish before the asserts. The tests only read view state:
 * visibility, alpha, scale, text, tint and drawable resource ids.
 */
package com.brarora.characteraichat.androidapp.presentation

import android.content.res.ColorStateList
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.tap
import com.brarora.characteraichat.androidapp.waitFor
import com.brarora.characteraichat.androidapp.presentation.common.StepView
import com.brarora.characteraichat.androidapp.presentation.paywall.FAQView
import com.brarora.mvpkit.core.presentation.view.BouncyButtonView
import com.brarora.mvpkit.core.presentation.view.LoadingButtonView
import com.brarora.mvpkit.core.presentation.view.SearchBarView
import com.brarora.mvpkit.core.presentation.view.SimpleLoadingButtonView
import com.brarora.mvpkit.social.presentation.view.ActionsView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity, already created,
     * started and resumed by setup.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Serves only as a parent for layout parameters; inflate passes attachToRoot false, so nothing
     * is added to it.
     */
    private val parent = FrameLayout(activity)

    private fun inflate(layout: Int): View = activity.layoutInflater.inflate(layout, parent, false)

    /**
     * Advances the main looper's clock by millis and runs what falls due; with 0 it runs only what
     * is already pending.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun everyLayoutInflates() {
        // The path is relative to the working directory, so the test must run from the module
        // root; every .xml file name there is taken as a layout name.
        val layouts = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }
        // The creation screen's host runs its navigation graph: CreateCharacterTest shows it
        val notYet = setOf("activity_create_character")
        for (name in layouts - notYet) {
            // getIdentifier looks each name up at runtime; a file with no matching resource gives
            // 0, and inflating 0 fails the test.
            val id = activity.resources.getIdentifier(name, "layout", activity.packageName)
            assertNotNull(name, inflate(id))
        }
    }

    @Test
    fun committedIdsFindTheViewsTheLayoutsDeclare() {
        // The library's, the app's and the imported R classes must give the same ids, or a view
        // found through one class would be missed through another.
        assertEquals(com.brarora.mvpkit.R.layout.view_loading_button, R.layout.view_loading_button)
        assertEquals(com.brarora.characteraichat.R.layout.item_chat, R.layout.item_chat)
        val chat = inflate(com.brarora.characteraichat.R.layout.item_chat)
        // One view reached through both ids shows that they name the same view.
        assertSame(chat.findViewById<View>(R.id.lastTime), chat.findViewById<TextView>(com.brarora.characteraichat.R.id.lastTime))
        // findViewById returns the view itself when its own id matches, so root is the item's top
        // view.
        assertSame(chat, chat.findViewById<View>(com.brarora.characteraichat.R.id.root))
        val search = inflate(com.brarora.mvpkit.R.layout.view_search_bar)
        assertTrue(search.findViewById<View>(com.brarora.mvpkit.R.id.etSearch) is AutoCompleteTextView)
        // The buttons that carry a word over their shape are still the ImageViews the code finds
        for ((layout, id) in listOf(
            R.layout.view_main_navigation_bar to R.id.btChats, R.layout.view_main_navigation_bar to R.id.btCharacters,
            R.layout.view_simple_loading_button to R.id.button, R.layout.activity_subscribe_paywall to R.id.btClose,
            R.layout.dialog_google_policy to R.id.done, R.layout.view_share_refer_link to R.id.copy,
            R.layout.view_search_bar to R.id.btCancelSearch, R.layout.view_actions to R.id.btLike,
            R.layout.view_actions to R.id.btComment
        )) assertTrue(inflate(layout).findViewById<View>(id) is ImageView)
    }

    @Test
    fun bouncyButtonTakesItsTextAndDimsWhileDisabled() {
        // The name step's Next button starts out disabled.
        val next = inflate(R.layout.fragment_create_character_name).findViewById<BouncyButtonView>(R.id.btNext)
        val button = next.findViewById<TextView>(R.id.button)

        assertEquals("Next", button.text.toString())
        assertFalse(next.isEnabled)
        // While disabled the label sits at alpha 0.2; enabling sets it to 1.
        assertEquals(0.2f, button.alpha)
        next.isEnabled = true
        assertEquals(1f, button.alpha)
    }

    @Test
    fun searchBarShowsItsHintReportsTextAndCancelClearsIt() {
        val search = inflate(R.layout.fragment_character_browser).findViewById<SearchBarView>(R.id.search)
        val typed = ArrayList<String>()
        // Every text change is reported, so typing and then cancelling yields "ada" and then "".
        search.setTextChangeListener { typed.add(it) }

        assertEquals("Search characters", search.findViewById<TextView>(R.id.searchHints).text.toString())
        // One setText fires one change carrying the whole string.
        search.findViewById<AutoCompleteTextView>(R.id.etSearch).setText("ada")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.btCancelSearch).visibility)
        // Cancel empties the field, which is reported as "", and hides itself again.
        search.findViewById<View>(R.id.btCancelSearch).performClick()

        assertEquals(listOf("ada", ""), typed)
        assertEquals("", search.findViewById<TextView>(R.id.etSearch).text.toString())
        assertEquals(View.GONE, search.findViewById<View>(R.id.btCancelSearch).visibility)
    }

    @Test
    fun loadingButtonsSwapToLoadingAndBack() {
        val purchase = inflate(R.layout.activity_subscribe_paywall).findViewById<LoadingButtonView>(R.id.btPurchase)
        val text = purchase.findViewById<View>(R.id.tvText)
        purchase.setLoading(true)
        // 400 ms lets the loading animation finish: the label scales to 0 and root is disabled
        // while loading.
        idle(400)
        assertEquals(0f, text.scaleX)
        assertFalse(purchase.findViewById<View>(R.id.root).isEnabled)
        purchase.setLoading(false)
        idle(400)
        assertEquals(1f, text.scaleX)
        var succeeded = false
        // The callback records whether it ran on the main looper.
        purchase.success { succeeded = Looper.myLooper() == Looper.getMainLooper() }
        idle(400)
        assertEquals(View.VISIBLE, purchase.findViewById<View>(R.id.success).visibility)
        // waitFor keeps running the looper until the callback has run there.
        waitFor { succeeded }

        val send = inflate(R.layout.view_comment_bar).findViewById<SimpleLoadingButtonView>(R.id.btSend)
        // The simple button swaps its button and spinner at once, so no idle is needed.
        send.setLoading(true)
        assertEquals(View.GONE, send.findViewById<View>(R.id.button).visibility)
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.loading).visibility)
        send.setLoading(false)
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.button).visibility)
    }

    @Test
    fun actionsViewSwitchesItsLikeIcon() {
        // Built in code with no attributes; it inflates its own children.
        val actions = ActionsView(activity, null)
        val like = actions.findViewById<ImageView>(R.id.btLike)

        actions.setIsLiked(true)
        // createdFromResId tells which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_like_filled, shadowOf(like.drawable).createdFromResId)
        actions.setIsLiked(false)
        assertEquals(R.drawable.ic_like, shadowOf(like.drawable).createdFromResId)
    }

    @Test
    fun anActiveStepLooksUnlikeAPassedOne() {
        // The first child of the bio screen's root holds the step views: the first step is passed
        // and the second is active.
        val steps = (inflate(R.layout.fragment_create_character_bio) as ViewGroup).getChildAt(0) as ViewGroup
        val passed = steps.getChildAt(0) as StepView
        val active = steps.getChildAt(1) as StepView

        // The chevron cover shows on a passed step and is gone on the active one.
        assertEquals(View.GONE, active.findViewById<View>(R.id.chevronCover).visibility)
        assertEquals(View.VISIBLE, passed.findViewById<View>(R.id.chevronCover).visibility)
        assertNotEquals(text(active).currentTextColor, text(passed).currentTextColor)
        // A passed step's chevron background is tinted with the main color.
        assertEquals(ColorStateList.valueOf(activity.getColor(R.color.main)), passed.findViewById<View>(R.id.chevronBackground).backgroundTintList)
    }

    private fun text(step: StepView) = step.findViewById<TextView>(R.id.stepText)

    @Test
    fun faqOpensAndClosesAnAnswer() {
        // Set as the content view so the FAQ is attached to the activity's window.
        val faq = FAQView(activity, null).also(activity::setContentView)
        val answer = faq.findViewById<View>(R.id.faqContent2)

        // tap clears the debounce memory. Without that, a second performClick within 500 ms of the
        // first would be dropped, since the clock barely moves between taps.
        tap(faq.findViewById(R.id.faq2))
        // idle runs the work the tap posted before visibility is checked.
        idle()
        assertEquals(View.VISIBLE, answer.visibility)
        // A second tap on the same question hides its answer again.
        tap(faq.findViewById(R.id.faq2))
        idle()
        assertEquals(View.GONE, answer.visibility)
    }
}
