/*
 * Shows the dialog_google_policy layout at a width setting of 95, and the dialog stays open until
 * its done image is tapped.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.widget.ImageView
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.presentation.base.BaseDialogFragment

class GooglePolicyDialog(): BaseDialogFragment(R.layout.dialog_google_policy) {

    override fun setup() {
        super.setup()

        // Back presses and outside taps can't close it.
        isCancelable = false
        setWidthPercent(95)

        view!!.findViewById<ImageView>(R.id.done).setOnClickListener {
            dismiss()
        }

    }

}
