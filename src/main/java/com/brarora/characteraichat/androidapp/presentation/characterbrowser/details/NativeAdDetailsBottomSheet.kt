/*
 * Reuses the character details layout to show a native ad in a bottom sheet. The title fills the
 * name slot, the ad's image, description and tags fill their matching views, the button shows the
 * ad's call to action, and the premium badge is always hidden. Binding follows the same rule as
 * the character sheet: it is deferred to setup() through setupBlock when the views don't exist
 * yet, and done at once otherwise. A button press hands the ad to onOpenAd.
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
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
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

class NativeAdDetailsBottomSheet : BaseBottomSheetDialogFragment(
  com.brarora.characteraichat.androidapp.R.layout.dialog_character_details
) {

  /**
   * Holds at most one pending ad binding. A later setup(ad) made before the views exist replaces
   * it.
   */
  private var setupBlock: (() -> Unit)? = null
  /**
   * Defaults to a no-op, so the button does nothing until a caller assigns this.
   */
  var onOpenAd: (NativeAd) -> Unit = { }

  private val remoteConfigManager = RemoteConfigManager.getDefault()

  override fun getTheme(): Int {
    return com.brarora.characteraichat.androidapp.R.style.TransparentBottomSheetDialogTheme
  }

  override fun setup() {
    super.setup()
    // Runs after super.setup(). Because the block stays set, repeated setup() calls rebind the
    // same ad.
    setupBlock?.invoke()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).also {
      (it as BottomSheetDialog).apply {
        setOnShowListener {
          // Opens the sheet at full height instead of partly collapsed.
          behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
      }
    }
  }

  private fun bindAd(sheet: NativeAdDetailsBottomSheet, ad: NativeAd) {
    // The layout is shared with character details, so the premium badge is hidden for every ad.
    sheet.requireView().findViewById<View>(R.id.premium).setVisibleIf(false)
    sheet.requireView().findViewById<TextView>(R.id.characterName).text = ad.title
    sheet.requireView().findViewById<TextView>(R.id.characterDescription).text = ad.description
    sheet.requireView().findViewById<RecyclerView>(R.id.tags).apply {
      // Tag rows wrap and are centered, matching the character sheet.
      layoutManager = FlexboxLayoutManager(context).also { manager ->
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.CENTER
        manager.flexWrap = FlexWrap.WRAP
      }
      adapter = TagAdapter(ad.tags)
    }
    // The ad's image is center-cropped and cross-faded into the character image view.
    Glide.with(sheet.requireContext()).load(ad.image)
      .centerCrop().transition(withCrossFade()).into(
        sheet.requireView().findViewById<ImageView>(R.id.characterImage)
      )
    // The listener captures this ad, so a press always passes the ad that was bound.
    sheet.requireView().findViewById<AutoResizeTextView>(R.id.startConversation).setOnClickListener {
      sheet.onOpenAd(ad)
    }
    // The ad's cta text replaces the layout's default start-conversation label.
    sheet.requireView().findViewById<AutoResizeTextView>(R.id.startConversation).text = ad.cta
  }

  /**
   * A missing characterImage view means the views aren't created yet, so the binding waits for
   * setup().
   */
  fun setup(ad: NativeAd) {
    // Views not created yet: bind once setup() runs
    if (view?.findViewById<ImageView>(R.id.characterImage) == null) {
      setupBlock = { bindAd(this, ad) }
    }
    else {
      bindAd(this, ad)
    }
  }

}
