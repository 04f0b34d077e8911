package com.brarora.characteraichat.androidapp.presentation.createcharacter

import java.io.File

/**
 * Wizard steps call these callbacks to report each value or to start photo selection.
 * CreateCharacterActivity implements them.
 */
interface CreateCharacterController {
    fun onNameSet(name: String)
    fun onBioSet(bio: String)
    fun onTraitsSet(traits: List<String>)
    fun onStartPhotoChooserFlow(onPhotoSelected: (File) -> Unit)
    fun onMemorySet(prompt: String)
}
