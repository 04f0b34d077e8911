package com.brarora.androidapp.krush.util.brisk.photo

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.brarora.characteraichat.androidapp.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Asks where a photo should come from, the camera or the gallery, and runs the choice; closing
 * the sheet without one runs onCancel.
 */
class ChoosePhotoUsecase {

    fun showPhotoDialog(
        activity: Activity,
        fragmentManager: FragmentManager,
        onCancel: () -> Unit,
        onCamera: () -> Unit,
        onGallery: () -> Unit
    ) {
        BottomSheetDialog(activity).apply {
            setContentView(R.layout.bottom_sheet_options)
            setOnCancelListener { onCancel() }
            findViewById<View>(R.id.takePhoto)!!.setOnClickListener {
                dismiss()
                onCamera()
            }
            findViewById<View>(R.id.chooseFromLibrary)!!.setOnClickListener {
                dismiss()
                onGallery()
            }
            show()
        }
    }
}
