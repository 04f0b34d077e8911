/*
 * A search field with an optional hint label and a cancel button. The hint comes from XML and is
 * shown only when one is given. On every edit, the hint collapses and the cancel button appears
 * whenever the text is not blank, and the registered listener receives the new text. Tapping
 * cancel clears the field, which runs the same watcher again.
 */
package com.brarora.mvpkit.core.presentation.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.util.tools.addBounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf

class SearchBarView(context: Context, attr: AttributeSet?) :
    LinearLayout(context, attr) {

    /**
     * This stays null until setTextChangeListener is called, so edits before then only update the
     * hint and the cancel button.
     */
    private var onTextChanged: ((String) -> Unit)? = null

    init {
        inflate(context, R.layout.view_search_bar, this)
        val a = context.obtainStyledAttributes(attr,com.brarora.characteraichat.androidapp.R.styleable.SearchBarView)
        val hint = a.getString(R.styleable.SearchBarView_hint)

        findViewById<TextView>(R.id.searchHints).setVisibleIf(hint != null)
        findViewById<TextView>(R.id.searchHints).text = hint

        a.recycle()

        addBounce(findViewById<ImageView>(R.id.btCancelSearch))

        attachListeners()
    }

    fun setTextChangeListener(listener: (String) -> Unit) {
        this.onTextChanged = listener
    }

    private fun attachListeners() {
        findViewById<AutoCompleteTextView>(R.id.etSearch).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Setting scaleX to 0 hides the hint while it keeps its place in the layout.
                // Whitespace-only text counts as blank, so the hint stays shown.
                findViewById<TextView>(R.id.searchHints).scaleX = if (!s.toString().isBlank()) 0f else 1f
                onTextChanged?.invoke(s.toString())
                findViewById<ImageView>(R.id.btCancelSearch).setVisibleIf(!s.toString().isBlank())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Clearing the text triggers afterTextChanged, so the listener receives an empty string
        // and the cancel button hides.
        findViewById<ImageView>(R.id.btCancelSearch).setOnClickListener { findViewById<AutoCompleteTextView>(R.id.etSearch).setText("") }
    }
}
