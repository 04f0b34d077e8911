/*
 * An image button that can swap to a loading indicator in its place. The image and its tint come
 * from XML, with white as the default tint. setLoading shows exactly one of the image and the
 * loading view, and clicks and the enabled flag are forwarded to the image.
 */
package com.brarora.mvpkit.core.presentation.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf

class SimpleLoadingButtonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_simple_loading_button, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.SimpleLoadingButtonView)
        findViewById<ImageView>(R.id.button).setImageDrawable(a.getDrawable(R.styleable.SimpleLoadingButtonView_android_src))
        findViewById<ImageView>(R.id.button).imageTintList = ColorStateList.valueOf(a.getColor(R.styleable.SimpleLoadingButtonView_android_tint, BaseApplication.getColor(R.color.white)))

        a.recycle()

        addSmallBounce(findViewById<View>(R.id.button))
    }

    /**
     * Only the image's enabled flag changes here, with no dimming.
     */
    override fun setEnabled(enabled: Boolean) {
        findViewById<ImageView>(R.id.button).isEnabled = enabled
    }

    fun setLoading(isLoading: Boolean) {
        findViewById<View>(R.id.button).setVisibleIf(!isLoading)
        findViewById<View>(R.id.loading).setVisibleIf(isLoading)
    }

    /**
     * This takes a Kotlin lambda instead of overriding View's setOnClickListener. A listener
     * passed through the View overload therefore goes to the outer frame, not to the image.
     */
    fun setOnClickListener(onClick: () -> Unit) {
        findViewById<View>(R.id.button).setOnClickListener { onClick() }
    }
}
