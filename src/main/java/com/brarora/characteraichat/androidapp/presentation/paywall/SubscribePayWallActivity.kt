/*
 * Shows a paywall offering weekly, monthly and yearly subscriptions and starts the purchase of the
 * chosen one. The purchase button stays in its loading state until billing is ready. The activity
 * then fetches the product details for every id in BillingConstants. It works out the savings
 * badges and weekly-spend figures from those details and hands the plans to PaymentPlanView.
 * Choosing a plan swaps the button text for a remote-config string. Tapping the button logs an
 * analytics event with the caller's source and purchases the selected plan id. newInstance
 * launches the screen and stores the source in the intent that source reads back.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import android.content.Intent
import android.view.WindowManager
import android.widget.ImageView
import com.android.billingclient.api.BillingClient
import com.brarora.characteraichat.R
import com.brarora.characteraichat.androidapp.R as AppR
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.domain.model.StoreProduct
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.presentation.view.LoadingButtonView
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.Alerts
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.parseMicros
import com.brarora.mvpkit.core.util.tools.parseMicrosToPrice
import java.math.BigDecimal
import java.math.RoundingMode

class SubscribePayWallActivity :
    PayWallActivity(
        layoutRes = AppR.layout.activity_subscribe_paywall,
    ) {

    private val analyticsManager = AnalyticsManager.getDefault()
    private val remoteConfigManager = RemoteConfigManager.getDefault()

    override fun setup() {
        super.setup()
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        )
    }

    override fun setupViews() {
        super.setupViews()
        // The loading state is cleared only at the end of onBillingInitialised, after the plans
        // have been set.
        findViewById<LoadingButtonView>(R.id.btPurchase).setLoading(true)
        // The button text is chosen by plan id: each of the three known ids maps to its own
        // remote-config key, and any other id falls back to the subscribe_cta resource string.
        findViewById<PaymentPlanView>(R.id.paymentPlans).onPlanSelected = { plan ->
            val purchaseCta = when (plan.planId) {
                "subscription_character_ai_week" -> remoteConfigManager.getString(
                    key = "string_subscribe_week"
                )

                "subscription_character_ai_month" -> remoteConfigManager.getString(
                    key = "string_subscribe_month"
                )

                "subscription_character_ai_year" -> remoteConfigManager.getString(
                    key = "string_subscribe_year"
                )

                else -> BaseApplication.getString(AppR.string.subscribe_cta)
            }
            findViewById<LoadingButtonView>(R.id.btPurchase).setText(purchaseCta)
        }
    }

    override fun onBillingInitialised(billingClient: BillingClient) {
        super.onBillingInitialised(billingClient)
        fetchSubscriptionDetails(
            BillingConstants.subscriptionPurchaseIds.map { id ->
                StoreProduct.Subscription(id)
            }
        ) { productDetails ->
            if (productDetails.isEmpty()) {
                // An empty result shows an error banner and returns before any plans are built.
                Alerts.showErrorBanner(
                    context = this,
                    errorText = "Something went wrong, please try again"
                )
                return@fetchSubscriptionDetails
            }
            // If any of the three products is missing from the result, the callback returns with
            // no banner, so the plan view is never filled.
            val weekPlanDetails =
                productDetails.find { it.productId == "subscription_character_ai_week" }
                    ?.extractSubscriptionDetails() ?: return@fetchSubscriptionDetails
            val monthPlanDetails =
                productDetails.find { it.productId == "subscription_character_ai_month" }
                    ?.extractSubscriptionDetails() ?: return@fetchSubscriptionDetails
            val yearPlanDetails =
                productDetails.find { it.productId == "subscription_character_ai_year" }
                    ?.extractSubscriptionDetails() ?: return@fetchSubscriptionDetails

            // The monthly saving is 100 minus the month price as a percentage of four week prices.
            // For example, with parseMicros values of 2.99 for the week and 9.99 for the month,
            // the ratio is 9.99 / 11.96 = 0.8352842809, giving 83.53%. A zero week value makes
            // divide throw ArithmeticException.
            val hundred = BigDecimal(100)

            // Saving of the monthly plan compared to four weekly payments
            var weekPlanOffPercentage = hundred
                .multiply(
                    BigDecimal(monthPlanDetails.priceAmountMicros.parseMicros())
                        .divide(
                            BigDecimal(
                                4 * weekPlanDetails.priceAmountMicros.parseMicros()
                            ),
                            10, RoundingMode.HALF_EVEN
                        )
                )

            // Continuing the example, 100 − 83.52842809 = 16.47, and rounding to zero decimal
            // places gives 16. HALF_EVEN rounds an exact .5 to the even neighbour, so 12.5 becomes
            // 12.
            weekPlanOffPercentage = hundred
                .subtract(weekPlanOffPercentage)
                .setScale(0, RoundingMode.HALF_EVEN)

            // Saving of the yearly plan compared to twelve months of four weekly payments
            var monthPlanOffPercentage = hundred
                .multiply(
                    BigDecimal(yearPlanDetails.priceAmountMicros.parseMicros())
                        .divide(
                            BigDecimal(
                                12 * (4 * weekPlanDetails.priceAmountMicros.parseMicros())
                            ),
                            10, RoundingMode.HALF_EVEN
                        )
                )

            // The yearly saving is measured against 48 week prices, not against the month price.
            // With a week value of 2.99 and a year value of 59.99, the ratio is 59.99 / 143.52 =
            // 0.418, giving 100 − 41.80 = 58.
            monthPlanOffPercentage = hundred
                .subtract(monthPlanOffPercentage)
                .setScale(0, RoundingMode.HALF_EVEN)

            // Each plan reads its own preselect flag from remote config, so zero, one or several
            // plans may be flagged. The weekly spend divides the month micros by 4 and the year
            // micros by 48. The week plan has no savings text.
            val plans = listOf(
                PaymentPlan(
                    planId = "subscription_character_ai_week",
                    textTop = remoteConfigManager.getString(key = "string_subscribePlan_week_top"),
                    textBottom = remoteConfigManager.getString(key = "string_subscribePlan_week_bot"),
                    weeklySpend = weekPlanDetails.priceAmountMicros.parseMicrosToPrice(
                        weekPlanDetails.priceCurrencyCode
                    ),
                    savingsText = null,
                    priceText = weekPlanDetails.formattedPrice,
                    isSelectedByDefault = remoteConfigManager.getBoolean(key = "subscriptionPreselect_week")
                ),
                PaymentPlan(
                    planId = "subscription_character_ai_month",
                    textTop = remoteConfigManager.getString(key = "string_subscribePlan_month_top"),
                    textBottom = remoteConfigManager.getString(key = "string_subscribePlan_month_bot"),
                    weeklySpend = (monthPlanDetails.priceAmountMicros / 4).parseMicrosToPrice(
                        monthPlanDetails.priceCurrencyCode
                    ),
                    savingsText = "Save ${weekPlanOffPercentage}%",
                    priceText = monthPlanDetails.formattedPrice,
                    isSelectedByDefault = remoteConfigManager.getBoolean(key = "subscriptionPreselect_month")
                ),
                PaymentPlan(
                    planId = "subscription_character_ai_year",
                    textTop = remoteConfigManager.getString(key = "string_subscribePlan_year_top"),
                    textBottom = remoteConfigManager.getString(key = "string_subscribePlan_year_bot"),
                    weeklySpend = ((yearPlanDetails.priceAmountMicros / 4) / 12).parseMicrosToPrice(
                        yearPlanDetails.priceCurrencyCode
                    ),
                    savingsText = "Save ${monthPlanOffPercentage}%",
                    priceText = yearPlanDetails.formattedPrice,
                    isSelectedByDefault = remoteConfigManager.getBoolean(key = "subscriptionPreselect_year")
                )
            )

            // The view updates are posted with runOnUiThread so that they run on the main thread,
            // whichever thread invokes the billing callback.
            runOnUiThread {
                findViewById<PaymentPlanView>(R.id.paymentPlans).setPlans(
                    plans = plans
                )
                findViewById<LoadingButtonView>(R.id.btPurchase).setLoading(false)
            }
        }
    }

    override fun attachListeners() {
        super.attachListeners()

        // Taps reach buy only through debounce.
        findViewById<LoadingButtonView>(R.id.btPurchase).setOnClickListener {
            debounce {
                buy()
            }
        }

        findViewById<ImageView>(R.id.btClose).setOnClickListener {
            finish()
        }
    }

    fun buy() {
        // The source extra is sent with every purchase tap, and it is an empty string when the
        // launch supplied none.
        analyticsManager.logEvent(
            eventName = "purchaseTap",
            "source" to source
        )
        // Any exception thrown while reading the selection makes the purchase fall back to the
        // yearly product id.
        val selectedPlanId = try {
            findViewById<PaymentPlanView>(R.id.paymentPlans).getSelectedPlan().planId
        } catch (e: Exception) {
            "subscription_character_ai_year"
        }
        purchase(StoreProduct.Subscription(selectedPlanId))
    }

    /**
     * Reads the extra written by newInstance, and returns an empty string when the activity was
     * started without it.
     */
    private val source: String get() = intent.getStringExtra(KEY_SOURCE) ?: ""

    companion object {
        private const val KEY_SOURCE = "character-source"

        /**
         * Nothing is returned. The activity is started through the application context, with
         * characterSource stored under KEY_SOURCE.
         */
        fun newInstance(characterSource: String) {
            val context = BaseApplication.getAppContext()
            val intent = Intent(context, SubscribePayWallActivity::class.java).apply {
                putExtra(
                    KEY_SOURCE,
                    characterSource
                )
            }
            BaseApplication.startActivity(intent)
        }
    }

}
