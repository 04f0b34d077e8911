/*
 * Inflates a benefit row and fills its title and subtitle from the view's XML attributes.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.brarora.characteraichat.androidapp.R

class PremiumBenefitView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_premium_benefit, this)
        val typedArr = context.obtainStyledAttributes(attrs, R.styleable.PremiumBenefitView)
        // A missing attribute returns null, which leaves the layout's own text in place.
        typedArr.getString(com.brarora.characteraichat.R.styleable.PremiumBenefitView_title)?.let {
            findViewById<TextView>(com.brarora.characteraichat.R.id.title).text = it
        }
        typedArr.getString(com.brarora.characteraichat.R.styleable.PremiumBenefitView_subtitle)?.let {
            findViewById<TextView>(com.brarora.characteraichat.R.id.subtitle).text = it
        }
        // Returns the TypedArray for reuse, so it must not be read after this.
        typedArr.recycle()
    }
}
