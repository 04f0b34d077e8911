/*
 * Holds the chosen avatar file across the name screen's view recreation.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import androidx.lifecycle.ViewModel
import java.io.File

class CreateCharacterNameViewModel : ViewModel() {
    var pictureFile: File? = null
}
