/*
 * A loading overlay that plays a Lottie animation recolored with the highlight color. Every layer
 * matched by the "**" key path gets a SRC_ATOP color filter, so the animation's own colors are
 * painted over. Each time the view becomes visible, the animation is reset to its first frame.
 */
package com.brarora.mvpkit.core.presentation.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication

class LoadingView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {

    /**
     * The empty click listener on the root makes the overlay absorb taps while it is shown.
     */
    init {
        inflate(context, R.layout.view_loading, this)
        // Consumes clicks so they don't reach the views underneath
        findViewById<FrameLayout>(R.id.root).setOnClickListener { }

        findViewById<LottieAnimationView>(R.id.lottie).addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                SimpleLottieValueCallback {
                    PorterDuffColorFilter(
                            BaseApplication.getColor(R.color.highlight),
                            PorterDuff.Mode.SRC_ATOP
                    )
                }
        )
    }

    /**
     * This also fires when an ancestor's visibility changes; visibility is that of changedView, so
     * showing a parent resets the animation too.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            findViewById<LottieAnimationView?>(R.id.lottie)?.progress = 0f
        }
    }
}
