/*
 * Tests build products with subscription and pass the list to the constructor. The code under test
 * queries and launches them, and the test then reads launchedProductId to see which one was
 * bought. Answers arrive synchronously, inside the call, and every result is OK.
 */
package com.android.billingclient.api

import android.app.Activity

/**
 * A billing client of the tests' own (in this package to build ProductDetails): answers product
 * queries from the details it holds and records which product a billing flow was asked for.
 */
class TestBillingClient(private val details: List<ProductDetails>) : BillingClient() {

    /**
     * Null until launchBillingFlow runs; afterwards it holds the most recently launched product's
     * id.
     */
    var launchedProductId: String? = null

    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val ids = params.zza().map { (it as QueryProductDetailsParams.Product).zza() }
        // Only held details whose productId was requested come back, before
        // queryProductDetailsAsync returns; ids not held are just missing, so the list can be
        // empty.
        listener.onProductDetailsResponse(ok, details.filter { it.productId in ids })
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // Only the first entry's product is recorded.
        launchedProductId = (params.zzf().first() as BillingFlowParams.ProductDetailsParams).zza().productId
        return ok
    }

    /**
     * Always connected and ready, so callers never wait; the listener given to startConnection is
     * never called.
     */
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isReady() = true
    override fun isFeatureSupported(feature: String) = ok
    override fun startConnection(listener: BillingClientStateListener) = Unit
    override fun endConnection() = Unit
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
    /**
     * The calls below that take a listener never call it, so code waiting on acknowledgement,
     * consumption or purchase queries gets no answer.
     */
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = Unit
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = Unit
    override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) = Unit
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = Unit
    override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = Unit
    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = Unit
    override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = Unit
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = Unit

    companion object {
        /**
         * Each product has one base plan "base", offer token "token-<id>" and one weekly (P1W) USD
         * phase. formattedPrice is "$" plus the raw micros: subscription("pro", 4_990_000) shows
         * "$4990000", so real price text must come from priceAmountMicros.
         */
        fun subscription(productId: String, micros: Long) = ProductDetails(
            """{"productId":"$productId","type":"subs","title":"$productId","name":"$productId","description":"",
               "subscriptionOfferDetails":[{"basePlanId":"base","offerIdToken":"token-$productId","offerTags":[],
               "pricingPhases":[{"priceAmountMicros":$micros,"priceCurrencyCode":"USD","formattedPrice":"$$micros",
               "billingPeriod":"P1W","billingCycleCount":0,"recurrenceMode":1}]}]}"""
        )
    }
}
