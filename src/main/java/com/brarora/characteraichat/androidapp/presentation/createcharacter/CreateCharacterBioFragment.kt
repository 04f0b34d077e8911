/*
 * The bio step of the wizard. The Next button's label switches between next and skip depending on
 * whether the bio field holds any non-blank text. Pressing it passes the trimmed bio, possibly
 * empty, to the controller.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import android.text.Editable
import android.text.TextWatcher
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.tools.showKeyboard
import kotlinx.android.synthetic.main.fragment_create_character_bio.view.*

class CreateCharacterBioFragment : CreateCharacterFragment(R.layout.fragment_create_character_bio) {

    override fun setup() {
        super.setup()
        showKeyboard(this)
    }

    override fun attachListeners() {
        requireView().etBio.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input such as "   " counts as blank, so the button reads skip.
                val isTextNotBlank = s.toString().trim().isNotBlank()
                requireView().btNext.setText(
                        if (isTextNotBlank) R.string.next
                        else R.string.skip
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        requireView().btNext.setOnClickListener {
            // When the user skips, an empty string is sent as the bio, and the flow still moves on
            // to the traits step.
            controller.onBioSet(requireView().etBio.text.toString().trim())
        }
    }

}
