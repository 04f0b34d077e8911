/*
 * Backs the character browser screen by loading characters and native ads into one filtered list,
 * recording ad clicks and opens, and creating a new chat for a chosen character. The list is built
 * by fetching characters once, then fetching ads once and putting them ahead of the characters,
 * then filtering the combined list. List loading and chat creation return Singles wrapped by
 * RxUtils.defaultSchedulers, so nothing runs until the caller subscribes. The two ad methods act
 * at once and return nothing.
 */
package com.brarora.characteraichat.androidapp.presentation.characterbrowser

import androidx.lifecycle.ViewModel

import com.brarora.characteraichat.androidapp.data.repository.DefaultCharacterRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultChatInfoRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultNativeAdRepository
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.CharacterBrowserItem
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import com.brarora.characteraichat.androidapp.domain.repository.CharacterRepository
import com.brarora.characteraichat.androidapp.domain.repository.ChatInfoRepository
import com.brarora.characteraichat.androidapp.domain.repository.NativeAdRepository
import com.brarora.characteraichat.androidapp.domain.repository.UserRepository
import com.brarora.mvpkit.core.data.SimpleWriteFirebaseRepository
import com.brarora.mvpkit.core.util.analytics.AnalyticsManager
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.openLink
import com.brarora.mvpkit.core.util.tools.RxUtils
import com.brarora.mvpkit.core.util.tools.getUTCTime
import com.google.firebase.database.ServerValue

import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Kotlin evaluates default arguments in order, so the default chat repository can read
 * userRepository.uuid. Because of the !!, building this without passing chatInfoRepository
 * requires the user's uuid to be set already.
 */
class CharacterBrowserViewModel(
  private val userRepository: UserRepository = DefaultUserRepository(),
  private val characterRepository: CharacterRepository = DefaultCharacterRepository(),
  private val adRepository: NativeAdRepository = DefaultNativeAdRepository(),
  private val chatInfoRepository: ChatInfoRepository = DefaultChatInfoRepository(
    userUuid = userRepository.uuid!!
  ),
  private val remoteConfigManager: RemoteConfigManager = RemoteConfigManager.getDefault(),
  private val writer: SimpleWriteFirebaseRepository = SimpleWriteFirebaseRepository(),
  private val analyticsManager: AnalyticsManager = AnalyticsManager.getDefault()
) : ViewModel() {

  fun clickNativeAd(nativeAd: NativeAd) {
    // A blank id skips the database counter, but the analytics event below is still logged with
    // that blank id.
    if (nativeAd.id.isNotBlank()) {
      // ServerValue.increment adds 1 on the server, so clicks from several devices add up instead
      // of overwriting each other.
      writer.write("ads/${nativeAd.id}/clicks", ServerValue.increment(1))
    }
    analyticsManager.logEvent(
      "adClick", "id" to nativeAd.id
    )
  }

  /**
   * Works like clickNativeAd but counts under the opens path, then opens the ad's link.
   */
  fun openNativeAd(nativeAd: NativeAd) {
    if (nativeAd.id.isNotBlank()) {
      writer.write("ads/${nativeAd.id}/opens", ServerValue.increment(1))
    }
    analyticsManager.logEvent(
      "adOpen", "id" to nativeAd.id
    )
    nativeAd.link.openLink()
  }

  /**
   * Each stage waits for the one before it: characters, then ads merged in, then filtering. If
   * either fetch fails, the Single fails.
   */
  fun getCharacterBrowserItems(): Single<List<CharacterBrowserItem>> {
    return RxUtils.defaultSchedulers(
      characterRepository
        .getAllOnce()
        .flatMap(::mergeWithAds)
        .map(::filterItems)
    )
  }

  private fun mergeWithAds(characters: List<CharacterBrowserItem>): SingleSource<List<CharacterBrowserItem>> {
    // Every ad comes first. For example, 2 ads and 3 characters give [ad, ad, c, c, c].
    return adRepository.getAllOnce().map { it + characters }
  }

  private fun filterItems(characters: List<CharacterBrowserItem>): List<CharacterBrowserItem> {
    // Characters with a blank id are dropped. Ads are kept or dropped all together by the
    // showNativeAds flag, which is read once per ad.
    return characters.filter { item ->
      when (item) {
        is AICharacter -> item.id.isNotBlank()
        is NativeAd -> remoteConfigManager.getBoolean("showNativeAds")
      }
    }
  }

  /**
   * The character's description becomes the first lastMessage. getUTCTime is called separately for
   * each timestamp, so the two values can differ slightly.
   */
  fun createNewChat(character: AICharacter): Single<ChatInfo> {
    val chatInfo = ChatInfo(
      lastMessageTimestamp = getUTCTime(),
      createdAt = getUTCTime(),
      lastMessage = character.description,
      character = character,
      topics = emptyList()
    )
    // Emits the same chatInfo object only after insert completes. If insert fails, that error is
    // passed on and no chat is emitted.
    return RxUtils.defaultSchedulers(
      chatInfoRepository
        .insert(chatInfo)
        .andThen(Single.just(chatInfo))
    )
  }

}
