/*
 * A chat input bar that lets the user type a message of limited length and send it from either the
 * send button or the keyboard's send action. Typing updates a progress bar that shows how close
 * the text is to the limit, and enables the button only when there is non-blank text. After a
 * send, the bar stays blocked with a loading button until the owner calls setFinishedLoading, so
 * setPostListener must be called to wire sending, and each send must be followed by
 * setFinishedLoading.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Toast
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.constants.BillingConstants
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.presentation.view.SimpleLoadingButtonView
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import kotlinx.android.synthetic.main.view_comment_bar.view.*
import kotlin.math.roundToInt

class CommentBarView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * This is a getter, so the subscription state is read each time it is used. The length filter
     * and progress maximum take it only once, during init.
     */
    private val maxCharacters get() = if (BillingConstants.isSubscribed) 250 else 100

    /**
     * True from a send until setFinishedLoading. It only gates the keyboard send action; the
     * button listener does not check it.
     */
    private var isBlocked = false
    var onEditTextFocus: () -> Unit = {}

    init {
        inflate(context, R.layout.view_comment_bar, this)
        addSmallBounce(btSend)
        btSend.isEnabled = false
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                btSend.isEnabled = text.toString().isNotBlank()
                val comment = text.toString()
                // With a 100 character limit, 91 characters gives 91, which is over 90 and turns
                // the bar red. With a 250 character limit, 226 characters gives 90.4, which rounds
                // to 90 and stays yellow.
                val percentage = (comment.length.toFloat() / maxCharacters * 100).roundToInt()
                textLimit.progress = comment.length
                textLimit.progressTintList = ColorStateList.valueOf(BaseApplication.getColor(if (percentage > 90) R.color.flat_alizarin else R.color.flat_sunflower))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        etComment.apply {
            setHorizontallyScrolling(false)
            maxLines = 3
            // Appends the length filter to any filters already set on the field, so typing stops
            // at the limit.
            filters += arrayOf(InputFilter.LengthFilter(maxCharacters))
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    onEditTextFocus()
                }
            }
        }
        textLimit.max = maxCharacters
    }

    private fun sendPost(onClick: (String) -> Unit) {
        val text = etComment.text.toString()
        // Blank input does nothing and leaves the bar unblocked.
        if (text.isBlank()) return
        onClick(text)
        // Clearing the field fires afterTextChanged, which disables the button and resets the
        // progress bar.
        etComment.setText("")
        isBlocked = true
        btSend.setLoading(true)
    }

    fun setPostListener(
        onClick: (String) -> Unit
    ) {
        btSend.setOnClickListener {
            sendPost(onClick)
        }
        etComment.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when {
                actionId == EditorInfo.IME_ACTION_SEND && !isBlocked -> {
                    sendPost(onClick)
                    true
                }
                // Other editor actions are not consumed, so the default handling still applies.
                actionId != EditorInfo.IME_ACTION_SEND -> false
                else -> {
                    Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show()
                    false
                }
            }
        }
    }

    fun setFinishedLoading() {
        btSend.setLoading(false)
        isBlocked = false
    }


}
