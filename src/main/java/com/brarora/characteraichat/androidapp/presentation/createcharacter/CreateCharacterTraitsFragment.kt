/*
 * Second step of character creation: it shows traits from a comma-separated remote config string
 * as wrapping, centered toggle pills and passes the selection to the controller. The adapter's
 * selection callback enables Next only while at least one trait is selected.
 */
package com.brarora.characteraichat.androidapp.presentation.createcharacter

import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.presentation.adapter.TogglePillAdapter
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlinx.android.synthetic.main.fragment_create_character_traits.view.*

class CreateCharacterTraitsFragment : CreateCharacterFragment(R.layout.fragment_create_character_traits) {

    private val remoteConfigManager = RemoteConfigManager.getDefault()

    private val traitsAdapter = TogglePillAdapter<String>(this::handleTraitsSelection, 3)

    override fun setupViews() {
        requireView().rvTraits.apply {
            adapter = traitsAdapter.apply {
                setData(getTraits())
            }
            // Pills flow left to right, wrap onto new lines, and each line is centered.
            layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.CENTER
                flexWrap = FlexWrap.WRAP
            }
        }
    }

    override fun attachListeners() {
        requireView().btNext.setOnClickListener {
            controller.onTraitsSet(traitsAdapter.selection)
        }
    }

    private fun getTraits(): List<String> {
        // Splits on commas without trimming, so "kind, witty" yields "kind" and " witty", and an
        // empty config value yields one empty trait.
        return remoteConfigManager.getString("createCharacterTraits").split(",")
    }

    private fun handleTraitsSelection(traits: List<String>) {
        requireView().btNext.isEnabled = traits.isNotEmpty()
    }
}
