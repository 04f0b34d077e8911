/*
 * Exposes the Firebase Authentication user id as the uuid in UserRepository.
 */
package com.brarora.characteraichat.androidapp.data.repository

import com.brarora.characteraichat.androidapp.domain.repository.UserRepository
import com.google.firebase.auth.FirebaseAuth

class DefaultUserRepository(private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance())
    : UserRepository
{
    // Read on every access, so it follows sign-in changes; null while nobody is signed in.
    override val uuid get() = firebaseAuth.uid
}
