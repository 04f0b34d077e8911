/*
 * Stand-in for Firebase Dynamic Links (a link service, not served by any registry): the long link
 * carries its parameters as the real one does (link, apn, afl under the domain prefix), and the
 * short link is derived from the long one: the domain prefix and the first ten hex digits of its
 * SHA-256.
 */
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

class FirebaseDynamicLinks private constructor() {

    fun createDynamicLink() = DynamicLink.Builder()

    companion object {
        private val shared by lazy { FirebaseDynamicLinks() }

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = shared
    }
}

class DynamicLink internal constructor(val uri: Uri) {

    class Builder internal constructor() {
        var link: Uri? = null
        var domainUriPrefix: String = ""
        private var androidParameters: AndroidParameters? = null
        private var longLink: Uri? = null

        fun setAndroidParameters(parameters: AndroidParameters) = apply { androidParameters = parameters }

        fun setLongLink(uri: Uri) = apply { longLink = uri }

        fun buildDynamicLink(): DynamicLink {
            val builder = Uri.parse(domainUriPrefix).buildUpon().path("/")
            link?.let { builder.appendQueryParameter("link", it.toString()) }
            androidParameters?.let { android ->
                builder.appendQueryParameter("apn", android.packageName)
                android.fallbackUrl?.let { builder.appendQueryParameter("afl", it.toString()) }
            }
            return DynamicLink(builder.build())
        }

        fun buildShortDynamicLink(): Task<ShortDynamicLink> {
            val long = longLink ?: buildDynamicLink().uri
            val digest = MessageDigest.getInstance("SHA-256").digest(long.toString().toByteArray())
            val code = digest.joinToString("") { "%02x".format(it) }.take(10)
            return Tasks.forResult(ShortDynamicLink(Uri.parse("${long.scheme}://${long.authority}/$code")))
        }
    }

    class AndroidParameters internal constructor(val packageName: String, val fallbackUrl: Uri?) {
        class Builder(private val packageName: String) {
            private var fallbackUrl: Uri? = null

            fun setFallbackUrl(url: Uri) = apply { fallbackUrl = url }

            fun build() = AndroidParameters(packageName, fallbackUrl)
        }
    }
}

class ShortDynamicLink internal constructor(val shortLink: Uri?)
