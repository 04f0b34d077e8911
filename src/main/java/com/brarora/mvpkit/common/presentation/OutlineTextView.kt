package com.brarora.mvpkit.common.presentation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brarora.characteraichat.androidapp.R

/**
 * Text with an outline around its letters, drawn as a tight shadow of outlineColor, outlineSize
 * wide.
 */
class OutlineTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView).apply {
            setShadowLayer(
                getDimension(R.styleable.OutlineTextView_outlineSize, 0f),
                0f,
                0f,
                getColor(R.styleable.OutlineTextView_outlineColor, Color.BLACK)
            )
            recycle()
        }
    }
}
