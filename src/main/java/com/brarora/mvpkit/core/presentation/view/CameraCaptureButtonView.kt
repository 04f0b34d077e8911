/*
 * A card-shaped capture button that shows a picture. Both setPicture overloads load through Glide
 * the same way, from a file or from a URL string, center-cropped with a cross-fade into the inner
 * image. The root card receives clicks and the enabled state and also carries the bounce.
 */
package com.brarora.mvpkit.core.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import java.io.File

class CameraCaptureButtonView(context: Context, attr: AttributeSet?) :
    FrameLayout(context, attr) {

    init {
        inflate(context, R.layout.view_camera_capture_button, this)
        addSmallBounce(findViewById<CardView>(R.id.root))
    }

    /**
     * This loads asynchronously into the picture view, so a later call replaces any earlier image.
     */
    fun setPicture(imageFile: File) {
        Glide.with(context)
                .load(imageFile)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById<ImageView>(R.id.picture))
    }

    fun setPicture(url: String) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById<ImageView>(R.id.picture))
    }

    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<View>(R.id.root).setOnClickListener(l)
    }

    /**
     * Disabling dims the card to 0.2 alpha as well as blocking its clicks. isEnabled then reads
     * back the card's flag rather than this frame's.
     */
    override fun setEnabled(enabled: Boolean) {
        findViewById<CardView>(R.id.root).let {
            it.alpha = if (enabled) 1f else 0.2f
            it.isEnabled = enabled
        }
    }

    override fun isEnabled(): Boolean {
        return findViewById<CardView>(R.id.root).isEnabled
    }
}
