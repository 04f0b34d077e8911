/*
 * Base activity that connects a screen to Google Play Billing. `setup` builds the client and
 * connects to it. It then restores existing purchases before handing the ready client to
 * subclasses through `onBillingInitialised`. Subclasses look up product details and start
 * purchases. Results return through the purchases-updated listener, which updates the shared
 * `BillingConstants.isSubscribed` flag, acknowledges new purchases and reports them on the UI
 * thread. `setup` must run before any fetch or purchase call, because `billingClient` is assigned
 * only there.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.domain.model.StoreProduct
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIActivity
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager

abstract class PayWallActivity(
    layoutRes: Int
) : CharacterAIActivity(layoutRes) {

    private val analyticsManager = AnalyticsManager.getDefault()

    /**
     * Assigned in `setup`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var billingClient: BillingClient

    /**
     * Becomes true only after a successful connection and a completed restore chain. Once true,
     * `connectToGooglePlay` returns immediately instead of opening another connection.
     */
    var initialised = false

    /**
     * Receives the outcome of every billing flow launched by `purchase`. Any non-OK response,
     * including a user cancellation, or a null list takes the error path.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Each purchase is handled in its own UI-thread task, so the hooks it triggers may
                // touch views.
                purchases.forEach {
                    runOnUiThread {
                        handlePurchase(it)
                    }
                }
            } else {
                onPurchaseError()
            }
        }

    /**
     * Runs on the UI thread after both restore queries have finished. By default it closes the
     * paywall when the subscription query found an active subscription.
     */
    open fun onPurchasesRestored() {
        if (BillingConstants.isSubscribed) {
            finish()
        }
    }

    open fun onPurchaseMade(productId: String) {
        finish()
    }

    /**
     * Empty hook, called once with the connected client after restore, so subclasses can start
     * product lookups here.
     */
    open fun onBillingInitialised(billingClient: BillingClient) {

    }

    override fun setup() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        connectToGooglePlay()
    }

    private fun connectToGooglePlay() {
        if (initialised) return
        // If setup returns a non-OK code, nothing further happens and `initialised` stays false.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    restorePurchases {
                        initialised = true
                        onBillingInitialised(billingClient)
                    }
                }
            }

            // Reconnects straight away after a disconnect, unless initialisation has already
            // completed.
            override fun onBillingServiceDisconnected() {
                connectToGooglePlay()
            }
        })
    }

    fun fetchSubscriptionDetails(
        products: List<StoreProduct.Subscription>,
        onDetailsAvailable: (List<ProductDetails>) -> Unit
    ) {
        fetchProductDetails(products, onDetailsAvailable)
    }

    fun fetchOTPDetails(
        products: List<StoreProduct.OneTimePurchase>,
        onDetailsAvailable: (List<ProductDetails>) -> Unit
    ) {
        fetchProductDetails(products, onDetailsAvailable)
    }

    /**
     * Each `StoreProduct` becomes a query entry with its id and a type chosen by subclass. For
     * example, a `Subscription` is queried as SUBS and a `OneTimePurchase` as INAPP.
     */
    private fun fetchProductDetails(
        products: List<StoreProduct>,
        onDetailsAvailable: (List<ProductDetails>) -> Unit
    ) {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(products.map { product ->
                    val productId = product.productId
                    val type = when (product) {
                        is StoreProduct.Subscription -> BillingClient.ProductType.SUBS
                        is StoreProduct.OneTimePurchase -> BillingClient.ProductType.INAPP
                    }
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(type)
                        .build()
                })
                .build()
        // The callback may run off the UI thread. Callers that touch views must switch threads, as
        // `purchase(StoreProduct)` does.
        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, productDetailsList ->
            onDetailsAvailable.invoke(productDetailsList)
        }
    }

    /**
     * Looks up the details for a single product, then launches the billing flow on the UI thread.
     * If no details come back, the list is empty and nothing is launched.
     */
    fun purchase(product: StoreProduct) {
        fetchProductDetails(listOf(product)) {
            runOnUiThread {
                it.firstOrNull()?.let {
                    purchase(it)
                }
            }
        }
    }

    /**
     * The offer token comes from `extractOfferToken`: it is empty for in-app products and the
     * first offer's token for subscriptions.
     */
    private fun purchase(productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(extractOfferToken(productDetails))
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        billingClient.launchBillingFlow(this, billingFlowParams)
    }

    /**
     * Runs the queries in a fixed order: subscriptions, then one-time purchases, then the UI
     * hooks. This order means `onPurchasesRestored` and `onBillingInitialised` both see the
     * updated `isSubscribed` flag.
     */
    private fun restorePurchases(proceed: () -> Unit) {
        restoreSubscriptions {
            restoreOTPs {
                runOnUiThread {
                    onPurchasesRestored()
                    proceed.invoke()
                }
            }
        }
    }

    private fun restoreSubscriptions(proceed: () -> Unit) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only the first product id of each PURCHASED purchase is checked. For example, [A
                // purchased, B pending], with A listed in `subscriptionPurchaseIds`, gives true.
                BillingConstants.isSubscribed = purchases.filter { purchase ->
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                }.map { purchase ->
                    purchase.products.firstOrNull()
                }.any { productId ->
                    productId in BillingConstants.subscriptionPurchaseIds
                }
            } else {
                // A failed query clears the flag rather than keeping an earlier value.
                BillingConstants.isSubscribed = false
            }
            proceed.invoke()
        }
    }

    private fun restoreOTPs(proceed: () -> Unit) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchases ->
            proceed.invoke()
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Pending or unspecified purchases stop here; they are neither acknowledged nor reported.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        val productId = purchase.products.firstOrNull() ?: return
        // The flag is set before acknowledgement, so it is already true while the acknowledge call
        // is still in progress.
        if (productId in BillingConstants.subscriptionPurchaseIds) {
            BillingConstants.isSubscribed = true
        }

        analyticsManager.logEvent("purchase_acknowledgementStart")
        // Only purchases that are not yet acknowledged need the acknowledge call. Already
        // acknowledged purchases go straight to `onPurchaseMade`.
        if (!purchase.isAcknowledged) {
            // Acknowledge purchase
            handlePurchaseAcknowledgement(purchase) {
                runOnUiThread {
                    analyticsManager.logEvent("purchase_acknowledgementMade")
                    this.onPurchaseMade(productId)
                }
            }
        } else {
            runOnUiThread {
                analyticsManager.logEvent("purchase_noAcknowledgement")
                this.onPurchaseMade(productId)
            }
        }
    }

    /**
     * `resume` is invoked whatever result the acknowledge call returns.
     */
    private fun handlePurchaseAcknowledgement(purchase: Purchase, resume: () -> Unit) {
        val acknowledgePurchaseResponseListener =
            AcknowledgePurchaseResponseListener { resume.invoke() }
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(
            acknowledgePurchaseParams,
            acknowledgePurchaseResponseListener
        )
    }

    /**
     * Returns the first pricing phase of the first subscription offer. The result is null for
     * products without subscription offers, such as in-app products.
     */
    fun ProductDetails.extractSubscriptionDetails(): ProductDetails.PricingPhase? {
        return this.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.first()
    }

    fun ProductDetails.extractOTPDetails(): ProductDetails.OneTimePurchaseOfferDetails? {
        return this.oneTimePurchaseOfferDetails
    }

    /**
     * In-app products use an empty token. A subscription without offers also falls back to an
     * empty token.
     */
    private fun extractOfferToken(productDetails: ProductDetails): String {
        return when (productDetails.productType) {
            BillingClient.ProductType.INAPP -> ""
            BillingClient.ProductType.SUBS -> productDetails.subscriptionOfferDetails?.first()?.offerToken
                ?: ""

            else -> TODO("Not Implemented")
        }
    }

    private fun onPurchaseError() {

    }

}
