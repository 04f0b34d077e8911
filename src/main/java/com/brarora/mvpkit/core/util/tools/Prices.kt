/*
 * Turns store micros into numbers and into price text in the device's locale.
 */
package com.brarora.mvpkit.core.util.tools

import java.text.NumberFormat
import java.util.Currency

/**
 * Store prices come in micros: 1,990,000 is 1.99.
 */
fun Long.parseMicros(): Double = this / 1_000_000.0

/**
 * Currency.getInstance throws for an unknown code; 1_990_000 with "USD" formats as $1.99 in a US
 * locale.
 */
fun Long.parseMicrosToPrice(currencyCode: String): String =
    NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyCode) }
        .format(parseMicros())
