/*
 * First step of character creation: it takes a name limited to letters, digits, spaces and - . , _
 * and an optional avatar picture, then passes the trimmed name to the shared controller. Each text
 * change recomputes whether the Next button is enabled. A chosen picture is kept in a
 * fragment-scoped view model so that onStart can reapply it after the view is rebuilt.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.showKeyboard
import kotlinx.android.synthetic.main.fragment_create_character_name.view.*

class CreateCharacterNameFragment : CreateCharacterFragment(R.layout.fragment_create_character_name) {

    // Scoped to this fragment, so the chosen picture outlives view recreation such as rotation.
    private val viewModel by lazy {
        ViewModelProvider(this)[CreateCharacterNameViewModel::class.java]
    }

    override fun setup() {
        super.setup()
        showKeyboard(this)
    }

    override fun onStart() {
        super.onStart()
        // Reapplies a previously chosen picture; it stays null until the photo flow's callback
        // stores one.
        viewModel.pictureFile?.let {
            requireView().avatar.setPicture(it)
        }
    }

    override fun setupViews() {
        super.setupViews()
        val inputFilterCharacters = InputFilter { source, start, end, dest, dstart, dend ->
            source?.let {
                for (i in start until end) {
                    // One disallowed character rejects the whole inserted chunk, so pasting "Ann!"
                    // inserts nothing rather than "Ann"; matching is case-sensitive.
                    if (!("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -.,_").contains(
                            source[i],
                            false
                        )
                    ) {
                        return@InputFilter ""
                    }
                }
                // Returning null keeps the inserted text unchanged.
                return@InputFilter null
            } ?: return@InputFilter null

        }
        // Appends to the existing filters instead of replacing them.
        requireView().etName.filters += inputFilterCharacters
    }

    override fun attachListeners() {
        super.attachListeners()
        requireView().etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                requireView().btNext.isEnabled = isInputValid()
            }
        })

        // Done is always consumed, so an invalid name keeps the user on this screen; other actions
        // return false and get default handling.
        requireView().etName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (isInputValid()) {
                    controller.onNameSet(requireView().etName.text.toString().trim())
                }
                return@setOnEditorActionListener true
            }
            false
        }

        requireView().btNext.setOnClickListener {
            // No validity check here; it relies on the enabled state that afterTextChanged sets.
            controller.onNameSet(requireView().etName.text.toString().trim())
        }

        requireView().avatar.setOnClickListener {
            debounce {
                controller.onStartPhotoChooserFlow { outputFile ->
                    // picture was selected or taken
                    requireView().avatar?.setPicture(outputFile)
                    // Stored so that onStart can restore the picture when the view is recreated.
                    viewModel.pictureFile = outputFile
                }
            }
        }
    }

    private fun isInputValid(): Boolean {
        val text = requireView().etName.text.toString()
        // Whitespace-only input such as "   " counts as empty.
        if (text.trim().isBlank()) {
            return false
        }
        return true
    }
}
