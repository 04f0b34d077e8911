package com.brarora.mvpkit.core.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * A dialog showing the given layout; setup runs once its view exists.
 */
abstract class BaseDialogFragment(@LayoutRes private val layout: Int) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
    }

    open fun setup() {}

    /**
     * Makes the dialog this share of the screen's width.
     */
    fun setWidthPercent(percentage: Int) {
        val width = resources.displayMetrics.widthPixels * percentage / 100
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
