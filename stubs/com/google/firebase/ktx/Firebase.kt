/*
 * Stand-in for the Firebase KTX entry point (not served by any registry): the object that the
 * services' Kotlin extensions hang on.
 */
package com.google.firebase.ktx

object Firebase
