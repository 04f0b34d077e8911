/*
 * Shows a browsable list of AI characters in two recycler views: a vertical category list and a
 * two-column search grid, both given the same items from the view model. The observer shows a
 * loading indicator until the item stream delivers data or fails. The search text decides which
 * list is visible and filters the grid. Clicks open reused bottom sheets for a character or a
 * native ad, and starting a conversation from the character sheet can pass through a pay wall
 * before the chat is created.
 */
package com.brarora.characteraichat.androidapp.presentation.characterbrowser

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import com.brarora.characteraichat.androidapp.presentation.base.CharacterAIFragment
import com.brarora.characteraichat.androidapp.presentation.characterbrowser.details.CharacterDetailsBottomSheet
import com.brarora.characteraichat.androidapp.presentation.characterbrowser.details.NativeAdDetailsBottomSheet
import com.brarora.characteraichat.androidapp.presentation.chat.ChatActivity
import com.brarora.characteraichat.androidapp.presentation.createcharacter.CreateCharacterActivity
import com.brarora.characteraichat.androidapp.presentation.shareapp.ShareForPremiumDialog
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.Alerts
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import kotlinx.android.synthetic.main.fragment_character_browser.*

class CharacterBrowserFragment : CharacterAIFragment(R.layout.fragment_character_browser) {

    private val viewModel: CharacterBrowserViewModel by lazy {
        ViewModelProvider(this).get(CharacterBrowserViewModel::class.java)
    }

    private val shareForPremiumDialog by lazy {
        ShareForPremiumDialog()
    }

    private val remoteConfigManager = RemoteConfigManager.getDefault()

    // PREVENT_WHEN_EMPTY holds back scroll-state restoration until the adapter has items, so a
    // position saved before the items arrive can still be restored.
    private val categoryAdapter =
        CharacterBrowserCategoryAdapter(
            this::onCharacterClick,
            this::onAdClick,
            this::onCreateCharacter,
            this::onShareForPremiumClicked
        )
            .apply {
                stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            }
    // Receives the same item list as the category adapter and is narrowed by the search text
    // through setFilter.
    private val searchAdapter =
        CharacterBrowserAdapter(
            this::onCharacterClick,
            this::onAdClick,
            false
        )
            .apply {
                stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            }

    // Each sheet is created once per fragment and reused for every click, which is why each click
    // handler calls setup again.
    private val characterDetailsBottomSheet = CharacterDetailsBottomSheet()
    private val adDetailsBottomSheet = NativeAdDetailsBottomSheet()

    override fun setupViews() {
        super.setupViews()
        rvCharacters.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = categoryAdapter
        }
        rvCharactersSearch.run {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = searchAdapter
        }
    }

    override fun attachObservers() {
        super.attachObservers()
        // The loading indicator is hidden on both success and error, and the subscription is
        // disposed when the fragment stops.
        viewModel.getCharacterBrowserItems().doOnSubscribe {
            loading.visibility = View.VISIBLE
        }.subscribe({
            loading.visibility = View.GONE
            categoryAdapter.setData(it)
            searchAdapter.setData(it)
        }) {
            loading.visibility = View.GONE
            Alerts.showErrorBanner(requireContext())
        }.disposeOnStop()
    }

    override fun attachListeners() {
        super.attachListeners()
        // Blank text such as "  " shows the category list and hides the grid and the empty
        // message. Non-blank text that leaves dataSize at 0 shows the empty message. dataSize is
        // read after setFilter is called.
        search.setTextChangeListener {
            searchAdapter.setFilter(it)
            rvCharactersSearch.setVisibleIf(it.isNotBlank())
            rvCharacters.setVisibleIf(it.isBlank())
            noCharactersSearch.setVisibleIf(searchAdapter.dataSize == 0 && it.isNotBlank())
        }
        characterDetailsBottomSheet.onStartConversation = {
            if (it.isPremium && remoteConfigManager.getBoolean("usePremiumCharacters")) {
                BillingConstants.payWall(it.id) {
                    createChat(it)
                }
            } else {
                createChat(it)
            }
        }
        // The view model handles opening the ad, and the sheet closes straight after.
        adDetailsBottomSheet.onOpenAd = {
            viewModel.openNativeAd(it)
            adDetailsBottomSheet.dismiss()
        }
    }

    private fun createChat(character: AICharacter) {
        // The details sheet is dismissed only on success, so after an error banner it stays open
        // for a retry. Disposal is tied to destroy rather than stop.
        viewModel.createNewChat(character).subscribe({
            characterDetailsBottomSheet.dismiss()
            ChatActivity
                .newInstance(it)
        }, {
            Alerts.showErrorBanner(requireContext())
        }).disposeOnDestroy()
    }

    private fun onCreateCharacter() {
        BillingConstants.payWall("createCharacter") {
            CreateCharacterActivity
                .newInstance()
        }
    }

    private fun onShareForPremiumClicked() {
        debounce {
            // The isAdded check keeps the single dialog instance from being shown again while it
            // is already attached.
            if (!shareForPremiumDialog.isAdded) {
                shareForPremiumDialog.show(parentFragmentManager, "shareForPremiumDialog")
            }
        }
    }

    private fun onCharacterClick(character: AICharacter) {
        debounce {
            // The sheet is shown first and then filled with the clicked character.
            characterDetailsBottomSheet.show(
                parentFragmentManager,
                "characterDetailsBottomSheet"
            )
            characterDetailsBottomSheet.setup(character)
        }
    }

    private fun onAdClick(nativeAd: NativeAd) {
        debounce {
            // The ad click is passed to the view model before the details sheet opens.
            viewModel.clickNativeAd(nativeAd)

            adDetailsBottomSheet.show(
                parentFragmentManager,
                "adDetailsBottomSheet"
            )

            adDetailsBottomSheet.setup(nativeAd)
        }
    }

}
