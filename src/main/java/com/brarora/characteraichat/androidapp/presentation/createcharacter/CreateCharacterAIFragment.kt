/*
 * The final wizard step collects the memory prompt. It opens the keyboard on setup and restricts
 * the prompt field to a fixed character set. It hands the trimmed text to the controller when Next
 * is pressed.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import android.text.InputFilter
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.tools.showKeyboard
import kotlinx.android.synthetic.main.fragment_create_character_ai.view.*

class CreateCharacterAIFragment : CreateCharacterFragment(R.layout.fragment_create_character_ai) {

    override fun setup() {
        super.setup()
        showKeyboard(this)
    }

    override fun setupViews() {
        super.setupViews()
        // Every character of the incoming chunk is checked. One rejected character makes the
        // filter return "", which drops the whole chunk: pasting "hi!" inserts nothing. Returning
        // null keeps the input unchanged.
        val inputFilter = InputFilter { source, start, end, _, _, _ ->
            for (i in start until end) {
                if (!acceptedCharacters.contains(source[i])) {
                    return@InputFilter ""
                }
            }
            return@InputFilter null
        }
        // The filter is appended with +=, so filters already set on the field stay in place.
        requireView().etPrompt.filters += inputFilter
    }

    override fun attachListeners() {
        super.attachListeners()
        requireView().btNext.setOnClickListener {
            controller.onMemorySet(requireView().etPrompt.text.toString().trim())
        }
    }

}

private const val acceptedCharacters =
    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _-.,&"
