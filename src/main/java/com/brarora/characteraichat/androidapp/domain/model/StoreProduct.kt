/*
 * A store product id, tagged as a subscription or a one-time purchase.
 */
package com.brarora.characteraichat.androidapp.domain.model

sealed class StoreProduct(val productId: String) {
    class Subscription(productId: String) : StoreProduct(productId)
    class OneTimePurchase(productId: String) : StoreProduct(productId)
}
