/*
 * A button built from an inflated layout, whose inner TextView takes its label, enabled state and
 * background from XML attributes. Click listeners, the enabled flag and the text are all forwarded
 * to that inner view, so the outer LinearLayout holds none of this state itself.
 */
package com.brarora.mvpkit.core.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.addSmallBounce

class BouncyButtonView(context: Context, attr: AttributeSet?) : LinearLayout(context, attr) {

    init {
        inflate(context, R.layout.view_bouncy_button, this)

        val a = context.obtainStyledAttributes(attr, com.brarora.characteraichat.androidapp.R.styleable.BouncyButtonView)
        val buttonText = a.getString(R.styleable.BouncyButtonView_android_text)
        val isEnabled = a.getBoolean(R.styleable.BouncyButtonView_android_enabled, true)
        // This attribute selects the background below, and when the attribute is absent it falls
        // back to 0, the rounded_button drawable.
        val type = a.getInt(R.styleable.BouncyButtonView_type, 0)
        findViewById<TextView>(R.id.button).apply {
            text = buttonText
            background = when (type) {
                0 -> BaseApplication.getDrawable(R.drawable.rounded_button)
                1 -> BaseApplication.getDrawable(R.drawable.rounded_corners_tiny)
                else -> TODO("Not Implemented")
            }

        }

        // This goes through the overridden setEnabled, so a button disabled in XML starts at 0.2
        // alpha. It must run after inflate, because the inner view is looked up by id.
        this.isEnabled = isEnabled
        a.recycle()

        addSmallBounce(findViewById<TextView>(R.id.button))
    }

    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<TextView>(R.id.button).setOnClickListener(l)
    }

    override fun setEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.button).let {
            it.alpha = if (enabled) 1f else 0.2f
            it.isEnabled = enabled
        }
    }

    /**
     * This reads the inner button's flag, not this layout's own.
     */
    override fun isEnabled(): Boolean {
        return findViewById<TextView>(R.id.button).isEnabled
    }

    fun setText(res: Int) {
        findViewById<TextView>(R.id.button).text = BaseApplication.getString(res)
    }
}
