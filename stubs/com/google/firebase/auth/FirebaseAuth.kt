/*
 * Stand-in for Firebase Auth (a sign-in service, not served by any registry): one local user is
 * signed in from the start, with an id generated for this process.
 */
package com.google.firebase.auth

import java.util.UUID

class FirebaseAuth private constructor() {

    val uid: String? = UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
