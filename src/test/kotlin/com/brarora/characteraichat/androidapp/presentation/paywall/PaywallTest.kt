/*
 * Checks the subscription paywall under Robolectric: how it opens, how plan prices are shown,
 * which product buying asks for, and how BillingConstants.payWall chooses between opening it and
 * running the action. The paywall is built straight from its starting intent. The main looper is
 * run forward so delayed UI work finishes before the checks. Billing comes from a
 * TestBillingClient that is set on the activity and passed to onBillingInitialised.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.TestBillingClient
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.tap
import com.brarora.mvpkit.core.presentation.view.LoadingButtonView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    private val application = RuntimeEnvironment.getApplication()

    @After
    fun unsubscribe() {
        // The subscribed flag is static, so it is cleared after each test.
        BillingConstants.isSubscribed = false
    }

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun openPaywall(source: String): SubscribePayWallActivity {
        SubscribePayWallActivity.newInstance(source)
        val intent = shadowOf(application).nextStartedActivity
        // Running the looper forward 400 ms lets the paywall's delayed UI steps finish.
        return Robolectric.buildActivity(SubscribePayWallActivity::class.java, intent).setup().get().also { idle(400) }
    }

    @Test
    fun thePaywallOpensLoadingAndTheUserStaysUnpaid() {
        val paywall = openPaywall("limit")

        assertEquals("limit", paywall.intent.getStringExtra("character-source"))
        // Before any plans load, the purchase label's scale is 0, so it is hidden. It becomes 1
        // once plans are shown.
        assertEquals(0f, paywall.findViewById<View>(R.id.tvText).scaleX)
        assertFalse(BillingConstants.isSubscribed)
        paywall.findViewById<View>(R.id.btClose).performClick()
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun plansShowWeeklyPricesAndSavingsAndBuyAsksForTheChosenOne() {
        val paywall = openPaywall("limit")
        // Prices are given in millionths of a dollar, so 2_000_000 shows as $2.00.
        val store = TestBillingClient(listOf(
            TestBillingClient.subscription("subscription_character_ai_week", 2_000_000),
            TestBillingClient.subscription("subscription_character_ai_month", 6_000_000),
            TestBillingClient.subscription("subscription_character_ai_year", 48_000_000)
        ))
        paywall.billingClient = store
        paywall.onBillingInitialised(store)
        idle(400)

        val plans = paywall.findViewById<RecyclerView>(R.id.rvPlans)
        fun text(plan: Int, id: Int) = plans.getChildAt(plan).findViewById<TextView>(id)
        // Each plan's price is shown per week: $6.00 a month gives $1.50 and $48.00 a year gives
        // $1.00. Savings are measured against the weekly plan, giving 25% and 50%, and the weekly
        // plan's own discount is hidden.
        assertEquals(listOf("$2.00", "$1.50", "$1.00"), (0..2).map { text(it, R.id.weeklySpend).text.toString() })
        assertEquals(View.INVISIBLE, text(0, R.id.discount).visibility)
        assertEquals(listOf("Save 25%", "Save 50%"), (1..2).map { text(it, R.id.discount).text.toString() })
        val purchase = paywall.findViewById<LoadingButtonView>(R.id.btPurchase)
        // The yearly plan is the one chosen at the start.
        assertEquals("Start yearly plan", purchase.findViewById<TextView>(R.id.tvText).text.toString())
        assertEquals(1f, purchase.findViewById<View>(R.id.tvText).scaleX)

        tap(plans.getChildAt(1))
        assertEquals("Start monthly plan", purchase.findViewById<TextView>(R.id.tvText).text.toString())
        paywall.buy()
        idle()
        // Buying launches the plan picked last, here the monthly one.
        assertEquals("subscription_character_ai_month", store.launchedProductId)
    }

    @Test
    fun thePaywallGuardsOnlyTheUnpaid() {
        var opened = 0
        // Without a subscription, payWall starts the paywall and does not run the action. With
        // one, it runs the action and starts nothing.
        BillingConstants.payWall("createCharacter") { opened++ }
        assertEquals(0, opened)
        assertEquals(SubscribePayWallActivity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)

        BillingConstants.isSubscribed = true
        BillingConstants.payWall("createCharacter") { opened++ }
        assertEquals(1, opened)
        assertNull(shadowOf(application).nextStartedActivity)
    }
}
