/*
 * Holds one purchasable plan's id and display texts, plus whether it starts selected.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

data class PaymentPlan(
    val planId: String,
    val textTop: String,
    val textBottom: String,
    val weeklySpend: String?,
    val savingsText: String?,
    val priceText: String,
    val isSelectedByDefault: Boolean = false
)
