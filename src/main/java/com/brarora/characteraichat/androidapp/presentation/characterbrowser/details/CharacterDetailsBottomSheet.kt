/*
 * Shows one character's details in a bottom sheet: image, name, description, tags and a premium
 * badge, plus a button that hands the character to onStartConversation. setup(character) may be
 * called before or after the views exist. If they don't exist yet, the binding is stored in
 * setupBlock and runs when setup() is called. Otherwise it binds at once. The dialog is forced
 * fully expanded when shown.
 */
package com.brarora.characteraichat.androidapp.presentation.characterbrowser.details

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.brarora.characteraichat.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.mvpkit.core.presentation.adapter.TagAdapter
import com.brarora.mvpkit.core.presentation.base.BaseBottomSheetDialogFragment
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import com.github.jivimberg.library.AutoResizeTextView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CharacterDetailsBottomSheet : BaseBottomSheetDialogFragment(
  com.brarora.characteraichat.androidapp.R.layout.dialog_character_details
) {
  /**
   * Holds at most one pending binding. A second setup(character) made before the views exist
   * replaces the first.
   */
  private var setupBlock: (() -> Unit)? = null
  /**
   * Defaults to a no-op, so the button does nothing until a caller assigns this.
   */
  var onStartConversation: (AICharacter) -> Unit = { }

  private val remoteConfigManager = RemoteConfigManager.getDefault()

  override fun getTheme(): Int {
    return com.brarora.characteraichat.androidapp.R.style.TransparentBottomSheetDialogTheme
  }

  override fun setup() {
    super.setup()
    // Runs after super.setup() so the base setup finishes first. The block is never cleared, so
    // each later setup() call binds the same character again.
    setupBlock?.invoke()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).also {
      (it as BottomSheetDialog).apply {
        setOnShowListener {
          // Expands the sheet on show so it opens at full height rather than partly collapsed.
          behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
      }
    }
  }

  private fun bindCharacter(sheet: CharacterDetailsBottomSheet, character: AICharacter) {
    // The badge shows only when the character is premium and the usePremiumCharacters flag is on.
    // If either is false, it is hidden.
    sheet.requireView().findViewById<View>(R.id.premium).setVisibleIf(
      character.isPremium && remoteConfigManager.getBoolean("usePremiumCharacters")
    )
    sheet.requireView().findViewById<TextView>(R.id.characterName).text = character.name
    sheet.requireView().findViewById<TextView>(R.id.characterDescription).text =
      character.description
    sheet.requireView().findViewById<RecyclerView>(R.id.tags).apply {
      // Tags flow left to right, wrap onto new lines, and each line is centered.
      layoutManager = FlexboxLayoutManager(context).also { manager ->
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.CENTER
        manager.flexWrap = FlexWrap.WRAP
      }
      adapter = TagAdapter(character.tags)
    }
    // Glide center-crops the image into the view and cross-fades it in.
    Glide.with(sheet.requireContext()).load(character.imageUrl)
      .centerCrop().transition(withCrossFade()).into(
        sheet.requireView().findViewById<ImageView>(R.id.characterImage)
      )
    sheet.requireView().findViewById<AutoResizeTextView>(R.id.startConversation).setOnClickListener {
      sheet.onStartConversation(character)
    }
  }

  /**
   * Finding characterImage stands in for checking that the view hierarchy exists. A missing view
   * or missing image view both defer the binding.
   */
  fun setup(character: AICharacter) {
    // Views not created yet: bind once setup() runs
    if (view?.findViewById<ImageView>(R.id.characterImage) == null) {
      setupBlock = { bindCharacter(this, character) }
    }
    else {
      bindCharacter(this, character)
    }
  }

}
