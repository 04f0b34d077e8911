/*
 * A single step indicator for the character creation wizard, built entirely from XML attributes at
 * inflation time. It reads a label and three booleans (reached, completed, isLast) from the
 * StepView styleable. It then sets chevron visibility and the colour scheme once, with no setters
 * to change the state afterwards.
 */
package com.brarora.characteraichat.androidapp.presentation.common

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import kotlinx.android.synthetic.main.view_create_character_step.view.*

class StepView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_create_character_step, this)
        val types: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.StepView)

        // A missing text attribute becomes an empty label rather than null, and each missing
        // boolean defaults to false.
        val text = types.getString(com.brarora.characteraichat.R.styleable.StepView_android_text) ?: ""
        val active = types.getBoolean(com.brarora.characteraichat.R.styleable.StepView_reached, false)
        val isPassed = types.getBoolean(com.brarora.characteraichat.R.styleable.StepView_completed, false)
        val isLast = types.getBoolean(com.brarora.characteraichat.R.styleable.StepView_isLast, false)

        // The cover chevron shows only on steps not yet reached. The last step swaps its chevron
        // for the finish view.
        chevronCover.setVisibleIf(!active)
        chevronBackground.setVisibleIf(!isLast)
        finish.setVisibleIf(isLast)

        stepText.setText(text)
        // A reached step gets a main-coloured pill with white text. An unreached step gets a white
        // pill with main-coloured text.
        stepText.backgroundTintList =
            ColorStateList.valueOf(BaseApplication.getColor(if (active) R.color.main else R.color.white))
        stepText.setTextColor(BaseApplication.getColor(if (!active) R.color.main else R.color.white))
        chevronBackground.backgroundTintList =
            ColorStateList.valueOf(BaseApplication.getColor(if (!isPassed) R.color.white else R.color.main))

        // The TypedArray is recycled only after every attribute has been read.
        types.recycle()
    }
}
