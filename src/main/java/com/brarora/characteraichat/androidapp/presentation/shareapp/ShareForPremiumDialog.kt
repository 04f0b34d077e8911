/*
 * Shows the user's invite link. setup widens the dialog and asks showLink for the link. showLink
 * returns a short link cached in shared preferences if one exists; otherwise it asks Firebase to
 * shorten a dynamic link carrying the user's uuid, caches the result and passes it back. The
 * callback then hides the spinner and shows the ReferralLinkView.
 */
package com.brarora.characteraichat.androidapp.presentation.shareapp

import android.net.Uri
import android.view.View
import android.widget.ProgressBar

import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.constants.DYNAMIC_LINK_INVITER_UUID
import com.brarora.characteraichat.androidapp.data.repository.DefaultUserRepository
import com.brarora.mvpkit.core.presentation.base.BaseDialogFragment
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.sharedprefs.SharedPrefsManager
import com.brarora.mvpkit.core.util.tools.Alerts
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase

class ShareForPremiumDialog : BaseDialogFragment(R.layout.dialog_share_for_premium) {
    private val prefs: SharedPrefsManager by lazy { SharedPrefsManager() }
    private val remoteConfigManager = RemoteConfigManager.getDefault()
    private val userRepo = DefaultUserRepository()
    companion object {
        // Key for the first generated short link; once it is stored, no new link is requested.
        private const val PREFS_KEY = "share-app-for-premium-dynamic-link"
    }

    override fun setup() {
        super.setup()
        setWidthPercent(100)
        // The spinner stays until the callback runs; if generation fails, the link view stays
        // hidden. A dialog closed before then has no view to update; the link is kept all the same.
        showLink {
            val view = view ?: return@showLink
            view.findViewById<ProgressBar>(com.brarora.characteraichat.R.id.loading).visibility = View.GONE
            view.findViewById<ReferralLinkView>(com.brarora.characteraichat.R.id.referralLink).setLink(it)
            view.findViewById<ReferralLinkView>(com.brarora.characteraichat.R.id.referralLink).visibility = View.VISIBLE
        }
    }

    private fun showLink(onLinkGenerated: (link: String) -> Unit) {
        // Requires a stored user uuid; !! throws NullPointerException when it is null.
        val uuid = userRepo.uuid!!
        val appUrl = remoteConfigManager.getString("appUrl")
        val landingPage = remoteConfigManager.getString("landingPage")

        val dynamicLink = Firebase.dynamicLinks.dynamicLink {
            // appendQueryParameter adds the uuid under the DYNAMIC_LINK_INVITER_UUID key and keeps
            // any query already on the landing page URL.
            link = Uri.parse(landingPage).buildUpon()
                .appendQueryParameter(DYNAMIC_LINK_INVITER_UUID, uuid).build()
            domainUriPrefix = "https://invite-links.example"
            androidParameters("com.brarora.characteraichat.androidapp") {
                // Devices without the app installed are sent to appUrl from remote config.
                setFallbackUrl(Uri.parse(appUrl))
            }
        }

        // A cached link is passed back synchronously, while setup is still running, and the link
        // built above is not used.
        if (prefs.contains(PREFS_KEY) ) onLinkGenerated(prefs.getString(PREFS_KEY, appUrl))
        else {
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicLink.uri)
                .buildShortDynamicLink()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Only a non-null short link is cached and passed on; a successful task
                        // without one reaches the throw below.
                        task.result?.shortLink?.toString()?.let { shortDynamicLink ->
                            prefs.putString(PREFS_KEY, shortDynamicLink)
                            onLinkGenerated(shortDynamicLink)
                        } ?: throw Exception("Short link not generated")
                    } else {
                        // Nothing is cached on failure, so the next opening of the dialog requests
                        // a link again; the banner is skipped when no activity is attached.
                        activity?.let { Alerts.showErrorBanner(it) }
                    }
                }
        }
    }
}
