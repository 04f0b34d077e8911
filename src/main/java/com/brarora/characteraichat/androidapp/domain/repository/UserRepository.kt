package com.brarora.characteraichat.androidapp.domain.repository

interface UserRepository {
    /**
     * The signed-in user's id, or null while nobody is signed in.
     */
    val uuid: String?
}
