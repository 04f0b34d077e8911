/*
 * Inflates the layout given to the constructor as the sheet's content, then calls setup once that
 * view exists, so subclasses bind their views by overriding setup.
 */
package com.brarora.mvpkit.core.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet showing the given layout; setup runs once its view exists.
 */
abstract class BaseBottomSheetDialogFragment(@LayoutRes private val layout: Int) : BottomSheetDialogFragment() {

    /**
     * attachToRoot is false because the fragment adds the returned view itself; container only
     * supplies layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so setup repeats whenever the fragment's view is rebuilt.
        setup()
    }

    open fun setup() {}
}
