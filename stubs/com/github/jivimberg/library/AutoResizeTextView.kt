/*
 * Stand-in for AutoResizeTextView (com.github.jivimberg:library, not served by any registry): a
 * text view whose text shrinks to fit, handed on to AppCompat's uniform auto-size text.
 */
package com.github.jivimberg.library

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

class AutoResizeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
}
