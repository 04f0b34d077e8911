/*
 * Builds a paywall FAQ section from an inflated layout of four question headers, each paired with
 * an answer text view. Every header gets a bounce effect and its own click listener. The listener
 * toggles that header's answer and swaps its leading icon, so the four items expand and collapse
 * independently.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf

class FAQView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_paywall_faq, this)

        addSmallBounce(
            findViewById(R.id.faq1),
            findViewById(R.id.faq2),
            findViewById(R.id.faq3),
            findViewById(R.id.faq4),
        )

        attachListener(
            findViewById(R.id.faq1),
            findViewById(R.id.faqContent1),
        )

        attachListener(
            findViewById(R.id.faq2),
            findViewById(R.id.faqContent2),
        )

        attachListener(
            findViewById(R.id.faq3),
            findViewById(R.id.faqContent3),
        )

        attachListener(
            findViewById(R.id.faq4),
            findViewById(R.id.faqContent4),
        )

    }

    /**
     * Links one header to one answer; the toggle is wrapped in debounce with a 200 ms delay and
     * then in View.post, so the visibility is read and changed in a later message on the view's UI
     * queue.
     */
    private fun attachListener(header: TextView, content: TextView) {
        header.setOnClickListener {

            // Toggles the answer and swaps the header icon between plus and minus
            debounce(delayMillis = 200) {
                post {
                    // Current visibility is read at click time rather than kept in a field. For
                    // example, a visible answer is hidden and its header gets the add icon, while
                    // any non-visible answer is shown and gets the minus icon.
                    val wasVisible = content.visibility == View.VISIBLE
                    content.setVisibleIf(!wasVisible)
                    // The three zeros leave the top, right and bottom drawable slots empty, so
                    // only the left slot holds the icon.
                    header.setCompoundDrawablesWithIntrinsicBounds(if (wasVisible) R.drawable.ic_add_circle else R.drawable.ic_minus_circle,0,0,0)
                }
            }

        }
    }

}
