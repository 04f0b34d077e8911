package com.brarora.mvpkit.core.util.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brarora.mvpkit.core.presentation.base.BaseApplication

fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text also serves as the clip's label.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
}

/**
 * Opens this link in whatever app views it.
 */
fun String.openLink() {
    // Goes through BaseApplication, so the view activity opens in a new task; if no app handles
    // the link, startActivity throws ActivityNotFoundException.
    BaseApplication.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
}
