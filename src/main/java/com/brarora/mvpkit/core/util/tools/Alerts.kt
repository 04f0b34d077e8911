/*
 * Shows an error message as a long toast, with a generic text when none is given.
 */
package com.brarora.mvpkit.core.util.tools

import android.content.Context
import android.widget.Toast

object Alerts {
    fun showErrorBanner(context: Context, errorText: String = "Something went wrong, please try again") {
        Toast.makeText(context, errorText, Toast.LENGTH_LONG).show()
    }
}
