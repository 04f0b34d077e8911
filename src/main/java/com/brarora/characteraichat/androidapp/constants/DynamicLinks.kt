/*
 * Constants for building dynamic links that carry an inviter's UUID.
 */
package com.brarora.characteraichat.androidapp.constants

const val DYNAMIC_LINK_DOMAIN = "https://app-links.example"
const val DYNAMIC_LINK_INVITER_UUID = "inviter-uuid"
