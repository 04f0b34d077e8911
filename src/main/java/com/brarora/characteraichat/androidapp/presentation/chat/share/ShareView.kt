/*
 * Lets the share screen toggle a view's background around bitmap capture.
 */
package com.brarora.characteraichat.androidapp.presentation.chat.share

interface ShareView {
    fun showBackground()
    fun hideBackground()
}
