package com.brarora.characteraichat.androidapp.presentation.createcharacter

import androidx.annotation.LayoutRes
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIFragment

abstract class CreateCharacterFragment(@LayoutRes layout: Int) : CharacterAIFragment(layout) {

    /**
     * This casts the hosting activity on every access. It throws if the activity does not
     * implement CreateCharacterController.
     */
    protected val controller
        get() = requireActivity() as CreateCharacterController

}
